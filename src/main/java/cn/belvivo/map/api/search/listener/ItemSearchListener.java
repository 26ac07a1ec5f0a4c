package cn.belvivo.map.api.search.listener;

import cn.belvivo.map.api.DTO.CaocaoSearchAddressInfo;

/**
 * Gets the place a POI id names, with the search service's code (1000 success).
 */
public interface ItemSearchListener {

    void onPoiItemSearched(CaocaoSearchAddressInfo addressInfo, int errorCode);
}
