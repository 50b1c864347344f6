/*
 * Handles HomeFragment's user-details reply. A reply coded S00 yields merchant id, name, contact
 * number, email and balance from its details object; these are combined with the stored session id
 * into a UserModel, which is saved along with the mobile number, bound to the fragment, and
 * reported to the optional user listener. Any other code ends processing, with F03 treated as an
 * expired session. No connection dismisses the dialog and opens a retry sheet with code 0, and
 * errors dismiss the dialog and toast the message.
 */
package app.account;

import android.util.Log;

import network.callback.ResponseCallback;

import com.melrotia.EwireMerchant.model.UserModel;

import util.SessionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsCallback implements ResponseCallback {
    public final HomeFragment fragment;

    public UserDetailsCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoConnection() {
        try {
            HomeFragment.hideDialogOnNoConnection(fragment);
            fragment.showRetrySheet(fragment, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        String merchantId;
        String userName;
        String mobileNumber;
        String email;
        String balance;
        try {
            HomeFragment.hideDialog(fragment);
            Log.i("RES_USER_DETAILS ", response.toString());
            String code = response.getString("code");
            // Any code other than S00 returns without saving anything; only F03 also calls
            // handleSessionExpired.
            if (!(code != null & code.equals("S00"))) {
                if (code.equals("F03")) {
                    HomeFragment.handleSessionExpired(fragment);
                }
                return;
            }
            // All five fields are read before anything is saved, so one missing field throws
            // JSONException and the saved user stays as it was.
            JSONObject details = response.getJSONObject("details");
            merchantId = details.getString("merchantId");
            userName = details.getString("name");
            mobileNumber = details.getString("contactNo");
            email = details.getString("email");
            balance = details.getString("balance");
        } catch (JSONException e) {
            Log.e("HomeFragment", e.getMessage());
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            // Only this branch shows the failure to the user; the other failures are only logged
            // before returning.
            Log.e("HomeFragment", e.getMessage());
            HomeFragment.showMessage(fragment, e.getMessage());
            return;
        } catch (Exception e) {
            Log.e("HomeFragment", e.getMessage());
            return;
        }
        // Saving and binding run in their own try, so a failure here is only printed. Fields
        // absent from the reply are null in the new model, and 1 and false fill the remaining
        // primitive slots.
        try {
            String userSessionId = SessionUtil.getSessionId(fragment.getActivity());
            UserModel userModel = new UserModel(userSessionId, userName, null, mobileNumber, email, null, 1, null, null, null, balance, null, null, null, null, null, null, null, false, null, merchantId);
            SessionUtil.saveUser(fragment.getContext(), userModel);
            SessionUtil.saveMobileNumber(fragment.getContext(), mobileNumber);
            fragment.bindMerchantInfo(userModel);
            // The listener is optional, and onRefresh runs only after the user has been saved and
            // bound.
            if (HomeFragment.getUserListener(fragment) != null) {
                HomeFragment.getUserListener(fragment).onRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String error) {
        try {
            HomeFragment.hideDialogOnError(fragment);
            HomeFragment.showErrorMessage(fragment, error);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
