/*
 * Parcelable holder of the code and message of a refused change. writeToParcel and CREATOR must
 * keep the same field order, the int code first and then the message string, or a parcel would be
 * read back mixed up.
 */
package com.amap.api.col.route;

import android.os.Parcel;
import android.os.Parcelable;

/** The service's refusal of a passenger's change to his order: its code and text. */
public class vp implements Parcelable {
    private final int code;
    private final String message;

    public vp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() { return code; }
    public String c() { return message; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    /**
     * CREATOR is the public static field that Android's Parcel framework looks up to rebuild a vp
     * from a parcel.
     */
    public static final Parcelable.Creator<vp> CREATOR = new Parcelable.Creator<vp>() {
        @Override
        public vp createFromParcel(Parcel in) {
            int code = in.readInt();
            String message = in.readString();
            return new vp(code, message);
        }

        @Override
        public vp[] newArray(int size) {
            return new vp[size];
        }
    };
}
