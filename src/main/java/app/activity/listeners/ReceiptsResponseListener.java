/*
 * Handles the reply to the first receipts request and decides what is shown: the list, the
 * empty-receipts panel, or neither. The progress bar is hidden in every branch. On success it
 * stores the total page count that the load-more listener compares against, collects filtered
 * transactions into the activity's list, and binds a new adapter to the list view. The append
 * listener later adds to this same list through that adapter. Codes other than S00 hide the list
 * and show either an info dialog (F03) or the server message.
 */
package app.activity.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import app.transaction.adapter.ReceiptAdapter;
import ui.dialog.ToastUtil;
import app.model.Transaction;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptsResponseListener implements Response.Listener<JSONObject> {

    public final ReceivedAmountActivity activity;

    public ReceiptsResponseListener(ReceivedAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i("Receipts Response", response.toString());


            String message = response.getString("message");
            String code = response.getString("code");

            if (code != null && code.equals("S00")) {
                // Called here before parsing and again once rows are bound, so it runs twice on a
                // page that yields receipts.
                ReceivedAmountActivity.invokeBroadcastUpdate1(activity);

                String jsonString = response.getString("response");
                JSONObject jsonObjectMain = new JSONObject(jsonString);

                JSONObject jsonObjectDetails = jsonObjectMain.getJSONObject("details");

                int totalElements = jsonObjectDetails.getInt("totalElements");
                // Stored before any rows are read, so the load-more check has the count even when
                // this page turns out empty.
                ReceivedAmountActivity.setPageCount(activity, jsonObjectDetails.getInt("totalPages"));

                // totalElements counts all server rows before the "D" filter, so zero here means
                // the server sent no rows at all.
                if (totalElements == 0) {
                    ReceivedAmountActivity.getLlNoReceipt(activity).setVisibility(View.VISIBLE);
                    ReceivedAmountActivity.getPbReceipt(activity).setVisibility(View.GONE);
                    ReceivedAmountActivity.getLvReceipt(activity).setVisibility(View.GONE);
                } else {
                    JSONArray jsonArrayContent = jsonObjectDetails.getJSONArray("content");

                    for (int i = 0; i < jsonArrayContent.length(); i++) {

                        JSONObject jsonObjectTransaction = jsonArrayContent.getJSONObject(i);

                        String currentBalance = String.valueOf(jsonObjectTransaction.getDouble("currentBalance"));
                        String amount = String.valueOf(jsonObjectTransaction.getDouble("amount"));
                        String date = String.valueOf(jsonObjectTransaction.getLong("date"));
                        String status = jsonObjectTransaction.getString("status");
                        String transactionRefNo = jsonObjectTransaction.getString("transactionRefNo");
                        String description = jsonObjectTransaction.getString("description");
                        boolean debit = jsonObjectTransaction.getBoolean("debit");
                        String contactNo = jsonObjectTransaction.getString("contactNo");
                        String email = jsonObjectTransaction.getString("email");

                        // Only transactions whose reference contains "D" are listed as receipts
                        if (transactionRefNo.contains("D")) {
                            Transaction transaction = new Transaction(currentBalance, amount, date, "", status, transactionRefNo, description, debit, contactNo, email);
                            // Rows are added to whatever the activity's list already holds;
                            // nothing here clears it first.
                            ReceivedAmountActivity.getReceipts(activity).add(transaction);
                        }
                    }

                    // If no row passed the filter, the empty view is shown instead.
                    if (ReceivedAmountActivity.getReceipts(activity) != null && ReceivedAmountActivity.getReceipts(activity).size() != 0) {

                        // Example: 10 rows arrive and 4 pass the filter, so the list holds 4 and
                        // this new adapter shows them. If 0 pass, the else branch shows the empty
                        // panel instead.
                        ReceivedAmountActivity.setReceiptAdapter(activity,new ReceiptAdapter(activity.getApplicationContext(), ReceivedAmountActivity.getReceipts(activity)));
                        ReceivedAmountActivity.getLvReceipt(activity).setAdapter(ReceivedAmountActivity.getReceiptAdapter(activity));
                        ReceivedAmountActivity.getPbReceipt(activity).setVisibility(View.GONE);
                        ReceivedAmountActivity.getLvReceipt(activity).setVisibility(View.VISIBLE);
                        ReceivedAmountActivity.getLlNoReceipt(activity).setVisibility(View.GONE);
                        ReceivedAmountActivity.invokeBroadcastUpdate1(activity);
                    } else {
                        // The list view's visibility is not changed here, unlike the totalElements
                        // == 0 branch.
                        ReceivedAmountActivity.getLlNoReceipt(activity).setVisibility(View.VISIBLE);
                        ReceivedAmountActivity.getPbReceipt(activity).setVisibility(View.GONE);
                    }
                }
            } else if (code != null && code.equals("F03")) {
                // Progress and list are both hidden but the empty panel is not shown, so only the
                // dialog tells the user what happened.
                ReceivedAmountActivity.getPbReceipt(activity).setVisibility(View.GONE);
                ReceivedAmountActivity.getLvReceipt(activity).setVisibility(View.GONE);
                activity.showInfoDialog();
            }else {
                ReceivedAmountActivity.getPbReceipt(activity).setVisibility(View.GONE);
                ReceivedAmountActivity.getLvReceipt(activity).setVisibility(View.GONE);
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A missing or mistyped key anywhere above lands here. Any rows added before the
            // failure stay in the list.
            e.printStackTrace();
            ReceivedAmountActivity.getPbReceipt(activity).setVisibility(View.GONE);
            ReceivedAmountActivity.getLvReceipt(activity).setVisibility(View.GONE);
            ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.server_exception2));
        }
    }
}
