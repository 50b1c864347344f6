/*
 * Reads back the bitmap of whatever an ImageView already shows. It draws nothing itself, so a QR
 * code must already have been put into the view before this is called.
 */
package com.merchant.app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Reads back the QR code a screen has already drawn into its image view.
 */
public class QrCodeGenerator {

    /**
     * The bitmap the view shows, or null when it shows none or a drawable that is not a bitmap.
     */
    public Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
