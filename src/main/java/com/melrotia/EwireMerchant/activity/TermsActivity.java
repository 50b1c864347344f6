/*
 * Hosts the terms page. onCreate binds the WebView, progress bar and error views, hides the error
 * layout and hands the WebView to TermsWebViewClient and TermsWebChromeClient before loading
 * termsUrl. Those clients drive the progress and error views through the static accessors at the
 * end.
 */
package com.melrotia.EwireMerchant.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.activity.listeners.TermsWebChromeClient;
import app.activity.listeners.TermsWebViewClient;
import app.api.ApiUrls;

import com.MadMoveGlobal.EwireMerchant.R;

/**
 * Shows the terms page in a WebView. The progress bar covers it while loading, and a load error
 * shows the error layout with the error text.
 */
public class TermsActivity extends AppCompatActivity {

    public WebView wvTerms;
    public ProgressBar pbTerms;
    public LinearLayout llTermsError;
    public TextView tvTermsError;
    /**
     * Taken from ApiUrls when the activity is created; getTermsUrl hands it to the clients.
     */
    public String termsUrl = ApiUrls.TERMS_URL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton ivBackBtn = (ImageButton) findViewById(R.id.ivBackBtn);
        setSupportActionBar(toolbar);
        ivBackBtn.setVisibility(View.VISIBLE);
        // Back just closes this activity through the normal back handling.
        ivBackBtn.setOnClickListener(view -> onBackPressed());

        wvTerms = (WebView) findViewById(R.id.wvTerms);
        pbTerms = (ProgressBar) findViewById(R.id.pbTerms);
        llTermsError = (LinearLayout) findViewById(R.id.llTermsError);
        tvTermsError = (TextView) findViewById(R.id.tvTermsError);
        // Hidden at the start, so only a load error makes it visible.
        llTermsError.setVisibility(View.GONE);

        // Both clients are set before loadUrl so that the first load's progress and errors reach
        // them.
        wvTerms.setWebViewClient(new TermsWebViewClient(this));
        wvTerms.setWebChromeClient(new TermsWebChromeClient(this));
        wvTerms.loadUrl(termsUrl);
    }

    // Accessors used by TermsWebViewClient and TermsWebChromeClient.
    public static WebView getWebView(TermsActivity instance) {
        return instance.wvTerms;
    }

    public static ProgressBar getProgressBar(TermsActivity instance) {
        return instance.pbTerms;
    }

    public static LinearLayout getErrorLayout(TermsActivity instance) {
        return instance.llTermsError;
    }

    public static TextView getTvError(TermsActivity instance) {
        return instance.tvTermsError;
    }

    public static String getTermsUrl(TermsActivity instance) {
        return instance.termsUrl;
    }
}
