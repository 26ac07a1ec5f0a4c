package com.amap.api.col.route;

import android.os.Parcelable;

/** A parsed push: its data type ("what"), the callback type it stands for and what it carries. */
public class PushMessage {
    private final String dataType;
    private final int arg;
    private final Parcelable result;

    public PushMessage(String dataType, int arg, Parcelable result) {
        this.dataType = dataType;
        this.arg = arg;
        this.result = result;
    }

    public String getDataType() { return dataType; }
    public int getArg() { return arg; }
    public Parcelable getResult() { return result; }
}
