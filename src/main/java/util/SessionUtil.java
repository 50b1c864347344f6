/*
 * Keeps the login session in one private SharedPreferences file and mirrors it into the UserModel
 * singleton. Each save or read also writes the values it handles into UserModel.getInstance(), so
 * screens that read the singleton see what is stored. saveUser and clearSession write first and
 * then call fill. Because apply() updates the in-memory preferences at once, fill already reads
 * the new values. The login name sits in the same file but is kept out of clearSession, so it
 * survives logout.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrotia.EwireMerchant.model.UserModel;

/**
 * The stored session: its id, the merchant's details and the login name, in one preferences
 * file. What it saves or reads is also copied into UserModel.getInstance(), which the screens
 * read for the session id.
 */
public class SessionUtil {

    public static final String PREFS_NAME = "merchant_session";
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_MOBILE_NO = "mobileNo";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_MERCHANT_ID = "merchantId";
    /** The mobile number the merchant logs in with; it stays after logout to fill the login field. */
    public static final String KEY_USERNAME = "username";

    /**
     * MODE_PRIVATE with a fixed file name, so every call reaches the same preferences instance for
     * the app.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveSessionId(Context context, String sessionId) {
        getPrefs(context).edit().putString(KEY_SESSION_ID, sessionId).apply();
        // The singleton is updated at once, while apply() writes to disk in the background.
        UserModel.getInstance().userSessionId = sessionId;
    }

    /**
     * The stored session id, or null when nobody is logged in.
     */
    public static String getSessionId(Context context) {
        String sessionId = getPrefs(context).getString(KEY_SESSION_ID, null);
        // Reading also overwrites the singleton's session id, so a null stored value clears it
        // there too.
        UserModel.getInstance().userSessionId = sessionId;
        return sessionId;
    }

    /**
     * Stores the values the user details reply gives, and copies them into the shared instance.
     */
    public static void saveUser(Context context, UserModel user) {
        getPrefs(context).edit()
                .putString(KEY_SESSION_ID, user.userSessionId)
                .putString(KEY_FIRST_NAME, user.userFirstName)
                .putString(KEY_MOBILE_NO, user.userMobileNo)
                .putString(KEY_EMAIL, user.userEmail)
                .putString(KEY_BALANCE, user.userBalance)
                .putString(KEY_MERCHANT_ID, user.merchantId)
                .apply();
        // fill resets every field of the singleton from storage. Fields that saveUser does not
        // write, if the model has any, are left unchanged.
        fill(context, UserModel.getInstance());
    }

    /**
     * The shared instance, filled from the stored values (null where nothing is stored).
     */
    public static UserModel getUserModel(Context context) {
        UserModel userModel = UserModel.getInstance();
        fill(context, userModel);
        return userModel;
    }

    public static void fill(Context context, UserModel userModel) {
        SharedPreferences prefs = getPrefs(context);
        // A key that is missing becomes null, so after clearSession every field read here is null.
        userModel.userSessionId = prefs.getString(KEY_SESSION_ID, null);
        userModel.userFirstName = prefs.getString(KEY_FIRST_NAME, null);
        userModel.userMobileNo = prefs.getString(KEY_MOBILE_NO, null);
        userModel.userEmail = prefs.getString(KEY_EMAIL, null);
        userModel.userBalance = prefs.getString(KEY_BALANCE, null);
        userModel.merchantId = prefs.getString(KEY_MERCHANT_ID, null);
    }

    public static void saveMobileNumber(Context context, String mobileNumber) {
        // Stored under KEY_USERNAME, which clearSession does not remove.
        getPrefs(context).edit().putString(KEY_USERNAME, mobileNumber).apply();
    }

    /**
     * The stored login name, or "" when none is stored.
     */
    public static String getUsername(Context context) {
        return getPrefs(context).getString(KEY_USERNAME, "");
    }

    /**
     * Removes the session id and the merchant's details, here and in the shared instance; the
     * login name stays.
     */
    public static void clearSession(Context context) {
        // KEY_USERNAME is left out on purpose, so the login screen can still fill in the number
        // after logout.
        getPrefs(context).edit()
                .remove(KEY_SESSION_ID)
                .remove(KEY_FIRST_NAME)
                .remove(KEY_MOBILE_NO)
                .remove(KEY_EMAIL)
                .remove(KEY_BALANCE)
                .remove(KEY_MERCHANT_ID)
                .apply();
        // Refilling from the emptied preferences sets the singleton's fields to null.
        fill(context, UserModel.getInstance());
    }
}
