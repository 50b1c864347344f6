package app.activity.listeners;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrotia.EwireMerchant.activity.TermsActivity;

public class TermsWebViewClient extends WebViewClient {
    private final TermsActivity activity;

    public TermsWebViewClient(TermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        TermsActivity.getWebView(activity).setVisibility(View.VISIBLE);
        TermsActivity.getProgressBar(activity).setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Loading an empty page replaces the WebView's built-in error page before the custom error
        // layout is shown.
        view.loadData("", "text/html", "UTF-8");
        TermsActivity.getProgressBar(activity).setVisibility(View.GONE);
        TermsActivity.getErrorLayout(activity).setVisibility(View.VISIBLE);
        TermsActivity.getTvError(activity).setText(description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.loadUrl(request.getUrl().toString());
        } else {
            view.loadUrl(TermsActivity.getTermsUrl(activity));
        }
        // Returning true means the WebView does not load the URL itself, since it was already
        // loaded above.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Performs the same blank-page and error-text steps as the overload it calls below, so
        // anything added there also runs for errors reported on API 23 and later. A failed image
        // or script on the page leaves the page shown.
        if (!request.isForMainFrame()) {
            return;
        }
        view.loadData("", "text/html", "UTF-8");
        TermsActivity.getProgressBar(activity).setVisibility(View.GONE);
        TermsActivity.getErrorLayout(activity).setVisibility(View.VISIBLE);
        TermsActivity.getTvError(activity).setText(error.getDescription());
        // Also pass the error on to the legacy overload
        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }
}
