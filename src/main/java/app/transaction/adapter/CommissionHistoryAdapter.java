/*
 * Binds a list of Transaction records to rows of a BaseAdapter list, showing each
 * commission-history entry with its date, running balance, description, status, amount and
 * counterparty. getView reuses rows through a ViewHolder kept in the row's tag, then rewrites the
 * fields on each call so a recycled row does not keep values from an earlier item. The kind of
 * entry comes from markers in the reference number: a "D" makes it a debit, otherwise "CC" makes
 * it a commission deduction, otherwise it is a credit. Each kind sets its own labels, colours and
 * reference-number visibility.
 */
package app.transaction.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Transaction;

import com.MadMoveGlobal.EwireMerchant.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommissionHistoryAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Transaction>transactions;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only refers to
     * that row during the call.
     */
    public ViewHolder holder;
    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static  class ViewHolder{
        public TextView tvReceiptDate,tvReceiptCurrentBalance,tvReceiptAmount,tvReceiptDetails,tvReceiptStatus,tvReceiptRefNo,tvReceiptSender,tvReceiptSenderDetail;
        public LinearLayout llSender;

        public ViewHolder() {}
    }


    public CommissionHistoryAdapter(Context context, ArrayList<Transaction> transactions) {
        this.context=context;
        this.transactions=transactions;
    }

    @Override
    public int getCount() {
        // Row count follows the list passed to the constructor; changes to that list appear after
        // notifyDataSetChanged is called on this adapter.
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // views are looked up once.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_commission_history, null);
            holder.tvReceiptDate = (TextView) convertView.findViewById(R.id.tvReceiptDate);
            holder.tvReceiptCurrentBalance = (TextView) convertView.findViewById(R.id.tvReceiptCurrentBalance);
            holder.tvReceiptAmount = (TextView) convertView.findViewById(R.id.tvReceiptAmount);
            holder.tvReceiptDetails = (TextView) convertView.findViewById(R.id.tvReceiptDetails);
            holder.tvReceiptStatus = (TextView) convertView.findViewById(R.id.tvReceiptStatus);
            holder.tvReceiptRefNo = (TextView) convertView.findViewById(R.id.tvReceiptRefNo);
            holder.tvReceiptSender = (TextView) convertView.findViewById(R.id.tvReceiptSender);
            holder.tvReceiptSenderDetail = (TextView) convertView.findViewById(R.id.tvReceiptSenderDetail);
            holder.llSender=(LinearLayout)convertView.findViewById(R.id.llSender);
            // Storing the holder in the tag lets the else branch recover the cached views when
            // this row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvReceiptDetails.setText(transactions.get(position).getDescription());
        holder.tvReceiptCurrentBalance.setText("Running Balance: "+context.getResources().getString(R.string.rupease)+" "+transactions.get(position).getCurrentBalance());
        holder.tvReceiptDetails.setText(transactions.get(position).getDescription());
        // Pattern gives day, short month name, four-digit year and a 12-hour time with AM/PM
        // marker, in the device's default locale and time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm aaa");
        // The timestamp string must hold epoch milliseconds; Long.parseLong throws
        // NumberFormatException for null or non-numeric text.
        String formattedDate = sdf.format(new Date(Long.parseLong(transactions.get(position).getTimestamp())));

        holder.tvReceiptDate.setText(formattedDate);
        holder.tvReceiptStatus.setText(transactions.get(position).getStatus());
        // The "D" test runs first, so a reference containing both "D" and "CC" is shown as a
        // debit; for example "123D" displays as "Ref No. 123".
        if(transactions.get(position).getRefNo().contains("D")) {
            holder.tvReceiptAmount.setText("\nDebit"+context.getResources().getString(R.string.rupease)+": "+transactions.get(position).getAmount());
            holder.tvReceiptSender.setText("Receiver : "+transactions.get(position).getSenderName());
            holder.tvReceiptSenderDetail.setText(transactions.get(position).getSenderDetail());
            holder.tvReceiptRefNo.setText("Ref No. " + transactions.get(position).getRefNo().replace("D", ""));
            // Visibility is set back to VISIBLE because the commission branch hides this view, and
            // the row may be a recycled one.
            holder.tvReceiptRefNo.setVisibility(View.VISIBLE);
            holder.tvReceiptAmount.setTextColor(ContextCompat.getColor(context, R.color.debit_color));
            holder.llSender.setBackgroundColor(ContextCompat.getColor(context,R.color.debit_color));
        }
        else if(transactions.get(position).getRefNo().contains("CC")) {
            // For example reference "CC45" reaches this branch and its number is shown in the
            // sender-detail line as " Ref No: 45".
            holder.tvReceiptAmount.setText(Html.fromHtml("\n<b></b> ")+context.getResources().getString(R.string.rupease)+transactions.get(position).getAmount());
            holder.tvReceiptSender.setText("Commission Deduction to "+transactions.get(position).getSenderName());
            holder.tvReceiptSenderDetail.setText(" Ref No: " + transactions.get(position).getRefNo().replace("CC", ""));
            // The separate reference view is hidden because this branch already shows the number
            // in the sender detail.
            holder.tvReceiptRefNo.setVisibility(View.GONE);
            holder.tvReceiptAmount.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
            holder.llSender.setBackgroundColor(ContextCompat.getColor(context,android.R.color.transparent));

        }
        else {
            // Any reference without "D" or "CC" lands here and is labelled a credit.
            holder.tvReceiptAmount.setText("Credit\n"+context.getResources().getString(R.string.rupease)+transactions.get(position).getAmount());
            holder.tvReceiptSender.setText("Sender : "+transactions.get(position).getSenderName());
            holder.tvReceiptSenderDetail.setText(transactions.get(position).getSenderDetail());
            // replace removes every "C" in the reference, so "C77" shows as "Ref No. 77".
            holder.tvReceiptRefNo.setText("Ref No. " + transactions.get(position).getRefNo().replace("C", ""));
            holder.tvReceiptAmount.setTextColor(ContextCompat.getColor(context, R.color.credit_color));
            holder.tvReceiptRefNo.setVisibility(View.VISIBLE);
            holder.llSender.setBackgroundColor(ContextCompat.getColor(context,R.color.credit_color));
        }

        return convertView;
    }
}
