/*
 * Maps a failed Volley request to a localized string resource through an instanceof chain that is
 * checked in order, with the first match winning.
 */
package app.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.MadMoveGlobal.EwireMerchant.R;

/**
 * User text for a failed Volley request, by the kind of error.
 */
public class ErrorMessages {

    /**
     * No connection, timeout, server, auth and parse errors each have their own string; any other
     * error shows the server text.
     */
    public static String getErrorMessage(VolleyError error, Context context) {
        // In Volley, NoConnectionError is a subclass of NetworkError, so the second test alone
        // would catch both; either one shows the no-internet text.
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return context.getString(R.string.msg_no_internet);
        } else if (error instanceof TimeoutError) {
            return context.getString(R.string.error_timeout);
        } else if (error instanceof AuthFailureError) {
            return context.getString(R.string.error_auth);
        } else if (error instanceof ServerError) {
            // ServerError and the final fallback return the same string; only ParseError gets
            // server_exception2.
            return context.getString(R.string.server_exception);
        } else if (error instanceof ParseError) {
            return context.getString(R.string.server_exception2);
        }
        // Reached for a plain VolleyError or any subclass not tested above.
        return context.getString(R.string.server_exception);
    }
}
