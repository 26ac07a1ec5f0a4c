package com.amap.api.col.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** The routes the service planned for a passenger to choose from. */
public class RoutePathResult implements Parcelable {
    public List<RouteData> routes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(routes == null ? 0 : routes.size());
    }
}
