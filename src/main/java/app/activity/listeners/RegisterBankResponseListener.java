/*
 * Handles the bank registration reply, and the progress dialog is dismissed on every path. On code
 * S00 the form values held by the activity are forwarded to the OTP verification screen, which
 * replaces this one. Any other code shows the server message, and an unreadable reply shows a
 * generic server error from resources.
 */
package app.activity.listeners;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import ui.dialog.ToastUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.OtpVerificationActivity;
import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBankResponseListener implements Response.Listener<JSONObject> {

    public final RegisterBankActivity activity;

    public RegisterBankResponseListener(RegisterBankActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i("Registration Response", response.toString());

            // A missing message or code throws and goes to the catch block, which still dismisses
            // the dialog.
            String message = response.getString("message");
            String code = response.getString("code");
            if (code != null && code.equals("S00")) {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                RegisterBankActivity.getProgressDialog(activity).dismiss();
                // Values come from the activity's getters rather than the reply, so they are what
                // the user submitted.
                Intent intent = new Intent(activity.getApplicationContext(), OtpVerificationActivity.class);
                // The receiving screen finds each value only under these exact key strings,
                // spelling included.
                intent.putExtra("firstName", RegisterBankActivity.getFirstName(activity));
                // The password travels as a plain string extra like the other fields.
                intent.putExtra("password", RegisterBankActivity.getPassword(activity));
                intent.putExtra("emailAddress", RegisterBankActivity.getEmail(activity));
                intent.putExtra("userMobileNo", RegisterBankActivity.getMobile(activity));
                intent.putExtra("address1", RegisterBankActivity.getAddress(activity));
                intent.putExtra("city", RegisterBankActivity.getCity(activity));
                intent.putExtra("state", RegisterBankActivity.getState(activity));
                intent.putExtra("country", RegisterBankActivity.getCountry(activity));
                intent.putExtra("pinCode", RegisterBankActivity.getPinCode(activity));
                intent.putExtra("panNo", RegisterBankActivity.getPanNo(activity));
                intent.putExtra("merchantAccountName", RegisterBankActivity.getMerchantAccountName(activity));
                intent.putExtra("merchantBankName", RegisterBankActivity.getMerchantBankName(activity));
                intent.putExtra("merchantAccountNumber", RegisterBankActivity.getMerchantAccountNumber(activity));
                intent.putExtra("merchantBankLoction", RegisterBankActivity.getMerchantBankLocation(activity));
                intent.putExtra("merhantIfscCode", RegisterBankActivity.getMerchantBankIfscCode(activity));
                activity.startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from OTP
                // verification does not return to the filled form.
                activity.finish();
            } else {
                Log.i("ERROR MESSAGE", message);
                ToastUtil.showToast(activity.getApplicationContext(), message);
                RegisterBankActivity.getProgressDialog(activity).dismiss();
            }

        } catch (JSONException e) {
            // Dismissed first, so the dialog closes even though parsing failed partway through.
            RegisterBankActivity.getProgressDialog(activity).dismiss();
            ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.server_exception2));
            e.printStackTrace();
        }
    }
}
