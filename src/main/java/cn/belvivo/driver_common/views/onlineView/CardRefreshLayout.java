/*
 * A FrameLayout that lets the user drag a card up or down to switch it between online and offline.
 * Children 0, 1 and 2 are used as head view, foot view and content. onMeasure records their
 * heights, and onLayout stacks them one way for online and another for offline, shifted by
 * moveDistance. dispatchTouchEvent picks the drag direction, onInterceptTouchEvent uses that flag
 * to take moves from the content, and onTouchEvent moves the card and, on release, either fires
 * the listener or animates back. setOnline or setOffline later report the outcome and clear
 * mStatus so that dragging works again.
 */
package cn.belvivo.driver_common.views.onlineView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import belvivo.cn.lib_base.utils.SizeUtil;

public class CardRefreshLayout extends FrameLayout implements BaseSubCardView.OnHookDrawFinishListener {

    private static final String TAG = "DWRefreshLayout";

    /**
     * Any mStatus other than STATUS_NONE means a switch is pending. While it is pending, all three
     * touch methods pass events straight to FrameLayout, so no new drag can start.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_OFFLINE = 1;
    private static final int STATUS_ONLINE = 2;
    /**
     * DIRECTION_DOWN means the finger moved down (diffY < 0). A direction is set only when the
     * content cannot scroll any further that way.
     */
    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_DOWN = 2;

    private CardHeadView mHeadView;
    private CardFootView mFootView;
    private View mContentView;
    private int mHeadViewHeight;
    private int mFootViewHeight;
    private int mContentHeight;
    private int mRemainHeight;
    /**
     * These factors scale finger travel into card offset: 120 px of finger movement gives a
     * moveDistance of 60.
     */
    private float mHeadViewTact = 0.5f;
    private float mFootViewTact = 0.5f;
    /**
     * This is the release threshold, set in onMeasure as the measured height minus the content
     * height.
     */
    private int mMinDistance;
    private int mStatus = STATUS_NONE;
    /**
     * Holds an OnlineStatus constant, and onMeasure and onLayout use it to choose the arrangement.
     * Only ONLINE and OFFLINE are laid out.
     */
    private int mOnlineStatus;
    private int mDirection = DIRECTION_NONE;
    int downX;
    int downY;
    int diffX;
    int diffY;
    /**
     * The card's current offset in pixels: positive when dragged down, negative when dragged up.
     * onLayout applies it, and reset animates it back to 0.
     */
    int moveDistance = 0;
    boolean interception;
    private ValueAnimator mValueAnimator;
    OnOnlineListener mOnLineListener;
    private int margin_size;
    private static int ANIMATOR_DEFAULT_DURATION = 200;

    int mAnimatorDuration = ANIMATOR_DEFAULT_DURATION;

    /**
     * Switches the arrangement without animation and unlocks touch. requestLayout makes onMeasure
     * and onLayout pick up the new mode.
     */
    public void setCardStatus(int type) {
        mStatus = STATUS_NONE;
        mOnlineStatus = type;
        mHeadView.setOnlineStatus(type);
        mFootView.setOnlineStatus(type);
        requestLayout();
    }

    public CardRefreshLayout(Context context) {
        this(context, null);
    }

