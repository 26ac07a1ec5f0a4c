package cn.belvivo.map.api.location;

import cn.belvivo.map.api.DTO.CaocaoAddressInfo;

/**
 * Gets a location fix: result code 0 with the place, or AMap's error code.
 */
public interface LocationListener {

    void onLocationListener(int resultCode, CaocaoAddressInfo caocaoAddressInfo);
}
