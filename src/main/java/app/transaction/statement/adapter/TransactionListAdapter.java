/*
 * Shows transaction rows from an ArrayList that is shared by reference, so rows appended by the
 * statement listeners show up after notifyDataSetChanged. getCount and getItem read that list
 * live, and the id of a row is its position. getView inflates a row only when no recycled view is
 * offered. It caches the row's child views in a ViewHolder stored as the view's tag and then hands
 * the holder to bindView.
 */
package app.transaction.statement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.transaction.statement.item.TransactionItem;

import com.bumptech.glide.Glide;

import com.MadMoveGlobal.EwireMerchant.R;

import java.util.ArrayList;

public class TransactionListAdapter extends BaseAdapter {

    public ArrayList<TransactionItem> items;

    public Context context;

    /**
     * Overwritten on every getView call; bindView uses its own parameter, not this field.
     */
    public ViewHolder holder;

    public TransactionListAdapter(Context context, ArrayList<TransactionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The child views are looked up once per new row and reused through the tag
            // afterwards.
            convertView = inflater.inflate(R.layout.layout_transaction_2, null);
            holder = new ViewHolder();
            holder.amountView = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.transactionRefView = (TextView) convertView.findViewById(R.id.tvTxnNo);
            holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
            holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.description = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.img = (ImageView) convertView.findViewById(R.id.ivImage);

            convertView.setTag(holder);
        } else {
            // The holder set as the tag at row creation.
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, position);
        return convertView;
    }

    public final void bindView(ViewHolder holder, int position) {
        TransactionItem mTransactionItem = items.get(position);
        // Only the description and status rows are hidden when their value is missing; the amount,
        // date and reference views just get no new text.
        if (mTransactionItem != null) {
            if (mTransactionItem.getAmount() != null) {
                // The amount is prefixed with the rupease string and a space; an amount "250"
                // shows as that string, a space, then 250.
                holder.amountView.setText(context.getResources().getString(R.string.rupease) + " " + mTransactionItem.getAmount());
            }
            if (mTransactionItem.getDate() != null) {
                holder.dateView.setText(mTransactionItem.getDate());
            }
            if (mTransactionItem.getTransactionRefNo() != null) {
                holder.transactionRefView.setText(mTransactionItem.getTransactionRefNo());
            }
            if (mTransactionItem.getDescription() != null) {
                holder.description.setText(mTransactionItem.getDescription());
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.GONE);
            }
            // Status is hidden both for null and for the literal text "null".
            if (mTransactionItem.getStatus() != null && !mTransactionItem.getStatus().equals("null")) {
                holder.status.setText(mTransactionItem.getStatus());
                holder.status.setVisibility(View.VISIBLE);
            } else {
                holder.status.setVisibility(View.GONE);
            }
            // Runs on every bind; the txn_img_drawable placeholder shows while the image loads.
            Glide.with(context).load(mTransactionItem.getImageUrl()).placeholder(context.getResources().getDrawable(R.drawable.txn_img_drawable)).into(holder.img);
        }
    }

    class ViewHolder {
        public TextView amountView;
        public TextView transactionRefView;
        public TextView dateView;
        public TextView status;
        public ImageView img;
        public TextView description;
    }
}
