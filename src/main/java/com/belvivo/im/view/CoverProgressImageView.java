/*
 * ImageView that, while isShow is true, paints a translucent overlay over its image and a white
 * arc spinning around the view's center. onDraw draws the image first, then the overlay, then
 * hands off to handleCircle, which builds the arc bounds once the view has a size and otherwise
 * asks for another draw. drawCircle draws the arc, advances the start angle by 20 degrees and
 * posts an invalidate after DELAY_TIME ms, so each frame schedules the next. hideProgressBar
 * clears isShow, after which onDraw skips the arc and no further frame is posted; showProgressBar
 * sets it again and the loop restarts on the next draw.
 */
package com.belvivo.im.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 透明覆盖图片，在图片上显示一个半透明遮罩和一个旋转的圆弧。
 */
@SuppressLint("AppCompatCustomView")
public class CoverProgressImageView extends ImageView {
    /**
     * In pixels; the arc's bounding box is a 2 * RADIUS = 80 px square centered in the view.
     */
    private static final int RADIUS = 40; //作图时作的圆半径
    /**
     * At 20 degrees per frame a full turn takes 360 / 20 = 18 frames, about 18 * 80 = 1440 ms.
     */
    private static final int DELAY_TIME = 80; //动画时刷新间隔，刷新时间越短，绘制速度越快

    public CoverProgressImageView(Context context) {
        super(context);
        init();
    }

    public CoverProgressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CoverProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CoverProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 画圆的画笔
     */
    private Paint paintCircle;
    private PaintFlagsDrawFilter paintFlagsDrawFilter;
    /**
     * 画圆的RectF对象
     */
    private RectF rectF;
    /**
     * Angle in degrees where the next arc begins; it is kept within 0 to 360 by drawCircle.
     */
    private float startAngle = 0;
    /**
     * Starts true, so a new view shows the overlay and spinner until hideProgressBar is called.
     */
    private boolean isShow = true;

    private void init() {
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//抗锯齿并进行位图过滤
        paintCircle = new Paint();
        paintCircle.setColor(Color.WHITE);
        // 8 px stroke, centered on the 80 px box, so the drawn ring reaches about 4 px outside it.
        paintCircle.setStrokeWidth(2 * 4.0f); //设置圆的宽度
        paintCircle.setStyle(Paint.Style.STROKE); //设置空心
        paintCircle.setStrokeCap(Paint.Cap.ROUND);//笔触样式：半圆，比较饱满
    }

    /**
     * Before layout getWidth and getHeight are 0; the box is then left null and handleCircle asks
     * for another draw.
     */
    private void initArc() {
        if (getWidth() > 0 && getHeight() > 0) {
            int width = getWidth() / 2;//圆心的横坐标
            int height = getHeight() / 2;//圆心的纵坐标
            rectF = new RectF(width - RADIUS, height - RADIUS, width + RADIUS, height + RADIUS);
        }
    }

    /**
     * Recomputed on every frame so the arc stays centered if the view is resized; e.g. a 200 x 100
     * view has center (100, 50) and box (60, 10, 140, 90).
     */
    private void updateArc() {
        if (getWidth() > 0 && getHeight() > 0) {
            int width = getWidth() / 2;    //圆心的横坐标
            int height = getHeight() / 2;  //圆心的纵坐标
            // Reuses the existing RectF when present instead of allocating one on every frame.
            if (rectF == null) {
                rectF = new RectF(width - RADIUS, height - RADIUS, width + RADIUS, height + RADIUS);
            } else {
                rectF.set(width - RADIUS, height - RADIUS, width + RADIUS, height + RADIUS);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the overlay color and arc land on top of it.
        super.onDraw(canvas);
        // 是否需要显示加载动画
        if (isShow) {
            canvas.setDrawFilter(paintFlagsDrawFilter);//抗锯齿对应的过滤器：
            // Fills the whole canvas with one fixed color over the image, which forms the overlay.
            canvas.drawColor(Color.parseColor("#96696970"));
            handleCircle(canvas);
        }
    }

    /**
     * 重新绘制
     */
    public void showProgressBar() {
        // Only a real change of state triggers a redraw; repeated calls do nothing.
        if (!isShow) {
            isShow = true;
            postInvalidate();
        }
    }

    /**
     * 不再重新绘制
     */
    public void hideProgressBar() {
        if (isShow) {
            isShow = false;
            postInvalidate();
        }
    }

    /**
     * 处理圆的绘制
     *
     * @param canvas
     */
    private void handleCircle(Canvas canvas) {
        // No size yet: try to build the box and request another draw, so the spinner starts as
        // soon as the view is laid out.
        if (getHeight() == 0 || getWidth() == 0) { //获取不到高度，则重新绘制
            initArc();
            postInvalidate();
        } else {
            if (rectF != null) {
                drawCircle(canvas); //真正的画圆（里面会对各个变量进行操作）
            } else {
                // Size is known but the box was never built: build it and redraw, and the next
                // onDraw reaches drawCircle.
                initArc();
                invalidate();     //刷新当前图形
            }
        }
    }

    /**
     * 真正的画圆（里面会对各个变量进行操作）
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        updateArc();
        // Sweeps 300 of 360 degrees, leaving a 60-degree gap; useCenter false draws only the
        // outline of the arc, not a wedge.
        canvas.drawArc(rectF, startAngle, 300, false, paintCircle);

        startAngle += 20; //递增自身的角度（相当于画笔移动到那个角度）
        // Only values above 360 wrap: 340 becomes 360 and is kept, then 380 wraps to 20, so the
        // angle never grows without bound.
        if (startAngle > 360) {
            startAngle = startAngle % 360;
        }

        // One delayed redraw per drawn frame; as long as isShow stays true, each resulting onDraw
        // posts the next one, which drives the animation.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();  //自动重绘形成动画
            }
        }, DELAY_TIME);//延时执行时间（刷新时间越短，绘制速度越快）
    }
}
