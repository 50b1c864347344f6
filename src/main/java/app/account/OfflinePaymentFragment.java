/*
 * Form for an offline payment that takes a customer mobile number and an amount. The request
 * button's listener calls submitOfflinePayment. That method validates the mobile number first,
 * then the amount, and stops at the first field that fails, which shows an error and takes focus.
 */
package app.account;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import ui.dialog.ProgressDialog;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.model.UserModel;

public class OfflinePaymentFragment extends Fragment {


    public EditText etOfflineMobileNo;
    public EditText etOfflineAmount;
    public TextInputLayout ilOfflineMobileNo;
    public TextInputLayout ilOfflineAmount;
    public Button btnOfflineRequest;

    public ProgressDialog progressDialog;

    public UserModel userModel = UserModel.getInstance();

    public String requestTag = "json_off_pay";

    public OfflinePaymentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_offline_payment, container, false);

        etOfflineMobileNo = (EditText) v.findViewById(R.id.etOfflineMobileNo);
        etOfflineAmount = (EditText) v.findViewById(R.id.etOfflineAmount);
        btnOfflineRequest = (Button) v.findViewById(R.id.btnOfflineRequest);

        ilOfflineAmount = (TextInputLayout) v.findViewById(R.id.ilOfflineAmount);
        ilOfflineMobileNo = (TextInputLayout) v.findViewById(R.id.ilOfflineMobileNo);

        // Created with each view, using a fixed "Please wait.." message.
        progressDialog = new ProgressDialog(getActivity(), "Please wait..");

        btnOfflineRequest.setOnClickListener(new OfflineButtonClickListener(this));
        return v;
    }


    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Only length is checked after trimming: fewer than 10 characters fails and longer input
     * passes. For example, "12345" fails, and any 10-character entry passes even if it contains
     * non-digits.
     */
    public final boolean validateMobileNo() {
        if (etOfflineMobileNo.getText().toString().trim().isEmpty() || etOfflineMobileNo.getText().toString().trim().length() < 10) {
            ilOfflineMobileNo.setError("Enter 10 digit no");
            focusView(etOfflineMobileNo);
            return false;

        } else {
            ilOfflineMobileNo.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Returns true only for a positive whole number of 1 to 18 digits. For example, "0500" matches
     * the pattern and parses to 500, so it passes; "0" parses to 0 and fails.
     */
    public final boolean validateAmount() {
        // The digits check short-circuits, so only 1 to 18 digits reach Long.valueOf: empty text,
        // "12.5" or a number too long for a long fails here instead of making it throw. Zero is
        // rejected.
        if (!etOfflineAmount.getText().toString().trim().matches("\\d{1,18}") || Long.valueOf(etOfflineAmount.getText().toString().trim()) <= 0) {
            ilOfflineAmount.setError("Enter Amount");
            focusView(etOfflineAmount);
            return false;

        } else {
            ilOfflineAmount.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Mobile number is checked before amount, so an invalid mobile number leaves the amount
     * field's error state unchanged.
     */
    public final void submitOfflinePayment() {
        if (!validateMobileNo()) {
            return;
        }
        if (!validateAmount()) {
            return;
        }
    }
}
