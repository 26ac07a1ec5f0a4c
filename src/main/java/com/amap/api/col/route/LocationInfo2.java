/*
 * Parcelable holder of a passenger's position, a time string and an accuracy value.
 */
package com.amap.api.col.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/** A passenger's position as the service reports it. */
public class LocationInfo2 implements Parcelable {
    public LatLng location;
    public String time;
    public double accuracy;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order location, time, accuracy; a reader must read the fields back in
        // that same order.
        dest.writeParcelable(location, flags);
        dest.writeString(time);
        dest.writeDouble(accuracy);
    }
}
