package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Comparator;

/**
 * STAND-IN for AMap's reverse geocoding servers (host part, under Robolectric): a point lies in
 * the city and district of its nearest place of poi.json, its world (Beijing and Shanghai), and
 * that place is its POI and address when it lies within the query's radius (code 1000; else the
 * address is the city and district).
 */
@Implements(value = GeocodeSearch.class, isInAndroidSdk = false)
public class ShadowGeocodeSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GeocodeSearch.OnGeocodeSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        JSONObject nearest = (JSONObject) ShadowPoiSearch.places().stream()
                .min(Comparator.comparingDouble(place -> ShadowPoiSearch.distance(point, (JSONObject) place))).get();
        boolean near = ShadowPoiSearch.distance(point, nearest) <= query.getRadius();
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress(nearest.getString("city") + nearest.getString(near ? "address" : "adName"));
        address.setCity(nearest.getString("city"));
        address.setCityCode(nearest.getString("cityCode"));
        address.setAdCode(nearest.getString("adCode"));
        address.setDistrict(nearest.getString("adName"));
        if (near) {
            address.setPois(Collections.singletonList(new PoiItem(nearest.getString("id"),
                    new LatLonPoint(nearest.getDoubleValue("lat"), nearest.getDoubleValue("lng")),
                    nearest.getString("title"), nearest.getString("address"))));
        }
        final RegeocodeResult result = new RegeocodeResult(query, address);
        handler.post(() -> listener.onRegeocodeSearched(result, 1000));
    }
}
