/*
 * Bottom-sheet list of banks that filters as the user types and reports the tapped bank to its
 * host. onCreate makes the two lists, onCreateView binds the views, and onViewCreated builds the
 * adapter before filling the lists. It fills them from EwireMerchantApplication.bankList or, when
 * that is null, posts a request answered by BankListCallback. banks holds every bank and is what
 * BankListFilter searches; filteredBanks is what the adapter binds and counts. The host activity
 * or parent fragment must implement OnBankSelectedListener, or onAttach throws.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Request;

import network.RequestSender;
import ui.SpacingItemDecoration;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.EwireMerchantApplication;
import com.melrotia.EwireMerchant.model.BankListModel;

import app.api.ApiUrls;
import util.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListDialogFragment extends BottomSheetDialogFragment implements TextWatcher {

    public EditText searchEditText;
    public RecyclerView recyclerView;
    /**
     * Full result set; BankListFilter searches it and never changes it.
     */
    public List<BankListModel> banks;
    /**
     * What the adapter shows and counts. The filter replaces this reference with a new list
     * instead of editing it.
     */
    public List<BankListModel> filteredBanks;
    public BankListAdapter adapter;
    public FrameLayout loadingLayout;
    public OnBankSelectedListener listener;

    public BankListDialogFragment() {
        // Required empty public constructor
    }

    public static BankListDialogFragment newInstance() {
        Bundle args = new Bundle();
        BankListDialogFragment fragment = new BankListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Accessors used by the callback and filter classes
    public static FrameLayout getLoadingLayout(BankListDialogFragment fragment) {
        return fragment.loadingLayout;
    }

    public static List<BankListModel> getBanks(BankListDialogFragment fragment) {
        return fragment.banks;
    }

    public static List<BankListModel> getFilteredBanks(BankListDialogFragment fragment) {
        return fragment.filteredBanks;
    }

    public static BankListAdapter getAdapter(BankListDialogFragment fragment) {
        return fragment.adapter;
    }

    public static OnBankSelectedListener getListener(BankListDialogFragment fragment) {
        return fragment.listener;
    }

    /**
     * Swaps the shown list by reference and returns the same list; callers must notify the adapter
     * afterwards, as BankListFilter does.
     */
    public static List<BankListModel> setFilteredBanks(BankListDialogFragment fragment, List<BankListModel> filteredBanks) {
        fragment.filteredBanks = filteredBanks;
        return filteredBanks;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists exist from onCreate on, so onViewCreated and the callback can add to them
        // without null checks.
        banks = new ArrayList<>();
        filteredBanks = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_bank_list_layout, container, false);

        ImageView closeImageView = (ImageView) view.findViewById(R.id.close_bt);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadingLayout = (FrameLayout) view.findViewById(R.id.loading_layout);
        searchEditText = (EditText) view.findViewById(R.id.search_bank_ed);
        // Hidden until loadBankList shows it; BankListCallback hides it again.
        loadingLayout.setVisibility(View.GONE);

        closeImageView.setOnClickListener(new DismissClickListener(this));
        searchEditText.addTextChangedListener(this);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the lists are filled or a request starts, because
        // BankListCallback calls notifyDataSetChanged on it.
        setupRecyclerView();

        // With a cached list no request is sent and no notify is needed: the adapter just set
        // reads filteredBanks when the list is first laid out.
        if (EwireMerchantApplication.bankList != null) {
            banks.addAll(EwireMerchantApplication.bankList);
            filteredBanks.addAll(EwireMerchantApplication.bankList);
        } else {
            loadBankList();
        }
    }

    /**
     * Posts {"sessionId": ...} to the bank-list URL with the spinner showing. A failed put is only
     * logged, and the request is still sent.
     */
    public final void loadBankList() {
        loadingLayout.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        String sessionId = SessionUtil.getSessionId(getContext());
        try {
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("URL_BANK_LIST", ApiUrls.BANK_LIST_URL);
        RequestSender.sendRequest(getContext(), Request.Method.POST, ApiUrls.BANK_LIST_URL, jsonObject, new BankListCallback(this));
    }

    public final void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new BankListAdapter();

        recyclerView.addItemDecoration(new SpacingItemDecoration(10, 2));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit filters on the whole current text; clearing the box restores a copy of the
        // full list.
        adapter.getFilter().filter(s.toString());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity wins over a parent fragment; with neither implementing the interface,
        // attaching fails at once instead of at the first tap.
        if (context instanceof OnBankSelectedListener) {
            listener = (OnBankSelectedListener) context;
        } else if (getParentFragment() instanceof OnBankSelectedListener) {
            listener = (OnBankSelectedListener) getParentFragment();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBankListDialogFragIntractionListener");
        }
    }

    public interface OnBankSelectedListener {
        void onBankSelected(BankListModel item);
    }

    /**
     * Inner, not static, so it reads the fragment's filteredBanks, listener and dismiss directly.
     */
    class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder>
            implements Filterable {

        /**
         * One filter per adapter, built at construction with a back reference to this adapter.
         */
        private final Filter filter = new BankListFilter(this);

        public BankListAdapter() {

        }

        // Owning fragment, used by BankListFilter
        BankListDialogFragment getFragment() {
            return BankListDialogFragment.this;
        }

        @Override
        public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_bank_list_2, parent, false);
            return new BankViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BankViewHolder holder, int position) {
            // Positions index filteredBanks, the same list getItemCount measures, so both read one
            // list object.
            final BankListModel model = filteredBanks.get(position);
            if (model != null) {
                if (model.getBankName() != null) {
                    holder.nameText.setText(model.getBankName());
                }
            }
            // A tap closes the sheet, then hands the bound model to the listener; a null model is
            // passed on as is.
            holder.itemView.setOnClickListener(v -> {
                dismiss();
                listener.onBankSelected(model);
            });
        }

        @Override
        public int getItemCount() {
            return filteredBanks.size();
        }

        class BankViewHolder extends RecyclerView.ViewHolder {
            /**
             * Same view as the inherited itemView field, kept here under the same name.
             */
            public View itemView;
            public AppCompatTextView nameText;

            public BankViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.nameText = (AppCompatTextView) itemView.findViewById(R.id.name_tv);

            }
        }

        @Override
        public Filter getFilter() {
            // Returns the adapter's one filter, so each edit replaces the pending query and results
            // arrive in order. It reads and writes the fragment's lists through getFragment().
            return filter;
        }
    }
}
