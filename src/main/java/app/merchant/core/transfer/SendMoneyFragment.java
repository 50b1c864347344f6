/*
 * Inflates fragment_send_money and does nothing else; it keeps no state and starts no request.
 */
package app.merchant.core.transfer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MadMoveGlobal.EwireMerchant.R;

/**
 * Opened by NavigationActivity's "send_money" key. Sending money is not offered yet, so it only
 * shows the coming_soon text, as the drawer's send money item does.
 */
public class SendMoneyFragment extends Fragment {

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public SendMoneyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach it here as well.
        return inflater.inflate(R.layout.fragment_send_money, container, false);
    }
}
