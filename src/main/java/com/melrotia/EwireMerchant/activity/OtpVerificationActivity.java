/*
 * Checks a one-time password for a mobile number in a registration flow. onCreate copies the
 * registration details from intent extras and connects the resend and verify buttons to listener
 * classes, which call back through triggerResendOtp and triggerVerifyOtp. verifyOtp posts the
 * number with the typed code, and resendOtp posts the number alone; both go through the shared
 * queue under the tag "json_user". The listener classes reach the progress dialog through the
 * static accessor. showSuccessDialog shows a registration-success message whose Ok button is
 * handled by its own listener.
 */
package com.melrotia.EwireMerchant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import app.api.ApiUrls;
import ui.dialog.CustomAlertDialog;
import ui.dialog.ProgressDialog;
import app.activity.listeners.OtpVerifyResponseListener;
import app.activity.listeners.OtpVerifyErrorListener;
import app.activity.listeners.OtpResendErrorListener;
import app.activity.listeners.OtpVerificationLoginDialogClickListener;
import app.activity.listeners.OtpResendRequest;
import app.activity.listeners.OtpVerifyClickListener;
import app.activity.listeners.OtpResendResponseListener;
import app.activity.listeners.OtpResendClickListener;
import app.activity.listeners.OtpVerifyRequest;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActivity extends AppCompatActivity {

    public EditText etVerifyOTP;
    public Button btnVerifyResend, btnVerify;
    public String requestTag = "json_user";
    public ProgressDialog progressDialog;
    public JSONObject requestJson;
    /**
     * Starts null; the auto-verify branch in onCreate runs only if this holds non-empty text by
     * then.
     */
    public String prefilledOtp = null;
    public String firstName;
    public String newPassword;
    public String emailAddress;
    public String userMobileNo;
    public String address, city, state, country, pinCode, panNo, merchantAccountName,
            merchantBankName, merchantAccountNumber, merchantBankLocation, merchantIfscCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        // Every extra is read as a String, and a missing extra leaves its field null.
        Intent intent = getIntent();
        firstName = intent.getStringExtra("firstName");
        newPassword = intent.getStringExtra("newPassword");
        emailAddress = intent.getStringExtra("emailAddress");
        userMobileNo = intent.getStringExtra("userMobileNo");
        // The address is read from the extra "address1", and the bank location and IFSC values
        // from "merchantBankLoction" and "merhantIfscCode". These keys must match the sender's
        // spelling exactly.
        address = intent.getStringExtra("address1");
        city = intent.getStringExtra("city");
        state = intent.getStringExtra("state");
        country = intent.getStringExtra("country");
        pinCode = intent.getStringExtra("pinCode");
        panNo = intent.getStringExtra("panNo");
        merchantAccountName = intent.getStringExtra("merchantAccountName");
        merchantBankName = intent.getStringExtra("merchantBankName");
        merchantAccountNumber = intent.getStringExtra("merchantAccountNumber");
        merchantBankLocation = intent.getStringExtra("merchantBankLoction");
        merchantIfscCode = intent.getStringExtra("merhantIfscCode");

        btnVerifyResend = (Button) findViewById(R.id.btnVerifyResend);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        etVerifyOTP = (EditText) findViewById(R.id.etVerifyOTP);

        // When this branch runs, verifyOtp is sent before the button listeners and progressDialog
        // below are set up.
        if (prefilledOtp != null && !prefilledOtp.isEmpty()) {
            etVerifyOTP.setText(prefilledOtp);
            verifyOtp();
        }

        btnVerifyResend.setTextColor(Color.parseColor("#ffffff"));
        btnVerify.setTextColor(Color.parseColor("#ffffff"));
        progressDialog = new ProgressDialog(OtpVerificationActivity.this, " ");
        // btnVerifyResend resends the OTP and btnVerify checks the typed one.
        btnVerifyResend.setOnClickListener(new OtpResendClickListener(this));
        btnVerify.setOnClickListener(new OtpVerifyClickListener(this));
    }

    public final void resendOtp() {
        // If userMobileNo is null, JSONObject.put removes the key, so the request goes out without
        // "mobileNumber" rather than failing.
        requestJson = new JSONObject();
        try {
            requestJson.put("mobileNumber", userMobileNo);
        } catch (JSONException e) {
            // On a JSON error, requestJson becomes null and nothing is sent.
            e.printStackTrace();
            requestJson = null;
        }
        if (requestJson != null) {
            Log.i("JsonRequest", requestJson.toString());
            Request<JSONObject> request =
                    new OtpResendRequest(OtpVerificationActivity.this, Request.Method.POST, ApiUrls.RESEND_OTP_URL, requestJson,
                            new OtpResendResponseListener(this), new OtpResendErrorListener(this));
            // A 60 000 ms timeout and no retries mean each call sends one request and waits up to
            // 60 s.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            EwireMerchantApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }

    public final void verifyOtp() {
        requestJson = new JSONObject();
        try {
            requestJson.put("mobileNumber", userMobileNo);
            // The typed code is sent untrimmed and unchecked, so an empty field posts an empty
            // key.
            requestJson.put("key", etVerifyOTP.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        if (requestJson != null) {
            Request<JSONObject> request =
                    new OtpVerifyRequest(OtpVerificationActivity.this, Request.Method.POST, ApiUrls.VERIFY_OTP_URL, requestJson,
                            new OtpVerifyResponseListener(this), new OtpVerifyErrorListener(this));
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            EwireMerchantApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }

    public void showSuccessDialog() {
        AlertDialog.Builder customAlertDialog = new CustomAlertDialog(OtpVerificationActivity.this, R.string.dialog_title2, Html.fromHtml(getSuccessMessage()));
        // Ok is handled by OtpVerificationLoginDialogClickListener. There is no negative button,
        // so Ok is the only choice offered.
        customAlertDialog.setPositiveButton("Ok", new OtpVerificationLoginDialogClickListener(this));
        customAlertDialog.show();
    }

    public String getSuccessMessage() {

        // The markup is parsed by Html.fromHtml, and the font color attributes make the first line
        // black and the second red.
        return "<b><font color=#000000> Registration Successful.</font></b>" +
                "<br><br>" +
                "<b><font color=#ff0000> Please Login to use DemoWallet. </font></b>" +
                "<br></br>";
    }

    // Accessors used by the listener classes of this screen.
    public static ProgressDialog getProgressDialog(OtpVerificationActivity instance) {
        return instance.progressDialog;
    }

    public static void triggerResendOtp(OtpVerificationActivity instance) {
        instance.resendOtp();
    }

    public static void triggerVerifyOtp(OtpVerificationActivity instance) {
        instance.verifyOtp();
    }
}
