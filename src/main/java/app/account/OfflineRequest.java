/*
 * Volley JSON request for the offline payment call. It returns a single hash header, which
 * HashUtils computes from the activity that the fragment is attached to.
 */
package app.account;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OfflineRequest extends JsonObjectRequest {
    public final OfflinePaymentFragment2 fragment;

    public OfflineRequest(OfflinePaymentFragment2 fragment, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap();
        // getActivity is read when Volley asks for headers, so the value depends on the fragment
        // still being attached at dispatch.
        headers.put("hash", HashUtils.getContextHash(this.fragment.getActivity()));
        return headers;
    }
}
