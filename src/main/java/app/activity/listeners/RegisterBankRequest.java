/*
 * Volley JSON request for bank registration whose only header is the HashUtils hash of the body
 * being sent. The stored activity is never read by getHeaders.
 */
package app.activity.listeners;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import app.util.HashUtils;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every request signs its JSON body into the "hash" header.
 */
public class RegisterBankRequest extends JsonObjectRequest {

    private final RegisterBankActivity activity;

    public RegisterBankRequest(RegisterBankActivity activity, int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        // getBody() returns the serialized JSON that Volley sends, decoded here as UTF-8, so the
        // hash covers this request's own body. If jsonRequest is null, getBody() returns null and
        // building the string throws NullPointerException.
        headers.put("hash", HashUtils.getHash(new String(getBody(), StandardCharsets.UTF_8)));
        return headers;
    }
}
