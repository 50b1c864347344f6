/*
 * Lists commission records fetched from the receipt URL. onCreate binds the list, hides the
 * empty-state layout and calls loadFirstPage, which shows the progress bar, hides the list and
 * posts sessionId, page and size. CommissionHistoryResponseListener and
 * CommissionHistoryErrorListener handle that reply, while loadNextPage uses the next-page request
 * and listeners. Those listener classes read and update the list, adapter, views and page counters
 * through the static accessors and setters. Every request is queued under receiptTag, so onDestroy
 * can cancel them all together.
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

import app.activity.listeners.CommissionDialogDismissListener;
import app.activity.listeners.CommissionHistoryBackListener;
import app.activity.listeners.CommissionHistoryDialogClickListener;
import app.activity.listeners.CommissionHistoryErrorListener;
import app.activity.listeners.CommissionHistoryNextPageErrorListener;
import app.activity.listeners.CommissionHistoryLoadMoreListener;
import app.activity.listeners.CommissionHistoryRequest;
import app.activity.listeners.CommissionHistoryNextPageRequest;
import app.activity.listeners.CommissionHistoryResponseListener;
import app.activity.listeners.CommissionHistoryNextPageResponseListener;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.model.Transaction;
import app.transaction.adapter.CommissionHistoryAdapter;
import ui.dialog.CustomAlertDialog;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melrotia.EwireMerchant.custom.LoadMoreListView;
import com.melrotia.EwireMerchant.model.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows commission history page by page, 20 per page.
 */
public class CommissionHistoryActivity extends AppCompatActivity {

    public LoadMoreListView lvReceipt;
    public TextView tvNoReceipt;
    public ProgressBar pbReceipt;
    public CommissionHistoryAdapter receiptAdapter;
    /**
     * Records gathered so far; the refresh action replaces it with a new empty list.
     */
    public ArrayList<Transaction> receiptList;
    /**
     * The most recent request, whichever page it asked for; onDestroy cancels it directly as well
     * as by tag.
     */
    public JsonObjectRequest request;
    /**
     * Taken from the UserModel singleton when the activity object is built; its session id goes
     * into every page request.
     */
    public UserModel userModel = UserModel.getInstance();
    public LinearLayout llNoReceipt;
    public JSONObject requestJson;
    public String receiptTag = "json_receipt";

    /**
     * Page index sent with each request, starting at 0 for the first page; loadNextPage advances
     * it before building the body.
     */
    public int currentPage = 0;
    /**
     * Set through setTotalPages by the listener classes; this class itself only resets it to 0 on
     * refresh.
     */
    public int totalPages = 0;

    // Accessors used by the listener and request classes
    public static JSONObject getRequestJson(CommissionHistoryActivity activity) {
        return activity.requestJson;
    }

    public static LoadMoreListView getLvReceipt(CommissionHistoryActivity activity) {
        return activity.lvReceipt;
    }

    public static ProgressBar getPbReceipt(CommissionHistoryActivity activity) {
        return activity.pbReceipt;
    }

    public static TextView getTvNoReceipt(CommissionHistoryActivity activity) {
        return activity.tvNoReceipt;
    }

    public static LinearLayout getLlNoReceipt(CommissionHistoryActivity activity) {
        return activity.llNoReceipt;
    }

    public static ArrayList<Transaction> getReceiptList(CommissionHistoryActivity activity) {
        return activity.receiptList;
    }

    public static CommissionHistoryAdapter getReceiptAdapter(CommissionHistoryActivity activity) {
        return activity.receiptAdapter;
    }

    public static int getCurrentPage(CommissionHistoryActivity activity) {
        return activity.currentPage;
    }

    public static int getTotalPages(CommissionHistoryActivity activity) {
        return activity.totalPages;
    }

    /**
     * These setters return the stored value so a call can be used inline.
     */
    public static CommissionHistoryAdapter setReceiptAdapter(CommissionHistoryActivity activity, CommissionHistoryAdapter adapter) {
        activity.receiptAdapter = adapter;
        return adapter;
    }

