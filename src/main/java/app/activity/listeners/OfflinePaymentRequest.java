/*
 * Volley JSON request for the offline payment call that adds a "hash" header built from the
 * activity to every send. Method, URL, body and both listeners go unchanged to JsonObjectRequest.
 */
package app.activity.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.HashUtils;

import com.melrotia.EwireMerchant.activity.OfflinePaymentActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OfflinePaymentRequest extends JsonObjectRequest{

    private final OfflinePaymentActivity activity;


    public OfflinePaymentRequest(OfflinePaymentActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // The activity is kept so getHeaders can compute the hash from it at send time rather than
        // at construction.
        this.activity = activity;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call, so the header holds only the hash, computed fresh from
        // the activity each time.
        Map<String, String> headers = new HashMap<>();
        headers.put("hash", HashUtils.getContextHash(activity));
        return headers;
    }
}
