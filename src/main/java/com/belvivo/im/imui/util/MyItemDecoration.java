/*
 * RecyclerView decoration that reserves a strip under every row, including the last, and paints it
 * in one colour. getItemOffsets makes the room and onDraw fills it.
 */
package com.belvivo.im.imui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and height under each row.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public MyItemDecoration(Context context, int color, int height) {
        mPaint.setColor(color);
        mHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds mHeight pixels below each item only; the other three sides get no space.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Fills exactly the strip getItemOffsets reserved, across the child's width from its
            // left to its right edge.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight, mPaint);
        }
    }
}
