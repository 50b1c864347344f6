/*
 * AlertDialog.Builder preloaded with a custom, non-cancelable view that shows a title and a
 * message. Callers add buttons and create or show it.
 */
package ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;

public class CustomAlertDialog extends AlertDialog.Builder {

    /**
     * title is a string resource id resolved through context.getText, while message is used as
     * given.
     */
    public CustomAlertDialog(Context context, int title, CharSequence message) {
        super(context);

        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inf.inflate(R.layout.dialog_custom, null, false);

        ((TextView) view.findViewById(R.id.cadTiltle)).setText(context.getText(title));
        ((TextView) view.findViewById(R.id.cadMessage)).setText(message);
        // This makes dialogs built from it ignore the back key.
        setCancelable(false);
        setView(view);
    }

}
