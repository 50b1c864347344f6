/*
 * Withdrawal screen. onCreate binds the views, shows the stored balance and wires the back,
 * bank-name and submit listeners. submit checks the six fields in a fixed order, then
 * sendWithdrawRequest builds requestJson and posts it through RequestSender, and
 * RequestWithdrawCallback gets the reply. The listener and callback classes reach the activity
 * only through the static accessors at the end, which forward to instance members and
 * BasicActivity dialogs. requestJson is rebuilt on every send, so a retry picks up the current
 * field values.
 */
package com.melrotia.EwireMerchant.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.account.BankListDialogFragment;
import app.activity.listeners.RequestWithdrawBackListener;
import app.activity.listeners.RequestWithdrawCallback;
import app.activity.listeners.RequestWithdrawSubmitListener;
import app.api.ApiUrls;
import network.RequestSender;
import ui.RetryListener;
import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.android.volley.Request;
import com.melrotia.EwireMerchant.common.BasicActivity;
import com.melrotia.EwireMerchant.model.BankListModel;
import com.melrotia.EwireMerchant.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the stored balance and collects the amount and the bank details of a withdrawal, then
 * posts them with the session id. The bank name is picked from BankListDialogFragment.
 */
public class RequestWithDrawNewActivity extends BasicActivity implements BankListDialogFragment.OnBankSelectedListener {

    /**
     * Filled from the stored UserModel; it keeps its layout text when no balance is stored.
     */
    public TextView tvRequestBalance;
    /**
     * Each EditText pairs with the TextInputLayout of the same suffix on the next line;
     * validateField needs the matching pair so the error lands on the right field.
     */
    public EditText etRequestAmount, etRequestAccNo, etRequestIFSC, etRequestAccHolderName, etRequestBankName, etCity;
    public TextInputLayout ilRequestAmount, ilRequestAccNo, ilRequestIFSC, ilRequestAccHolderName, ilRequestBankName, ilCity;
    /**
     * Rebuilt by every send and set to null when building fails; getRequestJson hands out the
     * latest value.
     */
    public JSONObject requestJson;
    /**
     * Tag passed to RequestSender along with the withdrawal request.
     */
    public final String withdrawTag = "log_withdraw";
    /**
     * Fragment-manager tag for the bank list dialog.
     */
    public final String bankListTag = "bank_list";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_withdraw_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton backButton = (ImageButton) findViewById(R.id.ivBackBtn);
        // This has to run before getSupportActionBar, which returns null until a toolbar is set.
        setSupportActionBar(toolbar);
        // The screen title is the TextView inside the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new RequestWithdrawBackListener(this));

        tvRequestBalance = (TextView) findViewById(R.id.tvRequestBalance);
        etRequestAmount = (EditText) findViewById(R.id.etRequestAmount);
        etRequestAccNo = (EditText) findViewById(R.id.etRequestAccNo);
        etRequestIFSC = (EditText) findViewById(R.id.etRequestIFSC);
        etRequestAccHolderName = (EditText) findViewById(R.id.etRequestAccHolderName);
        etRequestBankName = (EditText) findViewById(R.id.etRequestBankName);
        etCity = (EditText) findViewById(R.id.etCity);

        ilRequestAmount = (TextInputLayout) findViewById(R.id.ilRequestAmount);
        ilRequestAccNo = (TextInputLayout) findViewById(R.id.ilRequestAccNo);
        ilRequestIFSC = (TextInputLayout) findViewById(R.id.ilRequestIFSC);
        ilRequestAccHolderName = (TextInputLayout) findViewById(R.id.ilRequestAccHolderName);
        ilRequestBankName = (TextInputLayout) findViewById(R.id.ilRequestBankName);
        ilCity = (TextInputLayout) findViewById(R.id.ilCity);

        final Button submitButton = (Button) findViewById(R.id.btnRequestSubmit);

        // Called after the view lookups because it writes into tvRequestBalance.
        showBalance();

        // The bank name is not typed: the field is not focusable and a tap opens the bank list.
        etRequestBankName.setOnClickListener(v -> showBankList());

