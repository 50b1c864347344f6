/*
 * A Runnable tied to a MainActivity whose run body is empty, so running or posting it has no
 * effect.
 */
package app.activity.listeners;

import com.melrotia.EwireMerchant.activity.MainActivity;

public class MainActivityEmptyRunnable implements Runnable {
    private final MainActivity activity;


    public MainActivityEmptyRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

    }
}
