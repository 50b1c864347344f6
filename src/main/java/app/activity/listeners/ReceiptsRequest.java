/*
 * Sends the first receipts request as a Volley JSON object request and adds a hash header computed
 * from the activity's request parameters. The method, URL, body and callbacks pass straight to the
 * parent class.
 */
package app.activity.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.HashUtils;

import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceiptsRequest extends JsonObjectRequest {

    public final ReceivedAmountActivity activity;

    public ReceiptsRequest(ReceivedAmountActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    // The request parameters are signed into a "hash" header
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // Built on each call from the activity's current parameters, not from the body given to
        // the constructor, so the two have to match when the request goes out.
        headers.put("hash", HashUtils.getHash(ReceivedAmountActivity.getRequestParams(activity).toString()));
        return headers;
    }
}
