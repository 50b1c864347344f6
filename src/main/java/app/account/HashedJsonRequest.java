/*
 * Volley JSON request whose headers are built per request from ReceiptFragment's stored body.
 */
package app.account;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import app.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HashedJsonRequest extends JsonObjectRequest {
    private final ReceiptFragment fragment;

    public HashedJsonRequest(ReceiptFragment fragment, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map replaces Volley's default headers and holds only "hash", computed by HashUtils
        // from the fragment's request body, not from the jsonRequest given to the constructor.
        Map<String, String> headers = new HashMap<>();
        headers.put("hash", HashUtils.getHash(ReceiptFragment.getRequestBody(fragment).toString()));
        return headers;
    }
}
