package com.amap.api.col.route;

/** A track upload to the route-sharing service. */
public class TrackUploadRequest {
    private final TrackUploadPayload payload;

    public TrackUploadRequest(TrackUploadPayload payload) {
        this.payload = payload;
    }

    public TrackUploadPayload getPayload() {
        return payload;
    }
}
