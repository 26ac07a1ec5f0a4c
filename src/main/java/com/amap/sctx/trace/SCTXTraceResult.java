package com.amap.sctx.trace;

import java.util.ArrayList;
import java.util.List;

/** The traces of an order the track service keeps, each a list of points. */
public class SCTXTraceResult {
    public List<Track> tracks = new ArrayList<>();

    public static class Track {
        private final List<SCTXTraceLocation> points;

        public Track(List<SCTXTraceLocation> points) {
            this.points = points;
        }

        public List<SCTXTraceLocation> getPoints() { return points; }
    }
}
