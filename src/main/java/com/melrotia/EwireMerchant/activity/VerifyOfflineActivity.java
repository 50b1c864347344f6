/*
 * OTP verification screen for an offline payment. onCreate reads "Mobile" and "Amount" from the
 * intent, shows them and wires the back and submit listeners. verifyClick checks that the OTP is
 * filled, then sendVerifyRequest posts a VerifyOfflineRequest straight to the application's Volley
 * queue with its own response and error listeners. Those listener classes reach the activity
 * through the static accessors, which also send the local "setting-change" broadcast with updates
 * "1" or "2".
 */
package com.melrotia.EwireMerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.activity.listeners.VerifyOfflineBackClickListener;
import app.activity.listeners.VerifyOfflineDialogClickListener;
import app.activity.listeners.VerifyOfflineDismissClickListener;
import app.activity.listeners.VerifyOfflineErrorListener;
import app.activity.listeners.VerifyOfflineRequest;
import app.activity.listeners.VerifyOfflineResponseListener;
import app.activity.listeners.VerifyOfflineSubmitClickListener;
import app.api.ApiUrls;
import app.api.AppUtils;
import ui.dialog.CustomAlertDialog;
import ui.dialog.ProgressDialog;
import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.melrotia.EwireMerchant.common.BasicActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of an offline payment: shows the customer's mobile number and the amount that the
 * OTP was sent for, takes the OTP and posts it with them and the session id for verification.
 */
public class VerifyOfflineActivity extends BasicActivity {

    public TextView tvVerifyOfflineMobile, tvVerifyOfflineAmount;
    public EditText etVerifyOfflineOTP;
    public TextInputLayout ilVerifyOfflineOTP;
    public Button btnVerifyOffline;
    /**
     * Rebuilt on every send; null after a failed build.
     */
    public JSONObject requestJson;
    /**
     * Both come from the starting intent ("Mobile" and "Amount") and are sent back unchanged.
     */
    public String mobileNumber;
    public long amount;
    /**
     * Tag given to the verification request in the application's queue.
     */
    public String requestTag = "json_verify_off_pay";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_offline);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton ivBackBtn = (ImageButton) findViewById(R.id.ivBackBtn);

        // Must come before getSupportActionBar, which returns null until a toolbar is set.
        setSupportActionBar(toolbar);
        // The screen title is the TextView inside the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ivBackBtn.setVisibility(View.VISIBLE);
        ivBackBtn.setOnClickListener(new VerifyOfflineBackClickListener(this));

        tvVerifyOfflineMobile = (TextView) findViewById(R.id.tvVerifyOfflineMobile);
        tvVerifyOfflineAmount = (TextView) findViewById(R.id.tvVerifyOfflineAmount);
        etVerifyOfflineOTP = (EditText) findViewById(R.id.etVerifyOfflineOTP);
        ilVerifyOfflineOTP = (TextInputLayout) findViewById(R.id.ilVerifyOfflineOTP);
        btnVerifyOffline = (Button) findViewById(R.id.btnVerifyOffline);

        // A missing "Mobile" extra leaves this null, and the label then shows the text null.
        mobileNumber = getIntent().getStringExtra("Mobile");
        // A missing "Amount" extra gives 0, which is then shown and sent.
        amount = getIntent().getLongExtra("Amount", 0);

        tvVerifyOfflineMobile.setText(getString(R.string.verify_offline_mobile, mobileNumber));
        tvVerifyOfflineAmount.setText(getString(R.string.verify_offline_amount, amount));

        btnVerifyOffline.setOnClickListener(new VerifyOfflineSubmitClickListener(this));
    }

    public final boolean validateOtp() {
        // The OTP is trimmed, so spaces alone count as missing.
        if (etVerifyOfflineOTP.getText().toString().trim().isEmpty()) {
            ilVerifyOfflineOTP.setError(getString(R.string.verify_offline_enter_otp));
            focusView(etVerifyOfflineOTP);
            return false;
        } else {
            // Clears an error left from an earlier empty submit.
            ilVerifyOfflineOTP.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void verifyClick() {
        // With a blank OTP nothing is sent and no progress dialog opens.
        if (!validateOtp()) {
            return;
        }

        sendVerifyRequest();
    }

    public final void sendVerifyRequest() {
        // The progress dialog belongs to BasicActivity; the listeners can reach it through
        // getProgressDialog.
        progressDialog.show();
        requestJson = new JSONObject();
        try {
            requestJson.put("sessionId", SessionUtil.getSessionId(VerifyOfflineActivity.this));
            // org.json drops a key whose value is null, so a null mobileNumber means the body has
            // no "mobileNumber" field.
            requestJson.put("mobileNumber", mobileNumber);
            // Sent as a JSON number, not as text.
            requestJson.put("amount", amount);
            // The OTP is sent under "key".
            requestJson.put("key", etVerifyOfflineOTP.getText().toString().trim());
        } catch (JSONException e) {
            requestJson = null;
            e.printStackTrace();
        }
        if (requestJson != null) {
            Log.i("OFFLINE VERIFY URL", ApiUrls.VERIFY_OFFLINE_URL);
            Request<JSONObject> request =
                    new VerifyOfflineRequest(this, Request.Method.POST, ApiUrls.VERIFY_OFFLINE_URL, requestJson,
                            new VerifyOfflineResponseListener(this), new VerifyOfflineErrorListener(this));
            // Sent once, like the OTP request: a timed-out verification is not resent by Volley.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            // Added straight to the application's queue rather than sent through RequestSender, so
            // this request keeps its own listeners and retry policy.
            EwireMerchantApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }

    /**
     * Local "setting-change" broadcast; the "updates" value is a string.
     */
    public final void broadcastSettingChange(String updates) {
        Intent intent = new Intent("setting-change");
        intent.putExtra("updates", updates);
        // Only receivers in this process registered with LocalBroadcastManager for
        // "setting-change" get it.
        LocalBroadcastManager.getInstance(VerifyOfflineActivity.this).sendBroadcast(intent);
    }

    /**
     * The invalid-session dialog: Ok sends updates "2" (logout), Dismiss only closes it.
     */
    public void showInfoDialog() {
        // AppUtils supplies the message as HTML, and Html.fromHtml turns it into styled text for
        // the dialog.
        AlertDialog.Builder customAlertDialog = new CustomAlertDialog(VerifyOfflineActivity.this, R.string.dialog_title, Html.fromHtml(AppUtils.getDialogMessage()));
        customAlertDialog.setPositiveButton("Ok", new VerifyOfflineDialogClickListener(this));
        customAlertDialog.setNegativeButton("Dismiss", new VerifyOfflineDismissClickListener(this));
        customAlertDialog.show();
    }

    // Accessors used by the listener classes of this screen.
    public static void triggerVerifyClick(VerifyOfflineActivity instance) {
        instance.verifyClick();
    }

    public static ProgressDialog getProgressDialog(VerifyOfflineActivity instance) {
        return instance.progressDialog;
    }

    public static void triggerUpdateBroadcast(VerifyOfflineActivity instance) {
        instance.broadcastSettingChange("1");
    }

    public static void triggerLogoutBroadcast(VerifyOfflineActivity instance) {
        instance.broadcastSettingChange("2");
    }
}
