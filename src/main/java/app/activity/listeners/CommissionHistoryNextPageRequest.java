/*
 * Volley request for a commission history page. The method, URL, body and callbacks pass straight
 * to JsonObjectRequest, and only getHeaders is changed, to send one hash entry.
 */
package app.activity.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.HashUtils;

import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request for commission history that adds a hash header.
 */
public class CommissionHistoryNextPageRequest extends JsonObjectRequest {

    /**
     * Read only in getHeaders, to get the stored request JSON.
     */
    private final CommissionHistoryActivity activity;


    public CommissionHistoryNextPageRequest(CommissionHistoryActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // getHeaders runs when Volley dispatches the request, not when it is built. If the
        // activity's stored JSON changes in between, the hash follows the newer body.
        Map<String, String> headers = new HashMap<>();
        // The hash is computed from the activity's stored request JSON, not from the jsonRequest
        // passed in, so both must hold the same body.
        headers.put("hash", HashUtils.getHash(CommissionHistoryActivity.getRequestJson(activity).toString()));
        return headers;
    }
}
