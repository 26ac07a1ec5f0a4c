/*
 * Paints a solid line of mHeight pixels below every row of a RecyclerView. getItemOffsets reserves
 * that height under each item and onDraw fills it, so the line sits in the gap rather than over
 * row content.
 */
package cn.belvivo.driver_common.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and height (px) under each row, inset left and right.
 */
public class LineDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;

    public LineDecoration(Context context, int color, int height, int paddingLeft, int paddingRight) {
        mPaint.setColor(color);
        mHeight = height;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans the list's inner width minus the extra insets, from the row's bottom down by
            // mHeight. With paddingLeft 16, the line starts 16 px right of the list's left
            // padding.
            c.drawRect(parent.getPaddingLeft() + mPaddingLeft, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight() - mPaddingRight, child.getBottom() + mHeight, mPaint);
        }
    }
}
