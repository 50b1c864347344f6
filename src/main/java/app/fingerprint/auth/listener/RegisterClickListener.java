/*
 * Starts a registration scan on click once both the email and the mobile fields hold text. The
 * steps then match login, except that success goes to a RegistrationCallback, which saves the
 * entered details.
 */
package app.fingerprint.auth.listener;

import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.Toast;

import com.melrotia.EwireMerchant.FingerDevice.FingerMainActivity;

public class RegisterClickListener implements View.OnClickListener {

    public final FingerMainActivity activity;


    public RegisterClickListener(FingerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Only the length is checked, so a field holding just spaces passes.
        if (FingerMainActivity.getEmail(activity).getText().length() == 0
                || FingerMainActivity.getMobileNumber(activity).getText().length() == 0) {
            Toast.makeText(activity, "Mobile Number and email required", Toast.LENGTH_LONG).show();
        } else {
            // A false return from initCipher ends the click with no message.
            if (activity.initCipher()) {
                FingerMainActivity.getCheck(activity).setVisibility(View.VISIBLE);
                //If the cipher is initialized successfully, then create a CryptoObject instance
                FingerMainActivity.setCryptoObject(activity,
                        new FingerprintManager.CryptoObject(FingerMainActivity.getCipher(activity)));

                // The callback keeps this listener so it can read the activity's fields at the
                // moment the scan succeeds.
                RegistrationCallback callback = new RegistrationCallback(this);
                // Start authentication; the callback handles a successful scan
                FingerprintHandler helper = new FingerprintHandler(activity, callback);
                helper.startAuthentication(
                        FingerMainActivity.getFingerprintManager(activity),
                        FingerMainActivity.getCryptoObject(activity));
            }
        }
    }
}
