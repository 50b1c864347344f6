/*
 * Hosts the login and forgot-password fragments in one container and answers their callbacks.
 * LoginFragment goes in first, and onOtpSent swaps in ForgotPasswordFragment with a back-stack
 * entry. The two resume callbacks show or hide the toolbar back button to match the fragment on
 * screen.
 */
package com.melrotia.EwireMerchant.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import app.account.ForgotPasswordFragment;
import app.account.LoginFragment;

import com.MadMoveGlobal.EwireMerchant.R;

public class LoginActivity extends AppCompatActivity implements LoginFragment.LoginListener, ForgotPasswordFragment.ForgotPasswordListener {

    public ImageButton ivBackBtn;

    @Override
    public void onResumed() {
        // ivBackBtn is only assigned in onCreate, so these callbacks need onCreate to have run
        // first.
        ivBackBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFragmentResumed() {
        ivBackBtn.setVisibility(View.GONE);
    }

    @Override
    public void onOtpSent(String username) {
        // The given username is passed to the new forgot-password fragment. Adding it to the back
        // stack lets the back button return to the previous fragment.
        Fragment fragment = ForgotPasswordFragment.newInstance(username);
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, fragment)
                .commit();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBackBtn = (ImageButton) findViewById(R.id.ivBackBtn);

        setSupportActionBar(toolbar);

        // Hidden at start because the login fragment is the root screen, with no back-stack entry
        // to return to.
        ivBackBtn.setVisibility(View.GONE);
        ivBackBtn.setOnClickListener(view -> onBackPressed());

        // This replace has no back-stack entry and runs on every onCreate, including recreation,
        // so the container starts with a fresh login fragment each time.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new LoginFragment())
                .commit();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
