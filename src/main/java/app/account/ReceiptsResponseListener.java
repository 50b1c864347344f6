/*
 * Handles the server's JSON reply to a receipts request and updates the ReceiptFragment passed to
 * the constructor. On code "S00" it parses the nested "response" string and turns each entry in
 * details.content whose reference contains "CC" into a Transaction. It appends those to the
 * fragment's receipt list and then refreshes the adapter once. Code "F03" opens the fragment's
 * info dialog, and any other code shows the server's message in a toast. Both the normal path and
 * the JSONException path end by calling resetLoadMore on the fragment's receipt list.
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

public class ReceiptsResponseListener implements Response.Listener<JSONObject> {

    /**
     * Fragment whose receipt list, adapter, dialog and resources every branch of onResponse reads
     * or changes; it is fixed at construction.
     */
    public final ReceiptFragment receiptFragment;

    public ReceiptsResponseListener(ReceiptFragment receiptFragment) {
        this.receiptFragment = receiptFragment;

    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i("Receipts Response", response.toString());
            // A missing "message" or "code" key throws JSONException, so control skips every
            // branch and goes to the catch block.
            String responseMessage = response.getString("message");
            String responseCode = response.getString("code");
            if (responseCode != null && responseCode.equals("S00")) {
                // "response" carries JSON encoded as a string, so it is parsed a second time
                // before details.content can be read.
                String responseString = response.getString("response");
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject details = jsonObject.getJSONObject("details");
                JSONArray jsonArray = details.getJSONArray("content");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject contentObject = jsonArray.getJSONObject(i);
                    // Numbers are kept as text, so an amount of 250 becomes "250.0" through
                    // String.valueOf(double), and the date keeps the long's digits.
                    String currentBalance = String.valueOf(contentObject.getDouble("currentBalance"));
                    String amount = String.valueOf(contentObject.getDouble("amount"));
                    String date = String.valueOf(contentObject.getLong("date"));
                    String status = contentObject.getString("status");
                    String transactionRefNo = contentObject.getString("transactionRefNo");
                    String description = contentObject.getString("description");
                    boolean debit = contentObject.getBoolean("debit");
                    String contactNo = contentObject.getString("contactNo");
                    String email = contentObject.getString("email");
                    // Entries without "CC" in the reference are parsed but dropped. A missing
                    // field in any entry throws and stops the loop, leaving the entries already
                    // added in the list.
                    if(transactionRefNo.contains("CC")){
                        Transaction receiptsTransactionModel = new Transaction(currentBalance, amount, date, "", status, transactionRefNo, description, debit, contactNo, email);
                        ReceiptFragment.getReceipts(receiptFragment).add(receiptsTransactionModel);
                    }
                }
                // The adapter is notified once after the loop, not once per added item.
                ReceiptFragment.getAdapter(receiptFragment).notifyDataSetChanged();
            } else if (responseCode != null && responseCode.equals("F03")) {
                receiptFragment.showInfoDialog();
            } else {
                Toast.makeText(receiptFragment.getActivity(), responseMessage, Toast.LENGTH_SHORT).show();
            }
            ReceiptFragment.getReceiptList(receiptFragment).resetLoadMore();

        } catch (JSONException e) {
            e.printStackTrace();
            // The load-more state is reset here as well, so a parse failure ends the same way as a
            // normal reply.
            ReceiptFragment.getReceiptList(receiptFragment).resetLoadMore();
            ToastUtil.showToast(receiptFragment.getActivity(), receiptFragment.getResources().getString(R.string.server_exception2));
        }
    }
}
