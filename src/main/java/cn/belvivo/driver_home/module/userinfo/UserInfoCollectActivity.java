/*
 * Collects a driver's answers for one order: at most one use type from a vertical list and any
 * number of behavior tags from a three-column grid, then submits them. initData fills two lists of
 * UseCarTypeItemBean from string-array resources, and initView hands those same lists to the
 * adapters, so initData must run first. Every item click changes a bean, refreshes its adapter and
 * calls observeSelect, which enables the commit button when anything is selected. Commit shows a
 * loading dialog and passes the answers to the presenter, which reports back through
 * commitUserInfoCallBack.
 */
package cn.belvivo.driver_home.module.userinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.driver_common.adapter.CommonAdapter;
import cn.belvivo.driver_common.adapter.MultiItemTypeAdapter;
import cn.belvivo.driver_common.adapter.holder.CustomViewHolder;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.utils.ClickProxy;
import cn.belvivo.driver_common.utils.CommonUtil;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.views.CustomClickableSpan;
import cn.belvivo.driver_common.views.widget.GDDividerItemDecoration;
import cn.belvivo.driver_common.views.widget.GDGridItemDecoration;
import cn.belvivo.driver_common.views.widget.TopBar;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/driverhome/userInfoCollect")
public class UserInfoCollectActivity extends BaseActivity implements UserInfoCollectContract.View {
    //真实订单no
    private long orderNo;
    private RecyclerView mUseTypeRecycle;
    private RecyclerView mUseBehaviorRecycle;
    private TextView tv_contact_us, mCommit;
    private UserInfoCollectPresent mPresent;
    private CommonAdapter mUseTypeAdapter, mUseBehaviorAdapter;
    private GDDividerItemDecoration mItemDecoration;
    /**
     * Selection state lives only in these beans; the adapters draw straight from these list
     * instances, so a change here shows after notifyDataSetChanged.
     */
    private List<UseCarTypeItemBean> mUseTypeDataList, mBehaviorDataList;
    private static final int MAX_COUNT = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_user_info_collect);
        StatusBarUtil.translucentStatusBar(this, 0, true);
        initActionBarWithTopBar();
        initData();
        initView();
    }

    /**
     * Only menu id 0 closes the screen; other ids are ignored, and nothing is set up when the top
     * bar is null.
     */
    protected void initActionBarWithTopBar() {
        if (mTopBar != null) {
            mTopBar.setTopBarMarginTop();
            mTopBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
                @Override
                public void onMenuClick(View v, int id) {
                    if (id == 0) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void commitUserInfoCallBack(boolean isSucess, String msg) {
        // The dialog shown in handleCommit is dismissed on both outcomes; on failure the screen
        // stays open with its selections, so the driver can submit again.
        dismissLoadingDialogs();
        if (isSucess) {
            ToastUtil.show(1, getString(R.string.toast_commit_success));
            finish();
        } else {
            ToastUtil.show(2, getString(R.string.toast_commit_failure));
        }
    }

    private void initData() {
        // Falls back to 0 when the intent carries no order number; the value is sent to the server
        // unchanged.
        orderNo = getIntent().getLongExtra("order_no_key", 0);
        mUseTypeDataList = new ArrayList<>();
        mBehaviorDataList = new ArrayList<>();
        // One unselected bean per resource entry, in resource order; the item name shown is also
        // the text that gets submitted.
        String[] typeNames = getResources().getStringArray(R.array.use_car_type);
        for (final String typeName : typeNames) {
            mUseTypeDataList.add(new UseCarTypeItemBean(typeName, false));
        }
        String[] behavioureNames = getResources().getStringArray(R.array.use_car_behavior);
        for (final String behaviorName : behavioureNames) {
            mBehaviorDataList.add(new UseCarTypeItemBean(behaviorName, false));
        }
    }

    private void initView() {
        // The presenter keeps this activity so it can report the request's result.
        mPresent = new UserInfoCollectPresent(this);
        tv_contact_us = (TextView) findViewById(R.id.tv_contact_us);
        mCommit = (TextView) findViewById(R.id.tv_commit);
        // observeSelect only runs after an item click, so the button's state before the first
        // click comes from the layout.
        mCommit.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCommit();
            }
        }));

        injectCustomClickSpan(tv_contact_us);
        mUseTypeRecycle = (RecyclerView) findViewById(R.id.recyclerView_use_type);
        mUseTypeAdapter = new CommonAdapter<UseCarTypeItemBean>(this, R.layout.home_item_use_car_type, mUseTypeDataList) {
            @Override
            protected void convert(CustomViewHolder holder, UseCarTypeItemBean s, int position) {
                // The check icon's selected state mirrors the bean; the row itself is not marked.
                holder.getView(R.id.iv_check).setSelected(s.isSelected());
                holder.setText(R.id.tv_name, s.getItemName());
            }
        };
        mItemDecoration = new GDDividerItemDecoration(this, 1);
        mUseTypeRecycle.addItemDecoration(mItemDecoration);
        mUseTypeRecycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mUseTypeRecycle.setAdapter(mUseTypeAdapter);

        mUseTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores positions outside the list before changing selection.
                if (mUseTypeDataList != null && position < mUseTypeDataList.size()) {
                   handleSingleSelectResult(position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mUseBehaviorRecycle = (RecyclerView) findViewById(R.id.recyclerView_use_behavior);
        mUseBehaviorAdapter = new CommonAdapter<UseCarTypeItemBean>(this, R.layout.home_item_use_car_behavior, mBehaviorDataList) {
            @Override
            protected void convert(CustomViewHolder holder, UseCarTypeItemBean data, int position) {
                holder.setText(R.id.tv_name, data.getItemName());
                holder.getView(R.id.tv_name).setSelected(data.isSelected());
            }
        };
        // The span count of 3 matches the grid decoration, which gets a 20dp border and 8dp
        // spacing between items.
        mUseBehaviorRecycle.setLayoutManager(new GridLayoutManager(this, 3));
        int borderPadding = CommonUtil.dip2px(this, 20);
        int itemSpacing = CommonUtil.dip2px(this, 8);
        mUseBehaviorRecycle.addItemDecoration(new GDGridItemDecoration(3, borderPadding, itemSpacing,false));
        mUseBehaviorRecycle.setAdapter(mUseBehaviorAdapter);
        mUseBehaviorAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (mBehaviorDataList != null && position < mBehaviorDataList.size()) {
                    // Each tap flips only that tag, so any number of behaviors can be selected at
                    // once.
                    mBehaviorDataList.get(position).setSelected(!(mBehaviorDataList.get(position).isSelected()));
                    mUseBehaviorAdapter.notifyDataSetChanged();
                    observeSelect();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Joins the names of the selected behaviors with commas and drops the trailing comma:
     * selecting A and C gives "A,C," and then "A,C". With no behavior selected the value stays
     * null.
     */
    private void handleCommit() {
        StringBuilder behaviors = new StringBuilder();
        for (int i = 0; i < mBehaviorDataList.size(); i++) {
            if (mBehaviorDataList.get(i).isSelected()) {
                behaviors.append(mBehaviorDataList.get(i).getItemName()).append(",");
            }
        }
        String useBehaviors = null;
        String useType = null;
        if (behaviors.length() > 0) {
            useBehaviors = behaviors.substring(0, behaviors.length() - 1);
        }
        // Takes the last selected use type; handleSingleSelectResult allows at most one, and the
        // value stays null when none is picked.
        for (int i = 0; i < mUseTypeDataList.size(); i++) {
            if (mUseTypeDataList.get(i).isSelected()) {
                useType = mUseTypeDataList.get(i).getItemName();
            }
        }
        showLoadingDialog(getString(R.string.dialog_content_committing), false);
        // The driver number is read from UserConfig at the moment of submitting, not when the
        // screen opens.
        mPresent.collectUserInfo(useBehaviors, UserConfig.getDriver().getDriverNo(), orderNo, useType);
    }

    /**
     * Splits the screen width, less 20dp on each side, into three columns: on a 1080px screen
     * where 20dp is 60px, (1080 − 120) / 3 = 320px.
     */
    private int getGridViewItemWidth() {
        int screenWidth = CommonUtil.getScreenWidth(this) - 2 * CommonUtil.dip2px(this, 20);
        int itemWidth = screenWidth / 3;
        return itemWidth;
    }

    /**
     * Works as a single choice that can be cleared: tapping the selected item unselects it and
     * leaves nothing chosen, and tapping another item selects it and clears the rest.
     */
    private void handleSingleSelectResult(int pos) {
        for (int i = 0; i < mUseTypeDataList.size(); i++) {
            if (i == pos) {
                mUseTypeDataList.get(i).setSelected(!mUseTypeDataList.get(i).isSelected());
            } else {
                mUseTypeDataList.get(i).setSelected(false);
            }
        }
        mUseTypeAdapter.notifyDataSetChanged();
        observeSelect();
    }

    /**
     * Lays a CustomClickableSpan in color_905D48 over the range of each URLSpan in the text. Text
     * that is not Spannable is left as it is.
     */
    private void injectCustomClickSpan(TextView textView) {
        if (textView.getText() instanceof Spannable) {
            int end = textView.getText().length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end - 1, URLSpan.class);
            for (URLSpan urlSpan : urls) {
                urlSpan.getURL();
                int start = ((Spannable) textView.getText()).getSpanStart(urlSpan);
                int endPos = ((Spannable) textView.getText()).getSpanEnd(urlSpan);
                CustomClickableSpan noLine = new CustomClickableSpan(ContextCompat.getColor(this, R.color.color_905D48), false, new CustomClickableSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(View v) {
                    }
                });
                ((Spannable) textView.getText()).setSpan(noLine, start, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The button is enabled if any behavior or any use type is selected. Behaviors are checked
     * first and the first match returns at once; it is disabled only when both lists have nothing
     * selected.
     */
    private void observeSelect() {
        for (UseCarTypeItemBean bean : mBehaviorDataList) {
            if (bean.isSelected()) {
                mCommit.setEnabled(true);
                return;
            }
        }
        for (UseCarTypeItemBean bean : mUseTypeDataList) {
            if (bean.isSelected()) {
                mCommit.setEnabled(true);
                return;
            }
        }
        mCommit.setEnabled(false);
    }

}