        // submit is also reachable from outside through triggerSubmit, so the button and the
        // accessor run the same checks.
        submitButton.setOnClickListener(new RequestWithdrawSubmitListener(this));
    }

    /**
     * The balance is the one stored with the user when the home screen last loaded the details.
     */
    public final void showBalance() {
        // The value is read on every call, so reloadBalance shows whatever the session holds at
        // that moment; a null user or a null balance leaves the text as it was.
        UserModel userModel = SessionUtil.getUserModel(RequestWithDrawNewActivity.this);
        if (userModel != null && userModel.getUserBalance() != null) {
            // The stored balance is put into the withdraw_balance format as it is, with no numeric
            // formatting.
            tvRequestBalance.setText(getString(R.string.withdraw_balance, userModel.getUserBalance()));
        }
    }

    /**
     * Closes the progress dialog of a request that got no answer and shows the stored balance again.
     */
    public final void reloadBalance() {
        progressDialog.dismiss();
        showBalance();
    }

    public final void showBankList() {
        // The tag identifies the dialog in the fragment manager; the chosen bank comes back
        // through onBankSelected.
        BankListDialogFragment.newInstance().show(getSupportFragmentManager(), bankListTag);
    }

    @Override
    public void onBankSelected(BankListModel item) {
        // Filling the field here is what later lets the bank-name check in submit pass.
        etRequestBankName.setText(item.getBankName());
    }

    /**
     * The validators run in order and stop at the first failure, so only one field shows an error
     * at a time and nothing is sent until every field is filled.
     */
    public final void submit() {
        // Example: with the amount filled and the account number blank, the account-number error
        // shows, that field takes focus, and the method returns before IFSC is checked.
        if (!validateField(etRequestAmount, ilRequestAmount, R.string.withdraw_enter_amount)) {
            return;
        }
        if (!validateField(etRequestAccNo, ilRequestAccNo, R.string.withdraw_enter_account_number)) {
            return;
        }
        if (!validateField(etRequestIFSC, ilRequestIFSC, R.string.withdraw_enter_ifsc)) {
            return;
        }
        if (!validateField(etRequestAccHolderName, ilRequestAccHolderName, R.string.withdraw_enter_account_holder)) {
            return;
        }
        if (!validateField(etRequestBankName, ilRequestBankName, R.string.withdraw_select_bank)) {
            return;
        }
        if (!validateField(etCity, ilCity, R.string.withdraw_enter_city)) {
            return;
        }

        // Reached only when all six fields hold text that is not blank.
        sendWithdrawRequest();
    }

    public final boolean validateField(EditText editText, TextInputLayout inputLayout, int errorRes) {
        // The text is trimmed first, so a field holding only spaces counts as empty.
        if (editText.getText().toString().trim().isEmpty()) {
            inputLayout.setError(getString(errorRes));
            focusView(editText);
            return false;
        } else {
            // Clears an error left from an earlier failed submit once the field has text.
            inputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            // The soft-input mode set here stays on the window for the rest of the screen.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Every value is sent as the trimmed text of its field. A JSONException drops the request.
     */
    public void sendWithdrawRequest() {
        // The dialog opens before the body is built; reloadBalance and the static dismissDialog
        // accessor close it.
        showDialog();
        requestJson = new JSONObject();
        try {
            // The session id is read from SessionUtil at send time rather than kept on the
            // activity.
            requestJson.put("sessionId", SessionUtil.getSessionId(RequestWithDrawNewActivity.this));
            // The amount goes out as text, unlike the offline verification screen, which sends a
            // long.
            requestJson.put("amount", etRequestAmount.getText().toString().trim());
            requestJson.put("accountNumber", etRequestAccNo.getText().toString().trim());
            requestJson.put("ifscCode", etRequestIFSC.getText().toString().trim());
            requestJson.put("accountHolderName", etRequestAccHolderName.getText().toString().trim());
            requestJson.put("bankName", etRequestBankName.getText().toString().trim());
            requestJson.put("city", etCity.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }

        if (requestJson != null) {
            // Only the URL is logged, not the body.
            Log.i("URL_WITH_DRAW_MONEY", ApiUrls.WITHDRAW_URL);
            // A new RequestWithdrawCallback is made for every send, bound to this activity, and
            // withdrawTag goes with the request.
            RequestSender.sendRequest(RequestWithDrawNewActivity.this, withdrawTag, Request.Method.POST, ApiUrls.WITHDRAW_URL, requestJson, new RequestWithdrawCallback(RequestWithDrawNewActivity.this));
        }
    }

    // Retrying repeats the withdrawal request (the only request code this screen uses is 0).
    @Override
    public void onRetry(int requestCode) {
        sendWithdrawRequest();
    }

    // Accessors used by the listener classes of this screen.
    public static void triggerSubmit(RequestWithDrawNewActivity instance) {
        // Runs the same validation and send path as the submit button.
        instance.submit();
    }

    public static void refreshBalance(RequestWithDrawNewActivity instance) {
        // Closes the progress dialog and shows the stored balance again.
        instance.reloadBalance();
    }

    public static void showRetryDialog(RequestWithDrawNewActivity instance, RetryListener retryListener, int requestCode) {
        // The requestCode comes back to onRetry, which ignores it and resends the withdrawal.
        instance.showRetryDialog(retryListener, requestCode);
    }

    public static JSONObject getRequestJson(RequestWithDrawNewActivity instance) {
        // Null when the latest body could not be built.
        return instance.requestJson;
    }

    public static void dismissDialog(RequestWithDrawNewActivity instance) {
        instance.dismissDialog();
    }

    public static EditText getEtRequestAmount(RequestWithDrawNewActivity instance) {
        return instance.etRequestAmount;
    }

    public static EditText getEtRequestAccNo(RequestWithDrawNewActivity instance) {
        return instance.etRequestAccNo;
    }

    public static EditText getEtRequestIFSC(RequestWithDrawNewActivity instance) {
        return instance.etRequestIFSC;
    }

    public static EditText getEtRequestAccHolderName(RequestWithDrawNewActivity instance) {
        return instance.etRequestAccHolderName;
    }

    public static EditText getEtRequestBankName(RequestWithDrawNewActivity instance) {
        return instance.etRequestBankName;
    }

    public static EditText getEtCity(RequestWithDrawNewActivity instance) {
        return instance.etCity;
    }

    public static void showAlert(RequestWithDrawNewActivity instance, String message) {
        // Shown in BasicActivity's message dialog rather than as a toast, unlike showMessage.
        instance.showMessageDialog(message);
    }

    public static void showLoginDialog(RequestWithDrawNewActivity instance) {
        instance.showLoginDialog();
    }

    public static void showMessage(RequestWithDrawNewActivity instance, String message) {
        instance.showToast(message);
    }
}
