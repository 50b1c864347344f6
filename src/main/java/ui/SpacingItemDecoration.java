/*
 * Adds even spacing around RecyclerView items, so edges and gaps between neighbours both measure
 * spacing. Each item gets spacing on its leading sides, and only the last item, column or row also
 * gets it on the trailing side. getItemOffsets feeds applyOffsets the adapter position and the
 * item count from the RecyclerView state.
 */
package ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public int layoutType;

    public SpacingItemDecoration(int spacing, int layoutType) {
        this.spacing = spacing;
        this.layoutType = layoutType;
    }

    // layoutType: 0 = horizontal list, 1 = vertical list, 2 = grid, -1 = detect from the layout manager
    public final void applyOffsets(Rect outRect, RecyclerView.LayoutManager layoutManager,
                              int position, int count) {
        int rows;
        int columns;
        if (layoutType == -1) {
            // The detected type overwrites layoutType, so detection runs only once. A later change
            // of layout manager is not re-detected.
            layoutType = detectLayoutType(layoutManager);
        }
        switch (layoutType) {
            case 0:
                outRect.left = spacing;
                // Only the last item gets right spacing. The gap between two items is then the
                // next item's left spacing alone, matching the edges.
                outRect.right = (position == count - 1) ? spacing : 0;
                outRect.bottom = outRect.top = spacing;
                break;
            case 1:
                outRect.left = outRect.right = outRect.top = spacing;
                outRect.bottom = (position == count - 1) ? spacing : 0;
                break;
            case 2:
                // If the type is 2 but the manager is not a GridLayoutManager, outRect is left
                // unchanged.
                if (layoutManager instanceof GridLayoutManager) {
                    columns = ((GridLayoutManager) layoutManager).getSpanCount();
                    // Ceiling division gives the row count. With 7 items and 3 columns, rows = 9/3
                    // = 3. Position 6 has 6%3 = 0, so no right spacing, and 6/3 = 2 = rows-1, so
                    // bottom spacing. Position 5 has 5%3 = 2, so right spacing, and row 1, so no
                    // bottom spacing.
                    rows = (count + columns - 1) / columns;
                    outRect.left = outRect.top = spacing;
                    outRect.right = position % columns == columns - 1 ? spacing : 0;
                    outRect.bottom = position / columns == rows -1 ? spacing : 0;
                }
                break;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        applyOffsets(outRect, layoutManager, position, itemCount);

    }


    public final int detectLayoutType(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return 2;
        } else if (layoutManager.canScrollHorizontally()) {
            return 0;
        } else {
            return 1;
        }
    }
}
