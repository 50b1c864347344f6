/*
 * Robolectric tests for the fingerprint register-and-login screen. Setup installs a test
 * AndroidKeyStore provider, grants the fingerprint permission, and makes the shadow sensor present
 * with one enrolled finger and a secure lock screen. Each test then changes one of these shadows,
 * or drives a scan with authenticationSucceeds or authenticationFails. Registration results are
 * read from the "san" shared preferences, and the outcome of a scan from the latest toast.
 */
package com.melrotia.EwireMerchant.FingerDevice;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.security.Security;

import androidkeystore.AndroidKeyStoreProvider;
import support.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerMainActivityTest {

    /**
     * The Robolectric shadow of the system FingerprintManager; scans succeed or fail only when a
     * test calls it.
     */
    private ShadowFingerprintManager sensor;
    private SharedPreferences stored;

    @Before
    public void setUp() {
        // The host's part: the device's keystore, the sensor with an enrolled finger, a secure lock screen.
        Security.removeProvider("AndroidKeyStore");
        // Security.addProvider does nothing when a provider with the same name is already
        // installed, so the old one is removed first to make sure this instance serves
        // AndroidKeyStore.
        Security.addProvider(new AndroidKeyStoreProvider());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor = Shadow.extract(AppTestSupport.context().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled fingerprint; a count of zero makes the screen report that no finger is
        // configured.
        sensor.setDefaultFingerprints(1);
        shadowOf(AppTestSupport.context().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // The preferences file where a successful registration stores the provider name, mobile
        // and email.
        stored = AppTestSupport.context().getSharedPreferences("san", Context.MODE_PRIVATE);
    }

    private FingerMainActivity register(String mobile, String email) {
        // A fresh activity each call, so its start-up checks run against the current shadow
        // settings.
        FingerMainActivity activity = Robolectric.setupActivity(FingerMainActivity.class);
        ((EditText) activity.findViewById(R.id.MobileNumber)).setText(mobile);
        ((EditText) activity.findViewById(R.id.Email)).setText(email);
        // Starts the scan; the result arrives only when the test calls the sensor's succeed or
        // fail method.
        activity.findViewById(R.id.beginAuthentication).performClick();
        return activity;
    }

    private static String toast() {
        // Throws NullPointerException if no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void registerStoresTheNumberAndEmailAfterAScan() {
        FingerMainActivity activity = register("9876543210", "asha.store@example.com");
        // The check view becomes visible as soon as the scan starts, before any result.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check).getVisibility());
        sensor.authenticationSucceeds();
        // Both the stored "san" value and the toast's suffix are expected to equal the cipher's
        // provider name.
        String provider = activity.cipher.getProvider().getName();
        assertEquals(provider, stored.getString("san", null));
        assertEquals("9876543210", stored.getString("mobile", null));
        assertEquals("asha.store@example.com", stored.getString("email", null));
        assertEquals("Registration Sucessfull" + provider, toast());
    }

    @Test
    public void logInWithARegisteredFinger() {
        // The successful registration is stored first, so the login below has registered data to
        // match.
        register("9876543210", "asha.store@example.com");
        sensor.authenticationSucceeds();
        FingerMainActivity activity = Robolectric.setupActivity(FingerMainActivity.class);
        activity.findViewById(R.id.useDialog).performClick();
        sensor.authenticationSucceeds();
        assertEquals("Login sucess", toast());
    }

    @Test
    public void registerNeedsBothFieldsAndAFailedScanStoresNothing() {
        // With the email empty the screen toasts a message and stores nothing.
        register("9876543210", "");
        assertEquals("Mobile Number and email required", toast());
        register("9876543210", "asha.store@example.com");
        sensor.authenticationFails();
        assertEquals("Authentication failed", toast());
        // A failed scan leaves "san" unset, so nothing from the registration was saved.
        assertNull(stored.getString("san", null));
    }

    @Test
    public void eachUnmetCheckShowsItsMessage() {
        // Each condition is broken, checked, then restored before the next one, so only one check
        // is unmet at a time and its message alone is shown.
        sensor.setIsHardwareDetected(false);
        assertStatus("Your device doesn't support fingerprint authentication");
        sensor.setIsHardwareDetected(true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.USE_FINGERPRINT);
        assertStatus("Please enable the fingerprint permission");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor.setDefaultFingerprints(0);
        assertStatus("No fingerprint configured. Please register at least one fingerprint in your device's Settings");
        sensor.setDefaultFingerprints(1);
        shadowOf(AppTestSupport.context().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(false);
        FingerMainActivity activity = assertStatus("Please enable lockscreen security in your device's Settings");
        // When the lock screen is not secure the begin button gets no click listener, so
        // registration cannot start.
        assertFalse(activity.findViewById(R.id.beginAuthentication).hasOnClickListeners());
    }

    private FingerMainActivity assertStatus(String message) {
        // A new activity for each check, because the status text is set while the activity starts
        // up.
        FingerMainActivity activity = Robolectric.setupActivity(FingerMainActivity.class);
        assertEquals(message, ((TextView) activity.findViewById(R.id.textview)).getText().toString());
        return activity;
    }
}
