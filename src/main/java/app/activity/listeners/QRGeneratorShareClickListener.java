/*
 * Share click handler for the QR generator screen: it pulls a bitmap from the screen's QR image
 * view and passes it to the activity's saveImage.
 */
package app.activity.listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.merchant.app.util.QrCodeGenerator;

import com.melrotia.EwireMerchant.activity.QRGeneratorActivity;

public class QRGeneratorShareClickListener implements View.OnClickListener {

    private final QRGeneratorActivity activity;

    public QRGeneratorShareClickListener(QRGeneratorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
        // The bitmap comes from the image view returned by the activity's static accessor.
        Bitmap bitmap = qrCodeGenerator.getBitmap(QRGeneratorActivity.getIvGenerateQRCode(activity));
        // Only a non-null bitmap reaches saveImage; otherwise a short toast is shown.
        if (bitmap != null) {
            activity.saveImage(bitmap);
        } else {
            Toast.makeText(activity,"Image is Null",Toast.LENGTH_SHORT).show();
        }
    }
}
