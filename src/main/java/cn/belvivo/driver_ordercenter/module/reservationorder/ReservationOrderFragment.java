/*
 * Shows the reservation orders offered to the driver, lets the driver grab them, and follows each
 * grab through to its final result. All state lives in the shared list ConstsValue.mOrders, which
 * the adapter renders directly, so every change edits that list and then notifies the adapter; the
 * activity finishes once the list is empty. A grab goes from onRob to the presenter, comes back
 * through the robOrder or robNannyOrder callbacks, and on success writeRobResult moves the order
 * to the top and schedules a delayed status poll. EventBus pushes add, update or remove orders at
 * any time while the fragment is registered.
 */
package cn.belvivo.driver_ordercenter.module.reservationorder;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.eventbusDTO.EventBusFinishOrderCenter;
import cn.belvivo.driver_common.eventbusDTO.EventBusOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusOrdersChange;
import cn.belvivo.driver_common.eventbusDTO.EventBusReservationOrderStatus;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.SocketManager;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.views.SpacesItemDecoration;
import cn.belvivo.driver_common.views.WrapContentLinearLayoutManager;
import cn.belvivo.driver_ordercenter.R;

import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReservationOrderFragment extends BaseFragment<ReservationOrderContract.Presenter> implements View.OnClickListener, ReservationOrderContract.View, ReservationOrderListAdapter.onOrderClickListener {
    /**
     * Close button and voice toggle, both wired to this fragment's onClick.
     */
    private ImageView mCloseIv, mSoundTrunIv;
    ReservationOrderListAdapter mReservationOrderAdapter;
    /**
     * Runs the short UI delays (100 to 500 ms) for removals and reordering; onDestroy clears its
     * pending callbacks.
     */
    Handler mHandler = new Handler();
    /**
     * Separate handler used only by doubleCheckOrderStatus for the delayed status polls, so those
     * runnables are kept apart from the UI ones on mHandler.
     */
    Handler mdoubleCheckOrderStatusHandler = new Handler();
    private RecyclerView mOrderRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so the @Subscribe handlers
        // below only run between these two callbacks.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ordercenter_fragment_reservationorder, null);
        mOrderRecyclerView = (RecyclerView) rootView.findViewById(R.id.ordercenter_rv_orderlist);
        mCloseIv = (ImageView) rootView.findViewById(R.id.iv_close);
        mSoundTrunIv = (ImageView) rootView.findViewById(R.id.iv_sound);
        // init needs the three views above, so it runs only after they are found.
        init();
        return rootView;
    }

    private void init() {
        //添加订单
        Order order = (Order) getArguments().getSerializable("name_order");
        if (order != null) {
            addOrder(order,false);
            speakOrder(order);
        }

        mSoundTrunIv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);

        // The adapter is handed the shared list itself, not a copy of it, so every add or remove
        // elsewhere must be followed by a notify call to keep rows and data in step.
        mReservationOrderAdapter = new ReservationOrderListAdapter(getActivity(), ConstsValue.mOrders);
        mOrderRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        mOrderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Item spacing is 10 dp turned into pixels, for example 30 px on a screen with density
        // 3.0.
        mOrderRecyclerView.addItemDecoration(new SpacesItemDecoration((int) (10 * getResources().getDisplayMetrics().density)));
        mOrderRecyclerView.setAdapter(mReservationOrderAdapter);
        mReservationOrderAdapter.setOnRobListener(this);

        // The icon shows the stored voice setting, so it stays correct across fragment recreation.
        if (!UserConfig.isBookOrderVoice()) {
            mSoundTrunIv.setImageResource(R.drawable.voice_icon_off);
        } else {
            mSoundTrunIv.setImageResource(R.drawable.voice_icon);
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            getActivity().finish();
        } else if (v.getId() == R.id.iv_sound) {
            // The icon is set for the state being switched to before the stored flag is flipped:
            // if voice is on now, the off icon is shown and the flag then becomes false.
            if (UserConfig.isBookOrderVoice()) {
                mSoundTrunIv.setImageResource(R.drawable.voice_icon_off);
            } else {
                mSoundTrunIv.setImageResource(R.drawable.voice_icon);
            }
            UserConfig.setBookOrderVoice(!UserConfig.isBookOrderVoice());
        }
    }

    @Override
    protected ReservationOrderContract.Presenter initPresenter() {
        return new ReservationOrderPresenter(this);
    }


    @Override
    public void robOrderFail(int code, String msg, final long orderNo) {
        if (getActivity() != null) {
            int position = ConstsValue.indexOf(new Order(orderNo));
            if (position != -1) {
                if (code == 121011) {
                    ConstsValue.mOrders.get(position).setRobStatus(4);
                } else {
                    ConstsValue.mOrders.get(position).setRobStatus(5);
                }
                mReservationOrderAdapter.notifyDataSetChanged();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderRobed(new Order(orderNo));
                    }
                }, 500);
            }
        }
    }

    @Override
    public void robOrderSuccess(final long orderNo) {
        if (getActivity() != null) {
            int position = ConstsValue.indexOf(new Order(orderNo));
            if (position != -1) {
                writeRobResult(position);
            }
        }
    }

    /**
     * Marks the order grabbed with status 2, removes it, then after 400 ms puts it back at index
     * 0. If the list is scrolled fully to the top (first item completely visible, top edge at 0),
     * it scrolls to 0 and animates the insert; otherwise it does a full refresh. The recheck delay
     * is getWaitTime() seconds in milliseconds, and doubleCheckOrderStatus adds 3000, so a wait
     * time of 5 polls after 8000 ms.
     */
    private void writeRobResult(int position) {
        final Order order = ConstsValue.mOrders.get(position);
        order.setRobbed(true);
        order.setRobStatus(2);

        ConstsValue.mOrders.remove(position);
        mReservationOrderAdapter.notifyItemRemoved(position);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (((LinearLayoutManager) mOrderRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                        && mOrderRecyclerView.getChildAt(0).getTop() == 0) {
                    mOrderRecyclerView.scrollToPosition(0);
                    ConstsValue.mOrders.add(0, order);
                    mReservationOrderAdapter.notifyItemInserted(0);
                } else {
                    ConstsValue.mOrders.add(0, order);
                    mReservationOrderAdapter.notifyDataSetChanged();
                }
            }
        }, 400);

        //延迟复查抢单结果
        doubleCheckOrderStatus(order.getOrderNo(), order.getBizType() + "", order.getGroupNo(), order.getWaitTime() * 1000);
    }


    @Override
    public void isRobBookOrderSuccess(long orderNo, String bizCode, long groupNo, JSONObject data) {
        try {
            int status = data.getInteger("status");
            Order order = new Order(orderNo);
            order.setGroupNo(groupNo);
            int position = ConstsValue.indexOf(order);
            if (status == 2) {
                if (position != -1) {
                    notif2Server(position);
                    orderRobed(order);
                }
            } else if (status == 1) {
                doubleCheckOrderStatus(orderNo, bizCode, groupNo, 5000);
            } else {
                orderRobed(order);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void isRobBookOrderSuccessFail(int code, String msg, final long orderNo, final String bizCode, final long groupNo) {
        doubleCheckOrderStatus(orderNo, bizCode, groupNo, 5000);
    }

    @Override
    public void isRobNannyOrderSuccess(long orderNo, String bizCode, long groupNo, JSONObject data) {
        try {
            int status = data.getInteger("status");
            Order order = new Order(orderNo);
            order.setGroupNo(groupNo);
            int position = ConstsValue.indexOf(order);
            if (status == 2) {
                if (position != -1) {
                    // notif2Server reads the order by position, so it runs before orderRobed
                    // removes it, as on the booking-order path above.
                    notif2Server(position);
                    orderRobed(order);
                }
            } else if (status == 1) {
                doubleCheckOrderStatus(orderNo, bizCode, groupNo, 5000);
            } else {
                orderRobed(order);
            }
        } catch (Exception e) {
            e.printStackTrace();
            doubleCheckOrderStatus(orderNo, bizCode, groupNo, 5000);
        }
    }

    @Override
    public void isRobNannyOrderSuccessFail(int code, String msg, final long orderNo, final String bizCode, final long groupNo) {
        doubleCheckOrderStatus(orderNo, bizCode, groupNo, 5000);
    }

    @Override
    public void robNannyOrderSuccess(long groupNo) {
        if (getActivity() != null) {
            Order order = new Order(0);
            order.setGroupNo(groupNo);
            int position = ConstsValue.indexOf(order);
            if (position != -1) {
                writeRobResult(position);
            }
        }
    }

    @Override
    public void robNannyOrderFail(int code, String msg, final long groupNo) {
        if (getActivity() != null) {
            final Order order = new Order(0);
            order.setGroupNo(groupNo);
            int position = ConstsValue.indexOf(order);
            if (position != -1) {
                if (code == 121011) {
                    ConstsValue.mOrders.get(position).setRobStatus(4);
                } else {
                    ConstsValue.mOrders.get(position).setRobStatus(5);
                }
                mReservationOrderAdapter.notifyDataSetChanged();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderRobed(order);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onRob(final long orderNo, final long groupNo) {
        Order order = new Order(orderNo);
        order.setGroupNo(groupNo);
        final int position = ConstsValue.indexOf(order);
        if (position != -1) {
            if (ConstsValue.mOrders.get(position).getGroupNo() == 0) {
                ConstsValue.mOrders.get(position).setRobStatus(1);
                mReservationOrderAdapter.notifyDataSetChanged();
                mPresenter.robOrder(ConstsValue.mOrders.get(position).getOrderNo(), "" + ConstsValue.mOrders.get(position).getBizType());
            } else {
                DialogUtil.show(getActivity(), "该保姆单（共" + ConstsValue.mOrders.get(position).getUseDateList().size() + "天）" +
                                "抢单成功后不能随意改派，确定要继续抢单？", null, "取消抢单",
                        "确定抢单", true, true, new DialogUtil.ClickListener() {
                            @Override
                            public void onRightClicked() {
                                // The order is looked up again by group number inside the click
                                // handler, because pushes may move or remove it while the dialog
                                // is open and the earlier position could then be stale.
                                Order order = new Order(0);
                                order.setGroupNo(groupNo);
                                int position = ConstsValue.indexOf(order);
                                if (position != -1) {
                                    ConstsValue.mOrders.get(position).setRobStatus(1);
                                    mReservationOrderAdapter.notifyDataSetChanged();
                                    mPresenter.robNannyOrder(ConstsValue.mOrders.get(position).getGroupNo(), "" + ConstsValue.mOrders.get(position).getBizType());
                                }

                            }

                            public void onLeftClicked() {
                                super.onLeftClicked();
                            }
                        }, true);

            }
        }
    }

    @Override
    public void onOrderDetailClick(long orderNo, long groupNo) {
        Order mOrder = new Order(orderNo);
        mOrder.setGroupNo(groupNo);
        final int position = ConstsValue.indexOf(mOrder);
        Order order;
        if (position != -1) {
            order = ConstsValue.mOrders.get(position);
        } else {
            return;
        }
    }

    @Override
    public void onOrderDelete(long orderNo, long groupNo) {
        Order order = new Order(orderNo);
        order.setGroupNo(groupNo);
        final int position = ConstsValue.indexOf(order);
        if (position != -1) {
            ConstsValue.mOrders.remove(position);
            if(ConstsValue.mOrders.size()==0){
                getActivity().finish();
            }else {
                mReservationOrderAdapter.notifyItemRemoved(position);
            }
        }
    }

    /**
     * Schedules a single status poll after waitTime + 3000 ms. The poll is sent only if the order
     * is still in the list when the delay ends, and groupNo decides between the booking-order
     * check (0) and the nanny-order check (non-zero).
     */
    private void doubleCheckOrderStatus(final long orderNo, final String bizCode, final long groupNo, int waitTime) {
        mdoubleCheckOrderStatusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Order order = new Order(orderNo);
                order.setGroupNo(groupNo);
                int position = ConstsValue.indexOf(order);
                if (position != -1) {
                    if (groupNo == 0) {
                        mPresenter.isRobBookOrderSuccess(orderNo, bizCode, groupNo);
                    } else {
                        mPresenter.isRobNannyOrderSuccess(orderNo, bizCode, groupNo);
                    }
                }
            }
        }, waitTime + 3000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing with null drops every pending runnable and message on mHandler, so delayed
        // removals cannot touch the views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // Stops any order broadcast that is still being spoken.
        SpeakStrategyManager.getInstance().stop();
        mReservationOrderAdapter.onDestroy();
    }

    @Subscribe
    public void reservationOrderStatus(final EventBusReservationOrderStatus eventBusReservationOrderStatus) {
        if (eventBusReservationOrderStatus.getIsAddOrDelete() == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Order order = new Order(eventBusReservationOrderStatus.getOrderNo());
                    order.setGroupNo(eventBusReservationOrderStatus.getGroupNo());
                    int position = ConstsValue.indexOf(order);
                    if (position != -1) {
                        writeRobResult(position);
                    }
                }
            }, 100);
        } else if (eventBusReservationOrderStatus.getIsAddOrDelete() == 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Order order = new Order(eventBusReservationOrderStatus.getOrderNo());
                    order.setGroupNo(eventBusReservationOrderStatus.getGroupNo());
                    int position = ConstsValue.indexOf(order);
                    if (position != -1) {
                        ConstsValue.mOrders.remove(position);
                        if(ConstsValue.mOrders.size()==0){
                            getActivity().finish();
                        }else {
                            mReservationOrderAdapter.notifyItemRemoved(position);
                        }
                    }
                }
            }, 100);
        } else if (eventBusReservationOrderStatus.getIsAddOrDelete() == 3) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Order order = new Order(eventBusReservationOrderStatus.getOrderNo());
                    order.setGroupNo(eventBusReservationOrderStatus.getGroupNo());
                    int position = ConstsValue.indexOf(order);
                    if (position != -1) {
                        ConstsValue.mOrders.remove(position);
                        if(ConstsValue.mOrders.size()==0){
                            getActivity().finish();
                        }else {
                            mReservationOrderAdapter.notifyItemRemoved(position);
                        }
                    }
                }
            }, 100);
        }
    }

    @Subscribe
    public void orderPush(EventBusOrder order) {
        Msg msg = order.getMsg();
        JSONObject json = JSONObject.parseObject(msg.getContent());
        final long orderNo = json.getLong("orderNo");
        long driverNo = 0;
        try {
            // getLongValue gives 0 for a missing key, and that is what triggers the fallback to
            // driverNo.
            driverNo = json.getLongValue("driverId");
            if (driverNo == 0)
                driverNo = json.getLongValue("driverNo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        long groupNo = 0;
        if (json.containsKey("groupNo")) {
            groupNo = json.getLong("groupNo");
        }
        final Order mOrder = new Order(orderNo);
        mOrder.setGroupNo(groupNo);
        final int position = ConstsValue.indexOf(mOrder);
        switch (msg.getCmd()) {
            case -16001:
            case -11020:
                if (position != -1) {
                    // Status 4 is shown only when the push names a different driver; in both cases
                    // the order is removed 500 ms later.
                    if(driverNo!=UserConfig.getDriver().getDriverNo()) {
                        ConstsValue.mOrders.get(position).setRobStatus(4);
                        mReservationOrderAdapter.notifyDataSetChanged();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            orderRobed(mOrder);
                        }
                    }, 500);
                } else {
                    // With the order not in the list, only a redraw is done, and the activity
                    // closes after 500 ms if the list is empty.
                    mReservationOrderAdapter.notifyDataSetChanged();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeFragment();
                        }
                    }, 500);
                }
                break;
            case -11046:
                if (position != -1) {
                    ConstsValue.mOrders.get(position).setRobStatus(5);
                    mReservationOrderAdapter.notifyDataSetChanged();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            orderRobed(mOrder);
                        }
                    }, 500);
                } else {
                    // When the order is not in the list yet, it is looked up once more after 500
                    // ms. If it is found then, it gets status 4 and is removed after a further 500
                    // ms, about 1000 ms after the push.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int position = ConstsValue.indexOf(mOrder);
                                if (position != -1) {
                                    ConstsValue.mOrders.get(position).setRobStatus(4);
                                    mReservationOrderAdapter.notifyDataSetChanged();
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            orderRobed(mOrder);
                                        }
                                    }, 500);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
                break;
            case -11013:
                if (position != -1) {
                    ConstsValue.mOrders.get(position).setRobStatus(5);
                    mReservationOrderAdapter.notifyDataSetChanged();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            orderRobed(mOrder);
                        }
                    }, 500);
                } else {
                    mReservationOrderAdapter.notifyDataSetChanged();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeFragment();
                        }
                    }, 500);
                }
                break;
            case -11011:
                // The whole push body is parsed as an Order, added with animation and announced.
                Order bookOrder = JSONObject.parseObject(msg.getContent(), Order.class);
                addOrder(bookOrder,true);
                speakOrder(bookOrder);
                break;
        }
    }


    @Subscribe
    public void finishOrderFragment(EventBusFinishOrderCenter eventBusFinishOrderCenter) {
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    /**
     * Speaks a summary only when voice is on, the fragment is attached and the order has at least
     * one tip. The price uses the pattern "#0.00", so 35.5 becomes "35.50". The extra-fee and
     * reward parts are added only when non-zero, and grouped orders use the nanny date text
     * instead of the formatted date. Any exception while building the text is logged and nothing
     * is spoken.
     */
    private void speakOrder(Order order) {
        try {
            if (UserConfig.isBookOrderVoice() && getActivity() != null && order.getTips() != null && order.getTips().size() > 0) {
                String speakBroadcast = order.getStartDistrict()//起点区域
                        + order.getTips().get(0)
                        + "单，预估" + new DecimalFormat("#0.00").format(order.getEstimatePrice()) + "元，"
                        + (order.getReassignFee() != 0 ? "额外奖励" + order.getReassignFee() + "元，" : "")
                        + (order.getDriverReward() != 0 ? "活动奖励" + order.getDriverReward() + "元，" : "")
                        + (order.getGroupNo() != 0 ? order.getNannyOrderDateBroadcast() : order.getFormatDate()) + "，起点" + order.getStartLocation() + "，终点" + order.getEndLocation();
                SpeakStrategyManager.getInstance().speak(speakBroadcast, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the order from the shared list. When detached, it posts EventBusOrdersChange instead
     * of touching views. findViewByPosition returns null for a row that is not laid out, and the
     * NullPointerException this causes falls back to a full refresh. The position is the index
     * from before the removal, which the adapter still shows until it is notified.
     */
    private void orderRobed(Order order) {
        int position = ConstsValue.indexOf(order);
        if (position != -1) {
            ConstsValue.mOrders.remove(position);
            if(getActivity()==null){
                EventBus.getDefault().post(new EventBusOrdersChange());
            }else {
                try {
                    if (mOrderRecyclerView.getLayoutManager().findViewByPosition(position).getVisibility() == View.VISIBLE) {
                        mReservationOrderAdapter.notifyItemRemoved(position);
                    } else {
                        mReservationOrderAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    mReservationOrderAdapter.notifyDataSetChanged();
                }
                closeFragment();
            }
        }
    }

    /**
     * Finishes the activity when no orders remain; most removal paths end here.
     */
    private void closeFragment() {
        if (ConstsValue.mOrders.size() == 0) {
            getActivity().finish();
        }
    }

    /**
     * Shows the grab-success dialog on the current activity, then sends command 11127 over the
     * socket with the order's biz type and order number.
     */
    private void notif2Server(int position) {
        if (position != -1) {
            DialogUtil.showOrderRobSuccessDialog((BaseActivity)CaocaoActivityManager.getInstance().getCurrentActivity(),ConstsValue.mOrders.get(position));
            Order order = ConstsValue.mOrders.get(position);
            Msg msg = new Msg();
            msg.setCmd((short) 11127);
            JSONObject sendJsonObject = new JSONObject();
            sendJsonObject.put("biz", order.getBizType());
            sendJsonObject.put("orderNo", order.getOrderNo());
            msg.setContent(sendJsonObject.toJSONString());
            SocketManager.getInstance().sendMsg(msg, null);
        }
    }
    /**
     * Inserts a new order unless contains() reports it is already there. It goes right after the
     * last order with status 2, and a plain order (group 0) also goes after the last grouped
     * order. For example, with [A status 2, B grouped, C plain], a plain D goes in at index 2; in
     * an empty list it goes in at 0.
     */
    public void addOrder(Order addOrder,boolean needAnim) {
        if (!ConstsValue.mOrders.contains(addOrder)) {
            int position=-1;
            for (Order order : ConstsValue.mOrders) {
                if (order.getRobStatus() == 2 || (addOrder.getGroupNo() == 0 && order.getGroupNo() != 0)) {
                    position=ConstsValue.indexOf(order);
                }
            }
            position=position+1;
            ConstsValue.mOrders.add(position, addOrder);
            if(needAnim){
                try{
                    // The insert is animated only at the top or when the row above is on screen; a
                    // row that is not laid out makes findViewByPosition return null, and the catch
                    // then does a full refresh.
                    if(position==0 || mOrderRecyclerView.getLayoutManager().findViewByPosition(position-1).getVisibility()==View.VISIBLE) {
                        mOrderRecyclerView.scrollToPosition(0);
                        mReservationOrderAdapter.notifyItemInserted(position);
                    } else {
                        mReservationOrderAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    mReservationOrderAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the shared list, which may have changed while the fragment was paused, and
        // finishes the activity if it is now empty.
        mReservationOrderAdapter.notifyDataSetChanged();
        closeFragment();
    }
}
