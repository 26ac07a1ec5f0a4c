/*
 * Shows an order's time and addresses and lets the driver submit an assignment request with a
 * required reason and an optional message. onCreate reads the order and the remaining count from
 * intent extras and binds the views in initView. setValue then fills the views and attaches text
 * watchers that enable the confirm button and track the message length. The confirm click runs
 * commitAssign, which checks the message length and passes the order number and both texts to the
 * presenter. On success the presenter calls assignmentOrderSuccess, which opens the waiting screen
 * with the returned timeout and closes this one.
 */
package cn.belvivo.driver_home.module.ordertail.assignment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.AssignmentCheckBean;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.utils.ARouterUtil;
import cn.belvivo.driver_common.utils.ClickProxy;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.views.CommonAddressView;
import cn.belvivo.driver_common.views.widget.TopBar;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.text.MessageFormat;

@Route(path = "/driverhome/assignment_order")
public class AssignmentActivity extends BaseActivity implements AssignmentActivityContract.View {

    private TextView mTvTime;
    private CommonAddressView mAddressView;
    private EditText mEtAssignReason;
    private EditText mEtAssignEnjoin;
    private TextView mTvAssignEnjoinTextCount;
    private TextView mTvRemainderCount;
    private TextView mTvConfirm;

    /**
     * Read once in onCreate; setValue fills the views and attaches the watchers only when this is
     * non-null.
     */
    private Order mOrder;
    private AssignmentActivityPresenter mPresenter;
    // 剩余次数
    private int remainderCount;

    // 寄语已输入字数
    private int remainderTextCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        StatusBarUtil.translucentStatusBar(this, 0, true);
        initActionBarWithTopBar();
        mOrder = (Order) getIntent().getSerializableExtra("arouter_name_order");
        // Defaults to 0 when the extra is absent, so the remaining-count label then shows 0.
        remainderCount = getIntent().getIntExtra("arouter_name_assign_count", 0);
        mPresenter = new AssignmentActivityPresenter(this);
        // initView must run before setValue, because setValue writes into the views that initView
        // looks up.
        initView();
        setValue();
    }

    private void setValue() {
        if (mOrder != null) {
            mTvTime.setText(mOrder.getFormatDate());
            // Start and end addresses come from the order; the end is taken from the first entry
            // of getDestinationList, so that list must be non-empty here.
            mAddressView.setStartAddress(mOrder.getStartLocation());
            // 设置终点
            mAddressView.setEndAddress(mOrder.getDestinationList().get(0).getEndLocation());
            // Enables confirm only while the reason has at least one character, and clearing the
            // reason disables it again. Before any typing, the button keeps whatever state the
            // layout gives it.
            mEtAssignReason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 填写理由后才可提交
                    if (s.length() > 0) {
                        mTvConfirm.setEnabled(true);
                        return;
                    }
                    mTvConfirm.setEnabled(false);

                }
            });

            mEtAssignEnjoin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Cached so that commitAssign can check the message length without reading the
                    // field. For example, typing 4 characters sets it to 4, and the label is
                    // formatted with 4.
                    remainderTextCount = s.length();
                    mTvAssignEnjoinTextCount.setText(MessageFormat.format(getString(R.string.format_assignment_text_count), remainderTextCount));
                }
            });

            // Filled only once, because remainderCount never changes on this screen.
            mTvRemainderCount.setText(MessageFormat.format(getString(R.string.format_assignment_remainder_count), remainderCount));
        }
    }

    private void initView() {
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mAddressView = (CommonAddressView) findViewById(R.id.common_address_view);
        mEtAssignReason = (EditText) findViewById(R.id.et_assignment_reason);
        mEtAssignEnjoin = (EditText) findViewById(R.id.et_assignment_enjoin);
        mTvAssignEnjoinTextCount = (TextView) findViewById(R.id.tv_count);
        mTvRemainderCount = (TextView) findViewById(R.id.tv_remainder_assignment_count);
        mTvConfirm = (TextView) findViewById(R.id.tv_commit_assignment);
        // Clicks go through ClickProxy, which wraps a plain listener that calls commitAssign.
        mTvConfirm.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitAssign();
            }
        }));
    }

    /**
     * Rejects a message of 1 to 9 characters with a toast and sends nothing; an empty message or
     * one of 10 or more characters passes. For example, 5 characters stop here, while 0 or 12
     * reach the presenter.
     */
    private void commitAssign() {
        // 派单寄语不足 10 字时提示
        if (remainderTextCount > 0 && remainderTextCount < 10) {
            ToastUtil.showMessage(getString(R.string.toast_assignment_short));
            return;
        }
        // Both texts are sent as typed, and the message may be empty; the presenter shows request
        // failures as toasts itself.
        mPresenter.assignmentOrder(mOrder.getOrderNo(), mEtAssignReason.getText().toString(), mEtAssignEnjoin.getText().toString());

    }

    /**
     * Menu id 0 is the left back button, which just finishes the activity; any other id is
     * ignored.
     */
    protected void initActionBarWithTopBar() {
        if (mTopBar != null) {
            mTopBar.setTopBarMarginTop();
            mTopBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
                @Override
                public void onMenuClick(View view, int menuId) {
                    // 左侧返回键
                    if (menuId == 0) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the waiting screen with the order and the server-supplied timeout, then finishes so
     * that back does not return here.
     */
    @Override
    public void assignmentOrderSuccess(AssignmentCheckBean bean) {
        // 提交成功 进入等待界面
        ARouterUtil.JumpAssignWaitingActivity(this, mOrder,bean.getAssignTimeout());
        finish();
    }

    /**
     * In the shown presenter, this is reached only from timer when its countdown ends, and this
     * screen never starts a timer.
     */
    @Override
    public void assignmentOrderFailure(String msg) {
        ToastUtil.showMessage(msg);
    }

    /**
     * The cancel callbacks belong to the shared view contract; this screen never sends a cancel
     * request.
     */
    @Override
    public void assignmentCancelSuccess(AssignmentCheckBean bean) {

    }

    @Override
    public void assignmentCancelFailure(String msg) {

    }
}
