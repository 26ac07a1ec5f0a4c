package com.amap.api.col.route;

import android.os.Parcelable;

/** The service's answer to a track upload. */
public class TrackUploadResult extends ServiceResult {
    public Parcelable data;
}
