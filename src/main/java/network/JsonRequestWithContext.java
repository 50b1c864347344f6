package network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Plain JSON request for RequestSender's overload that maps errors through ErrorMessages. Like
 * JsonRequest, it adds no header beyond Volley's own.
 */
public class JsonRequestWithContext extends JsonObjectRequest {

    public JsonRequestWithContext(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
