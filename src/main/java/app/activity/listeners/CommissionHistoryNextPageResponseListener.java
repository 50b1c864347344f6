/*
 * Turns a commission history page reply into list rows. On S00 the response field is parsed as
 * JSON, and each entry of details.content becomes a Transaction when its reference contains CC.
 * The adapter is notified once, after the loop. F03 hands control to the activity's receipt
 * dialog, and any other code toasts the server's message. Parse failures fall into the catch,
 * which toasts server_exception2.
 */
package app.activity.listeners;

import android.util.Log;
import android.widget.Toast;

import app.model.Transaction;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.Response;
import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.dialog.ToastUtil;

/**
 * Volley success handler for the commission history list. It appends matching rows to the
 * activity's receipt list and always ends the list's loading state, whether the reply succeeds,
 * fails or cannot be parsed.
 */
public class CommissionHistoryNextPageResponseListener implements Response.Listener<JSONObject> {

    /**
     * The activity that owns the list, the adapter and the load-more view this listener updates.
     */
    private final CommissionHistoryActivity activity;

    public CommissionHistoryNextPageResponseListener(CommissionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i("Receipts Response",response.toString());
            // Both message and code are required even on success. A reply missing either goes
            // straight to the catch.
            String msg = response.getString("message");
            String code = response.getString("code");
            if(code != null && code.equals("S00")){
                String res = response.getString("response");
                // The "response" field holds JSON text, not a nested object, so it is parsed a
                // second time to reach details.
                JSONObject jsonObject = new JSONObject(res);

                JSONObject details = jsonObject.getJSONObject("details");

                // An empty content array adds no rows but still reaches the adapter notification
                // below.
                JSONArray jsonArray = details.getJSONArray("content");
                for(int i = 0; i < jsonArray.length(); i++){
                    // jsonObject is reused for each row. The outer parsed object is not needed
                    // once details has been read.
                    jsonObject = jsonArray.getJSONObject(i);
                    // A missing or non-numeric field throws here and stops the loop. Rows added
                    // before it stay in the list, but the adapter is not notified.
                    String currentBalance = String.valueOf(jsonObject.getDouble("currentBalance"));
                    // Doubles become text through String.valueOf, so an amount of 150 is stored as
                    // "150.0". The date is read as a long and has no decimal part.
                    String amount = String.valueOf(jsonObject.getDouble("amount"));
                    String date = String.valueOf(jsonObject.getLong("date"));
                    String status = jsonObject.getString("status");
                    String transactionRefNo = jsonObject.getString("transactionRefNo");
                    String description = jsonObject.getString("description");
                    boolean isDebit = jsonObject.getBoolean("debit");
                    String contactNo = jsonObject.getString("contactNo");
                    String email = jsonObject.getString("email");
                    // Only commission entries are listed
                    if(transactionRefNo.contains("CC")) {
                        // contains() matches CC anywhere in the reference, not only as a prefix.
                        Transaction transaction = new Transaction(currentBalance, amount, date, "", status,
                                transactionRefNo, description, isDebit, contactNo, email);
                        // Rows are only appended here, never cleared, so each reply adds to what
                        // earlier replies loaded.
                        CommissionHistoryActivity.getReceiptList(activity).add(transaction);
                    }
                }
                // Refresh the adapter
                CommissionHistoryActivity.getReceiptAdapter(activity).notifyDataSetChanged();
            }else{
                if (code != null && code.equals("F03")){
                    // F03 adds no rows and leaves the adapter untouched. What happens next is up
                    // to showReceiptDialog.
                    activity.showReceiptDialog();
                }else{
                    // msg comes from the reply, so for any code other than S00 and F03 the user
                    // sees the server's own text.
                    Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            // This runs after either branch. The catch repeats it because a parse error skips this
            // line.
            CommissionHistoryActivity.getLvReceipt(activity).resetLoadMore();
        } catch (JSONException e) {
            e.printStackTrace();
            CommissionHistoryActivity.getLvReceipt(activity).resetLoadMore();
            // Any missing field ends here, including message on an otherwise valid reply, and
            // shows this generic toast instead of the server's text.
            ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.server_exception2));
        }
    }



}
