/*
 * Stateless helpers. getMenuItems builds the home grid's entries from string and drawable
 * resources, and getDialogMessage returns the fixed HTML that ReceivedAmountFragment renders in
 * its info dialog.
 */
package app.api;

import android.content.Context;

import com.MadMoveGlobal.EwireMerchant.R;

import java.util.ArrayList;

import app.model.GridMenuItem;

/**
 * The home screen's menu items and the text of the invalid-session dialog.
 */
public class AppUtils {

    /** Key of the argument MainActivity puts in each screen's bundle. */
    public static final String BUNDLE_KEY = "bundle_key";

    /**
     * The grid menu in the order of MenuAdapter's click cases: QR code, transaction statement,
     * request withdraw, send money (coming soon), QR generator, offline payment.
     */
    public static ArrayList<GridMenuItem> getMenuItems(Context context) {
        // A new list is made on every call, so a caller may change it without affecting later
        // calls.
        ArrayList<GridMenuItem> items = new ArrayList<>();
        items.add(new GridMenuItem(context.getString(R.string.menu_my_qr_code), R.drawable.ic_menu_qr_code));
        items.add(new GridMenuItem(context.getString(R.string.menu_transaction_statement), R.drawable.ic_menu_statement));
        items.add(new GridMenuItem(context.getString(R.string.menu_request_withdraw), R.drawable.ic_menu_withdraw));
        items.add(new GridMenuItem(context.getString(R.string.menu_send_money), R.drawable.ic_menu_send_money));
        items.add(new GridMenuItem(context.getString(R.string.menu_qr_generator), R.drawable.ic_menu_qr_generator));
        items.add(new GridMenuItem(context.getString(R.string.menu_offline_payment), R.drawable.ic_menu_offline_payment));
        return items;
    }

    /**
     * HTML text of the dialog shown when the server answers F03 (the session is no longer valid).
     */
    public static String getDialogMessage() {
        // ReceivedAmountFragment passes this through Html.fromHtml, so any markup added here must
        // use tags that method understands.
        return "<b>Session expired</b><br/>Your session is no longer valid. Please log in again.";
    }
}
