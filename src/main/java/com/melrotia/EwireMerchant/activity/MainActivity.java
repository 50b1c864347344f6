/*
 * Main merchant screen with a navigation drawer and a body container whose content is chosen by a
 * numeric index in showFragment. Drawer picks map each menu id to an index and post showFragment
 * 300 ms later. Most indices swap in a fragment, while some open a contact sheet, an email
 * chooser, a sign-out dialog or a toast instead. onCreate wires the toolbar and drawer, posts
 * initRunnable after 200 ms and shows the home fragment at once. The drawer header is filled from
 * the session user model when onRefresh fires.
 */
package com.melrotia.EwireMerchant.activity;

import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.AppUtils;
import ui.dialog.ToastUtil;
import app.account.AccountFragment;
import app.account.HomeFragment;
import app.account.OfflinePaymentFragment;
import app.account.OfflinePaymentFragment2;
import app.account.OfflinePaymentFragment3;
import app.account.ReceiptFragment;
import app.account.ReceivedAmountFragment;
import app.receipts.qr.QrCodeFragment;
import app.transaction.statement.TransactionStatementFragment;
import app.activity.listeners.MainActivityEmptyRunnable;
import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.common.BasicActivity;
import com.melrotia.EwireMerchant.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends BasicActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        HomeFragment.HomeListener {

    public DrawerLayout drawerLayout;
    /**
     * Built with this activity and posted once from onCreate, 200 ms after setup.
     */
    public Runnable initRunnable = new MainActivityEmptyRunnable(this);

    /**
     * context must be an Activity because it is cast to one. With no focused view there is no
     * window token to hide the keyboard for, so it returns early.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);

        View currentFocus = ((Activity) context).getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    @Override
    public void onProfileClick() {
        // NavigationActivity maps the "My Account" key to AccountFragment.
        Intent intent = new Intent(MainActivity.this, NavigationActivity.class);
        intent.putExtra("Frag_key", "My Account");
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch posts its action on the drawer 300 ms later, so it runs after the
        // closeDrawer call below has started. For example, nav_customer_phone posts index 10,
        // which opens the contact sheet. An id with no branch posts nothing, but the drawer still
        // closes.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            drawerLayout.postDelayed(() -> showFragment(1), 300);

        } else if (id == R.id.nav_my_account) {
            drawerLayout.postDelayed(() -> showFragment(3), 300);

        } else if (id == R.id.nav_my_qr) {
            drawerLayout.postDelayed(() -> showFragment(4), 300);

        } else if (id == R.id.nav_bio_payment) {
            drawerLayout.postDelayed(() -> showFragment(7), 300);

        } else if (id == R.id.nav_customer_phone) {
            drawerLayout.postDelayed(() -> showFragment(10), 300);

        } else if (id == R.id.nav_customer_email) {
            drawerLayout.postDelayed(() -> showFragment(11), 300);

        } else if (id == R.id.nav_sign_out) {
            drawerLayout.postDelayed(() -> showFragment(12), 300);

        } else if (id == R.id.nav_transaction_statement) {
            drawerLayout.postDelayed(() -> showFragment(13), 300);

        } else if (id == R.id.nav_send_money) {
            drawerLayout.postDelayed(() -> showFragment(15), 300);

        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the picked item as handled and shows it as selected.
        return true;
    }

    /**
     * Maps an index to a fragment or an action. Indices 6, 7 and 14 all give
     * OfflinePaymentFragment2, while 10, 11, 12 and 15 run an action and leave fragment null. 18
     * and every unlisted index, such as 8 or 9, do nothing.
     */
    public final void showFragment(int index) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        args.putString(AppUtils.BUNDLE_KEY, AppUtils.BUNDLE_KEY);
        switch (index) {
            case 1:
                fragment = new HomeFragment();
                break;
            case 2:
                fragment = new ReceivedAmountFragment();
                break;
            case 3:
                fragment = new AccountFragment();
                break;
            case 4:
                fragment = new QrCodeFragment();
                break;
            case 5:
                fragment = new ReceiptFragment();
                break;
            case 6:
                fragment = new OfflinePaymentFragment2();
                break;
            case 7:
                fragment = new OfflinePaymentFragment2();
                break;
            case 10:
                showContactDialog();
                break;
            case 11:
                sendCustomerEmail();
                break;
            case 12:
                showSignOutDialog();
                break;
            case 13:
                fragment = new TransactionStatementFragment();
                break;
            case 15:
                ToastUtil.showToast(this, getString(R.string.coming_soon));
                break;

            case 14:
                fragment = new OfflinePaymentFragment2();
                break;
            // Case 18 has no body and falls through to default.
            case 18:

            default:
                break;
        }
        // Only a fragment index reaches the transaction. It is not added to the back stack, so
        // back never returns to the previous body fragment.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_body, fragment);
            transaction.commit();
        }

    }

    /**
     * Shows a bottom sheet with the care number; tapping the phone row dials it directly rather
     * than opening the dialer.
     */
    public final void showContactDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_contact, null);
        dialog.setContentView(view);
        final TextView customerCareNumber = (TextView) view.findViewById(R.id.customer_care_no);
        LinearLayout customerPhoneBt = (LinearLayout) view.findViewById(R.id.customer_phone_bt);
        ImageView closeBt = (ImageView) view.findViewById(R.id.close_bt);
        // The shown number and the dialled number are the same literal, so both must change
        // together.
        customerCareNumber.setText("0123456789");
        customerPhoneBt.setOnClickListener(v -> {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + "0123456789".trim()));
            // ACTION_CALL needs CALL_PHONE at run time, and without it startActivity would throw a
            // SecurityException. When the permission is missing, the click returns without
            // dialling and the sheet stays open.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);
            // The sheet closes only after the call activity has started.
            dialog.dismiss();
        });
        closeBt.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only with the drawer closed does it show the exit
        // dialog, so it never pops body fragments.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The field is set here because onNavigationItemSelected and the toolbar click read it
        // later.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar.setNavigationOnClickListener(v -> {
            hideKeyboard(MainActivity.this);
            drawerLayout.openDrawer(Gravity.LEFT);
        });
        // The Handler is created on the main thread, so initRunnable runs there.
        new Handler().postDelayed(initRunnable, 200);
        toolbar.setTitle("");
        // Index 1 is HomeFragment, shown directly without the 300 ms delay.
        showFragment(1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only action_change_password is handled here; other items go to the superclass.
        if (id == R.id.action_change_password) {
            Intent intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void sendCustomerEmail() {
        // ACTION_SENDTO with a mailto URI built from the customer_care_email resource limits the
        // chooser to apps that handle that scheme. The body starts empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getResources().getString(R.string.customer_care_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Customer Support, Merchant app");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    @Override
    public void onRefresh() {
        updateNavHeader();
    }

    /**
     * Reads the user model from SessionUtil on each call. Name and email are set only when the
     * model and each value are non-null, so a missing value keeps whatever the header showed
     * before.
     */
    public void updateNavHeader() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView txtUserName = (TextView) headerView.findViewById(R.id.tvNavUserName);
        TextView tvNavUserBalance = (TextView) headerView.findViewById(R.id.tvNavUserBalance);
        TextView MyBallance = (TextView) findViewById(R.id.MyBallance);
        TextView txtEmail = (TextView) headerView.findViewById(R.id.tvNavUserEmail);
        CircleImageView ivNavProfilPic = (CircleImageView) headerView.findViewById(R.id.ivNavProfilPic);
        UserModel userModel = SessionUtil.getUserModel(this);

        if (userModel != null) {
            if (userModel.getUserFirstName() != null) {
                txtUserName.setText(userModel.getUserFirstName());
            }
            if (userModel.getUserEmail() != null) {
                txtEmail.setText(userModel.getUserEmail());
            }
        }
    }
}
