/*
 * Looping animation of a horizontal line a quarter of the screen wide, centred at half the screen
 * width and half of voice_height, with a dot just outside each end. A green segment grows from one
 * end toward the other in 15 steps while that end's dot fades slightly, and after the 15th step
 * the direction flips. Each onDraw advances the step and posts an invalidate 50 ms later, so once
 * drawn the view keeps redrawing itself, taking 750 ms per sweep.
 */
package com.belvivo.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.belvivo.im.R;

/**
 * 过期
 */

@Deprecated
public final class VoiceIntoTextView extends View {

    /**
     * Direction values; addStep flips the sweep by negating one into the other.
     */
    private static final int LEFT = -1;
    private static final int RIGHT = 1;
    private static final int STEP_MAX = 15;
    private static final int STEP_DELAY_TIME = 50;
    private static final int END_ALPHA = 56;
    private String gray = "#696970";
    private String green = "#00BB2C";

    private int orientation;
    //线1左侧坐标
    private Point leftPoint;
    //线2右侧坐标
    private Point rightPoint;
    //线的总宽
    private float totalWidth;
    /**
     * Dot size from the voice_cycle dimension, also used as the green stroke width on step 0.
     */
    private float diameter;
    //中心点坐标
    private Point center;

    private PaintFlagsDrawFilter paintFlagsDrawFilter;

    private Paint paintGray;
    private Paint paintGreen;
    private Paint paintLine;
    private Paint paintLineGreen;

    /**
     * Current frame of the sweep, from 0 to 14.
     */
    private int step = 0;

    public VoiceIntoTextView(Context context) {
        super(context);
        init();
    }

