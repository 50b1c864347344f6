/*
 * Shows the signed-in user's name, email, mobile number and merchant id. The user model is read
 * from the session once in onCreate. onCreateView then looks up the views and fills them from that
 * model.
 */
package app.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountFragment extends Fragment {

    public TextView tvAccountUserName, tvAccountUserEmail, tvAccountUserMobile, tvMerchantId;
    public CircleImageView ivAccountUserImage;

    public UserModel userModel;

    public AccountFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment instance, before any view exists. Session changes made later
        // are not shown until the fragment is created again.
        userModel = SessionUtil.getUserModel(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_aaccount, container, false);
        ivAccountUserImage = (CircleImageView) root.findViewById(R.id.ivAccountUserImage);
        tvAccountUserName = (TextView) root.findViewById(R.id.tvAccountUserName);
        tvAccountUserMobile = (TextView) root.findViewById(R.id.tvAccountUserMobile);
        tvAccountUserEmail = (TextView) root.findViewById(R.id.tvAccountUserEmail);
        tvMerchantId = (TextView) root.findViewById(R.id.tvMerchantId);

        // Must run after the findViewById calls above, because showUserDetails writes straight
        // into those fields.
        showUserDetails(userModel);
        return root;
    }

    /**
     * A null model leaves every view untouched. Each field is set only when its getter returns
     * non-null, so a missing value keeps the layout's default text.
     */
    public final void showUserDetails(UserModel userModel) {
        if (userModel != null) {
            if (userModel.getUserFirstName() != null) {
                tvAccountUserName.setText(userModel.getUserFirstName());
            }

            if (userModel.getUserEmail() != null) {
                tvAccountUserEmail.setText(userModel.getUserEmail());
            }
            if (userModel.getUserMobileNo() != null) {
                tvAccountUserMobile.setText(userModel.getUserMobileNo());
            }
            if (userModel.getMerchantId() != null) {
                tvMerchantId.setText(userModel.getMerchantId());
            }

        }
    }

}
