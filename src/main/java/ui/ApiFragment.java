/*
 * Base fragment that gives subclasses a shared progress dialog, a toast helper, a no-internet
 * retry sheet and a local "setting-change" broadcast. progressDialog is created in onCreate, so
 * showDialog and dismissProgress work only after that point. onRetry does nothing here. A subclass
 * overrides it to repeat the request whose code it passed to showRetrySheet.
 */
package ui;

import android.support.design.widget.BottomSheetDialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ui.dialog.ProgressDialog;
import ui.dialog.ToastUtil;

import com.MadMoveGlobal.EwireMerchant.R;

public class ApiFragment extends Fragment implements RetryListener {

    public ProgressDialog progressDialog;

    public void notifySettingChange() throws NullPointerException {
        Intent intent = new Intent("setting-change");
        // SettingChangeReceiver treats an "updates" value of "4" as a call to the activity's
        // showLoginDialog.
        intent.putExtra("updates", "4");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }

    public void showRetrySheet(final RetryListener listener, int request) {

        try {
            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            View v = getLayoutInflater().inflate(R.layout.common_bottom_sheet_confirmation_layout, null);
            dialog.setContentView(v);
            TextView mTitle = v.findViewById(R.id.title);
            TextView mCancel = v.findViewById(R.id.cancel_bt);
            TextView mOk = v.findViewById(R.id.yes_bt);
            ImageView closeBt = v.findViewById(R.id.close_bt);
            // Only the Retry button stays visible. With setCancelable(false) below, back presses
            // and outside touches cannot close the sheet, so Retry is the only way out.
            mCancel.setVisibility(View.GONE);
            closeBt.setVisibility(View.GONE);
            mOk.setText(getString(R.string.retry));
            mTitle.setText(getString(R.string.msg_no_internet));
            mOk.setOnClickListener(view -> {
                // The request code given to showRetrySheet is passed back unchanged, so the
                // listener knows which call to repeat.
                listener.onRetry(request);
                dialog.dismiss();
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void dismissProgress() throws NullPointerException {

        progressDialog.dismiss();
    }

    public void showToast(String message) throws NullPointerException {
        // An empty message shows nothing, and a null message throws NullPointerException.
        if (!message.equals("")) {
            ToastUtil.showToast(getActivity(), message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(getActivity(), getString(R.string.please_wait));
    }

    public void showDialog() throws NullPointerException {
        progressDialog.show();
    }

    @Override
    public void onRetry(int request) {

    }
}