    public CardRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts below also require child 0 to be a CardHeadView and child 1 a CardFootView;
        // otherwise a ClassCastException is thrown.
        if (getChildCount() < 3) {

            throw new IllegalArgumentException(">>>>---- " + " view count must more than 3 " + "----<<<<");
        } else {

            mHeadView = ((CardHeadView) getChildAt(0));
            mHeadView.setHookDrawFinishListener(this);
            mFootView = ((CardFootView) getChildAt(1));
            mFootView.setHookDrawFinishListener(this);
            mContentView = getChildAt(2);

            // This 16 dp inset is applied to both sides of the content in onLayout.
            margin_size = SizeUtil.dpToPx(16, getContext());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(mHeadView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mFootView, widthMeasureSpec, heightMeasureSpec);
        mHeadViewHeight = mHeadView.getMeasuredHeight();
        mFootViewHeight = mFootView.getMeasuredHeight();
        // Online, room is reserved for the foot view; offline, for the head view, in each case
        // scaled by 1.3.
        if (mOnlineStatus == OnlineStatus.ONLINE) {
            measureChild(mContentView,
                    widthMeasureSpec - margin_size * 2,
                    (int) (heightMeasureSpec - mFootViewHeight * 1.3));
        } else {
            measureChild(mContentView,
                    widthMeasureSpec - margin_size * 2,
                    (int) (heightMeasureSpec - mHeadViewHeight * 1.3));
        }

        mContentHeight = mContentView.getMeasuredHeight();
        /**
         * 计算剩余的高度：整体高度 - 刷新头部高度 - 中间区域高度
         */
        mRemainHeight = (getMeasuredHeight() - mContentHeight - mHeadViewHeight);
        // For example, a measured height of 600 and a content height of 400 give a threshold of
        // 200, which with the 0.5 factor needs 400 px of finger travel.
        mMinDistance = getMeasuredHeight() - mContentHeight;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mOnlineStatus == OnlineStatus.ONLINE) {
            // Online, the head sits just above the top edge, so pulling down by moveDistance
            // slides it into view above the content.
            mHeadView.layout(0, -mHeadViewHeight + moveDistance, r, moveDistance);
            mContentView.layout(margin_size, moveDistance,
                    r - margin_size, mContentHeight + moveDistance);
            if (moveDistance < 0) {//容错处理，越界时候重新定位
                // With a negative offset the foot follows the content upward; otherwise it stays
                // at the content's bottom while the head and content slide down.
                mFootView.layout(0, (mContentHeight + moveDistance), r, mContentHeight + mFootViewHeight + moveDistance);
            } else {
                mFootView.layout(0, (mContentHeight), r, mContentHeight + mFootViewHeight);
            }
        } else if (mOnlineStatus == OnlineStatus.OFFLINE) {
            if (moveDistance < 0) {//容错处理，越界时候重新定位
                // Offline, the head stays pinned at mRemainHeight on an upward drag, while the
                // content and foot slide up below it.
                mHeadView.layout(0, mRemainHeight, r, mRemainHeight + mHeadViewHeight);
            } else {
                mHeadView.layout(0, mRemainHeight + moveDistance, r, mRemainHeight + mHeadViewHeight + moveDistance);
            }
            mContentView.layout(margin_size, mRemainHeight + mHeadViewHeight + moveDistance,
                    r - margin_size, mRemainHeight + mHeadViewHeight + mContentHeight + moveDistance);
            mFootView.layout(0, mRemainHeight + mHeadViewHeight + mContentHeight + moveDistance,
                    r, mRemainHeight + mHeadViewHeight + mContentHeight + mFootViewHeight + moveDistance);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final boolean superDispatch;

        if (mStatus == STATUS_OFFLINE || mStatus == STATUS_ONLINE) {
            superDispatch = super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                // Each gesture decides afresh, so the start point is recorded and the direction
                // and interception flags are cleared.
                case MotionEvent.ACTION_DOWN: {
                    downY = (int) ev.getY();
                    downX = (int) ev.getX();
                    mDirection = DIRECTION_NONE;
                    interception = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    diffY = (int) (downY - ev.getY());
                    diffX = (int) (downX - ev.getX());
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        // A mostly horizontal move is passed on at once, leaving the flags
                        // untouched.
                        return super.dispatchTouchEvent(ev);
                    } else if (diffY < 0) {
                        // For example, downY 100 and y 150 give diffY -50. canScrollVertically(-1)
                        // being false means the content is at its top, so the layout claims the
                        // pull.
                        boolean b = ViewCompat.canScrollVertically(mContentView, -1);
                        if (!b) {
                            Log.d(TAG, "下拉 ");
                            mDirection = DIRECTION_DOWN;
                            interception = true;
                        }

                    } else if (diffY > 0) {

                        boolean b = ViewCompat.canScrollVertically(mContentView, 1);
                        if (!b) {
                            Log.d(TAG, "上拉 ");
                            mDirection = DIRECTION_UP;
                            interception = true;
                        }
                    }
                    break;
                }
                default:
                    break;
            }

