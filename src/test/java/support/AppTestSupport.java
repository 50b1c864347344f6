/*
 * Shared helpers for the Robolectric tests. server() gives each test a running MerchantServer in
 * seed state and clears process-wide state left by the previous test. waitFor() pumps the main
 * looper until an answer from Volley's threads has arrived, setOnline() toggles the shadowed
 * network, and toastText() reads the app's custom toast view. logIn(), withdraw() and post() reach
 * the server over HttpURLConnection with the same hash header the app sends, and logIn() also
 * stores the session so screens start logged in. server() must be called first in each test, since
 * the network and application bookkeeping depend on the state it resets.
 */
package support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;
import android.widget.Toast;

import com.MadMoveGlobal.EwireMerchant.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.api.ApiUrls;
import app.util.HashUtils;
import com.melrotia.EwireMerchant.activity.EwireMerchantApplication;
import merchantserver.MerchantServer;
import util.CryptoUtils;
import util.SessionUtil;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server, waiting for Volley's answers, and the device's state. */
public final class AppTestSupport {

    /**
     * The seeded merchant: logIn(MERCHANT, PASSWORD) succeeds against the server's seed state.
     */
    public static final String MERCHANT = "9876543210";
    public static final String PASSWORD = "merchant@2024";

    /**
     * The device's original network, captured on the first setOnline of a test so going offline
     * can be undone; server() clears it because each test is a new device.
     */
    private static NetworkInfo network;
    /**
     * The previous test's application, kept so its request queue can be shut down when the next
     * test begins.
     */
    private static EwireMerchantApplication lastApplication;

    private AppTestSupport() {
    }

    /**
     * The stand-in server, running, with its seed state. Each test is a fresh device, so the
     * process-wide LocalBroadcastManager, with the receivers of earlier tests' screens, goes too,
     * and so does the earlier test's Volley queue, whose late answers would reach this test's looper.
     */
    public static MerchantServer server() {
        network = null;
        // The always-true filter cancels every pending request before stop() ends the queue's
        // threads; on the first call there is no earlier application, so nothing is stopped.
        if (lastApplication != null && lastApplication.requestQueue != null) {
            lastApplication.requestQueue.cancelAll(request -> true);
            lastApplication.requestQueue.stop();
        }
        // Remembered now so the next call to server() can shut this application's queue down.
        lastApplication = EwireMerchantApplication.getInstance();
        // With the static instance null, the next getInstance builds a new manager holding no
        // receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MerchantServer server = MerchantServer.start();
        // reset() restores seed state, so registrations and withdrawals of earlier tests do not
        // carry over.
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds: Volley answers from its own threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Limit of 15 seconds; each pass idles the looper, tests the condition, then sleeps 20 ms
        // so background threads can post their answers.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // A timeout fails the test as an assertion instead of hanging the run.
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption is turned into a test failure as well.
                throw new AssertionError(e);
            }
        }
    }

    /** The device loses its network, or gets it back. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read only once per test, while still online: once set to null, later reads would return
        // null and the original could not be restored.
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        // A null active network is how the device appears offline.
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** The text of the latest toast (ToastUtil's custom view), or null when none was shown. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The message is read from the tvToastMessage view inside the toast's custom view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToastMessage)).getText().toString();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the merchant in on the server and stores the session and login name, as LoginFragment does. */
    public static String logIn(String mobile, String password) throws Exception {
        // The password is encoded with CryptoUtils before sending, and the address is fixed to
        // loopback.
        JSONObject reply = post("login", new JSONObject().put("username", mobile)
                .put("password", CryptoUtils.encodePassword(password)).put("ipAddress", "127.0.0.1"));
        String sessionId = reply.getJSONObject("details").getString("sessionId");
        // Stored through SessionUtil so screens built afterwards find a session, e.g. the splash
        // then opens MainActivity.
        SessionUtil.saveSessionId(context(), sessionId);
        SessionUtil.saveMobileNumber(context(), mobile);
        return sessionId;
    }

    /** Withdraws the amount on the stand-in server directly, as a second device would: one debit row in the ledger. */
    public static void withdraw(String session, String amount) throws Exception {
        // Only the session and amount vary; the account, code, holder and bank fields are fixed.
        post("withdraw", new JSONObject().put("sessionId", session).put("amount", amount).put("accountNumber", "12345678")
                .put("ifscCode", "SBIN0000001").put("accountHolderName", "Asha").put("bankName", "State Bank of India"));
    }

    /** Posts a request to the stand-in server directly, as a second device would, its body signed. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        // The path is appended to ApiUrls.BASE_URL, so these posts reach the same server as the
        // app's own requests.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.BASE_URL + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The hash is computed over body.toString(), the same string written below, so header and
        // bytes sent match.
        connection.setRequestProperty("hash", HashUtils.getHash(body.toString()));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an error status getInputStream throws an IOException, so a refused request fails the
        // caller instead of returning its JSON.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
