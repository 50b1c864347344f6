/*
 * Volley request for the OTP resend call. The body, method, URL and callbacks go unchanged to
 * JsonObjectRequest, and getHeaders returns a single hash entry that is identical for every
 * request.
 */
package app.activity.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.melrotia.EwireMerchant.activity.OtpVerificationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request for OTP calls. Its hash header is a fixed literal, not computed from the body or
 * context like the other requests.
 */
public class OtpResendRequest extends JsonObjectRequest {


    private final OtpVerificationActivity activity;


    public OtpResendRequest(OtpVerificationActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is made on each call, holding only this entry. The JSON content type is set
        // separately by JsonRequest, not through these headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("hash", "12345");
        return headers;
    }
}
