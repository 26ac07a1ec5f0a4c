/*
 * A Button whose look comes from the ShapeView styled attributes. By default the constructor
 * builds a GradientDrawable background from the solid color, stroke and corner radius. When
 * useRadiusClip is set, no background is built. draw instead clips all drawing to a rounded
 * rectangle using radiusArray, so the solid and stroke attributes are not applied in that mode.
 */
package cn.belvivo.driver_common.views.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import cn.belvivo.driver_common.R;

public class ShapeButtonView extends Button {

    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private int cornersRadius;
    private boolean useRadiusClip;

    private Paint mPaint = new Paint();

    /**
     * Holds an x/y radius pair for each corner, in the order Path.addRoundRect expects: top-left,
     * top-right, bottom-right, bottom-left. All zeros give a plain rectangular clip.
     */
    private float[] radiusArray = new float[8];

    public ShapeButtonView(Context context) {
        this(context, null);
    }

    public ShapeButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray is recycled once its values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        solidColor = a.getColor(R.styleable.ShapeView_solidColor, 0);
        strokeColor = a.getColor(R.styleable.ShapeView_strokeColor, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeView_strokeSize, 0);
        cornersRadius = a.getDimensionPixelSize(R.styleable.ShapeView_cornersRadius, 0);
        useRadiusClip = a.getBoolean(R.styleable.ShapeView_useRadiusClip, false);
        a.recycle();

        // In clip mode a radius of 0 leaves radiusArray at zeros, so the clip matches the view
        // bounds.
        if (useRadiusClip) {
            if (cornersRadius > 0) {
                setRadius(cornersRadius, cornersRadius, cornersRadius, cornersRadius);
            }
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(solidColor);
            bg.setCornerRadius(cornersRadius);
            bg.setStroke(strokeWidth, strokeColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(bg);
            } else {
                setBackgroundDrawable(bg);
            }
        }

    }

    /**
     * Each corner gets the same value for its x and y radius. The values are read only by draw in
     * clip mode, and take effect the next time the view draws.
     */
    public void setRadius(float topRadius, float rightRadius, float bottomRight, float bottomLeft) {
        radiusArray[0] = topRadius;
        radiusArray[1] = topRadius;
        radiusArray[2] = rightRadius;
        radiusArray[3] = rightRadius;
        radiusArray[4] = bottomRight;
        radiusArray[5] = bottomRight;
        radiusArray[6] = bottomLeft;
        radiusArray[7] = bottomLeft;
    }

    @Override
    public void draw(Canvas canvas) {

        // save and restore keep the clip from affecting anything drawn on the same canvas after
        // this view.
        canvas.save();

        if (useRadiusClip) {
            Path path = new Path();
            float mOffset = 0;
            // The offset is 0, so the rounded rectangle covers exactly the view's width and
            // height.
            RectF rectF = new RectF(mOffset, mOffset, getWidth() + mOffset, getHeight() + mOffset);
            path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.draw(canvas);
        canvas.restore();
    }
}
