/*
 * Sends JSON requests through the application's request queue after a connectivity check, and
 * routes every outcome to a ResponseCallback. The two overloads differ only in error text and
 * queueing. The first gives onError the raw exception message and queues with a null second
 * argument. The second turns errors into text through ErrorMessages and queues under the caller's
 * requestId. When no network is available, no request is built and onNoConnection is called at
 * once, on the calling thread.
 */
package network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import network.callback.ResponseCallback;
import util.CryptoUtils;
import app.util.ErrorMessages;
import com.melrotia.EwireMerchant.activity.EwireMerchantApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {


    public static void sendRequest(Context context, final int method, String url, JSONObject requestParams, final ResponseCallback responseCallback) {
        if (CryptoUtils.isNetworkAvailable(context)) {
            Request<JSONObject> request = new JsonObjectRequest(method, url, requestParams,
                    response -> {
                        try {
                            responseCallback.onSuccess(response);
                        } catch (JSONException e) {
                            // A JSONException thrown by the callback's own onSuccess is reported
                            // back to the same callback's onError.
                            e.printStackTrace();
                            responseCallback.onError(e.getMessage());
                        }
                    },
                    error -> {
                        try {
                            // Throwable.getMessage can return null, so onError may receive null
                            // here.
                            responseCallback.onError(error.getMessage());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    });
            // The 60-second timeout, zero retries and 1.0 backoff multiplier mean each request is
            // sent once and fails if no response arrives within a minute.
            DefaultRetryPolicy retrypolicy = new DefaultRetryPolicy(60 * 1000,
                    0,
                    1.0f);
            request.setRetryPolicy(retrypolicy);
            EwireMerchantApplication.getInstance().addToRequestQueue(request, null);

        } else {
            responseCallback.onNoConnection();
        }
    }

    public static void sendRequest(Context context, String requestId, final int method, String url, JSONObject requestParams, final ResponseCallback responseCallback) {

        if (CryptoUtils.isNetworkAvailable(context)) {

            Request<JSONObject> request = new JsonObjectRequest(method, url, requestParams,
                    response -> {
                        try {
                            responseCallback.onSuccess(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The JSON failure is wrapped in a ParseError so it gets the same
                            // message mapping as network errors.
                            responseCallback.onError(ErrorMessages.getErrorMessage(new ParseError(e), context));
                        }
                    },
                    error -> {

                        try {
                            responseCallback.onError(ErrorMessages.getErrorMessage(error, context));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    });
            DefaultRetryPolicy retrypolicy = new DefaultRetryPolicy(60 * 1000,
                    0,
                    1.0f);
            request.setRetryPolicy(retrypolicy);
            // Unlike the first overload, which passes null, this passes requestId to the queue.
            EwireMerchantApplication.getInstance().addToRequestQueue(request, requestId);
        } else {
            responseCallback.onNoConnection();
        }
    }


}
