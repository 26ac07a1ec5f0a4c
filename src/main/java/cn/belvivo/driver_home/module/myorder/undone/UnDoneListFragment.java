/*
 * Shows the driver's unfinished orders as a paged list on top of BaseOrderListFragment and lets
 * the driver start service on an order from its row. The arguments carry an order number and a
 * click flag, which are read in onCreateView and checked in onItemClick to block taps on that one
 * order. initDatas requests list type 0 pages through the presenter. It runs again on every
 * onResume and whenever an EventBusRefreshList event arrives with its refresh flag set. Starting
 * service goes through a confirmation dialog, posts an EventBusPreventRealTimeOrder event and then
 * calls startServe on the presenter, with analytics events sent at each step.
 */
package cn.belvivo.driver_home.module.myorder.undone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvivo.driver_common.DTO.LocationInfo;
import cn.belvivo.driver_common.DTO.OrderSimpleInfoDTO;
import cn.belvivo.driver_common.adapter.CommonAdapter;
import cn.belvivo.driver_common.adapter.MultiItemTypeAdapter;
import cn.belvivo.driver_common.adapter.holder.CustomViewHolder;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusPreventRealTimeOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusRefreshList;
import cn.belvivo.driver_common.utils.ClickUtils;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.views.CommonAddressView;
import cn.belvivo.driver_home.module.myorder.BaseOrderListFragment;
import cn.belvivo.driver_home.module.myorder.BaseOrderPresenter;
import cn.belvivo.driver_home.module.myorder.StatusUtils;
import cn.belvivo.driver_home.module.ordertail.OrderDetailActivity;
import cn.belvivo.embedment.core.SendDataUtil;
import cn.belvivo.home.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未完成tab对应的Fragment
 *
 */

public class UnDoneListFragment extends BaseOrderListFragment {

    /**
     * Order number whose row cannot be opened while mCanClick is false; read from the orderNo
     * argument, and -1 when it is absent.
     */
    private long mOrderNo;
    /**
     * Read from the canClick argument, and true when it is absent; false turns taps on the
     * mOrderNo row into no-ops.
     */
    private boolean mCanClick;

