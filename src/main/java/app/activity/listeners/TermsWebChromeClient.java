/*
 * Progress hook for the terms page. While loading is below 100 the WebView is hidden and the
 * activity's progress bar shown; at 100 the page is shown and the bar hidden.
 */
package app.activity.listeners;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melrotia.EwireMerchant.activity.TermsActivity;

public class TermsWebChromeClient extends WebChromeClient {
    private final TermsActivity activity;

    public TermsWebChromeClient(TermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Every progress event sets both views, so a later load reporting, say, 10 hides the page
        // again.
        if (newProgress == 100) {
            TermsActivity.getWebView(activity).setVisibility(View.VISIBLE);
            TermsActivity.getProgressBar(activity).setVisibility(View.GONE);
        } else {
            TermsActivity.getWebView(activity).setVisibility(View.GONE);
            TermsActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
        }
    }
}
