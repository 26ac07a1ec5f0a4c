/*
 * Shows a driver's orders as a paged, pull-to-refresh list grouped by day, and sends a tap on an
 * order to its service or bill screen. The item adapter from initAdapter is wrapped by an
 * EmptyWrapper and then a LoadmoreWrapper. The outer wrapper is the one the RecyclerView shows and
 * the one that gets notified. BaseOrderPresenterImpl runs the requests and calls back into
 * addList, addDataNull, showErrorView, setEmptyView and setRefreshFinish. The isLoadMore flag set
 * by initDatas tells addList whether to replace the rows or append to them, and addList also
 * records param_lastUseTime, the use time of the last order received.
 */
package cn.belvivo.driver_home.module.myorder;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.OrderList;
import cn.belvivo.driver_common.DTO.OrderListDailyDTO;
import cn.belvivo.driver_common.DTO.OrderSimpleInfoDTO;
import cn.belvivo.driver_common.adapter.FixLinearLayoutManager;
import cn.belvivo.driver_common.adapter.MultiItemTypeAdapter;
import cn.belvivo.driver_common.adapter.wapper.EmptyWrapper;
import cn.belvivo.driver_common.adapter.wapper.LoadmoreWrapper;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.utils.ShowSyncUtil;
import cn.belvivo.embedment.core.SendDataUtil;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

/**
 * Subclasses supply the item adapter, and the fragment handles its own load-more, item-click and
 * refresh events.
 */
