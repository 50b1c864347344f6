/*
 * Robolectric tests of the offline payment flow: OfflinePaymentActivity takes a customer number
 * and amount and asks the server for an OTP, and when that succeeds it starts
 * VerifyOfflineActivity, which sends the OTP to complete the payment. Tests read the code the
 * local MerchantServer last issued for the customer, then check toasts, field errors, info dialogs
 * and the server's balance and transaction list. A receiver on the "setting-change" local
 * broadcast collects each "updates" extra, so tests can assert a "1" after payment or a "2" after
 * choosing to log out. Every activity opened through start() is kept and destroyed in tearDown.
 */
package com.melrotia.EwireMerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import merchantserver.MerchantServer;
import support.AppTestSupport;
import util.SessionUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflinePaymentActivityTest {

    /**
     * Customer number used both for typing and for looking up the issued OTP with
     * MerchantServer.lastOtp.
     */
    private static final String CUSTOMER = "9000000001";
    /**
     * "updates" extras in arrival order; empty means no broadcast was sent.
     */
    private final List<String> updates = new ArrayList<>();
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updates.add(intent.getStringExtra("updates"));
        }
    };

    @Before
    public void setUp() {
        AppTestSupport.server();
        LocalBroadcastManager.getInstance(AppTestSupport.context()).registerReceiver(receiver, new IntentFilter("setting-change"));
    }

    /** LocalBroadcastManager outlives the test: no receiver of this one may hear the next one's broadcasts. */
    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(AppTestSupport.context()).unregisterReceiver(receiver);
        // Destroying every started activity keeps their own receivers and dialogs out of the next
        // test.
        started.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent gives the activity a default intent, as when it is opened from the menu.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Types the number and amount on the menu's offline payment screen and taps "Request OTP". */
    private OfflinePaymentActivity request(String mobile, String amount) {
        OfflinePaymentActivity offline = start(OfflinePaymentActivity.class, null);
        ((EditText) offline.findViewById(R.id.etOfflineMobileNo)).setText(mobile);
        ((EditText) offline.findViewById(R.id.etOfflineAmount)).setText(amount);
        offline.findViewById(R.id.btnOfflineRequest).performClick();
        return offline;
    }

    /** Requests the OTP and opens the verification screen the app starts on S00. */
    private VerifyOfflineActivity verifyScreen(String mobile, String amount) {
        OfflinePaymentActivity offline = request(mobile, amount);
        // peekNextStartedActivity leaves the intent in the queue, so the following
        // getNextStartedActivity can still hand it to start().
        AppTestSupport.waitFor(() -> shadowOf(offline).peekNextStartedActivity() != null);
        return start(VerifyOfflineActivity.class, shadowOf(offline).getNextStartedActivity());
    }

    private static void verify(VerifyOfflineActivity verify, String otp) {
        ((EditText) verify.findViewById(R.id.etVerifyOfflineOTP)).setText(otp);
        verify.findViewById(R.id.btnVerifyOffline).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    private static CharSequence error(Activity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    @Test
    public void paymentIsRequestedVerifiedAndRecorded() throws Exception {
        String session = AppTestSupport.logIn(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
        JSONObject body = new JSONObject().put("sessionId", session);
        // Balance before the payment, compared with the balance afterwards.
        double before = AppTestSupport.post("userDetails", body).getJSONObject("details").getDouble("balance");

        // The home screen's menu: its sixth item opens the offline payment screen.
        MainActivity main = start(MainActivity.class, null);
        RecyclerView menu = main.findViewById(R.id.rvHome);
        // Scrolling binds the sixth row, and the wait covers the layout that creates its view
        // holder.
        menu.scrollToPosition(5);
        AppTestSupport.waitFor(() -> menu.findViewHolderForAdapterPosition(5) != null);
        menu.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Only the menu's target is checked; the payment itself runs on a fresh screen opened by
        // verifyScreen().
        assertEquals(OfflinePaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        VerifyOfflineActivity verify = verifyScreen(CUSTOMER, "250");
        assertEquals("Mobile number: " + CUSTOMER, text(verify, R.id.tvVerifyOfflineMobile));
        assertEquals("Amount: 250", text(verify, R.id.tvVerifyOfflineAmount));

        // The OTP the server issued for this customer, so this verification is expected to
        // succeed.
        verify(verify, MerchantServer.lastOtp(CUSTOMER));
        AppTestSupport.waitFor(verify::isFinishing);
        assertEquals("Payment of Rs 250.00 received", AppTestSupport.toastText());
        // Exactly one "1" broadcast after a successful payment.
        assertEquals(List.of("1"), updates);

        // For a starting balance of 48250 the server must now report 48500; the 0.001 tolerance
        // absorbs double rounding.
        assertEquals(before + 250, AppTestSupport.post("userDetails", body).getJSONObject("details").getDouble("balance"), 0.001);
        // put adds "page" 0 to the same body object, and the test expects the offline payment as
        // the first row of that page.
        JSONObject row = AppTestSupport.post("transactions", body.put("page", 0)).getJSONArray("details").getJSONObject(0);
        assertEquals("Offline payment received", row.getString("description"));
        assertEquals(250, row.getDouble("amount"), 0.001);
    }

    @Test
    public void fieldRulesShowTheirErrorsAndSendNothing() throws Exception {
        AppTestSupport.logIn(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
        // Each case is mobile, amount and expected error: an empty or five-digit number breaks the
        // 10-digit rule, and an empty, zero or 20-digit amount breaks the amount rule.
        String[][] cases = {{"", "250", "Enter 10 digit no"}, {"98765", "250", "Enter 10 digit no"},
                {CUSTOMER, "", "Enter Amount"}, {CUSTOMER, "0", "Enter Amount"}, {CUSTOMER, "99999999999999999999", "Enter Amount"}};
        for (String[] c : cases) {
            OfflinePaymentActivity offline = request(c[0], c[1]);
            // The error text decides which input layout should carry it.
            int layout = c[2].startsWith("Enter 10") ? R.id.ilOfflineMobileNo : R.id.ilOfflineAmount;
            assertEquals(c[2], String.valueOf(error(offline, layout)));
            // A hidden progress dialog means no request was sent for this case.
            assertFalse(OfflinePaymentActivity.getProgressDialog(offline).isShowing());
        }
        // No case reached the server, so no OTP exists for the customer.
        assertNull(MerchantServer.lastOtp(CUSTOMER));

        VerifyOfflineActivity verify = start(VerifyOfflineActivity.class, new Intent()
                .putExtra("Mobile", CUSTOMER).putExtra("Amount", 250L));
        // A single space counts as no OTP entered.
        verify(verify, " ");
        assertEquals(verify.getString(R.string.verify_offline_enter_otp), String.valueOf(error(verify, R.id.ilVerifyOfflineOTP)));
        assertFalse(VerifyOfflineActivity.getProgressDialog(verify).isShowing());
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndRecordsNothing() throws Exception {
        String session = AppTestSupport.logIn(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
        VerifyOfflineActivity verify = verifyScreen(CUSTOMER, "250");
        String otp = MerchantServer.lastOtp(CUSTOMER);
        // Picks a code that surely differs from the one issued.
        verify(verify, otp.equals("000000") ? "111111" : "000000");
        AppTestSupport.waitFor(() -> AppTestSupport.toastText() != null);
        assertEquals("Invalid OTP", AppTestSupport.toastText());
        assertFalse(verify.isFinishing());
        assertTrue(updates.isEmpty());
        JSONObject row = AppTestSupport.post("transactions", new JSONObject().put("sessionId", session).put("page", 0))
                .getJSONArray("details").getJSONObject(0);
        // The latest transaction is not an offline payment, so nothing was recorded.
        assertFalse(row.getString("description").startsWith("Offline"));
    }

    /** The next info dialog after the one given, once the server's F03 has arrived. */
    private static AlertDialog nextInfoDialog(Dialog previous) {
        // The latest dialog must be a new AlertDialog; passing null accepts the first one that
        // appears.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void expiredSessionShowsInfoDialogWhoseOkLogsOut() {
        // The server does not know this session id, so it rejects the request.
        SessionUtil.saveSessionId(AppTestSupport.context(), "expired");
        OfflinePaymentActivity offline = request(CUSTOMER, "250");
        AlertDialog dialog = nextInfoDialog(null);
        assertEquals(offline.getString(R.string.dialog_title), ((TextView) dialog.findViewById(R.id.cadTiltle)).getText().toString());
        // The negative button only dismisses, and sends no broadcast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> !dialog.isShowing());
        assertTrue(updates.isEmpty());
        offline.findViewById(R.id.btnOfflineRequest).performClick();
        // On the second attempt the positive button sends the "2" update.
        nextInfoDialog(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> !updates.isEmpty());
        assertEquals(List.of("2"), updates);

        // On the verification screen (a BasicActivity) the "2" logs out and opens the login screen.
        VerifyOfflineActivity verify = start(VerifyOfflineActivity.class, new Intent()
                .putExtra("Mobile", CUSTOMER).putExtra("Amount", 250L));
        // The dialog shown before verifying, so the wait below only accepts a newer one.
        Dialog previous = ShadowDialog.getLatestDialog();
        verify(verify, "123456");
        nextInfoDialog(previous).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // Logging out from the verification screen also clears the stored session.
        assertNull(SessionUtil.getSessionId(AppTestSupport.context()));
    }

    @Test
    public void unreachableServerShowsErrorMessagesText() {
        // Starting and then stopping the server leaves nothing listening, so the request fails to
        // connect.
        MerchantServer.start().stop();
        OfflinePaymentActivity offline = request(CUSTOMER, "250");
        AppTestSupport.waitFor(() -> AppTestSupport.toastText() != null);
        assertEquals(offline.getString(R.string.msg_no_internet), AppTestSupport.toastText());
        // The failure path must hide the progress dialog as well as showing the toast.
        assertFalse(OfflinePaymentActivity.getProgressDialog(offline).isShowing());
    }
}
