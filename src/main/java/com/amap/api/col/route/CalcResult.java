package com.amap.api.col.route;

import com.amap.sctx.trace.SCTXTraceResult;

/** The driven trace of an order between two times, as the track service answers. */
public class CalcResult extends ServiceResult {
    public SCTXTraceResult traceResult;
}
