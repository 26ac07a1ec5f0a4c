/*
 * Sends an order upload with an encrypted binary body. getEntityBytes turns the request's
 * OrderInfo text into UTF-8 bytes and encrypts them. The headers mark the body as an octet stream,
 * and the parameters carry the device key and the order's cipher. The server's JSON reply becomes
 * an OrderUploadResult whose code stays -1 when the reply has no errcode.
 */
package com.amap.api.col.route;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class OrderUploadTask extends BaseTask {

	public OrderUploadTask(Context context, OrderUploadRequest request) {
		super(context, request);
		binaryBody = true;
	}

	@Override
	protected String getRequestPath() {
		return "v1/traffic/track/uploadOrder";
	}


	@Override
	public Map<String, String> getRequestHead() {
		Map<String, String> headMap = new HashMap(8);
		headMap.put("Content-Type", "application/octet-stream");
		headMap.put("Accept-Encoding", "gzip");
		headMap.put("User-Agent", SdkInfo.USER_AGENT);
		headMap.put("X-INFO", HeaderEncoder.encodeInfo(context));
		headMap.put("platinfo",
				String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "3.4.0", "sctx"));
		headMap.put("logversion", "2.1");
		return headMap;
	}

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> paramsMap = new HashMap(8);
		paramsMap.put("key", DeviceUtil2.getDeviceId(context));
		// Needs a non-null OrderInfo. If getOrderInfo returns null, this line throws a
		// NullPointerException.
		paramsMap.put("cipher", ((OrderUploadRequest) request).getOrderInfo().cipher);
		return paramsMap;
	}

	@Override
	protected Object parseResponse(String result) throws Throwable {
		return parseOrderResult(result);
	}

	@Override

	public byte[] getEntityBytes() {
		String orderInfoStr = null;
		if (((OrderUploadRequest) request).getOrderInfo() != null) {
			orderInfoStr = ((OrderUploadRequest) request).getOrderInfo().toString();
		}

		byte[] bytes = null;
		// A null OrderInfo, or an empty toString result, makes this method return null.
		if (!TextUtils.isEmpty(orderInfoStr)) {
			try {

				if (DebugLog.enabled) DebugLog.log("upload: orderInfo: " + orderInfoStr);
				bytes = NaviDataUtil.encryptData(orderInfoStr.getBytes("utf-8"));

			} catch (Throwable e) {
				// If UTF-8 encoding or encryption throws, the error is reported and encryption is
				// tried again on the default-charset bytes. A second failure propagates out of
				// this method.
				ErrorLogger.report(e, getClass().getSimpleName(), "getEntityBytes");
				bytes = NaviDataUtil.encryptData(orderInfoStr.getBytes());
			}
		}

		return bytes;
	}

	protected OrderUploadResult parseOrderResult(String jsonString) throws Throwable {

		// Text that is not a JSON object makes this constructor throw a JSONException, which
		// propagates out through parseResponse.
		JSONObject jObj = new JSONObject(jsonString);

		int errorCode = -1;
		String message = "";
		String detail = "";

		// errmsg and errdetail are read only when errcode is present. Otherwise the result keeps
		// code -1 and empty strings. optInt gives 0 for an errcode that is not numeric.
		if (jObj.has("errcode")) {
			errorCode = jObj.optInt("errcode");
			message = jObj.optString("errmsg");
			detail = jObj.optString("errdetail");
		}

		OrderUploadResult result = new OrderUploadResult();
		result.code = errorCode;
		result.message = message;
		result.detail = detail;

		return result;
	}

}
