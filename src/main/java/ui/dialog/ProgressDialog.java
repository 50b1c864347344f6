/*
 * Non-cancelable dialog without a title bar that shows the custom progress layout with a message,
 * in the customProgressDialogStyle theme.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;

public class ProgressDialog extends Dialog {

    public String msg;

    public ProgressDialog(Context context, String msg) {
        super(context, R.style.customProgressDialogStyle);
        this.msg = msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so these two calls cannot
        // be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_bar);

        TextView textView = (TextView) findViewById(R.id.msg);
        // A null msg keeps whatever text the layout defines.
        if (msg != null) {
            textView.setText(msg);
        }

        setCancelable(false);
    }
}
