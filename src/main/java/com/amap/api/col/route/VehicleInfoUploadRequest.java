/*
 * Wraps the VehicleInfoRequest that VehicleInfoUploadTask reads through the package-private info
 * field.
 */
package com.amap.api.col.route;

/** Uploads car positions. */
public class VehicleInfoUploadRequest {
    final VehicleInfoRequest info;

    public VehicleInfoUploadRequest(VehicleInfoRequest info) {
        this.info = info;
    }
}
