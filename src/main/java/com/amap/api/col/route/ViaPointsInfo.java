package com.amap.api.col.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/** A push of the order's way points and start/end, each list with the time it was changed. */
public class ViaPointsInfo implements Parcelable {
    public int dataType;
    public List<LatLng> viaPoints;
    public List<LatLng> startEnd;
    public String viaPointsTime;
    public String startEndTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataType);
        dest.writeTypedList(viaPoints);
        dest.writeTypedList(startEnd);
        dest.writeString(viaPointsTime);
        dest.writeString(startEndTime);
    }
}
