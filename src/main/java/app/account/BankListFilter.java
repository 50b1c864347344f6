package app.account;

import android.widget.Filter;

import com.melrotia.EwireMerchant.model.BankListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Case-insensitive substring match on bank name. For example, "nat" matches "National". The result
 * replaces filteredBanks on the UI thread.
 */
public class BankListFilter extends Filter {
    private final BankListDialogFragment.BankListAdapter adapter;

    public BankListFilter(BankListDialogFragment.BankListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        String charString = constraint.toString();
        List<BankListModel> filteredList = new ArrayList<>();
        if (charString.isEmpty()) {
            // An empty query gives a copy of banks, not the same list object.
            filteredList.addAll(BankListDialogFragment.getBanks(adapter.getFragment()));
        } else {
            for (BankListModel row : BankListDialogFragment.getBanks(adapter.getFragment())) {
                if (row.getBankName().toLowerCase().contains(charString.toLowerCase())) {
                    filteredList.add(row);
                }
            }
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredList;
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // performFiltering runs on a worker thread. The result is assigned only here on the UI
        // thread, before the adapter is refreshed. The cast holds because performFiltering
        // produces an ArrayList.
        BankListDialogFragment.setFilteredBanks(adapter.getFragment(), (ArrayList<BankListModel>) filterResults.values);
        adapter.notifyDataSetChanged();
    }
}
