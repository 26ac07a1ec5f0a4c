package com.amap.api.col.route;

/** The answer to a car position upload. */
public class VehicleInfoUploadResult extends ServiceResult {
}
