/*
 * Coordinates the network requests and push connection for tracking an order, and reports outcomes
 * to one ResponseCallback through a single background Handler thread. Each request method runs a
 * task, some on TaskExecutor and some on the caller's thread. It packs the error code, message and
 * parcelable result into a Bundle and posts a Message whose what and arg1 identify the request
 * type. Push events and route-calculator results enter the same Handler, so all callbacks run one
 * after another on ResponseThread. Call setOrderProperty and setCallback before the requests that
 * depend on them. release ends the thread, and nothing is delivered after that.
 */
package com.amap.api.col.route;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.sctx.CarInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.PassengerRouteManager;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.amap.sctx.trace.SCTXTraceResult;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RouteTrackManager {

	/**
	 * Holds the application context rather than the caller's. release sets it to null.
	 */
	private Context context;
	/**
	 * Supplies the order id, service id and car info for vehicle uploads, trace clipping and push
	 * parsing. When it is null, reportLocation does nothing and queryRouteTrackSync skips the
	 * trace step.
	 */
	private OrderProperty orderProperty;
	/**
	 * The handler reads this field when it handles each message, not when the message is posted.
	 * Changing it therefore also affects messages already queued.
	 */
	private ResponseCallback callback;
	/**
	 * Every result and push event passes through this handler. Each sender checks it for null, and
	 * it becomes null after release.
	 */
	private Handler responseHandler = null;
	private HandlerThread responseThread = null;
	private PushClient pushClient;
	/**
	 * connectPush builds this, and uploadRouteStatus reuses its product, token, user type and
	 * order id. A later connectPush replaces it.
	 */
	private PushRequestInfo requestInfo;
	/**
	 * Only initRouteCalculator creates it. The start, stop, running and route methods do nothing
	 * until then.
	 */
	private RouteCalculator routeCalculator;

	/**
	 * 请求回调
	 */
	public interface ResponseCallback {

		/**
		 * 路径请求回调
		 *
		 * @param result
		 *          请求结果数据
		 * @param requestType
		 *          请求类型
		 * @param code
		 *          请求响应码
		 * @param msg
		 *          请求信息，错误时对应错误描述信息
		 */
		void onRouteResult(Object result, int requestType, int code, String msg);

		/**
		 * 通过push服务接收到的服务端数据类型
		 */
		void onDataReceived(String dataType);

		/**
		 * push 连接建立
		 */
		void onPushConnected();

		/**
		 * push 连接断开
		 */
		void onPushDisconnected();
	}

	/**
	 * pushListener is a field initializer, so it already exists when the PushClient receives it.
	 * initResponseHandler runs first so that the listener's null check finds a handler.
	 */
	public RouteTrackManager(Context context) {

		this.context = context.getApplicationContext();
		initResponseHandler();

		pushClient = new PushClient(context, pushListener);
	}

	public void setOrderProperty(OrderProperty orderProperty) {

		this.orderProperty = orderProperty;
	}

	public void setCallback(ResponseCallback callback) {

		this.callback = callback;
	}

	/**
	 * 建立push连接
	 */
	public void connectPush(String orderId, int usertype) {

		// Builds a new requestInfo each time, so later status uploads use the order and token of
		// the most recent connection.
		requestInfo = new PushRequestInfo();
		requestInfo.setProduct("sctx");
		requestInfo.setUserType(usertype);
		requestInfo.setOrderId(orderId);

		String token = buildRequestToken(context, orderId, usertype);
		requestInfo.setToken(token);
		String requestData = PushRequestEncoder.encode(requestInfo, context);

		if (pushClient != null) {
			TrackLogger.info("RouteTrack", "RouteTrackRequestManager", "initApushClient", "\u5efa\u7acbpush\u8fde\u63a5\uff0corderId:" + orderId + ", userType:" + usertype);
			pushClient.connect(requestData);
		}
	}

	/**
	 * Derives a per-order signature from orderId, usertype and a device identifier kept in
	 * preferences. On the first call the identifier is a random UUID stored under the fixed
	 * preference name and key, and later calls on the same install reuse it. If encodeSign returns
	 * empty, a fresh random UUID is returned instead, and that value differs on every call.
	 */
	private String buildRequestToken(Context context, String orderId, int usertype) {

		// 持久化存储的设备标识
		String token =  PrefsUtil.getString(context, "amap_sctx_config", "deviceInfo");
		if (TextUtils.isEmpty(token)) {
			token = UUID.randomUUID().toString();
			PrefsUtil.putString(context, "amap_sctx_config", "deviceInfo", token);
		}

		String deviceToken = NaviDataUtil.encodeSign(orderId, usertype, token);
		if (TextUtils.isEmpty(deviceToken)) {
			deviceToken= UUID.randomUUID().toString();
		}

		return deviceToken;
	}

	/**
	 * 断开push连接
	 */
	public void disconnectPush() {

		if (pushClient != null) {
			pushClient.disconnect();
		}
	}

	/**
	 * 轨迹上传
	 */
	public synchronized boolean uploadRouteTrack(TrackUploadRequest request) {

		// Returns true only when a result came back with code 0. errorCode starts at 1000 and
		// changes only when sendUploadRequest returns a result, so any exception, including
		// RequestException, returns false. Being synchronized, this method runs one at a time with
		// the other synchronized methods, on the calling thread.
		boolean ok = false;
		try {
			Message message = new Message();
			message.what = 10003;
			message.arg1 = 20007;

			TrackUploadResult result = null;
			int errorCode = 1000;
			String errorMessage = SCTXConfig.getErrorDetail(1000);

			Bundle bundle = new Bundle();
			try {

				// The callback type depends on the payload: 20002 when points are present,
				// otherwise 20006 when extra is set, otherwise 20007. A null payload throws here
				// and is caught as Throwable, and that path posts error code 1000.
				if(request.getPayload().points != null && request.getPayload().points.size() > 0){
					message.arg1 = 20002;
				}else if(request.getPayload().extra != null){
					message.arg1 = 20006;
				}

				// send request.
				result = sendUploadRequest(request);
				if (result != null) {
					errorCode = result.code;
					errorMessage = result.message;
				}
				bundle.putInt("errorCode", errorCode);
				bundle.putString("errorMessage", errorMessage);

			} catch (RequestException e) {
				// A RequestException's own code and message go into the bundle in place of the
				// defaults.
				bundle.putInt("errorCode", e.getErrorCode());
				bundle.putString("errorMessage", e.getErrorMessage());
			} catch (Throwable e) {
				e.printStackTrace();
				bundle.putInt("errorCode", errorCode);
				bundle.putString("errorMessage", errorMessage);
			} finally {
				// The message is posted even after a failure, so the callback always receives one
				// response per call. After a Throwable other than RequestException,
				// getInt("errorCode") reads as 1000.
				message.obj = callback;
				// On failure there is no RESULT_KEY entry, so getParcelable in the handler yields
				// null as the result.
				if (result != null) {
					bundle.putParcelable("RESULT_KEY", result.data);
				}
				message.setData(bundle);
				if (responseHandler != null) {
					responseHandler.sendMessage(message);
				}
			}

			if (errorCode == 0) {
				ok = true;
			}
		} catch (Throwable e) {
			// This outer catch covers failures outside the inner try, such as building the error
			// text or posting. In those cases nothing may be posted, and false is returned.
			TrackLogger.error("RouteTrack", "RouteTrackRequestManager", "uploadRouteTrack", "", e);
			ErrorLogger.report(e, getClass().getSimpleName(), "uploadRouteTrack");
		}

		return ok;
	}

	private TrackUploadResult sendUploadRequest(TrackUploadRequest request) throws RequestException {

		// A null request is turned away with RequestException instead of being given to the task.
		if (request == null) {
			throw new RequestException("\u65e0\u6548\u7684\u53c2\u6570 - IllegalArgumentException");
		}

		TrackUploadTask task = new TrackUploadTask(context, request);
		return (TrackUploadResult) task.sendRequest();
	}

	/**
	 * 上报用户位置信息
	 */
	public synchronized void uploadUserInfo(String orderId, Inner_3dMap_location loc) {
		try {
			// Sends one location through uploadRouteTrack on the calling thread, using orderId as
			// the user id. The boolean result is dropped, and the callback receives the response.
			// Calling that synchronized method while already holding this monitor works because
			// Java monitors are reentrant.
			UserInfoUploadRequest request = new UserInfoUploadRequest();
			request.setUserId(orderId);
			// A null loc throws here. The exception is reported below, and no message is posted.
			request.setAccuracy(loc.getAccuracy());
			request.setTime(NaviDataUtil.formatTime(loc.getTime()));
			request.setPosition(new LatLng(loc.getLatitude(), loc.getLongitude()));

			uploadRouteTrack(request);

		} catch (Throwable e) {
			ErrorLogger.report(e, getClass().getSimpleName(), "uploadUserInfo");
			e.printStackTrace();
		}
	}

	/**
	 * 轨迹查询
	 */
	public synchronized void queryRouteTrack(RouteTrackQueryRequest request) {
		// Runs the query on the calling thread and posts what 10001 and arg1 20001. A Throwable
		// other than RequestException leaves errorCode and errorMessage out of the bundle, so the
		// handler reads code 0 and a null message.
		try {
			Message message = new Message();
			message.what = 10001;
			message.arg1 = 20001;

			RouteTrackQueryResult result = null;
			int errorCode = 1000;
			String errorMessage = SCTXConfig.getErrorDetail(1000);

			Bundle bundle = new Bundle();
			try {

				result = queryRouteTrackSync(request);
				if (result != null) {
					errorCode = result.code;
					errorMessage = result.message;
				}

				bundle.putInt("errorCode", errorCode);
				bundle.putString("errorMessage", errorMessage);
			} catch (RequestException e) {
				bundle.putInt("errorCode", e.getErrorCode());
				bundle.putString("errorMessage", e.getErrorMessage());
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				message.obj = callback;
				if (result != null) {
					bundle.putParcelable("RESULT_KEY", result.data);
				}

				message.setData(bundle);
				if (responseHandler != null) {
					responseHandler.sendMessage(message);
				}
			}
		} catch (Throwable e) {
			ErrorLogger.report(e, getClass().getSimpleName(), "queryRouteTrack");
			e.printStackTrace();
		}
	}

	/**
	 * Sends the query, then may replace routePoints with a remote trace. This happens when the
	 * request asks for a trace, orderProperty is set, and the data has status 3 with at least one
	 * waypoint.
	 */
	private RouteTrackQueryResult queryRouteTrackSync(RouteTrackQueryRequest request) throws RequestException {

		if (request == null) {
			TrackLogger.warn("RouteTrack", "RouteTrackRequestManager", "queryRouteTrackSync", "\u8bf7\u6c42\u53c2\u6570\u4e3a\u7a7a\uff01\uff01\uff01");
			throw new RequestException("\u65e0\u6548\u7684\u53c2\u6570 - IllegalArgumentException");
		}

		RouteTrackQueryTask task = new RouteTrackQueryTask(context, request);
		// These lines are outside the try below. Any exception here reaches queryRouteTrack
		// instead of being logged in this method.
		RouteTrackQueryResult result = (RouteTrackQueryResult) task.sendRequest();


		NaviUploadData queryData = result.data;
		// Any failure in the trace step is only logged. The query result is still returned, with
		// routePoints unchanged.
		try {
			if (request.needsRemoteTrace() && queryData != null && orderProperty != null && queryData.getStatus() == 3 &&
					queryData.getWayPoints() != null && queryData.getWayPoints().size() > 0) {
				// 取出终点时间戳
				String endTime = queryData.getStartTime();
				long endTimeStamp;
				// With no time in the data, the current time ends the time window.
				if (NaviDataUtil.isNullOrEmpty(endTime)) {
					endTimeStamp = System.currentTimeMillis();
				} else {
					endTimeStamp = NaviDataUtil.parseTimestamp(endTime);
				}

				// 取出起点时间戳
				long startTimeStamp = request.getTimeOrigin();
				// A zero timeOrigin falls back to the order time. If that is empty too, the window
				// starts at 0.
				if (startTimeStamp == 0) {
					String orderTime = queryData.orderTime;
					if (!NaviDataUtil.isNullOrEmpty(orderTime)) {
						startTimeStamp = NaviDataUtil.parseTimestamp(orderTime);
					}
				}

				// The trace request uses orderProperty's order and service ids, not values from
				// the request.
				CalcResult calcResult = NaviDataUtil.requestCalc(context, orderProperty.getOrderId(), orderProperty.getServiceId(), startTimeStamp, endTimeStamp);
				if (calcResult != null) {
					SCTXTraceResult traceResult = calcResult.traceResult;
					if (traceResult != null && traceResult.tracks != null && traceResult.tracks.size() >0) {
						// Only the first track's points are used.
						List<SCTXTraceLocation> trace = traceResult.tracks.get(0).getPoints();
						if (trace != null && trace.size() > 0) {

							// 轨迹转换为LatLng
							List<LatLng> traceLatLng = NaviDataUtil.extractLocations(trace);

							// 裁剪轨迹至曝光点附近
							LatLng exposurePos = (LatLng) queryData.getWayPoints().get(0);
							// Reads a second waypoint to get the direction. With only one
							// waypoint there is no direction, no match is made, and the trace
							// is not clipped.
							Pair<Integer, LatLng> pair = null;
							if (queryData.getWayPoints().size() > 1) {
								float bearing = NaviDataUtil.calcBearing(exposurePos, (LatLng) queryData.getWayPoints().get(1));
								// The whole trace, the first waypoint, that waypoint's bearing
								// toward the second, and 2.0 are passed in. The returned index
								// bounds the clip below.
								pair = SpatialRelationUtil.calShortestDistancePoint(traceLatLng, exposurePos, bearing, 2.0);
							}
							if (pair != null) {
								int index = pair.first;
								// Keeps the points up to and including the match. For example,
								// with 10 points, a match at 4 keeps indices 0..4, and a match at
								// 9 keeps 0..9. The result is a view backed by traceLatLng.
								List<LatLng> cutResult = traceLatLng.subList(0, Math.min(index+1, traceLatLng.size()));
								queryData.routePoints = cutResult;
							} else {
								// 如果没有找到曝光点，不做clip
								queryData.routePoints = traceLatLng;
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			TrackLogger.error("RouteTrack", "RouteTrackRequestManager", "queryRouteTrackSync", "", e);
		}

		return result;
	}

	/**
	 * 上报车辆位置信息
	 */
	public void reportLocation(final Location location) {
		// Returns at once and runs the upload on TaskExecutor. orderProperty is read at run time,
		// so a later setOrderProperty or release changes or skips the upload. Vehicle uploads post
		// no message, so the callback never hears of them.
		try {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (orderProperty != null) {
							doVehicleInfoUpload(location);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 车辆信息上传
	 */
	private void doVehicleInfoUpload(final Location loc) {

		CarInfo carInfo = orderProperty.getCarInfo();

		// The location, order id, car info and vehicle id are all required. If any is missing, the
		// upload is skipped with a warning.
		if (loc == null || TextUtils.isEmpty(orderProperty.getOrderId()) || carInfo == null || TextUtils.isEmpty(carInfo.getVehicleID())) {
			TrackLogger.warn("RouteTrack", "RouteTrackRequestManager", "doVehicleInfoUpload", "\u4e0a\u4f20\u8f66\u8f86\u8f68\u8ff9\u4fe1\u606f\uff0c \u5173\u952e\u4fe1\u606f\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u8fdb\u884c\u4e0a\u4f20");
			return;
		}

		TrackLogger.info("RouteTrack", "RouteTrackRequestManager", "doVehicleInfoUpload", "\u4e0a\u4f20\u8f66\u8f86\u8f68\u8ff9\u4fe1\u606f");
		VehicleInfoRequest vehicleInfoRequest = new VehicleInfoRequest();
		vehicleInfoRequest.deviceId = DeviceUtil2.getDeviceId(context);
		vehicleInfoRequest.requestId = UUID.randomUUID().toString();
		vehicleInfoRequest.timestamp = System.currentTimeMillis();
		vehicleInfoRequest.dataType = "vehicles";

		// vehicle 信息
		List<VehicleInfo> mVehicleArray = new ArrayList<VehicleInfo>();
		VehicleInfo vehicleInfo = new VehicleInfo();
		// An empty city falls back to a fixed code.
		vehicleInfo.city = TextUtils.isEmpty(carInfo.getCity())?"010":carInfo.getCity();
		vehicleInfo.vehicleId = carInfo.getVehicleID();

		// 位置信息，保留6位小数
		double latitude = ((int)(loc.getLatitude() * 1E6)) / 1E6;
		double longitude = ((int)(loc.getLongitude() * 1E6)) / 1E6;
		vehicleInfo.position = new LatLng(latitude, longitude);
		vehicleInfo.orderId = orderProperty.getOrderId();

		vehicleInfo.accuracy = loc.getAccuracy();
		vehicleInfo.speed = loc.getSpeed();
		vehicleInfo.bearing = loc.getBearing();
		vehicleInfo.sourceType = 1;
		vehicleInfo.time = loc.getTime();

		vehicleInfo.vehicleType = carInfo.getVehicleType();

		mVehicleArray.add(vehicleInfo);
		vehicleInfoRequest.vehicles=mVehicleArray;

		VehicleInfoUploadRequest request = new VehicleInfoUploadRequest(vehicleInfoRequest);
		try {
			// Only RequestException is caught here. Other exceptions reach the runnable in
			// reportLocation, which prints them.
			sendVehicleInfo(request);
		} catch (RequestException e) {
			TrackLogger.error("RouteTrack", "RouteTrackRequestManager", "doVehicleInfoUpload", "", e);
		}
	}

	private VehicleInfoUploadResult sendVehicleInfo(VehicleInfoUploadRequest request) throws RequestException {

		if (request == null) {
			throw new RequestException("\u65e0\u6548\u7684\u53c2\u6570 - IllegalArgumentException");
		}

		VehicleInfoUploadTask task = new VehicleInfoUploadTask(context, request);
		return (VehicleInfoUploadResult) task.sendRequest();
	}

	/**
	 * 轨迹详情查询
	 */
	public synchronized void queryTrackDetail(final TrackDetailRequest request) {
		// The synchronized modifier guards only the scheduling. The request runs on a TaskExecutor
		// thread and can overlap other requests. It posts what 10006 and arg1 20005.
		try {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Message message = new Message();
						message.what = 10006;
						message.arg1 = 20005;
						TrackDetailResult result = null;
						int errorCode = 1000;
						String errorMessage = SCTXConfig.getErrorDetail(1000);

						Bundle bundle = new Bundle();
						try {
							result = sendTrackDetailRequest(request);
							if (result != null) {
								errorCode = result.code;
								errorMessage = result.message;
							}
							bundle.putInt("errorCode", errorCode);
							bundle.putString("errorMessage", errorMessage);
						} catch (RequestException e) {
							bundle.putInt("errorCode", e.getErrorCode());
							bundle.putString("errorMessage", e.getErrorMessage());
						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							message.obj = callback;
							if (result != null) {
								bundle.putParcelable("RESULT_KEY", result.data);
							}
							message.setData(bundle);
							if (responseHandler != null) {
								responseHandler.sendMessage(message);
							}
						}
					}catch (Throwable e) { e.printStackTrace();}
				}
			});

		} catch (Throwable e) {
			ErrorLogger.report(e, getClass().getSimpleName(), "uploadRouteTrack");
			e.printStackTrace();
		}
	}

	private TrackDetailResult sendTrackDetailRequest(TrackDetailRequest request) throws RequestException {
		if (request == null) {
			throw new RequestException("\u65e0\u6548\u7684\u53c2\u6570 - IllegalArgumentException");
		}

		TrackDetailTask task = new TrackDetailTask(context, request);
		return (TrackDetailResult) task.sendRequest();
	}

	/**
	 * 通过handler回调
	 */
	private void initResponseHandler() {

		// All callback methods run on this one thread. A slow callback therefore delays every
		// later result, and messages arrive in posting order except for the delayed push messages.
		responseThread = new HandlerThread("ResponseThread");
		responseThread.start();
		responseHandler = new Handler(responseThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {

				try {
					if (callback != null) {
						// 30001 and 30002 come from pushListener's onConnected and onDisconnected
						// as empty messages with no bundle data.
						if (msg.what == 30001) {

							callback.onPushConnected();
						} else if (msg.what == 30002) {

							callback.onPushDisconnected();

						} else {

							Bundle bundle = msg.getData();
							if (bundle != null) {
								// Any other what, including push data 30003, goes to onRouteResult
								// with arg1 as the request type. A bundle without errorCode reads
								// as 0.
								int code = bundle.getInt("errorCode");
								String message = bundle.getString("errorMessage");

								Parcelable parcelable = msg.getData().getParcelable("RESULT_KEY");
								callback.onRouteResult(parcelable, msg.arg1, code, message);

								// push data received
								if (msg.what == 30003) {

									// Push data also triggers onDataReceived after onRouteResult,
									// but only when dataType is not empty.
									String dataType = bundle.getString("dataType");
									if (!TextUtils.isEmpty(dataType)) {
										callback.onDataReceived(dataType);
									}

								}
							}
						}
					}
				} catch (Throwable e) {
					ErrorLogger.report(e, getClass().getSimpleName(), "handleMessage");
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * push接受消息的回调
	 */
	private PushClient.PushClientListener pushListener = new PushClient.PushClientListener() {

		@Override
		public void onPushMessage(String what, String message) {

			if (!TextUtils.isEmpty(message)) {

				// If parsing returns null, the message is dropped and the callback is not told.
				PushMessage pushMessage = PushMessageParser.parse(what, message, orderProperty);
				if(pushMessage == null){
					return;
				}
				String dataType = pushMessage.getDataType();

				Message msg = new Message();
				msg.what = 30003;
				// arg1 becomes the requestType that onRouteResult receives.
				msg.arg1 = pushMessage.getArg();
				msg.obj = dataType;

				Bundle bundle = new Bundle();
				bundle.putInt("errorCode", 0);
				bundle.putString("errorMessage", "ok");
				bundle.putString("dataType", dataType);

				// 获取Result数据
				bundle.putParcelable("RESULT_KEY", pushMessage.getResult());
				msg.setData(bundle);

				if (responseHandler != null) {
					// Before posting, queued 30003 messages are removed if their obj is this same
					// dataType object; Handler compares obj by identity. Messages with dataType
					// "0_0" skip the removal and are all delivered. The 100 ms delay gives a newer
					// message of the same type time to remove this one before delivery.
					if (!"0_0".equals(dataType)) {
						// 删除dataType相同的未处理消息
						responseHandler.removeMessages(30003, pushMessage.getDataType());
					}
					if (DebugLog.enabled) DebugLog.log("onenvent  datatype:" + pushMessage.getDataType());
					responseHandler.sendMessageDelayed(msg, 100);
				}
			}
		}

		@Override
		public void onConnected() {

			try {
				if (responseHandler!=null) {
					responseHandler.sendEmptyMessage(30001);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDisconnected() {

			try {
				if (responseHandler!=null) {
					responseHandler.sendEmptyMessage(30002);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 路径计算结果回调
	 */
	private class RouteResultListener implements RouteCalculator.Listener {

		@Override
		public void onDriveRouteResult(DriveRouteResult result) {
			// A null drive result posts nothing. Route results use 20009 for drive and 20010 for
			// walk, as both what and arg1, and report code 0 with "ok".
			try {
				if (result != null) {
					Message msg = new Message();
					msg.what = 20009;
					msg.arg1 = 20009;
					Bundle bundle = new Bundle();
					try {
						bundle.putInt("errorCode", 0);
						bundle.putString("errorMessage", "ok");
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						msg.obj = callback;
						if (result != null) {
							bundle.putParcelable("RESULT_KEY", result);
						}
						msg.setData(bundle);
						if (responseHandler != null) {
							responseHandler.sendMessage(msg);
						}
					}
				}
			} catch (Throwable e) { e.printStackTrace();}

		}

		@Override
		public void onWalkRouteResult(WalkRouteResult result) {
			// Unlike the drive case, this posts even when result is null, and the callback then
			// receives a null result.
			try {
				Message msg = new Message();
				msg.what = 20010;
				msg.arg1 = 20010;
				Bundle bundle = new Bundle();
				try {
					bundle.putInt("errorCode", 0);
					bundle.putString("errorMessage", "ok");
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					msg.obj = callback;
					if (result != null) {
						bundle.putParcelable("RESULT_KEY", result);
					}
					msg.setData(bundle);
					if (responseHandler != null) {
						responseHandler.sendMessage(msg);
					}
				}
			} catch (Throwable e) { e.printStackTrace();}

		}
	}

	public void initRouteCalculator(Context context, PassengerRouteManager passengerRouteManager) {

		// Any previous calculator is not stopped here. It uses the context passed in, not the
		// stored application context.
		routeCalculator = new RouteCalculator(context, passengerRouteManager);
		routeCalculator.setListener(new RouteResultListener());
	}

	/**
	 * 停止calculator
	 */
	public void stopRouteCalculator() {
		if(routeCalculator!=null) {
			routeCalculator.stop();
		}
	}

	/**
	 * 判断计算器是否在运行状态
	 */
	public boolean isRouteCalculatorRunning() {
		if (routeCalculator != null) {
			return routeCalculator.isRunning();
		}

		return false;
	}

	/**
	 * 开始计算
	 */
	public void startRouteCalculator() {
		if(routeCalculator!=null) {
			routeCalculator.start();
		}
	}

	/**
	 * 路径规划
	 */
	public void requestRouteBetween(LatLng src, LatLng dst, boolean walking) {
		if(routeCalculator!=null) {
			routeCalculator.requestRoute(src, dst, walking);
		}
	}
	public void calculateRouteForSelect(final BaseRequest request) {

		try {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Takes what and arg1 from the request, so the callback can tell which
						// kind of BaseRequest finished. It runs on TaskExecutor.
						Message message = new Message();
						message.what = request.getMessageWhat();
						message.arg1= request.getMessageArg();


						RouteSelectResult result = null;
						int errorCode = 1000;
						String errorMessage = SCTXConfig.getErrorDetail(1000);

						Bundle bundle = new Bundle();
						try {
							result = sendRouteSelectRequest(request);
							if (result != null) {
								errorCode = result.code;
								errorMessage = result.message;
							}
							bundle.putInt("errorCode", errorCode);
							bundle.putString("errorMessage", errorMessage);
						} catch (RequestException e) {
							bundle.putInt("errorCode", e.getErrorCode());
							bundle.putString("errorMessage", e.getErrorMessage());
						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							message.obj = callback;
							if (result != null) {
								bundle.putParcelable("RESULT_KEY", result.data);
							}
							message.setData(bundle);
							if (responseHandler != null) {
								responseHandler.sendMessage(message);
							}
						}
					} catch (Throwable e) { e.printStackTrace();}
				}
			});
		} catch (Throwable e) {
			ErrorLogger.report(e, getClass().getSimpleName(), "calculateRouteForSelect");
			e.printStackTrace();
		}
	}
	private RouteSelectResult sendRouteSelectRequest(BaseRequest request) throws RequestException {

		RouteSelectResult result = null;
		if (request == null) {
			throw new RequestException("\u65e0\u6548\u7684\u53c2\u6570 - IllegalArgumentException");
		}
		// Gets the result through createTask and getResult, not sendRequest, and casts it to
		// RouteSelectResult. A task producing another result type throws ClassCastException, which
		// the caller catches as a Throwable.
		BaseTask task = request.createTask(context);
		// A null task gives a null result, which the caller reports as code 1000.
		if (task != null) {
			result = (RouteSelectResult) task.getResult();
		}
		return result;
	}



	public void uploadRouteStatusAsync(final String orderId, final int status) {
		try {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {

					// Because uploadRouteStatus is synchronized, several scheduled status uploads
					// still run one at a time.
					uploadRouteStatus(orderId, status);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步上传导航状态信息
	 */
	public synchronized void uploadRouteStatus(String orderId, int status) {
		try {
			// Posts what 10007 and arg1 20015, without setting obj.
			Message msg = new Message();
			msg.what = 10007;
			msg.arg1 = 20015;
			Bundle bundle = new Bundle();
			String errorMessage = null;
			try {
				// build routeStatusData
				RouteStatusData statusData = new RouteStatusData();
				// Before connectPush has run, statusData keeps all its defaults, including
				// orderId, because orderId is set only inside this block.
				if (requestInfo != null) {
					statusData.product = requestInfo.getProduct();
					statusData.channel = "0";
					statusData.requestOrderId = requestInfo.getOrderId();
					statusData.status = status;
					statusData.type = 1;
					statusData.token = requestInfo.getToken();
					statusData.userType = requestInfo.getUserType();
					statusData.deviceToken = requestInfo.getDeviceToken();
					statusData.orderId = orderId;
				}

				// 发送请求
				RouteStatusRequest routeStatusRequest = new RouteStatusRequest(statusData);
				RouteStatusResult result = sendRouteStatusRequest(routeStatusRequest);

				// The default 1000 is set only after the request returns. On a RequestException
				// the exception's code is used; after any other exception the bundle has no
				// errorCode, and the handler reads 0.
				int errorCode = 1000;
				errorMessage = SCTXConfig.getErrorDetail(1000);
				if (result != null) {
					errorCode = result.code;
					errorMessage = result.message;
				}
				bundle.putInt("errorCode", errorCode);
				bundle.putString("errorMessage", errorMessage);
			} catch (RequestException e) {
				bundle.putInt("errorCode", e.getErrorCode());
				bundle.putString("errorMessage", e.getErrorMessage());
			} catch (Throwable e) {
				e.printStackTrace();

			} finally {
				msg.setData(bundle);
				if (responseHandler != null) {
					responseHandler.sendMessage(msg);
				}
			}
		} catch (Throwable e) {
			ErrorLogger.report(e, getClass().getSimpleName(), "uploadRouteTrack");
			e.printStackTrace();
		}
	}

	private RouteStatusResult sendRouteStatusRequest(RouteStatusRequest request) throws RequestException {
		if (request == null) {
			throw new RequestException("\u65e0\u6548\u7684\u53c2\u6570 - IllegalArgumentException");
		}

		RouteStatusTask task = new RouteStatusTask(context, request);
		return (RouteStatusResult) task.sendRequest();
	}

	public void release() {

		// shutdown thread executor
		try {
			// TaskExecutor.shutdown is a static call, so it does not target this manager alone.
			TaskExecutor.shutdown();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (pushClient != null) {
			pushClient.close();
		}

		context = null;
		orderProperty = null;
		callback = null;

		if (responseThread != null) {
			// Quitting the looper drops messages still queued. With responseHandler null, later
			// calls and push events post nothing.
			responseThread.getLooper().quit();
			responseThread = null;
		}

		responseHandler = null;
	}

}
