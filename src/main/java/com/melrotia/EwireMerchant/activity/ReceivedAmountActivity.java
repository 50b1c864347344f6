/*
 * Shows a paged list of the merchant's received payments. onCreate and the refresh menu item call
 * fetchReceipts, which hides the list behind a progress bar and POSTs sessionId, page and size 20
 * to RECEIPT_URL. loadNextPage moves to the next page and posts the same body through the append
 * request and its own listeners. Both kinds of request share one tag, so onDestroy can cancel them
 * together. The static accessors and setters let the separate listener and request classes reach
 * the views, list, adapter and page counters while they handle responses.
 */
package com.melrotia.EwireMerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import app.transaction.adapter.ReceiptAdapter;
import app.activity.listeners.ReceiptsAppendErrorListener;
import app.activity.listeners.ReceiptsAppendRequest;
import app.activity.listeners.ReceiptsAppendResponseListener;
import app.activity.listeners.ReceiptsRequest;
import app.activity.listeners.ReceiptsResponseListener;
import app.activity.listeners.ReceivedAmountBackClickListener;
import app.activity.listeners.ReceivedAmountDialogClickListener;
import app.activity.listeners.ReceivedAmountDismissClickListener;
import app.activity.listeners.ReceivedAmountErrorListener;
import app.activity.listeners.ReceivedAmountLoadMoreListener;
import app.model.Transaction;
import ui.dialog.CustomAlertDialog;
import app.api.ApiUrls;
import app.api.AppUtils;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.custom.LoadMoreListView;
import com.melrotia.EwireMerchant.model.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedAmountActivity extends AppCompatActivity {
    public LoadMoreListView lvReceipt;
    public ProgressBar pbReceipt;
    /**
     * Refresh replaces this list instead of clearing it, so the accessor always returns whichever
     * list is current.
     */
    public ArrayList<Transaction> receipts;
    public TextView tvNoReceipt;
    public LinearLayout llNoReceipt;

    public UserModel userModel = UserModel.getInstance();

    /**
     * Shared by the initial and append requests, so one tag-based cancel in onDestroy covers both.
     */
    public String requestTag = "json_receipt";
    /**
     * Holds only the most recently built request, whether initial or append.
     */
    public JsonObjectRequest request;
    public JSONObject requestParams;

    public ReceiptAdapter receiptAdapter;
    /**
     * Starts at 0. fetchReceipts sends the current value, while loadNextPage increments it first,
     * so the first append asks for page 1.
     */
    public int page = 0;
    /**
     * Only the refresh action sets this back to 0; otherwise it changes only through setPageCount.
     */
    public int pageCount = 0;

    // Accessors used by the listener and request classes
    public static JSONObject getRequestParams(ReceivedAmountActivity activity) {
        return activity.requestParams;
    }

    public static LoadMoreListView getLvReceipt(ReceivedAmountActivity activity) {
        return activity.lvReceipt;
    }

    public static ProgressBar getPbReceipt(ReceivedAmountActivity activity) {
        return activity.pbReceipt;
    }

    public static TextView getTvNoReceipt(ReceivedAmountActivity activity) {
        return activity.tvNoReceipt;
    }

    public static LinearLayout getLlNoReceipt(ReceivedAmountActivity activity) {
        return activity.llNoReceipt;
    }

    public static ArrayList<Transaction> getReceipts(ReceivedAmountActivity activity) {
        return activity.receipts;
    }

    public static ReceiptAdapter getReceiptAdapter(ReceivedAmountActivity activity) {
        return activity.receiptAdapter;
    }

    public static int getPage(ReceivedAmountActivity activity) {
        return activity.page;
    }

    public static int getPageCount(ReceivedAmountActivity activity) {
        return activity.pageCount;
    }

    public static void invokeBroadcastUpdate1(ReceivedAmountActivity activity) {
        activity.broadcastUpdate1();
    }

    public static void invokeBroadcastUpdate2(ReceivedAmountActivity activity) {
        activity.broadcastUpdate2();
    }

    /**
     * Like the other setters, it returns the stored value so callers can use the call inline.
     */
    public static ReceiptAdapter setReceiptAdapter(ReceivedAmountActivity activity, ReceiptAdapter adapter) {
        activity.receiptAdapter = adapter;
        return adapter;
    }

    public static int setPageCount(ReceivedAmountActivity activity, int pageCount) {
        activity.pageCount = pageCount;
        return pageCount;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        // The list is created before the first fetch, so the accessor returns a non-null list when
        // responses arrive.
        receipts = new ArrayList<Transaction>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton ivBackBtn = (ImageButton) findViewById(R.id.ivBackBtn);
        setSupportActionBar(toolbar);
        ivBackBtn.setVisibility(View.VISIBLE);
        ivBackBtn.setOnClickListener(new ReceivedAmountBackClickListener(ReceivedAmountActivity.this));

        lvReceipt = (LoadMoreListView) findViewById(R.id.lvReceipt);
        pbReceipt = (ProgressBar) findViewById(R.id.pbReceipt);
        tvNoReceipt = (TextView) findViewById(R.id.tvNoReceipt);
        llNoReceipt = (LinearLayout) findViewById(R.id.llNoReceipt);
        llNoReceipt.setVisibility(View.GONE);
        // The first request is sent before the load-more listener is attached below.
        fetchReceipts();

        lvReceipt.setOnLoadMoreListener(new ReceivedAmountLoadMoreListener(ReceivedAmountActivity.this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_receipt, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every queued request with this tag, then also cancels the latest request
        // directly.
        EwireMerchantApplication.getInstance().cancelRequestsByTag(requestTag);
        request.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_refresh) {
            // Refresh starts paging again from page 0 with a fresh list. The adapter is not
            // touched here.
            receipts = new ArrayList<Transaction>();
            page = 0;
            pageCount = 0;
            fetchReceipts();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadNextPage() {
        // The counter moves forward before the body is built, and nothing in this method moves it
        // back if the JSON step fails.
        page = page + 1;
        requestParams = new JSONObject();
        try {
            requestParams.put("sessionId", userModel.getUserSessionId());
            requestParams.put("page", page);
            requestParams.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
            // A null body makes the check below skip sending any request.
            requestParams = null;
        }

        if (this.requestParams != null) {
            Log.i("JsonRequest", this.requestParams.toString());
            Log.i("Receipt Url", ApiUrls.RECEIPT_URL);
            // Append responses and errors go to their own listeners, separate from the initial load.
            this.request = new ReceiptsAppendRequest(this, Request.Method.POST, ApiUrls.RECEIPT_URL, this.requestParams, new ReceiptsAppendResponseListener(this), new ReceiptsAppendErrorListener(this));
            // Sets a 60000 ms timeout with zero retries and a backoff multiplier of 1, so a
            // response slower than one minute fails without a second attempt.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 0, 1f);
            request.setRetryPolicy(policy);
            EwireMerchantApplication.getInstance().addToRequestQueue(this.request, this.requestTag);
        }
    }


    public void fetchReceipts() {
        pbReceipt.setVisibility(View.VISIBLE);
        lvReceipt.setVisibility(View.GONE);
        requestParams = new JSONObject();
        try {
            requestParams.put("sessionId", userModel.getUserSessionId());
            requestParams.put("page", page);
            requestParams.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
            requestParams = null;
        }

        if (this.requestParams != null) {
            Log.i("JsonRequest", this.requestParams.toString());
            Log.i("Receipt Url", ApiUrls.RECEIPT_URL);
            this.request = new ReceiptsRequest(this, Request.Method.POST, ApiUrls.RECEIPT_URL, this.requestParams, new ReceiptsResponseListener(ReceivedAmountActivity.this), new ReceivedAmountErrorListener(ReceivedAmountActivity.this));
            DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 0, 1f);
            request.setRetryPolicy(policy);
            EwireMerchantApplication.getInstance().addToRequestQueue(this.request, this.requestTag);
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app's process that listen for
     * "setting-change" get it; they read "updates" as the string "2".
     */
    public final void broadcastUpdate2() {
        Intent intent = new Intent("setting-change");
        intent.putExtra("updates", "2");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public final void broadcastUpdate1() {
        Intent intent = new Intent("setting-change");
        intent.putExtra("updates", "1");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Builds the dialog through CustomAlertDialog, with a separate listener for each of the two
     * buttons.
     */
    public void showInfoDialog() {
        // The info text is rendered as HTML, so markup in AppUtils.getDialogMessage() is
        // interpreted.
        AlertDialog.Builder dialog = new CustomAlertDialog(ReceivedAmountActivity.this, R.string.dialog_title, Html.fromHtml(AppUtils.getDialogMessage()));
        dialog.setPositiveButton("Ok", new ReceivedAmountDialogClickListener(ReceivedAmountActivity.this));
        dialog.setNegativeButton("Dismiss", new ReceivedAmountDismissClickListener(ReceivedAmountActivity.this));
        dialog.show();
    }
}
