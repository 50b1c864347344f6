/*
 * Handles the reply to a next-page receipts request. On success it parses each transaction in the
 * page, adds those that pass the reference filter to the activity's receipt list, and refreshes
 * the adapter already bound to the list view. Other codes show an info dialog or the server
 * message. The load-more footer is reset on every path, including a parse failure, so scrolling
 * can ask for another page.
 */
package app.activity.listeners;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import ui.dialog.ToastUtil;
import app.model.Transaction;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptsAppendResponseListener implements Response.Listener<JSONObject> {

    public final ReceivedAmountActivity activity;

    public ReceiptsAppendResponseListener(ReceivedAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i("Receipts Response", response.toString());


            // getString throws JSONException when a key is missing, so a reply without message or
            // code ends in the catch block below.
            String message = response.getString("message");
            String code = response.getString("code");

            if (code != null && code.equals("S00")) {
                String jsonString = response.getString("response");
                // The response field holds JSON as a string, so it is parsed a second time.
                JSONObject jsonObjectMain = new JSONObject(jsonString);

                JSONObject jsonObjectDetails = jsonObjectMain.getJSONObject("details");
                JSONArray jsonArrayContent = jsonObjectDetails.getJSONArray("content");

                for (int i = 0; i < jsonArrayContent.length(); i++) {

                    JSONObject jsonObjectTransaction = jsonArrayContent.getJSONObject(i);

                    // Numbers become strings through String.valueOf: an amount of 250 is stored as
                    // "250.0" and a date of 1500 as "1500".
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
                        ReceivedAmountActivity.getReceipts(activity).add(transaction);
                    }
                }

                // Rows are appended, not replaced. This relies on the adapter created when the
                // first page loaded, which was given this same list.
                ReceivedAmountActivity.getReceiptAdapter(activity).notifyDataSetChanged();
            }else if (code != null && code.equals("F03")) {
                activity.showInfoDialog();
            } else {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            // Reset after any code, so the footer does not stay in its loading state.
            ReceivedAmountActivity.getLvReceipt(activity).resetLoadMore();
        } catch (JSONException e) {
            e.printStackTrace();
            ReceivedAmountActivity.getLvReceipt(activity).resetLoadMore();
            ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.server_exception2));
        }
    }
}
