/*
 * Sign-in screen that takes a mobile number and password and also offers forgot-password. Both
 * actions validate their fields, record the chosen action in pendingAction and call
 * requestPermissionsIfNeeded. That method runs the action at once if four permissions are already
 * granted; otherwise it runs from onRequestPermissionsResult once all four are granted. Login
 * posts the username, encoded password and IP address to URL_LOGIN, and LoginResponseHandler
 * handles the reply. Forgot-password posts the number to URL_FORGOT_PASSWORD, and
 * ForgotPasswordResponseHandler handles that reply. The handlers' retry codes 0 and 1 come back
 * through onRetry.
 */
package app.account;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;

import network.RequestSender;
import ui.ApiFragment;
import app.api.ApiUrls;
import util.CryptoUtils;
import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends ApiFragment {

    /**
     * Non-null from onAttach until onDetach, because onAttach throws if the host does not
     * implement LoginListener.
     */
    public LoginListener mListener;

    public EditText etLoginPassword, etLoginNumber;
    public Button btnLogin;
    public ImageButton iBtnShowLoginPwd;
    public TextView forgotPasswordText;

    public TextInputLayout ilLoginPassword, ilLoginNumber;
    /**
     * Rebuilt by each performLogin call and left null when building it fails.
     */
    public JSONObject loginRequest;

    // 1: login, 2: forgot password; run once permissions are granted
    public int pendingAction = 0;
    /**
     * Passed to RequestSender with each request so the two request types carry separate tags.
     */
    public String loginTag = "tag_login", forgotPasswordTag = "tag_forgotPassword";

    public interface LoginListener {

        /**
         * Called by ForgotPasswordResponseHandler with the username when the reply code is "S00".
         */
        void onOtpSent(String username);

        /**
         * Called from onResume each time this fragment comes back to the foreground.
         */
        void onFragmentResumed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);

        etLoginNumber = (EditText) v.findViewById(R.id.etLoginNumber);
        etLoginPassword = (EditText) v.findViewById(R.id.etLoginPassword);
        btnLogin = (Button) v.findViewById(R.id.btnLogin);
        forgotPasswordText = (TextView) v.findViewById(R.id.forgotPassword_tv);
        iBtnShowLoginPwd = (ImageButton) v.findViewById(R.id.iBtnShowLoginPwd);

        ilLoginPassword = (TextInputLayout) v.findViewById(R.id.ilLoginPassword);
        ilLoginNumber = (TextInputLayout) v.findViewById(R.id.ilLoginNumber);

        // Forgot-password checks only the number, because the password is not sent.
        forgotPasswordText.setOnClickListener(view -> {
            if (!validateNumber()) {
                return;
            }
            pendingAction = 2;
            requestPermissionsIfNeeded();
        });

        // Pressing shows the password as plain text and releasing masks it again. The cursor is
        // moved back to the end of the text after each switch.
        iBtnShowLoginPwd.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    etLoginPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etLoginPassword.setSelection(etLoginPassword.length());
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etLoginPassword.setSelection(etLoginPassword.length());
                    break;
                }
            }
            // Returning false leaves the touch event unconsumed, so the button's other handlers
            // still receive it.
            return false;
        });


        btnLogin.setOnClickListener(view -> {
            attemptLogin();
        });

        // Prefills the number with the username stored in the session.
        etLoginNumber.setText(SessionUtil.getUsername(getContext()));
        return v;
    }

    /**
     * Checks the number, then the password, and stops at the first failure. Only one field shows
     * an error and receives focus at a time.
     */
    public final void attemptLogin() {
        if (!validateNumber()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }

        try {
            pendingAction = 1;
            requestPermissionsIfNeeded();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginFragment.LoginListener) {
            mListener = (LoginFragment.LoginListener) context;
        } else {
            // Fails fast at attach time, so mListener never needs a type check later.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public final void focusView(View view) {
        // The soft keyboard is forced visible only when the view actually takes focus.
        if (view.requestFocus()) {
            getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final boolean validateNumber() {
        String checkNumber = etLoginNumber.getText().toString().trim();

        // An empty field or a number shorter than 10 digits fails.
        if (checkNumber.isEmpty() || checkNumber.length() < 10) {
            ilLoginNumber.setError(getString(R.string.field_empty));
            focusView(etLoginNumber);
            return false;

        } else {
            ilLoginNumber.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * An empty or whitespace-only password shows the required_password error. Any other password
     * shorter than 10 characters after trimming shows password_validity. For example, "secret" (6
     * characters) fails the second check, and "0123456789ab" passes.
     */
    public final boolean validatePassword() {
        if (etLoginPassword.getText().toString().trim().isEmpty()) {
            ilLoginPassword.setError(getString(R.string.required_password));
            focusView(etLoginPassword);
            return false;

        } else if (etLoginPassword.getText().toString().trim().length() < 10) {
            ilLoginPassword.setError(getResources().getString(R.string.password_validity));
            focusView(etLoginPassword);
            return false;
        } else {
            ilLoginPassword.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * If any of the four permissions is missing, all four are requested with code 12 and the
     * method returns. The pending action then runs from onRequestPermissionsResult instead of
     * here.
     */
    public final void requestPermissionsIfNeeded() throws NullPointerException {
        int readPhoneState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        int camera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int writeExternal = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int phoneCall = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);

        if (readPhoneState != PackageManager.PERMISSION_GRANTED
                || camera != PackageManager.PERMISSION_GRANTED
                || writeExternal != PackageManager.PERMISSION_GRANTED
                || phoneCall != PackageManager.PERMISSION_GRANTED) {

            // The order of this array sets the order of grantResults: index 0 camera, 1 write
            // storage, 2 read phone state, 3 call phone.
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CALL_PHONE},
                    12);
            return;
        }

        if (pendingAction == 1) {
            performLogin();
        } else if (pendingAction == 2) {
            sendForgotPasswordRequest(getContext(), etLoginNumber.getText().toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12: {
                // All four permissions must be granted before the pending action runs; a partial
                // grant counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                    if (pendingAction == 1) {
                        performLogin();
                    } else if (pendingAction == 2) {
                        sendForgotPasswordRequest(getContext(), etLoginNumber.getText().toString());
                    }
                } else {
                    // On denial, no request is sent and pendingAction keeps its value; the user
                    // must tap again to retry.
                    dismissProgress();
                    return;
                }
                break;
            }
        }
    }

    public void performLogin() {
        // The progress dialog opens before the body is built. LoginResponseHandler dismisses it on
        // every reply path it handles.
        showDialog();
        loginRequest = new JSONObject();

        try {
            loginRequest.put("username", etLoginNumber.getText().toString());
            loginRequest.put("password", CryptoUtils.encodePassword(etLoginPassword.getText().toString()));
            loginRequest.put("ipAddress", CryptoUtils.getIpAddress(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON or null failure while building the body leaves loginRequest null, so no
            // request is sent.
            loginRequest = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            loginRequest = null;
        }

        if (loginRequest != null) {
            Log.i("URL_LOGIN", ApiUrls.URL_LOGIN);
            // LoginResponseHandler gets this fragment so it can dismiss progress, show toasts,
            // offer a retry or start the main screen.
            RequestSender.sendRequest(getContext(), loginTag, Request.Method.POST, ApiUrls.URL_LOGIN, loginRequest, new LoginResponseHandler(this));
        }
    }

    /**
     * The username parameter goes only to the response handler for onOtpSent. The request
     * body reads the number field directly.
     */
    public final void sendForgotPasswordRequest(Context context, String username) {
        showDialog();
        JSONObject details = new JSONObject();

        try {
            details.put("username", etLoginNumber.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("LoginActivity", "URL_FORGOT_PASSWORD" + ApiUrls.URL_FORGOT_PASSWORD);
        Log.i("LoginActivity", "REQ_FORGOT_PASSWORD" + details.toString());

        RequestSender.sendRequest(context, forgotPasswordTag, Request.Method.POST, ApiUrls.URL_FORGOT_PASSWORD, details, new ForgotPasswordResponseHandler(this, username));

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            // Guarded because mListener is cleared in onDetach.
            mListener.onFragmentResumed();
        }
    }

    @Override
    public void onRetry(int requestCode) {
        // 0: login, 1: forgot password
        switch (requestCode) {
            case 0:
                performLogin();
                break;
            case 1:
                sendForgotPasswordRequest(getContext(), etLoginNumber.getText().toString());
        }
    }
}
