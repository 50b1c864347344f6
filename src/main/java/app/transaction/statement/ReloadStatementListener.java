package app.transaction.statement;

import android.util.Log;

import app.transaction.statement.item.TransactionItem;

import network.callback.ResponseCallback;

import com.MadMoveGlobal.EwireMerchant.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles responses for later pages from loadMoreStatement and appends them to the same list.
 * Every callback catches all exceptions and prints their stack trace; onSuccess also resets
 * load-more then.
 */
public class ReloadStatementListener implements ResponseCallback {

    public final TransactionStatementFragment fragment;

    public ReloadStatementListener(TransactionStatementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoConnection() throws NullPointerException {
        try {
            // resetLoadMore is needed on each outcome so the list view can fire load-more again,
            // and a failed page lowers currentPage so that the next load-more asks for it again.
            fragment.currentPage -= 1;
            TransactionStatementFragment.getListView(fragment).resetLoadMore();
            TransactionStatementFragment.showToast(fragment, fragment.getString(R.string.msg_no_internet));
        } catch (NullPointerException e) { e.printStackTrace();
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onSuccess(JSONObject response) throws NullPointerException, JSONException {
        try {
            JSONObject res = new JSONObject(response.toString());
            Log.i(TransactionStatementFragment.TAG, "RES_TRANSACTION_RELOAD_STATEMENT" + res.toString());
            String transactionRefNo;
            String amount;
            String description;
            String time;
            String status;
            // throws when the response carries no message
            res.getString("message");
            if (res.get("code").equals("S00")) {
                JSONArray details = res.getJSONArray("details");
                // For an empty page nothing is appended and nothing is notified, but load-more is
                // still reset. totalPages stays, so paging ends; the empty view is left unchanged.
                if (details != null && details.length() > 0) {
                    TransactionStatementFragment.setTotalPages(fragment, fragment.currentPage + 1);
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject jsonObject = details.getJSONObject(i);
                        amount = jsonObject.getString("amount");
                        transactionRefNo = jsonObject.getString("transactionRefNo");
                        status = jsonObject.getString("status");
                        description = jsonObject.getString("description");
                        time = jsonObject.getString("created");
                        String imageUrl = null;
                        if (jsonObject.has("imageUrl")) {
                            imageUrl = jsonObject.getString("imageUrl");
                        }
                        // Items go after those already shown. The list is shared with the adapter
                        // by reference, so one notifyDataSetChanged covers the whole page.
                        TransactionItem mTransactionItem = new TransactionItem(time, transactionRefNo, amount, status, description, imageUrl);
                        TransactionStatementFragment.getTransactionList(fragment).add(mTransactionItem);
                    }
                    TransactionStatementFragment.getAdapter(fragment).notifyDataSetChanged();
                }
                TransactionStatementFragment.getListView(fragment).resetLoadMore();
            } else {
                fragment.currentPage -= 1;
                TransactionStatementFragment.getListView(fragment).resetLoadMore();
                TransactionStatementFragment.showError(fragment, res.getString("message"));
            }
        } catch (NullPointerException e) { e.printStackTrace();
        } catch (Exception e) { e.printStackTrace(); TransactionStatementFragment.getListView(fragment).resetLoadMore(); }
    }

    @Override
    public void onError(String message) throws NullPointerException {
        try {
            fragment.currentPage -= 1;
            TransactionStatementFragment.getListView(fragment).resetLoadMore();
            TransactionStatementFragment.showError(fragment, message);
        } catch (NullPointerException e) { e.printStackTrace();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
