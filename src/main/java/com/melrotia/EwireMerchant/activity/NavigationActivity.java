/*
 * Shows one fragment chosen by the string extra "Frag_key". onCreate reads the key into a static
 * field and hands it to selectFragment. That method turns the string into an index and the index
 * into a fragment placed in the container. For example, MainActivity.onProfileClick sends "My
 * Account", which gives index 2 and AccountFragment.
 */
package com.melrotia.EwireMerchant.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import app.account.AccountFragment;
import app.receipts.qr.QrCodeFragment;
import app.transaction.statement.TransactionStatementFragment;
import app.merchant.core.transfer.SendMoneyFragment;

import com.MadMoveGlobal.EwireMerchant.R;

public class NavigationActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this instance, and each onCreate overwrites it.
     */
    public static String selectedFragmentKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton ivBackBtn = (ImageButton) findViewById(R.id.ivBackBtn);

        setSupportActionBar(toolbar);


        ivBackBtn.setVisibility(View.VISIBLE);
        ivBackBtn.setOnClickListener(view -> onBackPressed());


        // Callers must start this activity with extras, because getString is called on the bundle
        // with no null check.
        Bundle extras = getIntent().getExtras();
        selectedFragmentKey = extras.getString("Frag_key");
        // A null or empty key leaves the container empty.
        if (selectedFragmentKey != null && !selectedFragmentKey.isEmpty())
            selectFragment(selectedFragmentKey);

    }

    public final void selectFragment(String selectedFragmentKey) {
        // -1 matches no case below, so a key that is not one of the four exact, case-sensitive
        // strings shows nothing.
        int selectedFragment=-1;

        switch (selectedFragmentKey){
            case "My Qr Code":
                selectedFragment=1;
                break;
            case "Transaction Statement":
                selectedFragment = 0;
                break;
            case "My Account":
                selectedFragment = 2;
                break;
            case "send_money":
                selectedFragment = 3;
                break;

        }
        switch (selectedFragment){
            case 0:
                // None of these replaces is added to the back stack, so back leaves the activity.
                getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new TransactionStatementFragment())
                    .commit();
                break;
            case 1:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new QrCodeFragment())
                        .commit();
                break;
            case 2:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new AccountFragment())
                        .commit();
                break;
            case 3:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new SendMoneyFragment())
                        .commit();
                break;
        }
    }

}
