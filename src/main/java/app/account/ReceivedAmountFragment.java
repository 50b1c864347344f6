/*
 * Pages a merchant's receipts from the server, 20 rows per request, and keeps the list, the page
 * counters and the views in one fragment. onCreateView builds the views and sends the request for
 * currentPage. Swipe refresh goes to ReceiptsRefreshListener and load-more goes to
 * ReceiptsLoadMoreListener, and each is given this fragment. Both load methods rebuild
 * requestBody, create their own request subclass with its own success and error listeners, and
 * queue it under requestTag, which onDestroyView later cancels as a group. The listener classes
 * read and update the counters, the receipt list and the adapter only through the static getters
 * and setters.
 */
package app.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import app.transaction.adapter.ReceiptAdapter;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.model.Transaction;
import ui.dialog.CustomAlertDialog;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.EwireMerchantApplication;
import com.melrotia.EwireMerchant.custom.LoadMoreListView;
import com.melrotia.EwireMerchant.model.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receipt list screen. The first page loads when the view is created, and later pages are added by
 * load-more. The static accessors let the separate listener and request classes read and change
 * this fragment's state.
 */
public class ReceivedAmountFragment extends Fragment {

    /**
     * The public view fields are null until onCreateView assigns them, so the static getters
     * return null before the view exists.
     */
    public ProgressBar pbReceipt;
    public LoadMoreListView lvReceipt;
    public LinearLayout llNoReceipt;
    public SwipeRefreshLayout swipeReceipt;
    public TextView tvNoReceipt;
    /**
     * Fetched once when the fragment is built, and its session id goes into every request body.
     */
    public UserModel userModel = UserModel.getInstance();
    /**
     * Page index sent to the server. It starts at 0, so the first request asks for page 0.
     */
    public int currentPage = 0;
    /**
     * Nothing in this class changes it apart from setTotalPages, and only the getter reads it.
     */
    public int totalPages = 0;
    /**
     * Body of the most recently built request. It is rebuilt on every load, so getRequestBody
     * always returns the latest body, not the one for an earlier request.
     */
    public JSONObject requestBody;
    /**
     * Every request this fragment queues carries this tag, so one cancelRequestsByTag call in
     * onDestroyView reaches all of them.
     */
    public String requestTag = "json_receipt";
    /**
     * Holds only the newest request. Each load replaces it, so the direct cancel in onDestroyView
     * reaches just that one.
     */
    public JsonObjectRequest request;
    /**
     * Never created in this class. It is supplied from outside through setAdapter.
     */
    public ReceiptAdapter receiptAdapter;
    /**
     * Replaced with a new empty list in onCreateView and through setReceipts.
     */
    public ArrayList<Transaction> receipts;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or a process restart.
     */
    public ReceivedAmountFragment() {

    }

    // Accessors used by the listener and request classes
    public static int getPage(ReceivedAmountFragment fragment) {
        return fragment.currentPage;
    }

    public static int getTotalPages(ReceivedAmountFragment fragment) {
        return fragment.totalPages;
    }

    public static JSONObject getRequestBody(ReceivedAmountFragment fragment) {
        return fragment.requestBody;
    }

    /**
     * Lets outside classes send the update broadcast, which needs this fragment's activity as its
     * context.
     */
    public static void triggerUpdateFour(ReceivedAmountFragment fragment) {
        fragment.sendUpdate4Broadcast();
    }

    public static ArrayList<Transaction> getReceipts(ReceivedAmountFragment fragment) {
        return fragment.receipts;
    }

    public static LoadMoreListView getReceiptList(ReceivedAmountFragment fragment) {
        return fragment.lvReceipt;
    }

    public static LinearLayout getNoReceiptLayout(ReceivedAmountFragment fragment) {
        return fragment.llNoReceipt;
    }

    public static ProgressBar getProgressBar(ReceivedAmountFragment fragment) {
        return fragment.pbReceipt;
    }

    public static ReceiptAdapter getAdapter(ReceivedAmountFragment fragment) {
        return fragment.receiptAdapter;
    }

    public static void triggerUpdateOne(ReceivedAmountFragment fragment) {
        fragment.sendUpdate1Broadcast();
    }

    public static SwipeRefreshLayout getSwipeLayout(ReceivedAmountFragment fragment) {
        return fragment.swipeReceipt;
    }

    public static TextView getNoReceiptText(ReceivedAmountFragment fragment) {
        return fragment.tvNoReceipt;
    }

    /**
     * The setters return the value they stored, so a call can be used inline.
     */
    public static int setPage(ReceivedAmountFragment fragment, int page) {
        fragment.currentPage = page;
        return page;
    }

    public static int setTotalPages(ReceivedAmountFragment fragment, int pages) {
        fragment.totalPages = pages;
        return pages;
    }

    public static ArrayList<Transaction> setReceipts(ReceivedAmountFragment fragment, ArrayList<Transaction> receipts) {
        fragment.receipts = receipts;
        return receipts;
    }

    public static ReceiptAdapter setAdapter(ReceivedAmountFragment fragment, ReceiptAdapter adapter) {
        fragment.receiptAdapter = adapter;
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_receipt, container, false);
        // A fresh list is made each time the view is created, while currentPage keeps its value. A
        // recreated view therefore starts empty but requests the page the counter already holds.
        receipts = new ArrayList<>();

