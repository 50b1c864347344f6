/*
 * Binds Transaction records to receipt rows of a BaseAdapter list, showing date, running balance,
 * description, status, sender and amount. Rows are recycled through a ViewHolder kept in the row's
 * tag, and each field is rewritten on every bind so stale values do not carry over. Credit or
 * debit is decided by isCredit() rather than by the reference number, and this adapter sets no
 * reference number and no colours.
 */
package app.transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Transaction;

import com.MadMoveGlobal.EwireMerchant.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReceiptAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Transaction> transactions;
    /**
     * Reassigned on each getView call to the holder of the row currently being bound.
     */
    public ViewHolder holder;
    /**
     * Holds the row's looked-up views so each inflated row calls findViewById only once.
     */
    static  class ViewHolder{
        public TextView tvReceiptDate,tvReceiptCurrentBalance,tvReceiptAmount,tvReceiptDetails,tvReceiptStatus,tvReceiptSender,tvReceiptSenderDetail;

        public ViewHolder() {}
    }


    public ReceiptAdapter(Context context, ArrayList<Transaction> transactions) {
        this.context=context;
        this.transactions=transactions;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so IDs shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only runs when no recycled row is offered; otherwise the existing row and its tagged
            // holder are reused.
            convertView = mInflater.inflate(R.layout.adapter_receipt, null);
            holder = new ViewHolder();
            holder.tvReceiptDate = (TextView) convertView.findViewById(R.id.tvReceiptDate);
            holder.tvReceiptCurrentBalance = (TextView) convertView.findViewById(R.id.tvReceiptCurrentBalance);
            holder.tvReceiptAmount = (TextView) convertView.findViewById(R.id.tvReceiptAmount);
            holder.tvReceiptDetails = (TextView) convertView.findViewById(R.id.tvReceiptDetails);
            holder.tvReceiptStatus = (TextView) convertView.findViewById(R.id.tvReceiptStatus);
            holder.tvReceiptSender = (TextView) convertView.findViewById(R.id.tvReceiptSender);
            holder.tvReceiptSenderDetail = (TextView) convertView.findViewById(R.id.tvReceiptSenderDetail);
            // The tag carries the holder so a recycled row skips the lookups in the branch above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvReceiptDetails.setText(transactions.get(position).getDescription());
        holder.tvReceiptCurrentBalance.setText("Running Balance: "+context.getResources().getString(R.string.rupease)+" "+transactions.get(position).getCurrentBalance());
        holder.tvReceiptDetails.setText(transactions.get(position).getDescription());
        holder.tvReceiptSender.setText("Sender : "+transactions.get(position).getSenderName());
        holder.tvReceiptSenderDetail.setText(transactions.get(position).getSenderDetail());
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm aaa");
        // Expects epoch milliseconds as text; a null or non-numeric timestamp makes parseLong
        // throw NumberFormatException.
        String formattedDate = sdf.format(new Date(Long.parseLong(transactions.get(position).getTimestamp())));

        holder.tvReceiptDate.setText(formattedDate);
        holder.tvReceiptStatus.setText(transactions.get(position).getStatus());
        // For example, a credit of 50 shows "Credit", a line break, then the currency string
        // followed by ": 50", while the debit label puts the amount directly after the currency.
        if(transactions.get(position).isCredit()) {
            holder.tvReceiptAmount.setText("Credit\n"+context.getResources().getString(R.string.rupease)+": "+transactions.get(position).getAmount());

        }
        else {
            holder.tvReceiptAmount.setText("Debit\n"+context.getResources().getString(R.string.rupease)+transactions.get(position).getAmount());
        }

        return convertView;
    }
}
