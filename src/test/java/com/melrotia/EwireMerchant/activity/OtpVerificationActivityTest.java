/*
 * Registers a new user on the local server, opens OtpVerificationActivity for that number, enters
 * an OTP that cannot match and checks that the server's failure message is toasted and no next
 * screen starts.
 */
package com.melrotia.EwireMerchant.activity;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import merchantserver.MerchantServer;
import support.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtpVerificationActivityTest {

    @Test
    public void wrongOtpShowsItsMessageAndStays() throws Exception {
        AppTestSupport.server();
        AppTestSupport.post("register", new JSONObject().put("mobileNo", "+919988776655").put("firstName", "Asha")
                .put("password", "Shop@2024new").put("emailAddress", "asha.stores@gmail.com"));
        Intent intent = new Intent(AppTestSupport.context(), OtpVerificationActivity.class).putExtra("userMobileNo", "+919988776655");
        OtpVerificationActivity v = Robolectric.buildActivity(OtpVerificationActivity.class, intent).setup().get();
        // The issued OTP is looked up by the ten digits without the "+91" used in registration,
        // and a different code is typed.
        v.etVerifyOTP.setText("000000".equals(MerchantServer.lastOtp("9988776655")) ? "111111" : "000000");
        v.btnVerify.performClick();
        // The progress dialog closing marks the server's answer having arrived.
        AppTestSupport.waitFor(() -> !v.progressDialog.isShowing());
        assertEquals("Failed matching Otp key", ShadowToast.getTextOfLatestToast());
        // A null intent means the activity stayed on the OTP screen.
        assertNull(shadowOf(v).getNextStartedActivity());
    }
}
