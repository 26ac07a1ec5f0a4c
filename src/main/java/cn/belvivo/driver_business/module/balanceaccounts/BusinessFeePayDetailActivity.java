/*
 * Shows a trip's fee breakdown to the driver, lets the driver add extra fees, and submits payment
 * either online or as cash. onCreate builds the views, then init reads the FeeDetail passed in the
 * intent, fills the fee list and shows the total. Editing extra fees opens another screen for a
 * result; onActivityResult rebuilds the extra-fee rows, keeps each fee both as shown text and as a
 * double, and recomputes mNeedPay. The pay buttons send those doubles through
 * BusinessBalancePresenter, whose success callbacks open the evaluation screen and close this one
 * a second later.
 */
package cn.belvivo.driver_business.module.balanceaccounts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.driver_business.R;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.utils.ARouterUtil;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.MoneyUtil;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.views.widget.TopBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;

/**
 * Reached through ARouter at this path; the caller must put a FeeDetail under
 * "arouter_name_feedetail", because init reads it and calls its getters straight away.
 */
@Route(path = "/business/main/balance")
public class BusinessFeePayDetailActivity extends BaseActivity  implements View.OnClickListener, BusinessBalanceContract.View, MoudleInterface {
    private LinearLayout mFeeDetailLayout;
    private LinearLayout mOtherDetailLayout;
    private TextView mTvTotalFee;
    private TextView mTvEditFee;
    /**
     * Extra fees as the text returned by the edit screen; an empty string means the fee is not
     * set. They are sent back to that screen so it can prefill its fields.
     */
    private String mOtherfee = "";
    private String mParkfee = "";
    private String mBridgefee = "";
    private String mHighSpeedfee = "";
    /**
     * The same extra fees parsed to doubles, zero when not set. These, not the strings, go into a
     * payment request and into mNeedPay.
     */
    private double highSpeedFee = 0;
    private double otherfee = 0;
    private double bridgefee = 0;
    private double parkfee = 0;
    /**
     * Order data from the intent, set in init; every later handler reads it.
     */
    FeeDetail mFeeDetail;
    BusinessBalancePresenter mVipBalancePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_fee_detail);
        StatusBarUtil.translucentStatusBar(this, 0, true);
        initActionBarWithTopBar();
        initView();
        init();

    }

    private void initView() {
        mFeeDetailLayout = findViewById(R.id.ll_fee_detail_container);
        mOtherDetailLayout = findViewById(R.id.ll_other_fee_container);
        mTvTotalFee = findViewById(R.id.tv_total_fee);
        mTvEditFee = findViewById(R.id.tv_edit_fee);
        mTvEditFee.setOnClickListener(this);
        findViewById(R.id.business_tv_payonline).setOnClickListener(this);
        findViewById(R.id.business_tv_paycash).setOnClickListener(this);
    }

    /**
     * Formats the cash amount in the confirm dialog with two decimals, e.g. 45.0 becomes 45.00.
     */
    DecimalFormat mDecimalFormat = new DecimalFormat("#0.00");
    /**
     * Hides the left menu icon and adds a right text menu to the top bar.
     */
    protected void initActionBarWithTopBar() {
        if (mTopBar != null) {
            mTopBar.setTopBarMarginTop();
            mTopBar.hideUnderLine(true);
            mTopBar.getLeftMenuIcon().setVisibility(View.GONE);
            mTopBar.setRightTextMenu("报警");
            mTopBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
                @Override
                public void onMenuClick(View v, int menuId) {
                    // The right text menu is handled as id 3. It opens the critical help screen
                    // with the order's business type and number, which init has set by the time a
                    // click can happen.
                    if (menuId == 3) {
                        //报警
                        ARouterUtil.JumpCriticalHelpActivity(getBaseContext(), mFeeDetail.getBizType(), mFeeDetail.getOrderNo());
                    }
                }
            });
        }
    }

    private void init() {
        mFeeDetail = (FeeDetail) getIntent().getSerializableExtra("arouter_name_feedetail");
        // The shown total comes from totalFee, while mNeedPay, used in the cash prompt, starts
        // from needPayCash and stays 0 when that is empty.
        double needPay = Double.valueOf(mFeeDetail.getTotalFee());
        
        if (!TextUtils.isEmpty(mFeeDetail.getNeedPayCash())){
            mNeedPay = Double.valueOf(mFeeDetail.getNeedPayCash());
        }
        mVipBalancePresenter = new BusinessBalancePresenter(this);
        // One inflated row per fee item shows its name and fee text as given; with no items the
        // whole container is hidden.
        if (mFeeDetail.getFeeList() != null && mFeeDetail.getFeeList().size() > 0) {
            for (FeeDetail.FeeDTO feeDTO : mFeeDetail.getFeeList()) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_item_fee_detail, null);
                TextView name = view.findViewById(R.id.business_tv_name);
                TextView price = view.findViewById(R.id.business_tv_price);
                name.setText(feeDTO.getFeeName());
                price.setText(feeDTO.getFee());
                mFeeDetailLayout.addView(view);
            }
        }else{
            mFeeDetailLayout.setVisibility(View.GONE);
        }

        mTvTotalFee.setText(MoneyUtil.getPriceWithRmb(needPay));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit_fee) {
            // Request code 1 ties the result to onActivityResult, and the current extra-fee
            // strings are passed so the edit screen starts from them.
            ARouter.getInstance().build("/business/main/other/fee")
                    .withSerializable("arouter_name_feedetail", mFeeDetail)
                    .withString("speed_fee", mHighSpeedfee)
                    .withString("other_fee", mOtherfee)
                    .withString("bridge_fee", mBridgefee)
                    .withString("park_fee", mParkfee)
                    .withTransition(cn.belvivo.home.R.anim.anim_start_enter, cn.belvivo.home.R.anim.anim_start_exit)
                    .navigation(this,1);
        }else if (id == R.id.business_tv_payonline) {
            //线上支付
            requestPay(true);
        }else if (id == R.id.business_tv_paycash) {
            //支付
            DialogUtil.show(this, Double.valueOf(mFeeDetail.getPlatformDiscount()) == 0 ? "是否已收到现金?" : "此订单仅需收取" + mDecimalFormat.format(Double.valueOf(mNeedPay))+"元现金，" + mFeeDetail.getPlatformDiscount() + "元由平台提供", "确定", new DialogUtil.ClickListener(){
                @Override
                public void onRightClicked() {
                    // Cash is requested only after the driver confirms. The message is a plain
                    // question when platformDiscount parses to 0; otherwise it states mNeedPay as
                    // the cash to collect and the discount as paid by the platform.
                    requestPay(false);
                }

                @Override
                public void onLeftClicked() {

                }
            });

        }
    }

    /**
     * Both paths send the order number and the four extra fees as the text of their doubles, e.g.
     * 5.0 becomes "5.0" and an unset fee "0.0". The presenter then calls one of the success or
     * failure methods below.
     */
    private void requestPay(boolean payOnline) {
        if (payOnline) {
            mVipBalancePresenter.payOnline("" + mFeeDetail.getOrderNo(), "1", "" + parkfee, "" + highSpeedFee, "" + bridgefee, "" + otherfee);
        } else {
            mVipBalancePresenter.payCash("" + mFeeDetail.getOrderNo(), "1", "" + parkfee, "" + highSpeedFee, "" + bridgefee, "" + otherfee);
        }
    }

    /**
     * Used only to delay finish after a successful payment.
     */
    Handler mHandler = new Handler();
    /**
     * Cash the driver collects: needPayCash plus all extra fees, recomputed each time the edit
     * screen returns.
     */
    double mNeedPay = 0d;

    @Override
    public void onBackPressedSupport() {

    }

    @Override
    public int getMoudleFlag() {
        // Constant flag this screen reports through MoudleInterface.
        return 4;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1){
            if (resultCode == RESULT_OK && data != null){
                // Rows are cleared first so each result rebuilds the extra-fee list from scratch
                // instead of adding duplicates.
                mOtherDetailLayout.removeAllViews();
                mHighSpeedfee = data.getStringExtra("speed_fee");
                // Each fee follows the same pattern: a non-empty value adds a row and sets the
                // double, while a null or empty value resets both the string and the double, so a
                // fee removed on the edit screen also drops out of the total and the payment.
                if(!TextUtils.isEmpty(mHighSpeedfee)){
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_item_fee_detail, null);
                    TextView name = view.findViewById(R.id.business_tv_name);
                    TextView price = view.findViewById(R.id.business_tv_price);
                    name.setText("高速费");
                    price.setText(MoneyUtil.getPriceWithRmb(mHighSpeedfee));
                    highSpeedFee = Double.valueOf(mHighSpeedfee);
                    mOtherDetailLayout.addView(view);
                }else{
                    mHighSpeedfee = "";
                    highSpeedFee = 0;
                }
                mBridgefee = data.getStringExtra("bridge_fee");
                if(!TextUtils.isEmpty(mBridgefee)){
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_item_fee_detail, null);
                    TextView name = view.findViewById(R.id.business_tv_name);
                    TextView price = view.findViewById(R.id.business_tv_price);
                    name.setText("路桥费");
                    price.setText(MoneyUtil.getPriceWithRmb(mBridgefee));
                    mOtherDetailLayout.setVisibility(View.VISIBLE);
                    mOtherDetailLayout.addView(view);
                    bridgefee = Double.valueOf(mBridgefee);
                }else{
                    mBridgefee = "";
                    bridgefee = 0;
                }
                mParkfee = data.getStringExtra("park_fee");
                if(!TextUtils.isEmpty(mParkfee)){
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_item_fee_detail, null);
                    TextView name = view.findViewById(R.id.business_tv_name);
                    TextView price = view.findViewById(R.id.business_tv_price);
                    name.setText("停车费");
                    price.setText(MoneyUtil.getPriceWithRmb(mParkfee));
                    mOtherDetailLayout.addView(view);
                    parkfee = Double.valueOf(mParkfee);
                }else{
                    mParkfee = "";
                    parkfee = 0;
                }
                mOtherfee = data.getStringExtra("other_fee");
                if(!TextUtils.isEmpty(mOtherfee)){
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_item_fee_detail, null);
                    TextView name = view.findViewById(R.id.business_tv_name);
                    TextView price = view.findViewById(R.id.business_tv_price);
                    name.setText("其他费用");
                    price.setText(MoneyUtil.getPriceWithRmb(mOtherfee));
                    mOtherDetailLayout.addView(view);
                    otherfee = Double.valueOf(mOtherfee);
                }else{
                    mOtherfee = "";
                    otherfee = 0;
                }
                // Example: needPayCash "30", bridge "5", park "10", others empty gives 30 + 5 + 0
                // + 10 + 0 = 45.0 as mNeedPay. An empty needPayCash counts as 0. The shown total
                // adds the same extra fees to totalFee.
                double needPayCash = TextUtils.isEmpty(mFeeDetail.getNeedPayCash()) ? 0 : Double.valueOf(mFeeDetail.getNeedPayCash());
                mNeedPay = needPayCash + bridgefee + highSpeedFee+ parkfee + otherfee;
                mTvTotalFee.setText(MoneyUtil.getPriceWithRmb(Double.valueOf(mFeeDetail.getTotalFee()) + bridgefee + highSpeedFee + parkfee + otherfee));
                // With no extra fee left the button offers to add fees and the container is
                // hidden; otherwise it offers to modify them and the container is shown.
                if (TextUtils.isEmpty(mHighSpeedfee) && TextUtils.isEmpty(mBridgefee) && TextUtils.isEmpty(mParkfee) && TextUtils.isEmpty(mOtherfee)){
                    mTvEditFee.setText("添加额外费用");
                    mOtherDetailLayout.setVisibility(View.GONE);
                }else{
                    mTvEditFee.setText("修改额外费用");
                    mOtherDetailLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void payCashSuccess(JSONObject jsonObject) {
        // getLongValue and getIntValue give 0 for a missing key, so a missing field reaches the
        // evaluation screen as 0.
        long relayOrderNo = jsonObject.getLongValue("relayOrderNo");//主订单id
        int orderBizType = jsonObject.getIntValue("bizType");//主订单业务线
        // The evaluation screen starts at once; this screen finishes 1000 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1000);
        ARouter.getInstance().build("/business/main/evaluation")
                .withLong("order_no_key", relayOrderNo)
                .withInt("order_biz_type_key", orderBizType)
                .withSerializable("arouter_name_feedetail", mFeeDetail)
                .navigation();
    }

    @Override
    public void payCashFrail(int errorCode, String errorMessage) {

    }

    @Override
    public void payOnlineSuccess(JSONObject jsonObject) {
        long orderNo = 0;
        int orderBizType = 0;
        // If a lookup throws, e.g. unboxing a missing bizType, the values read so far are kept and
        // the rest stay 0, and navigation still goes ahead.
        try {
            orderNo = jsonObject.getLong("relayOrderNo");
            orderBizType = jsonObject.getInteger("bizType");

        }catch (Exception e){
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1000);
        ARouter.getInstance().build("/business/main/evaluation")
                .withLong("order_no_key", orderNo)
                .withInt("order_biz_type_key", orderBizType)
                .withSerializable("arouter_name_feedetail", mFeeDetail)
                .navigation();
    }

    @Override
    public void payOnlineFrail(int errorCode, String errorMessage) {

    }
}
