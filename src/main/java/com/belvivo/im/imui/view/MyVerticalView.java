/*
 * Scrolls queued strings upward through two stacked copies of an inflated TextView layout. setView
 * inflates both copies once the view's height is known, and addText queues strings. Each queued
 * string is written into the lower copy, which a ValueAnimator slides up by one height while the
 * upper copy slides out above. At the end of each slide the two children swap order, so child 0 is
 * the shown copy and child 1 the incoming one, and the next queued string starts on its own.
 */
package com.belvivo.im.imui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * 上下滚动的view
 */

public class MyVerticalView extends RelativeLayout {
    /**
     * True from startAnimal until a slide finishes; addText only starts a new slide while it is
     * false.
     */
    private boolean isAnimal;
    private TextView     view;
    private int          mHeight;
    private Animation    mOut;
    private Animation    mIn;
    private LinkedList<String> mList = new LinkedList<>();
    /**
     * Text set before the layout is inflated; initView applies it to child 0.
     */
    private String mFirstText;
    //支持最大个数
    private int maxCount=Integer.MAX_VALUE;
    //动画时间
    private long mDuration=300;
    private ValueAnimator mValueAnimator;
    //字体颜色
    private int textcolor=0;
    public MyVerticalView(Context context) {
        super(context);
        isAnimal=false;
    }

    public MyVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cached height is the slide distance for every step.
        mHeight = getMeasuredHeight();
        View childAt = getChildAt(1);
        if(childAt!=null){
            // Parks the incoming copy one height above; initMarginTop and the first animation
            // frame move it again.
            childAt.setTranslationY(-mHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public MyVerticalView setView(@LayoutRes final int id){
        if(mHeight!=0){
            initView(id);
        }else{
            // Height is still 0 before the first layout pass, so inflation waits for it; the
            // listener removes itself so it runs once.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mHeight=getMeasuredHeight();
                    initView(id);
                }
            });
        }
        return this;
    }

    private void initView(@LayoutRes int id) {
        // The layout is inflated twice to give the outgoing and incoming copies; its root must be
        // a TextView because both are cast to it.
        inflate(getContext(), id, this);
        view = (TextView) getChildAt(0);
        if(!TextUtils.isEmpty(mFirstText)){
            view.setText(mFirstText);
        }
        if(textcolor!=0){
            view.setTextColor(textcolor);
        }
        inflate(getContext(), id, this);
        initMarginTop();
        // Strings queued by addText before inflation are started here.
        if(mList.size()>0){
            startAnimal();
        }
    }

    /**
     * 内部view仅仅处于y轴上移动 不用margin
     */
    private void initMarginTop() {
        //重置位置
        getChildAt(0).setTranslationY(0);
        getChildAt(1).setTranslationY(0);
    }

    public void setAnimTime(long animDuration){
        mDuration=animDuration;
    }
    /**
     * Example with mHeight 40 and value 10: child 0 sits at -10 and child 1 at 30; at 40 child 0
     * is fully above and child 1 sits at 0.
     */
    private void setvalue(int animatedValue) {
        getChildAt(0).setTranslationY(-animatedValue);
        getChildAt(1).setTranslationY(mHeight-animatedValue);
    }

    /**
     * 开始任务
     */
    private void startAnimal(){
        initAnimal();
        isAnimal=true;
        //延时一下再开始动画
        postDelayed(new Runnable() {
            @Override public void run() {
                if(mList.size()==0){
                    return;
                }
                mValueAnimator.start();
                TextView childAt = (TextView) getChildAt(1);
                childAt.setText(mList.remove(0));
                if(textcolor!=0){
                    childAt.setTextColor(textcolor);
                }

            }
        },30);
    }

    private void initAnimal() {
        // The animator is built once, so its range and duration use mHeight and mDuration as they
        // were on the first start.
        if(mValueAnimator==null){
            mValueAnimator = ValueAnimator.ofInt(0, mHeight);
            mValueAnimator.setDuration(mDuration);
            mValueAnimator.setInterpolator(new AccelerateInterpolator());
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    setvalue(animatedValue);
                    // The final frame reports exactly mHeight, which marks the end of a slide.
                    if(animatedValue==mHeight){
                        //到顶了 进行重排
                        View childAt = getChildAt(0);
                        // Re-adding the outgoing child puts it at index 1, so it becomes the next
                        // incoming copy.
                        removeView(childAt);
                        addView(childAt);
                        isAnimal=false;
                        if(mList.size()>0){
                            startAnimal();
                        }
                    }
                }
            });
        }

    }

    public void setText(String text) {
        View childAt = getChildAt(0);
        // Before inflation there is no child, so the text is kept for initView.
        if(childAt!=null){
            ((TextView) childAt).setText(text);
        }else{
            mFirstText=text;
        }

    }


    public void setTextColor(int color) {
        textcolor=color;
    }

    /**
     * 添加一个文本
     * @param text
     */
    public void addText(String text){
        // The queue keeps at most maxCount strings, dropping the oldest first.
        if(mList.size()>=maxCount){
            mList.remove(0);
        }
        mList.add(text);
        //当前没有在动画中
        if(getChildAt(1)!=null&&!isAnimal){
            startAnimal();
        }
    }
    public void clearData(){
        // A slide already running still completes; the next scheduled run then finds the queue
        // empty.
        mList.clear();
        isAnimal=false;
    }
}
