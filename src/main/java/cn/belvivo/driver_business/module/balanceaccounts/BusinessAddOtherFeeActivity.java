/*
 * Screen where the driver enters extra trip fees (high-speed, bridge, parking and other) during
 * settlement. It is started with an intent holding a FeeDetail plus any earlier fee strings, and
 * those strings prefill the four fields. On save it sends back, under the same keys, only the fees
 * that are non-empty and pass MoneyUtil.isMoreThanZero, then finishes. The back key is swallowed,
 * so the screen closes only through save or the top-bar close menu.
 */
package cn.belvivo.driver_business.module.balanceaccounts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_business.R;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.utils.ARouterUtil;
import cn.belvivo.driver_common.utils.MoneyInputFilter;
import cn.belvivo.driver_common.utils.MoneyUtil;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.views.widget.TopBar;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Opened through ARouter by this path. The caller reads the returned fees from the result intent
 * under the keys speed_fee, bridge_fee, park_fee and other_fee.
 */
@Route(path = "/business/main/other/fee")
public class BusinessAddOtherFeeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvSave;
    private EditText mEtBrige;
    private EditText mEtHige;
    private EditText mEtPark;
    private EditText mEtOther;
    /**
     * One filter array instance is shared by all four EditTexts, so every fee field gets the same
     * MoneyInputFilter.
     */
    private InputFilter[] filters = {new MoneyInputFilter()};

    /**
     * These hold the fee strings received from the intent for prefilling, and are overwritten with
     * the typed text when save is pressed.
     */
    String mHighSpeedfee;
    String mBridgefee;
    String mParkfee;
    String mOtherfee;

    /**
     * Read only by the alarm menu handler for the order's biz type and order number, so the intent
     * must carry it before that menu is used.
     */
    FeeDetail mFeeDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_add_other_fee);
        StatusBarUtil.translucentStatusBar(this, 0, true);
        initActionBarWithTopBar();
        mFeeDetail = (FeeDetail) getIntent().getSerializableExtra("arouter_name_feedetail");
        mOtherfee = getIntent().getStringExtra("other_fee");
        mParkfee = getIntent().getStringExtra("park_fee");
        mBridgefee = getIntent().getStringExtra("bridge_fee");
        mHighSpeedfee = getIntent().getStringExtra("speed_fee");

        // Runs after the extras are read, because initView prefills the fields from them.
        initView();
    }


    private void initView() {
        mEtHige = (EditText) findViewById(R.id.et_high_speed_fee);
        mEtHige.setFilters(filters);
        mEtBrige = (EditText) findViewById(R.id.et_bridge_fee);
        mEtBrige.setFilters(filters);
        mEtPark = (EditText) findViewById(R.id.et_high_parkFee_fee);
        mEtPark.setFilters(filters);
        mEtOther = (EditText) findViewById(R.id.et_other_fee);
        mEtOther.setFilters(filters);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mTvSave.setOnClickListener(this);

        // A null or empty incoming value leaves the field untouched instead of writing an empty
        // string.
        if (!TextUtils.isEmpty(mHighSpeedfee)) {
            mEtHige.setText(mHighSpeedfee);
        }

        if (!TextUtils.isEmpty(mBridgefee)) {
            mEtBrige.setText(mBridgefee);
        }

        if (!TextUtils.isEmpty(mParkfee)) {
            mEtPark.setText(mParkfee);
        }

        if (!TextUtils.isEmpty(mOtherfee)) {
            mEtOther.setText(mOtherfee);
        }
    }

    /**
     * Left empty on purpose to block the back key; the screen then closes only via save or menu id
     * 0.
     */
    @Override
    public void onBackPressedSupport() {

    }


    protected void initActionBarWithTopBar() {
        // mTopBar comes from BaseActivity and may be null, in which case no menu handling is
        // installed at all.
        if (mTopBar != null) {
            mTopBar.setTopBarMarginTop();
            mTopBar.hideUnderLine(true);
            mTopBar.setRightTextMenu("报警");
            mTopBar.setLeftIconMenu(R.drawable.im_icon_close);
            mTopBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
                @Override
                public void onMenuClick(View view, int menuId) {
                    // Menu id 3 opens the critical-help screen for this order; menu id 0 finishes
                    // without setResult, so the caller receives RESULT_CANCELED and keeps its old
                    // fees.
                    if (menuId == 3) ARouterUtil.JumpCriticalHelpActivity(getBaseContext(), mFeeDetail.getBizType(), mFeeDetail.getOrderNo());
                    else if (menuId == 0) finish();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_save) {
            Bundle bundle = new Bundle();
            // The field is updated even when the value is not put in the bundle. An empty string
            // is rejected by isEmpty before isMoreThanZero is ever called, so a cleared box simply
            // drops its key.
            mHighSpeedfee = mEtHige.getText().toString();
            if (!TextUtils.isEmpty(mHighSpeedfee) && MoneyUtil.isMoreThanZero(mHighSpeedfee)) {
                bundle.putString("speed_fee", mEtHige.getText().toString());
            }
            mBridgefee = mEtBrige.getText().toString();
            if (!TextUtils.isEmpty(mBridgefee) && MoneyUtil.isMoreThanZero(mBridgefee)) {
                bundle.putString("bridge_fee", mEtBrige.getText().toString());
            }
            mParkfee = mEtPark.getText().toString();
            if (!TextUtils.isEmpty(mParkfee) && MoneyUtil.isMoreThanZero(mParkfee)) {
                bundle.putString("park_fee", mEtPark.getText().toString());
            }
            mOtherfee = mEtOther.getText().toString();
            if (!TextUtils.isEmpty(mOtherfee) && MoneyUtil.isMoreThanZero(mOtherfee)) {
                bundle.putString("other_fee", mEtOther.getText().toString());
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // RESULT_OK is returned even when every fee was skipped, in which case the result
            // bundle is empty.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
