/*
 * Robolectric tests for the change-password screen, opened from the home screen's options menu
 * after the merchant has loaded. They cover a successful change, checked by logging in against the
 * server with the new and the old password. They also cover resending the OTP with its
 * thirty-second lock, field rules that send nothing, a wrong current password, and the
 * no-connection retry sheet followed by an expired-session sheet. loginCode posts straight to the
 * server and returns the reply's code, "S00" on success and "F00" on failure.
 */
package com.melrotia.EwireMerchant.activity;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import merchantserver.MerchantServer;
import support.AppTestSupport;
import util.CryptoUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * Long enough to pass the password rule that the "short" cases fail.
     */
    private static final String NEW_PASSWORD = "fresh@password1";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // A logged-in session must exist before the home screen opens and loads the merchant.
        AppTestSupport.logIn(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
    }

    /** The home screen, once it has loaded the merchant, then its options menu's change password. */
    private ChangePasswordActivity open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty balance shows the merchant has loaded, so the menu is used only after that.
        AppTestSupport.waitFor(() -> ((TextView) home.findViewById(R.id.tvMainMerchantBalance)).length() > 0);
        shadowOf(home).clickMenuItem(R.id.action_change_password);
        // Robolectric records the intent rather than starting the activity, so the change screen
        // is built from the recorded intent.
        return Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * An empty string stands for a field left blank; the button is pressed after all three fields
     * are set.
     */
    private static void fill(ChangePasswordActivity a, String current, String newPassword, String confirm) {
        ((EditText) a.findViewById(R.id.etCurrentPwd)).setText(current);
        ((EditText) a.findViewById(R.id.etCPNewPwd)).setText(newPassword);
        ((EditText) a.findViewById(R.id.etCPReNewPwd)).setText(confirm);
        a.findViewById(R.id.btnChangePwd).performClick();
    }

    /**
     * The password is encoded with CryptoUtils.encodePassword before posting, and only the reply's
     * code is returned.
     */
    private static String loginCode(String password) throws Exception {
        return AppTestSupport.post("login", new JSONObject().put("username", AppTestSupport.MERCHANT)
                .put("password", CryptoUtils.encodePassword(password))).getString("code");
    }

    @Test
    public void changeClosesScreenAndNewPasswordLogsInOldDoesNot() throws Exception {
        ChangePasswordActivity a = open();
        fill(a, AppTestSupport.PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals("Your password has been changed", AppTestSupport.toastText());
        // The current-password field is expected to be cleared after a successful change.
        assertEquals("", a.etCurrentPwd.getText().toString());
        assertEquals("S00", loginCode(NEW_PASSWORD));
        assertEquals("F00", loginCode(AppTestSupport.PASSWORD));
    }

    @Test
    public void resendSendsOtpToStoredNumberThenLocksFor30Seconds() {
        ChangePasswordActivity a = open();
        // The label is a space followed by the stored mobile number.
        assertEquals(" " + AppTestSupport.MERCHANT, a.mobileNoText.getText().toString());
        a.findViewById(R.id.resend_otp_layout).performClick();
        // The progress dialog closing marks the end of the resend request.
        AppTestSupport.waitFor(() -> !a.progressDialog.isShowing());
        assertNotNull(MerchantServer.lastOtp(AppTestSupport.MERCHANT));
        assertEquals("OTP sent again", AppTestSupport.toastText());
        assertFalse(a.resendLayout.isEnabled());

        // Twenty seconds into the thirty-second lock, the button is still disabled and the
        // countdown ends with the seconds label. After eleven more seconds, thirty-one in all, the
        // lock has expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(a.resendLayout.isEnabled());
        assertTrue(a.resendCountText.getText().toString().endsWith(a.getString(R.string.sec)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(a.resendLayout.isEnabled());
        // When the countdown ends, the count text is reset to a single space.
        assertEquals(" ", a.resendCountText.getText().toString());
    }

    @Test
    public void fieldRulesShowTheirErrorAndSendNothing() throws Exception {
        ChangePasswordActivity a = open();
        // Each row holds the current, new and confirm values, the layout expected to show the
        // error, and the error's string resource. In every row only one field is broken and the
        // fields before it are valid, so the error lands on that field.
        Object[][] cases = {
                {"", NEW_PASSWORD, NEW_PASSWORD, a.ilCurrentPwd, R.string.enter_old_password_msg},
                {"short", NEW_PASSWORD, NEW_PASSWORD, a.ilCurrentPwd, R.string.password_validity},
                {AppTestSupport.PASSWORD, "", "", a.ilCPNewPwd, R.string.enter_new_password_msg},
                {AppTestSupport.PASSWORD, "short", "short", a.ilCPNewPwd, R.string.password_validity},
                {AppTestSupport.PASSWORD, NEW_PASSWORD, "", a.ilCPReNewPwd, R.string.please_confirm_your_new_password},
                {AppTestSupport.PASSWORD, NEW_PASSWORD, "short", a.ilCPReNewPwd, R.string.password_validity},
                {AppTestSupport.PASSWORD, NEW_PASSWORD, NEW_PASSWORD + "x", a.ilCPReNewPwd, R.string.password_no_match},
        };
        for (Object[] c : cases) {
            fill(a, (String) c[0], (String) c[1], (String) c[2]);
            assertEquals(a.getString((Integer) c[4]), ((TextInputLayout) c[3]).getError().toString());
            // The progress dialog not showing means no request was sent for this row.
            assertFalse(a.progressDialog.isShowing());
        }
        // The old password still works, so none of the seven rows changed it on the server.
        assertEquals("S00", loginCode(AppTestSupport.PASSWORD));
    }

    @Test
    public void wrongCurrentPasswordShowsServerMessage() throws Exception {
        ChangePasswordActivity a = open();
        // This value passes the local field rules, so the request reaches the server, which
        // rejects it.
        fill(a, "not@mypassword", NEW_PASSWORD, NEW_PASSWORD);
        AppTestSupport.waitFor(() -> !a.progressDialog.isShowing());
        assertEquals("The current password is not correct", AppTestSupport.toastText());
        assertFalse(a.isFinishing());
        // The new password is still refused, so the server did not change the password.
        assertEquals("F00", loginCode(NEW_PASSWORD));
    }

    @Test
    public void noConnectionRetrySendsAgainAndExpiredSessionShowsLoginSheet() throws Exception {
        ChangePasswordActivity a = open();
        AppTestSupport.setOnline(false);
        fill(a, AppTestSupport.PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        // While offline, pressing the button shows the retry sheet at once, without waiting.
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.msg_no_internet), ((TextView) retry.findViewById(R.id.title)).getText().toString());

        // The session is logged out while the sheet is up, so the retried request meets an expired
        // session.
        AppTestSupport.post("logout", new JSONObject().put("sessionId", a.userModel.getUserSessionId()));
        AppTestSupport.setOnline(true);
        retry.findViewById(R.id.yes_bt).performClick();
        // Waits for a dialog other than the retry sheet and for the progress dialog to close, so
        // the sheet read below is the session-expired one.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != retry && !a.progressDialog.isShowing());
        assertEquals(a.getString(R.string.invalid_session_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }
}
