/*
 * Builds a card from an inflated layout, finds its icon, status label and arrow by id, and adds
 * the layout as its only child, centred horizontally. Subclasses supply the layout in
 * getContentView, finish setup in initView and map an integer status in setOnlineStatus. All three
 * run inside this constructor, before any subclass field initializer.
 */
package cn.belvivo.driver_common.views.onlineView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.driver_common.R;

/**
 * 动画背景卡片子view
 */

public abstract class BaseSubCardView extends LinearLayout implements HookIcon.OnHookIconDrawListener {
    protected HookIcon mHookIcon;
    protected TextView mTvStatus;
    protected ImageView mIvArrow;

    protected View mContent;

    public BaseSubCardView(Context context) {
        this(context, null);
    }

    public BaseSubCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContent = getContentView();
        if (mContent == null) {
            // A null result falls back to the default head layout.
            mContent = LayoutInflater.from(getContext()).inflate(R.layout.default_card_headview, null);
        }
        // The layout must contain hook_icon, tv_status and iv_arrow; the listener call below
        // dereferences the icon straight away.
        mHookIcon = (HookIcon) mContent.findViewById(R.id.hook_icon);
        mHookIcon.setOnHookIconDrawListener(this);
        mTvStatus = (TextView) mContent.findViewById(R.id.tv_status);
        mIvArrow = (ImageView) mContent.findViewById(R.id.iv_arrow);
        // Inflating with a null parent drops the layout root's own params, so width, height and
        // gravity are set here.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mContent, params);
        initView();
    }

    abstract void initView();

    abstract View getContentView();

    abstract void setOnlineStatus(int status);

    interface OnHookDrawFinishListener {
        void onDrawFinish();
    }

}
