/*
 * Shows a paged statement of transactions in a load-more list. The list is created in onCreate and
 * the views in onCreateView. onViewCreated binds the adapter to the list, asks for page
 * currentPage through loadStatement and registers a load-more listener that asks for further pages
 * through loadMoreStatement. The two response listeners reach this fragment's state through the
 * static helpers below. After a page with entries they set totalPages to currentPage + 1, and
 * load-more asks for another page only while currentPage is below totalPages.
 */
package app.transaction.statement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;

import app.transaction.statement.adapter.StatementView;
import app.transaction.statement.adapter.TransactionListAdapter;
import app.transaction.statement.item.TransactionItem;

import app.api.ApiUrls;

import network.RequestSender;

import ui.ApiFragment;
import ui.RetryListener;

import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.fragment.transaction.adapter.LoadMoreListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStatementFragment extends ApiFragment implements StatementView, RetryListener {

    public TransactionListAdapter adapter;
    public ArrayList<TransactionItem> transactionList;
    public LinearLayout noTransactionView;
    public LoadMoreListView listView;
    /**
     * Zero-based page index sent as "page": 0 for the first request, raised by loadMoreStatement
     * and lowered by ReloadStatementListener when a later page fails.
     */
    public int currentPage = 0;
    /**
     * Log tag shared by this fragment and both response listeners.
     */
    public static final String TAG = "d";
    /**
     * Not a count from the server: 0 until a page with entries arrives, then one more than the
     * index of the last page that had entries.
     */
    public int totalPages = 0;

    public TransactionStatementFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the views; the adapter and both listeners work on this
        // same list object.
        transactionList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transaction, container, false);
        listView = (LoadMoreListView) rootView.findViewById(R.id.recycler_view);
        noTransactionView = (LinearLayout) rootView.findViewById(R.id.llNoTransaction);
        // The empty view starts hidden; only the response listeners show it.
        noTransactionView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the first request, because TransactionStatementListener
        // notifies it through getAdapter when the response arrives.
        initAdapter();
        try {
            loadStatement();
        } catch (JSONException e) { e.printStackTrace();
        }
        listView.setOnLoadMoreListener(() -> {
            // Example: the first page (0) has entries, so totalPages is 1, 0 < 1 holds, and page 1
            // is requested. If page 1 is empty, totalPages stays 1, 1 < 1 fails, and paging stops.
            // If page 0 was empty, 0 < 0 fails at once.
            if (currentPage < totalPages) {
                try {
                    loadMoreStatement();
                } catch (JSONException e) { e.printStackTrace();
                }
            } else {
                // No request is sent, so the list view's load-more state is reset here, as the
                // listeners do after a request.
                listView.resetLoadMore();
            }
        });
    }

    public final void initAdapter(){
        adapter = new TransactionListAdapter(getActivity(), transactionList);
        listView.setAdapter(adapter);
    }

    public final void loadStatement() throws JSONException {
        // Only the first request shows a dialog, and TransactionStatementListener dismisses it;
        // loadMoreStatement shows none.
        showDialog();
        String sessionId = SessionUtil.getSessionId(getContext());
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("sessionId", sessionId);
        jsonRequest.put("page", currentPage);
        Log.i(TAG, "URL_TRANSACTION_STATEMENT" + ApiUrls.APP_ALL_TRANSACTIONS);
        Log.i(TAG, "REQ_TRANSACTION_STATEMENT" + currentPage);
        try {
            // POST with a JSON body of sessionId and page; TransactionStatementListener handles
            // the response.
            RequestSender.sendRequest(getActivity(), Request.Method.POST, ApiUrls.APP_ALL_TRANSACTIONS, jsonRequest, new TransactionStatementListener(this));
        } catch (NullPointerException e) { e.printStackTrace();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void loadMoreStatement() throws JSONException {
        // currentPage is raised before the request is sent, so every call, including one from
        // onRetry with code 1, asks for the following page. ReloadStatementListener lowers it
        // again when that page fails, so a failed page is asked for again, not skipped.
        currentPage += 1;
        String sessionId = SessionUtil.getSessionId(getContext());
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("sessionId", sessionId);
        jsonRequest.put("page", currentPage);
        Log.i(TAG, "URL_TRANSACTION_RELOAD_STATEMENT" + ApiUrls.APP_ALL_TRANSACTIONS);
        Log.i(TAG, "REQ_TRANSACTION_RELOAD_STATEMENT" + currentPage);
        try {
            // The response goes to ReloadStatementListener, which appends to the same list instead
            // of switching the empty view.
            RequestSender.sendRequest(getActivity(), Request.Method.POST, ApiUrls.APP_ALL_TRANSACTIONS, jsonRequest, new ReloadStatementListener(this));
        } catch (NullPointerException e) { e.printStackTrace();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * showError, showMessage and showToast all end in the same showToast call.
     */
    public static void showError(TransactionStatementFragment fragment, String message) throws NullPointerException {
        fragment.showToast(message);
    }

    /**
     * dismissProgress, hideProgressOnNoConnection and hideProgressOnError all dismiss the same
     * progress dialog.
     */
    public static void dismissProgress(TransactionStatementFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void hideProgressOnNoConnection(TransactionStatementFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void handleSessionExpired(TransactionStatementFragment fragment) throws NullPointerException {
        fragment.notifySettingChange();
    }

    public static LinearLayout getNoTransactionView(TransactionStatementFragment fragment) {
        return fragment.noTransactionView;
    }

    public static LoadMoreListView getListView(TransactionStatementFragment fragment) {
        return fragment.listView;
    }

    public static ArrayList getTransactionList(TransactionStatementFragment fragment) {
        return fragment.transactionList;
    }

    public static TransactionListAdapter getAdapter(TransactionStatementFragment fragment) {
        return fragment.adapter;
    }

    public static void hideProgressOnError(TransactionStatementFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void showRetrySheet(TransactionStatementFragment fragment, RetryListener listener, int retry) {
        fragment.showRetrySheet(listener, retry);
    }

    public static void showMessage(TransactionStatementFragment fragment,String message) throws NullPointerException {
        fragment.showToast(message);
    }

    public static void showToast(TransactionStatementFragment fragment, String message) throws NullPointerException {
        fragment.showToast(message);
    }

    /**
     * Returns the value just stored.
     */
    public static int setTotalPages(TransactionStatementFragment fragment, int totalPages) {
        return fragment.totalPages = totalPages;
    }

    @Override
    public void onRetry(int apiCode) {
        // Code 0 repeats the first request for the current page without changing currentPage. Code
        // 1 goes through loadMoreStatement, which raises the page first. Any other code does
        // nothing.
        switch (apiCode) {
            case 0:
                try {
                    loadStatement();
                } catch (JSONException e) { e.printStackTrace();
                }
                break;
            case 1:
                try {
                    loadMoreStatement();
                } catch (JSONException e) { e.printStackTrace();
                }
                break;
        }
    }

}
