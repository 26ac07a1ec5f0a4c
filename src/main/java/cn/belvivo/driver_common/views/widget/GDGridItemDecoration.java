package cn.belvivo.driver_common.views.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing in a grid of spanCount columns: borderPadding (px) at the grid's sides, itemSpacing
 * between cells; includeEdge adds the spacing above the first row too.
 */
public class GDGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mBorderPadding;
    private final int mItemSpacing;
    private final boolean mIncludeEdge;

    public GDGridItemDecoration(int spanCount, int borderPadding, int itemSpacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mBorderPadding = borderPadding;
        mItemSpacing = itemSpacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        // The row's width less the borders and gaps is shared evenly by the cells.
        int total = 2 * mBorderPadding + (mSpanCount - 1) * mItemSpacing;
        int perCell = total / mSpanCount;
        outRect.left = mBorderPadding + column * (mItemSpacing - perCell);
        outRect.right = perCell - outRect.left;
        if (position >= mSpanCount || mIncludeEdge) {
            outRect.top = mItemSpacing;
        }
    }
}
