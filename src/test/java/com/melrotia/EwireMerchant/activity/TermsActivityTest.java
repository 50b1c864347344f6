/*
 * Tests the terms screen, opened through the registration screen's terms button, by playing the
 * WebView's callbacks by hand. Robolectric's WebView records the URL it is given but loads
 * nothing, so the test calls the captured WebViewClient and WebChromeClient as a real load would.
 * While loading, the page stays hidden behind the progress bar; once finished the page shows, and
 * a failure of the main frame alone brings up the error layout with the error's description. setUp
 * builds the screen and captures the view and its clients, and assertShown checks the three
 * visibilities together.
 */
package com.melrotia.EwireMerchant.activity;

import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.MadMoveGlobal.EwireMerchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import support.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

    private TermsActivity terms;
    private WebView page;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void setUp() {
        AppTestSupport.server();
        // The terms screen is reached the way a user reaches it, through the intent the terms
        // button starts.
        RegisterBankActivity register = Robolectric.buildActivity(RegisterBankActivity.class).setup().get();
        register.btnTerms.performClick();
        terms = Robolectric.buildActivity(TermsActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        page = terms.findViewById(R.id.wvTerms);
        // The clients the screen installed; calling them directly plays the WebView's part.
        client = shadowOf(page).getWebViewClient();
        chrome = shadowOf(page).getWebChromeClient();
    }

    /**
     * Arguments are View visibility constants for the page, the progress bar and the error layout,
     * in that order.
     */
    private void assertShown(int webView, int progress, int error) {
        assertEquals(webView, page.getVisibility());
        assertEquals(progress, terms.pbTerms.getVisibility());
        assertEquals(error, terms.llTermsError.getVisibility());
    }

    /** The WebView's report that a load failed: the page itself (main frame) or a resource on it. */
    private void failLoad(String url, boolean mainFrame) {
        // Only getUrl and isForMainFrame carry meaning; the screen's choice between a page failure
        // and a resource failure rests on isForMainFrame.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        client.onReceivedError(page, request, new WebResourceError() {
            // The description returned here is what the error layout must show word for word.
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
    }

    @Test
    public void loadsStandInTermsPageBehindProgressBar() throws Exception {
        // The loaded URL is fetched over HTTP to confirm the server answers 200 with an HTML page
        // holding the terms heading.
        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>Terms and Conditions</h2>"));
        }

        client.onPageStarted(page, url, null);
        chrome.onProgressChanged(page, 40);
        // Partway through the load: page hidden, progress shown, no error.
        assertShown(View.GONE, View.VISIBLE, View.GONE);
        // An image on the page fails to load; the page itself stays.
        failLoad(url.replace("terms", "logo.png"), false);
        // A failed resource leaves the load on its normal path, so finishing shows the page and no
        // error.
        chrome.onProgressChanged(page, 100);
        client.onPageFinished(page, url);
        assertShown(View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void loadErrorShowsErrorLayoutWithItsText() {
        String url = shadowOf(page).getLastLoadedUrl();
        client.onPageStarted(page, url, null);
        chrome.onProgressChanged(page, 10);
        // A main-frame failure after loading began; even after progress reaches 100 and the page
        // finishes, the error layout stays and the progress bar is gone.
        failLoad(url, true);
        chrome.onProgressChanged(page, 100);
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, terms.llTermsError.getVisibility());
        assertEquals(View.GONE, terms.pbTerms.getVisibility());
        assertEquals("net::ERR_CONNECTION_REFUSED", terms.tvTermsError.getText().toString());
    }
}
