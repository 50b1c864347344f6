/*
 * Robolectric tests of the four list screens for commission receipts and received amounts, run
 * against the merchant server. Two of the screens are fragments shown on the home screen and two
 * are separate activities. ledgerRefs reads the expected refs straight from the statement
 * endpoint. pagesOnAndRefreshes then drives a list through its first page, the later pages (one of
 * which fails and is retried) and a refresh, and compares the refs shown. The other tests cover a
 * merchant with no rows, a stopped server, a first page with no matching rows, and an expired
 * session. open and root let one loop treat a fragment and an activity alike.
 */
package app.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;
import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.activity.MainActivity;
import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;
import com.melrotia.EwireMerchant.custom.LoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import app.model.Transaction;
import app.transaction.adapter.ReceiptAdapter;
import merchantserver.MerchantServer;
import support.AppTestSupport;
import util.SessionUtil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppTestSupport.MERCHANT;
import static support.AppTestSupport.PASSWORD;

/** The commission receipts (ReceiptFragment, CommissionHistoryActivity) and received amounts (ReceivedAmountFragment, ReceivedAmountActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReceiptListsTest {

    /**
     * Kept so the empty-ledger test can stop the server between its two passes.
     */
    private MerchantServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /** Registers and verifies a new merchant through the server's sign-up endpoints, and logs in: an empty ledger. */
    public static String newMerchant() throws Exception {
        // The new merchant has no transactions, so every list screen shows its empty view.
        AppTestSupport.post("register", new JSONObject().put("mobileNo", "9000000001").put("firstName", "New")
                .put("password", "newshop1").put("emailAddress", "new@example.com"));
        // Verification uses the OTP the server issued at registration, which is read back with
        // lastOtp.
        AppTestSupport.post("verifyOtp", new JSONObject().put("mobileNumber", "9000000001")
                .put("key", MerchantServer.lastOtp("9000000001")));
        return AppTestSupport.logIn("9000000001", "newshop1");
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The refs of the seeded merchant's 60 ledger rows that hold the mark, newest first, from the statement endpoint. */
    private static List<String> ledgerRefs(String session, String mark) throws Exception {
        List<String> refs = new ArrayList<>();
        // Pages 0 to 5 are read in order, so the list keeps the statement's newest-first order
        // before it is filtered.
        for (int page = 0; page < 6; page++) {
            JSONArray rows = AppTestSupport.post("transactions", new JSONObject().put("sessionId", session).put("page", page)).getJSONArray("details");
            for (int i = 0; i < rows.length(); i++) {
                refs.add(rows.getJSONObject(i).getString("transactionRefNo"));
            }
        }
        // Filtering by substring keeps the order. "CC" marks commission rows and "D" marks
        // received rows.
        refs.removeIf(ref -> !ref.contains(mark));
        return refs;
    }

    private static List<String> refs(List<Transaction> rows) {
        return rows.stream().map(Transaction::getRefNo).collect(Collectors.toList());
    }

    /**
     * First page; then the user drags the list to its end as long as it loads more, the first time with the server
     * down; then refreshes: the rows are the ledger's marked rows, in order, none skipped.
     */
    private static void pagesOnAndRefreshes(LoadMoreListView list, Supplier<List<Transaction>> rows, List<String> ledger, Runnable refresh) throws Exception {
        // The list becomes visible only once the first page has loaded, so the first comparison
        // waits for it.
        AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(ledger.subList(0, 10), refs(rows.get()));
        // Starting a server and stopping it at once leaves no server running, so the first
        // load-more request fails.
        MerchantServer.start().stop();
        for (int i = 0; i < 5; i++) {
            // Touch scroll, jump to the last row, let layout run and then go idle: this is the
            // sequence the list treats as reaching its end and loading more.
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            list.setSelection(list.getCount() - 1);
            shadowOf(getMainLooper()).idle();
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Each turn waits for the loading flag to clear, so the next drag does not overlap a
            // request that is still running.
            AppTestSupport.waitFor(() -> !list.loading);
            if (i == 0) { // the server is back (its seed state, a new session): the failed page is asked for again
                // The restarted server begins from its seed state. A new login gives a session it
                // knows, and the next drag asks again for the page that failed.
                MerchantServer.start();
                AppTestSupport.logIn(MERCHANT, PASSWORD);
            }
        }
        // The whole marked ledger, in order, shows that the failed page was neither skipped nor
        // duplicated.
        assertEquals(ledger, refs(rows.get()));
        refresh.run();
        // After a refresh the list holds only the first page again: 10 rows.
        AppTestSupport.waitFor(() -> rows.get().size() == 10 && list.getVisibility() == View.VISIBLE);
        assertEquals(ledger.subList(0, 10), refs(rows.get()));
    }

    /** What the layout calls when the user has pulled it down far enough and let go. */
    private static void pullDown(SwipeRefreshLayout swipe) {
        try {
            // The refresh listener is reached through reflection on the private mListener field,
            // standing in for a real pull gesture. setRefreshing(true) first puts the layout into
            // the state a pull would leave.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field, for example after the support library changes, fails the test
            // instead of silently skipping the refresh.
            throw new AssertionError(e);
        }
    }

    private static void refreshItem(Activity screen) {
        // performIdentifierAction returns false when no item handled the action, so the assertion
        // also checks that the refresh item exists.
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh, 0));
    }

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's user details reply stores the first name. Waiting for it lets the
        // screens opened later start from a loaded session.
        AppTestSupport.waitFor(() -> SessionUtil.getPrefs(main).getString(SessionUtil.KEY_FIRST_NAME, null) != null);
        return main;
    }

    /** Screen i: 0 commission receipts and 1 received amounts on the home screen, 2 commission history, 3 received amount. */
    private static Object open(MainActivity main, int i) {
        if (i < 2) {
            // The idle commits the fragment transaction, so findFragmentById returns the new
            // fragment.
            main.showFragment(i == 0 ? 5 : 2);
            shadowOf(getMainLooper()).idle();
            return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        }
        Class<? extends Activity> type = i == 2 ? CommissionHistoryActivity.class : ReceivedAmountActivity.class;
        return Robolectric.buildActivity(type).setup().get();
    }

    private static View root(Object screen) {
        // Gives fragment and activity screens one view to search, so the loops can look up
        // R.id.llNoReceipt and others the same way.
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : ((Fragment) screen).getView();
    }

    @Test
    public void commissionReceiptsAndHistoryListEveryCommissionRow() throws Exception {
        String session = AppTestSupport.logIn(MERCHANT, PASSWORD);
        List<String> ledger = ledgerRefs(session, "CC");
        MainActivity main = home();
        ReceiptFragment receipts = (ReceiptFragment) open(main, 0);
        pagesOnAndRefreshes(receipts.lvReceipt, () -> receipts.receipts, ledger, () -> pullDown(receipts.swipeReceipt));
        View row = receipts.lvReceipt.getChildAt(0);
        // Child 0 is the first visible row, so its item is found at getFirstVisiblePosition and
        // not at index 0.
        String ref = receipts.receipts.get(receipts.lvReceipt.getFirstVisiblePosition()).getRefNo();
        // The sender lines show the ref without its first two characters.
        assertEquals("Commission Deduction to commission@ewire.example Ref No: " + ref.substring(2),
                text(row, R.id.tvReceiptSender) + text(row, R.id.tvReceiptSenderDetail));

        CommissionHistoryActivity history = (CommissionHistoryActivity) open(main, 2);
        // The history activity refreshes from its toolbar item instead of a pull gesture.
        pagesOnAndRefreshes(history.lvReceipt, () -> history.receiptList, ledger, () -> refreshItem(history));
        history.findViewById(R.id.ivBackBtn).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void receivedAmountsListEveryReceivedRow() throws Exception {
        String session = AppTestSupport.logIn(MERCHANT, PASSWORD);
        List<String> ledger = ledgerRefs(session, "D");
        MainActivity main = home();
        ReceivedAmountFragment received = (ReceivedAmountFragment) open(main, 1);
        pagesOnAndRefreshes(received.lvReceipt, () -> received.receipts, ledger, () -> pullDown(received.swipeReceipt));
        View row = received.lvReceipt.getChildAt(0);
        Transaction shown = received.receipts.get(received.lvReceipt.getFirstVisiblePosition());
        // Credit amounts appear as "Credit", a newline, the rupee sign, a colon and the amount.
        assertEquals("Credit\n₹: " + shown.getAmount(), text(row, R.id.tvReceiptAmount));
        assertTrue(text(row, R.id.tvReceiptSender).matches("Sender : customer\\d+@example.com"));
        // No received row of the seed is a debit: the adapter's other branch, on its own.
        ArrayList<Transaction> debit = new ArrayList<>(List.of(new Transaction("0.0", "50.0", "0", "", "Success", "D1", "", true, "", "")));
        // The debit text has no colon after the rupee sign, so it reads "Debit", a newline,
        // "₹50.0".
        assertEquals("Debit\n₹50.0", text(new ReceiptAdapter(main, debit).getView(0, null, null), R.id.tvReceiptAmount));

        ReceivedAmountActivity amounts = (ReceivedAmountActivity) open(main, 3);
        pagesOnAndRefreshes(amounts.lvReceipt, () -> amounts.receipts, ledger, () -> refreshItem(amounts));
        amounts.findViewById(R.id.ivBackBtn).performClick();
        assertTrue(amounts.isFinishing());
    }

    @Test
    public void emptyLedgerAndUnreachableServerShowTheEmptyViewWithItsText() throws Exception {
        newMerchant();
        MainActivity main = home();
        // First pass: the server is up and the ledger is empty, so no_receipts is shown. After
        // server.stop() the second pass expects msg_no_internet, with the progress bar hidden in
        // both passes.
        for (int text : new int[]{R.string.no_receipts, R.string.msg_no_internet}) {
            for (int i = 0; i < 4; i++) {
                View screen = root(open(main, i));
                AppTestSupport.waitFor(() -> screen.findViewById(R.id.llNoReceipt).getVisibility() == View.VISIBLE);
                assertEquals(main.getString(text), text(screen, R.id.tvNoReceipt));
                assertEquals(View.GONE, screen.findViewById(R.id.pbReceipt).getVisibility());
            }
            server.stop();
        }
    }

    @Test
    public void firstPageWithNoMarkedRowShowsTheEmptyView() throws Exception {
        String session = AppTestSupport.logIn(MERCHANT, PASSWORD);
        for (int i = 0; i < 20; i++) { // the first page's 20 rows: withdrawals, refs neither CC nor D
            AppTestSupport.withdraw(session, "1");
        }
        // Twenty withdrawals fill the first page, so none of its rows carries a mark and each
        // screen must show its empty view once loading ends.
        MainActivity main = home();
        for (int i = 0; i < 4; i++) {
            View screen = root(open(main, i));
            AppTestSupport.waitFor(() -> screen.findViewById(R.id.pbReceipt).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoReceipt).getVisibility());
        }
    }

    @Test
    public void expiredSessionShowsInfoDialogWhoseOkEndsTheSession() throws Exception {
        String session = AppTestSupport.logIn(MERCHANT, PASSWORD);
        MainActivity main = home();
        AppTestSupport.post("logout", new JSONObject().put("sessionId", session));
        for (int i = 0; i < 4; i++) {
            // The previous dialog is remembered so the wait ends only when this screen has shown a
            // new one.
            Object before = ShadowDialog.getLatestDialog();
            open(main, i);
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
            AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.dialog_title), text(info.getWindow().getDecorView(), R.id.cadTiltle));
            // Screen 2's dialog is answered with its negative button and the others with the
            // positive one. Either way the dialog has to close.
            info.getButton(i == 2 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(info.isShowing());
            if (i < 2) { // the fragments' Ok: the home screen's invalid-session sheet
                assertEquals(main.getString(R.string.invalid_session_msg), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
            }
        }
        // The activities' Ok (Dismiss only closes the dialog): the home screen behind logs out.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out has cleared the stored session id.
        assertNull(SessionUtil.getSessionId(main));
    }
}
