/*
 * Maps the "updates" extra of a received broadcast to an action on the activity. A value of "2"
 * logs out and "4" shows the login dialog. "1" and any other value do nothing.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrotia.EwireMerchant.common.BasicActivity;

public class SettingChangeReceiver extends BroadcastReceiver {

    private final BasicActivity activity;

    public SettingChangeReceiver(BasicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra yields null, and the equals call below then throws
        // NullPointerException.
        String update = intent.getStringExtra("updates");

        if (!update.equals("1")) {
            if (update.equals("2")) {
                activity.logout();
            } else if (update.equals("4")) {
                activity.showLoginDialog();
            }
        }
    }

}
