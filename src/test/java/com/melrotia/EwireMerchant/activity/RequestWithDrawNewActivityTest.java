/*
 * Exercises the withdrawal request screen reached from the home screen of a logged-in merchant,
 * and checks its effects on the server through direct signed posts. setUp resets the server,
 * empties the application's cached bank list and logs the seeded merchant in, storing the session
 * the screens read. open() builds MainActivity, waits for its balance and follows either the
 * withdraw link or a menu entry into the screen. pickerWithBanks() opens the bank picker and waits
 * for its list, and fill() sets every field. The tests cover a debit reaching ledger and home
 * balance, picker filtering and caching, local and server refusals, and network and session
 * failures.
 */
package com.melrotia.EwireMerchant.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import app.account.BankListDialogFragment;
import support.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestWithDrawNewActivityTest {

    /**
     * The session from setUp, used by direct posts that read balance and transactions or log out.
     */
    private String sessionId;
    /**
     * Kept so the home screen can be paused and resumed, and its balance read, after the
     * withdrawal screen closes.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // The list is static on the application class; clearing it makes the first picker of each
        // test fetch it, which the caching test relies on while still online.
        EwireMerchantApplication.bankList = null;
        sessionId = AppTestSupport.logIn(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
    }

    private String serverBalance() throws Exception {
        // The balance as the server reports it, read before and after an action for comparison.
        return AppTestSupport.post("userDetails", new JSONObject().put("sessionId", sessionId))
                .getJSONObject("details").getString("balance");
    }

    private TextView homeBalance() {
        return home.get().findViewById(R.id.tvMainMerchantBalance);
    }

    /** The home screen, once it shows the balance, then its request withdraw link or menu item 3. */
    private RequestWithDrawNewActivity open(boolean viaMenu) {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen loads its balance asynchronously; a non-empty text shows that load has
        // answered before anything is clicked.
        AppTestSupport.waitFor(() -> homeBalance().length() > 0);
        RecyclerView menu = home.get().findViewById(R.id.rvHome);
        (viaMenu ? menu.findViewHolderForAdapterPosition(2).itemView : home.get().findViewById(R.id.tvRequestWithdraw)).performClick();
        return Robolectric.buildActivity(RequestWithDrawNewActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
    }

    private static void type(RequestWithDrawNewActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(RequestWithDrawNewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private BankListDialogFragment pickerWithBanks(RequestWithDrawNewActivity a) {
        // Clicking the bank name field opens the picker as a fragment under a.bankListTag; its
        // list fills asynchronously, so both the fragment and a non-empty adapter are awaited.
        a.findViewById(R.id.etRequestBankName).performClick();
        AppTestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(a.bankListTag) != null);
        BankListDialogFragment picker = (BankListDialogFragment) a.getSupportFragmentManager().findFragmentByTag(a.bankListTag);
        AppTestSupport.waitFor(() -> picker.recyclerView.getAdapter().getItemCount() > 0);
        return picker;
    }

    /**
     * Fills every field the submit checks; the typed bank name is replaced when a picker row is
     * chosen.
     */
    private static void fill(RequestWithDrawNewActivity a, String amount) {
        type(a, R.id.etRequestAmount, amount);
        type(a, R.id.etRequestAccNo, "123456789012");
        type(a, R.id.etRequestIFSC, "HDFC0001234");
        type(a, R.id.etRequestAccHolderName, "Asha Rao");
        type(a, R.id.etRequestBankName, "HDFC Bank");
        type(a, R.id.etCity, "Pune");
    }

    @Test
    public void withdrawalDebitsServerClearsFieldsAndHomeShowsNewBalance() throws Exception {
        String before = serverBalance();
        RequestWithDrawNewActivity a = open(false);
        // The screen shows the server's balance string through R.string.withdraw_balance.
        assertEquals(a.getString(R.string.withdraw_balance, before), text(a, R.id.tvRequestBalance));

        fill(a, "1000");
        // Row 0 of the unfiltered list replaces the typed bank name.
        pickerWithBanks(a).recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("State Bank of India", text(a, R.id.etRequestBankName));

        a.findViewById(R.id.btnRequestSubmit).performClick();
        // Success shows a dialog whose title holds the amount with two decimals, and empties the
        // form.
        AppTestSupport.waitFor(() -> !a.progressDialog.isShowing());
        assertEquals("Your withdrawal request of Rs 1000.00 has been accepted",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertEquals("", text(a, R.id.etRequestAmount));
        assertEquals("", text(a, R.id.etCity));
        // The server's earlier value minus 1000, printed with two decimals in Locale.US, e.g.
        // 5000.00 gives 4000.00.
        String after = String.format(Locale.US, "%.2f", Double.parseDouble(before) - 1000);
        assertEquals(after, serverBalance());
        // The newest ledger entry comes first and shows only the last four digits of the account,
        // 123456789012 giving XX9012.
        assertEquals("Withdrawal to State Bank of India a/c XX9012", AppTestSupport.post("transactions",
                new JSONObject().put("sessionId", sessionId)).getJSONArray("details").getJSONObject(0).getString("description"));

        a.findViewById(R.id.ivBackBtn).performClick();
        assertTrue(a.isFinishing());
        // Pausing and resuming the home screen makes it show the debited balance, awaited because
        // it arrives asynchronously.
        home.pause().resume();
        AppTestSupport.waitFor(() -> homeBalance().getText().toString().equals(after));
    }

    @Test
    public void pickerFiltersAsTypedPicksAndClosesAndIsCached() {
        RequestWithDrawNewActivity a = open(true);
        BankListDialogFragment picker = pickerWithBanks(a);
        // The full list holds 12 banks; the upper-case query leaves 3, and the mixed-case name
        // picked shows matching ignores case.
        assertEquals(12, picker.recyclerView.getAdapter().getItemCount());
        picker.searchEditText.setText("BANK OF");
        AppTestSupport.waitFor(() -> picker.recyclerView.getAdapter().getItemCount() == 3);
        picker.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppTestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(a.bankListTag) == null);
        assertEquals("Bank of Baroda", text(a, R.id.etRequestBankName));

        // Offline, the reopened picker still lists all 12, so the first fetch was kept and reused;
        // close_bt dismisses it.
        AppTestSupport.setOnline(false);
        BankListDialogFragment again = pickerWithBanks(a);
        assertEquals(12, again.recyclerView.getAdapter().getItemCount());
        again.getView().findViewById(R.id.close_bt).performClick();
        AppTestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(a.bankListTag) == null);
    }

    @Test
    public void emptyFieldShowsErrorAndAmountAboveBalanceShowsServerMessage() throws Exception {
        RequestWithDrawNewActivity a = open(false);
        // The amount is above the balance, but the blank IFSC, a lone space, is caught on the
        // device first: its error shows and no progress dialog opens, so nothing was sent.
        fill(a, "999999");
        type(a, R.id.etRequestIFSC, " ");
        a.findViewById(R.id.btnRequestSubmit).performClick();
        assertEquals(a.getString(R.string.withdraw_enter_ifsc), a.ilRequestIFSC.getError().toString());
        assertFalse(a.progressDialog.isShowing());

        String before = serverBalance();
        type(a, R.id.etRequestIFSC, "HDFC0001234");
        // Valid on the device now, the request reaches the server, which refuses it; the amount
        // stays in its field and the balance is unchanged.
        a.findViewById(R.id.btnRequestSubmit).performClick();
        AppTestSupport.waitFor(() -> !a.progressDialog.isShowing());
        assertEquals("Insufficient balance", AppTestSupport.toastText());
        assertEquals("999999", text(a, R.id.etRequestAmount));
        assertEquals(before, serverBalance());
    }

    @Test
    public void expiredSessionShowsLoginSheetAndNoConnectionShowsRetrySheet() throws Exception {
        RequestWithDrawNewActivity a = open(false);
        fill(a, "10");
        AppTestSupport.setOnline(false);
        // With no network the submit shows the retry sheet instead of sending.
        a.findViewById(R.id.btnRequestSubmit).performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.msg_no_internet), ((TextView) retry.findViewById(R.id.title)).getText().toString());

        // The session is ended on the server while the device is offline, so the retried submit
        // carries a session the server no longer accepts.
        AppTestSupport.post("logout", new JSONObject().put("sessionId", sessionId));
        AppTestSupport.setOnline(true);
        retry.findViewById(R.id.yes_bt).performClick();
        // Waits for a sheet other than the retry one and for the progress dialog to close.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != retry && !a.progressDialog.isShowing());
        assertEquals(a.getString(R.string.invalid_session_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }
}
