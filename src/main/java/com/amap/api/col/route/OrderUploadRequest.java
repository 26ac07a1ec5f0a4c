/*
 * Wraps one OrderInfo as a request that builds an OrderUploadTask and can be passed across threads
 * or processes as a Parcelable. Callers that read getMessageWhat and getMessageArg, such as
 * calculateRouteForSelect, copy these fixed codes into the response Message.
 */
package com.amap.api.col.route;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OrderUploadRequest extends BaseRequest implements Parcelable, Cloneable {

	private OrderInfo orderInfo;

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public OrderUploadRequest(OrderInfo orderInfo){
		this.orderInfo = orderInfo;
	}

	@Override
	public int getMessageWhat() {
		return 10012;
	}

	@Override
	public int getMessageArg() {
		return 20017;
	}

	@Override
	public BaseTask createTask(Context context) {
		return new OrderUploadTask(context, this);
	}

	/**
	 * 订单上传参数反序列化
	 */

	protected OrderUploadRequest(Parcel in){
		// Reads back the single field written by writeToParcel. If fields are added, reads must
		// stay in the same order as writes.
		orderInfo = in.readParcelable(OrderInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(orderInfo,flags);
	}

	public static final Creator<OrderUploadRequest> CREATOR= new Creator<OrderUploadRequest>() {
		@Override
		public OrderUploadRequest createFromParcel(Parcel source) {
			return new OrderUploadRequest(source);
		}

		@Override
		public OrderUploadRequest[] newArray(int size) {
			return new OrderUploadRequest[size];
		}
	};
}
