package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.RequestWithdrawActivity;

public class RequestWithdrawBackListener implements View.OnClickListener {

    private final RequestWithdrawActivity activity;

    public RequestWithdrawBackListener(RequestWithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Routes through onBackPressed, so any back handling the activity overrides also runs.
        activity.onBackPressed();
    }
}
