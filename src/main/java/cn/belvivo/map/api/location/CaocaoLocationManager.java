/*
 * Gets a single location fix. startLocationOnce makes a new AMap client for each call, sets it up
 * for one high-accuracy fix using the caller's flags, and starts it. When the location callback
 * fires, it destroys the client. It then reports to the LocationListener either a result code with
 * no place, or the success code with a CaocaoAddressInfo built by toAddress. toAddress copies the
 * fix's coordinates, names and codes field by field.
 */
package cn.belvivo.map.api.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import cn.belvivo.map.api.DTO.CaocaoAddressInfo;

/**
 * One-shot location fixes through AMap's location client.
 */
public class CaocaoLocationManager {

    /** The client couldn't be made (AMap refused to start). */
    public static final int ERROR_CLIENT = -1;

    /**
     * Asks for one fix and reports it to the listener, then lets the client go.
     */
    public static void startLocationOnce(Context context, boolean needAddress, boolean onceLocationLatest, boolean mockEnable,
                                         boolean gpsFirst, boolean sensorEnable, final LocationListener listener) {
        final AMapLocationClient client;
        try {
            // Passing the application context rather than the caller's context keeps an Activity
            // out of the client.
            client = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            // A failed creation is reported at once, on the caller's thread, with ERROR_CLIENT and
            // no place, and nothing is started.
            listener.onLocationListener(ERROR_CLIENT, null);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks the client for a single fix rather than repeated updates.
        option.setOnceLocation(true);
        option.setOnceLocationLatest(onceLocationLatest);
        option.setNeedAddress(needAddress);
        option.setMockEnable(mockEnable);
        option.setGpsFirst(gpsFirst);
        option.setSensorEnable(sensorEnable);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is destroyed before the listener runs, so it is released even if the
                // listener throws.
                client.onDestroy();
                // A null location is reported as ERROR_CLIENT (-1), the same code as a client that
                // could not be made.
                if (location == null) {
                    listener.onLocationListener(ERROR_CLIENT, null);
                } else if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    listener.onLocationListener(location.getErrorCode(), null);
                } else {
                    // AMap's LOCATION_SUCCESS is 0, the success code LocationListener expects.
                    listener.onLocationListener(AMapLocation.LOCATION_SUCCESS, toAddress(location));
                }
            }
        });
        client.startLocation();
    }

    private static CaocaoAddressInfo toAddress(AMapLocation location) {
        CaocaoAddressInfo info = new CaocaoAddressInfo();
        info.setLat(location.getLatitude());
        info.setLng(location.getLongitude());
        // The title takes the POI name at the fix, and adName later takes the district name.
        info.setTitle(location.getPoiName());
        info.setAddress(location.getAddress());
        info.setCityCode(location.getCityCode());
        info.setCityName(location.getCity());
        info.setAdCode(location.getAdCode());
        info.setAdName(location.getDistrict());
        return info;
    }
}
