/*
 * Collects a mobile number and an amount, checks both, and posts them with the user's session id
 * as JSON to the offline payment endpoint through the application's Volley queue.
 * validateAndSubmit, reachable through the static submit accessor, runs the mobile check before
 * the amount check and sends only when both pass. OfflineRequest adds a hash header, and
 * OfflineRequestListener or OfflineRequestErrorListener handles the reply; these classes reach the
 * fragment's fields through the static accessors. The progress dialog is shown when the request is
 * built and is dismissed by the reply handlers. The help dialog's Ok button sends a local
 * settings-change broadcast.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import ui.dialog.CustomAlertDialog;
import ui.dialog.ProgressDialog;
import app.api.AppUtils;
import app.api.ApiUrls;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.Request;
import com.melrotia.EwireMerchant.activity.EwireMerchantApplication;
import com.melrotia.EwireMerchant.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePaymentFragment2 extends Fragment {
    public EditText etOfflineMobileNo;
    public EditText etOfflineAmount;
    public Button btnOfflineRequest;
    public TextInputLayout ilOfflineAmount;
    public TextInputLayout ilOfflineMobileNo;
    /**
     * Created in onCreateView, so sendOfflineRequest must not run before the view has been built.
     */
    public ProgressDialog progressDialog;
    /**
     * Rebuilt on every send, and set to null when filling it fails.
     */
    public JSONObject requestBody;
    public UserModel userModel = UserModel.getInstance();
    /**
     * Tag under which each request is added to the application's request queue.
     */
    public String requestTag = "json_off_pay";

    // Accessors used by the listener and request classes
    public static void submit(OfflinePaymentFragment2 fragment) {
        fragment.validateAndSubmit();
    }

    public static ProgressDialog getProgressDialog(OfflinePaymentFragment2 fragment) {
        return fragment.progressDialog;
    }

    public static EditText getMobileField(OfflinePaymentFragment2 fragment) {
        return fragment.etOfflineMobileNo;
    }

    public static EditText getAmountField(OfflinePaymentFragment2 fragment) {
        return fragment.etOfflineAmount;
    }

    public static void notifySettingsChange(OfflinePaymentFragment2 fragment) {
        fragment.broadcastSettingsChange();
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity; nothing is hidden when no
     * view holds focus.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final boolean validateMobile() {
        // Only the trimmed length is checked: " 98765 " trims to 5 characters and fails, while any
        // text of 10 or more characters passes, digits or not.
        if (this.etOfflineMobileNo.getText().toString().trim().isEmpty() || this.etOfflineMobileNo.getText().toString().trim().length() < 10) {
            this.ilOfflineMobileNo.setError("Enter 10 digit no");
            focusView(this.etOfflineMobileNo);
            return false;
        } else {
            this.ilOfflineMobileNo.setErrorEnabled(false);
            return true;
        }
    }

    public final boolean validateAmount() {
        // Rejects an empty field, text other than 1 to 18 digits (such as "-5", "12.5" or a number
        // too long for a long, on which Long.valueOf would throw) and an amount of zero.
        if (!this.etOfflineAmount.getText().toString().trim().matches("\\d{1,18}") || Long.valueOf(this.etOfflineAmount.getText().toString().trim()) <= 0L) {
            this.ilOfflineAmount.setError("Enter Amount");
            focusView(this.etOfflineAmount);
            return false;
        } else {
            this.ilOfflineAmount.setErrorEnabled(false);
            return true;
        }
    }

    public final void focusView(View view) {
        // The keyboard mode changes only when the view actually takes focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_payment, container, false);
        this.etOfflineMobileNo = (EditText) view.findViewById(R.id.etOfflineMobileNo);
        this.etOfflineAmount = (EditText) view.findViewById(R.id.etOfflineAmount);
        this.btnOfflineRequest = (Button) view.findViewById(R.id.btnOfflineRequest);
        this.ilOfflineAmount = (TextInputLayout) view.findViewById(R.id.ilOfflineAmount);
        this.ilOfflineMobileNo = (TextInputLayout) view.findViewById(R.id.ilOfflineMobileNo);
        this.progressDialog = new ProgressDialog(getActivity(), "Please wait..");
        this.btnOfflineRequest.setText("Request OTP");
        this.btnOfflineRequest.setOnClickListener(new ForwardingClickListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, while getActivity still returns the host activity.
        hideKeyboard(getActivity());
        super.onDetach();
    }

    public final void broadcastSettingsChange() {
        // The broadcast uses action setting-change with the extra updates set to "2", and it stays
        // inside the app process.
        Intent intent = new Intent("setting-change");
        intent.putExtra("updates", "2");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    public void showHelpDialog() {
        // The message is HTML from AppUtils, rendered with Html.fromHtml; Ok sends the settings
        // broadcast and Dismiss closes the dialog.
        AlertDialog.Builder builder = new CustomAlertDialog(getActivity(), R.string.dialog_title, Html.fromHtml(AppUtils.getDialogMessage()));
        builder.setPositiveButton("Ok", new OfflineSettingsClickListener(this));
        builder.setNegativeButton("Dismiss", new OfflineDismissClickListener(this));
        builder.show();
    }

    public final void sendOfflineRequest() {
        // Shown before the body is built; the success and error listeners dismiss it.
        this.progressDialog.show();
        this.requestBody = new JSONObject();

        try {
            this.requestBody.put("sessionId", this.userModel.getUserSessionId());
            // The mobile number is sent exactly as typed, without trimming. The amount is trimmed
            // and parsed, and Long.valueOf relies on validateAmount having accepted that text.
            this.requestBody.put("mobileNumber", this.etOfflineMobileNo.getText().toString());
            this.requestBody.put("amount", Long.valueOf(this.etOfflineAmount.getText().toString().trim()));
        } catch (JSONException e) {
            e.printStackTrace();
            // A null body stops the request below from being queued.
            this.requestBody = null;
        }

        if (this.requestBody != null) {
            Log.i("JsonRequest", this.requestBody.toString());
            Log.i("OFFLINE REAQUEST URL", ApiUrls.OFFLINE_PAYMENT_URL);
            Request<JSONObject> jsonObjReq = new OfflineRequest(this, Request.Method.POST, ApiUrls.OFFLINE_PAYMENT_URL, this.requestBody, new OfflineRequestListener(this), new OfflineRequestErrorListener(this));
            // Sixty-second timeout, zero retries and a backoff multiplier of 1, so a slow server
            // produces one error callback rather than repeated posts.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            EwireMerchantApplication.getInstance().addToRequestQueue(jsonObjReq, this.requestTag);
        }

    }

    public final void validateAndSubmit() {
        // The && short-circuits: when the mobile number fails, the amount is not checked, and only
        // the mobile field gets an error and focus.
        if (validateMobile() && validateAmount()) {
            sendOfflineRequest();
        }
    }
}
