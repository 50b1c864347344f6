/*
 * Logs the file path and content URI once the media scanner has indexed a saved QR image. The
 * activity passed in is only stored; onScanCompleted never reads it.
 */
package com.merchant.app.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.melrotia.EwireMerchant.activity.QRGeneratorActivity;

/**
 * Called when the media scanner has indexed a QR image that QRGeneratorActivity saved. The user was
 * already told by a toast, so it only logs the path and its content URI.
 */
public class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    private final QRGeneratorActivity activity;

    public MediaScanCompletedListener(QRGeneratorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + " -> uri=" + uri);
    }
}
