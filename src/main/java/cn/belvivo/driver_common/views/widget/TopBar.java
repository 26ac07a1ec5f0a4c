/*
 * A Toolbar replaced by an inflated custom layout: left icon and text menus, a title block with an
 * optional subtitle, right icon and text menus, and a divider. The setter methods switch which
 * left or right view is visible. The left setters also set equal left and right title margins, so
 * the title clears the left menu and stays centered. All four menu views send clicks to onClick,
 * which passes a position flag to the menu listener or, for left views only, to the back listener.
 */
package cn.belvivo.driver_common.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.StatusBarUtils;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.utils.ClickProxy;

/**
 * 通用头部导航的封装
 *
 */

public class TopBar extends Toolbar implements View.OnClickListener {

    private ImageView mLeftMenuIcon;
    private TextView mLeftMenuText;

    private LinearLayout mTitleLay;
    private TextView mTvTitle, mTvSubTitle;

    private ImageView mRightMenuIcon;
    private TextView mRightMenuText;

    private RelativeLayout mContainer;

    private View mDividerView;

    public static final int LEFT_ICON_MENU = 0;
    public static final int LEFT_TEXT_MENU = 1;
    public static final int RIGHT_ICON_MENU = 2;
    public static final int RIGHT_TEXT_MENU = 3;