    public VoiceIntoTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceIntoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VoiceIntoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){

        DisplayMetrics dm= getResources().getDisplayMetrics();

        orientation = LEFT;
        float screen_w = dm.widthPixels;
        float h = getContext().getResources().getDimension(R.dimen.voice_height);

        totalWidth = screen_w / 4;
        diameter = getContext().getResources().getDimension(R.dimen.voice_cycle);
        center = new Point(screen_w / 2, h / 2);
        // Each endpoint sits diameter/2 beyond the line's half-width, and each dot is drawn
        // another diameter/2 further out with radius diameter/2, so its inner edge touches the
        // line end.
        leftPoint = new Point(center.getX() - totalWidth / 2 - diameter / 2, h / 2);
        rightPoint = new Point(center.getX() + totalWidth / 2 + diameter / 2, h / 2);

        paintGray = new Paint();
        paintGray.setColor(Color.parseColor(gray));
        paintGray.setAntiAlias(true);
        paintGray.setStrokeWidth(10);


        paintGreen = new Paint();
        paintGreen.setColor(Color.parseColor(green));
        paintGray.setAntiAlias(true);
        paintGreen.setStrokeWidth(10);

        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(4);
        paintLine.setColor(Color.parseColor(gray));

        paintLineGreen = new Paint();
        paintLineGreen.setAntiAlias(true);
        paintLineGreen.setStrokeWidth(4);
        paintLineGreen.setColor(Color.parseColor(green));
        paintLineGreen.setStrokeCap(Paint.Cap.ROUND);

        // When applied to the canvas in onDraw, it turns on anti-aliasing and bitmap filtering for
        // every paint drawn there.
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(paintFlagsDrawFilter);

        drawCircle(canvas);
        drawLine(canvas);

        // Advancing the step here ties the animation to drawing, so it only progresses while the
        // view is drawn.
        step();
    }

    /**
     * 绘制起始圆点
     * @param canvas
     */
    private void drawCircle(Canvas canvas){

        // Alpha falls by 3 per step, from 255 at step 0 to 213 at step 14, then jumps back when
        // the step wraps.
        paintGreen.setAlpha(255 - step * 3);


        if (orientation == LEFT){
            //在左圆点渐变成绿色
            canvas.drawCircle(leftPoint.getX() - diameter / 2, leftPoint.getY(),
                    diameter / 2, paintGreen);
            //在右圆点显示灰色
            canvas.drawCircle(rightPoint.getX() + diameter / 2, rightPoint.getY(),
                    diameter / 2, paintGray);
        } else {
            //在左圆点显示灰色
            canvas.drawCircle(leftPoint.getX() - diameter / 2, leftPoint.getY(),
                    diameter / 2, paintGray);
            //右圆点显示绿色，逐渐消失
            canvas.drawCircle(rightPoint.getX() + diameter / 2, rightPoint.getY(),
                    diameter / 2, paintGreen);
        }

    }

    /**
     * 动画线条画的图
     * @param canvas
     */
    private void drawLine(Canvas canvas){
        if (orientation == LEFT){
            //在左圆点渐变成绿色,圆点和画笔半径一样
            //该线是划出的绿色线
            //当前占位
            float index_width = (rightPoint.getX() - leftPoint.getX()) / STEP_MAX;
            // Where the green part ends: each step moves it one fifteenth of the span, so a 300 px
            // span moves it 20 px per step.
            float index = leftPoint.getX() + step * index_width;
            // The green stroke starts as wide as the dot and thins to diameter, 2/3 and 1/2 of it
            // on steps 0 to 2, then to 24-4*step px clamped at 4, which gives 12 at step 3, 8 at
            // step 4 and 4 from step 5 on.
            if (step == 0){
                //画笔半径大小与圆点大致一样
                paintLineGreen.setStrokeWidth(diameter);
            } else if (step == 1){
                paintLineGreen.setStrokeWidth(diameter / 3 * 2);
            } else if (step == 2) {
                paintLineGreen.setStrokeWidth(diameter / 2);
            } else {
                int flag = 24 - step * 4;
                paintLineGreen.setStrokeWidth(flag < 4 ? 4 : flag);
            }
            canvas.drawLine(leftPoint.getX(), leftPoint.getY(), index, leftPoint.getY(), paintLineGreen);
            canvas.drawLine(index, leftPoint.getY(), rightPoint.getX(), rightPoint.getY(), paintLine);
        } else {
            //在右圆点动画渐变成绿色
            //当前占位
            float index_width = (rightPoint.getX() - leftPoint.getX()) / STEP_MAX;
            // Mirror of the left sweep: index starts at the right end and moves left.
            float index = rightPoint.getX() - step * index_width;
            if (step == 0){
                paintLineGreen.setStrokeWidth(diameter);
            } else if (step == 1){
                paintLineGreen.setStrokeWidth(diameter / 3 * 2);
            } else if (step == 2) {
                paintLineGreen.setStrokeWidth(diameter / 2);
            } else {
                int flag = 24 - step * 4;
                paintLineGreen.setStrokeWidth(flag < 4 ? 4 : flag);
            }
            canvas.drawLine(index, leftPoint.getY(), rightPoint.getX(), leftPoint.getY(), paintLineGreen);
            canvas.drawLine(leftPoint.getX(), leftPoint.getY(), index, rightPoint.getY(), paintLine);
        }
    }

    private void step(){
        addStep();
        // Schedules the next frame 50 ms after this one.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, STEP_DELAY_TIME);

    }

    /**
     * Pre-increment then modulo wraps 14 back to 0; only that wrap flips orientation, so every
     * sweep shows all 15 steps.
     */
    private void addStep(){
        //步长+1
        step = ++ step % STEP_MAX;
        //一轮走完才变向
        if (step == 0){
            //那么就改变自己的方向
            orientation = 0 - orientation;
        }
    }

    private static class Point {
        private float x;
        private float y;

        Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        float getX() {
            return x;
        }

        float getY() {
            return y;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Re-running init recomputes the geometry and resets the direction to LEFT, while step
        // keeps its value.
        init();
        postInvalidate();
    }
}
