/*
 * Wraps a single user-agent string so it can be passed between Android components as a Parcelable.
 * The Parcel constructor reads back exactly the one string that writeToParcel writes, so the two
 * must change together if fields are added.
 */
package com.belvivo.im.websocket.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAgent implements Parcelable {


    private String userAgent;

    public UserAgent(String userAgent) {
        this.userAgent =userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public UserAgent(Parcel in) {
        userAgent = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userAgent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<UserAgent> CREATOR = new Creator<UserAgent>() {
        @Override
        public UserAgent createFromParcel(Parcel in) {
            return new UserAgent(in);
        }

        @Override
        public UserAgent[] newArray(int size) {
            return new UserAgent[size];
        }
    };

}
