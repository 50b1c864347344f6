/*
 * Robolectric tests for the transaction statement list, reached either from the home screen's
 * drawer or by starting NavigationActivity with a fragment key. They check the first page of ten
 * rows and paging to the last page through simulated scrolls to the end. They also cover a page
 * that failed (no connection or expired session) being asked for again, the empty view, the
 * invalid-session sheet and the no-connection retry sheet. The choreographer is paused, so time
 * moves only when the test pumps it: each waitFor round advances the clock 17 ms, about one 60 Hz
 * frame, and idles the main looper. The server answers under its own lock, which a test holds to
 * keep a request in flight.
 */
package app.transaction.statement;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.activity.MainActivity;
import com.melrotia.EwireMerchant.activity.NavigationActivity;
import com.melrotia.EwireMerchant.fragment.transaction.adapter.LoadMoreListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import merchantserver.MerchantServer;
import support.AppTestSupport;
import util.SessionUtil;

import static android.os.Looper.getMainLooper;
import static app.account.ReceiptListsTest.newMerchant;
import static app.account.ReceiptListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.AppTestSupport.MERCHANT;
import static support.AppTestSupport.PASSWORD;

@RunWith(RobolectricTestRunner.class)
public class TransactionStatementFragmentTest {

    /**
     * Kept so a test can synchronize on it and hold back the server's replies.
     */
    private MerchantServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // The list's blinking loader animates for ever: run frames on demand, one a round, so the looper can idle.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Each poll first advances the clock one frame and drains the main looper, then checks the
     * condition. Posted callbacks and the paused choreographer's frames therefore only run while
     * something is being waited for.
     */
    private static void waitFor(BooleanSupplier condition) {
        AppTestSupport.waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(17));
            shadowOf(getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /**
     * The condition is always true, so each pass just advances one frame and idles the looper;
     * count is the number of frames to pump.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            waitFor(() -> true);
        }
    }

    /** The home screen, loaded, with the drawer's statement item tapped. */
    private static TransactionStatementFragment fromDrawer(MainActivity main) {
        // A saved first name shows that the home screen has finished loading the merchant. Opening
        // the drawer item earlier could race with that load.
        waitFor(() -> SessionUtil.getPrefs(main).getString(SessionUtil.KEY_FIRST_NAME, null) != null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_transaction_statement, 0);
        // Twenty frames let the fragment transaction commit and the fragment lay out before it is
        // looked up.
        frames(20);
        return (TransactionStatementFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The user drags the list to its last row and lets go. */
    private static void scrollToEnd(ListView list) {
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // A real drag is replayed: touch-scroll state, the last row selected, two frames so the
        // new position is laid out, then idle. The state changes are sent by hand because
        // setSelection does not send them.
        list.setSelection(list.getCount() - 1);
        frames(2);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Fetches a zero-based page straight from the server with the given session, as the reference
     * for what the list should show.
     */
    private static JSONObject page(String session, int page) throws Exception {
        return AppTestSupport.post("transactions", new JSONObject().put("sessionId", session).put("page", page));
    }

    @Test
    public void drawerStatementShowsFirstPageThenPagesOnToTheLast() throws Exception {
        String session = AppTestSupport.logIn(MERCHANT, PASSWORD);
        TransactionStatementFragment statement = fromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView list = statement.listView;
        // More than one child means the first page's rows have been laid out.
        waitFor(() -> list.getChildCount() > 1);
        assertEquals(10, statement.transactionList.size());
        // The list is still on the first page, so the first visible row's index also indexes page
        // 0's details.
        JSONObject shown = page(session, 0).getJSONArray("details").getJSONObject(list.getFirstVisiblePosition());
        View row = list.getChildAt(0);
        // The amount is shown with a rupee sign and a space in front; the other four fields are
        // compared as plain text.
        assertEquals("₹ " + shown.getString("amount") + shown.getString("transactionRefNo") + shown.getString("status")
                        + shown.getString("description") + shown.getString("created"),
                text(row, R.id.tvAmount) + text(row, R.id.tvTxnNo) + text(row, R.id.tvStatus)
                        + text(row, R.id.tvDescription) + text(row, R.id.tvDate));

        // The server answers under its lock: while the test holds it, the next page stays in flight.
        synchronized (server) {
            // The reply cannot be sent while this lock is held, so the footer is seen during
            // loading rather than after the page has arrived.
            scrollToEnd(list);
            assertEquals(View.VISIBLE, statement.listView.footerView.getVisibility());
        }
        // Sixty rows are six pages of ten, pages 0 to 5. The first scroll plus these eleven make
        // twelve, well past the five needed, so the later scrolls check that nothing loads after
        // the last page.
        for (int i = 0; i < 11; i++) {
            waitFor(() -> !statement.listView.loading);
            scrollToEnd(list);
        }
        waitFor(() -> !statement.listView.loading);
        assertEquals(60, statement.transactionList.size());
        // Row 59 is the tenth row of page 5: 5 × 10 + 9 = 59.
        assertEquals(page(session, 5).getJSONArray("details").getJSONObject(9).getString("transactionRefNo"),
                statement.transactionList.get(59).getTransactionRefNo());
        assertEquals(View.GONE, statement.listView.footerView.getVisibility());
    }

    /** 111 rows: past ten pages; a page lost to no connection or to an expired session is asked for again. */
    @Test
    public void failedPageIsAskedForAgainAndPagingRunsToTheLastOf111Rows() throws Exception {
        // The account already holds 60 rows, and 51 withdrawals bring it to 60 + 51 = 111: eleven
        // full pages plus a twelfth page of one row.
        String session = AppTestSupport.logIn(MERCHANT, PASSWORD);
        for (int i = 0; i < 51; i++) {
            AppTestSupport.withdraw(session, "1");
        }
        TransactionStatementFragment statement = fromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get());
        LoadMoreListView list = statement.listView;
        waitFor(() -> list.getChildCount() > 1);
        // Both failed attempts below ask for page 1: the first fails with no connection, the
        // second because the session was logged out.
        AppTestSupport.setOnline(false);
        scrollToEnd(list);
        AppTestSupport.setOnline(true);
        AppTestSupport.post("logout", new JSONObject().put("sessionId", session));
        scrollToEnd(list);
        waitFor(() -> !list.loading);
        assertEquals("Your session has expired. Please log in again.", AppTestSupport.toastText());

        // A new login makes the retried page and the following ones succeed. Thirteen scrolls
        // cover the eleven remaining pages, plus extra scrolls past the end.
        session = AppTestSupport.logIn(MERCHANT, PASSWORD);
        for (int i = 0; i < 13; i++) {
            scrollToEnd(list);
            waitFor(() -> !list.loading);
        }
        assertEquals(111, statement.transactionList.size());
        // Row 10 is the first row of page 1. Had the failed page been skipped, page 2's first row
        // would sit here instead.
        assertEquals(page(session, 1).getJSONArray("details").getJSONObject(0).getString("transactionRefNo"),
                statement.transactionList.get(10).getTransactionRefNo());
    }

    @Test
    public void merchantWithNoTransactionsSeesEmptyView() throws Exception {
        // ReceiptListsTest.newMerchant sets up the account used here, which is expected to have no
        // transactions.
        newMerchant();
        TransactionStatementFragment statement = fromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Waits for the empty view instead of a row count, because no rows ever arrive.
        waitFor(() -> statement.noTransactionView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, statement.listView.getVisibility());
    }

    @Test
    public void expiredSessionLeadsToInvalidSessionSheetWhoseLoginLogsOut() throws Exception {
        String session = AppTestSupport.logIn(MERCHANT, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen loads with a valid session first, so only the statement's request meets
        // the expired session.
        waitFor(() -> SessionUtil.getPrefs(main).getString(SessionUtil.KEY_FIRST_NAME, null) != null);
        AppTestSupport.post("logout", new JSONObject().put("sessionId", session));
        fromDrawer(main);
        // Other dialogs, such as a progress dialog, may be the latest; only the sheet with a yes
        // button is the one wanted.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes_bt) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.invalid_session_msg), text(sheet.getWindow().getDecorView(), R.id.title));
        sheet.findViewById(R.id.yes_bt).performClick();
        // Robolectric records started activities rather than launching them, so the login screen
        // is read from the started intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(SessionUtil.getSessionId(main));
    }

    @Test
    public void navigationScreenWithoutConnectionShowsRetrySheetWhoseRetryLoads() throws Exception {
        AppTestSupport.logIn(MERCHANT, PASSWORD);
        AppTestSupport.setOnline(false);
        // Opened directly while offline, without going through the home screen.
        NavigationActivity screen = Robolectric.buildActivity(NavigationActivity.class, new Intent(AppTestSupport.context(),
                NavigationActivity.class).putExtra("Frag_key", "Transaction Statement")).setup().get();
        // Two frames are enough for the no-connection sheet to appear.
        frames(2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.msg_no_internet), text(sheet.getWindow().getDecorView(), R.id.title));

        AppTestSupport.setOnline(true);
        sheet.findViewById(R.id.yes_bt).performClick();
        // In NavigationActivity the fragment lives in R.id.container, not the home screen's
        // container_body.
        TransactionStatementFragment statement = (TransactionStatementFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // Ten rows means the first page loaded once the retry was pressed with the connection
        // back.
        waitFor(() -> statement.transactionList.size() == 10);
        assertEquals(View.VISIBLE, statement.listView.getVisibility());
    }
}
