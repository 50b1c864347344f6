/*
 * Robolectric tests of the payment request fragment reached from the home drawer's bio payment
 * item. Before each test, the merchant logs in directly against the server and MainActivity is
 * built and navigated to the fragment. request() fills the mobile number and amount and presses
 * the button. The tests check the started verification screen, the amount field error, and the
 * expired-session dialog whose Ok leads back to login. tearDown destroys the activity so that
 * nothing it registered carries over into the next test.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.activity.MainActivity;
import com.melrotia.EwireMerchant.activity.VerifyOfflineActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import merchantserver.MerchantServer;
import support.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflinePaymentFragment2Test {

    /**
     * The customer the OTP is sent to, which is read back with MerchantServer.lastOtp.
     */
    private static final String CUSTOMER = "9000000002";
    private String session;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // The returned session id is kept so the expiry test can log it out on the server.
        session = AppTestSupport.logIn(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The drawer's bio payment item: the fragment replaces the home screen 300 ms later.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_bio_payment, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Its "setting-change" receiver would otherwise outlive the test (LocalBroadcastManager is a singleton). */
    @After
    public void tearDown() {
        controller.destroy();
    }

    private void request(String mobile, String amount) {
        // Once the drawer transaction has run, the fragment sits in container_body. If it were
        // missing, the assertion would fail here instead of with a null view.
        OfflinePaymentFragment2 fragment = (OfflinePaymentFragment2) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertNotNull(fragment);
        ((EditText) fragment.getView().findViewById(R.id.etOfflineMobileNo)).setText(mobile);
        ((EditText) fragment.getView().findViewById(R.id.etOfflineAmount)).setText(amount);
        fragment.getView().findViewById(R.id.btnOfflineRequest).performClick();
    }

    @Test
    public void drawerPaymentSendsOtpAndOpensVerification() {
        request(CUSTOMER, "75");
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent verify = shadowOf(main).getNextStartedActivity();
        assertEquals(VerifyOfflineActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(CUSTOMER, verify.getStringExtra("Mobile"));
        // The amount is passed on as a long extra, so "75" arrives as 75L.
        assertEquals(75L, verify.getLongExtra("Amount", 0));
        // The server holds an OTP for the customer, which proves the request went out before the
        // verification screen opened.
        assertNotNull(MerchantServer.lastOtp(CUSTOMER));
    }

    @Test
    public void tooLongAmountShowsTheFieldError() {
        // Twenty nines exceed Long.MAX_VALUE (9223372036854775807, which has 19 digits). The field
        // shows "Enter Amount" instead of a request being sent.
        request(CUSTOMER, "99999999999999999999");
        assertEquals("Enter Amount", String.valueOf(((TextInputLayout) main.findViewById(R.id.ilOfflineAmount)).getError()));
        // No OTP was issued for the customer, so nothing reached the server.
        assertNull(MerchantServer.lastOtp(CUSTOMER));
    }

    @Test
    public void expiredSessionDialogOkLogsOut() throws Exception {
        // Logging out on the server leaves the app holding a stale session id, so the next request
        // is refused.
        AppTestSupport.post("logout", new JSONObject().put("sessionId", session));
        request(CUSTOMER, "75");
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
