/*
 * Draws and animates a car-tracking scene on an AMap: a car marker, hidden start and end markers,
 * a traffic-coloured planned route and a textured trace of the path already driven. The car moves
 * in one of two ways. Batches of route points are queued into a MovingPointOverlay, or single
 * nearby-car fixes are shown as a rotate animation followed by a translate animation posted
 * through a Handler. The route is split into polylines per traffic section by walking its points
 * and cutting them at each section's distance. Route polylines and trace polylines are kept in
 * separate lists so each can be cleared alone, and destroy() removes everything this object added.
 */
package cn.belvivo.map.api.sctx;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

import belvivo.cn.lib_base.utils.L;
import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.map.api.maps.smoothmovement.NearByCar;
import cn.belvivo.map.api.maps.smoothmovement.SmoothmovementUtil;
import cn.belvivo.map.api.sctx.model.DrivePathBean;
import cn.belvivo.map.api.sctx.model.LocationPoint;
import cn.belvivo.map.api.sctx.model.StepBean;
import cn.belvivo.map.api.sctx.model.TmcsBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SctxUtil {

    /**
     * Pixel padding kept by setSpanPadding and passed to every bounds-based camera move in
     * zoomToSpan; all four are 0 until that setter is called.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private Context mContext;

    private RouteOverlayOptions mRouteOverlayOptions;

    /**
     * Created on the first batch call of smoothMoveCar and bound to the car marker that exists at
     * that moment; removeCarMarker destroys it and sets it to null, so the next batch builds a new
     * overlay.
     */
    private MovingPointOverlay smoothMarker;

    private AMap mAMap;
    /**
     * Route polylines from addPolyLine; cleared only by clearDriveRoute.
     */
    private List<Polyline> allPolyLines;
    /**
     * Passed-trace polylines; cleared by clearPassedTrace, separately from the route.
     */
    private List<Polyline> mTrancePolylines;

    /**
     * Every point already drawn as passed trace; the incremental draw methods join new segments to
     * its last element.
     */
    private List<LatLng> mTraceLatlngs;
    /**
     * Points currently handed to the moving overlay, front part possibly already consumed up to
     * currentIndex.
     */
    private List<LatLng> mRemaindPoint;

    /**
     * Translate duration in milliseconds for single-fix car moves.
     */
    private int mNearCarTranslateAnimationDuration = 3000;

    private boolean isCarMarkerMoving = false;

    /**
     * Created in the constructor with the no-argument Handler, so it posts to the Looper of the
     * thread that built this object.
     */
    private Handler mDelayHandler;
    /**
     * Last point index reported by the overlay's move listener; reset to 0 whenever mRemaindPoint
     * is rebuilt.
     */
    private int currentIndex = 0;

    /**
     * Z-index 20000 is set on this marker, above the 9999 of the start and end markers, so the car
     * stays on top of them.
     */
    private Marker mCarMarker;
    private Marker mStartPointMarker;
    private Marker mEndPointMarker;

    public SctxUtil(Context context, AMap amap, RouteOverlayOptions routeOverlayOptions) {
        this.mAMap = amap;
        this.mContext = context;
        this.mRouteOverlayOptions = routeOverlayOptions;
        initPolyline();
    }

    /**
     * All lists start empty rather than null, so the later add, clear and size calls need no null
     * checks.
     */
    private void initPolyline() {
        allPolyLines = new ArrayList<>();
        mTrancePolylines = new ArrayList<>();
        mTraceLatlngs = new ArrayList<>();
        mRemaindPoint = new ArrayList<>();
        mDelayHandler = new Handler();
    }

    /**
     * Each call adds a new marker; it starts hidden and only appears after
     * setStartPointMarkerVisible(true), which also makes zoomToSpan() frame the car with it.
     */
    public void setStartPointPosition(LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        mStartPointMarker = mAMap.addMarker(options);
        mStartPointMarker.setIcon(mRouteOverlayOptions.getStartPointIcon());
        mStartPointMarker.setAnchor(0.5f, 0.5f);
        mStartPointMarker.setVisible(false);
        mStartPointMarker.setZIndex(9999);
        mStartPointMarker.setClickable(false);
        mStartPointMarker.setPosition(latLng);
    }

    /**
     * Same as the start marker but with the end icon; zoomToSpan() uses it only when the start
     * marker is hidden.
     */
    public void setEndPointPosition(LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        mEndPointMarker = mAMap.addMarker(options);
        mEndPointMarker.setIcon(mRouteOverlayOptions.getEndPointIcon());
        mEndPointMarker.setAnchor(0.5f, 0.5f);
        mEndPointMarker.setVisible(false);
        mEndPointMarker.setZIndex(9999);
        mEndPointMarker.setClickable(false);
        mEndPointMarker.setPosition(latLng);
    }

    /**
     * Values are only stored; they take effect on the next zoomToSpan call.
     */
    public void setSpanPadding(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    /**
     * A null bounds falls back to zoomToSpan(), which frames the car against whichever end marker
     * is visible.
     */
    public void zoomToSpan(LatLngBounds latLngBounds) {
        if (null != mAMap) {
            if (null != latLngBounds) {
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, paddingLeft, paddingRight,
                                                                            paddingTop, paddingBottom));
            } else {
                zoomToSpan();
            }
        }
    }

    /**
     * Does nothing unless both the start marker and the car marker exist, even if an end marker is
     * present. Priority is car plus visible start, then car plus visible end, else the car alone
     * at zoom 14.
     */
    public void zoomToSpan() {
        if (null != mStartPointMarker && null != mCarMarker && null != mAMap) {
            if (mStartPointMarker.isVisible()) {
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(getLatLngBounds(mCarMarker, mStartPointMarker), paddingLeft, paddingRight, paddingTop, paddingBottom));
            } else if (null != mEndPointMarker && mEndPointMarker.isVisible()) {
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(getLatLngBounds(mCarMarker, mEndPointMarker), paddingLeft, paddingRight, paddingTop, paddingBottom));
            } else {
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCarMarker.getPosition(), 14f));
            }
        }

    }

    /**
     * Builds the smallest bounds containing both marker positions; the order of the two arguments
     * does not matter.
     */
    protected LatLngBounds getLatLngBounds(Marker carMarker, Marker endMarker) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(carMarker.getPosition());
        b.include(endMarker.getPosition());
        return b.build();
    }

    public void setStartPointMarkerVisible(boolean isVisible) {
        if (mStartPointMarker != null) {
            mStartPointMarker.setVisible(isVisible);
        }
    }

    public void setEndPointMarkerVisible(boolean isVisible) {
        if (mEndPointMarker != null) {
            mEndPointMarker.setVisible(isVisible);
        }
    }

    /**
     * The field is nulled after removal so the visibility setters and zoomToSpan skip the marker
     * afterwards.
     */
    public void removeStartPointMarker() {
        if (mStartPointMarker != null) {
            mStartPointMarker.remove();
            mStartPointMarker = null;
        }
    }

    public void removeEndPointMarker() {
        if (mEndPointMarker != null) {
            mEndPointMarker.remove();
            mEndPointMarker = null;
        }
    }

    public Marker getCarMarker() {
        return mCarMarker;
    }

    public Marker getStartPointMarker() {
        return mStartPointMarker;
    }

    public Marker getEndPointMarker() {
        return mEndPointMarker;
    }

    /**
     * Queues route points for the car. currentIndex holds the overlay's current point index and is
     * used as the number of queued points already consumed. Points not yet passed are kept ahead
     * of the new ones.
     */
    public void smoothMoveCar(List<LocationPoint> point) {
        if (point == null || point.size() == 0) {
            return;
        }
        // The first point of the first batch places the car, already visible and rotated to that
        // point's direction.
        if (mCarMarker == null) {
            showCarMarker(point.get(0));
        }

        if (smoothMarker == null) {
            // The overlay is created for the current mCarMarker and drives it. The marker must therefore exist
            // first, which is why showCarMarker runs above.
            smoothMarker = new MovingPointOverlay(mAMap, mCarMarker);
            // The overlay spreads the whole point list over this total duration, so a longer list
            // moves the car faster along it.
            smoothMarker.setTotalDuration(4);
            // Only records progress; currentIndex lets the next batch know how many queued points
            // were already passed.
            smoothMarker.setMoveListener(new MovingPointOverlay.MoveListener() {
                @Override
                public void move(double v) {
                    MovingPointOverlay overlay = smoothMarker;
                    if (overlay != null) {
                        currentIndex = overlay.getIndex();
                    }
                }
            });
        }
        // Stopping first freezes the overlay index, so currentIndex matches the point list about
        // to be rebuilt.
        smoothMarker.stopMove();
        // Example: with 5 queued points and currentIndex 3, points 3 and 4 are kept and the new
        // batch is appended after them; with currentIndex 5 or more the queue is replaced by the
        // new batch alone.
        if (currentIndex <= mRemaindPoint.size() - 1) {
            // The unconsumed tail is copied out of mRemaindPoint before the list is cleared.
            List<LatLng> latLngs = new ArrayList<>(mRemaindPoint.subList(currentIndex, mRemaindPoint.size()));
            mRemaindPoint.clear();
            mRemaindPoint.addAll(latLngs);
            mRemaindPoint.addAll(converToLatLng(point));
            currentIndex = 0;
        } else {
            mRemaindPoint.clear();
            mRemaindPoint.addAll(converToLatLng(point));
            currentIndex = 0;
        }

        // A smooth move needs at least two points, so a single queued point leaves the car where
        // showCarMarker or the last move put it.
        if (mRemaindPoint.size() > 1) {
            smoothMarker.setPoints(mRemaindPoint);
            smoothMarker.startSmoothMove();
        }

    }

    public void setCarPosition(LatLng latLng) {
        if (mCarMarker != null) {
            mCarMarker.setPosition(latLng);
        }
    }

    /**
     * A first fix creates the marker with a 1-second fade-in instead of moving.
     */
    public void setCarPosition(NearByCar nearByCar) {
        if (mCarMarker == null) {
            showCarMarker(nearByCar);
        } else {
            LatLng temp = new LatLng(nearByCar.getLat(), nearByCar.getLng());
            // Snaps without animation when the car was hidden, when the jump is 1000 metres or
            // more, or when SmoothmovementUtil.isDistanceClose reports the two positions as close;
            // only other moves are animated.
            if (!mCarMarker.isVisible() || AMapUtils.calculateLineDistance(mCarMarker.getPosition(), temp) >= 1000 || SmoothmovementUtil.isDistanceClose(mCarMarker.getPosition(), temp)) {
                mCarMarker.setPosition(temp);
                mCarMarker.setVisible(true);
                // Directions above 360 are reduced modulo 360, e.g. 370 becomes 10; exactly 360
                // and negative values pass through unchanged.
                mCarMarker.setRotateAngle(nearByCar.getDirection() > 360 ? nearByCar.getDirection() % 360 : nearByCar.getDirection());
            } else {
                smoothMoveCar(nearByCar);
            }
        }
    }

    /**
     * Dereferences mCarMarker without a check, so the car marker must already exist before this is
     * called.
     */
    private void smoothMoveCar(final LocationPoint point) {
        if (point != null) {
            float angle = (float) SmoothmovementUtil.computeAngle(mCarMarker.getPosition(), new LatLng(point.getLt(), point.getLg()));
            float oldAngle;
            // A zero angle from SmoothmovementUtil.computeAngle skips the rotation and translates
            // straight away; otherwise the turn plays first and the move follows.
            if (angle != 0) {
                oldAngle = formatBearing(mCarMarker.getRotateAngle());
                angle = putRightBearing(angle, mCarMarker);

                Animation mRotateAnimation = new RotateAnimation(formatBearing(oldAngle), angle);
                mRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                mRotateAnimation.setDuration(500);
                mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        // The translate starts 100 ms after the 500 ms rotation ends, so the car
                        // turns first and only then slides to the new position.
                        mDelayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                delayTranslateAnim(new LatLng(point.getLt(), point.getLg()));
                            }
                        }, 100);

                    }
                });
                mCarMarker.setAnimation(mRotateAnimation);
                mCarMarker.startAnimation();
            } else {
                // Replaces any running animation on the marker with a 3-second slide to the point.
                Animation anim = new TranslateAnimation(new LatLng(point.getLt(), point.getLg()));
                anim.setDuration(mNearCarTranslateAnimationDuration);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                mCarMarker.setAnimation(anim);
                mCarMarker.startAnimation();
            }
        }
    }

    /**
     * Same two-stage animation as the LocationPoint version, driven by a nearby-car fix; called
     * only when setCarPosition has a car marker and chose not to snap.
     */
    private void smoothMoveCar(final NearByCar car) {
        float angle = (float) SmoothmovementUtil.computeAngle(mCarMarker.getPosition(), new LatLng(car.getLat(), car.getLng()));
        float oldAngle;
        if (angle != 0) {
            oldAngle = formatBearing(mCarMarker.getRotateAngle());
            L.e("CarsUtil", mCarMarker.getRotateAngle() + "~~~~~~~~" + putRightBearing(angle, mCarMarker) + "!!" + angle);
            angle = putRightBearing(angle, mCarMarker);

            // oldAngle is the marker's current angle normalised by formatBearing, and angle comes
            // from putRightBearing, so the rotation takes the shorter way round.
            Animation mRotateAnimation = new RotateAnimation(oldAngle, angle);
            mRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mRotateAnimation.setDuration(500);
            mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    mDelayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delayTranslateAnim(new LatLng(car.getLat(), car.getLng()));
                        }
                    }, 100);

                }
            });

            mCarMarker.setAnimation(mRotateAnimation);
            mCarMarker.startAnimation();

        } else {
            Animation anim = new TranslateAnimation(new LatLng(car.getLat(), car.getLng()));
            anim.setDuration(mNearCarTranslateAnimationDuration);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            mCarMarker.setAnimation(anim);
            mCarMarker.startAnimation();
        }

    }

    /**
     * The null check matters because this runs from a delayed post and the car may have been
     * removed meanwhile.
     */
    private void delayTranslateAnim(LatLng target) {
        if (mCarMarker == null) {
            return;
        }
        Animation anim = new TranslateAnimation(target);
        anim.setDuration(mNearCarTranslateAnimationDuration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        mCarMarker.setAnimation(anim);
        mCarMarker.startAnimation();
    }

    /**
     * Unlike the LocationPoint variant, this one fades the new marker in from transparent over
     * 1000 ms.
     */
    private void showCarMarker(NearByCar nearybyCar) {
        MarkerOptions options = new MarkerOptions();
        mCarMarker = mAMap.addMarker(options);
        mCarMarker.setIcon(mRouteOverlayOptions.getCarIcon());
        mCarMarker.setAnchor(0.5f, 0.5f);
        mCarMarker.setZIndex(20000);
        mCarMarker.setClickable(false);
        mCarMarker.setPosition(new LatLng(nearybyCar.getLat(), nearybyCar.getLng()));
        // The animation is attached before setVisible and started after the rotation is set, so
        // the marker fades in already facing its direction.
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);
        mCarMarker.setAnimation(alphaAnimation);
        mCarMarker.setVisible(true);
        mCarMarker.setRotateAngle(nearybyCar.getDirection() > 360 ? nearybyCar.getDirection() % 360 : nearybyCar.getDirection());
        mCarMarker.startAnimation();
    }

    /**
     * Shows the marker at once, with no animation.
     */
    private void showCarMarker(LocationPoint point) {
        MarkerOptions options = new MarkerOptions();
        mCarMarker = mAMap.addMarker(options);
        mCarMarker.setIcon(mRouteOverlayOptions.getCarIcon());
        mCarMarker.setAnchor(0.5f, 0.5f);
        mCarMarker.setZIndex(20000);
        mCarMarker.setClickable(false);
        mCarMarker.setPosition(new LatLng(point.getLt(), point.getLg()));
        mCarMarker.setVisible(true);
        mCarMarker.setRotateAngle(point.getDirection() > 360 ? point.getDirection() % 360 : point.getDirection());
    }

    /**
     * The overlay is destroyed before the marker it drives is removed, and both fields are nulled
     * so smoothMoveCar and setCarPosition rebuild them on the next call.
     */
    public void removeCarMarker() {
        if (smoothMarker != null) {
            smoothMarker.destroy();
            smoothMarker = null;
        }
        if (mCarMarker != null) {
            mCarMarker.hideInfoWindow();
            mCarMarker.remove();
            mCarMarker = null;
        }
    }

    /**
     * Replaces the whole trace: old trace polylines are removed, mTraceLatlngs is reset to the
     * given list and one polyline is drawn for it at z-index 2, below markers.
     */
    public void drawPassedTrace(List<LatLng> traceLatlngs) {
        if (traceLatlngs == null || traceLatlngs.size() == 0) {
            return;
        }
        // Clearing here keeps earlier trace polylines from staying on the map under the new one.
        clearPassedTrace();

        mTraceLatlngs.clear();
        PolylineOptions mTracePolylineOptions = new PolylineOptions();
        mTracePolylineOptions.setCustomTexture(mRouteOverlayOptions.getPassedTraceRes()).width(mRouteOverlayOptions.getRouteLineWidth());

        mTracePolylineOptions.addAll(traceLatlngs);
        mTraceLatlngs.addAll(traceLatlngs);
        Polyline polyline = mAMap.addPolyline(mTracePolylineOptions);
        polyline.setZIndex(2);

        if (polyline != null) {
            mTrancePolylines.add(polyline);
        }
    }

    /**
     * Incremental form: each new position draws one two-point segment from the last stored point.
     */
    public void drawPassedTrace(LatLng pos) {
        if (mTraceLatlngs == null || mTraceLatlngs.size() == 0) {
            // The first point only seeds the trace; a line needs two points, so nothing is drawn
            // yet.
            mTraceLatlngs.add(pos);
        } else {
            LatLng lastLatlng = mTraceLatlngs.get(mTraceLatlngs.size() - 1);
            // A repeated position is ignored, so no zero-length segment is drawn and no duplicate
            // is stored.
            if (!lastLatlng.equals(pos)) {
                PolylineOptions mTracePolylineOptions = new PolylineOptions();
                mTracePolylineOptions.add(lastLatlng, pos);
                mTracePolylineOptions.setCustomTexture(mRouteOverlayOptions.getPassedTraceRes()).width(mRouteOverlayOptions.getRouteLineWidth());
                Polyline polyline = mAMap.addPolyline(mTracePolylineOptions);
                polyline.setZIndex(2);
                if (polyline != null) {
                    mTrancePolylines.add(polyline);
                }
                mTraceLatlngs.add(pos);
            }
        }
    }

    /**
     * Appends a batch to the trace; the first batch on an empty trace is only stored, and later
     * batches are drawn.
     */
    public void drawMulitPassedTrace(List<LatLng> traceLatlngs) {
        if (traceLatlngs == null || traceLatlngs.size() == 0) {
            return;
        }
        // Because clearPassedTrace leaves mTraceLatlngs intact, a batch after a clear still joins
        // the old last point.
        if (mTraceLatlngs.size() == 0) {
            mTraceLatlngs.addAll(traceLatlngs);
        } else {
            PolylineOptions mTracePolylineOptions = new PolylineOptions();
            LatLng lastLatlng = mTraceLatlngs.get(mTraceLatlngs.size() - 1);
            // The old last point is prepended only when it differs from the batch start, so the
            // new polyline joins the trace without a duplicate vertex.
            if (!lastLatlng.equals(traceLatlngs.get(0))) {
                mTracePolylineOptions.add(lastLatlng);
            }
            mTracePolylineOptions.addAll(traceLatlngs);
            mTracePolylineOptions.setCustomTexture(mRouteOverlayOptions.getPassedTraceRes()).width(mRouteOverlayOptions.getRouteLineWidth());
            Polyline polyline = mAMap.addPolyline(mTracePolylineOptions);
            polyline.setZIndex(2);
            if (polyline != null) {
                mTrancePolylines.add(polyline);
            }
            mTraceLatlngs.addAll(traceLatlngs);
        }

    }

    /**
     * Removes the trace from the map but keeps mTraceLatlngs, so incremental draws continue from
     * the previous last point.
     */
    public void clearPassedTrace() {
        Iterator<Polyline> iterator = mTrancePolylines.iterator();
        while (iterator.hasNext()) {
            iterator.next().remove();
        }
        mTrancePolylines.clear();
    }

    public void clearDriveRoute() {
        final Iterator<Polyline> it = allPolyLines.iterator();
        while (it.hasNext()) {
            it.next().remove();
        }
        allPolyLines.clear();
    }

    /**
     * Returns the end point of each drawn traffic section in order; returns null when paths is
     * null, when the map is missing, or when no path points or no traffic sections were found.
     */
    public List<LatLng> drawDriveRoute(DrivePathBean paths) {
        if (paths == null) {
            return null;
        }
        // Old route polylines are removed before parsing, so they are gone even if this call later
        // returns null.
        clearDriveRoute();
        List<TmcsBean> tmcSection = new ArrayList<TmcsBean>();
        List<LatLng> mLatLngsOfPath = new ArrayList<LatLng>();
        for (StepBean stepsBean : paths.getSteps()) {
            tmcSection.addAll(stepsBean.getTmcs());
            for (LatLng latLng : convertToLatLng(stepsBean.getPolyline())) {
                mLatLngsOfPath.add(latLng);
            }
        }

        // Checked after parsing, so the step data is still read when no map is attached.
        if (mAMap == null) {
            return null;
        }
        List<LatLng> mTrafficLatLng = null;
        if (mLatLngsOfPath != null && mLatLngsOfPath.size() > 0) {
            if (tmcSection != null && tmcSection.size() > 0) {
                // mDistance is the length accumulated in the current traffic section; pointRecord
                // holds that section's points and starts with the cut point of the previous one.
                double mDistance = 0;
                LatLng startTmpLatLng = mLatLngsOfPath.get(0);
                TmcsBean sTrafficStatus;
                LatLng endTmpLatLng;
                LatLng lastLatLng;

                List<LatLng> pointRecord = new ArrayList<LatLng>();
                mTrafficLatLng = new ArrayList<LatLng>();
                int j = 0;
                // The loop stops when either the points or the sections run out; any points left
                // after the last section are added by the inner loop below.
                for (int i = 0; i < mLatLngsOfPath.size() && j < tmcSection.size(); i++) {
                    sTrafficStatus = tmcSection.get(j);
                    endTmpLatLng = mLatLngsOfPath.get(i);
                    double distance = calculateDistance(startTmpLatLng, endTmpLatLng);
                    mDistance += distance;
                    // The 1-metre slack keeps rounding from splitting a point that lands on the
                    // boundary. Example: section length 100, point 150 m past start: toSegDis is
                    // 150 - (150 - 100) = 100, so a cut point 100 m along is recorded.
                    if (mDistance > sTrafficStatus.getDistance() + 1) {
                        double toSegDis = distance - (mDistance - sTrafficStatus.getDistance());
                        endTmpLatLng = getPointForDis(startTmpLatLng, endTmpLatLng, toSegDis);
                        pointRecord.add(endTmpLatLng);
                        startTmpLatLng = endTmpLatLng;
                        // Stepping i back makes the same path point be measured again from the cut
                        // point, so the rest of the segment counts toward the next section.
                        i--;
                    } else {
                        pointRecord.add(endTmpLatLng);
                        startTmpLatLng = endTmpLatLng;
                    }

                    // A section closes when its length is reached or the path ends; the last path
                    // point also closes the section it falls in even if that section is short.
                    if (mDistance >= sTrafficStatus.getDistance() || i == mLatLngsOfPath.size() - 1) {
                        // When the final section closes early, all remaining path points are
                        // appended to it so the drawn route reaches the path end.
                        if (j == tmcSection.size() - 1 && i < mLatLngsOfPath.size() - 1) {
                            for (i = i + 1; i < mLatLngsOfPath.size(); i++) {
                                lastLatLng = mLatLngsOfPath.get(i);
                                pointRecord.add(lastLatLng);
                            }
                        }
                        j++;

                        // Each of the four fixed status strings selects its own texture from the
                        // options; any other status falls through to getUnknownTrafficRes. All
                        // sections are drawn 40 dp wide.
                        if (sTrafficStatus.getStatus().equals("畅通")) {
                            addPolyLine(new PolylineOptions().addAll(pointRecord).width(SizeUtil.dpToPx(40, mContext)).setCustomTexture(mRouteOverlayOptions.getSmoothTrafficRes()));
                        } else if (sTrafficStatus.getStatus().equals("缓行")) {
                            addPolyLine(new PolylineOptions().addAll(pointRecord).width(SizeUtil.dpToPx(40, mContext)).setCustomTexture(mRouteOverlayOptions.getSlowTrafficRes()));
                        } else if (sTrafficStatus.getStatus().equals("拥堵")) {
                            addPolyLine(new PolylineOptions().addAll(pointRecord).width(SizeUtil.dpToPx(40, mContext)).setCustomTexture(mRouteOverlayOptions.getJamTrafficRes()));
                        } else if (sTrafficStatus.getStatus().equals("严重拥堵")) {
                            addPolyLine(new PolylineOptions().addAll(pointRecord).width(SizeUtil.dpToPx(40, mContext)).setCustomTexture(mRouteOverlayOptions.getVeryJamTrafficRes()));
                        } else {
                            addPolyLine(new PolylineOptions().addAll(pointRecord).width(SizeUtil.dpToPx(40, mContext)).setCustomTexture(mRouteOverlayOptions.getUnknownTrafficRes()));
                        }
                        // The section's last point is its boundary with the next section, which is
                        // what the returned list collects.
                        if (pointRecord.size() > 0) {
                            mTrafficLatLng.add(pointRecord.get(pointRecord.size() - 1));
                        }

                        // The next section starts at the current start point, so neighbouring
                        // polylines share a vertex and leave no gap.
                        pointRecord.clear();
                        pointRecord.add(startTmpLatLng);

                        // Resetting here is what makes each section's distance count from its own
                        // start.
                        mDistance = 0;
                    }
                }

            } else {
                return null;
            }
        } else {
            return null;
        }

        // Null only when the branches above returned; otherwise holds one point per drawn section.
        return mTrafficLatLng;
    }

    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        mAMap.setInfoWindowAdapter(adapter);
    }

    /**
     * Every route polyline goes through here so clearDriveRoute can remove it later.
     */
    protected void addPolyLine(PolylineOptions options) {
        if (options == null) {
            return;
        }
        Polyline polyline = mAMap.addPolyline(options);
        if (polyline != null) {
            allPolyLines.add(polyline);
        }
    }

    /**
     * Always returns a new list, empty for null or empty input, so callers can add it without a
     * null check.
     */
    public List<LatLng> converToLatLng(List<LocationPoint> points) {
        List<LatLng> latLngs = new ArrayList<>();
        if (points == null || points.size() <= 0) {
            return latLngs;
        }
        for (LocationPoint point : points) {
            latLngs.add(new LatLng(point.getLt(), point.getLg()));
        }
        return latLngs;
    }

    /**
     * Input is semicolon-separated pairs in longitude,latitude order, e.g.
     * "116.4,39.9;116.5,39.95" gives LatLng(39.9,116.4) then LatLng(39.95,116.5). Empty input
     * returns null.
     */
    public List<LatLng> convertToLatLng(String polyline) {
        if (TextUtils.isEmpty(polyline)) {
            return null;
        }

        List<LatLng> list = new ArrayList<>();

        for (String s : polyline.split(";")) {
            String[] latlng = s.split(",");
            // Index 1 is the latitude and index 0 the longitude, the reverse of LatLng's argument
            // order.
            list.add(new LatLng(Double.valueOf(latlng[1]), Double.valueOf(latlng[0])));
        }
        return list;
    }

    /**
     * Unpacks the two points into the double overload, longitude before latitude.
     */
    public static int calculateDistance(LatLng startLatLng, LatLng endLatLng) {
        double Longitude1 = startLatLng.longitude;
        double Latitude1 = startLatLng.latitude;
        double Longitude2 = endLatLng.longitude;
        double Latitude2 = endLatLng.latitude;
        return calculateDistance(Longitude1, Latitude1, Longitude2, Latitude2);
    }

    /**
     * Converts degrees to radians, turns each point into a unit vector, and takes half the chord
     * between them through asin. Example: two equator points 1 degree apart give a chord of about
     * 0.017453, half 0.0087265, times the factor about 111195 metres.
     */
    public static int calculateDistance(double Longitude1, double Latitude1, double Longitude2, double Latitude2) {
        double x1 = Longitude1 * 0.01745329251994329;
        double y1 = Latitude1 * 0.01745329251994329;
        double x2 = Longitude2 * 0.01745329251994329;
        double y2 = Latitude2 * 0.01745329251994329;
        double SinLat1 = Math.sin(y1);
        double SinLat2 = Math.sin(y2);
        double CosLat1 = Math.cos(y1);
        double CosLat2 = Math.cos(y2);
        double SinLong1 = Math.sin(x1);
        double SinLong2 = Math.sin(x2);
        double CosLong1 = Math.cos(x1);
        double CosLong2 = Math.cos(x2);
        double[] v1 = new double[3];
        v1[0] = CosLat1 * CosLong1 - CosLat2 * CosLong2;
        v1[1] = CosLat1 * SinLong1 - CosLat2 * SinLong2;
        v1[2] = SinLat1 - SinLat2;
        // 弦长换算为弧长，乘以地球直径（米）
        double dist = Math.asin(Math.sqrt(v1[0] * v1[0] + v1[1] * v1[1] + v1[2]
                * v1[2]) / 2) * 1.27420015798544E7;
        // The result is truncated to whole metres, so segments shorter than 1 metre count as 0.
        return (int) dist;
    }

    /**
     * Linear interpolation in degrees from onLatLng toward fromLatLng. Example: a 150 m segment
     * with atDis 100 gives preResult 0.667, two thirds of the way along.
     */
    public static LatLng getPointForDis(LatLng onLatLng, LatLng fromLatLng, double atDis) {
        double lSegLength = calculateDistance(onLatLng, fromLatLng);
        // The segment length is the truncated integer distance, so the fraction is only
        // approximate for very short segments.
        double preResult = atDis / lSegLength;
        double x = (fromLatLng.latitude - onLatLng.latitude) * preResult
                + onLatLng.latitude;
        double y = (fromLatLng.longitude - onLatLng.longitude) * preResult
                + onLatLng.longitude;
        return new LatLng(x, y);
    }

    /**
     * Normalises target and current marker angles into 0 to 360, then shifts the target by 360
     * when they differ by more than 180, so the rotation from current to returned angle is the
     * short way. Example: marker 350, target 10 gives 370, a 20 degree turn instead of 340.
     */
    private float putRightBearing(float targetBearing, Marker mMoveMarker) {
        // 调整目标角度
        if (targetBearing > 360f) {
            targetBearing %= 360f;
        } else if (targetBearing < -360f) {
            targetBearing %= 360f;
        }

        if (targetBearing < 0f) {
            targetBearing += 360f;
        }

        // 调整起始角度
        float markerBearing = mMoveMarker.getRotateAngle();
        if (markerBearing > 360f) {
            markerBearing %= 360f;
        } else if (markerBearing < -360f) {
            markerBearing %= 360f;
        }

        if (markerBearing < 0f) {
            markerBearing += 360f;
        }

        // 比对后设置正确角度
        float bearing;

        // Marker 10, target 350: the difference is 340, the target is not below 180, so -10 is
        // returned and the marker turns back 20 degrees.
        if (Math.abs(markerBearing - targetBearing) > 180f) {

            bearing = targetBearing < 180f ? targetBearing + 360f
                    : targetBearing - 360f;

        } else {
            bearing = targetBearing;
        }

        return bearing;
    }

    /**
     * Examples: -90 becomes 270, 725 becomes 5, -725 becomes -5 then 355; exactly 360 is returned
     * unchanged.
     */
    private float formatBearing(float tbearing) {
        if (tbearing > 360f) {
            tbearing %= 360f;
        } else if (tbearing < -360f) {
            tbearing %= 360f;
        }

        // 调整目标角度
        if (tbearing < 0f) {
            tbearing += 360f;
        }

        return tbearing;
    }

    /**
     * Removes every marker and polyline this object added and drops queued move handler
     * callbacks. The map itself is not released here.
     */
    public void destroy() {
        // Pending delayed translates are dropped first; any that ran after removeCarMarker would
        // find no marker and return anyway.
        mDelayHandler.removeCallbacksAndMessages(null);
        removeCarMarker();
        removeStartPointMarker();
        removeEndPointMarker();
        clearDriveRoute();
        clearPassedTrace();
    }

    /**
     * Initial great-circle bearing from start to end in degrees clockwise from north, shifted into
     * 0 to 360. Example: from (0,0) to (0,1) x is 0 and y positive, giving 90, due east.
     */
    public static double bearing(double startLat, double startLng, double endLat, double endLng) {
        double latitude1 = Math.toRadians(startLat);
        double latitude2 = Math.toRadians(endLat);
        double longitudeDifference = Math.toRadians(endLng - startLng);
        double y = Math.sin(longitudeDifference) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longitudeDifference);

        // Adding 360 before the modulo turns the negative atan2 results of westward bearings into
        // 180 to 360.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;

    }

    /**
     * Same formula as the double overload, applied to the LatLng fields.
     */
    public static double bearing(LatLng startPoint, LatLng endPoint) {
        double startLat = startPoint.latitude;
        double startLng = startPoint.longitude;
        double endLat = endPoint.latitude;
        double endLng = endPoint.longitude;

        double latitude1 = Math.toRadians(startLat);
        double latitude2 = Math.toRadians(endLat);
        double longitudeDifference = Math.toRadians(endLng - startLng);
        double y = Math.sin(longitudeDifference) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longitudeDifference);

        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
