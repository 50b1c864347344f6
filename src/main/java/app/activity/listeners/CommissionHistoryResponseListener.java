/*
 * Parses one page of commission history and updates the activity's list, progress bar and
 * empty-state views. On code S00 the response field holds a JSON string that is parsed again, and
 * its details object gives totalElements, totalPages and a content array. Matching entries are
 * appended to the activity's receipt list, which grows across pages, and the list view gets a
 * fresh adapter over that list. F03 opens the receipt dialog, other codes toast the server
 * message, and malformed JSON toasts a generic server error.
 */
package app.activity.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import app.transaction.adapter.CommissionHistoryAdapter;
import ui.dialog.ToastUtil;
import app.model.Transaction;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionHistoryResponseListener implements Response.Listener<JSONObject> {

    private final CommissionHistoryActivity activity;

    public CommissionHistoryResponseListener(CommissionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i("Receipts Response", response.toString());
            // Both message and code are read before any branch, so a reply missing either goes
            // straight to the JSONException handler.
            String message = response.getString("message");
            String code = response.getString("code");
            if (code != null && code.equals("S00")) {
                // The update broadcast is sent on every S00 reply and again below when the list is
                // shown.
                activity.sendUpdateBroadcast();
                String bulkResponse = response.getString("response");
                // The response value is itself serialized JSON, so it is parsed a second time; a
                // non-JSON string throws JSONException here.
                JSONObject jsonObject = new JSONObject(bulkResponse);
                JSONObject details = jsonObject.getJSONObject("details");
                int totalTrans = details.getInt("totalElements");
                // totalPages is stored before any entries are read, which gives
                // CommissionHistoryLoadMoreListener its upper bound.
                CommissionHistoryActivity.setTotalPages(activity,details.getInt("totalPages"));
                if (totalTrans == 0) {
                    CommissionHistoryActivity.getLlNoReceipt(activity).setVisibility(View.VISIBLE);
                    CommissionHistoryActivity.getPbReceipt(activity).setVisibility(View.GONE);
                    CommissionHistoryActivity.getLvReceipt(activity).setVisibility(View.GONE);
                } else {
                    JSONArray resArray = details.getJSONArray("content");
                    for (int k = 0; k < resArray.length(); k++) {
                        JSONObject c = resArray.getJSONObject(k);
                        // Numbers are kept as text. An amount of 150 becomes "150.0" through
                        // String.valueOf(double), and the date is the raw long written as digits.
                        String currentBalance = String.valueOf(c.getDouble("currentBalance"));
                        String amount = String.valueOf(c.getDouble("amount"));
                        String date = String.valueOf(c.getLong("date"));
                        String status = c.getString("status");
                        String transactionRefNo = c.getString("transactionRefNo");
                        String description = c.getString("description");
                        // Every key is required. One missing key in any entry throws JSONException
                        // and abandons the rest of the page, while entries already added stay in
                        // the list.
                        boolean isDebit = c.getBoolean("debit");
                        String contact = c.getString("contactNo");
                        String email = c.getString("email");
                        // Only entries whose reference contains "CC" are listed
                        if (transactionRefNo.contains("CC")){
                            Transaction transaction = new Transaction(currentBalance, amount, date, "", status, transactionRefNo, description, isDebit, contact,
                                    email);
                            CommissionHistoryActivity.getReceiptList(activity).add(transaction);
                        }
                    }
                    // A new adapter is built over the whole accumulated list for each page. If no
                    // entry passes the filter and the list is still empty, the empty-state view is
                    // shown instead.
                    if (CommissionHistoryActivity.getReceiptList(activity) != null && CommissionHistoryActivity.getReceiptList(activity).size() != 0) {
                        CommissionHistoryActivity.setReceiptAdapter(activity, new CommissionHistoryAdapter(activity.getApplicationContext(), CommissionHistoryActivity.getReceiptList(activity)));
                        CommissionHistoryActivity.getLvReceipt(activity).setAdapter(CommissionHistoryActivity.getReceiptAdapter(activity));
                        CommissionHistoryActivity.getPbReceipt(activity).setVisibility(View.GONE);
                        CommissionHistoryActivity.getLvReceipt(activity).setVisibility(View.VISIBLE);
                        CommissionHistoryActivity.getLlNoReceipt(activity).setVisibility(View.GONE);
                        activity.sendUpdateBroadcast();
                    } else {
                        CommissionHistoryActivity.getLlNoReceipt(activity).setVisibility(View.VISIBLE);
                        CommissionHistoryActivity.getPbReceipt(activity).setVisibility(View.GONE);
                    }
                }
            } else if (code != null && code.equals("F03")) {
                CommissionHistoryActivity.getPbReceipt(activity).setVisibility(View.GONE);
                CommissionHistoryActivity.getLvReceipt(activity).setVisibility(View.GONE);
                // For F03 the list and progress bar are hidden before the dialog opens, and the
                // empty-state view is left as it was.
                activity.showReceiptDialog();
            } else {
                CommissionHistoryActivity.getPbReceipt(activity).setVisibility(View.GONE);
                CommissionHistoryActivity.getLvReceipt(activity).setVisibility(View.GONE);
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // Entries added before the failure stay in the shared list even though the list view
            // is hidden here.
            e.printStackTrace();
            CommissionHistoryActivity.getPbReceipt(activity).setVisibility(View.GONE);
            CommissionHistoryActivity.getLvReceipt(activity).setVisibility(View.GONE);
            ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.server_exception2));
        }
    }
}
