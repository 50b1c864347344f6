/*
 * Volley JSON request for receipt pages that replaces the default headers with a single hash
 * header computed from ReceiptFragment's current requestBody string.
 */
package app.account;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceiptRequest extends JsonObjectRequest {
    public final ReceiptFragment fragment;

    public ReceiptRequest(ReceiptFragment fragment, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // The body is read from the fragment when Volley asks for headers, not captured at
        // construction, so the hash reflects whatever requestBody holds at that moment.
        headers.put("hash", HashUtils.getHash(ReceiptFragment.getRequestBody(fragment).toString()));
        return headers;
    }
}
