/*
 * Serializable snapshot of one AMap location fix, built by copy from an AMapLocation. Coordinates
 * are copied as they are, while accuracy and speed are cut to whole numbers. An empty city code or
 * name is replaced by the value AppConfig returns, so the snapshot can carry a city even when the
 * fix has none.
 */
package cn.belvivo.driver_common.DTO;

import android.text.TextUtils;
import cn.belvivo.driver_common.base.AppConfig;
import com.amap.api.location.AMapLocation;
import java.io.Serializable;

/**
 * The last location fix the app keeps: coordinates, city, accuracy and speed.
 */
public class LocationInfo implements Serializable {

    private double lat;
    private double lng;
    private String cityCode;
    private String cityName;
    private int accuracy;
    private int speed;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * The location must be non-null, because every field read dereferences it. The int casts drop
     * the fraction toward zero, so an accuracy of 12.9 becomes 12 and a speed of 0.7 becomes 0.
     */
    public static LocationInfo copy(AMapLocation location) {
        LocationInfo info = new LocationInfo();
        info.setLat(location.getLatitude());
        info.setLng(location.getLongitude());
        info.setCityCode(processCityInfoCode(location));
        info.setCityName(processCityInfoName(location));
        info.setAccuracy((int) location.getAccuracy());
        info.setSpeed((int) location.getSpeed());
        return info;
    }

    /**
     * The fix's city code, or the last one kept when the fix carries none.
     */
    public static String processCityInfoCode(AMapLocation location) {
        // TextUtils.isEmpty is true for both null and an empty string, so either case takes the
        // AppConfig value, and the name lookup below works the same way.
        return TextUtils.isEmpty(location.getCityCode()) ? AppConfig.getLocationCityCode() : location.getCityCode();
    }

    /**
     * The fix's city name, or the last one kept when the fix carries none.
     */
    public static String processCityInfoName(AMapLocation location) {
        return TextUtils.isEmpty(location.getCity()) ? AppConfig.getLocationCityName() : location.getCity();
    }
}
