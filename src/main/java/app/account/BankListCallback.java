/*
 * Applies the bank-list reply requested by BankListDialogFragment.loadBankList to that dialog
 * through its static accessors. Every outcome starts by hiding the loading layout. On a success
 * reply each "details" entry becomes a BankListModel carrying only a bank name. The resulting list
 * then goes to the dialog's banks and filteredBanks, to the application cache, and finally to an
 * adapter refresh.
 */
package app.account;

import android.util.Log;
import android.view.View;

import network.callback.ResponseCallback;

import com.melrotia.EwireMerchant.activity.EwireMerchantApplication;
import com.melrotia.EwireMerchant.model.BankListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankListCallback implements ResponseCallback {

    private final BankListDialogFragment dialog;

    public BankListCallback(BankListDialogFragment dialogFragment) {
        this.dialog = dialogFragment;
    }

    @Override
    public void onNoConnection() throws NullPointerException {
        try {
            BankListDialogFragment.getLoadingLayout(dialog).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {

        try {
            Log.i("RES_BANK_LIST", jsonObject.toString());
            BankListDialogFragment.getLoadingLayout(dialog).setVisibility(View.GONE);
            String code = jsonObject.getString("code");
            String status = jsonObject.getString("status");
            // Both fields must match; any other reply leaves the lists untouched, with only the
            // spinner hidden.
            if (code.equals("S00") && status.equals("Success")) {
                JSONArray details = jsonObject.getJSONArray("details");
                ArrayList<BankListModel> list = new ArrayList<>();
                for (int i = 0; i < details.length(); i++) {
                    // The whole array is parsed into a local list before any shared list changes,
                    // so an entry that is not an object throws into the catch below with the
                    // dialog's lists still as they were.
                    JSONObject object = (JSONObject) details.get(i);
                    // An entry without "bankName" still yields a row, with an empty name.
                    String bankName = "";
                    if (object.has("bankName")) {
                        bankName = object.getString("bankName");
                    }
                    list.add(new BankListModel("", bankName, "", "", ""));
                }
                BankListDialogFragment.getBanks(dialog).clear();
                // The cache holds this same list object, so a later dialog fills from it in
                // onViewCreated without a new request.
                EwireMerchantApplication.bankList = list;
                BankListDialogFragment.getBanks(dialog).addAll(list);
                BankListDialogFragment.getFilteredBanks(dialog).addAll(list);
                BankListDialogFragment.getAdapter(dialog).notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("BankList", e.getMessage());
        }

    }

    @Override
    public void onError(String error) {
        try {
            BankListDialogFragment.getLoadingLayout(dialog).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
