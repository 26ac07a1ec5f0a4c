/*
 * Draws a bar chart of daily values. initData stores the list and the maximum, then invalidates.
 * onDraw splits the width into equal slots, one per entry, with a bar centred in each and its date
 * text below. Heights are scaled so the maximum fills the chart area.
 */
package cn.belvivo.driver_common.views.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.belvivo.driver_common.DTO.WaterDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's earnings chart: one bar a day, its height the day's earnings against the
 * largest, the date under it.
 */
public class GraphView extends View {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<WaterDetailBean> mData = new ArrayList<>();
    private double mMax;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(Color.parseColor("#FF8A00"));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getResources().getDisplayMetrics().density * 10);
    }

    public void initData(List<WaterDetailBean> data, String maxWaterSum) {
        mData = data == null ? new ArrayList<WaterDetailBean>() : data;
        mMax = toDouble(maxWaterSum);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        // Each entry gets width/size pixels, and its bar is half a slot wide. With width 700 and 7
        // days, slot is 100 and day 2's bar spans 225 to 275.
        float slot = (float) getWidth() / mData.size();
        float textHeight = mTextPaint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - textHeight;
        for (int i = 0; i < mData.size(); i++) {
            WaterDetailBean day = mData.get(i);
            float centre = slot * i + slot / 2;
            double value = toDouble(day.getWaterSum());
            // With a chart area of 300 px, a max of 200 and a day of 50, top is 300 × 0.75 = 225.
            // A max of zero or less, including unparseable text, leaves every bar flat.
            float top = mMax > 0 ? (float) (chartHeight * (1 - value / mMax)) : chartHeight;
            canvas.drawRect(centre - slot / 4, top, centre + slot / 4, chartHeight, mBarPaint);
            canvas.drawText(day.getDate() == null ? "" : day.getDate(), centre, getHeight() - textHeight / 4, mTextPaint);
        }
    }

    /**
     * Null or non-numeric text reads as 0 rather than throwing.
     */
    private static double toDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
