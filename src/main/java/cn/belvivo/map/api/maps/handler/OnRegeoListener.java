package cn.belvivo.map.api.maps.handler;

import cn.belvivo.map.api.DTO.CaocaoAddressInfo;
import cn.belvivo.map.api.DTO.CaocaoLatLng;

/**
 * Gets the place at a point: the place (null when none), the point that was asked about, and the
 * search service's code (1000 success).
 *
 * @return true when the answer came for a point no longer wanted
 */
public interface OnRegeoListener {

    boolean onRegeocodeSearched(CaocaoAddressInfo result, CaocaoLatLng caocaoLatLng, int rCode);
}
