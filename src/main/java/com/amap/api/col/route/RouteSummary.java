package com.amap.api.col.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/** A route the service holds for an order (its id, type, strategy, navigation data and ends). */
public class RouteSummary implements Parcelable {
    public String routeId;
    public int orderStatus;
    public int strategy;
    public int type;
    public byte[] bin;
    public LatLng startPoint;
    public LatLng endPoint;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeInt(orderStatus);
        dest.writeInt(strategy);
        dest.writeInt(type);
        dest.writeByteArray(bin);
        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(endPoint, flags);
    }
}
