/*
 * A slide-to-confirm bar. Dragging moves a thumb bitmap right, a fill grows behind it and the
 * label fades. Releasing past three fifths of the track clears drawBlackBg, so the next draw shows
 * a success frame and reports mCurrentStep to the listener. A shorter release animates the thumb
 * back with moveAnim. setStep picks a new step and runs moveAnim without movement, only so its
 * update callbacks set that step's label and colours.
 */
package cn.belvivo.driver_common.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.driver_common.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollShrinkView extends View {

    private Paint circlePaint,rectPaint,textPaint,myCirclePaint;
    private static final int DP_RADIUS = 30;
    /**
     * Field initializers run after the super constructor, so getContext is already available here.
     */
    private int radius = SizeUtil.dpToPx(DP_RADIUS,getContext());
    /**
     * The thumb's rest x is 1.5 radii (45 dp); the fill width is measured from this point.
     */
    int startX  =(int) (radius*1.5);
    private int changeX =startX;
    private int border =10;
    /**
     * The bar is always drawn 70 dp tall, whatever height was measured.
     */
    private int rectHeight = SizeUtil.dpToPx(70,getContext());
    private String message ="  已到达上车点";

    private Bitmap bitmap;
    private Bitmap successBitmap;

    private int mCurrentStep = 0;

    /**
     * Labels are indexed by step in moveAnim; a step outside 0 to 3 falls back to the last one.
     */
    private String [] messages = new String[]{"开始服务","到达上车点","开始计费","结束计费"};

    private ScrollShrinkLisner mLisner;

    /**
     * Used only when it holds exactly three colours, for steps 1, 2 and 3 in that order.
     */
    private List<Integer> mColors = new ArrayList<>();

    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /**
     * Arrays of any other length are ignored; a null array throws NullPointerException on length.
     */
    public void setMessages(String [] messages){
        if(messages.length == 4){
            this.messages = messages;
        }
    }

    public void setScrollShrinkLisner(ScrollShrinkLisner lisner){
        mLisner = lisner;
    }

    public ScrollShrinkView(Context context) {
        super(context);
        init(context);
    }

    public ScrollShrinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void init(Context context) {
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        myCirclePaint = new Paint();
        myCirclePaint.setStyle(Paint.Style.FILL);
        myCirclePaint.setColor(Color.parseColor("#ff161b27"));
        myCirclePaint.setAntiAlias(true);

        rectPaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(SizeUtil.dpToPx(22,getContext()));

        // big returns its argument unchanged, so these are the decoded resources.
        bitmap  = big(BitmapFactory.decodeResource(getResources(), R.drawable.common_icon_slip));
        successBitmap = big(BitmapFactory.decodeResource(getResources(), R.drawable.common_icon_slip_succeed));
        // The thumb is centred using the first bitmap's size; later reloads decode the same
        // resource.
        bitW = bitmap.getWidth();
        bitH = bitmap.getHeight();

        rectPaint.setColor(Color.parseColor("#CB9875"));
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setAntiAlias(true);
        // init runs from the constructor while mColors is still the empty list, so this always
        // sets the default grey.
        if(mColors.size() == 3){
            circlePaint.setColor(mColors.get(0));
        }else{
            circlePaint.setColor(Color.parseColor("#40424D"));
        }

    }

    private Bitmap big(Bitmap b){
        return  b;
    }

    boolean drawBlackBg= true ;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(drawBlackBg){
            canvas.drawRect(0,0,rectWidth,rectHeight,myCirclePaint);
            // The fill's width equals the drag distance from startX.
            canvas.drawRect(0,0,changeX-startX,rectHeight,rectPaint);

            canvas.drawBitmap(bitmap, changeX-bitW/2,rectHeight/2-bitH/2, null);

            Rect textRect = new Rect();
            textPaint.getTextBounds(message,0,message.length(),textRect);

            if((changeX-startX)> 0){
                // The division happens before the doubling, so the label fades to zero at about
                // half the width. For example, width 600 and distance 150 give 150*255/600 = 63,
                // so alpha is 255 - 126 = 129.
                int alpha = 255-(changeX-startX)*255/rectWidth*2;
                if(alpha>0){
                    textPaint.setAlpha(alpha);
                }else{
                    textPaint.setAlpha(0);
                }
            }else{
                textPaint.setAlpha(255);
            }
            // Centred horizontally on the measured width, with the baseline half the text height
            // below the bar's middle.
            canvas.drawText(message,(getMeasuredWidth()-textRect.width())/2,(rectHeight+textRect.height())/2,textPaint);
        }else {
            canvas.drawRect(0,0,rectWidth,rectHeight,rectPaint);

            canvas.drawBitmap(successBitmap, (rectWidth-successBitmap.getWidth())/2,rectHeight/2-successBitmap.getHeight()/2, null);
            // The flag is reset during this draw, so the listener fires once per success. The
            // success frame stays until something invalidates again.
            drawBlackBg = true ;
            if(mLisner!=null){
                mLisner.onScrollFinish(mCurrentStep);
            }
        }

    }
    private int rectWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The track length is the full measured width.
        rectWidth = getMeasuredWidth();
    }

    private int downX,downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(drawBlackBg){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break ;
                case MotionEvent.ACTION_MOVE:
                    // Moves within 30 px of the down point on both axes are consumed without
                    // moving the thumb.
                    if (Math.abs(event.getX()-downX)<30 && Math.abs(event.getY()-downY)< 30){
                        return true;
                    }
                    // Only x values between startX and rectWidth + startX move the thumb.
                    if(event.getX()<(rectWidth+startX) && event.getX()>startX){
                        changeX = (int)event.getX();
                        invalidate();
                    }

                    break ;
                case MotionEvent.ACTION_CANCEL:
                    moveAnim(changeX ,startX,mCurrentStep);
                    break ;
                case MotionEvent.ACTION_UP:

                    // Success needs distance + radius to exceed three fifths of (width + 2 radii).
                    // With width 600 and radius 60, the distance must exceed 432 - 60 = 372.
                    if((changeX-startX)+radius>(rectWidth+radius*2)*3/5){
                        drawBlackBg = false;
                        changeX =startX;
                        invalidate();
                    }else{
                        moveAnim(changeX ,startX,mCurrentStep);
                    }
                    break ;
            }
            // Every event is consumed while the slider is active. While the success frame is
            // pending, none are.
            return true;
        }
        return false;
    }
    ValueAnimator valueAnimator;

    /**
     * Cancels only the animator kept by moveCircle, because moveAnim uses a local animator.
     */
    public void setStep(int i){
        if(valueAnimator!=null){
            valueAnimator.cancel();
        }
        message = "";
        mCurrentStep = i;
        changeX = startX;
        // Start and end are both startX, so the 500 ms run only refreshes the label and colours
        // for the new step.
        moveAnim(changeX ,startX,mCurrentStep);
    }

    public void setmFreeWalkerMessage(String freeWalkerMessage) {
        mFreeWalkerMessage = freeWalkerMessage;
    }

    public void moveAnim(int start,int end,int type){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start,end);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new  ValueAnimator.AnimatorUpdateListener(){

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                changeX = (Integer) animation.getAnimatedValue();
                try {
                    // A non-empty mFreeWalkerMessage overrides the label for every step.
                    if(TextUtils.isEmpty(mFreeWalkerMessage)){
                        message = messages[type];
                    }else{
                        message = mFreeWalkerMessage;
                    }

                }catch (ArrayIndexOutOfBoundsException e ){
                    // Any index out of range, negative or too large, uses the last label.
                    message = messages[messages.length - 1];
                }
                // Within 10 px of rest, steps 1 to 3 recolour circlePaint and reload the thumb.
                // Every step, including 0, re-enables the slider.
                if(changeX-startX<10){
                    switch (type){
                        case 1:

                            if(mColors.size() == 3){
                                circlePaint.setColor(mColors.get(0));
                            }else{
                                circlePaint.setColor(Color.parseColor("#40424D"));
                            }
                            bitmap = big(BitmapFactory.decodeResource(getResources(), R.drawable.common_icon_slip));
                            break;
                        case 2:
                            if(mColors.size() == 3){
                                circlePaint.setColor(mColors.get(1));
                            }else{
                                circlePaint.setColor(Color.parseColor("#1BB31B"));
                            }
                            bitmap = big(BitmapFactory.decodeResource(getResources(), R.drawable.common_icon_slip));
                            break;
                        case 3:
                            if(mColors.size() == 3){
                                circlePaint.setColor(mColors.get(2));
                            }else{
                                circlePaint.setColor(Color.parseColor("#166BE3"));
                            }
                            bitmap = big( BitmapFactory.decodeResource(getResources(), R.drawable.common_icon_slip));
                            break;
                    }
                    drawBlackBg=true;
                }
                invalidate();

            }

        });
        valueAnimator.start();
    }

    /**
     * Its animator is stored in the field, so setStep can cancel it.
     */
    public void moveCircle(int start,int end){
        valueAnimator = ValueAnimator.ofInt(start,end);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new  ValueAnimator.AnimatorUpdateListener(){

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                changeX = (Integer) animation.getAnimatedValue();
                invalidate();
            }

        });
        valueAnimator.start();
    }
    String mFreeWalkerMessage = "";
    int bitW =0;
    int bitH =0;
    
    public interface ScrollShrinkLisner{
        public void onScrollFinish(int step);
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }
}
