/*
 * Button callback for RegisterBankActivity's GPS prompt. Whichever button or dialog fires it, it
 * starts the platform's location settings screen from the stored activity.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

/**
 * Settings button of the GPS dialog. It opens the system location settings so the user can turn
 * GPS on.
 */
public class GpsSettingsClickListener implements DialogInterface.OnClickListener {

    public final RegisterBankActivity activity;

    public GpsSettingsClickListener(RegisterBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Started without asking for a result, so nothing here learns whether GPS was turned on.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
