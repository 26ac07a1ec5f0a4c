/*
 * Copies AMap POI search results into CaocaoSearchAddressInfo objects. The list form walks the
 * result's POIs and converts each one with the single-item form. The single-item form also copies
 * any sub-POIs into a nested list. The city argument becomes each top-level place's city code.
 */
package cn.belvivo.map.api.amaputils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.SubPoiItem;

import java.util.ArrayList;
import java.util.List;

import cn.belvivo.map.api.DTO.CaocaoSearchAddressInfo;

/**
 * AMap's search results as the app's places.
 */
public class AddressInfoCopyUtils {

    /** The result's places, each in the searched city; an empty list when there is no result. */
    public static List<CaocaoSearchAddressInfo> transform(PoiResult result, String city) {
        List<CaocaoSearchAddressInfo> places = new ArrayList<>();
        // A null result or a null POI list gives an empty list, never null.
        if (result != null && result.getPois() != null) {
            for (PoiItem item : result.getPois()) {
                // A null item would add a null entry, since the single-item form returns null for
                // it.
                places.add(transform(item, city));
            }
        }
        return places;
    }

    public static CaocaoSearchAddressInfo transform(PoiItem item, String city) {
        if (item == null) {
            return null;
        }
        CaocaoSearchAddressInfo place = new CaocaoSearchAddressInfo();
        place.setPoiId(item.getPoiId());
        place.setTitle(item.getTitle());
        place.setAddress(item.getSnippet());
        place.setLat(item.getLatLonPoint().getLatitude());
        place.setLng(item.getLatLonPoint().getLongitude());
        // The caller's city goes into cityCode, while cityName comes from the POI itself.
        place.setCityCode(city);
        place.setCityName(item.getCityName());
        place.setAdCode(item.getAdCode());
        place.setAdName(item.getAdName());
        // A missing or empty sub-POI list leaves subPois null rather than setting an empty list.
        if (item.getSubPois() != null && !item.getSubPois().isEmpty()) {
            List<CaocaoSearchAddressInfo> subs = new ArrayList<>();
            for (SubPoiItem sub : item.getSubPois()) {
                CaocaoSearchAddressInfo subPlace = new CaocaoSearchAddressInfo();
                subPlace.setPoiId(sub.getPoiId());
                subPlace.setTitle(sub.getTitle());
                // The sub-POI's own short name goes into subPoiTitle. City and district fields
                // stay unset on sub-places.
                subPlace.setSubPoiTitle(sub.getSubName());
                subPlace.setAddress(sub.getSnippet());
                subPlace.setLat(sub.getLatLonPoint().getLatitude());
                subPlace.setLng(sub.getLatLonPoint().getLongitude());
                subs.add(subPlace);
            }
            place.setSubPois(subs);
        }
        return place;
    }
}
