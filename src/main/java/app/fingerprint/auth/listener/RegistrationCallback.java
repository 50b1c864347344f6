/*
 * Finishes registration after a successful scan. It writes the cipher's provider name under "san",
 * plus the mobile and email field texts, into the "san" preferences, then shows a Toast naming
 * that provider.
 */
package app.fingerprint.auth.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.Toast;

import com.melrotia.EwireMerchant.FingerDevice.FingerMainActivity;

/**
 * Stores the cipher provider name and the entered contact details after a successful scan.
 */
public class RegistrationCallback implements FingerprintHandler.AuthSuccessListener {


    public final RegisterClickListener clickListener;

    public RegistrationCallback(RegisterClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(FingerprintManager.AuthenticationResult result) {

        SharedPreferences preferences =
                clickListener.activity.getSharedPreferences("san", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // LoginCallback later compares this stored name with the provider of its own scan's
        // cipher.
        editor.putString("san",result.getCryptoObject().getCipher().getProvider().getName());
        // The field texts are read when the scan succeeds, so edits made during the scan are what
        // get saved.
        editor.putString("mobile", FingerMainActivity.getMobileNumber(clickListener.activity).getText().toString());
        editor.putString("email", FingerMainActivity.getEmail(clickListener.activity).getText().toString());
        // commit writes synchronously, so the values are stored before the Toast appears.
        editor.commit();
        Toast.makeText(clickListener.activity,
                "Registration Sucessfull" +
                        result.getCryptoObject().getCipher().getProvider().getName(),
                Toast.LENGTH_LONG).show();
    }
}
