/*
 * Shows a three-dot loading animation, a centred failure message or the layout's own children,
 * depending on status, which startLoading, onFailed and onSucc switch. startLoading posts
 * nextPointRunnable, which advances index through 0, 1, 2, redraws and reposts itself every mSpeed
 * milliseconds until onFailed or onSucc removes it. onMeasure caches the dot centres that
 * drawLoading reads. onDraw clips to a rounded rectangle, fills mBgColor and then draws the
 * current state. Children are hidden while loading or failed, and a click restarts loading and
 * calls the retry listener.
 */
package cn.belvivo.driver_common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.utils.CommonUtil;

public class PointsLoadingView extends RelativeLayout{
    private static final String TAG = "PointLoadingView";
    private float px;
    private float py;

    //圆点过渡速度
    public static final int DEFAULT_SPEED = 200;
    //圆点半径
    public static final int DEFAULT_POINT_RADIUS = 4;
    //圆点间隔
    public static final int DEFAULT_POINT_SPACE = 6;

    public static final int DEFAULT_TEXTSIZE =14;

    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FF9B9BA5");


    public static final int DEFAULT_BG_COLOR = Color.parseColor("#ff161b27");

    public static final int STATUS_SUCC = 0;

    public static final int STATUS_LOADING = 1;

    public static final int STATUS_FAILED = 2;

    /**
     * Delay in milliseconds between dot steps; the plspeed attribute overrides it.
     */
    private int mSpeed = DEFAULT_SPEED;

    private int mTextColor = DEFAULT_TEXT_COLOR;

    private int mBgColor = DEFAULT_BG_COLOR;

    /**
     * Chooses what onDraw paints; it starts as STATUS_SUCC, so a new view draws only the
     * background fill and its children.
     */
    private int status = STATUS_SUCC;

    private int mPointRadius;

    private int mTextSize;
    private Paint textPaint;
    private Paint currPointPaint;
    private Paint middlePointPaint;
    private Paint pointPaint;
    private String mErrorMessage;
    /**
     * Corner radii for Path.addRoundRect, given as x and y pairs for top-left, top-right,
     * bottom-right and bottom-left, and filled by setRadius.
     */
    private float[] radiusArray = new float[8];

    private ReTryListener mRetryListener;

    public void setRetryListener(ReTryListener listener){
        mRetryListener = listener;
    }

