/*
 * Moves a car icon, either a 3D model or a marker, along a route on an AMap by feeding point lists
 * to a MovingPointOverlay. updateRoute and startCarMove take a closest-point result and build a
 * slice of the route from baseIndex up to the current segment. The slice starts at the icon's
 * present position and ends at the target. The car then either slides along it or jumps there,
 * depending on the slice length. Progress along routePoints is kept as baseIndex plus the
 * overlay's own index, and most state changes happen while holding the lock on this. moveCarTo
 * moves the car off the route and flags the next slide so its progress is not counted.
 */
package com.amap.api.col.route;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.GL3DModelOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.sctx.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 车运动渲染
 */
public class RouteCarController {
    /**
     * Built in the constructor around carOverlay, which stays null when the options are null.
     */
    private MovingPointOverlay movingOverlay;
    protected AMap map;
    private BasePointOverlay carOverlay;
    private RouteOverlay routeOverlay;
    private List<LatLng> routePoints = new ArrayList<>();
    private LatLng targetPosition;
    /**
     * Metres, compared with the summed calculateLineDistance of a slice: shorter slices slide,
     * anything at or above the limit jumps.
     */
    private int smoothDistanceLimit = 800;//滑动距离
    /**
     * Advances only forward unless an update is immediate (see updateRoute).
     */
    private int currentSegmentIndex = 0; //当前位置最近点
    /**
     * Route index where the current slide's point list begins, so baseIndex +
     * movingOverlay.getIndex() is the car's route index.
     */
    private int baseIndex = 0; //当前进行到,[0, cursor)都是平滑移动到位的
    /**
     * Milliseconds; MovingPointOverlay is given whole seconds.
     */
    private int moveDuration = 10 * 1000;//移动时间
    /**
     * Set by requestIndexReset and consumed by the next moveCarAlong, so the reset takes effect at
     * the next slide.
     */
    private boolean resetIndexFlag = false;
    /**
     * Set after a smooth off-route move so the next moveCarAlong drops that slide's index instead
     * of adding it to baseIndex.
     */
    private boolean offRouteIndex = false;
    private boolean smoothMoveEnabled = true;//是否开启平滑
    private boolean carVisible = true;

    // Constructor 构造函数
    public RouteCarController(AMap amap, RouteOverlay routeOverlay, RouteOverlayOptions options) {
        this.map = amap;   //地图
        this.routeOverlay = routeOverlay; //路线控制器
        initCarOverlay(options);
        movingOverlay = new MovingPointOverlay(map, carOverlay);
        // 10 * 1000 / 1000 gives a 10 s slide.
        movingOverlay.setTotalDuration(moveDuration / 1000);//10s移动
    }

    /**
     * Prefers the 3D model in 3D mode and falls back to a marker when no GL3D options exist; with
     * null options no car is created.
     */
    private void initCarOverlay(RouteOverlayOptions options) {
        //小车图标
        BasePointOverlay carOverlay = null;
        if (options != null) {
            if (options.is3DModeOpen()) {
                carOverlay = addGL3DCar(options);
                if (carOverlay == null) {
                    carOverlay = addCarMarker(options);
                }
            } else {
                carOverlay = addCarMarker(options);
            }
        }
        this.carOverlay = carOverlay;
    }

    /**
     * 加载默认小车
     *
     * @param options 内容参数
     */
    private BasePointOverlay addCarMarker(RouteOverlayOptions options) {
        MarkerOptions markerOptions = new MarkerOptions()
                .zIndex(2)
                .anchor(0.5f, 0.5f)
                .title("car").snippet("car des")
                .icon(options.getCarDescriptor());
        if (options.isRotatingMode()) {
            markerOptions.rotatingIcons((ArrayList<BitmapDescriptor>) options.getRotatingIcons(), options.getAngleOffset());
        }
        return map.addMarker(markerOptions);
    }


    /**
     * 加载乘用车
     *
     * @param options 内容参数
     */
    private BasePointOverlay addGL3DCar(RouteOverlayOptions options) {
        GL3DModelOptions option = options.getGl3DModelOptions();
        if (option == null) {
            return null;
        }
        return map.addGL3DModel(option);
    }


    /**
     * targetPosition is replaced even when the result is then ignored. Example:
     * currentSegmentIndex 5 and a non-immediate result at segment 3 stores the new target but
     * starts no move.
     */
    public void updateRoute(List<LatLng> pts, ClosestPointResult result, boolean immediate, int routeStatus) {
        //更新数据
        if (pts != null) {
            routePoints.clear();
            routePoints.addAll(pts);
        }
        if (result != null) {
            //小车移动目标位置
            targetPosition = result.getPosition();
            int nextSegmentIndex = result.getSegmentIndex();
            if (immediate || nextSegmentIndex >= currentSegmentIndex) {
                currentSegmentIndex = nextSegmentIndex;
                smoothMoveEnabled = result.isOnRoute();
                startCarMove(immediate, routeStatus);
            }
        }
    }

