package com.amap.api.col.route;

import android.os.Parcelable;

/** The answer to a track detail query. */
public class TrackDetailResult extends ServiceResult {
    public Parcelable data;
}
