/*
 * Shows the driver's completed orders as a paged list on top of BaseOrderListFragment, which owns
 * the data list, presenter, paging fields and response object that this class reads and writes.
 * initDatas sets the page size, list type 1 and paging positions, then asks the presenter for a
 * page. initAdapter binds each OrderSimpleInfoDTO to a row and colours the status and price by the
 * status text that StatusUtils derives. onItemClick opens OrderDetailActivity for the tapped
 * order.
 */
package cn.belvivo.driver_home.module.myorder.done;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.belvivo.driver_common.DTO.OrderSimpleInfoDTO;
import cn.belvivo.driver_common.adapter.CommonAdapter;
import cn.belvivo.driver_common.adapter.MultiItemTypeAdapter;
import cn.belvivo.driver_common.adapter.holder.CustomViewHolder;
import cn.belvivo.driver_common.utils.ClickUtils;
import cn.belvivo.driver_common.views.CommonAddressView;
import cn.belvivo.driver_home.module.myorder.BaseOrderListFragment;
import cn.belvivo.driver_home.module.myorder.StatusUtils;
import cn.belvivo.driver_home.module.ordertail.OrderDetailActivity;
import cn.belvivo.home.R;

import java.util.ArrayList;

/**
 * 已完成tab对应的Fragment
 *
 */
public class DoneListFragment extends BaseOrderListFragment {

    /**
     * Builds the fragment with an empty argument bundle; unlike the unfinished-orders list, it
     * takes no order number or click flag.
     */
    public static DoneListFragment newInstance() {
        Bundle args = new Bundle();
        DoneListFragment fragment = new DoneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initDatas(boolean isLoadMore) {
        // The base call runs first, and initParam runs after it but before the request, which
        // sends the param_ filter fields.
        super.initDatas(isLoadMore);

        pageSize = 10;
        type = 1;
        initParam();
        // On load-more, the paging positions are copied from mOrderList so the next request
        // continues from them; if no data list exists yet, the last-use time is cleared instead.
        if (isLoadMore) {
            if (mDatas != null) {
                posSpecial = mOrderList.getPosDaimler();
                posHermes = mOrderList.getPosHermes();
                posAide = mOrderList.getPosAide();
                posTravel = mOrderList.getPosTravel();
            } else {
                param_lastUseTime = "";
            }

            if (mPresenter != null) {
                mPresenter.getOrderList(pageSize, type, posSpecial, param_month, param_orderStatus, param_lastUseTime);
            }
        } else {
            // A refresh restarts paging: the positions go back to 0 and the request sends an empty
            // last-use time; on the first call, the data list is created here.
            if (mDatas != null) {
                posSpecial = 0;
                posHermes = 0;
                posAide = 0;
                posTravel = 0;
            } else {
                mDatas = new ArrayList();
            }

            if (mPresenter != null) {
                mPresenter.getOrderList(pageSize, type, posSpecial, param_month, param_orderStatus,  "");
            }
        }
    }

    @Override
    public MultiItemTypeAdapter initAdapter() {
        return new CommonAdapter<OrderSimpleInfoDTO>(_mActivity, R.layout.layout_item_order_list_done, mDatas) {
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
                // The date header shows only when isShowTime is set and timeStr is non-empty;
                // otherwise it is hidden explicitly, so a recycled row does not keep an old
                // header.
                if (isShowTIme && !TextUtils.isEmpty(timeStr)) {
                    holder.setVisible(R.id.tv_orderdate, isShowTIme);
                    holder.setText(R.id.tv_orderdate, timeStr);
                } else {
                    holder.setVisible(R.id.tv_orderdate, false);
                }
                holder.setText(R.id.tv_energy_type, infoDTO.getOrderTip());
                holder.setText(R.id.tv_time, formatDate);

                CommonAddressView commonAddressView = (CommonAddressView) holder.getView(R.id.address_view);
                commonAddressView.setStartAddress(infoDTO.getStartLocation());
                commonAddressView.setEndAddress(infoDTO.getEndLocation());
                holder.setText(R.id.tv_service_name, orderStatus);
                // Colours key off the status text rather than the numeric status. Cancelled and
                // reassigned orders grey the status but keep the price white.
                if ("待支付".equals(orderStatus)) {
                    holder.setTextColor(R.id.tv_service_name, ContextCompat.getColor(_mActivity, R.color.color_CB9875));
                    holder.setTextColor(R.id.tv_price, ContextCompat.getColor(_mActivity, R.color.color_CB9875));
                } else if ("已支付".equals(orderStatus)) {
                    holder.setTextColor(R.id.tv_service_name, ContextCompat.getColor(_mActivity, R.color.white));
                    holder.setTextColor(R.id.tv_price, ContextCompat.getColor(_mActivity, R.color.white));
                } else if ("已取消".equals(orderStatus) || "已改派".equals(orderStatus)) {
                    holder.setTextColor(R.id.tv_service_name, ContextCompat.getColor(_mActivity, R.color.color_7E8288));
                    holder.setTextColor(R.id.tv_price, ContextCompat.getColor(_mActivity, R.color.white));
                }
                // For example, a totalFee of "35.00" shows as "¥ 35.00"; the fee string is
                // inserted as given, with no rounding.
                holder.setText(R.id.tv_price, String.format("¥ %s", totalFee));
            }
        };
    }

    @Override
    public String setNoDataText() {
        return "您还没有已完成订单，让我们努力接单吧";
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Taps inside the ClickUtils fast-click window are dropped; an empty list or an
        // out-of-range position then ends the handler without opening anything.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (mDatas != null && mDatas.size() == 0) {
            return;
        }
        if (position >= 0 && position < mDatas.size()) {
            OrderSimpleInfoDTO obj = (OrderSimpleInfoDTO) mDatas.get(position);
            int bizType = obj.getBizType();
            long orderNo = obj.getOrderNo();
            int status = obj.getOrderStatus();
            String orderStatus = StatusUtils.setOrderStatus(bizType, status);
            // Orders whose status text reads in service are not opened from this list. Any other
            // order opens details with 998 when type is 1 and 997 otherwise, and with false as the
            // last argument.
            if (!"服务中".equals(orderStatus)) {
                int params = type == 1 ? 998 : 997;
                OrderDetailActivity.start(_mActivity, params, orderNo, bizType, type, false);
            }
        }
    }
}
