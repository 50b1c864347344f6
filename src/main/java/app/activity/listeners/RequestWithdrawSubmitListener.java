/*
 * Click handler for the withdrawal submit control. It holds only the activity and passes every
 * click to RequestWithDrawNewActivity.triggerSubmit, where the submit work happens.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.RequestWithDrawNewActivity;

public class RequestWithdrawSubmitListener implements View.OnClickListener {

    private final RequestWithDrawNewActivity activity;

    public RequestWithdrawSubmitListener(RequestWithDrawNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RequestWithDrawNewActivity.triggerSubmit(activity);
    }
}