    public PointsLoadingView setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
        return this;
    }

    public PointsLoadingView(Context context) {
        this(context, null);
    }

    public PointsLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointsLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults given in dp are converted to pixels before the loop, so any attribute found
        // below replaces an already converted value.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PointsLoadingView, defStyleAttr, 0);
        mTextSize = SizeUtil.dpToPx(DEFAULT_TEXTSIZE,context);
        mPointRadius = SizeUtil.dpToPx(DEFAULT_POINT_RADIUS,context);
        mPointSpace =  SizeUtil.dpToPx(DEFAULT_POINT_SPACE,context);
        // The getIndex loop visits only attributes that were given a value, so the others keep the
        // dp-based defaults set just above.
        int count = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = obtainStyledAttributes.getIndex(i);
            if(attr ==  R.styleable.PointsLoadingView_pltextSize){
                mTextSize = obtainStyledAttributes.getDimensionPixelSize(attr,DEFAULT_TEXTSIZE);
            }else if(attr == R.styleable.PointsLoadingView_plradius){
                mPointRadius = obtainStyledAttributes.getDimensionPixelOffset(attr,DEFAULT_POINT_RADIUS);
            }else if(attr == R.styleable.PointsLoadingView_plspace){
                mPointSpace = obtainStyledAttributes.getDimensionPixelOffset(attr,DEFAULT_POINT_SPACE);
            }else if(attr == R.styleable.PointsLoadingView_plspeed){
                mSpeed = obtainStyledAttributes.getInt(attr,DEFAULT_SPEED);
            }else if(attr == R.styleable.PointsLoadingView_pltextColor){
                mTextColor = obtainStyledAttributes.getInt(attr,DEFAULT_TEXT_COLOR);
            }else if(attr == R.styleable.PointsLoadingView_plerrorMessage){
                mErrorMessage = obtainStyledAttributes.getString(attr);
            }else if(attr == R.styleable.PointsLoadingView_plisvertical){
                mIsVertical = obtainStyledAttributes.getBoolean(attr,false);
            }else if(attr == R.styleable.PointsLoadingView_plbgColor){
                mBgColor = obtainStyledAttributes.getInt(attr,DEFAULT_BG_COLOR);
            }
        }

        // The TypedArray is recycled only after every attribute has been copied into a field.
        obtainStyledAttributes.recycle();
        //设置背景
        setBackgroundColor(Color.WHITE);
        //设置半径
        setRadius(CommonUtil.dip2px(getContext(), DEFAULT_POINT_RADIUS));
        //设置文字画笔
        textPaint = new Paint();
        textPaint.setTextSize(mTextSize);
        textPaint.setColor(mTextColor);
        textPaint.setAntiAlias(true);
        //设置当前点的画笔
        currPointPaint = new Paint();
        currPointPaint.setStrokeWidth(1);
        currPointPaint.setColor(Color.parseColor("#ff161b27"));
        currPointPaint.setAntiAlias(true);
        //设置中间点画笔
        middlePointPaint = new Paint();
        middlePointPaint.setStrokeWidth(1);
        middlePointPaint.setColor(Color.parseColor("#161B27"));
        middlePointPaint.setAntiAlias(true);
        //设置其余点的画笔
        pointPaint = new Paint();
        pointPaint.setStrokeWidth(1);
        pointPaint.setColor(Color.parseColor("#FFF9ECDC"));
        pointPaint.setAntiAlias(true);
        //设置错误提示语
        if(TextUtils.isEmpty(mErrorMessage)){
            // An empty or missing message falls back to the string resource, so the bounds
            // measured next come from non-empty text.
            mErrorMessage = getResources().getString(R.string.loading_failed_click_to_reload);
        }
        //获得错误提示语的大小
        Rect textBounds = getTextBounds(textPaint, mErrorMessage);

        //计算外部边界
        //如果没有设置过,重新设置最小高度
        if(getMinimumHeight() == 0){
            // Shifting left by one doubles, so this is the larger of the text height and one dot's
            // diameter, or the span of all three dots when vertical.
            int minimumHeight = Math.max(textBounds.height(),mIsVertical ? ((mPointRadius * 3)+mPointSpace)<<1 : mPointRadius<<1);
            // This runs only when the layout set no minimum. For example, vertical with radius 8
            // px and space 12 px gives ((8*3)+12)<<1 = 72, unless the text is taller.
            setMinimumHeight(minimumHeight);
        }
        //测量最小宽度
        if(getMinimumWidth() == 0){
            // With radius 8 px and space 12 px this is ((8*6)+12)<<1 = 120 px, wider than the 72
            // px that three dots in a row span. The size comes from the message set at
            // construction, so a later setErrorMessage does not change it.
            int minimumWidth = Math.max(textBounds.width(), ((mPointRadius * 6)+mPointSpace)<<1);
            setMinimumWidth(minimumWidth);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // startLoading runs before reTry, so the dots show while the listener works;
                // onSucc or onFailed must be called afterwards to stop them.
                startLoading();
                if(mRetryListener != null){
                    mRetryListener.reTry();
                }
            }
        });
        // setOnClickListener makes the view clickable, so clicking is turned off again here;
        // onFailed is the only call that enables it.
        setClickable(false);
    }

    private int mPointSpace ;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first so the measured width and height belong to this pass.
        // Centres for both layouts are cached whatever mIsVertical is.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //水平排列时圆的中心点纵坐标
        py = getPY();
        //第一个圆的中心点
        x1 = getP1X();
        //第二个圆的中心点
        x2 = getP2X();
        //第三个圆的中心点
        x3 = getP3X();
        //竖直排列时圆的中心点横坐标

        px = getPX();
        //第一个圆的中心点
        y1 = getP1Y();
        //第二个圆的中心点
        y2 = getP2Y();
        //第三个圆的中心点
        y3 = getP3Y();

    }

    /**
     * Applies one visibility to every direct child: GONE while loading or failed, VISIBLE on
     * success.
     */
    private void troggleChilds(int visibility){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(visibility);
        }

    }

    //给View设置圆角
    private void setRadius(float radius){
        setRadius(radius,radius,radius,radius);
    }

    /**
     * Each corner gets equal x and y radii. Nothing here invalidates, so new values appear at the
     * next onDraw.
     */
    public void setRadius(float leftTop,float rightTop,float rightBottom,float leftBottom){
        radiusArray[0] = leftTop;
        radiusArray[1] = leftTop;

        radiusArray[2] = rightTop;
        radiusArray[3] = rightTop;

        radiusArray[4] = rightBottom;
        radiusArray[5] = rightBottom;

        radiusArray[6] = leftBottom;
        radiusArray[7] = leftBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mrLeft = 0;
        float mrTop = 0;
        float mrRight = mrLeft + getWidth();
        float mrBottom = mrTop + getHeight();
        //设置用于修剪图片的path
        Path clipPath = new Path();
        RectF  rectF  = new RectF(mrLeft, mrTop, mrRight, mrBottom);
        clipPath.addRoundRect(rectF, radiusArray, Path.Direction.CW);

        // The rounded clip keeps the fill and the dots inside the corners. The white background
        // set in the constructor is drawn before onDraw without this clip, so it shows at the cut
        // corners.
        canvas.clipPath(clipPath);

        // Adds anti-aliasing and bitmap filtering to every paint drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Children are drawn after onDraw, so in STATUS_SUCC they appear on top of this fill.
        canvas.drawColor(mBgColor);
        switch (status) {
            case STATUS_LOADING:
                drawLoading(canvas);
                break;
            case STATUS_FAILED:
                drawFailed(canvas);
                break;
            case STATUS_SUCC:

                break;
        }

    }


    /**
     * Nothing here invalidates, so the new colour shows at the next redraw.
     */
    public void setBgColor(int bgColor){
        mBgColor = bgColor;
    }


    private void drawFailed(Canvas canvas) {
        // Bounds are measured on each draw, so the message stays centred at the current size.
        Rect instruction = getTextBounds(textPaint, mErrorMessage);
        canvas.drawText(mErrorMessage,getTextX(instruction), getTextY(instruction),textPaint);
    }

    /**
     * The int subtraction and division happen before the result becomes a float, so an odd
     * difference loses half a pixel.
     */
    private float getTextX(Rect instruction){
        return (getWidth() -instruction.width())/2;
    }

    /**
     * Puts the baseline half the text height below the centre; a height of 100 and a text height
     * of 20 give y = 60.
     */
    private float getTextY(Rect instruction){
        return (getHeight() + instruction.height())/2;
    }

    private void drawLoading(Canvas canvas) {
        // index sets the paint rotation: currPointPaint goes on dot index+1, middlePointPaint on
        // the dot after it (wrapping to the first) and pointPaint on the remaining dot.
        switch (index){
            case 0:
                if(mIsVertical){
                    canvas.drawCircle(px,y1, mPointRadius, currPointPaint);
                    canvas.drawCircle(px,y2, mPointRadius, middlePointPaint);
                    canvas.drawCircle(px,y3, mPointRadius, pointPaint);
                }else{
                    canvas.drawCircle(x1,py, mPointRadius, currPointPaint);
                    canvas.drawCircle(x2,py, mPointRadius, middlePointPaint);
                    canvas.drawCircle(x3,py, mPointRadius, pointPaint);
                }


                break;
            case 1:
                if(mIsVertical){
                    canvas.drawCircle(px,y1, mPointRadius, pointPaint);
                    canvas.drawCircle(px,y2, mPointRadius, currPointPaint);
                    canvas.drawCircle(px,y3, mPointRadius, middlePointPaint);
                }else{
                    canvas.drawCircle(x1,py, mPointRadius, pointPaint);
                    canvas.drawCircle(x2,py, mPointRadius, currPointPaint);
                    canvas.drawCircle(x3,py, mPointRadius, middlePointPaint);
                }
                break;
            case 2:
                if(mIsVertical){
                    canvas.drawCircle(px,y1, mPointRadius, middlePointPaint);
                    canvas.drawCircle(px,y2, mPointRadius, pointPaint);
                    canvas.drawCircle(px,y3, mPointRadius, currPointPaint);
                }else{
                    canvas.drawCircle(x1,py, mPointRadius, middlePointPaint);
                    canvas.drawCircle(x2,py, mPointRadius, pointPaint);
                    canvas.drawCircle(x3,py, mPointRadius, currPointPaint);
                }
                break;
        }
    }

    private int index =0;

    /**
     * Each run moves to the next dot, redraws and posts itself again after mSpeed ms. The chain
     * goes on until removeCallbacks stops it.
     */
    Runnable nextPointRunnable = new Runnable() {
        @Override
        public void run() {
            index ++;
            // Wraps to 0, 1, 2, 0, matching the three cases in drawLoading.
            if(index>2){
                index = 0;
            }
            invalidate();

            scheduleNextPoint(mSpeed);
        }
    };

    private float x1;
    private float x2;
    private float x3;

    private float y1;
    private float y2;
    private float y3;

    /**
     * Centres are one diameter plus mPointSpace apart, which leaves a gap of mPointSpace between
     * dots. With width 200, radius 8 and space 12 this gives 72, and getP3X gives 128.
     */
    private float getP1X(){
        return getMeasuredWidth()/2-mPointSpace-(mPointRadius<<1);
    }
    private float getP2X(){
        return getMeasuredWidth()/2;
    }

    private float getP3X(){
        return getMeasuredWidth()/2+mPointSpace+(mPointRadius<<1);
    }

    private float getPY(){
        return getMeasuredHeight()/2;
    }

    private float getP1Y(){
        return getMeasuredHeight()/2-mPointSpace-(mPointRadius<<1);
    }
    private float getP2Y(){
        return getMeasuredHeight()/2;
    }

    private float getP3Y(){
        return getMeasuredHeight()/2+mPointSpace+(mPointRadius<<1);
    }

    private float getPX(){
        return getMeasuredWidth()/2;
    }

    /**
     * Does nothing while already loading, so repeated calls cannot start a second runnable chain.
     */
    public  void startLoading(){
        if (status != STATUS_LOADING) {
            //移除已提交的任务
            removeCallbacks(nextPointRunnable);
            //设置成不可点击
            setClickable(false);
            status = STATUS_LOADING;
            troggleChilds(View.GONE);
            // A delay of 0 runs the first step on the next pass of the message queue.
            // requestLayout re-runs onMeasure so the centres match the current size.
            scheduleNextPoint(0);
            requestLayout();
        }

    }
    private void scheduleNextPoint(int delay) {
        postDelayed(nextPointRunnable,delay);
    }

    /**
     * Stops the dot chain, then shows the message and enables the click that retries.
     */
    public void onFailed(){
        status = STATUS_FAILED;
        removeCallbacks(nextPointRunnable);
        troggleChilds(GONE);
        invalidate();
        setClickable(true);
    }

    /**
     * Shows the children again and stops the view from taking clicks.
     */
    public void onSucc(){
        status = STATUS_SUCC;
        removeCallbacks(nextPointRunnable);
        troggleChilds(VISIBLE);
        // Like onFailed, invalidate so the last loading frame is cleared.
        invalidate();
        setClickable(false);
    }

    /**
     * Null or empty content gives an empty Rect without calling the paint, so its width and height
     * are 0.
     */
    public Rect   getTextBounds (Paint mPaint,String mContent){
        Rect textRect;
        if (TextUtils.isEmpty(mContent)) {
            textRect = new Rect();
        } else {
            textRect = new Rect();
            mPaint.getTextBounds(mContent, 0, mContent.length(), textRect);
        }
        return textRect;
    }

    /**
     * Read from plisvertical; when false, the dots sit in a row at the vertical centre.
     */
    private boolean mIsVertical;

    /**
     * Called from the click handler after startLoading has restarted the animation.
     */
    public interface ReTryListener{
        public void reTry();
    }

}
