/*
 * Click handler that passes every click on its view to RequestWithDrawNewActivity.onBackPressed.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.RequestWithDrawNewActivity;

public class RequestWithdrawBackListener implements View.OnClickListener {

    private final RequestWithDrawNewActivity activity;

    public RequestWithdrawBackListener(RequestWithDrawNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
