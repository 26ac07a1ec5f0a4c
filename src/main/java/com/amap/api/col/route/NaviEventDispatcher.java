/*
 * Receives navigation engine events as Android Messages on the main thread, switches on the
 * message code, and passes each payload on to the registered AMapNaviListener and
 * ParallelRoadListener lists, or to the guide and route handlers of a NaviCallback. One shared
 * instance comes from getInstance and lives until destroy, which clears both listener lists, drops
 * pending messages and the callback, and resets the instance so the next getInstance builds a new
 * one. The payload in obj depends on the code: single values arrive directly, and events with
 * several values arrive packed in a NaviEventData. Some codes go only to listeners that also
 * implement MyNaviListener, and some go only to the callback.
 */
package com.amap.api.col.route;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.ManeuverInfo;
import com.autonavi.ae.guide.model.NaviCongestionInfo;
import com.autonavi.ae.guide.model.ObtainInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.ae.route.model.LightBarInfo;
import com.autonavi.ae.route.model.RerouteOption;
import com.autonavi.ae.route.route.CalcRouteResult;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.ArrayList;
import java.util.List;

public class NaviEventDispatcher extends Handler {

	/**
	 * Log tag shared by every Log call and by ErrorLogger in handleMessage.
	 */
	private final String tag = "MessageDispatcher";

	/**
	 * Set lazily by getInstance and reset to null by destroy.
	 */
	private static NaviEventDispatcher instance;

	private List<AMapNaviListener> naviListeners;
	private List<ParallelRoadListener> parallelRoadListeners;
	private NaviCallback callback = null;

	/**
	 * Holds the last flag received with code 36. It is package-private, so other classes in this
	 * package can read it between events.
	 */
	boolean gpsSignalWeak = false;

	/**
	 * Binding the Handler to the context's main looper makes handleMessage, and so every listener
	 * callback, run on the main thread. The context is used only for its looper.
	 */
	private NaviEventDispatcher(Context context) {
		super(context.getMainLooper());
		naviListeners = new ArrayList<AMapNaviListener>();
		parallelRoadListeners = new ArrayList<ParallelRoadListener>();
	}
	
