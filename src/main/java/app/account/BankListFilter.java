package app.account;

import android.widget.Filter;

import com.melrotia.EwireMerchant.model.BankListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Case-insensitive substring match on bank name. For example, "nat" matches "National". The result
 * replaces filteredBanks.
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
        if (charString.isEmpty()) {
            // An empty query makes filteredBanks the same list object as banks, not a copy.
            BankListDialogFragment.setFilteredBanks(adapter.getFragment(), BankListDialogFragment.getBanks(adapter.getFragment()));
        } else {
            List<BankListModel> filteredList = new ArrayList<>();
            for (BankListModel row : BankListDialogFragment.getBanks(adapter.getFragment())) {
                if (row.getBankName().toLowerCase().contains(charString.toLowerCase())) {
                    filteredList.add(row);
                }
            }
            BankListDialogFragment.setFilteredBanks(adapter.getFragment(), filteredList);
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = BankListDialogFragment.getFilteredBanks(adapter.getFragment());
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // performFiltering runs on a worker thread. The result is assigned again here on the UI
        // thread before the adapter is refreshed. The cast holds because both branches produce
        // ArrayLists.
        BankListDialogFragment.setFilteredBanks(adapter.getFragment(), (ArrayList<BankListModel>) filterResults.values);
        adapter.notifyDataSetChanged();
    }
}
