/*
 * Robolectric tests of the merchant home activity, run against the local server that
 * AppTestSupport starts. setUp logs the merchant in and only builds the activity controller, so
 * each test can change server or network state before home() or setup() creates the screen. Tests
 * tap menu items, drawer entries, dialog buttons and local broadcasts, then read the result
 * through opened() for started screens, AppTestSupport.toastText() for toasts, or sheet() for the
 * latest dialog. tearDown must pause, stop and destroy the same controller, and tests that pause
 * the Choreographer move the clock themselves through drawer().
 */
package com.melrotia.EwireMerchant.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.account.AccountFragment;
import app.account.HomeFragment;
import app.account.OfflinePaymentFragment2;
import app.receipts.qr.QrCodeFragment;
import app.transaction.statement.TransactionStatementFragment;
import support.AppTestSupport;
import util.SessionUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Session id returned by the login; tests compare it with the stored id and send it to the
     * server after sign-out to check it has ended.
     */
    private String session;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        session = AppTestSupport.logIn(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
        // Building only creates the controller, so the activity's first user-details request runs
        // in whatever server and network state the test sets before calling setup().
        controller = Robolectric.buildActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        // Its setting-change receiver would otherwise hear the next tests' broadcasts.
        controller.pause().stop().destroy();
    }

    private void home() {
        // setup() takes the activity through create, start and resume, and the wait covers the
        // asynchronous user-details answer that fills in the merchant name.
        main = controller.setup().get();
        AppTestSupport.waitFor(() -> text(main.findViewById(R.id.container_body), R.id.tvMainMerchantName).equals("Asha General Store"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The action, or the class and "Frag_key", of the screen last started. */
    private String opened() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call reads
        // the next started screen in order; if nothing was started it returns null and the next
        // line throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        String key = intent.getStringExtra("Frag_key");
        // For example, the "My Qr Code" menu item gives "<NavigationActivity class> My Qr Code", a
        // screen without the extra gives just the class name, and the email chooser gives its
        // action.
        return intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName() + (key == null ? "" : " " + key);
    }

    /** Taps a drawer item and waits out the 300 ms the drawer takes to close. */
    private void drawer(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // 400 ms frame by frame, as a device draws them: a layout pass waiting for its frame holds
        // back the messages posted after it, such as a late list answer's fragment transaction.
        for (int frame = 0; frame < 24; frame++) {
            // 24 frames of 17 ms come to 408 ms, past the drawer's 300 ms close.
            ShadowSystemClock.advanceBy(Duration.ofMillis(17));
            // Idling after each step runs only the messages due by the new clock time, as frames
            // would on a device.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Dialog sheet(String title) {
        // getLatestDialog returns the most recently created dialog, so a test must call this
        // before anything else opens a dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(title, text(sheet.getWindow().getDecorView(), R.id.title));
        return sheet;
    }

    @Test
    public void homeShowsUserDetailsMenuAndCustomerCare() throws Exception {
        home();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha General Store", text(header, R.id.tvNavUserName));
        assertEquals("asha.store@example.com", text(header, R.id.tvNavUserEmail));
        assertEquals("48250.00", text(main.findViewById(R.id.container_body), R.id.tvMainMerchantBalance));

        // A RecyclerView creates no view holders until it is measured and laid out; at 4000 px
        // tall all six rows are bound, otherwise findViewHolderForAdapterPosition would return
        // null for the lower ones.
        RecyclerView menu = main.findViewById(R.id.rvHome);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 4000);
        int[] titles = {R.string.menu_my_qr_code, R.string.menu_transaction_statement, R.string.menu_request_withdraw,
                R.string.menu_send_money, R.string.menu_qr_generator, R.string.menu_offline_payment};
        // The null entry marks the send-money item, which shows the coming-soon toast instead of
        // starting a screen.
        String[] screens = {NavigationActivity.class.getName() + " My Qr Code",
                NavigationActivity.class.getName() + " Transaction Statement",
                RequestWithDrawNewActivity.class.getName(), null,
                QRGeneratorActivity.class.getName(), OfflinePaymentActivity.class.getName()};
        for (int i = 0; i < 6; i++) {
            View item = menu.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(main.getString(titles[i]), text(item, R.id.tvMenuItems));
            item.performClick();
            // Each row is checked one way: a null screen compares the toast with the coming-soon
            // text, any other compares the expected screen with opened().
            assertEquals(screens[i] == null ? main.getString(R.string.coming_soon) : screens[i],
                    screens[i] == null ? AppTestSupport.toastText() : opened());
        }

        main.findViewById(R.id.container_body).findViewById(R.id.customer_email_bt).performClick();
        // The email button starts a chooser rather than a mail app directly.
        assertEquals(Intent.ACTION_CHOOSER, opened());
        main.findViewById(R.id.container_body).findViewById(R.id.customer_phone_bt).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        assertEquals("0123456789", text(contact.getWindow().getDecorView(), R.id.customer_care_no));
        contact.findViewById(R.id.customer_phone_bt).performClick();
        // Without CALL_PHONE granted, the call button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.customer_phone_bt).performClick();
        assertEquals(Intent.ACTION_CALL, opened());
        // After a successful call the contact dialog closes itself.
        assertFalse(contact.isShowing());

        // A withdrawal made elsewhere shows when the home screen resumes.
        AppTestSupport.withdraw(session, "250");
        // Pause and resume make the home screen reload its details, so the balance goes from
        // 48250.00 to 48000.00 after the 250 withdrawal.
        controller.pause().resume();
        AppTestSupport.waitFor(() -> text(main.findViewById(R.id.container_body), R.id.tvMainMerchantBalance).equals("48000.00"));
    }

    @Test
    public void drawerItemsDoWhatShowFragmentSaysAndClose() {
        home();
        // The statement list's footer spinner never stops: draw frames only as the clock moves.
        ShadowChoreographer.setPaused(true);
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        // Pairs of drawer item id and the fragment class expected in container_body afterwards;
        // home comes last so the loop ends on the home screen.
        Object[][] items = {{R.id.nav_my_account, AccountFragment.class}, {R.id.nav_my_qr, QrCodeFragment.class},
                {R.id.nav_bio_payment, OfflinePaymentFragment2.class},
                {R.id.nav_transaction_statement, TransactionStatementFragment.class}, {R.id.nav_home, HomeFragment.class}};
        for (Object[] item : items) {
            layout.openDrawer(GravityCompat.START);
            drawer((Integer) item[0]);
            // Checked after drawer() has run the frames, since the fragment transaction is posted
            // behind the drawer's close.
            assertEquals(item[1], main.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
            assertFalse(layout.isDrawerOpen(GravityCompat.START));
        }
        // These items are fired through the menu without opening the drawer;
        // performIdentifierAction works on the menu either way.
        drawer(R.id.nav_send_money);
        assertEquals(main.getString(R.string.coming_soon), AppTestSupport.toastText());
        drawer(R.id.nav_customer_email);
        assertEquals(Intent.ACTION_CHOOSER, opened());
        drawer(R.id.nav_customer_phone);
        assertEquals("0123456789", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.customer_care_no));
        drawer(R.id.nav_sign_out);
        // Sign-out only asks for confirmation here; the logout itself is covered in its own test.
        sheet(main.getString(R.string.sign_out_confirmation));

        shadowOf(main).clickMenuItem(R.id.action_change_password);
        assertEquals(ChangePasswordActivity.class.getName(), opened());
    }

    @Test
    public void profilePictureOpensMyAccountWithStoredMerchant() {
        home();
        main.findViewById(R.id.ivMainMerchantPic).performClick();
        // The intent the picture click started is fed into a fresh NavigationActivity to read the
        // account screen it shows from the stored merchant.
        View account = Robolectric.buildActivity(NavigationActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.container);
        assertEquals("Asha General Store", text(account, R.id.tvAccountUserName));
        assertEquals("asha.store@example.com", text(account, R.id.tvAccountUserEmail));
        assertEquals(AppTestSupport.MERCHANT, text(account, R.id.tvAccountUserMobile));
        assertEquals("MER1001", text(account, R.id.tvMerchantId));
    }

    @Test
    public void signOutLogsOutOnServerAndOpensLogin() throws Exception {
        home();
        // showFragment(12) brings up the same sign-out confirmation as the drawer item.
        main.showFragment(12);
        Dialog confirm = sheet(main.getString(R.string.sign_out_confirmation));
        confirm.findViewById(R.id.cancel_bt).performClick();
        assertFalse(confirm.isShowing());
        // Cancelling keeps the stored session unchanged.
        assertEquals(session, SessionUtil.getSessionId(main));

        main.showFragment(12);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_bt).performClick();
        // Logout is a server call, so the test waits for the activity to finish before reading
        // what it started.
        AppTestSupport.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), opened());
        assertNull(SessionUtil.getSessionId(main));
        // The server now answers the old session's user-details request with code "F03".
        assertEquals("F03", AppTestSupport.post("userDetails", new JSONObject().put("sessionId", session)).getString("code"));
    }

    @Test
    public void backClosesDrawerThenShowsExitSheet() {
        home();
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START);
        // With the drawer open, back only closes it; the exit sheet needs a second back.
        main.onBackPressed();
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        sheet(main.getString(R.string.exit_app_msg)).findViewById(R.id.yes_bt).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void invalidSessionSheetLogsOutToLogin() throws Exception {
        // The session is ended on the server before the activity exists, so its first user-details
        // request uses a dead session.
        AppTestSupport.post("logout", new JSONObject().put("sessionId", session));
        main = controller.setup().get();
        // The invalid-session sheet only appears after the server's answer, so the test waits for
        // a dialog with a title view.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        sheet(main.getString(R.string.invalid_session_msg)).findViewById(R.id.yes_bt).performClick();
        AppTestSupport.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), opened());
        assertNull(SessionUtil.getSessionId(main));
    }

    @Test
    public void settingChangeTwoLogsOut() throws Exception {
        home();
        // A "setting-change" broadcast with updates "2" makes the activity log out, end the
        // session on the server and open the login screen.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("setting-change").putExtra("updates", "2"));
        AppTestSupport.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), opened());
        assertEquals("F03", AppTestSupport.post("userDetails", new JSONObject().put("sessionId", session)).getString("code"));
    }

    @Test
    public void noConnectionOnUserDetailsShowsRetryThatLoadsThem() {
        // Going offline before setup makes the first user-details request fail and show the
        // no-internet sheet.
        AppTestSupport.setOnline(false);
        main = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog retry = sheet(main.getString(R.string.msg_no_internet));
        AppTestSupport.setOnline(true);
        // The sheet's yes button repeats the request, which succeeds now that the network is back
        // and also closes the sheet.
        retry.findViewById(R.id.yes_bt).performClick();
        AppTestSupport.waitFor(() -> text(main.findViewById(R.id.container_body), R.id.tvMainMerchantName).equals("Asha General Store"));
        assertFalse(retry.isShowing());
    }
}