    private OnTopBarMenuClickListener mOnTopBarMenuClickListener;
    private OnTopBarBackClickListener mOnTopBarBackClickListener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before the title attribute is applied, because setTitle writes into
     * mTvTitle, which initView looks up.
     */
    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TopBar);
        String title = a.getString(R.styleable.TopBar_TopBar_title);
        // A missing title attribute gives null. The title view is still made visible, with no
        // text.
        setTitle(title);
        a.recycle();
    }

    private void initView() {
        // Clears the Toolbar's default content insets, so the inflated layout can span the full
        // width.
        setContentInsetsAbsolute(0, 0);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_top_bar, this, true);
        mContainer = (RelativeLayout) findViewById(R.id.top_bar_container);
        mLeftMenuIcon = (ImageView) findViewById(R.id.action_bar_left_menu_icon);
        mLeftMenuText = (TextView) findViewById(R.id.action_bar_left_menu_text);
        mLeftMenuIcon.setOnClickListener(this);
        mLeftMenuText.setOnClickListener(this);

        mTitleLay = (LinearLayout) findViewById(R.id.action_bar_title_lay);
        mTvTitle = (TextView) findViewById(R.id.action_bar_title1);
        mTvSubTitle = (TextView) findViewById(R.id.action_bar_title2);

        mRightMenuIcon = (ImageView) findViewById(R.id.action_bar_right_menu_icon);
        mRightMenuText = (TextView) findViewById(R.id.action_bar_right_menu_text);
        // The right-hand views register this bar wrapped in a ClickProxy. The left-hand views
        // register this bar directly.
        mRightMenuIcon.setOnClickListener(new ClickProxy(this));
        mRightMenuText.setOnClickListener(new ClickProxy(this));

        mDividerView = findViewById(R.id.action_bar_divider);
    }

    /**
     * 设置顶部的距离
     */
    public void setTopBarMarginTop(){
        // Changes the existing layout params in place, pushing the container below the status bar.
        // The cast assumes the container's layout params are Toolbar.LayoutParams.
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) mContainer.getLayoutParams();
        lp.topMargin = StatusBarUtils.getStatusBarHeight(getContext());
    }

    public TextView getLeftTextMenu(){
        return mLeftMenuText;
    }

    public android.widget.ImageView getLeftMenuIcon(){
        return mLeftMenuIcon;
    }

    public android.widget.ImageView getRightMenuIcon() {
        return mRightMenuIcon;
    }

    public android.widget.TextView getRightMenuText() {
        return mRightMenuText;
    }

    /**
     * 设置左边按钮图标
     *
     * @param menuIconResId
     */
    public void setLeftIconMenu(int menuIconResId) {
        mLeftMenuIcon.setImageResource(menuIconResId);
        mLeftMenuIcon.setVisibility(View.VISIBLE);
        mLeftMenuText.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleLay.getLayoutParams();
        // Both margins are set to the same value, so the title stays centered. At density 2.0,
        // dip2px turns 60dp into 120px.
        params.leftMargin = dip2px(getContext(), 60);
        params.rightMargin = dip2px(getContext(), 60);
    }

    /**
     * 设置左边的文字按钮
     */
    public void setLeftTextMenu(int menuTextResId) {
        mLeftMenuIcon.setVisibility(View.GONE);

        mLeftMenuText.setText(menuTextResId);
        mLeftMenuText.setVisibility(View.VISIBLE);

        ((RelativeLayout.LayoutParams) mLeftMenuText.getLayoutParams()).leftMargin = 0;
        mLeftMenuText.setPadding(dip2px(getContext(), 15), 0, dip2px(getContext(), 15), 0);

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleLay.getLayoutParams();
        params.leftMargin = dip2px(getContext(), 60);
        params.rightMargin = dip2px(getContext(), 60);
    }

    /**
     * 设置左边的图标和文字按钮
     *
     * @param menuIconResId
     * @param menuTextResId
     */
    public void setLeftMenuIconAndText(int menuIconResId, int menuTextResId) {
        // A non-positive id keeps the icon's current image, but the icon is still made visible.
        if (menuIconResId > 0) {
            mLeftMenuIcon.setImageResource(menuIconResId);
        }
        mLeftMenuIcon.setVisibility(View.VISIBLE);

        mLeftMenuText.setText(menuTextResId);
        mLeftMenuText.setVisibility(View.VISIBLE);
        mLeftMenuText.setPadding(dip2px(getContext(), 4), 0, dip2px(getContext(), 4), 0);
        ((RelativeLayout.LayoutParams) mLeftMenuText.getLayoutParams()).leftMargin = dip2px(getContext(), 44);

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleLay.getLayoutParams();

        params.leftMargin = dip2px(getContext(), 88);
        params.rightMargin = dip2px(getContext(), 88);
    }

    /**
     * 设置标题
     *
     * @param titleResId
     */
    @Override
    public void setTitle(int titleResId) {
        // Overrides Toolbar's resource-id setter, so resource titles land in the custom title view
        // instead of the Toolbar's own title.
        setTitle(getContext().getResources().getString(titleResId));
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int colorR) {
        // colorR is a color resource id, not a color value. It is resolved through the resources
        // before being applied.
        mTvTitle.setTextColor(getResources().getColor(colorR));
    }

    /**
     * 设置副标题
     *
     * @param subtitleResId
     */
    public void setSubTitle(int subtitleResId) {
        setSubTitle(getContext().getResources().getString(subtitleResId));
    }

    public void setSubTitle(String subtitle) {
        // An empty or null subtitle hides the view, so it takes no space under the title.
        if (TextUtils.isEmpty(subtitle)) {
            mTvSubTitle.setText(null);
            mTvSubTitle.setVisibility(View.GONE);
        } else {
            mTvSubTitle.setText(subtitle);
            mTvSubTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右边图标
     *
     * @param menuIconResId
     */
    public void setRightIconMenu(@DrawableRes int menuIconResId) {
        mRightMenuIcon.setImageResource(menuIconResId);
        mRightMenuIcon.setVisibility(View.VISIBLE);
        mRightMenuText.setVisibility(View.GONE);
    }

    public void setRightIcontVisibility(int visibility){
        mRightMenuIcon.setVisibility(visibility);
    }

    /**
     * 设置右边文字按钮
     *
     * @param menuTextResId
     */
    public void setRightTextMenu(@StringRes int menuTextResId) {
        setRightTextMenu(getResources().getString(menuTextResId));
    }

    public void setRightTextMenu(String menuText) {
        mRightMenuIcon.setVisibility(View.GONE);
        mRightMenuText.setText(menuText);
        mRightMenuText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置是否隐藏下划线
     *
     * @param hideUnderLine
     */
    public void hideUnderLine(boolean hideUnderLine) {
        mDividerView.setVisibility(hideUnderLine ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_left_menu_icon) {
            // For both left views, a set menu listener takes precedence. The back listener is
            // called only when no menu listener is set.
            if (mOnTopBarMenuClickListener == null && mOnTopBarBackClickListener != null) {
                mOnTopBarBackClickListener.onBackClick(v, LEFT_ICON_MENU);
            } else if (mOnTopBarMenuClickListener != null) {
                mOnTopBarMenuClickListener.onMenuClick(v, LEFT_ICON_MENU);
            }
        } else if (v.getId() == R.id.action_bar_left_menu_text) {
            if (mOnTopBarMenuClickListener == null && mOnTopBarBackClickListener != null) {
                mOnTopBarBackClickListener.onBackClick(v, LEFT_TEXT_MENU);
            } else if (mOnTopBarMenuClickListener != null) {
                mOnTopBarMenuClickListener.onMenuClick(v, LEFT_TEXT_MENU);
            }
        } else if (v.getId() == R.id.action_bar_right_menu_icon) {
            // The right views report only to the menu listener. With no menu listener set, their
            // clicks do nothing.
            if (mOnTopBarMenuClickListener != null) {
                mOnTopBarMenuClickListener.onMenuClick(v, RIGHT_ICON_MENU);
            }
        } else if (v.getId() == R.id.action_bar_right_menu_text) {
            if (mOnTopBarMenuClickListener != null) {
                mOnTopBarMenuClickListener.onMenuClick(v, RIGHT_TEXT_MENU);
            }
        }
    }

    public interface OnTopBarMenuClickListener {
        void onMenuClick(View v, int viewFlag);
    }

    public void setOnTopBarMenuClickListener(OnTopBarMenuClickListener l) {
        this.mOnTopBarMenuClickListener = l;
    }

    public interface OnTopBarBackClickListener {
        void onBackClick(View v, int viewFlag);
    }

    public void setOnTopBarBackClickListener(OnTopBarBackClickListener l) {
        this.mOnTopBarBackClickListener = l;
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 44dp at density 1.5 is 66.0 + 0.5, which gives 66.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding. At density 2.0, 120px becomes 60.0 + 0.5,
        // which gives 60dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