    public static UnDoneListFragment newInstance(long mOrderNo, boolean canClick) {
        Bundle args = new Bundle();
        args.putLong("orderNo", mOrderNo);
        args.putBoolean("canClick", canClick);
        UnDoneListFragment fragment = new UnDoneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and again in onCreateView when a view is rebuilt, and
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments bundle is used without a null check, so the fragment has to be built
        // through newInstance.
        Bundle mBundle = getArguments();
        mOrderNo = mBundle.getLong("orderNo", -1);
        mCanClick = mBundle.getBoolean("canClick", true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public MultiItemTypeAdapter initAdapter() {
        return new CommonAdapter<OrderSimpleInfoDTO>(_mActivity, R.layout.layout_item_order_list_undone, mDatas) {
            @Override
            protected void convert(CustomViewHolder holder, OrderSimpleInfoDTO infoDTO, int position) {
                boolean isShowTIme = infoDTO.isShowTime();
                String timeStr = infoDTO.getTimeStr();
                int bizType = infoDTO.getBizType();
                int orderType = infoDTO.getOrderType();
                int status = infoDTO.getOrderStatus();
                String formatDate = infoDTO.getFormatDate();
                String totalFee = infoDTO.getTotalFee();

                String orderStatus = StatusUtils.setOrderStatus(bizType, status);

                holder.setVisible(R.id.tv_assign, infoDTO.getIsChangeOrder());
                if (isShowTIme && !TextUtils.isEmpty(timeStr)) {
                    holder.setVisible(R.id.tv_orderdate, isShowTIme);
                    holder.setText(R.id.tv_orderdate, timeStr);
                } else {
                    holder.setVisible(R.id.tv_orderdate, false);
                }
                holder.setText(R.id.tv_energy_type, infoDTO.getOrderTip());
                holder.setText(R.id.tv_service_name, orderStatus);
                // An order already in service gets the accent colour and no start-service button,
                // while any other status gets white text and the button. Each branch sets both the
                // colour and the visibility, so recycled rows are fully reset.
                if ("服务中".equals(orderStatus)) {
                    holder.setTextColor(R.id.tv_service_name, ContextCompat.getColor(_mActivity, R.color.color_CB9875));
                    holder.setVisible(R.id.tv_start_service, false);
                } else {
                    holder.setTextColor(R.id.tv_service_name, ContextCompat.getColor(_mActivity, R.color.white));
                    holder.setVisible(R.id.tv_start_service, true);
                }
                holder.setText(R.id.tv_start_time, formatDate);

                CommonAddressView commonAddressView = (CommonAddressView) holder.getView(R.id.address_view);
                commonAddressView.setStartAddress(infoDTO.getStartLocation());
                commonAddressView.setEndAddress(infoDTO.getEndLocation());

                // The button's enabled state comes from the shared atService field and is the same
                // for every row, whatever that row's own status is.
                holder.getView(R.id.tv_start_service).setEnabled(atService);
                holder.setOnClickListener(R.id.tv_start_service, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // One map holding the order's bizType as service_type is shared by the
                        // button-click, dialog-shown, confirm and cancel analytics events.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("service_type", "" + bizType);
                        SendDataUtil.click("D171475", null, map);

                        DialogUtil.show(_mActivity, getString(R.string.text_dialog_is_start_order), new DialogUtil.ClickListener() {
                            @Override
                            public void onRightClicked() {
                                SendDataUtil.click("D171477", null, map);

                                // On confirm, EventBusPreventRealTimeOrder(true) is posted before
                                // startServe is called with the driver uid, the order and the
                                // current longitude and latitude from AppConfig.
                                LocationInfo location = AppConfig.getLocationInfo();
                                EventBus.getDefault().post(new EventBusPreventRealTimeOrder(true));
                                ((BaseOrderPresenter) mPresenter).startServe(uid, infoDTO.getOrderNo(), infoDTO.getBizType(), location.getLng(), location.getLat());
                            }

                            @Override
                            public void onLeftClicked() {
                                super.onLeftClicked();
                                SendDataUtil.click("D171478", null, map);
                            }
                        });
                        // The dialog-shown event is sent once DialogUtil.show returns, not from
                        // inside the dialog callbacks.
                        SendDataUtil.show("D171476", null, map);
                    }
                });
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page and resets the paging positions, so the list is
        // rebuilt each time the fragment comes back to the foreground.
        initDatas(false);
    }

    @Override
    public void initDatas(boolean isLoadMore) {
        super.initDatas(isLoadMore);

        initParam();
        // uid is refreshed from the current driver before each request; the start-service button
        // passes it to startServe.
        uid = UserConfig.getDriver().getDriverNo();

        pageSize = 10;
        type = 0;

        // Load-more reuses the positions from mOrderList; without a data list, the last-use time
        // is blanked instead.
        if (isLoadMore) {
            if (mDatas != null) {
                posSpecial = mOrderList.getPosDaimler();
                posHermes = mOrderList.getPosHermes();
                posAide = mOrderList.getPosAide();
                posTravel = mOrderList.getPosTravel();
            } else {
                param_lastUseTime = "";
            }

            // The next page goes out after the last order loaded so far.
            if (mPresenter != null) {
                mPresenter.getOrderList(pageSize, type, posSpecial, param_month, param_orderStatus, param_lastUseTime);
            }
        } else {
            // A refresh starts over from position 0 with an empty last-use time; on the first
            // call, the data list is created here.
            if (mDatas != null) {
                posSpecial = 0;
                posHermes = 0;
                posAide = 0;
                posTravel = 0;
            } else {
                mDatas = new ArrayList();
            }

            if (mPresenter != null) {
                mPresenter.getOrderList(pageSize, type, posSpecial, param_month, param_orderStatus, "");
            }
        }
    }

    @Override
    public String setNoDataText() {
        return "您接的订单都完成啦，请继续加油";
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // After the fast-click guard, only a position inside the current data list is handled.
        if (position >= 0 && position < mDatas.size()) {
            OrderSimpleInfoDTO obj = (OrderSimpleInfoDTO) mDatas.get(position);
            int bizType = obj.getBizType();
            long orderNo = obj.getOrderNo();
            int orderType = obj.getOrderType();
            int orderButton = obj.getRelayOrderButton();
            int status = obj.getOrderStatus();
            String orderStatus = StatusUtils.setOrderStatus(bizType, status);
            // The row for mOrderNo is ignored when mCanClick is false. Any other tap chooses its
            // route from relayOrderButton first and from the status text second.
            if (orderNo == mOrderNo && !mCanClick) {

            } else {
                // A button value of 2, or an in-service order whose button value is neither 1 nor
                // 2, fetches the driver's order detail through the presenter instead of opening
                // OrderDetailActivity directly.
                if (orderButton == 2) {
                    mPresenter.getDriverOrderDetail(String.valueOf(orderNo), String.valueOf(bizType));
                } else if (orderButton == 1) {
                    // The mode number is 997 for orderType 1 and 996 for other order types while
                    // type is 0, and 998 for any other type. For example, orderType 2 in this
                    // list, where initDatas sets type to 0, gives 996.
                    int params;
                    if (type == 0) {
                        if (orderType == 1) {
                            params = 997;
                        } else {
                            params = 996;
                        }
                    } else {
                        params = 998;
                    }
                    OrderDetailActivity.start(_mActivity, params, orderNo, bizType, type, true);
                } else if ("服务中".equals(orderStatus)) {
                    mPresenter.getDriverOrderDetail(String.valueOf(orderNo), String.valueOf(bizType));
                } else {
                    int params;
                    if (type == 0) {
                        if (orderType == 1) {
                            params = 997;
                        } else {
                            params = 996;
                        }
                    } else {
                        params = 998;
                    }
                    OrderDetailActivity.start(_mActivity, params, orderNo, bizType, type, true);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reassignSuccess(EventBusRefreshList eventRefresh) {
        // Runs on the main thread. An event whose refresh flag is false is ignored, and a true one
        // reloads the list from the first page.
        if (eventRefresh.isRefresh()) {
            initDatas(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
