/*
 * Runs one fingerprint scan through FingerprintManager and turns its outcome into user feedback.
 * Errors, failed matches and help hints each show a long Toast with the framework's text, while a
 * successful scan goes only to the AuthSuccessListener given at construction. Callers build one
 * handler per scan and call startAuthentication, which needs the USE_FINGERPRINT permission to
 * have been granted.
 */
package app.fingerprint.auth.listener;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {


    /**
     * Replaced on every startAuthentication call, so it refers to the latest scan started by this
     * handler.
     */
    public CancellationSignal cancellationSignal;
    public Context context;
    public AuthSuccessListener callback;

    public FingerprintHandler(Context context, AuthSuccessListener callback) {
        this.context = context;
        this.callback = callback;
    }


    public void startAuthentication(FingerprintManager manager,
                                    FingerprintManager.CryptoObject cryptoObject) {
        // Signal that allows the running authentication to be cancelled
        cancellationSignal = new CancellationSignal();
        // Without the permission nothing is scanned, and no callback or Toast follows; the method
        // just returns.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT) !=
                PackageManager
                        .PERMISSION_GRANTED) {
            return;
        }
        // Flags 0 and a null Handler are passed; the results come back through the four overrides
        // below.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);

    }

    @Override
    public void onAuthenticationError(int errMsgId,
                                      CharSequence errString) {
        Toast.makeText(context,
                "Authentication error\n" + errString,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(context,
                "Authentication failed",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId,
                                     CharSequence helpString) {
        Toast.makeText(context,
                "Authentication help\n" + helpString,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {

        // No Toast is shown here on success; any feedback is up to the listener.
        callback.onSuccess(result);

    }

    interface AuthSuccessListener {
        void onSuccess(FingerprintManager.AuthenticationResult result);
    }
}
