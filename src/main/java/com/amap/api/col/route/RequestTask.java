/*
 * Queries a trace through BaseTask, using the "v1/trace/query" path and RequestParams as query
 * fields. It parses the reply into a CalcResult whose traceResult holds one Track per returned
 * track string.
 */
package com.amap.api.col.route;

import android.content.Context;

import com.amap.sctx.trace.SCTXTraceLocation;
import com.amap.sctx.trace.SCTXTraceResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Asks the track service for an order's driven trace ("lng,lat,time;..." per track). */
public class RequestTask extends BaseTask {

    public RequestTask(Context context, RequestParams params) {
        super(context, params);
    }

    /**
     * Runs the request on the calling thread and blocks until the reply is parsed or fails.
     */
    public Object execute() throws RequestException {
        return sendRequest();
    }

    @Override
    protected String getRequestPath() {
        return "v1/trace/query";
    }

    @Override
    public Map<String, String> getRequestParams() {
        RequestParams params = (RequestParams) request;
        // The trace fields go on top of BaseTask's common parameters, and any shared key is
        // overwritten here.
        Map<String, String> map = super.getRequestParams();
        map.put("sessionId", params.sessionId);
        map.put("token", params.token);
        map.put("type", String.valueOf(params.type));
        map.put("startTime", String.valueOf(params.startTime));
        map.put("endTime", String.valueOf(params.endTime));
        return map;
    }

    @Override
    protected Object parseResponse(String result) throws Throwable {
        JSONObject json = new JSONObject(result);
        CalcResult calc = new CalcResult();
        calc.readStatus(json);
        calc.traceResult = new SCTXTraceResult();
        JSONArray tracks = json.optJSONArray("tracks");
        // A missing "tracks" array leaves traceResult with no tracks, while the status fields are
        // still set.
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            List<SCTXTraceLocation> points = new ArrayList<>();
            for (String point : tracks.getString(i).split(";")) {
                // For "116.3,39.9,1600" the first two parts are joined back as "116.3,39.9" for
                // parseLatLng, and 1600 becomes the time. Entries with any other part count, such
                // as the empty one after a trailing ';', are skipped, while a non-numeric time
                // throws NumberFormatException out of parseResponse.
                String[] parts = point.split(",");
                if (parts.length == 3) {
                    points.add(new SCTXTraceLocation(NaviDataUtil.parseLatLng(parts[0] + "," + parts[1]), Long.parseLong(parts[2])));
                }
            }
            // A track whose entries were all skipped still adds an empty Track.
            calc.traceResult.tracks.add(new SCTXTraceResult.Track(points));
        }
        return calc;
    }
}
