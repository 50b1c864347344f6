/*
 * Checks the launcher screen: it shows a version-check status, then opens login, or home when a
 * session is stored, shows an update sheet for an older installed version, and shows a retry sheet
 * when offline or when the check fails. launch() resolves the launcher intent from the package
 * manager, asserts it targets SplashActivity and builds the activity with it. Each test starts
 * from AppTestSupport.server(), so server and device state are fresh.
 */
package com.melrotia.EwireMerchant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import merchantserver.MerchantServer;
import support.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private SplashActivity launch() {
        Intent launch = AppTestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(AppTestSupport.context().getPackageName());
        // Confirms the manifest's launcher is this screen, so the tests start it as the launcher
        // would.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void launcherShowsStatusThenOpensLogin() {
        SplashActivity splash = launch();
        TextView status = splash.findViewById(R.id.tvSplashStatus);
        // Read right after setup, before the check has answered.
        assertEquals(splash.getString(R.string.checking_version), status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());

        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it has opened login.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedSessionOpensHome() throws Exception {
        // A session stored by logIn is what sends the splash to MainActivity instead of login.
        AppTestSupport.logIn(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
        SplashActivity splash = launch();
        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderSupportedVersionShowsUpdateSheet() {
        // The installed versionName is lowered to 0.9 before launch; the check then shows the
        // update sheet, and its yes button still carries on to login.
        shadowOf(AppTestSupport.context().getPackageManager())
                .getInternalMutablePackageInfo(AppTestSupport.context().getPackageName()).versionName = "0.9";
        SplashActivity splash = launch();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.update_available_msg),
                ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        sheet.findViewById(R.id.yes_bt).performClick();
        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noConnectionOrFailedCheckShowsRetrySheetWhoseRetryChecksAgain() {
        AppTestSupport.setOnline(false);
        SplashActivity splash = launch();
        // Offline, the retry sheet needs no network wait; one idle runs the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertEquals(splash.getString(R.string.msg_no_internet),
                ((TextView) sheet.findViewById(R.id.title)).getText().toString());

        // Back online, the server is down: the check fails and the retry sheet comes again.
        AppTestSupport.setOnline(true);
        // Starting and at once stopping leaves no server listening, so the retried check fails
        // with the device online.
        MerchantServer.start().stop();
        sheet.findViewById(R.id.yes_bt).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != sheet);
        // After the failed check the progress spinner is hidden while the new sheet shows.
        assertEquals(View.GONE, splash.pbSplashStatus.getVisibility());

        // With the server running again, the latest sheet's retry completes the check and login
        // opens.
        MerchantServer.start();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_bt).performClick();
        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
