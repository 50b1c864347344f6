/*
 * Startup screen. onCreate binds the status views and calls checkVersion, which shows the progress
 * row and posts the installed versionName. SplashVersionCheckCallback handles the reply through
 * the static accessors, and moving on to Main or Login goes through SplashDelayThread, which the
 * update sheet's button also starts. A retry from the no-connection sheet goes back into
 * checkVersion, which shows the progress row again and builds a fresh body.
 */
package com.melrotia.EwireMerchant.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;

import app.activity.listeners.SplashDelayThread;
import app.activity.listeners.SplashVersionCheckCallback;
import app.api.ApiUrls;
import network.RequestSender;
import ui.RetryListener;
import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.common.BasicActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. It posts the app's version to the version-check URL; SplashVersionCheckCallback
 * then opens Main or Login, or shows the update sheet, the server's message or the retry sheet.
 */
public class SplashActivity extends BasicActivity {

    /**
     * Shown by checkVersion; the callback and the delay thread reach them through the accessors
     * below.
     */
    public ProgressBar pbSplashStatus;
    public TextView tvSplashStatus;
    /**
     * Rebuilt on every check; null when the version could not be read or stored.
     */
    public JSONObject requestJson;
    public String requestTag = "json_version_check";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        pbSplashStatus = (ProgressBar) findViewById(R.id.pbSplashStatus);
        tvSplashStatus = (TextView) findViewById(R.id.tvSplashStatus);

        // The check starts as soon as the views are bound; onRetry is the only other way into it.
        checkVersion();
    }

    /**
     * Shows the status progress and text, then posts {"version": versionName}. A failed body
     * build sends nothing.
     */
    public void checkVersion() {
        pbSplashStatus.setVisibility(View.VISIBLE);
        tvSplashStatus.setVisibility(View.VISIBLE);
        tvSplashStatus.setText(getString(R.string.checking_version));

        requestJson = new JSONObject();
        try {
            // Flag 0 asks for no extra package data, since only versionName is used.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName is the version string from the manifest, not versionCode.
            requestJson.put("version", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            requestJson = null;
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }

        if (requestJson != null) {
            Log.i("VERSION_CHECK_URL", ApiUrls.VERSION_CHECK_URL);
            // A new callback bound to this activity is made for every check.
            RequestSender.sendRequest(this, requestTag, Request.Method.POST, ApiUrls.VERSION_CHECK_URL, requestJson, new SplashVersionCheckCallback(this));
        }
    }

    /**
     * Update-available sheet that cannot be cancelled. Its single button continues to Main or
     * Login through SplashDelayThread, as after V00.
     */
    public void showUpdateSheet() {
        try {
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
            // Inflated with a null parent because setContentView gives the sheet its own
            // container.
            final View sheetView = getLayoutInflater().inflate(R.layout.common_bottom_sheet_confirmation_layout, null);

            mBottomSheetDialog.setContentView(sheetView);

            TextView title = (TextView) sheetView.findViewById(R.id.title);
            TextView cancel = (TextView) sheetView.findViewById(R.id.cancel_bt);
            TextView ok = (TextView) sheetView.findViewById(R.id.yes_bt);
            ImageView close = (ImageView) sheetView.findViewById(R.id.close_bt);

            // The shared confirmation layout is cut down to one button, so the user can only
            // continue.
            cancel.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            ok.setText(getString(R.string.continue_text));
            title.setText(getString(R.string.update_available_msg));

            ok.setOnClickListener(view -> {
                mBottomSheetDialog.dismiss();
                new SplashDelayThread(SplashActivity.this, 0).start();
            });

            // With cancelable set to false, neither back nor a tap outside closes the sheet, so
            // the button is the only way forward.
            mBottomSheetDialog.setCancelable(false);
            mBottomSheetDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Retrying repeats the version check (BasicActivity's default would log out).
    @Override
    public void onRetry(int requestCode) {
        checkVersion();
    }

    // Accessors used by SplashVersionCheckCallback and SplashDelayThread.
    public static ProgressBar getPbSplashStatus(SplashActivity instance) {
        return instance.pbSplashStatus;
    }

    public static TextView getTvSplashStatus(SplashActivity instance) {
        return instance.tvSplashStatus;
    }

    /**
     * A session id is stored, so the flow goes to Main rather than Login.
     */
    public static boolean isLoggedIn(SplashActivity instance) {
        return !TextUtils.isEmpty(SessionUtil.getSessionId(instance));
    }

    public static void showUpdateDialog(SplashActivity instance) {
        // Forwards to showUpdateSheet, so the sheet is built on the activity instance passed in.
        instance.showUpdateSheet();
    }

    // F00: the server's message.
    public static void showFailureMessage(SplashActivity instance, String message) {
        instance.showMessageDialog(message);
    }

    // Any other code: the server's message.
    public static void showUnknownCodeMessage(SplashActivity instance, String message) {
        instance.showMessageDialog(message);
    }

    // No connection: the retry sheet, whose retry calls onRetry.
    public static void showRetrySheet(SplashActivity instance, RetryListener retryListener, int requestCode) {
        instance.showRetryDialog(retryListener, requestCode);
    }
}
