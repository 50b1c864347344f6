/*
 * Completes a fingerprint login after a successful scan. It compares the cipher provider name
 * saved under key "san" in the "san" preferences with the provider of the scan's cipher, and shows
 * a success Toast only when they match.
 */
package app.fingerprint.auth.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.Toast;

/**
 * Reports a login when the stored provider name matches the authenticated cipher's provider.
 */
public class LoginCallback implements FingerprintHandler.AuthSuccessListener {


    public final LoginClickListener clickListener;

    public LoginCallback(LoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(FingerprintManager.AuthenticationResult result) {
        SharedPreferences preferences =
                clickListener.activity.getSharedPreferences("san", Context.MODE_PRIVATE);
        String registeredProvider = preferences.getString("san", null);
        // With no saved value, as before any registration, or with a different provider, the
        // method ends silently.
        if(registeredProvider!=null && registeredProvider.equals(result.getCryptoObject().getCipher().getProvider().getName())){
            Toast.makeText(clickListener.activity, "Login sucess", Toast.LENGTH_LONG).show();

        }
    }
}
