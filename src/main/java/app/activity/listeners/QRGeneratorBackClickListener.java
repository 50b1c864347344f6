/*
 * Back button click handler for the QR generator screen that runs the activity's normal back
 * handling.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.QRGeneratorActivity;

public class QRGeneratorBackClickListener implements View.OnClickListener{

    private final QRGeneratorActivity activity;

    public QRGeneratorBackClickListener(QRGeneratorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
