package app.activity.listeners;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every request carries the same constant "hash" header, which does not depend on the JSON body.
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
        headers.put("hash", "12345");
        return headers;
    }
}
