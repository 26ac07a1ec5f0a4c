/*
 * Parcelable record of a passenger's route choice: route id, request id, result code and detail
 * text, read through b() to e(). The parcel holds them as string, string, int, string, and CREATOR
 * reads them back in that order.
 */
package com.amap.api.col.route;

import android.os.Parcel;
import android.os.Parcelable;

/** A route the passenger chose: its id and the request it answers. */
public class vv implements Parcelable {
    private final String routeId;
    private final String requestId;
    private final int code;
    private final String detail;

    public vv(String routeId, String requestId, int code, String detail) {
        this.routeId = routeId;
        this.requestId = requestId;
        this.code = code;
        this.detail = detail;
    }

    /** the route id */
    public String b() { return routeId; }

    /** the request id */
    public String c() { return requestId; }

    /** the code of the choice's result */
    public int d() { return code; }

    /** its text */
    public String e() { return detail; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeString(requestId);
        dest.writeInt(code);
        dest.writeString(detail);
    }

    public static final Parcelable.Creator<vv> CREATOR = new Parcelable.Creator<vv>() {
        @Override
        public vv createFromParcel(Parcel in) {
            // Java evaluates constructor arguments from left to right, so these reads follow the
            // write order in writeToParcel. Reordering them would swap the route id and the
            // request id, or misread the int.
            return new vv(in.readString(), in.readString(), in.readInt(), in.readString());
        }

        @Override
        public vv[] newArray(int size) {
            return new vv[size];
        }
    };
}
