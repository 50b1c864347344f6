/*
 * Robolectric tests of the login fragment against the merchant server from AppTestSupport. It also
 * provides the static helpers that ForgotPasswordFragmentTest reuses. Those helpers open the login
 * screen with or without the runtime permissions, find the fragment shown, wait for a started
 * activity or a toast, and answer the no-connection sheet. The tests cover a successful login, the
 * stored login name, the field errors, a wrong password, the permission answers, and the retry
 * sheets.
 */
package app.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTestSupport;
import util.SessionUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppTestSupport.MERCHANT;
import static support.AppTestSupport.PASSWORD;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private LoginActivity activity;
    private LoginFragment login;

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /** Opens the login screen, the device's user having granted the four permissions or not. */
    static LoginActivity open(boolean granted) {
        // Without the grant, the screen asks for the permissions when the login button is pressed,
        // and the test has to answer through answerPermissions.
        if (granted) {
            shadowOf((Application) AppTestSupport.context()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE);
        }
        // setup() takes the activity through create, start and resume, so its fragment is attached
        // when this returns.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static Fragment shown(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The activity the screen starts, once the server has answered. */
    static String started(Activity activity) {
        // peek leaves the intent in place while polling. get consumes it, so a later call sees
        // only activities started after this one.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String toast() {
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The wait is what makes toast() usable right after a click, because the toast appears
        // only once the server has answered.
        return AppTestSupport.toastText();
    }

    /** The no-connection sheet is showing: the network comes back and the user taps Retry. */
    static void retry() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The title proves that the latest dialog is the no-internet sheet and not some other
        // dialog.
        assertEquals(AppTestSupport.context().getString(R.string.msg_no_internet),
                ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        // The network has to be back before Retry is tapped, otherwise the repeated request would
        // raise the sheet again.
        AppTestSupport.setOnline(true);
        sheet.findViewById(R.id.yes_bt).performClick();
    }

    private void logIn(String number, String password, boolean granted) {
        activity = open(granted);
        login = (LoginFragment) shown(activity);
        login.etLoginNumber.setText(number);
        login.etLoginPassword.setText(password);
        login.btnLogin.performClick();
    }

    @Test
    public void logInStoresSessionAndOpensHome() throws Exception {
        logIn(MERCHANT, PASSWORD, true);
        assertEquals(MainActivity.class.getName(), started(activity));
        // A successful login finishes the login activity after it starts MainActivity.
        assertTrue(activity.isFinishing());
        JSONObject session = new JSONObject().put("sessionId", SessionUtil.getSessionId(activity));
        // The server answers S00 to userDetails for the stored session id, which shows that the
        // app stored a live session.
        assertEquals("S00", AppTestSupport.post("userDetails", session).getString("code"));
    }

    @Test
    public void loginNameStoredByHomeFillsNumberWhenScreenOpensAgain() {
        logIn(MERCHANT, PASSWORD, true);
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Building MainActivity from the started intent runs the home screen, which saves the
        // login name after loading.
        Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        AppTestSupport.waitFor(() -> !SessionUtil.getUsername(AppTestSupport.context()).isEmpty());
        // clearSession keeps KEY_USERNAME, so a login screen opened afterwards, even without
        // permissions, fills the number field from it.
        SessionUtil.clearSession(AppTestSupport.context());
        assertEquals(MERCHANT, ((LoginFragment) shown(open(false))).etLoginNumber.getText().toString());
    }

    @Test
    public void fieldRulesShowErrorsAndSendNothing() {
        logIn("", PASSWORD, true);
        assertEquals(activity.getString(R.string.field_empty), login.ilLoginNumber.getError().toString());
        login.etLoginNumber.setText(MERCHANT);
        login.etLoginPassword.setText("");
        login.btnLogin.performClick();
        assertEquals(activity.getString(R.string.required_password), login.ilLoginPassword.getError().toString());
        // This password has content but still fails the login screen's validity rule, which gives
        // a third, separate error.
        login.etLoginPassword.setText("short@123");
        login.btnLogin.performClick();
        assertEquals(activity.getString(R.string.password_validity), login.ilLoginPassword.getError().toString());
        // Each error stops the click before any dialog appears, so no request or no-connection
        // sheet was ever raised.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        logIn(MERCHANT, "wrong@password", true);
        assertEquals("Invalid mobile number or password", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failed login leaves no session id stored.
        assertNull(SessionUtil.getSessionId(activity));
    }

    @Test
    public void permissionDeniedSendsNothingAndAllGrantedSends() {
        logIn(MERCHANT, PASSWORD, false);
        // One of the four results is denied, so the login must not be sent.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        answerPermissions(results);
        assertNull(ShadowDialog.getLatestDialog());

        // Pressing login again raises a new permission request. With all four granted, the login
        // goes through.
        login.btnLogin.performClick();
        results[1] = PackageManager.PERMISSION_GRANTED;
        answerPermissions(results);
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    /** The user answers the permission dialog that the login screen raised. */
    private void answerPermissions(int[] results) {
        // Robolectric records the permission request as a started activity. Returning its extras
        // with a results array delivers the user's answer to the screen.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtras(dialog)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void noConnectionRetrySheetsRepeatLoginAndOtpRequest() {
        // Going offline before the click makes the first login attempt raise the sheet. The retry
        // then completes the login.
        AppTestSupport.setOnline(false);
        logIn(MERCHANT, PASSWORD, true);
        retry();
        assertEquals(MainActivity.class.getName(), started(activity));

        AppTestSupport.setOnline(false);
        activity = open(true);
        ((LoginFragment) shown(activity)).etLoginNumber.setText(MERCHANT);
        // Tapping forgot password sends an OTP request, and that request is guarded by the same
        // sheet. The swap to ForgotPasswordFragment happens only after the retried request is
        // answered.
        activity.findViewById(R.id.forgotPassword_tv).performClick();
        retry();
        AppTestSupport.waitFor(() -> shown(activity) instanceof ForgotPasswordFragment);
    }
}
