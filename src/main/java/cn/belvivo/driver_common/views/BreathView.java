/*
 * Animates rings that spread from the view's centre toward its corners. onMeasure fixes the
 * centre, the half-diagonal and the ring gap, and resets the radius. While start() has set the
 * flag, each onDraw strokes rings inward from currentRadius, fades each by its radius, grows
 * currentRadius and invalidates to schedule the next frame. stop() clears the flag, so the next
 * draw paints nothing and the loop ends.
 */
package cn.belvivo.driver_common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import belvivo.cn.lib_base.utils.SizeUtil;

public class BreathView extends View {

    private final float MAX_SCALE = 1.2f;

    private final float MIN_SCALE = 0.6f;

    private Paint paint;

    private float alpha = 1.0f;

    private float scale = MIN_SCALE;

    private int middleX;

    private int middleY;

    /**
     * Distance from the centre to a corner; rings larger than this are skipped.
     */
    private double middleDiagonalLength;

    private int startRadius;

    private double circleDivide;

    private boolean mStart;

    private int COLOR_STRATE = Color.parseColor("#4A85B0");

    private int WIDTH_STRATE = 1;

    private int COLOR_FILL = Color.parseColor("#4A85B0");

    private Paint strokePaint,fillPaint;

    private float currentRadius;


    public BreathView(Context context) {
        this(context,null);
    }

    public BreathView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BreathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(SizeUtil.dpToPx(WIDTH_STRATE,getContext()));
        strokePaint.setColor(COLOR_STRATE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(SizeUtil.dpToPx(WIDTH_STRATE,getContext()));
        fillPaint.setColor(COLOR_FILL);
        startRadius = SizeUtil.dpToPx(56.0f,getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        middleX = getMeasuredWidth()/2;
        middleY = getMeasuredHeight()/2;
        middleDiagonalLength = Math.sqrt(middleX * middleX + middleY *middleY );
        // Five ring gaps fit between startRadius and the corner. Example: a 200x400 px view at
        // density 2 gives centre (100, 200), half-diagonal about 223.6 and startRadius 112, so a
        // gap of about 22.3 px. A view smaller than startRadius gives a zero or negative gap, and
        // nothing is drawn.
        circleDivide = (middleDiagonalLength-startRadius)/5;
        currentRadius = startRadius;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStart){
            float tempCurrentRadius = currentRadius ;
            // The positive-gap check keeps the loop finite, since a zero or negative step would
            // never take the radius below startRadius.
            while (circleDivide>0 && tempCurrentRadius>=startRadius){//圆圈块
                if (tempCurrentRadius<=middleDiagonalLength){//圆圈半径小于边上
                    // Alpha falls linearly with radius: 25 out of 255 at startRadius, then 25 less
                    // for each (half-diagonal minus startRadius) pixels of extra radius.
                    strokePaint.setAlpha((int) ((middleDiagonalLength-(float)tempCurrentRadius+(float)startRadius)*25.0/(middleDiagonalLength-(float)startRadius)));
                    fillPaint.setAlpha((int) ((middleDiagonalLength-(float)tempCurrentRadius+(float)startRadius)*25.0/(middleDiagonalLength-(float)startRadius)));
                    canvas.drawCircle(middleX,middleY, tempCurrentRadius, strokePaint);
                }
                tempCurrentRadius-=circleDivide;
            }
            // Rings sit at currentRadius minus whole gaps, so the visible pattern repeats every
            // circleDivide pixels and reads as a steady outward flow.
            currentRadius+=3;
            invalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setInit(){
        currentRadius = startRadius;
    }

    /**
     * 根据圆的伸缩得到不同的透明度
     * @param scale
     * @return
     */
    private int getMyAlpha(float scale) {
        // Scale 0.6 maps to 255, 0.9 to 127 and 1.2 to 0; larger scales are clamped to 0.
        int alpha = (int) ((1-(scale-MIN_SCALE)/MIN_SCALE)*255);
        if(alpha<0){
            alpha = 0;
        }
        return alpha;
    }

    /**
     * Overwritten by the next onMeasure; the half-diagonal is not recomputed here.
     */
    public void setMiddleX(int middleX){
        this.middleX = middleX;
    }

    public void setMiddleY(int middleY){
        this.middleY = middleY;
    }

    public void start(){
        mStart = true;
        invalidate();
    }

    public void stop(){
        mStart = false;
        invalidate();
    }

}
