/*
 * Offline payment form with mobile-number and amount fields. The request button reaches
 * submitPayment through SubmitClickListener and the static triggerSubmitPayment. submitPayment
 * checks the number first and the amount second, returning at the first failure. A failing check
 * shows an error on its TextInputLayout and moves focus to that field with the soft keyboard
 * forced visible; a passing check clears any earlier error.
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

public class OfflinePaymentFragment3 extends Fragment {

    public TextInputLayout ilOfflineMobileNo, ilOfflineAmount;
    public EditText etOfflineMobileNo, etOfflineAmount;
    public Button btnOfflineRequest;
    public ProgressDialog progressDialog;

    /**
     * Taken from the singleton when the fragment object is built.
     */
    public UserModel userModel = UserModel.getInstance();

    public String requestTag = "json_off_pay";

    /**
     * Static entry used by SubmitClickListener to start the checks.
     */
    public static void triggerSubmitPayment(OfflinePaymentFragment3 fragment) {
        fragment.submitPayment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_offline_bio_payment, container, false);
        etOfflineMobileNo = (EditText)view.findViewById(R.id.etOfflineMobileNo);
        etOfflineAmount = (EditText)view.findViewById(R.id.etOfflineAmount);
        btnOfflineRequest = (Button) view.findViewById(R.id.btnOfflineRequest);
        ilOfflineAmount = (TextInputLayout)view.findViewById(R.id.ilOfflineAmount);
        ilOfflineMobileNo = (TextInputLayout)view.findViewById(R.id.ilOfflineMobileNo);
        progressDialog = new ProgressDialog(getActivity(), "Please wait..");
        btnOfflineRequest.setOnClickListener(new SubmitClickListener(this));

        return view;
    }

    public final void submitPayment() {
        // The number is checked first, so when both fields are wrong only the number gets focus
        // and an error.
        if(!validateMobileNumber()){
            return;
        }

        if(!validateAmount()){
            return;
        }

    }


    public final boolean validateMobileNumber() {
        // Only the trimmed length counts: "9876543210" passes, "98765" shows the error.
        if (etOfflineMobileNo.getText().toString().trim().isEmpty() || etOfflineMobileNo.getText().toString().trim().length()<10) {
            ilOfflineMobileNo.setError("Enter 10 digit no");
            requestFocusWithKeyboard(etOfflineMobileNo);
            return false;
        } else{
            // Disabling the error removes both the message and the space it held.
            ilOfflineMobileNo.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateAmount(){
        // The trimmed text must be 1 to 18 digits, so blank, "12.5" or a number too long for a long
        // fails before parsing instead of throwing. It must be above 0: "0" fails, "150" passes.
        if (!etOfflineAmount.getText().toString().trim().matches("\\d{1,18}") || Long.valueOf(etOfflineAmount.getText().toString().trim()) <= 0) {
            ilOfflineAmount.setError("Enter Amount");
            requestFocusWithKeyboard(etOfflineAmount);
            return false;
        } else{
            ilOfflineAmount.setErrorEnabled(false);
        }

        return true;

    }

    public final void requestFocusWithKeyboard(View view){
        // requestFocus returns false when the view cannot take focus; then the keyboard mode is
        // left unchanged.
        if(view.requestFocus()){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
