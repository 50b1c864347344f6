/*
 * Robolectric tests of the forgot-password screen, which is reached from the login screen, run
 * against the merchant server from AppTestSupport. The shared steps come from LoginFragmentTest:
 * open, shown, started, toast and retry. The OTP the app sent is read from MerchantServer.lastOtp,
 * so each test can enter the real code or one that is sure to be wrong. The tests cover a reset
 * followed by a login with the new password, the resend lock, the field errors, a wrong OTP, the
 * back button, and the no-connection retry sheet.
 */
package app.account;

import android.os.Looper;
import android.view.View;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import merchantserver.MerchantServer;
import support.AppTestSupport;

import static app.account.LoginFragmentTest.shown;
import static app.account.LoginFragmentTest.started;
import static app.account.LoginFragmentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppTestSupport.MERCHANT;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {

    /**
     * It passes the fragment's password rule, while "short@1" fails it. Submitting it twice makes
     * the confirmation match.
     */
    private static final String NEW_PASSWORD = "fresh@pass2025";

    private LoginActivity activity;
    private ForgotPasswordFragment forgot;

    @Before
    public void setUp() {
        // The server has to be available before any screen opens, because opening the
        // forgot-password screen already asks it for an OTP.
        AppTestSupport.server();
    }

    /** From the login screen: the number typed, "forgot password" tapped, the OTP screen shown. */
    private void openForgotPassword() {
        activity = LoginFragmentTest.open(true);
        LoginFragment login = (LoginFragment) shown(activity);
        login.etLoginNumber.setText(MERCHANT);
        login.forgotPasswordText.performClick();
        // The fragment is replaced only after the OTP request has been answered, so the test polls
        // instead of checking at once.
        AppTestSupport.waitFor(() -> shown(activity) instanceof ForgotPasswordFragment);
        forgot = (ForgotPasswordFragment) shown(activity);
    }

    private void submit(String otp, String password, String confirm) {
        forgot.otpField.setText(otp);
        forgot.passwordField.setText(password);
        forgot.confirmPasswordField.setText(confirm);
        forgot.doneButton.performClick();
    }

    @Test
    public void resetWithOtpReturnsToLoginAndNewPasswordLogsIn() {
        openForgotPassword();
        // The screen shows the number with a single leading space.
        assertEquals(" " + MERCHANT, forgot.mobileText.getText().toString());
        assertEquals(View.VISIBLE, activity.ivBackBtn.getVisibility());

        // Using the OTP the server last issued makes the reset succeed. Success then starts a new
        // LoginActivity.
        submit(MerchantServer.lastOtp(MERCHANT), NEW_PASSWORD, NEW_PASSWORD);
        assertEquals(LoginActivity.class.getName(), started(activity));

        // Logging in with the new password on a fresh login screen proves that the server stored
        // it.
        LoginActivity again = LoginFragmentTest.open(true);
        LoginFragment login = (LoginFragment) shown(again);
        login.etLoginNumber.setText(MERCHANT);
        login.etLoginPassword.setText(NEW_PASSWORD);
        login.btnLogin.performClick();
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void resendSendsNewOtpAndLocksFor30Seconds() {
        openForgotPassword();
        String first = MerchantServer.lastOtp(MERCHANT);
        // Clearing earlier toasts means toast() waits for the resend toast and not for an older
        // one.
        ShadowToast.reset();
        forgot.resendLayout.performClick();
        assertEquals("OTP sent again", toast());
        assertNotEquals(first, MerchantServer.lastOtp(MERCHANT));
        assertFalse(forgot.resendLayout.isEnabled());

        // Ten seconds into the lock, the countdown text ends with the "sec" string and the button
        // is still disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(forgot.resendCountText.getText().toString().endsWith(activity.getString(R.string.sec)));
        assertFalse(forgot.resendLayout.isEnabled());
        // At 31 seconds in total, one second past the 30-second lock, both the layout and the
        // button are enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(forgot.resendLayout.isEnabled() && forgot.resendButton.isEnabled());
    }

    @Test
    public void fieldRulesWrongOtpAndBack() {
        openForgotPassword();
        submit("", NEW_PASSWORD, NEW_PASSWORD);
        assertEquals(activity.getString(R.string.field_empty), forgot.otpLayout.getError().toString());
        submit("123456", "short@1", "short@1");
        assertEquals(activity.getString(R.string.password_validate), forgot.newPasswordLayout.getError().toString());
        submit("123456", NEW_PASSWORD, NEW_PASSWORD + "x");
        assertEquals(activity.getString(R.string.password_no_match), forgot.confirmPasswordLayout.getError().toString());

        ShadowToast.reset();
        // The code is chosen so that it always differs from the issued OTP, even if the server
        // happened to issue 000000.
        submit(MerchantServer.lastOtp(MERCHANT).equals("000000") ? "111111" : "000000", NEW_PASSWORD, NEW_PASSWORD);
        assertEquals("Invalid OTP", toast());
        // After a wrong OTP no activity is started, so the user stays on the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.ivBackBtn.performClick();
        AppTestSupport.waitFor(() -> shown(activity) instanceof LoginFragment);
        // The back arrow is shown only on the forgot-password fragment and is hidden again on the
        // login fragment.
        assertEquals(View.GONE, activity.ivBackBtn.getVisibility());
    }

    @Test
    public void noConnectionRetrySheetsRepeatResendAndReset() {
        openForgotPassword();
        // While offline, tapping resend raises the no-connection sheet instead of sending. retry()
        // restores the network and taps Retry, and the lock that follows proves the resend went
        // out.
        AppTestSupport.setOnline(false);
        forgot.resendLayout.performClick();
        LoginFragmentTest.retry();
        AppTestSupport.waitFor(() -> !forgot.resendLayout.isEnabled());

        AppTestSupport.setOnline(false);
        // The same sheet guards the reset. After Retry the reset succeeds and LoginActivity
        // starts.
        submit(MerchantServer.lastOtp(MERCHANT), NEW_PASSWORD, NEW_PASSWORD);
        LoginFragmentTest.retry();
        assertEquals(LoginActivity.class.getName(), started(activity));
    }
}
