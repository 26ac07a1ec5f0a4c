package com.amap.api.col.route;

import android.os.Parcelable;

/** The service's answer to a track upload. */
public class TrackUploadResult {
    public int code;
    public String message;
    public Parcelable data;
}
