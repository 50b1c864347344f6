/*
 * Base activity that gives its subclasses shared bottom-sheet dialogs, a progress dialog and a
 * logout request. onCreate builds progressDialog and registers settingChangeReceiver for local
 * "setting-change" broadcasts, and onDestroy unregisters it, so the dialog helpers and logout
 * depend on onCreate having run. Every sheet inflates the same confirmation layout and reuses its
 * title, cancel, yes and close views for a different message. The sign-out and invalid-session
 * sheets both end in logout(), which posts the session id to the logout URL. The retry sheet
 * reports back through onRetry, and this class answers that with logout as well.
 */
package com.melrotia.EwireMerchant.common;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;

import app.api.ApiUrls;
import ui.LogoutCallback;
import ui.RetryListener;
import ui.SettingChangeReceiver;
import ui.dialog.ProgressDialog;
import ui.dialog.ToastUtil;
import network.RequestSender;
import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicActivity extends AppCompatActivity implements RetryListener {

    /**
     * Passed to RequestSender as the tag of the logout request.
     */
    public String logoutTag = "logout_tag";
    /**
     * Assigned in onCreate and null before it, so showDialog, dismissDialog and logout throw
     * NullPointerException if called earlier.
     */
    public ProgressDialog progressDialog;

    /**
     * Built with this activity; the registration in onCreate and the unregistration in onDestroy
     * must stay paired.
     */
    public BroadcastReceiver settingChangeReceiver = new SettingChangeReceiver(this);

    /**
     * Shows a no-internet sheet whose only button is Retry. Pressing it dismisses the sheet and
     * passes the same requestCode to retryListener.onRetry, so the listener can tell which request
     * to repeat. If building the sheet throws, the stack trace is printed and no dialog appears.
     */
    public void showRetryDialog(final RetryListener retryListener, final int requestCode) {
        try {
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
            final View sheetView = getLayoutInflater().inflate(R.layout.common_bottom_sheet_confirmation_layout, null);

            mBottomSheetDialog.setContentView(sheetView);

            TextView title = (TextView) sheetView.findViewById(R.id.title);
            TextView cancel = (TextView) sheetView.findViewById(R.id.cancel_bt);
            TextView ok = (TextView) sheetView.findViewById(R.id.yes_bt);
            ImageView close = (ImageView) sheetView.findViewById(R.id.close_bt);

            // With cancel and close hidden and the sheet not cancelable, Retry is the only way
            // out.
            cancel.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            ok.setText(getString(R.string.retry));
            title.setText(getString(R.string.msg_no_internet));

            ok.setOnClickListener(view -> {
                mBottomSheetDialog.dismiss();
                retryListener.onRetry(requestCode);
            });

            // Without this, back or an outside tap would close the sheet and onRetry would never
            // be called.
            mBottomSheetDialog.setCancelable(false);
            mBottomSheetDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws NullPointerException when progressDialog has not been set in onCreate.
     */
    public void dismissDialog() throws NullPointerException {
        progressDialog.dismiss();
    }

    /**
     * Yes/No exit prompt. No only dismisses the sheet; Yes dismisses it and finishes this
     * activity. This sheet stays cancelable and has no try block.
     */
    public void showExitDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        final View sheetView = getLayoutInflater().inflate(R.layout.common_bottom_sheet_confirmation_layout, null);

        mBottomSheetDialog.setContentView(sheetView);

        TextView title = (TextView) sheetView.findViewById(R.id.title);
        TextView cancel = (TextView) sheetView.findViewById(R.id.cancel_bt);
        TextView ok = (TextView) sheetView.findViewById(R.id.yes_bt);
        ImageView close = (ImageView) sheetView.findViewById(R.id.close_bt);

        cancel.setText(getString(R.string.no));
        ok.setText(getString(R.string.yes));
        close.setVisibility(View.GONE);

        title.setText(getString(R.string.exit_app_msg));

        cancel.setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
        });

        ok.setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
            finish();
        });

        mBottomSheetDialog.show();

    }

    /**
     * Invalid-session sheet with a single Login button that runs logout(). It is not cancelable,
     * so the user has to go through logout.
     */
    public void showLoginDialog() {
        try {
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
            final View sheetView = getLayoutInflater().inflate(R.layout.common_bottom_sheet_confirmation_layout, null);

            mBottomSheetDialog.setContentView(sheetView);

            TextView title = (TextView) sheetView.findViewById(R.id.title);
            TextView cancel = (TextView) sheetView.findViewById(R.id.cancel_bt);
            TextView ok = (TextView) sheetView.findViewById(R.id.yes_bt);
            ImageView close = (ImageView) sheetView.findViewById(R.id.close_bt);

            cancel.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            ok.setText(getString(R.string.login));
            title.setText(getString(R.string.invalid_session_msg));

            ok.setOnClickListener(view -> {
                mBottomSheetDialog.dismiss();
                logout();
            });

            mBottomSheetDialog.setCancelable(false);
            mBottomSheetDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, builds the body {"sessionId": value from SessionUtil} and POSTs
     * it to ApiUrls.LOGOUT_URL under logoutTag, with a LogoutCallback bound to this activity. If
     * the put throws JSONException, no request is sent.
     */
    public void logout() {
        progressDialog.show();
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("sessionId", SessionUtil.getSessionId(this));
        } catch (JSONException e) {
            e.printStackTrace();
            // The null body tells the check below to skip sending.
            jsonRequest = null;
        }

        if (jsonRequest != null) {
            Log.i("URL_LOGOUT", ApiUrls.LOGOUT_URL);
            RequestSender.sendRequest(this, logoutTag, Request.Method.POST, ApiUrls.LOGOUT_URL, jsonRequest, new LogoutCallback(this));

        }
    }

    /**
     * Yes/No sign-out prompt. Yes dismisses the sheet and calls logout(); No only dismisses it.
     */
    public void showSignOutDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        final View sheetView = getLayoutInflater().inflate(R.layout.common_bottom_sheet_confirmation_layout, null);

        mBottomSheetDialog.setContentView(sheetView);

        TextView title = (TextView) sheetView.findViewById(R.id.title);
        TextView cancel = (TextView) sheetView.findViewById(R.id.cancel_bt);
        TextView ok = (TextView) sheetView.findViewById(R.id.yes_bt);
        ImageView close = (ImageView) sheetView.findViewById(R.id.close_bt);

        cancel.setText(getString(R.string.no));
        ok.setText(getString(R.string.yes));
        close.setVisibility(View.GONE);

        title.setText(getString(R.string.sign_out_confirmation));

        cancel.setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
        });

        ok.setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
            logout();
        });

        mBottomSheetDialog.show();

    }

    /**
     * Shows the given message as the title with a single OK button that only dismisses. The sheet
     * is not cancelable, so OK must be pressed.
     */
    public void showMessageDialog(String message) {
        try {
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
            final View sheetView = getLayoutInflater().inflate(R.layout.common_bottom_sheet_confirmation_layout, null);

            mBottomSheetDialog.setContentView(sheetView);

            TextView title = (TextView) sheetView.findViewById(R.id.title);
            TextView cancel = (TextView) sheetView.findViewById(R.id.cancel_bt);
            TextView ok = (TextView) sheetView.findViewById(R.id.yes_bt);
            ImageView close = (ImageView) sheetView.findViewById(R.id.close_bt);

            cancel.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            ok.setText(getString(R.string.ok));

            title.setText(message);

            ok.setOnClickListener(view -> {
                mBottomSheetDialog.dismiss();
            });

            mBottomSheetDialog.setCancelable(false);
            mBottomSheetDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to ToastUtil with this activity as the context.
     */
    public void showToast(String message) throws NullPointerException {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built after super.onCreate, because getString needs the activity's resources.
        progressDialog = new ProgressDialog(this, getString(R.string.please_wait));
        // Only local broadcasts whose action is "setting-change" reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(settingChangeReceiver, new IntentFilter("setting-change"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the registration made in onCreate, so the local broadcast manager stops holding
        // this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingChangeReceiver);
    }

    /**
     * Same precondition as dismissDialog: onCreate must already have set progressDialog.
     */
    public void showDialog() throws NullPointerException {
        progressDialog.show();
    }


    // Retrying repeats the logout request
    @Override
    public void onRetry(int requestCode) {
        // requestCode is ignored, so any retry sheet shown with this activity as listener ends in
        // logout, whatever code it carried.
        logout();
    }


}