        lvReceipt = (LoadMoreListView) rootView.findViewById(R.id.lvReceipt);
        pbReceipt = (ProgressBar) rootView.findViewById(R.id.pbReceipt);
        tvNoReceipt = (TextView) rootView.findViewById(R.id.tvNoReceipt);
        llNoReceipt = (LinearLayout) rootView.findViewById(R.id.llNoReceipt);
        swipeReceipt = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeReceipt);
        swipeReceipt.setOnRefreshListener(new ReceiptsRefreshListener(this));
        // The refresh indicator cycles through these four colors while it spins.
        swipeReceipt.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Hidden at start. Nothing in this class shows it again, which is left to the listener
        // classes.
        llNoReceipt.setVisibility(View.GONE);
        // Requests the current page while the spinner is shown and the list is hidden, before
        // load-more is wired.
        loadReceiptPage();

        lvReceipt.setOnLoadMoreListener(new ReceiptsLoadMoreListener(this));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the latest request and then everything queued under requestTag, so no callback
        // updates views that are gone.
        request.cancel();
        EwireMerchantApplication.getInstance().cancelRequestsByTag(requestTag);
    }

    /**
     * Loads the page after currentPage and leaves the spinner and the list as they are, so rows
     * already on screen stay visible while the request is out.
     */
    public void loadNextPage(){
        // Advanced before the body is built, so the page sent is the one after the last one
        // loaded. For example, after page 0, the next call sends page 1.
        currentPage++;
        requestBody = new JSONObject();
        try {

            requestBody.put("sessionId", userModel.getUserSessionId());
            requestBody.put("page", currentPage);
            // The page size is fixed at 20 rows in both load methods.
            requestBody.put("size", 20);

        } catch (JSONException e) {
            e.printStackTrace();
            // A null body means no request is queued for this attempt.
            requestBody = null;
        }
        if (requestBody != null) {
            Log.i("Receipt Url", ApiUrls.RECEIPT_URL);
            // The request also gets this fragment, and ReceiptsMoreListener and
            // ReceiptsMoreErrorListener handle the reply.
            request = new ReceiptsMoreRequest(this, Request.Method.POST, ApiUrls.RECEIPT_URL, requestBody, new ReceiptsMoreListener(this), new ReceiptsMoreErrorListener(this));
            // 60 s socket timeout with 0 retries, so a timed-out POST fails once and is not sent
            // again.
            int socketTimeout = 60000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            EwireMerchantApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }


    /**
     * Requests currentPage without advancing it. The first call after creation therefore asks for
     * page 0, and a later call repeats whatever page the counter holds.
     */
    public void loadReceiptPage() {
        // Unlike loadNextPage, this hides the list behind the spinner, which suits a first load or
        // a refresh.
        pbReceipt.setVisibility(View.VISIBLE);
        lvReceipt.setVisibility(View.GONE);
        requestBody = new JSONObject();
        try {
            requestBody.put("sessionId", userModel.getUserSessionId());
            requestBody.put("page", currentPage);
            requestBody.put("size", 20);

        } catch (JSONException e) {
            e.printStackTrace();
            requestBody = null;
        }
        if (requestBody != null) {
            Log.i("Receipt Url", ApiUrls.RECEIPT_URL);
            // Uses ReceiptsPageRequest with ReceiptsPageListener and ReceiptsPageErrorListener, a
            // separate set from the one loadNextPage uses.
            request = new ReceiptsPageRequest(this, Request.Method.POST, ApiUrls.RECEIPT_URL, requestBody,
                    new ReceiptsPageListener(this),
                    new ReceiptsPageErrorListener(this));
            // Same 60 s timeout and no retries as loadNextPage.
            int socketTimeout = 60000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            EwireMerchantApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }

    /**
     * Sends "setting-change" with updates "4" through the in-process LocalBroadcastManager. The
     * getActivity() result must be non-null, so the fragment must still be attached.
     */
    public final void sendUpdate4Broadcast() {
        Intent update4Intent = new Intent("setting-change");
        // Receivers can tell the two broadcasts apart only by this extra's string value.
        update4Intent.putExtra("updates", "4");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(update4Intent);
    }

    /**
     * Same broadcast as above, carrying updates "1".
     */
    public final void sendUpdate1Broadcast() {
        Intent update1Intent = new Intent("setting-change");
        update1Intent.putExtra("updates", "1");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(update1Intent);
    }

    /**
     * Shows the server alert message as HTML. Ok is handled by ReceiptsRetryClickListener and
     * Dismiss by ReceiptsDismissClickListener.
     */
    public void showInfoDialog() {
        // Html.fromHtml turns the b and br tags of the message into styled text before it reaches
        // the dialog.
        AlertDialog.Builder alertDialog = new CustomAlertDialog(getActivity(), R.string.dialog_title, Html.fromHtml(AppUtils.getDialogMessage()));
        alertDialog.setPositiveButton("Ok", new ReceiptsRetryClickListener(this));
        alertDialog.setNegativeButton("Dismiss", new ReceiptsDismissClickListener(this));
        // show() builds and displays the dialog in one step, and the builder is not kept.
        alertDialog.show();
    }
}
