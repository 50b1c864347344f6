/*
 * Starts a login scan when its view is clicked. It prepares the activity's cipher, wraps it in a
 * CryptoObject stored on the activity, and runs a FingerprintHandler that reports success to a
 * LoginCallback.
 */
package app.fingerprint.auth.listener;

import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.melrotia.EwireMerchant.FingerDevice.FingerMainActivity;

public class LoginClickListener implements View.OnClickListener {


    public final FingerMainActivity activity;

    public LoginClickListener( FingerMainActivity activity) {
            this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // If initCipher returns false, nothing is shown and no scan starts.
        if (activity.initCipher()) {
            FingerMainActivity.getCheck(activity).setVisibility(View.VISIBLE);
            FingerMainActivity.setCryptoObject(activity,
                    new FingerprintManager.CryptoObject(FingerMainActivity.getCipher(activity)));
            LoginCallback callback = new LoginCallback(this);
            FingerprintHandler helper = new FingerprintHandler(activity,callback);
            helper.startAuthentication(FingerMainActivity.getFingerprintManager(activity), FingerMainActivity.getCryptoObject(activity));
        }
    }
}
