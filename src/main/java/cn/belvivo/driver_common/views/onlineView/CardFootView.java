/*
 * Shows the lower half of the card, driving its label, arrow and hook icon from the integer passed
 * to setOnlineStatus. Statuses 1 and 8 show the slide prompt with a down arrow. Status 2 shows an
 * in-progress label with the icon animating, 3 starts the hook animation, and 4 to 7 hide the
 * label and point the arrow up; other values change nothing. When the icon reports that drawing
 * has finished, the view resets to status 1 and then tells an optional listener.
 */
package cn.belvivo.driver_common.views.onlineView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.belvivo.driver_common.R;

/**
 * 动画背景卡片底部(上线后)
 */

public class CardFootView extends BaseSubCardView {

    private OnHookDrawFinishListener hookDrawFinishListener;
    public void setHookDrawFinishListener(OnHookDrawFinishListener hookDrawFinishListener) {
        this.hookDrawFinishListener = hookDrawFinishListener;
    }

    public CardFootView(Context context) {
        this(context, null);
    }

    public CardFootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView() {
        mIvArrow.setImageResource(R.drawable.icon_page_arrow_up);
    }

    @Override
    View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.default_card_footview, null);
    }

    @Override
    public void setOnlineStatus(int status) {
        switch (status) {
            case 1:
            case 8:
                // Label reads "slide to go offline".
                mTvStatus.setText("滑动下线");
                mTvStatus.setVisibility(View.VISIBLE);
                mHookIcon.stopAnim();
                mIvArrow.setImageResource(R.drawable.icon_page_arrow_down);
                mIvArrow.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Label reads "going online"; the arrow is hidden while the icon animates.
                mTvStatus.setText("上线中");
                mTvStatus.setVisibility(View.VISIBLE);
                mHookIcon.startAnim();
                mIvArrow.setVisibility(View.GONE);
                break;
            case 3:
                // Only the icon changes here. After status 2, for example, the "going online"
                // label stays visible and the arrow stays hidden.
                mHookIcon.startHookAnim();
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                mTvStatus.setVisibility(View.GONE);
                mIvArrow.setVisibility(View.VISIBLE);
                mHookIcon.stopAnim();
                mIvArrow.setImageResource(R.drawable.icon_page_arrow_up);
                break;

        }
    }

    @Override
    public void onDrawStart() {
        // Label reads "online successfully"; its visibility is whatever the previous status left.
        mTvStatus.setText("上线成功");
    }

    @Override
    public void onDrawEnd() {

    }

    @Override
    public void onDrawFinish() {
        // Resets to status 1 (slide-offline label, down arrow, animation stopped) before
        // notifying, so the listener sees the settled view.
        setOnlineStatus(1);
        if(hookDrawFinishListener != null) {
            hookDrawFinishListener.onDrawFinish();
        }
    }

}