public abstract class BaseOrderListFragment extends BaseFragment<BaseOrderPresenter> implements LoadmoreWrapper.OnLoadMoreListener, MultiItemTypeAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The inner adapter from initAdapter; it is never set on the RecyclerView directly, only
     * through the two wrappers.
     */
    protected MultiItemTypeAdapter mAdapter;
    protected EmptyWrapper mEmptyWrapper;
    protected LoadmoreWrapper mLoadMoreWrapper;
    RecyclerView mRecycleView;
    SwipeRefreshLayout swipeRefresh;
    protected int type;
    protected int param_orderStatus;
    protected int param_bizType;
    protected long uid;
    protected boolean atService;
    protected int posHermes;
    protected int posTravel;
    protected int posSpecial;
    protected int posAide;

    protected String param_month;
    protected long pageSize;
    /**
     * Rows of OrderSimpleInfoDTO that addList clears and appends to in place before notifying
     * mLoadMoreWrapper, so it must be non-null once a response with orders arrives.
     */
    protected List mDatas;
    /**
     * The most recent response; its hasNext flag gates onLoadMoreRequested.
     */
    protected OrderList mOrderList;
    private int mType;
    /**
     * Use time of the last order of the last day in the newest response; it stays null until a
     * response containing orders arrives.
     */
    protected String param_lastUseTime;
    View mViewFailed;
    View mreQuestView;
    protected View mNoDataView;
    protected View mLoading;
    protected View mLoadEnd;
    protected View mLoadView;

    /**
     * True while the current request appends a page, false for a first load or refresh.
     */
    protected boolean isLoadMore;

    /**
     * Makes setEmptyView one-shot, so the empty view is installed on the first successful response
     * and not before any data has loaded.
     */
    private boolean hasSetEmptyView;

    @Override
    protected BaseOrderPresenter initPresenter() {
        return new BaseOrderPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter dismisses this dialog on both success and failure of the list request.
        showLoadingDialog(getString(R.string.dialog_loading), true);

        // In this class initDatas only records the flag, so calling it before the views are
        // inflated touches nothing here.
        initDatas(false);
        View view = inflater.inflate(R.layout.home_frg_order_list, container, false);
        mRecycleView = view.findViewById(R.id.recycleview_undone);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        mViewFailed = view.findViewById(R.id.view_date_error);
        mreQuestView = view.findViewById(R.id.tv_common_no_data);
        swipeRefresh.setOnRefreshListener(this);
        // Tapping the no-data text reloads from the first page.
        mreQuestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas(false);
                SendDataUtil.click("D171210", null);
            }
        });

        // The order matters: initAdapter must run before initEmptyView, which wraps mAdapter, and
        // initEmptyView must run before initLoadMoreView, which wraps mEmptyWrapper.
        initRecycleView();
        mAdapter = initAdapter();
        initEmptyView();
        initLoadMoreView();
        mAdapter.setOnItemClickListener(this);
        mRecycleView.addItemDecoration(new RecyclerItemDecoration(14));
        // The outermost wrapper becomes the adapter, so every notify call in this class goes
        // through mLoadMoreWrapper.
        mRecycleView.setAdapter(mLoadMoreWrapper);
        return view;
    }

    private void initRecycleView() {
        //recycleView
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        // Returning true while a refresh runs consumes the touch, so the list cannot be scrolled
        // or tapped until setRefreshFinish stops the spinner.
        mRecycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipeRefresh != null && swipeRefresh.isRefreshing();
            }
        });
    }

    /**
     * Must return the item adapter, which onCreateView wraps right away and registers this
     * fragment on for clicks.
     */
    abstract public MultiItemTypeAdapter initAdapter();


    private void initEmptyView() {
        mEmptyWrapper = new EmptyWrapper(mAdapter);
        // The empty view is inflated here but is handed to the wrapper only by setEmptyView.
        mNoDataView = LayoutInflater.from(_mActivity).inflate(R.layout.home_item_emptyview, mRecycleView, false);
        TextView noDataText = mNoDataView.findViewById(R.id.tv_nodata_text);
        noDataText.setText(setNoDataText());
    }

    public void setEmptyView() {
        if (!hasSetEmptyView) {
            hasSetEmptyView = true;
            mEmptyWrapper.setEmptyView(mNoDataView);
        }
    }


    /**
     * Overriding changes the empty-list message; it is read once, when initEmptyView inflates the
     * view.
     */
    public String setNoDataText() {
        return "暂无订单记录";
    }

    private void initLoadMoreView() {
        mLoadMoreWrapper = new LoadmoreWrapper(mEmptyWrapper);
        mLoadView = LayoutInflater.from(_mActivity).inflate(R.layout.home_item_loading, mRecycleView, false);
        mLoading = mLoadView.findViewById(R.id.ll_loading);
        mLoadEnd = mLoadView.findViewById(R.id.tv_load_end);
        // The footer holds both a spinner and an end-of-list label, and addList chooses which one
        // is visible.
        mLoadMoreWrapper.setLoadMoreView(mLoadView);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
    }


    @Override
    public void onLoadMoreRequested() {
        // Does nothing until the first response arrives, and again once the last response reports
        // no next page.
        if (mOrderList != null) {
            if (mOrderList.isHasNext()) {
                initDatas(true);
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void finish() {
        _mActivity.finish();
    }

    public MultiItemTypeAdapter getAdapter() {
        return mAdapter;
    }

    public void initParam() {
        param_month = "0";
        param_orderStatus = 0;
        param_bizType = 1;//1专车 2企业  5 帮忙


    }

    /**
     * Here this only stores the flag; addList and addDataFailed read it to decide between
     * replacing and appending.
     */
    public void initDatas(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * Merges one page of day groups into mDatas: a first load or refresh replaces the rows, and a
     * load-more appends them; value must be an OrderList.
     */
    public void addList(Object value, int type) {
        mLoadMoreWrapper.shouldLoadMore(true);

        OrderList orderList = (OrderList) value;
        atService = orderList.isAtService();
        mOrderList = orderList;
        mType = type;

        // lastDto ends up as the last row already shown, or a newly built DTO when there are no
        // rows; its time string decides whether the new page repeats a day header.
        OrderSimpleInfoDTO lastDto = new OrderSimpleInfoDTO();
        if (mDatas != null && !isLoadMore) {
            mDatas.clear();
        }
        List<OrderListDailyDTO> data = orderList.getData();

        if (mDatas != null && mDatas.size() > 0) {
            lastDto = (OrderSimpleInfoDTO) mDatas.get(mDatas.size() - 1);
        }

//        拿到最后一天的最后一个单子的useTime
        if (data != null && data.size() > 0) {
            OrderListDailyDTO lastDaily = data.get(data.size() - 1);
            List<OrderSimpleInfoDTO> lastDailyOrders = lastDaily.getOrderList();
            if (lastDailyOrders != null && lastDailyOrders.size() > 0) {
                OrderSimpleInfoDTO orderSimpleInfoDTO = lastDailyOrders.get(lastDailyOrders.size() - 1);
                param_lastUseTime = orderSimpleInfoDTO.getUseTime();
            }
        }

        if (data != null) {
            for (OrderListDailyDTO daily : data) {

                String dateStr = daily.getDesc();
                List<OrderSimpleInfoDTO> simpleInfoDTO = daily.getOrderList();

                if (simpleInfoDTO != null && simpleInfoDTO.size() > 0) {
                    OrderSimpleInfoDTO dto = simpleInfoDTO.get(0);
                    dto.setTimeStr(dateStr);
                    // The last order of each day is labelled too, because it becomes lastDto when
                    // the next page is appended.
                    OrderSimpleInfoDTO infoLaset = simpleInfoDTO.get(simpleInfoDTO.size() - 1);
                    infoLaset.setTimeStr(dateStr);

                    // Example: page one ends with a "Today" order and page two starts with a
                    // "Today" day, so page two's first order gets showTime false and the header is
                    // not repeated. lastDto is not updated inside this loop, so every day in a
                    // single response is compared with the previous page's last row.
                    if (dto.getTimeStr().equals(lastDto.getTimeStr())) {
                        dto.setShowTime(false);
                    } else {
                        dto.setShowTime(true);
                    }
                }

                // A day with a null order list adds nothing.
                if (simpleInfoDTO != null) {
                    mDatas.addAll(simpleInfoDTO);
                }
            }
        }


        // One full notify after all days are merged, instead of an update per item.
        mLoadMoreWrapper.notifyDataSetChanged();

        // No further pages: with no rows the footer is turned off and removed. With rows, the
        // spinner is hidden and the end label shows only for 4 or more rows, so 3 orders show no
        // label.
        if (!orderList.isHasNext()) {
            if (mDatas == null || mDatas.size() == 0) {
                mLoadMoreWrapper.shouldLoadMore(false);
                mLoadMoreWrapper.notifyItemRangeRemoved(mDatas.size(), mDatas.size() + 1);
            } else {
                mLoadMoreWrapper.shouldLoadMore(true);
                mLoading.setVisibility(View.GONE);
                mLoadEnd.setVisibility(mDatas.size() >= 4 ? View.VISIBLE : View.GONE);
            }
        } else {
            // More pages remain, so both footer parts stay hidden until the next load-more.
            mLoading.setVisibility(View.GONE);
            mLoadEnd.setVisibility(View.GONE);
        }
    }

    /**
     * Used when a successful response has no body; mDatas is left as it was and only the display
     * is refreshed.
     */
    public void addDataNull() {
        mLoadMoreWrapper.notifyDataSetChanged();
    }


    /**
     * Only a failed first load or refresh changes anything; a failed load-more does nothing. The
     * rows are cleared, the retry listener is attached again and the failed view is shown, and the
     * footer is dropped only if the no-data view is on screen.
     */
    public void addDataFailed() {
        if (mNoDataView != null) {
            if (!isLoadMore) {
                mNoDataView.setVisibility(View.VISIBLE);

                if (mDatas != null) {
                    mDatas.clear();
                    mLoadMoreWrapper.notifyDataSetChanged();
                }

                mreQuestView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initDatas(false);
                        SendDataUtil.click("D171210", null);
                    }
                });
                mViewFailed.setVisibility(View.VISIBLE);
                if (mNoDataView != null && mNoDataView.isShown()) {
                    mLoadMoreWrapper.shouldLoadMore(false);
                    mLoadMoreWrapper.notifyItemRangeRemoved(mDatas.size(), mDatas.size() + 1);
                }
            }
        }


    }

    /**
     * The presenter passes false on success and true on failure.
     */
    public void showErrorView(boolean isError) {
        if (mViewFailed != null) {
            mViewFailed.setVisibility(isError ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onRefresh() {
        // Keeps the spinner on until the presenter calls setRefreshFinish, and while it is on the
        // touch listener blocks the list.
        swipeRefresh.setRefreshing(true);
        initDatas(false);
    }

    /**
     * The null and isRefreshing checks let the presenter call this after any response, even when
     * no refresh is running.
     */
    public void setRefreshFinish() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }


    /**
     * Only business type 1 is handled, and any other type does nothing. For type 1, order status 8
     * requests the bill, and any other status opens the service screen with the order and sets the
     * online status to 0. Either result of ShowSyncUtil.showSync leads to the same steps.
     */
    public void getDriverOrderDetailSuccess(Order order) {

        switch (order.getBizType()) {

            case 1:
                if (ShowSyncUtil.showSync(order.getBizType(), order) == 0) {
                    if (order.getOrderStatus() == 8) {
                        mPresenter.getDriverOrderBill(order.getOrderNo() + "", order.getBizType());
                    } else {
                        ARouter.getInstance().build("/business/main")
                                .withSerializable("arouter_name_order", order)
                                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                                .navigation(getActivity());

                        UserConfig.setOnlineStatus(0);
                    }

                } else {
                    if (order.getOrderStatus() == 8) {
                        mPresenter.getDriverOrderBill(order.getOrderNo() + "", order.getBizType());
                    } else {
                        ARouter.getInstance().build("/business/main")
                                .withSerializable("arouter_name_order", order)
                                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                                .navigation(getActivity());

                        UserConfig.setOnlineStatus(0);
                    }
                }
                break;
        }


    }

    /**
     * Opens the balance screen with the fee detail for business type 1 and ignores other types;
     * both showSync results navigate the same way.
     */
    public void getDriverOrderBillSuccess(FeeDetail feeDetail, int biz) {

        switch (biz) {

            case 1:
                if (ShowSyncUtil.showSync(biz, null) == 0) {
                    ARouter.getInstance().build("/business/main/balance")
                            .withSerializable("arouter_name_feedetail", feeDetail)
                            .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                            .navigation(getActivity());
                } else {
                    ARouter.getInstance().build("/business/main/balance")
                            .withSerializable("arouter_name_feedetail", feeDetail)
                            .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                            .navigation(getActivity());
                }
                break;

        }

    }

    /**
     * Reloads from the first page each time the fragment becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initDatas(false);
        }
    }


    /**
     * 订单列表item的分割线
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Top gap in pixels, converted from dp once in the constructor.
         */
        int mSpace;

        /**
         * space is given in dp, and onCreateView passes 14.
         */
        public RecyclerItemDecoration(int space) {
            mSpace = SizeUtil.dpToPx(space, _mActivity);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Only adapter position 0 gets the top gap, and no row gets one while the no-data view
            // is shown.
            int pos = parent.getChildAdapterPosition(view);

            int childCount = parent.getChildCount();

            if (childCount > 0) {
                if (mNoDataView != null && mNoDataView.isShown()) {
                    outRect.top = 0;
                } else {
                    if (pos == 0) {
                        outRect.top = mSpace;
                    } else {
                        outRect.top = 0;
                    }
                }
            }

        }
    }


}
