/*
 * Volley success handler for ReceiptFragment's receipt request, writing results back through the
 * fragment's static accessors. On code "S00" it parses the nested reply, records totalPages and
 * appends matching entries to the fragment's receipts. When any receipts exist, it sets a fresh
 * CommissionHistoryAdapter and shows the list. "F03" and other codes hide the list with distinct
 * notices. Each of these outcomes, and a JSONException, hides the progress bar and stops the
 * swipe-refresh spinner.
 */
package app.account;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import app.transaction.adapter.CommissionHistoryAdapter;
import ui.dialog.ToastUtil;
import app.model.Transaction;

import com.MadMoveGlobal.EwireMerchant.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptResponseListener implements Response.Listener<JSONObject> {
    private final ReceiptFragment fragment;

    public ReceiptResponseListener(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i("Receipts Response", response.toString());
            // Read before code, so a reply without "message" throws and ends in the catch even
            // when it succeeded.
            String msg = response.getString("message");
            String code = response.getString("code");
            if (code != null && code.equals("S00")) {
                String serviceResponse = response.getString("response");
                // "response" holds a JSON text, parsed a second time to reach "details".
                JSONObject obj = new JSONObject(serviceResponse);
                JSONObject detailsObj = obj.getJSONObject("details");
                int totalElements = detailsObj.getInt("totalElements");
                // Stored before the content is read, so LoadMoreListener compares against the new
                // page count even for an empty page.
                ReceiptFragment.setTotalPages(fragment, detailsObj.getInt("totalPages"));

                // Zero elements shows the empty layout and hides the list without reading
                // "content".
                if (totalElements == 0) {
                    ReceiptFragment.getNoReceiptLayout(fragment).setVisibility(View.VISIBLE);
                    ReceiptFragment.getProgressBar(fragment).setVisibility(View.GONE);
                    ReceiptFragment.getReceiptList(fragment).setVisibility(View.GONE);
                } else {
                    JSONArray contentArray = detailsObj.getJSONArray("content");
                    for (int i = 0; i < contentArray.length(); i++) {
                        JSONObject contentObject = contentArray.getJSONObject(i);
                        // Numbers are kept as strings from String.valueOf, so an amount of 250
                        // becomes "250.0" and the date stays its raw long value.
                        String currentBalance = String.valueOf(contentObject.getDouble("currentBalance"));
                        String amount = String.valueOf(contentObject.getDouble("amount"));
                        String date = String.valueOf(contentObject.getLong("date"));
                        String status = contentObject.getString("status");
                        String transactionRefNo = contentObject.getString("transactionRefNo");
                        String serviceTransactionId = "";
                        String description = contentObject.getString("description");
                        boolean isDebit = contentObject.getBoolean("debit");
                        String receiverContactNo = contentObject.getString("contactNo");
                        String userName = contentObject.getString("email");
                        // Only references containing "CC" are kept: "CC1042" is added, "TX1042"
                        // skipped. Kept rows are appended to the fragment's receipts, so pages
                        // accumulate until SwipeRefreshListener swaps in an empty list.
                        if (transactionRefNo.contains("CC")) {
                            Transaction model = new Transaction(currentBalance, amount, date, serviceTransactionId, status, transactionRefNo, description, isDebit, receiverContactNo, userName);
                            ReceiptFragment.getReceipts(fragment).add(model);
                        }
                    }

                    // The test is on the accumulated list, so a page with no kept rows still shows
                    // the list when earlier pages had some. The adapter is rebuilt over the whole
                    // list on every such page.
                    if (ReceiptFragment.getReceipts(fragment) != null && ReceiptFragment.getReceipts(fragment).size() != 0) {
                        ReceiptFragment.setAdapter(fragment, new CommissionHistoryAdapter(fragment.getActivity(), ReceiptFragment.getReceipts(fragment)));
                        ReceiptFragment.getReceiptList(fragment).setAdapter(ReceiptFragment.getAdapter(fragment));
                        ReceiptFragment.getProgressBar(fragment).setVisibility(View.GONE);
                        ReceiptFragment.getReceiptList(fragment).setVisibility(View.VISIBLE);
                        ReceiptFragment.getNoReceiptLayout(fragment).setVisibility(View.GONE);
                        ReceiptFragment.triggerUpdateOne(fragment);
                    } else {
                        // No entry on the page passed the filter: the empty layout, as for zero results.
                        ReceiptFragment.getNoReceiptLayout(fragment).setVisibility(View.VISIBLE);
                        ReceiptFragment.getProgressBar(fragment).setVisibility(View.GONE);
                    }
                }

                ReceiptFragment.getSwipeLayout(fragment).setRefreshing(false);
            } else if (code != null && code.equals("F03")) {
                ReceiptFragment.getProgressBar(fragment).setVisibility(View.GONE);
                ReceiptFragment.getReceiptList(fragment).setVisibility(View.GONE);
                ReceiptFragment.getSwipeLayout(fragment).setRefreshing(false);
                fragment.showInfoDialog();
            } else {
                ReceiptFragment.getProgressBar(fragment).setVisibility(View.GONE);
                ReceiptFragment.getReceiptList(fragment).setVisibility(View.GONE);
                ReceiptFragment.getSwipeLayout(fragment).setRefreshing(false);
                // Any other code shows the server's own message.
                Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // Malformed or incomplete JSON gets the same clean-up as the failure codes, with a
            // fixed string resource as the toast.
            e.printStackTrace();
            ReceiptFragment.getProgressBar(fragment).setVisibility(View.GONE);
            ReceiptFragment.getReceiptList(fragment).setVisibility(View.GONE);
            ReceiptFragment.getSwipeLayout(fragment).setRefreshing(false);
            ToastUtil.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.server_exception2));
        }
    }
}
