/*
 * Shows reservation orders in a RecyclerView with two row layouts chosen by rob status. Rows with
 * rob status 2 bind only the tip, reassignment badge and time; all other rows also show price,
 * addresses, a collapsible detail section and a small map. On each full bind, addElementOnMap
 * records which order owns the row's AMap, restyles and clears the map, then either drops one
 * marker or starts an asynchronous drive-route search whose callback draws the route and both end
 * markers. Taps on the rob button and delete icon go to the registered onOrderClickListener with
 * the order and group numbers stored as view tags, and the owning screen must call onDestroy to
 * release every map view created during binding.
 */
package cn.belvivo.driver_ordercenter.module.reservationorder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.utils.MoneyUtil;
import cn.belvivo.driver_common.utils.MyDrivingRouteOverlay;
import cn.belvivo.driver_common.views.CommonAddressView;
import cn.belvivo.driver_common.views.GdjvTextView;
import cn.belvivo.driver_ordercenter.R;
import cn.belvivo.map.api.maps.core.CaocaoMapManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationOrderListAdapter extends RecyclerView.Adapter<ReservationOrderListAdapter.ReservationOrderViewHolder> {
    Activity mContext;

    onOrderClickListener mOnRobListener;

    List<Order> mOrders;

    Handler mHandler = new Handler();

    /**
     * Every TextureMapView that has had onCreate called, kept so onDestroy can reach each one;
     * entries are never removed when holders are recycled.
     */
    private List<TextureMapView> mapViews = new ArrayList<>();

    /**
     * Maps each AMap to the order most recently bound onto it; a route result whose order no
     * longer matches this entry belongs to a row that has since been recycled, and it is ignored.
     */
    private Map<AMap, Order> mMapOrders = new HashMap<>();

    private Drawable mArrowDown;
    private Drawable mArrowUp;

    /**
     * The arrows get explicit bounds because setCompoundDrawables, unlike its intrinsic-bounds
     * variant, draws nothing for a drawable whose bounds are empty.
     */
    public ReservationOrderListAdapter(Activity mContext, List<Order> orders) {
        this.mContext = mContext;
        this.mOrders = orders;
        mArrowDown = ContextCompat.getDrawable(mContext, R.drawable.reservation_down_icon);
        mArrowUp = ContextCompat.getDrawable(mContext, R.drawable.reservation_up_icon);
        mArrowDown.setBounds(0, 0, mArrowDown.getMinimumWidth(), mArrowDown.getMinimumHeight());
        mArrowUp.setBounds(0, 0, mArrowUp.getMinimumWidth(), mArrowUp.getMinimumHeight());
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Type 0 inflates the full reservation row and any other type inflates the robbing layout; the
     * holder looks up every id in both cases, so ids absent from a layout stay null, and binding a
     * type-1 row must touch only the tip, reassignment and time views.
     */
    @Override
    public ReservationOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_ordercenter_reservation_order, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.ordercenter_item_robingreservationorder, parent, false);
        }
        ReservationOrderViewHolder viewHolder = new ReservationOrderViewHolder(view, viewType);
        return viewHolder;
    }

    /**
     * Rob status 2 selects layout 1; every other status, including 0, 4 and 5 handled in the bind
     * switch, selects layout 0.
     */
    @Override
    public int getItemViewType(int position) {
        return mOrders.get(position).getRobStatus() == 2 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ReservationOrderViewHolder holder, int position) {
        // Only the first tip is shown; a null or empty tip list hides the label so a recycled row
        // does not keep an old tip.
        if (mOrders.get(position).getTips() != null && mOrders.get(position).getTips().size() > 0){
            holder.mTvOrderType.setText(mOrders.get(position).getTips().get(0));
            holder.mTvOrderType.setVisibility(View.VISIBLE);
        }else {
            holder.mTvOrderType.setVisibility(View.GONE);
        }

        if (mOrders.get(position).getIsChangeOrder() == 1){
            holder.mTvAssign.setVisibility(View.VISIBLE);
        }else {
            holder.mTvAssign.setVisibility(View.GONE);
        }

        holder.mTvTime.setText(mOrders.get(position).getFormatDate());
        // Everything below applies only to layout 0; a type-1 row stops after setting the time.
        if (getItemViewType(position) == 0) {
            // Order type 5 shows an 8-hour label, type 6 a 4-hour label, and type 3 the flight
            // number when one is present; otherwise the label is hidden.
            if (mOrders.get(position).getOrderType() == 5) {
                holder.mTvFly.setVisibility(View.VISIBLE);
                holder.mTvFly.setText("8小时");
            } else if (mOrders.get(position).getOrderType() == 6) {
                holder.mTvFly.setVisibility(View.VISIBLE);
                holder.mTvFly.setText("4小时");
            } else if (mOrders.get(position).getOrderType() == 3 && !TextUtils.isEmpty(mOrders.get(position).getFltNo())) {
                holder.mTvFly.setVisibility(View.VISIBLE);
                holder.mTvFly.setText("航班号" + mOrders.get(position).getFltNo());
            } else {
                holder.mTvFly.setVisibility(View.GONE);
            }
            // If formatting the estimate throws, the stack trace is printed and binding continues
            // with the addresses and map.
            try {
                holder.mTvPrice.setText(MoneyUtil.getPriceWithRmb(mOrders.get(position).getEstimatePrice()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.commonAddressView.getStartAddressTv().setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.commonAddressView.getEndAddressTv().setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.commonAddressView.setStartAddress(mOrders.get(position).getStartLocation());
            holder.commonAddressView.setEndAddress(mOrders.get(position).getEndLocation());

            // The first bind of a view-type-0 holder calls onCreate and appends the map view to
            // mapViews. A recycled holder is not added again, so onDestroy reaches each
            // TextureMapView once.
            if (!mapViews.contains(holder.mapView)) {
                holder.mapView.onCreate(null);
                mapViews.add(holder.mapView);
            }
            // The map is rebuilt even when the row is collapsed and the map hidden, so expanding
            // later shows it without a new search.
            addElementOnMap(holder.mapView.getMap(), mOrders.get(position));

            // The selected flag lives on the Order, not on the holder, so the expanded or
            // collapsed state survives scrolling; expanded rows swap the address view for the map
            // and show remark and tags.
            if (mOrders.get(position).isSelected()) {
                holder.mTvDetail.setCompoundDrawables(null, null, mArrowUp, null);
                handleRemark(holder, mOrders.get(position), true);
                holder.commonAddressView.setVisibility(View.GONE);
                holder.mapView.setVisibility(View.VISIBLE);
            } else {
                holder.mTvDetail.setCompoundDrawables(null, null, mArrowDown, null);
                handleRemark(holder, mOrders.get(position), false);
                holder.commonAddressView.setVisibility(View.VISIBLE);
                holder.mapView.setVisibility(View.GONE);
            }

            // Storing the numbers in the view's tag lets the listener read the order bound last to
            // this recycled view instead of a position captured at an earlier bind.
            Long orderNoAndGroupNo[] = {mOrders.get(position).getOrderNo(), mOrders.get(position).getGroupNo()};
            holder.mTvDetail.setTag(orderNoAndGroupNo);
            holder.mTvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A probe Order is built from the tagged numbers and passed to
                    // ConstsValue.indexOf; -1 leaves the row unchanged, otherwise the order's
                    // selected flag is flipped and the holder's views are updated directly,
                    // without notifying the adapter.
                    Long orderNoAndGroupNo[] = (Long[]) v.getTag();
                    Order order = new Order(orderNoAndGroupNo[0]);
                    order.setGroupNo(orderNoAndGroupNo[1]);
                    int index = ConstsValue.indexOf(order);
                    if (index != -1) {
                        if (mOrders.get(index).isSelected()) {
                            mOrders.get(index).setSelected(false);
                            handleRemark(holder, mOrders.get(index), false);
                            holder.mapView.setVisibility(View.GONE);
                            holder.commonAddressView.setVisibility(View.VISIBLE);
                            holder.mTvDetail.setCompoundDrawables(null, null, mArrowDown, null);
                        } else {
                            mOrders.get(index).setSelected(true);
                            handleRemark(holder, mOrders.get(index), true);
                            holder.mapView.setVisibility(View.VISIBLE);
                            holder.commonAddressView.setVisibility(View.GONE);
                            holder.mTvDetail.setCompoundDrawables(null, null, mArrowUp, null);
                        }
                    }
                }
            });

            // The delete icon and rob button share one array holding the order number first and
            // the group number second.
            Long orderNo[] = {mOrders.get(position).getOrderNo(), mOrders.get(position).getGroupNo()};
            holder.mIvDelete.setTag(orderNo);
            holder.mTvRob.setTag(orderNo);

            holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, the tap does nothing.
                    if (mOnRobListener != null) {
                        Long orderNo[] = (Long[]) v.getTag();
                        mOnRobListener.onOrderDelete(orderNo[0], orderNo[1]);
                    }

                }
            });
            holder.mTvRob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRobListener != null) {
                        Long orderNo[] = (Long[]) v.getTag();
                        mOnRobListener.onRob(orderNo[0], orderNo[1]);
                    }

                }
            });

            switch (mOrders.get(position).getRobStatus()) {
                case 0:
                    holder.mTvRob.setText("抢单");
                    break;
                case 4:
                    holder.mTvRob.setText("已被抢");
                    break;
                case 5:
                    holder.mTvRob.setText("已取消");
                    break;
            }
        }
    }

    /**
     * The order is recorded for this map before anything else so the route callback can recognise
     * stale results; the map is then styled, cleared of the previous order's markers and route,
     * and redrawn. Any exception is printed, and the map keeps whatever had been drawn so far.
     */
    private void addElementOnMap(AMap aMap, Order order) {

        try {
            mMapOrders.put(aMap, order);
            //画地图背景
            setUpMap(aMap);

            //把已有的元素清除掉
            aMap.clear();

            //创建创点
            LatLng start = new LatLng(order.getStartLt(), order.getStartLg());
            LatLng end = new LatLng(order.getEndLt(), order.getEndLg());
            //加路线
            calculateDriveRoute(aMap, start, end, order);
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remark and customer tags appear only when the row is expanded and their text is non-empty;
     * collapsing hides both regardless of content.
     */
    private void handleRemark(ReservationOrderViewHolder holder, Order order, boolean selected) {
        if (TextUtils.isEmpty(order.getRemark()) || !selected) {
            holder.mRemarkContainer.setVisibility(View.GONE);
        } else {
            holder.mRemarkContainer.setVisibility(View.VISIBLE);
            holder.mTvRemark.setText(order.getRemark());
        }
        String customTag = getCustomTag(order.getCustomerTag());
        if (TextUtils.isEmpty(customTag) || !selected) {
            holder.mTagContainer.setVisibility(View.GONE);
        } else {
            holder.mTagContainer.setVisibility(View.VISIBLE);
            holder.mTvTag.setText(customTag);
        }
    }

    /**
     * Joins tags with " · " between items, so ["a","b","c"] gives "a · b · c"; an empty list gives
     * "" and a null list gives null, and handleRemark treats both as no tags.
     */
    private String getCustomTag(List<String> customerTag) {
        StringBuilder sb = new StringBuilder();
        String text = null;
        if (customerTag != null) {
            for (int i = 0; i < customerTag.size(); i++) {
                if (i != customerTag.size() - 1) {
                    sb.append(customerTag.get(i)).append(" · ");
                } else {
                    sb.append(customerTag.get(i));
                }
            }
            text = sb.toString();
        }

        return text;
    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    /**
     * Sets the single receiver for rob and delete taps; a later call replaces the earlier one.
     */
    public void setOnRobListener(onOrderClickListener listener) {
        mOnRobListener = listener;
    }

    public class ReservationOrderViewHolder extends RecyclerView.ViewHolder {

        public GdjvTextView mTvPrice;
        public TextView mTvOrderType;
        public TextView mTvDetail;
        public ImageView mIvDelete;
        public TextView mTvRob;
        public TextView mTvTime;
        public TextView mTvFly;
        public CommonAddressView commonAddressView;
        public TextureMapView mapView;
        public View mRemarkContainer;
        public TextView mTvRemark;
        public View mTagContainer;
        public TextView mTvTag;
        public TextView mTvAssign;

        /**
         * viewType is accepted but not read; the same ids are looked up for both layouts.
         */
        public ReservationOrderViewHolder(View itemView, int viewType) {
            super(itemView);

            mTvPrice = (GdjvTextView) itemView.findViewById(R.id.tv_price);
            mTvOrderType = (TextView) itemView.findViewById(R.id.tv_type);
            mTvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            mIvDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvFly = (TextView) itemView.findViewById(R.id.tv_fly_no);
            commonAddressView = (CommonAddressView) itemView.findViewById(R.id.address_view);
            mRemarkContainer = itemView.findViewById(R.id.remark_container);
            mTvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
            mTagContainer = itemView.findViewById(R.id.tag_container);
            mTvTag = (TextView) itemView.findViewById(R.id.tv_tag);

            mapView = (TextureMapView) itemView.findViewById(R.id.basicMap);

            mTvRob = (TextView) itemView.findViewById(R.id.tv_rob);
            mTvAssign = (TextView) itemView.findViewById(R.id.tv_assign);
        }

    }

    /**
     * The adapter calls onRob and onOrderDelete with the order number first and the group number
     * second.
     */
    public interface onOrderClickListener {
        public void onOrderDetailClick(long orderNo, long groupNo);

        public void onRob(long orderNo, long groupNo);

        public void onOrderDelete(long orderNo, long groupNo);
    }

    /**
     * Waypoint list passed to every drive query; all searches share it, and nothing in this
     * adapter adds to it.
     */
    List<LatLonPoint> latLonPoints = new ArrayList<>();

    /**
     * A destination of exactly 0,0 is treated as missing: the camera centres on the start at
     * ConstsValue.mZoom and one centred marker is drawn. Otherwise a new RouteSearch is created on
     * each call and the drive route is computed asynchronously, and markers appear only when the
     * callback receives a usable path.
     */
    private void calculateDriveRoute(final AMap aMap, final LatLng start, LatLng end, final Order order) {
        if (end.longitude == 0.0 && end.latitude == 0.0) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(start, ConstsValue.mZoom));
            addSinglePoint(aMap, start, order);
        } else {
            RouteSearch routeSearch;
            try {
                // AMap 10 throws here until the privacy consent calls have run.
                routeSearch = new RouteSearch(mContext);
            } catch (AMapException e) {
                // Without a RouteSearch the map keeps only the cleared, styled background.
                return;
            }
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(final DriveRouteResult driveRouteResult, int rCode) {
                    // This is a reference comparison: if the map has since been bound to another
                    // order, for example after scrolling recycled the row, the late result is
                    // dropped so it cannot draw over the new order.
                    if (mMapOrders.get(aMap) != order) {
                        return;
                    }
                    // Only result code 1000 with at least one path draws anything, and only the
                    // first path is used.
                    if (rCode == 1000 && driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                        final DrivePath drivePath = driveRouteResult.getPaths().get(0);

                        MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(
                                mContext, aMap, drivePath,
                                driveRouteResult.getStartPos(),
                                driveRouteResult.getTargetPos(), null);
                        drivingRouteOverlay.setThroughPointIconVisibility(true);
                        drivingRouteOverlay.setNodeIconVisibility(false);
                        addStartPoint(aMap, start, end, order);
                        addEndPoint(aMap, start, end, order.getEndLocation(), order);
                        drivingRouteOverlay.setIsColorfulline(false);
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        // When either point has latitude and longitude within 0.000002 of each
                        // other, for example start 30.5, 30.5000001 with a difference of
                        // 0.0000001, the camera only pans to the start; otherwise the route is
                        // fitted with 40, 40, 66 and 14 dp of padding, converted to pixels, in the
                        // order zoomToSpan takes them.
                        if (Math.abs(start.latitude - start.longitude) < 0.000002 || Math.abs(end.latitude - end.longitude) < 0.000002) {
                            aMap.animateCamera(CameraUpdateFactory.newLatLng(start));
                        } else {
                            drivingRouteOverlay.zoomToSpan(SizeUtil.dpToPx(40, mContext), SizeUtil.dpToPx(40, mContext), SizeUtil.dpToPx(66, mContext), SizeUtil.dpToPx(14, mContext));
                        }
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                }
            });
            //FromAndTo表示为起点和终点的集合
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(start.latitude, start.longitude),
                    new LatLonPoint(end.latitude, end.longitude));
            //RouteSearch.DriveRouteQuery表示为路径规划的驾车路径规划查询类。，
            //此查询条件属性包括路径计算的起点、终点、策略以及途经点、避让区域和避让道路
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 5,
                    latLonPoints, null, "");
            //异步计算驾车路线
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * 设置地图
     */
    private void setUpMap(AMap aMap) {
        // Zoom 14 is only a starting level; the route fit or the single-point zoom replaces it
        // afterwards.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setCustomMapStylePath(CaocaoMapManager.getStylePath());
        aMap.setMapCustomEnable(true);
    }

    /**
     * The start marker's layout and anchor depend on which side the end lies. With start longitude
     * 116.3 and end 116.5, the start is left, so the left layout is used with anchor x 0: the
     * marker's left edge at 90% of its height sits on the point and the view extends to the right.
     */
    private void addStartPoint(AMap aMap, LatLng start, LatLng end, Order mOrder) {
        boolean isStartLeft = true;
        if (end != null) {
            isStartLeft = start.longitude < end.longitude ? true : false;
        }
        View marker = LayoutInflater.from(mContext).inflate(isStartLeft ? cn.belvivo.home.R.layout.layout_mark_left : cn.belvivo.home.R.layout.layout_mark_right,
                new FrameLayout(mContext), false);
        ((TextView) marker.findViewById(cn.belvivo.home.R.id.tv_start)).setText("起");
        ((ImageView) marker.findViewById(cn.belvivo.home.R.id.iv_location_flag)).setImageResource(cn.belvivo.home.R.drawable.home_icon_start_site);
        ((TextView) marker.findViewById(cn.belvivo.home.R.id.tv_address)).setText(mOrder.getStartLocation());

        float anchorX = isStartLeft ? 0f : 1f;
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromView(marker)).position(start).anchor(anchorX, 0.9f);
        aMap.addMarker(options);
    }

    /**
     * Uses >= where addStartPoint uses <, so the two markers always take opposite layouts; with
     * equal longitudes the start gets the right layout and the end the left.
     */
    private void addEndPoint(AMap aMap, LatLng start, LatLng end, String name, Order mOrder) {
        boolean isEndLeft = true;
        if (end != null) {
            isEndLeft = start.longitude >= end.longitude ? true : false;
        }
        View marker = LayoutInflater.from(mContext).inflate(isEndLeft ? cn.belvivo.home.R.layout.layout_mark_left : cn.belvivo.home.R.layout.layout_mark_right,
                new FrameLayout(mContext), false);
        ((TextView) marker.findViewById(cn.belvivo.home.R.id.tv_start)).setText("终");
        ((ImageView) marker.findViewById(cn.belvivo.home.R.id.iv_location_flag)).setImageResource(cn.belvivo.home.R.drawable.home_icon_end_site);
        ((TextView) marker.findViewById(cn.belvivo.home.R.id.tv_address)).setText(name);

        float anchorX = isEndLeft ? 0f : 1f;
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromView(marker)).position(end).anchor(anchorX, 0.9f);
        aMap.addMarker(options);
    }

    /**
     * Used when there is no destination; anchor x 0.5 centres the marker horizontally on the
     * start, with the point 90% of the way down its height.
     */
    private void addSinglePoint(AMap aMap, LatLng start, Order mOrder) {
        View marker = LayoutInflater.from(mContext).inflate(R.layout.layout_mark_middle,
                new FrameLayout(mContext), false);
        ((TextView) marker.findViewById(R.id.tv_start)).setText("起");
        ((ImageView) marker.findViewById(R.id.iv_location_flag)).setImageResource(cn.belvivo.home.R.drawable.home_icon_start_site);
        ((TextView) marker.findViewById(R.id.tv_address)).setText(mOrder.getStartLocation());

        float anchorX = 0.5f;
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromView(marker)).position(start).anchor(anchorX, 0.9f);
        aMap.addMarker(options);
    }

    /**
     * Call from the owner's teardown; only map views that reached a layout-0 bind had onCreate
     * called, and only those are in the list.
     */
    public void onDestroy() {
        for (TextureMapView mapView : mapViews) {
            mapView.onDestroy();
        }
    }

}
