/*
 * Shows a long-duration toast built from a custom layout, centred horizontally at the bottom of
 * the screen. Any exception is caught and logged, so callers never see a failure.
 */
package ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.MadMoveGlobal.EwireMerchant.R;

public class ToastUtil {

    public static void showToast(final Context context, final String message) {

        try {

            @SuppressLint("InflateParams")
            View toastRoot = LayoutInflater.from(context).inflate(R.layout.custom_toast_message, null);
            ((TextView) toastRoot.findViewById(R.id.tvToastMessage)).setText(message);

            // The plain constructor is used together with setView because the content is a custom
            // layout, not makeText's default view.
            Toast toast = new Toast(context);
            // The offsets are in pixels, lifting the toast 50 pixels above the bottom edge.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 50);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastRoot);

            toast.show();

        } catch (NullPointerException e) {
            Log.i("CustomToast", e.getMessage());
        } catch (Exception e) {
            Log.i("CustomToast", e.getMessage());
        }

    }

}
