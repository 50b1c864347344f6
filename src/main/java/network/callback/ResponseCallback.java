/*
 * Receives the three outcomes of RequestSender: no network, a parsed JSON response, or error text.
 */
package network.callback;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseCallback {
    void onNoConnection() throws NullPointerException;

    void onSuccess(JSONObject response) throws JSONException;

    void onError(String error) throws NullPointerException;
}
