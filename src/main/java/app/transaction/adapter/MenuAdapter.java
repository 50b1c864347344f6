/*
 * Shows a grid of GridMenuItem tiles in a RecyclerView, each with a title and icon, and turns a
 * tap on a tile into navigation. Each view holder registers itself as its row's click listener,
 * and onClick chooses the action only by the tile's adapter position. The order of items in the
 * list must therefore match the switch cases. Positions 0 and 1 open NavigationActivity with a
 * "Frag_key" extra naming the screen, 2, 4 and 5 open their own activities, and 3 shows a
 * coming-soon toast.
 */
package app.transaction.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.GridMenuItem;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.NavigationActivity;
import com.melrotia.EwireMerchant.activity.OfflinePaymentActivity;
import com.melrotia.EwireMerchant.activity.QRGeneratorActivity;
import com.melrotia.EwireMerchant.activity.RequestWithDrawNewActivity;
import ui.dialog.ToastUtil;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    public ArrayList<GridMenuItem> items;
    public Context context;
    public FragmentManager fragmentManager;

    public MenuAdapter(Context context, ArrayList<GridMenuItem> items, FragmentManager fm) {
        this.items = items;
        this.context = context;
        this.fragmentManager=fm;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The tile layout is inflated with the parent's context and without attaching it, since
        // RecyclerView attaches the view itself.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_grid_menu, null);
        return new MenuViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder menuViewHolder, int position) {
        // Binding sets only the title and icon; what a tap does is not taken from the item but
        // from its position in onClick.
        menuViewHolder.tvMenuItems.setText(items.get(position).getTitle());
        menuViewHolder.ivMenuItems.setImageResource(items.get(position).getIconRes());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvMenuItems;
        public ImageView ivMenuItems;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder and stays in place while the holder is rebound
            // to other positions.
            itemView.setOnClickListener(this);
            tvMenuItems = (TextView) itemView.findViewById(R.id.tvMenuItems);
            ivMenuItems = (ImageView) itemView.findViewById(R.id.ivMenuItems);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
            // updating; no case matches it, so such a tap is ignored.
            int pos = getAdapterPosition();
            // Positions above 5 match no case, so extra tiles added to the list do nothing when
            // tapped.
            switch (pos) {
                case 0:
                    Intent qrIntent=new Intent(MenuAdapter.this.context, NavigationActivity.class);
                    // NEW_TASK lets startActivity succeed even when the stored context is not an
                    // Activity.
                    qrIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NavigationActivity reads this key to pick the screen; the two cases differ
                    // only in the value passed.
                    qrIntent.putExtra("Frag_key","My Qr Code");
                    MenuAdapter.this.context.startActivity(qrIntent);
                    break;
                case 1:
                    Intent intent=new Intent(MenuAdapter.this.context, NavigationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Frag_key","Transaction Statement");
                    MenuAdapter.this.context.startActivity(intent);
                    break;
                case 2:
                    Intent requestWithdrawIntent=new Intent(MenuAdapter.this.context, RequestWithDrawNewActivity.class);
                    requestWithdrawIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MenuAdapter.this.context.startActivity(requestWithdrawIntent);
                    break;
                case 3:
                    // Position 3 opens nothing and only shows the coming-soon message from string
                    // resources.
                    ToastUtil.showToast(MenuAdapter.this.context,MenuAdapter.this.context.getResources().getString(R.string.coming_soon));
                    break;
                case 4:
                    Intent qrGenerator=new Intent(MenuAdapter.this.context, QRGeneratorActivity.class);
                    qrGenerator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MenuAdapter.this.context.startActivity(qrGenerator);
                    break;
                case 5:
                    Intent offlineIntent=new Intent(MenuAdapter.this.context, OfflinePaymentActivity.class);
                    offlineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MenuAdapter.this.context.startActivity(offlineIntent);
                    break;

            }
        }
    }
}