    public static int setTotalPages(CommissionHistoryActivity activity, int pages) {
        activity.totalPages = pages;
        return pages;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        receiptList = new ArrayList<Transaction>();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final ImageButton backButton = (ImageButton) findViewById(R.id.ivBackBtn);
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new CommissionHistoryBackListener(this));


        lvReceipt = (LoadMoreListView) findViewById(R.id.lvReceipt);
        pbReceipt = (ProgressBar) findViewById(R.id.pbReceipt);
        tvNoReceipt = (TextView) findViewById(R.id.tvNoReceipt);
        llNoReceipt = (LinearLayout) findViewById(R.id.llNoReceipt);
        llNoReceipt.setVisibility(View.GONE);
        loadFirstPage();
        // The load-more listener receives this activity, so it works through the same accessors as
        // the response listeners.
        lvReceipt.setOnLoadMoreListener(new CommissionHistoryLoadMoreListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_receipt, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every queued page request by tag, then the latest one directly.
        EwireMerchantApplication.getInstance().cancelRequestsByTag(this.receiptTag);
        request.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            // Refresh starts over with a fresh list, both counters back at 0, and the first page
            // requested again.
            receiptList = new ArrayList<Transaction>();
            currentPage = 0;
            totalPages = 0;
            loadFirstPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadNextPage() {
        // Advanced before the body is built: after page 0, the next call asks for page 1, and so
        // on.
        currentPage = currentPage + 1;

        requestJson = new JSONObject();
        try {
            requestJson.put("sessionId", userModel.getUserSessionId());
            requestJson.put("page", currentPage);
            requestJson.put("size", 20);

        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        if (requestJson != null) {
            Log.i("Receipt Url", ApiUrls.RECEIPT_URL);
            request = new CommissionHistoryNextPageRequest(CommissionHistoryActivity.this, Request.Method.POST, ApiUrls.RECEIPT_URL, requestJson, new CommissionHistoryNextPageResponseListener(this), new CommissionHistoryNextPageErrorListener(this));
            // Each request waits up to 60,000 ms and is not retried (0 retries).
            RetryPolicy policy = new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            EwireMerchantApplication.getInstance().addToRequestQueue(request, receiptTag);
        }
    }

    /**
     * Builds the same body as loadNextPage but leaves currentPage as it is. It also swaps the list
     * for the progress bar while the reply is awaited.
     */
    public void loadFirstPage() {
        pbReceipt.setVisibility(View.VISIBLE);
        lvReceipt.setVisibility(View.GONE);
        requestJson = new JSONObject();
        try {
            requestJson.put("sessionId", userModel.getUserSessionId());
            requestJson.put("page", currentPage);
            requestJson.put("size", 20);

        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        if (requestJson != null) {
            Log.i("Receipt Url", ApiUrls.RECEIPT_URL);
            request = new CommissionHistoryRequest(CommissionHistoryActivity.this, Request.Method.POST, ApiUrls.RECEIPT_URL, requestJson, new CommissionHistoryResponseListener(this), new CommissionHistoryErrorListener(this));
            RetryPolicy policy = new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            EwireMerchantApplication.getInstance().addToRequestQueue(request, receiptTag);
        }
    }


    /**
     * Both broadcasts use the local action "setting-change" and differ only in the "updates"
     * extra: "2" here and "1" in sendUpdateBroadcast. Receivers of that action tell them apart by
     * that extra.
     */
    public final void sendRefreshBroadcast() {
        Intent local = new Intent("setting-change");
        local.putExtra("updates", "2");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(local);
    }

    public final void sendUpdateBroadcast() {
        Intent local = new Intent("setting-change");
        local.putExtra("updates", "1");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(local);
    }


    /**
     * Shows a CustomAlertDialog whose message is the HTML from AppUtils.getDialogMessage, rendered
     * by Html.fromHtml. Its Ok and Dismiss buttons go to the two dialog listener classes.
     */
    public void showReceiptDialog() {
        AlertDialog.Builder builder = new CustomAlertDialog(this, R.string.dialog_title, Html.fromHtml(AppUtils.getDialogMessage()));
        builder.setPositiveButton("Ok", new CommissionHistoryDialogClickListener(this));
        builder.setNegativeButton("Dismiss", new CommissionDialogDismissListener(this));
        builder.show();

    }

}
