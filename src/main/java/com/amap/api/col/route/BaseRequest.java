package com.amap.api.col.route;

import android.content.Context;

/** A request sent through RouteTrackManager.calculateRouteForSelect: it names its callback type and makes its task. */
public abstract class BaseRequest {

    public abstract int getMessageWhat();

    public abstract int getMessageArg();

    public abstract BaseTask createTask(Context context);
}
