package com.amap.api.col.route;

import com.autonavi.amap.mapcore.Inner_3dMap_location;

/** Told of each location fix of a LocationCore. */
public interface LocationListener {
    void onLocationChanged(Inner_3dMap_location location);
}
