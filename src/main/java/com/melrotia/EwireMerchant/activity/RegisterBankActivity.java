/*
 * Collects a merchant's personal, address, identity and bank details on one form, validates them,
 * and posts them as JSON to the bank registration endpoint through the application's Volley
 * request queue. onCreate binds the views, prefills the email from the first account of type
 * com.google, and attaches a FieldValidationWatcher to seven fields for checks while typing.
 * Clicks go to listener classes that take this activity and call back through the static
 * accessors. submitRegistration runs the validators in a fixed order, stops at the first failure,
 * and needs GPS on to read coordinates. It then copies the field texts into the string fields that
 * sendRegistrationRequest reads.
 */
package com.melrotia.EwireMerchant.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.activity.listeners.GpsSettingsClickListener;
import app.activity.listeners.RegisterBankBackClickListener;
import app.activity.listeners.RegisterBankCancelClickListener;
import app.activity.listeners.RegisterBankEditorActionListener;
import app.activity.listeners.RegisterBankErrorListener;
import app.activity.listeners.RegisterBankPasswordTouchListener;
import app.activity.listeners.RegisterBankRequest;
import app.activity.listeners.RegisterBankResponseListener;
import app.activity.listeners.RegisterBankSubmitClickListener;
import app.activity.listeners.RegisterBankTermsClickListener;
import app.merchant.core.location.LocationHelper;
import app.api.ApiUrls;
import ui.dialog.ProgressDialog;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBankActivity extends AppCompatActivity {

    /**
     * Form inputs, bound in onCreate after setContentView; they are null before that, so no
     * validator or watcher may run earlier.
     */
    public EditText etRegisterFirstName;
    public EditText etRegisterLastName;
    public EditText etRegisterPassword;


    /**
     * RealTimeEdit Validation Fields
     */
    public EditText etRegisterEmail;
    /**
     * Mobile, pin code, Aadhar, PAN, IFSC and password also get a FieldValidationWatcher, so they
     * are checked on every edit as well as on submit.
     */
    public EditText etRegisterMobile;
    public EditText etRegisterPinCode;

    public EditText etRegisterAddress;
    public EditText etRegisterCity;
    public EditText etRegisterCountry;
    public EditText etRegisterState;

    public EditText etRegisterAadharNo;
    public EditText etRegisterPanNo;

    public EditText etRegisterMerchantAccountName;
    public EditText etRegisterMerchantBankName;
    public EditText etRegisterMerchantIfscCode;
    public EditText etRegisterMerchantAccountNumber;
    public EditText etRegisterMerchantBankLoction;


    /**
     * Created once in onCreate and shown by submitRegistration after the request is queued; the
     * response and error listeners reach it through getProgressDialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Rebuilt on each sendRegistrationRequest call and set to null if a put fails, which skips
     * sending.
     */
    public JSONObject registrationJson;
    /**
     * Snapshot of the form taken by submitRegistration just before sending. These stay null until
     * the first submit that passes every check with GPS on, so the accessors return null before
     * then.
     */
    public String password;
    public String firstName;
    public String lastName;
    public String email;
    public String mobile;
    public String address;
    public String city;
    public String state;
    public String country;
    public String pinCode;

    /**
     * Sent in the JSON like the others, but read only inside this class.
     */
    public String aadharNo;
    public String panNo;
    public String merchantAccountName;
    public String merchantBankName;
    public String merchantAccountNumber;
    public String merchantBankLocation;
    public String merchantBankIfscCode;

    public ImageButton ibtnShowPwd;
    public Button btnTerms;
    public Button btnRegisterSubmit;
    /**
     * Decimal strings from String.valueOf on LocationHelper's coordinates; detectLocation writes
     * them at start and on back, and submitRegistration overwrites them just before sending.
     */
    public String latitude;
    public String longitude;

    /**
     * Wrappers that show per-field error text. Each validator sets a message on its wrapper when
     * the check fails and calls setErrorEnabled(false) when it passes, which hides the text.
     */
    public TextInputLayout ilRegisterLastName, ilRegisterFName,
            ilRegisterPassword, ilRegisterEmail, ilRegisterMobile,
            ilRegisterPinCode, ilRegisterAddress, ilRegisterCity, ilRegisterCountry,
            ilRegisterState, ilRegisterAadharNo, ilRegisterPanNo, ilRegisterMerchantAccountNumber,
            ilRegisterMerchantBankLoction, ilRegisterMerchantBankName, ilRegisterMerchantAccountName,
            ilRegisterMerchantIfscCode;


    /**
     * Used with find(), so each pattern only asks whether at least one matching character appears
     * anywhere. SPECIAL_CHAR_PATTERN counts any character outside ASCII letters, digits and space,
     * so "_" or "é" both count.
     */
    public final Pattern UPPERCASE_PATTERN = Pattern.compile("[A-Z]");
    public final Pattern LOWERCASE_PATTERN = Pattern.compile("[a-z]");
    public final Pattern DIGIT_PATTERN = Pattern.compile("\\d");
    public final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[^a-zA-Z0-9 ]");
    /**
     * Tag given to the request queue together with the registration request, so requests from this
     * screen can be picked out by tag.
     */
    public String requestTag = "json_user";

    // Accessors used by the listener classes
    public static void invokeSubmitRegistration(RegisterBankActivity activity) {
        // Entry point for the submit and editor-action listeners; runs the full validation chain,
        // not a direct send.
        activity.submitRegistration();
    }

    public static ProgressDialog getProgressDialog(RegisterBankActivity activity) {
        return activity.progressDialog;
    }

    public static EditText getEtRegisterPassword(RegisterBankActivity activity) {
        return activity.etRegisterPassword;
    }

    public static String getFirstName(RegisterBankActivity activity) {
        return activity.firstName;
    }

    public static String getPassword(RegisterBankActivity activity) {
        return activity.password;
    }

    public static String getEmail(RegisterBankActivity activity) {
        return activity.email;
    }

    public static String getMobile(RegisterBankActivity activity) {
        return activity.mobile;
    }

    public static String getAddress(RegisterBankActivity activity) {
        return activity.address;
    }

    public static String getCity(RegisterBankActivity activity) {
        return activity.city;
    }

    public static String getState(RegisterBankActivity activity) {
        return activity.state;
    }

    public static String getCountry(RegisterBankActivity activity) {
        return activity.country;
    }

    public static String getPinCode(RegisterBankActivity activity) {
        return activity.pinCode;
    }

    public static String getPanNo(RegisterBankActivity activity) {
        return activity.panNo;
    }

    public static String getMerchantAccountName(RegisterBankActivity activity) {
        return activity.merchantAccountName;
    }

    public static String getMerchantBankName(RegisterBankActivity activity) {
        return activity.merchantBankName;
    }

    public static String getMerchantAccountNumber(RegisterBankActivity activity) {
        return activity.merchantAccountNumber;
    }

    public static String getMerchantBankLocation(RegisterBankActivity activity) {
        return activity.merchantBankLocation;
    }

    public static String getMerchantBankIfscCode(RegisterBankActivity activity) {
        return activity.merchantBankIfscCode;
    }

    /**
     * Default back handling runs first; the location check after it, which may open the GPS
     * dialog, runs only while the screen stays open.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isFinishing()) {
            detectLocation();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below must keep this order: views are looked up only after setContentView, and
        // the email watcher is added only after the prefill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_bank);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ivBackBtn);
        setSupportActionBar(toolbar);
        ibtnBack.setVisibility(View.VISIBLE);

        // Back button handling is delegated to a listener that holds this activity.
        ibtnBack.setOnClickListener(new RegisterBankBackClickListener(RegisterBankActivity.this));
        // Runs before the form views are bound; it touches only latitude, longitude and logging,
        // or shows the GPS dialog right at start when GPS is off.
        detectLocation();


        /**
         * declare editTexts in floating label edittext wrapper
         */
        etRegisterFirstName = (EditText) findViewById(R.id.etRegisterFirstName);
        etRegisterLastName = (EditText) findViewById(R.id.etRegisterLastName);
        etRegisterPassword = (EditText) findViewById(R.id.etRegisterPassword);
        etRegisterEmail = (EditText) findViewById(R.id.etRegisterEmail);
        etRegisterMobile = (EditText) findViewById(R.id.etRegisterMobile);
        etRegisterPinCode = (EditText) findViewById(R.id.etRegisterPinCode);
        etRegisterAddress = (EditText) findViewById(R.id.etRegisterAddress);
        etRegisterCity = (EditText) findViewById(R.id.etRegisterCity);
        etRegisterCountry = (EditText) findViewById(R.id.etRegisterCountry);
        etRegisterState = (EditText) findViewById(R.id.etRegisterState);
        etRegisterAadharNo = (EditText) findViewById(R.id.etRegisterAadharNo);
        etRegisterPanNo = (EditText) findViewById(R.id.etRegisterPanNo);
        etRegisterMerchantAccountNumber = (EditText) findViewById(R.id.etRegisterMerchantAccountNumber);
        etRegisterMerchantBankLoction = (EditText) findViewById(R.id.etRegisterMerchantBankLoction);
        etRegisterMerchantBankName = (EditText) findViewById(R.id.etRegisterMerchantBankName);
        // The lookup uses the id etRegisterMrchantAccountName, spelled differently from the field;
        // a rename on either side must keep the id matched.
        etRegisterMerchantAccountName = (EditText) findViewById(R.id.etRegisterMrchantAccountName);
        etRegisterMerchantIfscCode = (EditText) findViewById(R.id.etRegisterMerchantIfscCode);




        /**
         * init ui
         */

        progressDialog = new ProgressDialog(RegisterBankActivity.this, "Please wait..");

        ibtnShowPwd = (ImageButton) findViewById(R.id.ibtnShowPwd);

        // Each call queries AccountManager afresh, so this condition asks up to three times. With
        // no account or an empty name, the email field is left for the user to fill.
        if (getGoogleAccountName(RegisterBankActivity.this) != null && !getGoogleAccountName(RegisterBankActivity.this).isEmpty()) {
            etRegisterEmail.setText(getGoogleAccountName(RegisterBankActivity.this));
        }


        btnRegisterSubmit = (Button) findViewById(R.id.btnRegisterSubmit);


        /**
         * initialize the layout for validation
         */
        ilRegisterFName = (TextInputLayout) findViewById(R.id.ilRegisterFName);
        ilRegisterLastName = (TextInputLayout) findViewById(R.id.ilRegisterLastName);
        ilRegisterMobile = (TextInputLayout) findViewById(R.id.ilRegisterMobile);
        ilRegisterPassword = (TextInputLayout) findViewById(R.id.ilRegisterPassword);
        ilRegisterEmail = (TextInputLayout) findViewById(R.id.ilRegisterEmail);
        ilRegisterPinCode = (TextInputLayout) findViewById(R.id.ilRegisterPinCode);
        ilRegisterAddress = (TextInputLayout) findViewById(R.id.ilRegisterAddress);
        ilRegisterCity = (TextInputLayout) findViewById(R.id.ilRegisterCity);
        ilRegisterCountry = (TextInputLayout) findViewById(R.id.ilRegisterCountry);
        ilRegisterState = (TextInputLayout) findViewById(R.id.ilRegisterState);
        ilRegisterMerchantAccountNumber = (TextInputLayout) findViewById(R.id.ilRegisterMerchantAccountNumber);
        ilRegisterMerchantBankLoction = (TextInputLayout) findViewById(R.id.ilRegisterMerchantBankLoction);
        ilRegisterMerchantBankName = (TextInputLayout) findViewById(R.id.ilRegisterMerchantBankName);
        ilRegisterMerchantAccountName = (TextInputLayout) findViewById(R.id.ilRegisterMerchantAccountName);
        ilRegisterMerchantIfscCode = (TextInputLayout) findViewById(R.id.ilRegisterMerchantIfscCode);
        ilRegisterAadharNo = (TextInputLayout) findViewById(R.id.ilRegisterAadharNo);
        ilRegisterPanNo = (TextInputLayout) findViewById(R.id.ilRegisterPanNo);


        /*
         * Add text watcher to editText
         */
        etRegisterMobile.addTextChangedListener(new FieldValidationWatcher(etRegisterMobile));
        etRegisterPassword.addTextChangedListener(new FieldValidationWatcher(etRegisterPassword));
        etRegisterPinCode.addTextChangedListener(new FieldValidationWatcher(etRegisterPinCode));
        etRegisterAadharNo.addTextChangedListener(new FieldValidationWatcher(etRegisterAadharNo));
        etRegisterPanNo.addTextChangedListener(new FieldValidationWatcher(etRegisterPanNo));
        etRegisterMerchantIfscCode.addTextChangedListener(new FieldValidationWatcher(etRegisterMerchantIfscCode));


        btnTerms = (Button) findViewById(R.id.btnTerms);
        btnTerms.setOnClickListener(new RegisterBankTermsClickListener(RegisterBankActivity.this));

        // Touch handling for the show-password button; the listener reaches the password field
        // through getEtRegisterPassword.
        ibtnShowPwd.setOnTouchListener(new RegisterBankPasswordTouchListener(RegisterBankActivity.this));

        btnRegisterSubmit.setTextColor(Color.parseColor("#ffffff"));


        // Added after the prefill above, so setting the account email does not trigger
        // validateEmail or move focus when the screen opens.
        etRegisterEmail.addTextChangedListener(new FieldValidationWatcher(etRegisterEmail));

        btnRegisterSubmit.setOnClickListener(new RegisterBankSubmitClickListener(RegisterBankActivity.this));
        // Keyboard action on the email field is handled by a listener that can call
        // invokeSubmitRegistration.
        etRegisterEmail.setOnEditorActionListener(new RegisterBankEditorActionListener(RegisterBankActivity.this));
    }

    @Override
    public void onResume() {
        // Nothing is rechecked here; location is read again only on back press or submit, not on
        // returning from the settings screen.
        super.onResume();

    }

    /**
     * The validator order decides which field gets focus and an error first; each one returns
     * false after marking its own field, so fields later in the list are not checked on that
     * attempt. Text is copied into the fields only after every check passes and GPS is on.
     */
    public final void submitRegistration() {
        if (!validateMobile()) {
            return;
        }
        // Only the length check runs here, on untrimmed text; the strength label from
        // validatePassword is not refreshed on submit.
        if (!validatePasswordRequired()) {
            return;

        }
        if (!validateFirstName()) {
            return;
        }
        if (!validateLastName()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }
        if (!validateAddress()) {
            return;
        }
        if (!validateCity()) {
            return;
        }
        if (!validateState()) {
            return;
        }
        if (!validateCountry()) {
            return;
        }
        if (!validatePinCode()) {
            return;
        }
        if (!validatePanNo()) {
            return;
        }
        if (!validateAadharNo()) {
            return;
        }
        if (!validateMerchantAccountName()) {
            return;
        }
        if (!validateBankName()) {
            return;
        }
        if (!validateMerchantAccountNumber()) {
            return;
        }
        if (!validateBankLocation()) {
            return;
        }

        if (!validateIfscCode()) {
            return;
        }
        // A fresh helper each time. When GPS is off, nothing is read or sent and the dialog
        // appears; the user must press submit again after turning GPS on.
        LocationHelper helper = new LocationHelper(RegisterBankActivity.this);

        if (helper.isGpsEnabled()) {
            latitude = String.valueOf(helper.latitude);
            longitude = String.valueOf(helper.longitude);

            firstName = etRegisterFirstName.getText().toString();
            lastName = etRegisterLastName.getText().toString();
            password = etRegisterPassword.getText().toString();
            email = etRegisterEmail.getText().toString();
            // The country prefix is added to the raw text, so "0123456789" is sent as
            // "+910123456789". validateMobile measured the trimmed length, but the untrimmed text
            // is what is sent, as with every other field here.
            mobile = "+91" + etRegisterMobile.getText().toString();
            address = etRegisterAddress.getText().toString();
            city = etRegisterCity.getText().toString();
            state = etRegisterState.getText().toString();
            country = etRegisterCountry.getText().toString();
            pinCode = etRegisterPinCode.getText().toString();
            panNo = etRegisterPanNo.getText().toString();
            merchantAccountNumber = etRegisterMerchantAccountNumber.getText().toString();
            merchantBankName = etRegisterMerchantBankName.getText().toString();
            merchantAccountName = etRegisterMerchantAccountName.getText().toString();
            merchantBankLocation = etRegisterMerchantBankLoction.getText().toString();
            merchantBankIfscCode = etRegisterMerchantIfscCode.getText().toString();
            panNo = etRegisterPanNo.getText().toString();
            aadharNo = etRegisterAadharNo.getText().toString();


            // The request is only queued here; its outcome arrives later in
            // RegisterBankResponseListener or RegisterBankErrorListener.
            sendRegistrationRequest();
            progressDialog.show();
        } else {
            showGpsDialog();
        }
    }

    /**
     * Reads only the string fields, not the views, so it depends on submitRegistration having
     * filled them first. With org.json, put with a null value removes that key, so any field still
     * null is left out of the body instead of being sent as null.
     */
    public final void sendRegistrationRequest() {
        registrationJson = new JSONObject();
        try {
            registrationJson.put("firstName", firstName);
            registrationJson.put("lastName", lastName);
            registrationJson.put("password", password);
            registrationJson.put("mobileNo", mobile);
            registrationJson.put("emailAddress", email);
            registrationJson.put("address1", address);
            registrationJson.put("city", city);
            registrationJson.put("state", state);
            registrationJson.put("country", country);
            // The key is sent spelled exactly as written here.
            registrationJson.put("lattitude", latitude);
            registrationJson.put("longitude", longitude);
            registrationJson.put("pinCode", pinCode);
            registrationJson.put("panNo", panNo);
            registrationJson.put("aadharNo", aadharNo);
            registrationJson.put("merchantAccountName", merchantAccountName);
            registrationJson.put("merchantBankName", merchantBankName);
            registrationJson.put("merchantAccountNumber", merchantAccountNumber);
            registrationJson.put("merchantBankIfscCode", merchantBankIfscCode);
            registrationJson.put("merchantBankLocation", merchantBankLocation);
        } catch (JSONException e) {
            // On any put failure the whole body is dropped, and the null check below stops the
            // send.
            e.printStackTrace();
            registrationJson = null;
        }
        if (registrationJson != null) {
            RegisterBankRequest registerBankRequest;

            Log.i("Registration API", ApiUrls.registerBankUrl);
            registerBankRequest = new RegisterBankRequest(
                    RegisterBankActivity.this,
                    Request.Method.POST,
                    ApiUrls.registerBankUrl,
                    registrationJson,
                    new RegisterBankResponseListener(RegisterBankActivity.this),
                    new RegisterBankErrorListener(RegisterBankActivity.this)

            );
            // Volley's DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a
            // backoff multiplier: 60000 ms with 0 retries means one attempt that fails after one
            // minute without a reply, and the 1.0 multiplier never applies.
            registerBankRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            // EwireMerchantApplication is used without an import, so it resolves in this package;
            // the request is tagged with requestTag.
            EwireMerchantApplication.getInstance().addToRequestQueue(registerBankRequest, requestTag);
        }


    }

    /**
     * Returns the first account of type com.google in the order AccountManager gives, or null when
     * there is none.
     */
    public static Account findGoogleAccount(AccountManager accMgr) {
        final Account[] accounts = accMgr.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    /**
     * Null-safe wrapper: returns null both when no such account exists and when its name is null.
     */
    public static String getGoogleAccountName(Context ctx) {
        Account account = findGoogleAccount(AccountManager.get(ctx));
        if (account == null) {
            return null;
        } else {
            return account.name;
        }
    }

    /**
     * Each call builds and shows a new dialog, so the check in onCreate and a later submit with
     * GPS off can each open one. Because it is not cancelable, back or an outside tap does not
     * close it; the user must pick settings or cancel, both handled by listener classes.
     */
    public void showGpsDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterBankActivity.this);

        alertDialogBuilder.setTitle(R.string.GPSAlertDialogTitle);
        alertDialogBuilder.setMessage(R.string.GPSAlertDialogMessage)
                .setPositiveButton(R.string.action_settings, new GpsSettingsClickListener(RegisterBankActivity.this))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new RegisterBankCancelClickListener(RegisterBankActivity.this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Every validator follows the same shape: trimmed text that fails the check sets a message on
     * the wrapper, focuses the field and returns false; otherwise the error is hidden and true
     * returned. Text of only spaces counts as empty.
     */
    public final boolean validateFirstName() {
        if (etRegisterFirstName.getText().toString().trim().isEmpty()) {
            ilRegisterFName.setError("Enter first name");
            focusView(etRegisterFirstName);
            return false;
        } else {
            ilRegisterFName.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateLastName() {
        if (etRegisterLastName.getText().toString().trim().isEmpty()) {
            ilRegisterLastName.setError("Enter Last name");
            focusView(etRegisterLastName);
            return false;
        } else {
            ilRegisterLastName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only the trimmed length is checked, with no upper bound and no digit check: "12345" fails,
     * while "1234567" or "12a456" pass. The isEmpty test is already covered by the length test.
     */
    public final boolean validatePinCode() {
        if (etRegisterPinCode.getText().toString().trim().isEmpty() || etRegisterPinCode.getText().toString().trim().length() < 6) {
            ilRegisterPinCode.setError("Enter 6 digit no");
            focusView(etRegisterPinCode);
            return false;
        } else {
            ilRegisterPinCode.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Passes at 12 or more trimmed characters, e.g. 11 fails and 13 passes; content is not
     * checked.
     */
    public final boolean validateAadharNo() {
        if (etRegisterAadharNo.getText().toString().trim().isEmpty() || etRegisterAadharNo.getText().toString().trim().length() < 12) {
            ilRegisterAadharNo.setError("Enter 12 digit no");
            focusView(etRegisterAadharNo);
            return false;
        } else {
            ilRegisterAadharNo.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Passes at 10 or more trimmed characters of any kind, so letters pass despite the message
     * text.
     */
    public final boolean validatePanNo() {
        if (etRegisterPanNo.getText().toString().trim().isEmpty() || etRegisterPanNo.getText().toString().trim().length() < 10) {
            ilRegisterPanNo.setError("Enter 10 digit no");
            focusView(etRegisterPanNo);
            return false;
        } else {
            ilRegisterPanNo.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Passes at 11 or more trimmed characters of any kind.
     */
    public final boolean validateIfscCode() {
        if (etRegisterMerchantIfscCode.getText().toString().trim().isEmpty() || etRegisterMerchantIfscCode.getText().toString().trim().length() < 11) {
            ilRegisterMerchantIfscCode.setError("Enter 11 digit no");
            focusView(etRegisterMerchantIfscCode);
            return false;
        } else {
            ilRegisterMerchantIfscCode.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateBankName() {
        if (etRegisterMerchantBankName.getText().toString().trim().isEmpty()) {
            ilRegisterMerchantBankName.setError("Enter Bank Name");
            focusView(etRegisterMerchantBankName);
            return false;
        } else {
            ilRegisterMerchantBankName.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateMerchantAccountName() {
        if (etRegisterMerchantAccountName.getText().toString().trim().isEmpty()) {
            ilRegisterMerchantAccountName.setError("Enter Account Name");
            focusView(etRegisterMerchantAccountName);
            return false;
        } else {
            ilRegisterMerchantAccountName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only emptiness is checked; length and characters are left to the server.
     */
    public final boolean validateMerchantAccountNumber() {
        if (etRegisterMerchantAccountNumber.getText().toString().trim().isEmpty()) {
            ilRegisterMerchantAccountNumber.setError("Enter Account Number");
            focusView(etRegisterMerchantAccountNumber);
            return false;
        } else {
            ilRegisterMerchantAccountNumber.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateBankLocation() {
        if (etRegisterMerchantBankLoction.getText().toString().trim().isEmpty()) {
            ilRegisterMerchantBankLoction.setError("Enter Bank Address");
            focusView(etRegisterMerchantBankLoction);
            return false;
        } else {
            ilRegisterMerchantBankLoction.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Passes at 10 or more trimmed characters; "+91" is added later in submitRegistration, so the
     * field itself should not hold it.
     */
    public final boolean validateMobile() {
        if (etRegisterMobile.getText().toString().trim().isEmpty() || etRegisterMobile.getText().toString().trim().length() < 10) {
            ilRegisterMobile.setError("Enter 10 digit no");
            focusView(etRegisterMobile);
            return false;
        } else {
            ilRegisterMobile.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateAddress() {
        if (etRegisterAddress.getText().toString().trim().isEmpty()) {
            ilRegisterAddress.setError("Enter Address");
            focusView(etRegisterAddress);
            return false;
        } else {
            ilRegisterAddress.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateState() {
        if (etRegisterState.getText().toString().trim().isEmpty()) {
            ilRegisterState.setError("Enter your State");
            focusView(etRegisterState);
            return false;
        } else {
            ilRegisterState.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateCity() {
        if (etRegisterCity.getText().toString().trim().isEmpty()) {
            ilRegisterCity.setError("Enter your City");
            focusView(etRegisterCity);
            return false;
        } else {
            ilRegisterCity.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateCountry() {
        if (etRegisterCountry.getText().toString().trim().isEmpty()) {
            ilRegisterCountry.setError("Enter your Country");
            focusView(etRegisterCountry);
            return false;
        } else {
            ilRegisterCountry.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Called only from the watcher. On a trimmed length of 6 or more it hides the error and then
     * calls checkPasswordStrength, which writes a strength label through setError; with
     * TextInputLayout a non-null setError turns the error area back on, so the label shows where
     * errors appear.
     */
    public final boolean validatePassword() {
        if (etRegisterPassword.getText().toString().trim().isEmpty() || etRegisterPassword.getText().toString().trim().length() < 6) {
            ilRegisterPassword.setError(getResources().getString(R.string.password_validity));
            focusView(etRegisterPassword);
            return false;
        } else {
            ilRegisterPassword.setErrorEnabled(false);
            checkPasswordStrength();
        }

        return true;
    }

    /**
     * Used on submit. It measures untrimmed length, so six spaces pass here while the watcher's
     * validatePassword, which trims, rejects them. Empty text gets its own message before the
     * length check.
     */
    public final boolean validatePasswordRequired() {
        if (etRegisterPassword.getText().toString().isEmpty()) {
            ilRegisterPassword.setError("Check the password");
            focusView(etRegisterPassword);
            return false;
        } else if (etRegisterPassword.getText().toString().length() < 6) {
            ilRegisterPassword.setError(getResources().getString(R.string.password_validity));
            focusView(etRegisterPassword);
            return false;
        } else {
            ilRegisterPassword.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Ranks the trimmed password by which character classes appear. Strong needs a digit plus two
     * of uppercase, lowercase and special. Good covers uppercase with any other class, or a digit
     * with lowercase or special. All else is Weak. So "abc12!" is Strong, "Abc!!!" is Good through
     * uppercase and special, and "abc!!!" is Weak. The label goes to the wrapper; the return value
     * is always null and is not used.
     */
    public final String checkPasswordStrength() {
        if (UPPERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                && LOWERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                && DIGIT_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                && SPECIAL_CHAR_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()) {
            ilRegisterPassword.setError("Strong Password");

        } else {
            if (UPPERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                    && LOWERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                    && DIGIT_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()) {
                ilRegisterPassword.setError("Strong Password");

            } else {
                if (SPECIAL_CHAR_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                        && LOWERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                        && DIGIT_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()) {
                    ilRegisterPassword.setError("Strong Password");

                } else {
                    if (SPECIAL_CHAR_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                            && UPPERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                            && DIGIT_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()) {
                        ilRegisterPassword.setError("Strong Password");
                    } else {
                        if (UPPERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                                && DIGIT_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()) {
                            ilRegisterPassword.setError("Good Password");

                        } else {
                            if (UPPERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                                    && SPECIAL_CHAR_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()) {
                                ilRegisterPassword.setError("Good Password");

                            } else {
                                if (UPPERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                                        && LOWERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()) {
                                    ilRegisterPassword.setError("Good Password");
                                } else {
                                    if (DIGIT_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                                            && SPECIAL_CHAR_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()) {
                                        ilRegisterPassword.setError("Good Password");

                                    } else {
                                        if (DIGIT_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()
                                                && LOWERCASE_PATTERN.matcher(etRegisterPassword.getText().toString().trim()).find()) {
                                            ilRegisterPassword.setError("Good Password");

                                        } else {
                                            ilRegisterPassword.setError("Weak Password");
                                        }
                                    }
                                }


                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public final boolean validateEmail() {
        // This local shadows the email field, so validating does not update the value that will be
        // sent.
        String email = etRegisterEmail.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            ilRegisterEmail.setError("Enter valid email");
            focusView(etRegisterEmail);
            return false;
        } else {
            ilRegisterEmail.setErrorEnabled(false);
        }

        return true;
    }

    public static boolean isValidEmail(String email) {
        // TextUtils.isEmpty also covers null; the platform EMAIL_ADDRESS pattern must match the
        // whole string, not just a part of it.
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The soft input mode is changed only if the view accepts focus, and it stays set for the
     * window afterward. Because watchers call validators, an invalid edit keeps focus on the field
     * being edited.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Coordinates go into the shared fields, but the geocoded city, state, country and pin code
     * are locals that shadow the fields and are only logged; the form and the submitted values are
     * not filled from them.
     */
    public void detectLocation() {

        LocationHelper helper = new LocationHelper(RegisterBankActivity.this);
        if (helper.isGpsEnabled()) {

            latitude = String.valueOf(helper.latitude);
            longitude = String.valueOf(helper.longitude);
            String city = helper.getCityName(RegisterBankActivity.this);
            String state = helper.getStateName(RegisterBankActivity.this);
            String country = helper.getCountryName(RegisterBankActivity.this);
            String pinCode = helper.getPostalCode(RegisterBankActivity.this);
            Log.i("LOCATION", "Location : " + latitude + " " + longitude + " " + city + " " + state + " " + country + " " + pinCode);
        } else {
            showGpsDialog();
        }
    }

    /**
     * Inner class, so it calls the enclosing activity's validators directly; the view passed in
     * decides which validator runs.
     */
    private class FieldValidationWatcher implements TextWatcher {

        public View view;

        public FieldValidationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every change, including setText calls made after the watcher is attached.
            // Ids not listed below do nothing.
            switch (view.getId()) {
                case R.id.etRegisterEmail:
                    validateEmail();
                    break;
                case R.id.etRegisterMobile:
                    validateMobile();
                    break;
                case R.id.etRegisterPassword:
                    validatePassword();
                    break;
                case R.id.etRegisterPinCode:
                    validatePinCode();
                    break;
                case R.id.etRegisterPanNo:
                    validatePanNo();
                    break;
                case R.id.etRegisterAadharNo:
                    validateAadharNo();
                    break;
                case R.id.etRegisterMerchantIfscCode:
                    validateIfscCode();
                    break;
            }
        }
    }
}