    public void setRoutePoints(List<LatLng> pts) {
        if (pts != null) {
            routePoints.clear();
            routePoints.addAll(pts);
        }
    }

    public BasePointOverlay getCarOverlay() {
        return movingOverlay != null ? movingOverlay.getObject() : null;
    }

    public LatLng getCarPosition() {
        return movingOverlay.getPosition();
    }

    /**
     * Example: baseIndex 4 with the overlay two points into its slide gives index 6.
     */
    public int getCurrentIndex() {
        synchronized (this) {
            return baseIndex + movingOverlay.getIndex();
        }
    }

    /**
     * Movement is stopped before the lock is taken so the index is not advancing while it is
     * reset.
     */
    public void resetCar() {
        movingOverlay.stopMove();
        synchronized (this) {
            movingOverlay.resetIndex();
            baseIndex = 0;
        }
    }


    private boolean canMove() throws Throwable {
        //可移动条件  轨迹点集合不为空  并且目标位置不为null
        return routePoints != null && routePoints.size() >= 1
                && targetPosition != null;
    }


    /**
     * With no route points the car slides straight to targetPosition. Any failure, including one
     * thrown by the map calls, is logged and reported.
     */
    public synchronized void startCarMove(boolean immediate, int routeStatus) {
        try {
            //可移动条件
            if (canMove()) {
                moveCarAlong(immediate, routeStatus);
            } else {
                //可移动条件异常时 重新定义小车终点位置
                if (routePoints == null || routePoints.size() < 1) {
                    if (movingOverlay != null) {
                        movingOverlay.setVisible(true);
                        movingOverlay.stopMove();
                        movingOverlay.setPosition(targetPosition);
                        movingOverlay.startSmoothMove();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.report(e, getClass().getSimpleName(), "addToMap");
        }
    }

    //移动小车
    private void moveCarAlong(boolean immediate, int routeStatus) {
        // Stopping first freezes the icon so the position read below is where the new slide
        // starts.
        movingOverlay.stopMove();
        movingOverlay.setVisible(true);
        synchronized (this) {
            //平滑移动效果需要车实际位置到终点的位置
            List<LatLng> list = new ArrayList<>();
            //移动图标自身的位置
            LatLng point = movingOverlay.getPosition();
            // A requested reset restarts counting at 0; otherwise the progress of the last route
            // slide is added into baseIndex, while a slide off the route is dropped.
            if (resetIndexFlag) {
                baseIndex = 0;
                movingOverlay.resetIndex();
                resetIndexFlag = false;
            } else if (offRouteIndex) {
                movingOverlay.resetIndex();
            } else {
                baseIndex += movingOverlay.getIndex();
            }
            // Cleared in every branch, so an off-route move affects only one following slide.
            offRouteIndex = false;

            //如果不需要立即移动 则需要开始点和结束点的集合
            if (!immediate) {
                // Example: baseIndex 3, segment 5, 10 points gives end 6 and slice points 3..6.
                // The first becomes the icon position and the last the target. A segment at the
                // final point clamps end to size, and the i < size check skips the missing point.
                int end = currentSegmentIndex + 1;
                if (end > routePoints.size()) {
                    end = routePoints.size();
                }
                //有效性判断
                if (routePoints == null || routePoints.size() < 1 || baseIndex > end
                        || end > routePoints.size()) {
                    // The car is behind the slice start, so no move is made; the index is resynced
                    // and the route overlay stops refreshing.
                    movingOverlay.resetIndex();
                    baseIndex = currentSegmentIndex;
                    if (routeOverlay != null) {
                        routeOverlay.setUpdating(false);
                    }
                } else {
                    for (int i = baseIndex; i <= end; i++) {
                        if (i < routePoints.size()) {
                            list.add(routePoints.get(i).clone());
                        }
                    }

                    if (list != null && list.size() != 0) {
                        if (point != null) {
                            list.set(0, point);
                        }
                        // With a one-point slice this overwrites the icon position too, leaving
                        // just the target.
                        list.set(list.size() - 1, targetPosition);

                        //计算带轨迹距离
                        float distance = 0;
                        if (list.size() > 1) {
                            for (int i = 0; i < list.size() - 1; i++) {
                                distance += AMapUtils.calculateLineDistance(list.get(i), list.get(i + 1));
                            }
                        }
                        if (distance < smoothDistanceLimit) {
                            //如果距离小于限制距离  则模拟缓慢前进效果
                            smoothMoveTo(list);
                        } else {
                            //若超出限制距离则传送至现位置
                            if (movingOverlay != null && movingOverlay.getObject() != null) {
                                movingOverlay.stopMove();
                                movingOverlay.setPosition(targetPosition);
                                movingOverlay.resetIndex();
                                baseIndex = currentSegmentIndex;
                                //重新设置角度
                                if (currentSegmentIndex + 1 < routePoints.size()) {
                                    // The icon is turned to face the next route point; the map's
                                    // camera bearing is added so the angle holds when the map is
                                    // rotated.
                                    float heading = NaviDataUtil.calcBearing(targetPosition, routePoints.get(currentSegmentIndex + 1));
                                    movingOverlay.getObject()
                                            .setRotateAngle(360 - heading + map.getCameraPosition().bearing);
                                }
                            }
                        }
                        notifyRouteUpdate(routeStatus);
                    }
                }
                //不用平滑移动的效果
            } else {
                // Immediate updates skip the slide, place the car on the target and restart
                // counting from the current segment.
                movingOverlay.setPosition(targetPosition);
                if (currentSegmentIndex + 1 < routePoints.size()) {
                    float heading = NaviDataUtil.calcBearing(targetPosition, routePoints.get(currentSegmentIndex + 1));
                    movingOverlay.getObject().setRotateAngle(360 - heading + map.getCameraPosition().bearing);
                }
                movingOverlay.resetIndex();
                baseIndex = currentSegmentIndex;
                notifyRouteUpdate(routeStatus);
            }

        }
    }

    /**
     * The heading for the first leg is set by hand after the slide starts. That only happens when
     * the first two points are under 5 m apart, which also guarantees list.get(1) exists.
     */
    private void smoothMoveTo(List<LatLng> list) {
        movingOverlay.stopMove();
        movingOverlay.setPoints(list);
        //前两点距离小于5米时直接设置角度
        float distance = 10f;
        boolean immediate = false;
        if (list.size() > 1) {
            if (AMapUtils.calculateLineDistance(list.get(0), list.get(1)) < distance / 2) {
                immediate = true;
            }
        }
        movingOverlay.startSmoothMove();
        if (immediate && routePoints != null) {
            float heading = NaviDataUtil.calcBearing(list.get(0), list.get(1));
            movingOverlay.getObject().setRotateAngle(360 - heading + map.getCameraPosition().bearing);
        }

    }


    /**
     * Route statuses 1 and 3 turn on the route overlay's pendingUpdate flag, which makes its 120
     * ms car tick redraw the polyline.
     */
    private void notifyRouteUpdate(int routeStatus) {
        if ((routeStatus == 1 || routeStatus == 3) && routeOverlay != null) {
            routeOverlay.setUpdating(true);
        }
    }

    /**
     * Only the next moveCarAlong reads the new limit.
     */
    public void setSmoothDistance(int distance) {
        smoothDistanceLimit = distance; //本次移动距离
    }

    /**
     * Stops the current slide. Duration is given in ms; the overlay gets ms / 1000 + 1 seconds,
     * e.g. 3000 becomes 4 s.
     */
    public void setMoveDuration(long duration) {
        stopCarMove();
        moveDuration = (int) duration;
        if (movingOverlay != null) {
            movingOverlay.setTotalDuration(moveDuration / 1000 + 1);
        }
    }

    public void stopCarMove() {
        movingOverlay.stopMove();
    }

    /**
     * carVisible keeps the requested state so RouteOverlay.hideOverlays can save and restore it.
     */
    public void setCarVisible(boolean visible) {
        if (movingOverlay != null) {
            movingOverlay.setVisible(visible);
        }
        carVisible = visible;
    }

    public boolean isCarVisible() {
        return carVisible;
    }

    public boolean isSmoothMoveEnabled() {
        return smoothMoveEnabled;
    }

    public void requestIndexReset() {
        resetIndexFlag = true;
        if (movingOverlay != null) {
            movingOverlay.stopMove();
        }
    }

    /**
     * The check compares references, so an equal-valued but distinct LatLng still moves the car.
     * It jumps when the icon has no position or is over 800 m away, otherwise slides two points.
     * Smoothing is turned off here and turned back on only by updateRoute.
     */
    public void moveCarTo(LatLng latLng) {
        if (carOverlay != null) {
            //中心点
            LatLng center = carOverlay.getPosition();
            if (center != latLng) {
                stopCarMove();
                carOverlay.setVisible(true);
                smoothMoveEnabled = false;
                if (center == null || AMapUtils.calculateLineDistance(center, latLng) > 800) {
                    //距离较远时直接传送小车
                    carOverlay.setPosition(latLng);
                } else {
                    //平滑移动小车
                    List<LatLng> pts = new ArrayList<>();
                    pts.add(center);
                    pts.add(latLng);
                    smoothMoveTo(pts);
                    offRouteIndex = true;
                }
            }
        }
    }

    /**
     * movingOverlay is destroyed before its wrapped icon is removed.
     */
    public void destroyCar() {
        movingOverlay.destroy();
        if (carOverlay != null) {
            carOverlay.remove();
            carOverlay = null;
        }
    }

}
