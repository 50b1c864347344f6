/*
 * Builds the receipts screen from a page reply and binds a new adapter. On code S00 it parses the
 * JSON text in response and stores totalPages on the fragment for later load-more checks. It then
 * shows the empty layout when totalElements is zero, or appends the entries whose transactionRefNo
 * contains an uppercase D to the fragment's receipts list. F03 opens the info dialog, other codes
 * show the message as a toast, and every path stops the swipe-refresh spinner.
 */
package app.account;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.transaction.adapter.ReceiptAdapter;
import ui.dialog.ToastUtil;
import app.model.Transaction;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptsPageListener implements Response.Listener<JSONObject> {
    public final ReceivedAmountFragment fragment;

    public ReceiptsPageListener(ReceivedAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i("Receipts Response", response.toString());
            // message is read before code, so a reply lacking it ends in the catch block even when
            // code is S00.
            String message = response.getString("message");
            String code = response.getString("code");

            int totalElements;
            if (code != null && code.equals("S00")) {
                String serviceResponse = response.getString("response");

                JSONObject jsonObject = new JSONObject(serviceResponse);
                JSONObject detailsObject = jsonObject.getJSONObject("details");
                // totalElements comes from the reply and is checked before the D filter, so a
                // non-zero count can still end with no receipts shown.
                totalElements = detailsObject.getInt("totalElements");
                // ReceiptsLoadMoreListener compares the page counter with this value; totalPages 3
                // allows load-more while the page is below 3.
                ReceivedAmountFragment.setTotalPages(this.fragment, detailsObject.getInt("totalPages"));

                // With zero elements, content is never read, and the spinner is still stopped
                // after this branch.
                if (totalElements == 0) {
                    ReceivedAmountFragment.getNoReceiptLayout(this.fragment).setVisibility(View.VISIBLE);
                    ReceivedAmountFragment.getProgressBar(this.fragment).setVisibility(View.GONE);
                    ReceivedAmountFragment.getReceiptList(this.fragment).setVisibility(View.GONE);
                } else {
                    JSONArray array = detailsObject.getJSONArray("content");

                    for(int i = 0; i < array.length(); ++i) {
                        JSONObject arrayObject = array.getJSONObject(i);
                        String currentBalance = String.valueOf(arrayObject.getDouble("currentBalance"));
                        String amount = String.valueOf(arrayObject.getDouble("amount"));
                        // Numbers become strings through String.valueOf, so 1500 becomes "1500.0".
                        // A missing or mistyped field throws JSONException; entries added so far
                        // stay in the list, and the catch branch hides it.
                        String date = String.valueOf(arrayObject.getLong("date"));
                        String status = arrayObject.getString("status");
                        String transactionRefNo = arrayObject.getString("transactionRefNo");
                        String description = arrayObject.getString("description");
                        boolean isDebit = arrayObject.getBoolean("debit");
                        String contactNo = arrayObject.getString("contactNo");
                        String email = arrayObject.getString("email");

                        // Entries are appended to whatever list the fragment holds, so the list
                        // must already be empty for a fresh load. ReceiptsRefreshListener empties
                        // it before reloading.
                        if (transactionRefNo.contains("D")) {
                            Transaction transactionModel = new Transaction(currentBalance, amount, date, "", status, transactionRefNo, description, isDebit, contactNo, email);
                            ReceivedAmountFragment.getReceipts(this.fragment).add(transactionModel);
                        }
                    }

                    // A new adapter is built for each first-page load. If no entry passed the
                    // filter, the empty layout is shown instead.
                    if (ReceivedAmountFragment.getReceipts(this.fragment) != null && ReceivedAmountFragment.getReceipts(this.fragment).size() != 0) {
                        ReceiptAdapter receiptAdapter = new ReceiptAdapter(this.fragment.getActivity(), ReceivedAmountFragment.getReceipts(this.fragment));
                        ReceivedAmountFragment.setAdapter(this.fragment, receiptAdapter);
                        ReceivedAmountFragment.getReceiptList(this.fragment).setAdapter(ReceivedAmountFragment.getAdapter(this.fragment));
                        ReceivedAmountFragment.getProgressBar(this.fragment).setVisibility(View.GONE);
                        ReceivedAmountFragment.getReceiptList(this.fragment).setVisibility(View.VISIBLE);
                        ReceivedAmountFragment.getNoReceiptLayout(this.fragment).setVisibility(View.GONE);
                        // Called only once the list is visible with its new adapter.
                        ReceivedAmountFragment.triggerUpdateOne(this.fragment);
                    } else {
                        // The list's own visibility is left unchanged here, unlike in the
                        // zero-element case.
                        ReceivedAmountFragment.getNoReceiptLayout(this.fragment).setVisibility(View.VISIBLE);
                        ReceivedAmountFragment.getProgressBar(this.fragment).setVisibility(View.GONE);
                    }
                }

                ReceivedAmountFragment.getSwipeLayout(this.fragment).setRefreshing(false);
            } else if (code != null && code.equals("F03")) {
                // F03 and other codes hide the list but leave the empty layout's visibility
                // unchanged.
                ReceivedAmountFragment.getProgressBar(this.fragment).setVisibility(View.GONE);
                ReceivedAmountFragment.getReceiptList(this.fragment).setVisibility(View.GONE);
                ReceivedAmountFragment.getSwipeLayout(this.fragment).setRefreshing(false);
                this.fragment.showInfoDialog();
            } else {
                ReceivedAmountFragment.getProgressBar(this.fragment).setVisibility(View.GONE);
                ReceivedAmountFragment.getReceiptList(this.fragment).setVisibility(View.GONE);
                ReceivedAmountFragment.getSwipeLayout(this.fragment).setRefreshing(false);
                Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure hides the list and shows the generic server error, whatever the
            // empty layout showed before.
            ReceivedAmountFragment.getProgressBar(this.fragment).setVisibility(View.GONE);
            ReceivedAmountFragment.getReceiptList(this.fragment).setVisibility(View.GONE);
            ReceivedAmountFragment.getSwipeLayout(this.fragment).setRefreshing(false);
            ToastUtil.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.server_exception2));
        }

    }
}
