/*
 * Handles the response to the first statement request and sets up the list or the empty view from
 * it. onSuccess dismisses the progress dialog. On code "S00" it turns each entry of "details" into
 * a TransactionItem appended to the fragment's list, then notifies the adapter. Code "F03" goes to
 * the fragment's handleSessionExpired, and any other code changes nothing on screen. Nothing here
 * catches exceptions, so a malformed response makes onSuccess throw to its caller.
 */
package app.transaction.statement;

import android.util.Log;
import android.view.View;

import app.transaction.statement.item.TransactionItem;

import network.callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStatementListener implements ResponseCallback {

    public final TransactionStatementFragment fragment;

    public TransactionStatementListener(TransactionStatementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoConnection() throws NullPointerException{
        TransactionStatementFragment.hideProgressOnNoConnection(fragment);
        // Retry code 0 makes the fragment's onRetry call loadStatement again for the same page.
        TransactionStatementFragment.showRetrySheet(fragment, fragment, 0);
    }

    @Override
    public void onSuccess(JSONObject response) throws NullPointerException, JSONException {
        // throws when the response carries no message
        response.getString("message");
        // Reached only when the message check above did not throw.
        TransactionStatementFragment.dismissProgress(fragment);
        JSONObject res = new JSONObject(response.toString());
        Log.i(TransactionStatementFragment.TAG, "RES_TRANSACTION_STATEMENT" + res.toString());
        // With org.json, get throws when "code" is absent, and equals fails for any value that is
        // not the string "S00".
        if (res.get("code").equals("S00")) {
            JSONArray details = res.getJSONArray("details");
            if (details != null && details.length() > 0) {
                // The statement carries no page count: a page with entries lets load-more ask for
                // the next one, and the first empty page ends paging.
                TransactionStatementFragment.setTotalPages(fragment, fragment.currentPage + 1);
                TransactionStatementFragment.getNoTransactionView(fragment).setVisibility(View.GONE);
                TransactionStatementFragment.getListView(fragment).setVisibility(View.VISIBLE);
                for (int i = 0; i < details.length(); i++) {
                    JSONObject jsonObject = details.getJSONObject(i);
                    String amount = jsonObject.getString("amount");
                    String transactionRefNo = jsonObject.getString("transactionRefNo");
                    String status = jsonObject.getString("status");
                    String description = jsonObject.getString("description");
                    // imageUrl is optional and stays null when the key is absent; the other five
                    // keys are required, and getString throws without them.
                    String imageUrl = null;
                    if (jsonObject.has("imageUrl")) {
                        imageUrl = jsonObject.getString("imageUrl");
                    }
                    String time = jsonObject.getString("created");
                    TransactionItem mTransactionItem = new TransactionItem(time, transactionRefNo, amount, status, description, imageUrl);
                    TransactionStatementFragment.getTransactionList(fragment).add(mTransactionItem);
                }
            } else {
                // An empty first page shows the empty view and hides the list; totalPages stays 0,
                // so load-more never requests.
                TransactionStatementFragment.getNoTransactionView(fragment).setVisibility(View.VISIBLE);
                TransactionStatementFragment.getListView(fragment).setVisibility(View.GONE);
            }
            // Runs for both the filled and the empty case.
            TransactionStatementFragment.getAdapter(fragment).notifyDataSetChanged();
        } else if (res.get("code").equals("F03")) {
            TransactionStatementFragment.handleSessionExpired(fragment);
        }
    }

    @Override
    public void onError(String message) throws NullPointerException {
        // The empty view is shown, but the list's visibility is left as it was.
        TransactionStatementFragment.getNoTransactionView(fragment).setVisibility(View.VISIBLE);
        TransactionStatementFragment.hideProgressOnError(fragment);
        TransactionStatementFragment.showMessage(fragment, message);
    }
}
