/*
 * Background thread that waits the given number of milliseconds and then, on the UI thread,
 * finishes the splash. Before finishing, it opens MainActivity when SplashActivity reports a login
 * and LoginActivity otherwise.
 */
package app.activity.listeners;

import android.content.Intent;

import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.activity.MainActivity;
import com.melrotia.EwireMerchant.activity.SplashActivity;

public class SplashDelayThread extends Thread {

    private final SplashActivity activity;
    private final int delayMillis;

    public SplashDelayThread(SplashActivity activity, int delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            // An interrupt only ends the wait early; navigation still runs afterwards.
            sleep(delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // run() executes on this background thread, so the activity start and finish() are posted
        // to the main thread through runOnUiThread.
        activity.runOnUiThread(() -> {
            if (!SplashActivity.isLoggedIn(activity)) {
                Intent i = new Intent(activity, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
                activity.finish();
            } else {
                Intent i = new Intent(activity, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
                activity.finish();
            }
        });
    }
}