	/**
	 * Only the first call's context is used. Later calls return the existing instance and ignore
	 * their argument until destroy resets it.
	 */
	public static synchronized NaviEventDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new NaviEventDispatcher(context);
		}
		return instance;
	}

	/**
	 * Duplicate and null listeners are ignored.
	 */
	public void addNaviListener(AMapNaviListener listener) {
		if (naviListeners.contains(listener)) {
			return;
		}
		if (listener == null) {
			return;
		}
		// view listeners are notified last, all others first
		if (listener instanceof com.amap.api.navi.core.view.NaviViewListener) {
			naviListeners.add(listener);
		} else {
			// Inserting at index 0 means the most recently added non-view listener runs first. For
			// example, adding A, then B, then a view listener V gives the order B, A, V.
			naviListeners.add(0, listener);
		}
	}
	
	public void removeNaviListener(AMapNaviListener listener) {
		naviListeners.remove(listener);
	}
	
	/**
	 * Returns the live list that dispatch iterates, so changes a caller makes here change who gets
	 * later events.
	 */
	public List<AMapNaviListener> getNaviListeners() {
		return naviListeners;
	}

	/**
	 * 
	* @Title: addParallelRoadListener
	* @Description: 注册平行路相关监听
	* @param listener 监听
	 */
	public void addParallelRoadListener(ParallelRoadListener listener){
		// Duplicates are dropped. Unlike navi listeners, these are appended in registration order.
		if (parallelRoadListeners.contains(listener)) {
			return;
		}
		if (listener == null) {
			return;
		}
		parallelRoadListeners.add(listener);
	}

	/**
	 * 
	* @Title: removeParallelRoadListener
	* @Description: 移除平行监听
	* @param listener 监听
	 */
	public void removeParallelRoadListener(ParallelRoadListener listener){
		parallelRoadListeners.remove(listener);
	}

	/**
	 * May be null. Codes 7 and 59 dereference it and its guideHandler without a check, so it must
	 * be set before those codes are sent.
	 */
	public void setCallback(NaviCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			dispatchMessage(msg.what, msg.obj);
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorLogger.logError(e, tag, "handleMessage()");
		}
	}

	private void dispatchMessage(final int what, final Object obj) {
		// Declared outside the switch for case 50. They stay 0 when that case gets a null Bundle.
		long newPathId = 0;
		long oldPathId = 0;
		int reason = 0;
		switch (what) {
			case 1:
				Log.i(tag, "更新导航信息");
                NaviInfo naviInfo = (NaviInfo) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.onNaviInfoUpdate(naviInfo);
					// Each listener gets the raw NaviInfo and also an AMapNaviInfo built from only
					// the remaining path distance and time.
					listener.onNaviInfoUpdated(new AMapNaviInfo(naviInfo.getPathRetainDistance(), naviInfo.getPathRetainTime()));
					
				}
				break;
			case 2:
				Log.i(tag, "显示路口放大图");
				AMapNaviCross aMapNaviCross = (AMapNaviCross) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.showCross(aMapNaviCross);
				}
				break;
			case 3:
				Log.i(tag, "隐藏路口放大图");
				for (AMapNaviListener listener : naviListeners) {
					listener.hideCross();
				}
				break;
			case 4:
				Log.i(tag, "显示车道信息");
				NaviEventData naviEventData = (NaviEventData) obj;
				
				// The NaviEventData slots hold background ids, front ids and the lane array, in
				// that order. showLaneInfo takes them in a different order, with lanes first.
				byte[] backgroundIds = (byte[]) naviEventData.firstArg;
				byte[] frontIds = (byte[]) naviEventData.secondArg;
				AMapLaneInfo[] laneInfos = (AMapLaneInfo[]) naviEventData.thirdArg;
				
				for (AMapNaviListener listener : naviListeners) {
					listener.showLaneInfo(laneInfos, backgroundIds, frontIds);
				}
				break;
			case 5:
				Log.i(tag, "隐藏车道信息");
				for (AMapNaviListener listener : naviListeners) {
					listener.hideLaneInfo();
				}
				break;
			case 6:
				LocParallelRoads parallelRoads = (LocParallelRoads) obj;
				// AMapNavi listeners get only the parallel-road flag. Parallel road listeners get
				// a status object carrying the status, the parallel flag and the elevated-road
				// flag.
				AMapNaviParallelRoadStatus parallelRoadStatus = new AMapNaviParallelRoadStatus();
				parallelRoadStatus.setStatus(parallelRoads.nStatus);
				parallelRoadStatus.setmParallelRoadStatusFlag(parallelRoads.nFlag);
				parallelRoadStatus.setmElevatedRoadStatusFlag(parallelRoads.hwFlag);
				for (AMapNaviListener listener:naviListeners){
					listener.notifyParallelRoad(parallelRoads.nFlag);
				}
				for (ParallelRoadListener listener:parallelRoadListeners) {
					listener.notifyParallelRoad(parallelRoadStatus);
				}
				break;
			case 7:
				Log.i(tag, "更新当前路线路况");
				NaviEventData lightEventData = (NaviEventData) obj;
				// Reads the lightBarInfos field rather than the generic argument slots.
				callback.guideHandler.updateLightBar(lightEventData.lightBarInfos);
				break;
			case 8:
				Log.i(tag, "更新服务区信息");
				AMapServiceAreaInfo[] areaInfos = (AMapServiceAreaInfo[]) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.onServiceAreaUpdate(areaInfos);
				}
				break;
			case 9:
				Log.i(tag, "导航结束回调");
				int naviEnd = (Integer) obj;
				// 2 ends emulated navigation and 1 means arrival. Any other value notifies no one.
				if (naviEnd == 2) {
					for (AMapNaviListener listener : naviListeners) {
						listener.onEndEmulatorNavi();
					}
				} else if (naviEnd == 1) {
					for (AMapNaviListener listener : naviListeners) {
						listener.onArriveDestination();
					}
				}
				break;
			case 10:
				Log.i(tag, "更新到达途径点信息");
				int nCurWayPoint = (Integer) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.onArrivedWayPoint(nCurWayPoint);
				}
				break;
			case 11:
				Log.i(tag, "EVENT_UPDATE_CAMERA");
				AMapNaviCameraInfo[] infos = (AMapNaviCameraInfo[])obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.updateCameraInfo(infos);
				}
				break;
			case 37:
				Log.i(tag, "EVENT_UPDATE_INTERVEL_CAMERA");
				NaviEventData camInfoData = (NaviEventData) obj;
				AMapNaviCameraInfo firstCameraInfo = (AMapNaviCameraInfo) camInfoData.firstArg;
				AMapNaviCameraInfo nextCameraInfo = (AMapNaviCameraInfo) camInfoData.secondArg;
				// The distance is parsed from the third argument's string form, so it may be an
				// Integer or a numeric String. Anything else throws NumberFormatException, which
				// handleMessage catches.
				int distance = Integer.parseInt(camInfoData.thirdArg.toString());
				for (AMapNaviListener listener : naviListeners) {
					listener.updateIntervalCameraInfo(firstCameraInfo, nextCameraInfo, distance);
				}
				break;
			case 17:
				// While muted, no text is delivered to anyone.
				if (!VoiceMuteState.muted) {
					String VoiceText = (String) obj;
					Log.i(tag, "语音播报:" + VoiceText);
					for (AMapNaviListener listener : naviListeners) {
						if (TtsSettings.isUseInnerVoice()) {
							// With inner voice on, only InnerVoiceListener instances get the text
							// unless broadcast-to-all is set. This branch passes empty text
							// through.
							if (TtsSettings.isBroadcastToAll() || listener instanceof InnerVoiceListener) {
								listener.onGetNavigationText(VoiceText);
							}
						} else {
							// Without inner voice, empty or null text is skipped. Non-empty text
							// goes to both overloads, with type 1 for the second.
							if (!TextUtils.isEmpty(VoiceText)) {
								listener.onGetNavigationText(VoiceText);
								listener.onGetNavigationText(1, VoiceText);
							}
						}
					}
				}
				break;

			case 18:
				Log.i(tag, "更新交通设施信息");
                AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos = (AMapNaviTrafficFacilityInfo[]) obj;
				for (AMapNaviListener listener : naviListeners) {
					// The whole array is passed even when null or empty. Its first element, both
					// as-is and wrapped in a TrafficFacilityInfo, is passed only when the array is
					// non-empty.
					listener.OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos);
					if (aMapNaviTrafficFacilityInfos != null && aMapNaviTrafficFacilityInfos.length > 0) {
						listener.OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos[0]);
						listener.OnUpdateTrafficFacility(new TrafficFacilityInfo(aMapNaviTrafficFacilityInfos[0]));
					}
				}
				break;
			case 19:
				Log.i(tag, "巡航模式信息更新回调");
                AimLessModeStat aimLessModeStat = (AimLessModeStat) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.updateAimlessModeStatistics(aimLessModeStat);
				}
				break;
			case 20:
				Log.i(tag, "巡航模式拥堵信息回调");
                AimLessModeCongestionInfo aimLessModeCongestionInfo = (AimLessModeCongestionInfo) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
				}
				break;
			case 22:
				AMapNaviLocation location = (AMapNaviLocation) obj;
				// Location updates reach listeners only while a callback with a guideHandler is
				// set.
				if (callback != null && callback.guideHandler != null) {
					for (AMapNaviListener listener : naviListeners) {
						listener.onLocationChange(location);
					}
				}
				break;
			case 23:
				Log.i(tag, "播放RING语音...");
				int iRingType = (Integer) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.onPlayRing(iRingType);
				}
				break;
			case 24:
				Log.i(tag, "显示模型路口放大图");
                AMapModelCross aMapModelCross = (AMapModelCross) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.showModeCross(aMapModelCross);
				}
				break;
			case 25:
				Log.i(tag, "隐藏模型路况放大图");
				for (AMapNaviListener listener : naviListeners) {
					listener.hideModeCross();
				}
				break;
			case 26:
				Log.i(tag, "开始导航回调");
				int naviStart = (Integer) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.onStartNavi(naviStart);
				}
				break;
			case 27:
				InnerNaviInfo innerNaviInfo = (InnerNaviInfo) obj;
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onInnerNaviInfoUpdate(innerNaviInfo);
					}
				}
				break;
			case 28:
				Log.i(tag, "算路成功");
				int[] start_end = (int[]) obj;
				for (AMapNaviListener listener : naviListeners) {
					// Each listener gets the success with the route id array. MyNaviListener
					// instances then also get a path-update call right after it.
					listener.onCalculateRouteSuccess(start_end);
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onUpdateNaviPath();
					}
				}
				break;
			case 29:
				Log.e(tag, "算路失败");
				int errorInfo = (Integer) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.onCalculateRouteFailure(errorInfo);
				}
				break;
			case 30:
				Log.i(tag, "偏航重算回调");
				for (AMapNaviListener listener : naviListeners) {
					listener.onReCalculateRouteForYaw();
				}
				break;
			case 31:
				Log.i(tag, "拥堵重算回调");
				for (AMapNaviListener listener : naviListeners) {
					listener.onReCalculateRouteForTrafficJam();
				}
				break;
			case 32:
				Log.i(tag, "初始化成功");
				for (AMapNaviListener listener : naviListeners) {
					listener.onInitNaviSuccess();
				}
				break;
			case 33:
				Log.i(tag, "EVENT_GPS_PROJECTION_CALLBACK");
                AmapCarLocation amapCarLocation = (AmapCarLocation) obj;
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).carProjectionChange(amapCarLocation);
					}
				}
				break;
			case 34:
				Log.i(tag, "初始化失败");
				for (AMapNaviListener listener : naviListeners) {
					listener.onInitNaviFailure();
				}
				break;
			case 35:
				boolean status = (Boolean) obj;
				Log.i(tag, "GPS开关状态更新，status=" + status);
				for (AMapNaviListener listener : naviListeners) {
					listener.onGpsOpenStatus(status);
				}
				break;
			case 36:
				// The flag is stored before any listener is notified, so a listener reading
				// gpsSignalWeak sees the new value.
				gpsSignalWeak = (Boolean) obj;
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onGpsSignalWeak(gpsSignalWeak);
					}
				}
				break;
			case 38:
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onStopNavi();
					}
				}
				break;
			case 39:
				NaviEventData laneInfoEventData = (NaviEventData) obj;
				AMapLaneInfo result = (AMapLaneInfo) laneInfoEventData.firstArg;
				for (AMapNaviListener listener : naviListeners) {
					listener.showLaneInfo(result);
				}
				break;
			case 40:
                AMapCalcRouteResult calcRouteSuccessResult = (AMapCalcRouteResult) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.onCalculateRouteSuccess(calcRouteSuccessResult);
				}
				break;
			case 41:
                AMapCalcRouteResult calcRouteFailResult = (AMapCalcRouteResult) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.onCalculateRouteFailure(calcRouteFailResult);
				}
				break;
			case 42:
				NaviCongestionInfo naviCongestionInfo = (NaviCongestionInfo) obj;
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onUpdateTmcStatus(naviCongestionInfo);
					}
				}
				break;

			case 43:
				int routeId = (Integer) obj;
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onSelectRouteId(routeId);
					}
				}
				break;
			case 44:
                AMapNaviRouteNotifyData naviRouteNotifyData = (AMapNaviRouteNotifyData) obj;
				for (AMapNaviListener listener : naviListeners) {
					listener.onNaviRouteNotify(naviRouteNotifyData);
				}
				break;
			case 45:
				int routeIdChanged = (Integer) obj;
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onChangeNaviPath(routeIdChanged);
					}
				}
				break;
			case 46:
				long[] removePathIds = (long[]) obj;
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onDeletePath(removePathIds);
					}
				}
				// Listeners learn of the deleted paths before the guide handler removes them.
				if (null != callback && null != callback.guideHandler) {
					callback.guideHandler.deletePaths(removePathIds);
				}
				break;
			case 47:
				NaviPath[] backPaths = null;
				// A null payload is passed to listeners as a null array.
				if (obj != null)
					backPaths = (NaviPath[]) obj;
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).updateBackupPath(backPaths);
					}
				}
				break;
			case 48:
				long status_main = (Long) obj;
				// Here the guide handler runs before the listeners, the reverse of the order in
				// code 46.
				if (null != callback && null != callback.guideHandler) {
					callback.guideHandler.handlePathId(status_main);
				}
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onSelectMainPathStatus(status_main);
					}
				}
				break;
			case 50:
				Bundle data = (Bundle) obj;
				// Missing keys and a null Bundle both leave their value at 0.
				if (data != null) {
					newPathId = data.getLong("newpathid", 0);
					oldPathId = data.getLong("oldpathid", 0);
					reason = data.getInt("reason", 0);
				}
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onSuggestChangePath(newPathId, oldPathId, reason);
					}
				}
				break;
			case 51:

				NaviEventData result0 = (NaviEventData) obj;
				// First slot is an Integer success type, second a CalcRouteResult, third an opaque
				// extra passed on unchanged. routeHandler itself is not null-checked.
				int successType = (Integer) result0.firstArg;
				CalcRouteResult routeResult = (CalcRouteResult) result0.secondArg;
				Object extra = result0.thirdArg;
				if (callback != null) {
					callback.routeHandler.onRouteSuccess(successType, routeResult, extra);
				}
				break;
			case 52:
				NaviEventData fail = (NaviEventData) obj;
				int failType = (Integer) fail.firstArg;
				int errorCode = (Integer) fail.secondArg;
				Object exts = fail.thirdArg;
				if (callback != null) {
					callback.routeHandler.onRouteFailure(failType, errorCode, exts);
				}
				break;
			case 53:
				// Forwarded to the callback with the flag set to true. It is dropped when no
				// callback is set.
				RerouteOption rerouteOption = (RerouteOption) obj;
				if (callback != null) {
					callback.handleReroute(rerouteOption, true);
				}
				break;
			case 55:
				// The Long payload is unboxed and forwarded to the same handlePathId as code 48,
				// but no listener is notified.
				long deletePathId = (Long) obj;
				if (callback != null && null != callback.guideHandler) {
					callback.guideHandler.handlePathId(deletePathId);
				}
				break;
			case 56:
				if (callback != null && null != callback.guideHandler) {
					callback.guideHandler.refreshGuide();
				}
				break;
			case 57:
						ManeuverInfo info = (ManeuverInfo) obj;
				if (callback != null && null != callback.guideHandler) {
					callback.guideHandler.updateManeuverInfo(info);
					}
				break;
			case 58:
				ObtainInfo obtainInfo = (ObtainInfo) obj;
				if (callback != null && null != callback.guideHandler) {
					callback.guideHandler.updateObtainInfo(obtainInfo);
				}
				break;

			case 59:
				Log.i(tag, "更新导航信息");
                NaviEventData naviEvent = (NaviEventData) obj;
				// Reads the typed naviInfos field of NaviEventData.
				callback.guideHandler.updateGuideInfo(naviEvent.naviInfos);
				break;
			case 60:
                // Same listener method as code 27, but through its array overload.
                InnerNaviInfo[] materialNaviInfoArray = (InnerNaviInfo[]) obj;
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onInnerNaviInfoUpdate(materialNaviInfoArray);
					}
				}
				break;
			case 61:
				for (AMapNaviListener listener : naviListeners) {
					if (listener instanceof MyNaviListener) {
						((MyNaviListener) listener).onUpdateNaviPath();
					}
				}
				break;
			case 62:
				ExitDirectionInfo exitDirectionInfo = (ExitDirectionInfo) obj;
				if (callback != null && null != callback.guideHandler) {
					callback.guideHandler.updateExitDirectionInfo(exitDirectionInfo);
				}
				break;
			// Unknown codes, and codes with no case here such as 12 or 49, are ignored.
			default:
				break;
		}
	}

	/**
	 * Clearing both lists before removing pending messages leaves nothing to notify if a message
	 * is still being handled. removeCallbacksAndMessages(null) drops every queued message and
	 * runnable. Resetting instance makes the next getInstance construct a fresh dispatcher with
	 * its own lists.
	 */
	public void destroy() {
		try {
			if (naviListeners != null) {
				naviListeners.clear();
			}
			if (parallelRoadListeners != null){
				parallelRoadListeners.clear();
			}
			this.removeCallbacksAndMessages(null);
			this.callback = null;
			instance = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Carries multi-value payloads. The three generic slots are read by codes 4, 37, 39, 51 and
	 * 52, and the typed arrays by codes 59 and 7.
	 */
	static class NaviEventData {
		public Object firstArg;
		public Object secondArg;
		public Object thirdArg;
		com.autonavi.ae.guide.model.NaviInfo[] naviInfos;
		LightBarInfo[] lightBarInfos;
	}
}
