/*
 * Shows a paged list of the user's receipts, fetched by POSTing the session id, a page number and
 * a page size of 20 to the receipt URL. loadPage requests the current page while showing the
 * progress bar. loadNextPage, driven by the list's load-more listener, advances the page first and
 * then requests it, and ReceiptErrorListener steps the page back when that load fails. The body is
 * kept in requestBody because ReceiptRequest hashes it into a header. Static getters and setters
 * let the listener classes read and replace the page counters, list, adapter and views.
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
import app.transaction.adapter.CommissionHistoryAdapter;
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

public class ReceiptFragment extends Fragment {

    /**
     * Shared UserModel captured when the fragment is created; its session id goes into every
     * request body.
     */
    public UserModel user = UserModel.getInstance();
    public String receiptTag = "json_receipt";
    /**
     * Recreated empty on each onCreateView; listeners can replace it through setReceipts.
     */
    public ArrayList<Transaction> receipts;
    public LoadMoreListView lvReceipt;
    public ProgressBar pbReceipt;
    public TextView tvNoReceipt;
    public LinearLayout llNoReceipt;
    public CommissionHistoryAdapter adapter;
    public SwipeRefreshLayout swipeReceipt;
    /**
     * Current page index, starting at 0. loadPage sends it unchanged, while loadNextPage
     * increments it before sending.
     */
    public int page = 0;
    /**
     * The most recent request, kept so onDestroyView can cancel it.
     */
    public JsonObjectRequest receiptRequest;
    /**
     * Written only through setTotalPages by the listeners.
     */
    public int totalPages = 0;
    /**
     * Body of the latest request. ReceiptRequest reads it when building the hash header, and it is
     * set to null when building it throws JSONException.
     */
    public JSONObject requestBody;

    public ReceiptFragment() {
        // Required empty public constructor
    }

    public static int getPage(ReceiptFragment fragment) {
        return fragment.page;
    }

    public static int getTotalPages(ReceiptFragment fragment) {
        return fragment.totalPages;
    }

    public static JSONObject getRequestBody(ReceiptFragment fragment) {
        return fragment.requestBody;
    }

    public static void triggerUpdateFour(ReceiptFragment fragment) {
        fragment.broadcastUpdateFour();
    }

    public static ArrayList getReceipts(ReceiptFragment fragment) {
        return fragment.receipts;
    }

    public static LoadMoreListView getReceiptList(ReceiptFragment fragment) {
        return fragment.lvReceipt;
    }

    public static LinearLayout getNoReceiptLayout(ReceiptFragment fragment) {
        return fragment.llNoReceipt;
    }

    public static ProgressBar getProgressBar(ReceiptFragment fragment) {
        return fragment.pbReceipt;
    }

    public static CommissionHistoryAdapter getAdapter(ReceiptFragment fragment) {
        return fragment.adapter;
    }

    public static void triggerUpdateOne(ReceiptFragment fragment) {
        fragment.broadcastUpdateOne();
    }

    public static SwipeRefreshLayout getSwipeLayout(ReceiptFragment fragment) {
        return fragment.swipeReceipt;
    }

    public static TextView getNoReceiptText(ReceiptFragment fragment) {
        return fragment.tvNoReceipt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_receipt, container, false);
        // The list is new on each view creation, but page is not reset here, so a recreated view
        // loads whatever page the field holds.
        receipts = new ArrayList<Transaction>();
        lvReceipt = (LoadMoreListView) rootView.findViewById(R.id.lvReceipt);
        pbReceipt = (ProgressBar) rootView.findViewById(R.id.pbReceipt);
        tvNoReceipt = (TextView) rootView.findViewById(R.id.tvNoReceipt);
        llNoReceipt = (LinearLayout) rootView.findViewById(R.id.llNoReceipt);
        swipeReceipt = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeReceipt);
        swipeReceipt.setOnRefreshListener(new SwipeRefreshListener(ReceiptFragment.this));
        swipeReceipt.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        llNoReceipt.setVisibility(View.GONE);

        loadPage();

        lvReceipt.setOnLoadMoreListener(new LoadMoreListener(ReceiptFragment.this));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the last request and then everything queued under receiptTag, so no response
        // listener runs against the destroyed views.
        receiptRequest.cancel();
        EwireMerchantApplication.getInstance().cancelRequestsByTag(receiptTag);
    }

    /**
     * Increments page before building the body, so from page 0 the first call asks for page 1. If
     * that fails, ReceiptErrorListener subtracts 1, so the next call asks for page 1 again. Uses
     * ReceiptRequest, which hashes requestBody into its header.
     */
    public void loadNextPage() {
        page = page + 1;
        requestBody = new JSONObject();
        try {
            requestBody.put("sessionId", user.getUserSessionId());
            requestBody.put("page", page);
            requestBody.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
            requestBody = null;
        }
        if (requestBody != null) {
            Log.i("Receipt Url", ApiUrls.RECEIPT_URL);
            receiptRequest = new ReceiptRequest(ReceiptFragment.this, Request.Method.POST, ApiUrls.RECEIPT_URL, requestBody, new ReceiptsResponseListener(ReceiptFragment.this), new ReceiptErrorListener(ReceiptFragment.this));
            // 60 second timeout, 0 retries and a backoff multiplier of 1.0, so a slow page fails
            // once instead of being sent again.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(60 * 1000, 0, 1.0f);
            receiptRequest.setRetryPolicy(policy);
            EwireMerchantApplication.getInstance().addToRequestQueue(receiptRequest, receiptTag);

        }

    }


    /**
     * Hides the list and shows the progress bar, then requests the current page without changing
     * it. Results and errors go to the first-page listeners, not the next-page ones.
     */
    public void loadPage() {
        pbReceipt.setVisibility(View.VISIBLE);
        lvReceipt.setVisibility(View.GONE);
        requestBody = new JSONObject();
        try {
            requestBody.put("sessionId", user.getUserSessionId());
            requestBody.put("page", page);
            requestBody.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
            requestBody = null;
        }
        if (requestBody != null) {
            Log.i("Receipt Url", ApiUrls.RECEIPT_URL);
            receiptRequest = new HashedJsonRequest(ReceiptFragment.this, Request.Method.POST, ApiUrls.RECEIPT_URL, requestBody, new ReceiptResponseListener(ReceiptFragment.this), new ReceiptFirstPageErrorListener(ReceiptFragment.this));
            DefaultRetryPolicy policy = new DefaultRetryPolicy(60 * 1000, 0, 1.0f);
            receiptRequest.setRetryPolicy(policy);
            EwireMerchantApplication.getInstance().addToRequestQueue(receiptRequest, receiptTag);

        }

    }

    /**
     * Sends a local setting-change broadcast carrying updates "4", which only receivers registered
     * with LocalBroadcastManager in this app get. broadcastUpdateOne does the same with "1".
     */
    public final void broadcastUpdateFour() {
        Intent intent = new Intent("setting-change");
        // You can also include some extra data.
        intent.putExtra("updates", "4");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    public final void broadcastUpdateOne() {
        Intent intent = new Intent("setting-change");
        // You can also include some extra data.
        intent.putExtra("updates", "1");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Builds the info dialog from HTML text; Ok sends update 4 through ReceiptDialogClickListener,
     * and Dismiss goes to DialogDismissListener.
     */
    public void showInfoDialog() {
        AlertDialog.Builder builder = new CustomAlertDialog(getActivity(), R.string.dialog_title, Html.fromHtml(AppUtils.getDialogMessage()));
        builder.setPositiveButton("Ok", new ReceiptDialogClickListener(ReceiptFragment.this));
        builder.setNegativeButton("Dismiss", new DialogDismissListener(ReceiptFragment.this));
        builder.show();

    }

    /**
     * Each of these setters stores the value and returns it unchanged.
     */
    public static int setPage(ReceiptFragment fragment, int page) {
        fragment.page = page;
        return page;
    }

    public static int setTotalPages(ReceiptFragment fragment, int totalPages) {
        fragment.totalPages = totalPages;
        return totalPages;
    }

    public static ArrayList setReceipts(ReceiptFragment fragment, ArrayList receipts) {
        fragment.receipts = receipts;
        return receipts;
    }

    public static CommissionHistoryAdapter setAdapter(ReceiptFragment fragment, CommissionHistoryAdapter adapter) {
        fragment.adapter = adapter;
        return adapter;
    }
}
