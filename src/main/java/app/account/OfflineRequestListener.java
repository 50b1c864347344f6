/*
 * Routes the offline payment reply by its code field. S00 opens VerifyOfflineActivity with the
 * entered mobile number and amount, F03 shows the fragment's help dialog, and any other code shows
 * the reply's message as a toast. Every path, including a JSON parse failure, dismisses the
 * progress dialog.
 */
package app.account;

import android.util.Log;

import ui.dialog.ToastUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.Response;
import com.melrotia.EwireMerchant.activity.VerifyOfflineActivity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineRequestListener implements Response.Listener<JSONObject> {
    public final OfflinePaymentFragment2 fragment;

    public OfflineRequestListener(OfflinePaymentFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("OFFLINE REQUEST Resonse", response.toString());
        try {
            // getString throws JSONException when code is absent, and that lands in the catch
            // block with the generic server error toast.
            String code = response.getString("code");

            if (code != null & code.equals("S00")) {
                OfflinePaymentFragment2.getProgressDialog(this.fragment).dismiss();
                Intent intent = new Intent(this.fragment.getActivity(), VerifyOfflineActivity.class);
                // Both values are read back from the fields when the reply arrives: the mobile
                // number as a String under "Mobile" and the trimmed amount as a Long under
                // "Amount".
                intent.putExtra("Mobile", OfflinePaymentFragment2.getMobileField(this.fragment).getText().toString());
                intent.putExtra("Amount", Long.valueOf(OfflinePaymentFragment2.getAmountField(this.fragment).getText().toString().trim()));
                this.fragment.startActivity(intent);
            } else if ((code != null) & code.equals("F03")) {
                OfflinePaymentFragment2.getProgressDialog(this.fragment).dismiss();
                this.fragment.showHelpDialog();
            } else {
                // message is read only on this path, so a reply with another code and no message
                // also ends in the catch block.
                String message = response.getString("message");
                OfflinePaymentFragment2.getProgressDialog(this.fragment).dismiss();
                ToastUtil.showToast(this.fragment.getActivity(), message);
            }
        } catch (JSONException e) {
            OfflinePaymentFragment2.getProgressDialog(this.fragment).dismiss();
            ToastUtil.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.server_exception2));

            e.printStackTrace();
        }
    }
}
