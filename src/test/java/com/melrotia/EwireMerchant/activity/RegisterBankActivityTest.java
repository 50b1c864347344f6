/*
 * Drives the merchant registration screen under Robolectric against the in-process MerchantServer.
 * It covers a full sign-up through OTP verification and login to the home screen, per-field
 * validation in the order the screen checks its fields, and the path taken while GPS is off. setUp
 * resets server and device state, grants fine location, plants a last known GPS location and adds
 * one device account. The screen prefills its email from that account and copies the location into
 * its registration JSON. rows() lists every field with a refused and an accepted value, and both
 * fill() and the validation test walk it in that order.
 */
package com.melrotia.EwireMerchant.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.MadMoveGlobal.EwireMerchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import merchantserver.MerchantServer;
import support.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterBankActivityTest {

    /**
     * A number the seeded server does not yet hold, unlike AppTestSupport.MERCHANT, which the
     * server refuses as already registered.
     */
    private static final String NEW_MERCHANT = "9988776655";
    /**
     * Kept so the GPS test can switch the provider off before launch and back on partway through.
     */
    private LocationManager locations;

    @Before
    public void setUp() {
        // Must run first: it clears the previous test's Volley queue and broadcast receivers
        // before this test builds any screen.
        AppTestSupport.server();
        Application app = (Application) AppTestSupport.context();
        // Granted before any screen is built, so the screen's location read is permitted from its
        // first start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.076);
        fix.setLongitude(72.8777);
        // These coordinates come back later as the strings under "lattitude" and "longitude" in
        // registrationJson, and as a.latitude.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The only account on the device; the sign-up test expects the email field to hold this
        // account's name right after launch.
        shadowOf(AccountManager.get(app)).addAccount(new Account("asha.stores@gmail.com", "com.google"));
    }

    /** The fields in validation order: field, layout, a value refused, its error, a good value. */
    private static Object[][] rows(RegisterBankActivity a, String mobile) {
        // Each refused value sits just outside its rule, e.g. 5 digits for a 10-digit mobile, 4000
        // for a 6-digit pin, 11 digits for a 12-digit number, 9 characters for an 11-character
        // code. The row order must match the screen's checks: the validation test leaves every
        // later field empty, so a row out of order would see another field's error.
        return new Object[][]{
                {a.etRegisterMobile, a.ilRegisterMobile, "98765", "Enter 10 digit no", mobile},
                {a.etRegisterPassword, a.ilRegisterPassword, "", "Check the password", "Shop@2024new"},
                {a.etRegisterFirstName, a.ilRegisterFName, " ", "Enter first name", "Asha"},
                {a.etRegisterLastName, a.ilRegisterLastName, "", "Enter Last name", "Rao"},
                {a.etRegisterEmail, a.ilRegisterEmail, "asha@stores", "Enter valid email", "asha.stores@gmail.com"},
                {a.etRegisterAddress, a.ilRegisterAddress, "", "Enter Address", "12 Market Road"},
                {a.etRegisterCity, a.ilRegisterCity, "", "Enter your City", "Mumbai"},
                {a.etRegisterState, a.ilRegisterState, "", "Enter your State", "Maharashtra"},
                {a.etRegisterCountry, a.ilRegisterCountry, "", "Enter your Country", "India"},
                {a.etRegisterPinCode, a.ilRegisterPinCode, "4000", "Enter 6 digit no", "400001"},
                {a.etRegisterPanNo, a.ilRegisterPanNo, "ABCDE1234", "Enter 10 digit no", "ABCDE1234F"},
                {a.etRegisterAadharNo, a.ilRegisterAadharNo, "12345678901", "Enter 12 digit no", "123456789012"},
                {a.etRegisterMerchantAccountName, a.ilRegisterMerchantAccountName, "", "Enter Account Name", "Asha Stores"},
                {a.etRegisterMerchantBankName, a.ilRegisterMerchantBankName, "", "Enter Bank Name", "State Bank"},
                {a.etRegisterMerchantAccountNumber, a.ilRegisterMerchantAccountNumber, "", "Enter Account Number", "30012345678"},
                {a.etRegisterMerchantBankLoction, a.ilRegisterMerchantBankLoction, "", "Enter Bank Address", "Fort, Mumbai"},
                {a.etRegisterMerchantIfscCode, a.ilRegisterMerchantIfscCode, "SBIN00001", "Enter 11 digit no", "SBIN0000300"},
        };
    }

    /**
     * setup() runs create, start and resume, so the form and its listeners exist when this
     * returns.
     */
    private static RegisterBankActivity launch() {
        return Robolectric.buildActivity(RegisterBankActivity.class).setup().get();
    }

    /**
     * Writes every accepted value, which also overwrites the prefilled email with the same
     * address.
     */
    private static void fill(RegisterBankActivity a, String mobile) {
        for (Object[] row : rows(a, mobile)) {
            ((EditText) row[0]).setText((String) row[4]);
        }
    }

    /**
     * Sign-up with a new number: submit opens OTP verification with +91 before the number, a
     * resend is confirmed, the server's latest OTP is typed, verification opens login, and the
     * registered password then opens MainActivity.
     */
    @Test
    public void registrationThroughVerificationThenLogin() throws Exception {
        RegisterBankActivity a = launch();
        assertEquals("asha.stores@gmail.com", a.etRegisterEmail.getText().toString());
        fill(a, NEW_MERCHANT);
        a.btnRegisterSubmit.performClick();
        // The submit is answered on Volley's threads; waitFor pumps the main looper until a next
        // activity has been started.
        AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent otp = shadowOf(a).getNextStartedActivity();
        assertEquals(OtpVerificationActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("+91" + NEW_MERCHANT, otp.getStringExtra("userMobileNo"));
        // The planted location reaches the request body under the key as the screen spells it.
        assertEquals("19.076", a.registrationJson.getString("lattitude"));
        assertEquals("72.8777", a.registrationJson.getString("longitude"));

        OtpVerificationActivity v = Robolectric.buildActivity(OtpVerificationActivity.class, otp).setup().get();
        v.btnVerifyResend.performClick();
        // The resend must be confirmed before lastOtp is read, so the code typed is the newest one
        // issued for the number.
        AppTestSupport.waitFor(() -> ("A new OTP has been sent to " + NEW_MERCHANT).equals(ShadowToast.getTextOfLatestToast()));
        v.etVerifyOTP.setText(MerchantServer.lastOtp(NEW_MERCHANT));
        v.btnVerify.performClick();
        AppTestSupport.waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
        Intent login = shadowOf(v).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // These grants are in place before LoginActivity is created, so its setup already sees
        // them held.
        shadowOf((Application) AppTestSupport.context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) l.findViewById(R.id.etLoginNumber)).setText(NEW_MERCHANT);
        ((EditText) l.findViewById(R.id.etLoginPassword)).setText("Shop@2024new");
        // The password typed is the accepted value from rows(), so reaching MainActivity shows the
        // server stored the registration.
        l.findViewById(R.id.btnLogin).performClick();
        AppTestSupport.waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * For each row: type the refused value, submit, and expect that row's error on its layout,
     * focus on its field and no registration JSON; then the accepted value goes in, so the next
     * pass can only fail on its own row.
     */
    @Test
    public void fieldsAreCheckedInOrderAndRefusedNumberShowsServerMessage() {
        RegisterBankActivity a = launch();
        for (Object[] row : rows(a, AppTestSupport.MERCHANT)) {
            ((EditText) row[0]).setText((String) row[2]);
            a.btnRegisterSubmit.performClick();
            assertEquals(row[3], String.valueOf(((TextInputLayout) row[1]).getError()));
            assertTrue(((EditText) row[0]).isFocused());
            // Null shows validation stopped the submit before any request body was built.
            assertNull(a.registrationJson);
            ((EditText) row[0]).setText((String) row[4]);
        }

        // The password's strength label while typing, and the hold-to-show button.
        for (String[] label : new String[][]{{"abcdef", "Weak Password"}, {"ABC!de", "Good Password"}, {"Shop@2024new", "Strong Password"}}) {
            a.etRegisterPassword.setText(label[0]);
            // The strength label uses the layout's error slot and changes on each edit, with no
            // submit.
            assertEquals(label[1], String.valueOf(a.ilRegisterPassword.getError()));
        }
        // Press shows the password as plain text; release restores the masked class-and-variation
        // type.
        a.ibtnShowPwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, a.etRegisterPassword.getInputType());
        a.ibtnShowPwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, a.etRegisterPassword.getInputType());

        // Done on the email field submits; the server refuses a number it already holds.
        a.etRegisterEmail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Every field now holds an accepted value and the mobile is MERCHANT; the progress dialog
        // opens at once and closes when the refusal arrives.
        assertTrue(a.progressDialog.isShowing());
        AppTestSupport.waitFor(() -> !a.progressDialog.isShowing());
        // The server's own message is shown as a toast, and no next screen is started.
        assertEquals("This mobile number is already registered", AppTestSupport.toastText());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void gpsOffShowsGpsDialogAndSendsNothing() {
        // GPS is switched off before launch, so the screen raises its GPS dialog, which is showing
        // by the time the form is filled.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RegisterBankActivity a = launch();
        fill(a, NEW_MERCHANT);
        AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        assertEquals(a.getString(R.string.GPSAlertDialogTitle), shadowOf(gps).getTitle().toString());
        // The positive button opens the system location settings; idle() runs the click's posted
        // work before the started intent is read.
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // Submitting while GPS stays off raises a new GPS dialog instead of a request: no progress
        // dialog, no toast, and no OTP issued for the number.
        a.btnRegisterSubmit.performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != gps && again.isShowing());
        assertFalse(a.progressDialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(MerchantServer.lastOtp(NEW_MERCHANT));

        // Back from the settings with GPS on, Cancel reads the location and closes the dialog.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS back on, the negative button closes the dialog without raising another, and the
        // screen takes up the planted latitude.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertSame(again, ShadowDialog.getLatestDialog());
        assertEquals("19.076", a.latitude);
    }
}
