/*
 * Click handler that starts QR generation on the QR generator screen by creating and running a
 * QrGenerateTask.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.QRGeneratorActivity;

public class QRGeneratorStartClickListener implements View.OnClickListener {

    private final QRGeneratorActivity activity;

    public QRGeneratorStartClickListener(QRGeneratorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new inner task is stored on the activity at each click, and storing it first means the
        // getter below returns this new instance.
        QRGeneratorActivity.setQrTask(activity, activity.new QrGenerateTask());
        QRGeneratorActivity.getQrTask(activity).execute();
    }
}
