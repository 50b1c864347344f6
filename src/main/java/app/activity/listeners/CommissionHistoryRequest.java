/*
 * Volley JSON request for commission history whose only header is a hash that HashUtils computes
 * from the activity's stored request JSON. getHeaders builds a new map on each call.
 */
package app.activity.listeners;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import app.util.HashUtils;

import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommissionHistoryRequest extends JsonObjectRequest {

    private final CommissionHistoryActivity activity;

    public CommissionHistoryRequest(CommissionHistoryActivity activity, int method, String url, JSONObject jsonRequest,
                                    Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        // The hash comes from the activity's stored request JSON rather than from getBody(),
        // unlike RegisterBankRequest. If that stored JSON changes before Volley asks for headers,
        // the hash follows the new value.
        String hash = HashUtils.getHash(CommissionHistoryActivity.getRequestJson(activity).toString());
        headers.put("hash", hash);
        return headers;
    }
}
