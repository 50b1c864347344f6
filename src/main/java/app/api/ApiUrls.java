/*
 * Endpoint URLs as static final strings, each built by appending a path to BASE_URL, so moving the
 * server means changing that one value.
 */
package app.api;

/**
 * The merchant server's endpoints. Every screen posts its JSON request to one of these.
 */
public class ApiUrls {

    /** The merchant server; on this machine it is the stand-in of stubs/. */
    public static final String BASE_URL = "http://localhost:8089/merchant/";

    /**
     * These are constant expressions, so javac copies their values into every class that reads
     * them. After changing BASE_URL, those classes must be recompiled too.
     */
    public static final String VERSION_CHECK_URL = BASE_URL + "versionCheck";
    public static final String URL_LOGIN = BASE_URL + "login";
    /** Sends the OTP for a forgotten password. */
    public static final String URL_FORGOT_PASSWORD = BASE_URL + "forgotPassword/otp";
    /** Resets the password with that OTP. */
    public static final String FORGOT_PASSWORD_URL = BASE_URL + "forgotPassword/reset";
    public static final String RESEND_OTP_URL = BASE_URL + "resendOtp";
    public static final String VERIFY_OTP_URL = BASE_URL + "verifyOtp";
    public static final String URL_USER_DETAILS = BASE_URL + "userDetails";
    public static final String URL_CHANGE_PASSWORD = BASE_URL + "changePassword";
    public static final String LOGOUT_URL = BASE_URL + "logout";
    /** The merchant's ledger, a page at a time; the screens filter its rows by ref. */
    public static final String RECEIPT_URL = BASE_URL + "receipts";
    public static final String APP_ALL_TRANSACTIONS = BASE_URL + "transactions";
    public static final String BANK_LIST_URL = BASE_URL + "bankList";
    public static final String OFFLINE_PAYMENT_URL = BASE_URL + "offlinePayment";
    /**
     * Nested one level below offlinePayment, as the two forgot-password paths are below
     * forgotPassword.
     */
    public static final String VERIFY_OFFLINE_URL = BASE_URL + "offlinePayment/verify";
    public static final String WITHDRAW_URL = BASE_URL + "withdraw";
    public static final String registerBankUrl = BASE_URL + "register";
    public static final String TERMS_URL = BASE_URL + "terms";
}
