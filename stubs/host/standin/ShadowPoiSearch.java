/*
 * Answers AMap POI searches from the places in stubs/host/standin/poi.json, parsed once on first
 * use and kept in a static array that the reverse-geocoding shadow also reads through places() and
 * distance(). A keyword search keeps each place whose title or address holds the keyword, that
 * lies in the query's city when the query limits to it, and that falls within the bound's circle.
 * It then sorts the matches by great-circle distance from the query location or the bound's centre
 * and cuts out the requested page. Every answer is posted to the main looper with code 1000, and
 * an unknown id gives a null item.
 */
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.SubPoiItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * STAND-IN for AMap's POI search servers (host part, under Robolectric): answers PoiSearch from
 * the places in poi.json beside this file: the keyword in a place's title or address, within the
 * query's city (name or city code) when it limits to it, within the bound's circle, nearest first
 * when asked, paged; a POI id finds its place. Answers come on the main thread with code 1000.
 */
@Implements(value = PoiSearch.class, isInAndroidSdk = false)
public class ShadowPoiSearch {

    private static final int SUCCESS = 1000;
    private static JSONArray sPlaces;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PoiSearch.Query query;
    private PoiSearch.SearchBound bound;
    private PoiSearch.OnPoiSearchListener listener;

    @Implementation
    protected void __constructor__(Context context, PoiSearch.Query query) {
        this.query = query;
    }

    @Implementation
    protected void setBound(PoiSearch.SearchBound bound) {
        this.bound = bound;
    }

    @Implementation
    protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void searchPOIAsyn() {
        final ArrayList<PoiItem> found = search();
        handler.post(() -> listener.onPoiSearched(
                PoiResult.createPagedResult(query, bound, null, null, query.getPageSize(), pages(found.size()), found), SUCCESS));
    }

    @Implementation
    protected void searchPOIIdAsyn(String id) {
        for (Object place : places()) {
            if (id.equals(((JSONObject) place).getString("id"))) {
                final PoiItem item = item((JSONObject) place);
                handler.post(() -> listener.onPoiItemSearched(item, SUCCESS));
                return;
            }
        }
        handler.post(() -> listener.onPoiItemSearched(null, SUCCESS));
    }

    private int pages(int count) {
        return query.getPageSize() <= 0 ? 1 : (count + query.getPageSize() - 1) / query.getPageSize();
    }

    private ArrayList<PoiItem> search() {
        String keyword = query.getQueryString();
        String city = query.getCity();
        List<JSONObject> matches = new ArrayList<>();
        for (Object o : places()) {
            JSONObject place = (JSONObject) o;
            boolean inCity = city == null || city.isEmpty() || !query.getCityLimit()
                    || city.equals(place.getString("city")) || city.equals(place.getString("cityCode"))
                    || place.getString("city").startsWith(city)
                    // an area code: the place's area code starts with it, less its trailing zero pairs
                    || city.matches("\\d{6}") && place.getString("adCode").startsWith(city.replaceAll("(00)+$", ""));
            boolean named = keyword == null || place.getString("title").contains(keyword) || place.getString("address").contains(keyword);
            boolean inBound = bound == null || bound.getCenter() == null
                    || distance(bound.getCenter(), place) <= bound.getRange();
            if (inCity && named && inBound) {
                matches.add(place);
            }
        }
        final LatLonPoint from = query.isDistanceSort() && query.getLocation() != null ? query.getLocation()
                : bound != null && bound.getCenter() != null ? bound.getCenter() : null;
        if (from != null) {
            Collections.sort(matches, Comparator.comparingDouble(place -> distance(from, place)));
        }
        int size = query.getPageSize() <= 0 ? 20 : query.getPageSize();
        int start = Math.max(0, query.getPageNum() - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = start; i < Math.min(matches.size(), start + size); i++) {
            PoiItem item = item(matches.get(i));
            if (!query.isRequireSubPois()) {
                item.setSubPois(null);
            }
            page.add(item);
        }
        return page;
    }

    private static PoiItem item(JSONObject place) {
        PoiItem item = new PoiItem(place.getString("id"), new LatLonPoint(place.getDoubleValue("lat"), place.getDoubleValue("lng")),
                place.getString("title"), place.getString("address"));
        item.setCityName(place.getString("city"));
        item.setCityCode(place.getString("cityCode"));
        item.setAdCode(place.getString("adCode"));
        item.setAdName(place.getString("adName"));
        JSONArray subs = place.getJSONArray("subs");
        if (subs != null) {
            List<SubPoiItem> subItems = new ArrayList<>();
            for (Object s : subs) {
                JSONObject sub = (JSONObject) s;
                SubPoiItem subItem = new SubPoiItem(sub.getString("id"), new LatLonPoint(sub.getDoubleValue("lat"), sub.getDoubleValue("lng")),
                        place.getString("title") + sub.getString("sub"), sub.getString("address"));
                subItem.setSubName(sub.getString("sub"));
                subItems.add(subItem);
            }
            item.setSubPois(subItems);
        }
        return item;
    }

    /** Metres between the point and the place, on a sphere. */
    static double distance(LatLonPoint from, JSONObject place) {
        double lat1 = Math.toRadians(from.getLatitude()), lat2 = Math.toRadians(place.getDoubleValue("lat"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(place.getDoubleValue("lng") - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static synchronized JSONArray places() {
        if (sPlaces == null) {
            try {
                sPlaces = JSON.parseArray(new String(Files.readAllBytes(new File("stubs/host/standin/poi.json").toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sPlaces;
    }
}
