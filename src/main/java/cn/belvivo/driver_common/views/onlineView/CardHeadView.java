/*
 * Shows the upper half of the card, driving its label, arrow and hook icon from the integer passed
 * to setOnlineStatus. Statuses 1, 2, 3 and 8 hide the label and point the arrow down. Statuses 4
 * and 5 show the slide prompt with an up arrow, 6 shows an in-progress label with the icon
 * animating, and 7 starts the hook animation; other values change nothing. When the icon reports
 * that drawing has finished, the view resets to status 5 and then tells an optional listener.
 */
package cn.belvivo.driver_common.views.onlineView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.belvivo.driver_common.R;

/**
 * 动画背景卡片头部(上线前)
 */

public class CardHeadView extends BaseSubCardView {
    private OnHookDrawFinishListener hookDrawFinishListener;
    public void setHookDrawFinishListener(OnHookDrawFinishListener hookDrawFinishListener) {
        this.hookDrawFinishListener = hookDrawFinishListener;
    }

    public CardHeadView(Context context) {
        this(context, null);
    }

    public CardHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView() {
        mIvArrow.setImageResource(R.drawable.icon_page_arrow_up);
    }

    @Override
    View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.default_card_headview, null);
    }

    @Override
    public void setOnlineStatus(int status) {
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 8:
                mTvStatus.setVisibility(View.GONE);
                mHookIcon.stopAnim();
                mIvArrow.setVisibility(View.VISIBLE);
                mIvArrow.setImageResource(R.drawable.icon_page_arrow_down);
                break;
            case 4:
            case 5:
                // Label reads "slide to go online".
                mTvStatus.setText("滑动上线");
                mTvStatus.setVisibility(View.VISIBLE);
                mHookIcon.stopAnim();
                mIvArrow.setImageResource(R.drawable.icon_page_arrow_up);
                mIvArrow.setVisibility(View.VISIBLE);
                break;
            case 6:
                // Label reads "going offline"; the arrow is hidden while the icon animates.
                mTvStatus.setText("下线中");
                mTvStatus.setVisibility(View.VISIBLE);
                mHookIcon.startAnim();
                mIvArrow.setVisibility(View.GONE);
                break;
            case 7:
                // Only the icon changes here. After status 6, for example, the "going offline"
                // label stays visible and the arrow stays hidden.
                mHookIcon.startHookAnim();
                break;
        }
    }

    @Override
    public void onDrawStart() {
        // Label reads "offline successfully"; its visibility is whatever the previous status left.
        mTvStatus.setText("下线成功");
    }

    @Override
    public void onDrawEnd() {

    }

    @Override
    public void onDrawFinish() {
        // Resets to status 5 (slide-online label, up arrow, animation stopped) before notifying,
        // so the listener sees the settled view.
        setOnlineStatus(5);
        if(hookDrawFinishListener != null) {
            hookDrawFinishListener.onDrawFinish();
        }
    }
}
