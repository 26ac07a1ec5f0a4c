/*
 * Shows the screen a driver sees after an order ends, with actions to go offline, go back online,
 * report the order, ask for help or collect passenger info. onCreate resets the cached online
 * status, sets up the top bar and views, then reads the order number, biz type, order and fee
 * detail from the launch intent. The online and offline actions post a sticky EventBusGetOnline
 * and route home. The other actions pass the fee detail's order number to EvaluationPresenter,
 * whose results come back through the EvaluationContract.View callbacks. Leaving routes close this
 * screen through mHandler one second later.
 */
package cn.belvivo.driver_business.module.evaluation;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.driver_business.R;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusGetOnline;
import cn.belvivo.driver_common.eventbusDTO.EventBusReviseEndAddress;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.utils.ARouterUtil;
import cn.belvivo.driver_common.utils.ClickProxy;
import cn.belvivo.driver_common.utils.ShowSyncUtil;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/business/main/evaluation")
public class EvaluationActivity extends BaseActivity implements View.OnClickListener, EvaluationContract.View, MoudleInterface {
    /**
     * Filled from launch extras in init; getLongExtra and getIntExtra give 0 when the key is
     * missing.
     */
    long mRelayOrderNo;
    int mBizType;

    private TextView mOffline, mOnline, mTvReport, mSos, mIvUserInfoCollect;
    EvaluationPresenter mEvaluationPresenter;
    Order mOrder;
    /**
     * Fee detail from the launch intent; it may be null, and then the report, help and collect
     * actions do nothing.
     */
    private FeeDetail mFeeDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_evaluation);
        // Writes online status 0 every time the screen is created; the same value is written again
        // after a biz type 1 order detail is opened.
        UserConfig.setOnlineStatus(0);
        StatusBarUtil.translucentStatusBar(this, 0, true);
        initActionBarWithTopBar();
        initView();
        // init must come after initView, because it attaches click listeners to the views that
        // initView looks up.
        init();
    }

    protected void initActionBarWithTopBar() {
        if (mTopBar != null) {
            mTopBar.setTopBarMarginTop();
            mTopBar.hideUnderLine(true);
            // The back icon is hidden and the back handler below is empty, so the screen is left
            // only through its own buttons.
            mTopBar.getLeftMenuIcon().setVisibility(View.GONE);
        }
    }

    private void initView() {
        mOffline = (TextView) findViewById(R.id.tv_offline);
        mOnline = (TextView) findViewById(R.id.tv_online);
        mTvReport = (TextView) findViewById(R.id.tv_report);
        mSos = (TextView) findViewById(R.id.tv_sos);
        mIvUserInfoCollect = (TextView) findViewById(R.id.tv_user_collect);
    }

    private void init() {
        mEvaluationPresenter = new EvaluationPresenter(this);
        mRelayOrderNo = getIntent().getLongExtra("order_no_key", 0);
        mBizType = getIntent().getIntExtra("order_biz_type_key", 0);
        mOrder = (Order) getIntent().getSerializableExtra("arouter_name_order");
        mFeeDetail = (FeeDetail) getIntent().getSerializableExtra("arouter_name_feedetail");
        mOffline.setOnClickListener(new ClickProxy(this));
        mOnline.setOnClickListener(new ClickProxy(this));
        mTvReport.setOnClickListener(new ClickProxy(this));
        mSos.setOnClickListener(new ClickProxy(this));
        mIvUserInfoCollect.setOnClickListener(new ClickProxy(this));

        // The help and collect buttons show only when the matching AppConfig switches are on;
        // otherwise they are GONE and take no layout space.
        mSos.setVisibility(AppConfig.getShowHelp() ? View.VISIBLE : View.GONE);
        mIvUserInfoCollect.setVisibility(AppConfig.getShowUserInfoCollect() ? View.VISIBLE : View.GONE);
    }


    /**
     * The empty body means none of the base class's back handling runs on this screen.
     */
    @Override
    public void onBackPressedSupport() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_offline) {
            // A sticky post keeps the last EventBusGetOnline in EventBus, so a subscriber that
            // registers later, such as the home route once it is up, still receives false.
            EventBus.getDefault().postSticky(new EventBusGetOnline(false));
            ARouter.getInstance().build("/plat4/home").navigation();
            // finish is posted on mHandler and runs about 1000 ms after navigation starts, on the
            // thread the handler is bound to.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else if (id == R.id.tv_online) {
            EventBus.getDefault().postSticky(new EventBusGetOnline(true));
            // Same flow as offline, except the event carries true and the home route gets home_tab
            // set to true.
            ARouter.getInstance().build("/plat4/home").withBoolean("home_tab", true).navigation();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else if (id == R.id.tv_report) {
            if (mFeeDetail != null) {
                // Order number and biz type become strings through + ""; for example order 123
                // with type 1 is sent as "123" and "1".
                mEvaluationPresenter.reportOrderCheck(mFeeDetail.getOrderNo() + "", mFeeDetail.getBizType() + "");
            }
        } else if (id == R.id.tv_sos) {
            if (mFeeDetail != null) {
                ARouterUtil.JumpCriticalHelpActivity(this, mFeeDetail.getBizType(), mFeeDetail.getOrderNo());
            }
        } else if (id == R.id.tv_user_collect) {
            if (mFeeDetail != null) {
                // The answer arrives later in queryCollectUserInfoCallBack.
                mEvaluationPresenter.queryCollectUserInfo(mFeeDetail.getOrderNo());
            }
        }
    }

    @Override
    public void getOrderEndAdSuccess(JSONObject data) {

    }


    /**
     * Called by the presenter with a fetched order. It schedules finish and drops any stored
     * EventBusReviseEndAddress sticky event, so a later subscriber does not receive an old one.
     * For biz type 1 it opens /business/main carrying the order and resets the online status to 0.
     * Every other type only closes this screen.
     */
    @Override
    public void getDriverOrderDetailSuccess(Order data) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
        EventBus.getDefault().removeStickyEvent(EventBusReviseEndAddress.class);
        switch (data.getBizType()) {
            case 1:
                if (ShowSyncUtil.showSync(data.getBizType(), data) == 0) {
                    ARouter.getInstance().build("/business/main").withSerializable("arouter_name_order", data).withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit).navigation();
                } else {
                    ARouter.getInstance().build("/business/main").withSerializable("arouter_name_order", data).withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit).navigation();
                }
                UserConfig.setOnlineStatus(0);
                break;
        }
    }

    @Override
    public void getDriverOrderDetailFail(String msg, int errorCode) {

    }

    /**
     * The field initializer runs when the activity is constructed, before onCreate, so the handler
     * exists for every click. A no-argument Handler binds to the Looper of the constructing
     * thread.
     */
    Handler mHandler = new Handler();

    /**
     * mFeeDetail is read here without a null check; this callback only follows a request that
     * onClick made after confirming mFeeDetail was non-null.
     */
    @Override
    public void queryCollectUserInfoCallBack(boolean hasCollect, String msg) {
        if(hasCollect){
            ARouterUtil.JumpUserInfoCollectActivity(this, mFeeDetail.getOrderNo());
        }else {
            ToastUtil.showMessage(msg);
        }
    }

    @Override
    public int getMoudleFlag() {
        return 4;
    }
}
