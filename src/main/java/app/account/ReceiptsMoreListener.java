/*
 * Appends a further page of receipts to the fragment's list. A reply with code S00 carries its
 * data as JSON text in response, which is parsed again to reach details.content. Entries whose
 * transactionRefNo contains an uppercase D become Transaction objects added to the fragment's
 * receipts list, and the stored adapter is then notified. F03 opens the fragment's info dialog,
 * and other codes show the reply's message as a toast.
 */
package app.account;

import android.util.Log;
import android.widget.Toast;

import ui.dialog.ToastUtil;
import app.model.Transaction;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptsMoreListener implements Response.Listener<JSONObject> {
    public final ReceivedAmountFragment fragment;

    public ReceiptsMoreListener(ReceivedAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i("Receipts Response", response.toString());
            // message is read before code, so a reply without message throws and takes the catch
            // path even when code is S00.
            String message = response.getString("message");
            String code = response.getString("code");

            if (code != null && code.equals("S00")) {
                String serviceResponse = response.getString("response");
                // The response field holds JSON text rather than a nested object, so a second
                // JSONObject parses it.
                JSONObject jsonobject = new JSONObject(serviceResponse);
                JSONObject detailsObject = jsonobject.getJSONObject("details");
                JSONArray array = detailsObject.getJSONArray("content");

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject arrayObject = array.getJSONObject(i);
                    // Numbers become strings through String.valueOf, so an amount of 250 becomes
                    // "250.0". A missing field throws and skips the remaining entries, but the
                    // entries already added stay in the list.
                    String currentBalance = String.valueOf(arrayObject.getDouble("currentBalance"));
                    String amount = String.valueOf(arrayObject.getDouble("amount"));
                    String date = String.valueOf(arrayObject.getLong("date"));
                    String status = arrayObject.getString("status");
                    String transactionRefNo = arrayObject.getString("transactionRefNo");
                    String description = arrayObject.getString("description");
                    boolean isDebit = arrayObject.getBoolean("debit");
                    String contactNo = arrayObject.getString("contactNo");
                    String email = arrayObject.getString("email");

                    // contains is case-sensitive: "TXD12" is kept, while "txd12" and "TXC5" are
                    // dropped. Nothing here shows an empty state when no entry passes.
                    if(transactionRefNo.contains("D")) {
                        Transaction transactionModel = new Transaction(currentBalance, amount, date, "", status, transactionRefNo, description, isDebit, contactNo, email);
                        ReceivedAmountFragment.getReceipts(this.fragment).add(transactionModel);
                    }
                }

                // The new rows appear only if the stored adapter wraps the same list that was
                // appended to above.
                ReceivedAmountFragment.getAdapter(this.fragment).notifyDataSetChanged();
            } else if (code != null && code.equals("F03")) {
                this.fragment.showInfoDialog();
            } else {
                Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            // Runs after every coded branch, so the list leaves its loading state whatever the
            // code.
            ReceivedAmountFragment.getReceiptList(this.fragment).resetLoadMore();
        } catch (JSONException e) {
            e.printStackTrace();
            ReceivedAmountFragment.getReceiptList(this.fragment).resetLoadMore();
            ToastUtil.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.server_exception2));
        }

    }
}
