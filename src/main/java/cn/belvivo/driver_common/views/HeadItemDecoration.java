/*
 * Draws section headers for a RecyclerView from a map of adapter position to title. getItemOffsets
 * pushes each titled row down by the band height, and onDraw paints the band and its text into
 * exactly that gap above the row's top, so both must read the same mTitles and mTitleHeight. Rows
 * with no entry get no offset and no band.
 */
package cn.belvivo.driver_common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Section titles in a list: above each row that starts a section (its position in the data), a band
 * with the section's title.
 */
public class HeadItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mBandPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private SparseArray<String> mTitles = new SparseArray<>();
    private int mTitleHeight;

    /** @param alpha how far the band's colour shows, 0 to 1 */
    public HeadItemDecoration(Context context, int color, float alpha) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mBandPaint.setColor(color);
        // The alpha is raised to at least 0.2 before scaling to 0–255: 0.1 gives 51 and 1 gives
        // 255, so the band never fully disappears.
        mBandPaint.setAlpha((int) (255 * Math.max(alpha, 0.2f)));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(12 * mDensity);
        mTitleHeight = (int) (20 * mDensity);
    }

    public void setDatas(SparseArray<String> titles) {
        // The map is kept, not copied, so the caller's later changes show at the next layout and
        // draw.
        mTitles = titles;
    }

    /** The band's height in dp. */
    public void setTitleHeight(int dp) {
        mTitleHeight = (int) (dp * mDensity);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, mTitles.get(position) != null ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = mTitles.get(parent.getChildAdapterPosition(child));
            if (title != null) {
                int bottom = child.getTop();
                canvas.drawRect(parent.getPaddingLeft(), bottom - mTitleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mBandPaint);
                // The baseline sits a third of the band above the row. At density 2 the band is 40
                // px, the baseline 13.3 px above the row's top, and the text is indented 32 px.
                canvas.drawText(title, parent.getPaddingLeft() + 16 * mDensity, bottom - mTitleHeight / 3f, mTextPaint);
            }
        }
    }
}
