/*
 * Turns a coordinate into an address by running an asynchronous AMap reverse-geocode query and
 * passing the outcome to an OnRegeoListener. The overload that takes two doubles only wraps them
 * in a CaocaoLatLng. The main overload builds a GeocodeSearch, registers its listener and only
 * then starts the query, so the listener is in place before any answer arrives. toPlace maps the
 * answer into a CaocaoAddressInfo that keeps the queried point, not a position taken from the
 * address. Every path reports the queried point and the service's code back, so a caller can match
 * each answer to its request.
 */
package cn.belvivo.map.api.reversegeography;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import cn.belvivo.map.api.DTO.CaocaoAddressInfo;
import cn.belvivo.map.api.DTO.CaocaoLatLng;
import cn.belvivo.map.api.maps.handler.OnRegeoListener;

/**
 * Reverse geocoding: the place at a point, through AMap's geocode search.
 */
public class CaocaoGeographyManager {

    /** How far (m) from the point a place may be. */
    private static final float RADIUS = 200;

    public static void regeocodeSearch(Context context, double lat, double lng, OnRegeoListener listener) {
        regeocodeSearch(context, new CaocaoLatLng(lat, lng), listener);
    }

    public static void regeocodeSearch(Context context, final CaocaoLatLng latLng, final OnRegeoListener listener) {
        GeocodeSearch search;
        try {
            // Uses the application context, so the search keeps no reference to the caller's own
            // context.
            search = new GeocodeSearch(context.getApplicationContext());
        } catch (AMapException e) {
            // A failure to construct the search is reported synchronously through the same
            // callback, with no place and AMap's error code, and no query is sent.
            listener.onRegeocodeSearched(null, latLng, e.getErrorCode());
            return;
        }
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // A null result gives a null place, and a null address inside a result does too;
                // the code is passed on unchanged, so a caller must check both.
                listener.onRegeocodeSearched(result == null ? null : toPlace(result.getRegeocodeAddress(), latLng), latLng, code);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        // The query covers RADIUS, 200 m, around the point, and GeocodeSearch.AMAP marks the point
        // as being in AMap's coordinate system.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.getLat(), latLng.getLng()), RADIUS, GeocodeSearch.AMAP));
    }

    /** The address at the point; its title is the nearest POI's, or the address's when none. */
    private static CaocaoAddressInfo toPlace(RegeocodeAddress address, CaocaoLatLng latLng) {
        if (address == null) {
            return null;
        }
        CaocaoAddressInfo place = new CaocaoAddressInfo();
        place.setLat(latLng.getLat());
        place.setLng(latLng.getLng());
        place.setAddress(address.getFormatAddress());
        place.setTitle(address.getFormatAddress());
        place.setCityCode(address.getCityCode());
        place.setCityName(address.getCity());
        place.setAdCode(address.getAdCode());
        place.setAdName(address.getDistrict());
        // The title starts as the formatted address. When the POI list has entries, the title and
        // POI id are replaced by those of the first entry, which is taken as the nearest.
        if (address.getPois() != null && !address.getPois().isEmpty()) {
            PoiItem nearest = address.getPois().get(0);
            place.setTitle(nearest.getTitle());
            place.setPoiId(nearest.getPoiId());
        }
        return place;
    }
}
