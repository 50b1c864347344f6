/*
 * Opens NavigationActivity once for each "Frag_key" value and checks that the matching fragment
 * class fills R.id.container and that the back button is shown and finishes the screen. setUp
 * starts the local server and logs in so that fragments loading data find a session.
 */
package com.melrotia.EwireMerchant.activity;

import android.content.Intent;
import android.view.View;

import com.MadMoveGlobal.EwireMerchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import app.account.AccountFragment;
import app.merchant.core.transfer.SendMoneyFragment;
import app.receipts.qr.QrCodeFragment;
import app.transaction.statement.TransactionStatementFragment;
import support.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.logIn(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
    }

    @Test
    public void eachKeyShowsItsFragmentWithBackButton() {
        // The statement list's footer spinner never stops: draw frames only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // The keys are the literal strings the activity reads; "send_money" is written differently
        // from the others and must be matched exactly.
        Object[][] keys = {{"My Qr Code", QrCodeFragment.class}, {"Transaction Statement", TransactionStatementFragment.class},
                {"My Account", AccountFragment.class}, {"send_money", SendMoneyFragment.class}};
        for (Object[] key : keys) {
            Intent intent = new Intent(AppTestSupport.context(), NavigationActivity.class).putExtra("Frag_key", (String) key[0]);
            NavigationActivity screen = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
            // The fragment is looked up right after setup(), so it must have been added while the
            // activity was created.
            assertEquals(key[1], screen.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            View back = screen.findViewById(R.id.ivBackBtn);
            assertEquals(View.VISIBLE, back.getVisibility());
            back.performClick();
            // A back click only finishes the activity; the next key gets a newly built one.
            assertTrue(screen.isFinishing());
        }
    }
}
