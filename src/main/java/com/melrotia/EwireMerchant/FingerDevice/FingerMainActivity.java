/*
 * Sets up fingerprint sign-in. onCreate binds the screen, and on Android M or later it checks for
 * a sensor, the fingerprint permission, enrolled fingerprints and a secure lockscreen, reporting
 * problems in statusText. When the lockscreen is secure it creates the AES key in the Android
 * keystore and hands the two buttons to RegisterClickListener and LoginClickListener. Those
 * listeners reach this activity's cipher, crypto object, managers and inputs through the static
 * accessors. generateKey must run before initCipher, because generateKey is what assigns keyStore;
 * initCipher then readies the cipher that a CryptoObject can wrap.
 */
package com.melrotia.EwireMerchant.FingerDevice;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.fingerprint.auth.listener.LoginClickListener;
import app.fingerprint.auth.listener.RegisterClickListener;

import com.MadMoveGlobal.EwireMerchant.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerMainActivity extends AppCompatActivity {


    /**
     * Shows the outcome of the startup checks. It is bound only on Android M or later, so below
     * that it stays null.
     */
    public TextView statusText;
    /**
     * Assigned in generateKey and reused by initCipher to look up the key by its alias.
     */
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    public Cipher cipher;
    /**
     * Held here for the listeners, which read and replace it through getCryptoObject and
     * setCryptoObject; nothing else in this class assigns it.
     */
    public FingerprintManager.CryptoObject cryptoObject;
    public KeyguardManager keyguardManager;
    public FingerprintManager fingerprintManager;
    public Button beginAuthentication,useDialog;
    public TextView check;
    public EditText   mobileNumber;
    public EditText email;

    // Accessors used by the listener classes
    public static TextView getCheck(FingerMainActivity activity) {
        return activity.check;
    }

    public static EditText getMobileNumber(FingerMainActivity activity) {
        return activity.mobileNumber;
    }

    public static EditText getEmail(FingerMainActivity activity) {
        return activity.email;
    }

    public static Cipher getCipher(FingerMainActivity activity) {
        return activity.cipher;
    }

    public static FingerprintManager getFingerprintManager(FingerMainActivity activity) {
        return activity.fingerprintManager;
    }

    public static FingerprintManager.CryptoObject getCryptoObject(FingerMainActivity activity) {
        return activity.cryptoObject;
    }

    /**
     * The setter returns the value it stored, so a call can be used inline.
     */
    public static FingerprintManager.CryptoObject setCryptoObject(FingerMainActivity activity, FingerprintManager.CryptoObject cryptoObject) {
        activity.cryptoObject = cryptoObject;
        return cryptoObject;
    }

    /**
     * Creates an AES key under the alias finger_auth_key in the Android keystore, limited to CBC
     * mode with PKCS7 padding for encrypt and decrypt, and usable only after the user
     * authenticates. Each onCreate that reaches it generates under the same alias again. Checked
     * failures are printed and rethrown wrapped in CryptoSetupException.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void generateKey() throws CryptoSetupException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The Android keystore has to be loaded, with a null parameter, before keys can be
            // created or read.
            keyStore.load(null);
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder("finger_auth_key",
                            KeyProperties.PURPOSE_ENCRYPT |
                                    KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());

            //Generate the key

            keyGenerator.generateKey();

        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            exc.printStackTrace();
            throw new CryptoSetupException(exc);
        }
    }
    /**
     * Builds an AES/CBC/PKCS7Padding cipher and initialises it for encryption with the stored key,
     * returning true when it is ready. It returns false when the key is permanently invalidated,
     * which Android does to an authentication-bound key when, for example, new fingerprints are
     * enrolled or the secure lockscreen is removed. Every other failure becomes a
     * RuntimeException.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }


        try {
            // Relies on keyStore having been assigned by generateKey; the key is fetched by the
            // same alias, with no password.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("finger_auth_key",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_main);


        beginAuthentication = (Button)findViewById(R.id.beginAuthentication);
        check = (TextView)findViewById(R.id.check);
        mobileNumber=(EditText)findViewById(R.id.MobileNumber);
        useDialog=(Button)findViewById(R.id.useDialog);
        email=(EditText)findViewById(R.id.Email);

        // FingerprintManager and KeyGenParameterSpec need API 23. Older devices therefore get the
        // bound views but no checks, no key and no button listeners.
        if (android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){


            keyguardManager =
                    (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager =
                    (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);


            //Check whether the device has a Fingerprint sensor.
            statusText = findViewById(R.id.textview);
            // None of these checks returns early; each failure only overwrites statusText. With
            // several failures, the last one's message is the one shown. Only the lockscreen check
            // decides whether the key and listeners are set up.
            if (!fingerprintManager.isHardwareDetected()) {
                statusText.setText("Your device doesn't support fingerprint authentication");
            }
            //Check whether the user has granted your app the USE_FINGERPRINT permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // If your app doesn't have this permission, then display the following text//
                statusText.setText("Please enable the fingerprint permission");
            }

            //Check that the user has registered at least one fingerprint//
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                // If the user hasn't configured any fingerprints, then display the following message//
                statusText.setText("No fingerprint configured. Please register at least one fingerprint in your device's Settings");
            }

            //Check that the lockscreen is secured//
            if (!keyguardManager.isKeyguardSecure()) {
                // If the user hasn't secured their lockscreen with a PIN password or pattern, then display the following text//
                statusText.setText("Please enable lockscreen security in your device's Settings");
            } else {
                // A failed key generation is only printed, so the listeners below are attached
                // even then.
                try {
                    generateKey();
                } catch (CryptoSetupException e) {
                    e.printStackTrace();
                }
                // Both listeners receive this activity and work through its static accessors.
                beginAuthentication.setOnClickListener(new RegisterClickListener(this));
                useDialog.setOnClickListener(new LoginClickListener(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wraps the checked keystore and key-generator exceptions so generateKey declares a single
     * type.
     */
    private class CryptoSetupException extends Exception {

        public CryptoSetupException(Exception e) {
            super(e);
        }
    }


}
