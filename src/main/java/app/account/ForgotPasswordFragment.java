/*
 * Screen where a user resets a forgotten password by entering an OTP and a new password, with an
 * option to request the OTP again. The username comes from the newInstance arguments and is shown
 * in the mobile-number text. Done validates the OTP, the password length and the confirmation,
 * then submitNewPassword posts them and ForgotPasswordCallback handles the reply. Resend posts
 * only the username, and on S00 ResendOtpCallback starts a 30 second ResendCountDownTimer that
 * keeps the resend controls disabled. With no connection, the callbacks open a retry sheet whose
 * request code (0 for submit, 1 for resend) tells onRetry which request to repeat.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import app.api.ApiUrls;
import util.CryptoUtils;
import network.RequestSender;
import ui.ApiFragment;
import ui.RetryListener;

import com.MadMoveGlobal.EwireMerchant.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends ApiFragment {
    /**
     * Set in onAttach from the host activity and called only from onResume.
     */
    public ForgotPasswordListener mListener;
    public TextView mobileText;
    public EditText otpField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public TextInputLayout otpLayout;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout confirmPasswordLayout;
    public Button doneButton;
    public TextView resendCountText;
    public TextView resendNameText;
    public LinearLayout resendLayout;
    public AppCompatImageView resendButton;
    public CountDownTimer resendTimer;
    public String username;
    public String forgotTag = "tag_forgot_password";

    public static ForgotPasswordFragment newInstance(String username) {
        Bundle arg = new Bundle();
        arg.putString("username", username);
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement ForgotPasswordListener fails
        // immediately, not later when onResume would call it.
        if (context instanceof ForgotPasswordListener) {
            mListener = (ForgotPasswordListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnForgotFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a username argument, username stays null and onCreateView leaves mobileText as
        // inflated.
        if (getArguments() != null && getArguments().getString("username") != null) {
            username = getArguments().getString("username");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        mobileText = (TextView) rootView.findViewById(R.id.mobileNo_tv);
        otpField = (EditText) rootView.findViewById(R.id.otp);
        passwordField = (EditText) rootView.findViewById(R.id.password);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.confirm_password);
        otpLayout = (TextInputLayout) rootView.findViewById(R.id.otpTextInput);
        newPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.newpwdTextInput);
        confirmPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.cnfpwdTextInput);
        doneButton = (Button) rootView.findViewById(R.id.done_bt);
        resendCountText = (TextView) rootView.findViewById(R.id.resend_count_tv);
        resendNameText = (TextView) rootView.findViewById(R.id.resend_name);
        resendButton = (AppCompatImageView) rootView.findViewById(R.id.resend_OTP_bt);
        resendLayout = (LinearLayout) rootView.findViewById(R.id.resend_otp_layout);

        if (username != null) {
            setMobileNumber(username);
        }

        resendLayout.setOnClickListener(v -> {
            // Resend fires only when mobileText has text; setMobileNumber prefixes a space, so any
            // username set there passes this check.
            if (!mobileText.getText().toString().isEmpty()) {
                resendOtp(getActivity(), username);
            }
        });

        doneButton.setOnClickListener(v -> {

            // && short-circuits, so the OTP is checked first, then the new password, then the
            // confirmation. Only the first failing field gets focus and an error, and the checks
            // after it do not run, so their layouts keep any error they showed before.
            boolean valid = validateOtp() && validateNewPassword(passwordField.getText().toString()) && validatePasswordMatch(confirmPasswordField.getText().toString());
            if (valid) {
                submitNewPassword(getContext(), username, otpField.getText().toString(), passwordField.getText().toString());
            }

        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its ticks no longer update resend views that belong to the
        // destroyed view hierarchy.
        cancelResendTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onResumed();
        }
    }

    /**
     * Both values are trimmed before comparing, so "secret123 " matches "secret123". The password
     * is read again from its field, while the confirmation comes from the argument.
     */
    public boolean validatePasswordMatch(String confirmPwd) {
        String pwd = passwordField.getText().toString().trim();
        confirmPwd = confirmPwd.trim();

        if (!pwd.equals(confirmPwd)) {
            confirmPasswordField.requestFocus();
            confirmPasswordLayout.setError(getActivity().getResources().getString(R.string.password_no_match));
            return false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Empty text gets the empty-field error; otherwise the trimmed length must be at least 10. A
     * value of only spaces is not empty, but it trims to length 0 and gets the length error.
     * submitNewPassword encodes the untrimmed text.
     */
    public boolean validateNewPassword(String newPwd) {
        if (newPwd.isEmpty()) {
            passwordField.requestFocus();
            newPasswordLayout.setError(getActivity().getResources().getString(R.string.field_empty));
            return false;
        } else if (newPwd.trim().length() < 10) {
            passwordField.requestFocus();
            newPasswordLayout.setError(getActivity().getResources().getString(R.string.password_validate));
            return false;
        } else {
            newPasswordLayout.setErrorEnabled(false);
            return true;
        }
    }

    public boolean validateOtp() {
        // Only emptiness is checked, so spaces count as content, and the OTP is sent untrimmed as
        // the key field.
        if (otpField.getText().toString().isEmpty()) {
            otpLayout.setError(getActivity().getResources().getString(R.string.field_empty));
            return false;
        } else {
            otpLayout.setErrorEnabled(false);
            return true;
        }
    }

    public void cancelResendTimer() {
        // resendTimer is null until the first successful resend, so before then this does nothing.
        if (resendTimer != null)
            resendTimer.cancel();
    }

    public void startResendTimer() {
        // Disables and greys the resend controls before counting down;
        // ResendCountDownTimer.onFinish enables them again.
        resendLayout.setEnabled(false);
        resendButton.setEnabled(false);
        resendNameText.setTextColor(getResources().getColor(R.color.grey));

        try {
            // 30000 ms in total with 1000 ms ticks gives about 30 updates of the seconds label.
            resendTimer = new ResendCountDownTimer(this, 30000, 1000);
            resendTimer.start();
        } catch (Exception e) {
            // If creating or starting the timer throws, the controls are restored at once so
            // resend is not left disabled.
            resendCountText.setText(" ");
            resendButton.setEnabled(true);
            resendLayout.setEnabled(true);
            resendNameText.setTextColor(getResources().getColor(R.color.textColorPrimary));
        }
    }

    public void setMobileNumber(String mobile) {
        mobileText.setText(" " + mobile);
    }

    /**
     * This static getter and the three after it give ResendCountDownTimer access to the resend
     * views.
     */
    public static TextView getResendCountText(ForgotPasswordFragment fragment) {
        return fragment.resendCountText;
    }

    public static AppCompatImageView getResendButton(ForgotPasswordFragment fragment) {
        return fragment.resendButton;
    }

    public static LinearLayout getResendLayout(ForgotPasswordFragment fragment) {
        return fragment.resendLayout;
    }

    public static TextView getResendNameText(ForgotPasswordFragment fragment) {
        return fragment.resendNameText;
    }

    /**
     * This helper and the ones below it are each a single dismissProgress or showToast call; the
     * callbacks use them on the success, error and resend paths.
     */
    public static void hideDialog(ForgotPasswordFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void hideDialogOnError(ForgotPasswordFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void showMessage(ForgotPasswordFragment fragment, String message) throws NullPointerException {
        fragment.showToast(message);
    }

    public static void showSubmitErrorMessage(ForgotPasswordFragment fragment, String message) throws NullPointerException {
        fragment.showToast(message);
    }

    public static void hideDialogOnResend(ForgotPasswordFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void showResponseMessage(ForgotPasswordFragment fragment, String message) throws NullPointerException {
        fragment.showToast(message);
    }

    public static void hideDialogOnResendError(ForgotPasswordFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void showErrorMessage(ForgotPasswordFragment fragment, String error) throws NullPointerException {
        fragment.showToast(error);
    }

    @Override
    public void onRetry(int requestCode) {
        // Codes match the callbacks: 0 from ForgotPasswordCallback repeats the validated submit
        // with the current field values, and 1 from ResendOtpCallback resends the OTP. Other codes
        // are ignored.
        switch (requestCode) {
            case 0:
                boolean valid = validateOtp() && validateNewPassword(passwordField.getText().toString()) && validatePasswordMatch(confirmPasswordField.getText().toString());
                if (valid) {
                    submitNewPassword(getContext(), username, otpField.getText().toString(), passwordField.getText().toString());
                }
                break;
            case 1:
                resendOtp(getContext(), username);
                break;
        }
    }

    /**
     * requestCode is the code that onRetry receives.
     */
    public static void showSubmitRetrySheet(ForgotPasswordFragment fragment, RetryListener listener, int requestCode) {
        fragment.showRetrySheet(listener, requestCode);
    }

    public static void showResendRetrySheet(ForgotPasswordFragment fragment, RetryListener listener, int requestCode) {
        fragment.showRetrySheet(listener, requestCode);
    }

    /**
     * The progress dialog is shown before sending; ForgotPasswordCallback dismisses it on success
     * and on error.
     */
    public final void submitNewPassword(Context context, String username, String otp, String password) {
        showDialog();
        JSONObject payload = new JSONObject();
        try {
            payload.put("username", username);
            // The same encoded password fills both password and confirmPassword, since the match
            // was checked locally before this call.
            payload.put("password", CryptoUtils.encodePassword(password));
            payload.put("key", otp);
            payload.put("confirmPassword", CryptoUtils.encodePassword(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("ForgotPasswordFragment", "URL_FORGOT_PASSWORD " + ApiUrls.FORGOT_PASSWORD_URL);
        Log.i("ForgotPasswordFragment", "REQ_FORGOT_PASSWORD");
        RequestSender.sendRequest(context, Request.Method.POST, ApiUrls.FORGOT_PASSWORD_URL, payload, new ForgotPasswordCallback(this));
    }

    /**
     * Posts only the username; a reply coded S00 starts the resend countdown through
     * ResendOtpCallback.
     */
    public final void resendOtp(Context context, String username) {
        showDialog();
        JSONObject payload = new JSONObject();
        try {
            payload.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("ForgotPasswordFragment", "URL_RESEND_OTP " + ApiUrls.RESEND_OTP_URL);
        Log.i("ForgotPasswordFragment", "REQ_RESEND_OTP" + payload);
        RequestSender.sendRequest(context, Request.Method.POST, ApiUrls.RESEND_OTP_URL, payload, new ResendOtpCallback(this));
    }

    /**
     * Host activities must implement this, and onResumed runs on each onResume while mListener is
     * set.
     */
    public interface ForgotPasswordListener {

        void onResumed();
    }
}
