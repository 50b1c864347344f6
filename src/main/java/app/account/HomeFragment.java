/*
 * Merchant home screen. It has a header with the name and balance, a single-column menu list, and
 * buttons for withdrawal, profile, customer-care email and phone. Each time the fragment resumes,
 * it posts the session id to the user-details endpoint, and UserDetailsCallback handles the reply.
 * That callback reaches this fragment's progress, toast and setting-change helpers through the
 * static wrappers. bindMerchantInfo fills the header from a UserModel. A retry with code 0 repeats
 * the user-details load.
 */
package app.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;

import app.transaction.adapter.MenuAdapter;
import network.RequestSender;
import ui.ApiFragment;
import app.api.ApiUrls;
import app.api.AppUtils;
import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.RequestWithDrawNewActivity;
import com.melrotia.EwireMerchant.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends ApiFragment {

    public View rootView;
    /**
     * Set only in onAttach when the host implements HomeListener; otherwise it stays null.
     */
    public HomeListener listener;
    public RecyclerView rvHome;

    public TextView tvRequestWithdraw;
    public CircleImageView ivMainMerchantPic;

    public LinearLayout customerEmailButton, customerPhoneButton;

    public TextView tvMainMerchantName, tvMainMerchantBalance;

    // Accessors used by the callback classes
    public static HomeListener getUserListener(HomeFragment fragment) {
        return fragment.listener;
    }

    /**
     * These wrappers give the callbacks access to ApiFragment's progress, toast and setting-change
     * helpers. Callers catch the declared NullPointerException.
     */
    public static void hideDialog(HomeFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void hideDialogOnNoConnection(HomeFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void hideDialogOnError(HomeFragment fragment) throws NullPointerException {
        fragment.dismissProgress();
    }

    public static void showMessage(HomeFragment fragment, String message) throws NullPointerException {
        fragment.showToast(message);
    }

    public static void showErrorMessage(HomeFragment fragment, String error) throws NullPointerException {
        fragment.showToast(error);
    }

    /**
     * Forwards to ApiFragment.notifySettingChange on the given fragment.
     */
    public static void handleSessionExpired(HomeFragment fragment) throws NullPointerException {
        fragment.notifySettingChange();
    }

    /**
     * Implemented by the host activity to receive profile-picture taps and refresh requests.
     */
    public interface HomeListener {
        void onProfileClick();

        void onRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeFragment.HomeListener) {
            listener = (HomeFragment.HomeListener) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        tvMainMerchantBalance = (TextView) rootView.findViewById(R.id.tvMainMerchantBalance);
        tvMainMerchantName = (TextView) rootView.findViewById(R.id.tvMainMerchantName);
        tvRequestWithdraw = (TextView) rootView.findViewById(R.id.tvRequestWithdraw);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frame);
        ivMainMerchantPic = (CircleImageView) rootView.findViewById(R.id.ivMainMerchantPic);

        // Starts the withdrawal screen from the hosting activity with FLAG_ACTIVITY_NEW_TASK set.
        tvRequestWithdraw.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), RequestWithDrawNewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        });

        ivMainMerchantPic.setOnClickListener(view -> {
            listener.onProfileClick();
        });


        customerEmailButton = (LinearLayout) rootView.findViewById(R.id.customer_email_bt);
        customerPhoneButton = (LinearLayout) rootView.findViewById(R.id.customer_phone_bt);

        customerEmailButton.setOnClickListener(view -> {
            sendCustomerCareEmail();
        });

        customerPhoneButton.setOnClickListener(view -> {
            showContactDialog();
        });


        rvHome = (RecyclerView) rootView.findViewById(R.id.rvHome);

        // The same pixel spacing goes on all four sides of every item, so neighbours are separated
        // by twice the value. For example, 8px gives a 16px gap between items and 8px at the list
        // edges.
        final int spacing = getResources().getDimensionPixelSize(R.dimen.recycle_spacing);
        rvHome.addItemDecoration(new HomeFragment.SpacingDecoration(spacing));

        // One span makes the grid lay items out as a single vertical column.
        final int spanCount = 1;
        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
        rvHome.setLayoutManager(manager);

        // Declares that item changes do not resize the RecyclerView itself, which lets it skip a
        // full relayout when the adapter changes.
        rvHome.setHasFixedSize(true);

        // The adapter receives the activity's support fragment manager along with the menu items
        // built by AppUtils.getMenuItems.
        MenuAdapter adapter = new MenuAdapter(getActivity(), AppUtils.getMenuItems(getActivity()), getActivity().getSupportFragmentManager());
        rvHome.setAdapter(adapter);

        return rootView;
    }

    /**
     * Inner, non-static class, so each instance holds a reference to its HomeFragment.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds the spacing to every side of every item with no per-position cases, so the
            // first and last items also get outer margins.
            outRect.left = this.spacing;
            outRect.right = this.spacing;
            outRect.bottom = this.spacing;

            outRect.top = this.spacing;
        }
    }


    //Send Customer Care Email --------------
    public final void sendCustomerCareEmail() {
        // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle email. The
        // recipient and subject come from string resources, and the body is empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getResources().getString(R.string.customer_care_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.customer_support));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
    }

    public final void showContactDialog() {
        // Bottom sheet that shows the support number, with a call button and a close button.
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.dialog_contact, null);
        dialog.setContentView(view);
        TextView customerCareNo = (TextView) view.findViewById(R.id.customer_care_no);
        LinearLayout customerPhoneBt = (LinearLayout) view.findViewById(R.id.customer_phone_bt);
        ImageView ivClose = (ImageView) view.findViewById(R.id.close_bt);

        customerCareNo.setText("0123456789");
        customerPhoneBt.setOnClickListener(v -> {
            // ACTION_CALL dials directly and needs CALL_PHONE. If that permission is not granted,
            // the click returns without dialing and the sheet stays open.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + "0123456789".trim()));
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
            dialog.dismiss();
        });
        ivClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header is reloaded after returning from any screen opened
        // here, such as the withdrawal screen.
        loadUserDetails();
    }


    //Web request for User Details -----------
    public void loadUserDetails() {
        // Posts the session id to URL_USER_DETAILS, and UserDetailsCallback handles the reply. If
        // the JSON cannot be built, userDetailsRequest is set to null and no request is sent.
        showDialog();
        userDetailsRequest = new JSONObject();
        String sessionId = SessionUtil.getSessionId(getActivity());
        try {
            userDetailsRequest.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
            userDetailsRequest = null;
        }
        if (userDetailsRequest != null) {
            Log.i("URL_USER_DETAILS ", ApiUrls.URL_USER_DETAILS);
            RequestSender.sendRequest(getActivity(), Request.Method.POST, ApiUrls.URL_USER_DETAILS, userDetailsRequest, new UserDetailsCallback(this));
        }
    }

    @Override
    public void onRetry(int requestCode) {
        // Only request code 0 is handled; any other code is ignored.
        switch (requestCode) {
            case 0:
                loadUserDetails();
                break;
        }
    }

    /**
     * Rebuilt by each loadUserDetails call and set to null when building it fails.
     */
    public JSONObject userDetailsRequest;
    public String jsonUserKey = "json_user";

    /**
     * Populate view with UserModel
     *
     * @param userModel UserModel
     */
    public final void bindMerchantInfo(UserModel userModel) {
        // A null model is ignored, and a null name or balance leaves that view's previous text in
        // place.
        if (userModel != null) {
            if (userModel.getUserFirstName() != null) {
                tvMainMerchantName.setText(userModel.getUserFirstName());
            }
            if (userModel.getUserBalance() != null) {
                tvMainMerchantBalance.setText(userModel.getUserBalance());
            }
        }
    }

}
