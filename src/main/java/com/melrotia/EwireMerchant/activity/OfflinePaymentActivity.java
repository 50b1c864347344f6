/*
 * Collects a customer mobile number and an amount, checks both, and posts them with the session id
 * as JSON to the offline payment endpoint through the shared request queue. The button's
 * OfflinePaymentSubmitClickListener calls triggerValidateAndSend. The response and error listener
 * classes reach this screen's fields and methods through the static accessors at the end.
 * Validation checks the number first and stops at the first failure, moving focus and the keyboard
 * to the failing field.
 */
package com.melrotia.EwireMerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.api.ApiUrls;
import app.api.AppUtils;
import ui.dialog.CustomAlertDialog;
import ui.dialog.ProgressDialog;
import app.activity.listeners.OfflinePaymentDialogClickListener;
import app.activity.listeners.OfflinePaymentDismissClickListener;
import app.activity.listeners.OfflinePaymentErrorListener;
import app.activity.listeners.OfflinePaymentRequest;
import app.activity.listeners.OfflinePaymentResponseListener;
import app.activity.listeners.OfflinePaymentSubmitClickListener;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.melrotia.EwireMerchant.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePaymentActivity extends AppCompatActivity {

    public EditText etOfflineMobileNo, etOfflineAmount;
    public Button btnOfflineRequest;
    public TextInputLayout ilOfflineAmount, ilOfflineMobileNo;
    public JSONObject requestJson;
    public ProgressDialog progressDialog;
    /**
     * Taken once when the activity is constructed; its session id is read at send time.
     */
    public UserModel userModel = UserModel.getInstance();
    /**
     * Passed as the queue tag, so cancelRequestsByTag with this string cancels the pending
     * request.
     */
    public String requestTag = "json_off_pay";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton ivBackBtn = (ImageButton) findViewById(R.id.ivBackBtn);

        setSupportActionBar(toolbar);


        ivBackBtn.setVisibility(View.VISIBLE);
        ivBackBtn.setOnClickListener(view -> onBackPressed());

        etOfflineMobileNo = (EditText) findViewById(R.id.etOfflineMobileNo);
        etOfflineAmount = (EditText) findViewById(R.id.etOfflineAmount);
        btnOfflineRequest = (Button) findViewById(R.id.btnOfflineRequest);
        ilOfflineAmount = (TextInputLayout) findViewById(R.id.ilOfflineAmount);
        ilOfflineMobileNo = (TextInputLayout) findViewById(R.id.ilOfflineMobileNo);

        // Created once here and shared with the listener classes through getProgressDialog.
        progressDialog = new ProgressDialog(OfflinePaymentActivity.this, "Please wait..");

        btnOfflineRequest.setText("Request OTP");
        btnOfflineRequest.setOnClickListener(new OfflinePaymentSubmitClickListener(this));
    }

    public final void broadcastSettingChange() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // for "setting-change" get the "updates" value "2".
        Intent intent = new Intent("setting-change");
        intent.putExtra("updates", "2");
        LocalBroadcastManager.getInstance(OfflinePaymentActivity.this).sendBroadcast(intent);
    }

    public void showInfoDialog() {
        // The message from AppUtils.getDialogMessage is rendered as HTML. The Ok and Dismiss
        // buttons are each handled by their own listener class.
        AlertDialog.Builder customAlertDialog = new CustomAlertDialog(OfflinePaymentActivity.this, R.string.dialog_title, Html.fromHtml(AppUtils.getDialogMessage()));
        customAlertDialog.setPositiveButton("Ok", new OfflinePaymentDialogClickListener(this));
        customAlertDialog.setNegativeButton("Dismiss", new OfflinePaymentDismissClickListener(this));
        customAlertDialog.show();
    }

    public final boolean validateAmount() {
        // The amount must be a whole number greater than zero. For example, "250" passes, while
        // "0" and "-5" fail. Text other than 1 to 18 digits, such as "12.5" or a number too long
        // for a long, fails before Long.valueOf, which would throw on it.
        if (!etOfflineAmount.getText().toString().trim().matches("\\d{1,18}") || Long.valueOf(etOfflineAmount.getText().toString().trim()) <= 0) {
            ilOfflineAmount.setError("Enter Amount");
            focusView(etOfflineAmount);
            return false;
        } else {
            // setErrorEnabled(false) clears an earlier error and removes its space under the
            // field.
            ilOfflineAmount.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Passes any trimmed text of at least 10 characters, digits or not, with no upper limit. For
     * example, "98765" fails and "98765432101" passes.
     */
    public final boolean validateMobileNo() {
        if (etOfflineMobileNo.getText().toString().trim().isEmpty() || etOfflineMobileNo.getText().toString().trim().length() < 10) {
            ilOfflineMobileNo.setError("Enter 10 digit no");
            focusView(etOfflineMobileNo);
            return false;
        } else {
            ilOfflineMobileNo.setErrorEnabled(false);
        }
        return true;
    }

    public final void focusView(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The mobile number is checked first. A failure there returns before the amount is checked, so
     * each tap reports at most one new error.
     */
    public final void validateAndSend() {
        if (!validateMobileNo()) {
            return;
        }

        if (!validateAmount()) {
            return;
        }

        sendOfflineRequest();
    }

    public final void sendOfflineRequest() {
        progressDialog.show();
        requestJson = new JSONObject();
        try {
            requestJson.put("sessionId", userModel.getUserSessionId());
            // The mobile number is sent as typed, untrimmed, while the amount is trimmed and
            // parsed. When reached through validateAndSend, validateAmount has already checked
            // that the amount parses, so Long.valueOf does not throw here.
            requestJson.put("mobileNumber", etOfflineMobileNo.getText().toString());
            requestJson.put("amount", Long.valueOf(etOfflineAmount.getText().toString().trim()));
        } catch (JSONException e) {
            // A JSON failure leaves requestJson null, so no request is sent.
            requestJson = null;
            e.printStackTrace();
        }
        if (requestJson != null) {
            Log.i("OFFLINE REAQUEST URL", ApiUrls.OFFLINE_PAYMENT_URL);
            Request<JSONObject> request =
                    new OfflinePaymentRequest(this, Request.Method.POST, ApiUrls.OFFLINE_PAYMENT_URL, requestJson,
                            new OfflinePaymentResponseListener(this), new OfflinePaymentErrorListener(this));
            // A 60 000 ms timeout with zero retries and backoff 1 means the payment is posted once
            // and waits up to 60 s for a reply.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            EwireMerchantApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }

    // Accessors used by the listener classes of this screen.
    public static void triggerValidateAndSend(OfflinePaymentActivity instance) {
        instance.validateAndSend();
    }

    public static ProgressDialog getProgressDialog(OfflinePaymentActivity instance) {
        return instance.progressDialog;
    }

    public static EditText getMobileNoField(OfflinePaymentActivity instance) {
        return instance.etOfflineMobileNo;
    }

    public static EditText getAmountField(OfflinePaymentActivity instance) {
        return instance.etOfflineAmount;
    }

    public static void triggerBroadcastSettingChange(OfflinePaymentActivity instance) {
        instance.broadcastSettingChange();
    }

    
}
