/*
 * Volley JSON request for further receipt pages. Its only header, hash, is HashUtils.getHash of
 * the fragment's stored request body as text.
 */
package app.account;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceiptsMoreRequest extends JsonObjectRequest {
    public final ReceivedAmountFragment fragment;

    public ReceiptsMoreRequest(ReceivedAmountFragment fragment, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap();
        // The fragment's stored body is read here, not the jsonRequest argument, so the hash
        // matches what is sent only while both hold the same content.
        headers.put("hash", HashUtils.getHash(ReceivedAmountFragment.getRequestBody(this.fragment).toString()));
        return headers;
    }
}
