package cn.belvivo.map.api.search.listener;

import java.util.List;

import cn.belvivo.map.api.DTO.CaocaoSearchAddressInfo;

/**
 * Gets a search's places, with the search service's code (1000 success, 1804 no network).
 */
public interface SearchListener {

    void onPoiSearched(List<CaocaoSearchAddressInfo> addressInfos, int errorCode);
}
