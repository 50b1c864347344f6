/*
 * Runs the change-password screen for the signed-in user. The change button runs
 * attemptChangePassword, which checks the current, new and confirm fields in that order and stops
 * at the first failure. On success, changePassword posts the encoded passwords and session id
 * through RequestSender to ChangePasswordCallback. The resend layout instead posts the user's
 * mobile number to ChangePasswordResendOtpCallback. Those callbacks and OtpCountDownTimer work
 * back on this screen through the static accessors and wrappers, and a retry sheet returns to
 * onRetry with code 0 or 1 to repeat the matching request.
 */
package com.melrotia.EwireMerchant.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;

import app.activity.listeners.ChangePasswordCallback;
import app.activity.listeners.ChangePasswordResendOtpCallback;
import app.activity.listeners.OtpCountDownTimer;
import app.api.ApiUrls;
import network.RequestSender;
import ui.RetryListener;
import util.CryptoUtils;
import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.common.BasicActivity;
import com.melrotia.EwireMerchant.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BasicActivity {

    public TextView mobileNoText;
    public EditText etOTP, etCurrentPwd, etCPNewPwd, etCPReNewPwd;
    public AppCompatImageView resendButton;
    public TextView resendCountText, resendNameText;
    public LinearLayout resendLayout;
    public TextInputLayout ilCurrentPwd, ilOTP, ilCPNewPwd, ilCPReNewPwd;
    /**
     * Set by startResendTimer and cancelled in onDestroy. It is null until the first timer starts,
     * which cancelTimer allows for.
     */
    public CountDownTimer countDownTimer;
    /**
     * The last change-password request body. It is set to null when building it hits a
     * JSONException, and that stops the send.
     */
    public JSONObject requestJson;
    /**
     * Tags passed to RequestSender with each request, one per request kind.
     */
    public final String changePassTag = "log_changePass";
    public final String resendTag = "log_resend";
    /**
     * Read from the session in onCreate; the displayed number and resendOtp's username both come
     * from it.
     */
    public UserModel userModel = null;

    // Accessors used by the listener and callback classes
    public static EditText getEtOldPassword(ChangePasswordActivity activity) {
        return activity.etCurrentPwd;
    }

    public static EditText getEtNewPassword(ChangePasswordActivity activity) {
        return activity.etCPNewPwd;
    }

    public static EditText getEtConfirmPassword(ChangePasswordActivity activity) {
        return activity.etCPReNewPwd;
    }

    public static TextView getTvResendTimer(ChangePasswordActivity activity) {
        return activity.resendCountText;
    }

    public static AppCompatImageView getBtnResend(ChangePasswordActivity activity) {
        return activity.resendButton;
    }

    public static LinearLayout getResendLayout(ChangePasswordActivity activity) {
        return activity.resendLayout;
    }

    public static TextView getResendNameText(ChangePasswordActivity activity) {
        return activity.resendNameText;
    }

    /**
     * These wrappers give the callbacks access to BasicActivity's progress, sheet and toast
     * helpers. Callers catch the declared NullPointerException.
     */
    public static void dismissDialog(ChangePasswordActivity activity) throws NullPointerException {
        activity.dismissDialog();
    }

    public static void dismissDialogOnError(ChangePasswordActivity activity) throws NullPointerException {
        activity.dismissDialog();
    }

    public static void dismissOtpDialog(ChangePasswordActivity activity) throws NullPointerException {
        activity.dismissDialog();
    }

    public static void dismissOtpDialogOnError(ChangePasswordActivity activity) throws NullPointerException {
        activity.dismissDialog();
    }

    public static void showMessage(ChangePasswordActivity activity, String message) throws NullPointerException {
        activity.showToast(message);
    }

    public static void showOtpMessage(ChangePasswordActivity activity, String message) throws NullPointerException {
        activity.showToast(message);
    }

    public static void showAlert(ChangePasswordActivity activity, String message) {
        activity.showMessageDialog(message);
    }

    public static void showOtpAlert(ChangePasswordActivity activity, String message) {
        activity.showMessageDialog(message);
    }

    public static void handleSessionExpired(ChangePasswordActivity activity) {
        activity.showLoginDialog();
    }

    /**
     * requestCode becomes the code that onRetry receives: 0 changes the password again, 1 resends
     * the OTP.
     */
    public static void showChangeRetrySheet(ChangePasswordActivity activity, RetryListener listener, int requestCode) {
        activity.showRetryDialog(listener, requestCode);
    }

    public static void showResendRetrySheet(ChangePasswordActivity activity, RetryListener listener, int requestCode) {
        activity.showRetryDialog(listener, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userModel = SessionUtil.getUserModel(ChangePasswordActivity.this);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton backButton = (ImageButton) findViewById(R.id.ivBackBtn);
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> onBackPressed());

        mobileNoText = (TextView) findViewById(R.id.mobileNo_tv);
        etOTP = (EditText) findViewById(R.id.etOTP);
        etCurrentPwd = (EditText) findViewById(R.id.etCurrentPwd);
        etCPNewPwd = (EditText) findViewById(R.id.etCPNewPwd);
        etCPReNewPwd = (EditText) findViewById(R.id.etCPReNewPwd);
        resendButton = (AppCompatImageView) findViewById(R.id.resend_OTP_bt);
        resendCountText = (TextView) findViewById(R.id.resend_count_tv);
        resendLayout = (LinearLayout) findViewById(R.id.resend_otp_layout);

        ilCurrentPwd = (TextInputLayout) findViewById(R.id.ilCurrentPwd);
        ilOTP = (TextInputLayout) findViewById(R.id.ilOTP);
        ilCPNewPwd = (TextInputLayout) findViewById(R.id.ilCPNewPwd);
        ilCPReNewPwd = (TextInputLayout) findViewById(R.id.ilCPReNewPwd);

        resendNameText = (TextView) findViewById(R.id.resend_name);

        final ImageButton showReNewPwdButton = (ImageButton) findViewById(R.id.iBtnShowReNewPwd);
        final ImageButton showNewPwdButton = (ImageButton) findViewById(R.id.iBtnShowNewPwd);
        final ImageButton showCurrentPwdButton = (ImageButton) findViewById(R.id.iBtnShowCurrentPwd);
        final Button changePwdButton = (Button) findViewById(R.id.btnChangePwd);

        // The number is shown only when both the session model and its mobile number are present;
        // otherwise the view keeps its layout text.
        if (userModel != null && userModel.getUserMobileNo() != null) {
            mobileNoText.setText(" " + userModel.getUserMobileNo());
        }

        // While the eye button is held (ACTION_DOWN) the field shows plain text, and on release
        // (ACTION_UP) it is masked again. setSelection puts the cursor back at the end after each
        // change. Returning false leaves the touch unconsumed.
        showCurrentPwdButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                etCurrentPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etCurrentPwd.setSelection(etCurrentPwd.length());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                etCurrentPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etCurrentPwd.setSelection(etCurrentPwd.length());
            }
            return false;
        });

        // Same press-to-reveal handling for the new password field.
        showNewPwdButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                etCPNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etCPNewPwd.setSelection(etCPNewPwd.length());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                etCPNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etCPNewPwd.setSelection(etCPNewPwd.length());
            }
            return false;
        });

        // Same press-to-reveal handling for the confirm field.
        showReNewPwdButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                etCPReNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etCPReNewPwd.setSelection(etCPReNewPwd.length());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                etCPReNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etCPReNewPwd.setSelection(etCPReNewPwd.length());
            }
            return false;
        });

        changePwdButton.setOnClickListener(v -> attemptChangePassword());

        resendLayout.setOnClickListener(v -> resendOtp());

    }

    /**
     * Each validator shows its own error and focuses its own field. Because the chain stops at the
     * first failure, only one field is flagged per tap.
     */
    public final void attemptChangePassword() {

        if (!validateCurrentPassword()) {
            return;
        }
        if (!validateNewPassword()) {
            return;
        }
        if (!validateConfirmPassword()) {
            return;
        }

        changePassword();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    @Override
    public void onRetry(int reqCode) {
        switch (reqCode) {
            case 0:
                changePassword();
                break;
            case 1:
                resendOtp();
                break;
        }
    }

    /**
     * Shows the progress dialog and posts the user's mobile number as username to the resend URL;
     * ChangePasswordResendOtpCallback handles the reply.
     */
    public final void resendOtp() {
        showDialog();
        JSONObject req = new JSONObject();
        try {
            req.put("username", userModel.getUserMobileNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("ChangePasswordActivity", "URL_RESEND_OTP " + ApiUrls.RESEND_OTP_URL);
        Log.i("ChangePasswordActivity", "REQ_RESEND_OTP " + req.toString());

        RequestSender.sendRequest(ChangePasswordActivity.this, resendTag, Request.Method.POST, ApiUrls.RESEND_OTP_URL, req, new ChangePasswordResendOtpCallback(ChangePasswordActivity.this));
    }

    /**
     * Disables the resend controls and greys the label, then starts a 30,000 ms countdown ticking
     * every 1,000 ms, which gives 30 one-second ticks. OtpCountDownTimer receives this activity,
     * so it can reach the controls through the accessors. If creating or starting the timer
     * throws, the controls are re-enabled at once and the count text is blanked.
     */
    public void startResendTimer() {
        resendButton.setEnabled(false);
        resendLayout.setEnabled(false);
        resendNameText.setTextColor(getResources().getColor(R.color.grey));
        try {
            countDownTimer = new OtpCountDownTimer(ChangePasswordActivity.this, 30000, 1000);
            countDownTimer.start();
        } catch (Exception e) {
            resendCountText.setText(" ");
            resendButton.setEnabled(true);
            resendLayout.setEnabled(true);
            resendNameText.setTextColor(getResources().getColor(R.color.textColorPrimary));
        }
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Also called directly by onRetry with code 0. A retry therefore sends whatever the fields
     * hold at that moment, without running the validators again.
     */
    public void changePassword() {
        showDialog();
        requestJson = new JSONObject();

        // The session id is read from the stored session at send time, not from userModel.
        String sessionId = SessionUtil.getUserModel(ChangePasswordActivity.this).getUserSessionId();
        try {
            requestJson.put("password", CryptoUtils.encodePassword(etCurrentPwd.getText().toString()));
            // Both newPassword and confirmPassword are taken from the confirm field. On the
            // attemptChangePassword path, validateConfirmPassword has already required that field
            // to equal the new field after trimming. Each value goes through
            // CryptoUtils.encodePassword untrimmed.
            requestJson.put("newPassword", CryptoUtils.encodePassword(etCPReNewPwd.getText().toString()));
            requestJson.put("confirmPassword", CryptoUtils.encodePassword(etCPReNewPwd.getText().toString()));
            requestJson.put("sessionId", sessionId);

        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        } catch (NullPointerException n) {
            n.printStackTrace();
        }

        if (requestJson != null) {
            Log.i("URL_CHANGE_PASSWORD", ApiUrls.URL_CHANGE_PASSWORD);

            RequestSender.sendRequest(ChangePasswordActivity.this, changePassTag, Request.Method.POST, ApiUrls.URL_CHANGE_PASSWORD, requestJson, new ChangePasswordCallback(ChangePasswordActivity.this));
        }

    }

    /**
     * Rejects an empty field and anything shorter than 10 characters after trimming. For example,
     * "  abc123456 " trims to 9 characters and gets the password_validity error. On success the
     * layout's error is turned off, so an earlier message clears.
     */
    public final boolean validateCurrentPassword() {
        if (etCurrentPwd.getText().toString().trim().isEmpty()) {
            ilCurrentPwd.setError(getString(R.string.enter_old_password_msg));
            focusView(etCurrentPwd);
            return false;
        } else if (etCurrentPwd.getText().toString().trim().length() < 10) {
            ilCurrentPwd.setError(getResources().getString(R.string.password_validity));
            focusView(etCurrentPwd);
            return false;
        } else {
            ilCurrentPwd.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Same two rules as validateCurrentPassword, but focus goes to the TextInputLayout rather than
     * the EditText.
     */
    public final boolean validateNewPassword() {
        if (etCPNewPwd.getText().toString().trim().isEmpty()) {
            ilCPNewPwd.setError(getString(R.string.enter_new_password_msg));
            focusView(ilCPNewPwd);
            return false;
        } else if (etCPNewPwd.getText().toString().trim().length() < 10) {
            ilCPNewPwd.setError(getResources().getString(R.string.password_validity));
            focusView(ilCPNewPwd);
            return false;
        } else {
            ilCPNewPwd.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Adds a third rule: the trimmed confirm text must equal the trimmed new password, so
     * "secret12345 " matches "secret12345".
     */
    public final boolean validateConfirmPassword() {
        if (etCPReNewPwd.getText().toString().trim().isEmpty()) {
            ilCPReNewPwd.setError(getString(R.string.please_confirm_your_new_password));
            focusView(ilCPReNewPwd);
            return false;
        } else if (etCPReNewPwd.getText().toString().trim().length() < 10) {
            ilCPReNewPwd.setError(getResources().getString(R.string.password_validity));
            focusView(ilCPReNewPwd);
            return false;
        } else if (!etCPReNewPwd.getText().toString().trim().equals(etCPNewPwd.getText().toString().trim())) {
            ilCPReNewPwd.setError(getResources().getString(R.string.password_no_match));
            focusView(ilCPReNewPwd);
            return false;
        } else {
            ilCPReNewPwd.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * The soft keyboard is forced visible only when the view actually takes focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