            // The event still goes through super, so that onInterceptTouchEvent and onTouchEvent
            // run.
            superDispatch = super.dispatchTouchEvent(ev);
        }
        return superDispatch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptResult;
        if (mStatus == STATUS_OFFLINE || mStatus == STATUS_ONLINE) {
            interceptResult = super.onInterceptTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Log.d(TAG, "onInterceptTouchEvent down:");
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    Log.d(TAG, "onInterceptTouchEvent move:" + interception);
                    // Returning true on a move makes FrameLayout cancel the child's gesture and
                    // send later events to onTouchEvent.
                    return interception;
                }
                default:
                    break;
            }
            interceptResult = super.onInterceptTouchEvent(ev);
        }
        return interceptResult;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superResult;
        if (mStatus == STATUS_OFFLINE || mStatus == STATUS_ONLINE) {
            superResult = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Log.d(TAG, "onTouchEvent down:");
                    // Returning true on down keeps the rest of the gesture coming here when no
                    // child consumes it.
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The offset is recomputed from the absolute Y against downY, not added step
                    // by step.
                    move((int) event.getY());
                    Log.d(TAG, "onTouchEvent move:" + interception);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    int currentLocation = (int) event.getY();
                    //下拉
                    if (mDirection == DIRECTION_DOWN) {

                        // For example, with a threshold of 200, a 450 px pull gives a moveDistance
                        // of 225, which passes. The card stays displaced and touch stays locked
                        // until setOffline resets it.
                        if (moveDistance >= mMinDistance && mOnlineStatus == OnlineStatus.ONLINE) {//上线状态下才允许这么操作
                            mStatus = STATUS_OFFLINE;
                            mHeadView.setOnlineStatus(OnlineStatus.OFFLINE_ING);
                            mFootView.setOnlineStatus(OnlineStatus.OFFLINE_ING);
                            moveDistance = (int) ((currentLocation - downY) * mHeadViewTact);
                            if (mOnLineListener != null) {
                                mOnLineListener.onOffline();
                            }
                        } else {
                            mStatus = STATUS_NONE;
                            // A short pull, or one made while not online, animates back from the
                            // release offset.
                            reset((int) ((currentLocation - downY) * mHeadViewTact), 0);
                        }

                        //上拉
                    } else if (mDirection == DIRECTION_UP) {
                        // An upward drag makes moveDistance negative, so its size is compared.
                        if (Math.abs(moveDistance) >= mMinDistance && mOnlineStatus == OnlineStatus.OFFLINE) {//离线状态下才允许这么操作
                            moveDistance = (int) ((currentLocation - downY) * mFootViewTact);
                            mStatus = STATUS_ONLINE;
                            mHeadView.setOnlineStatus(OnlineStatus.ONLINE_ING);
                            mFootView.setOnlineStatus(OnlineStatus.ONLINE_ING);
                            if (mOnLineListener != null) {
                                mOnLineListener.onOnline();
                            }


                        } else {
                            mStatus = STATUS_NONE;
                            reset((int) ((currentLocation - downY) * mFootViewTact), 0);
                        }
                    } else {
                        // A drag that took no direction still moved the card, which springs back.
                        reset(moveDistance, 0);
                    }
                    break;
                }
                default:
                    break;
            }
            // Every action except down also reaches FrameLayout's own handling.
            superResult = super.onTouchEvent(event);
        }
        return superResult;
    }

    /**
     * Both DIRECTION_UP and DIRECTION_NONE use the foot factor. requestLayout makes onLayout apply
     * the new offset.
     */
    private void move(int moveY) {
        if (mDirection == DIRECTION_DOWN) {
            moveDistance = (int) ((moveY - downY) * mHeadViewTact);
        } else {
            moveDistance = (int) ((moveY - downY) * mFootViewTact);
        }
        Log.d(TAG, "moveDistance: " + moveDistance);

        requestLayout();

    }

    /**
     * Animates moveDistance from startY to endY over mAnimatorDuration milliseconds, 200 by
     * default, and calls requestLayout on each frame. Each call creates a new animator.
     */
    private void reset(final int startY, final int endY) {
        Log.d(TAG, "startY: " + startY + " endY: " + endY);
        mValueAnimator = ValueAnimator.ofInt(startY, endY);
        mValueAnimator.setDuration(mAnimatorDuration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                Log.d(TAG, "value: " + value);
                moveDistance = value;
                requestLayout();
            }
        });

        mValueAnimator.start();

    }

    /**
     * Reports the result of going online: success switches to the online arrangement, while
     * failure keeps it offline. Clearing mStatus re-enables dragging, and reset's frames trigger
     * the relayout.
     */
    public void setOnline(boolean isOnline) {
        reset(moveDistance, 0);
        /**
         * 若上线：需要折叠顶部区域，展开底部区域
         * 若下线：需要折叠底部区域，展开顶部区域
         */
        if (isOnline) {
            mOnlineStatus = OnlineStatus.ONLINE;
            mHeadView.setOnlineStatus(OnlineStatus.ONLINE);
            mFootView.setOnlineStatus(OnlineStatus.ONLINE_SUCCESS);

        } else {
            mOnlineStatus = OnlineStatus.OFFLINE;
            mHeadView.setOnlineStatus(OnlineStatus.ONLINE_FAIL);
            mFootView.setOnlineStatus(OnlineStatus.ONLINE_FAIL);
        }
        mStatus = STATUS_NONE;

    }

    /**
     * Springs the card back without changing either status.
     */
    public void resetMoveDistance() {
        //重置移动距离
        reset(moveDistance, 0);
    }

    /**
     * Mirror of setOnline for the offline result. On failure the card stays online.
     */
    public void setOffline(boolean offline) {
        reset(moveDistance, 0);
        mStatus = STATUS_NONE;
        if (offline) {
            mOnlineStatus = OnlineStatus.OFFLINE;
            mHeadView.setOnlineStatus(OnlineStatus.OFFLINE_SUCCESS);
            mFootView.setOnlineStatus(OnlineStatus.OFFLINE);
        } else {
            mOnlineStatus = OnlineStatus.ONLINE;
            mHeadView.setOnlineStatus(OnlineStatus.OFFLINE_FAIL);
            mFootView.setOnlineStatus(OnlineStatus.OFFLINE_FAIL);
        }
    }

    /**
     * Callback from the head and foot views; it does nothing here.
     */
    @Override
    public void onDrawFinish() {

    }

    /**
     * The listener may stay null, and each call to it is checked.
     */
    public void setOnlineListener(OnOnlineListener listener) {
        this.mOnLineListener = listener;
    }

    /**
     * onOffline fires when a downward pull passes the threshold while online, and onOnline when an
     * upward pull does while offline. The layout then waits for setOffline or setOnline.
     */
    public interface OnOnlineListener {

        void onOnline();

        void onOffline();

    }
}
