package cn.belvivo.map.api.search;

import android.content.Context;

import cn.belvivo.map.api.DTO.CaocaoLatLng;
import cn.belvivo.map.api.amaputils.AddressInfoCopyUtils;
import cn.belvivo.map.api.search.listener.ItemSearchListener;
import cn.belvivo.map.api.search.listener.SearchListener;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * <p>类描述：搜索管理类，基于高德搜索实现</p>
 */
public class CaocaoSearchManager {

    /**
     * Holds the application context, not an activity, so a static field does not keep a screen
     * alive.
     */
    private static Context mContext;

    /**
     * Must run before any search, otherwise searchPOI throws.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * POI搜索
     *
     * @param keyWord         关键字
     * @param ctgr            分类
     * @param city            城市（必传）
     * @param pageSize        页容量
     * @param pageNum         页码
     * @param isCityLimit     是否限制范围在city中搜索
     * @param requireChild    是否需要返回子Poi信息
     * @param benchmarkLatLng 基准点（需要找距离自己近大）
     * @param searchBound     指定区域
     * @param listener        返回回调
     */
    private static void searchPOI(String keyWord, String ctgr, String city, int pageSize, int pageNum, boolean isCityLimit, boolean requireChild,
                                  CaocaoLatLng benchmarkLatLng, SearchBound searchBound, final SearchListener listener) {

        // Fails fast when init has not been called.
        if( mContext == null ){
            throw new RuntimeException("CaocaoMapManager 没有初始化");
        }
        // The city is passed to the result conversion so each result carries the city that was
        // searched.
        final String cityCode = city;
        PoiSearch.Query query = new PoiSearch.Query(keyWord, ctgr, city);
        query.setPageSize(pageSize);
        query.setPageNum(pageNum);
        // With a reference point the results are sorted by distance from it; without one the
        // search service's default order applies.
        if (benchmarkLatLng != null) {
            query.setLocation(new LatLonPoint(benchmarkLatLng.getLat(), benchmarkLatLng.getLng()));
            query.setDistanceSort(true);
        }
        query.requireSubPois(requireChild);
        query.setCityLimit(isCityLimit);
        PoiSearch poiSearch;
        try {
            // AMap 10 throws here until the privacy consent calls have run.
            poiSearch = new PoiSearch(mContext, query);
        } catch (AMapException e) {
            listener.onPoiSearched(null, e.getErrorCode());
            return;
        }
        // The circular bound is applied to the search object, not the query, and only when given;
        // its own distance-sort flag is passed through.
        if (searchBound != null) {
            double centerlat = searchBound.getCenterLat();
            double centerlng = searchBound.getCenterLng();
            int radiusInMeters = searchBound.getRadiusInMeters();
            boolean isDistanceSort = searchBound.isDistanceSort();
            PoiSearch.SearchBound caSearchBound = new PoiSearch.SearchBound(new LatLonPoint(centerlat, centerlng), radiusInMeters, isDistanceSort);
            poiSearch.setBound(caSearchBound);
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // The result is always forwarded, together with the service's status code; the
                // listener must handle a failed or empty result.
                listener.onPoiSearched(AddressInfoCopyUtils.transform(poiResult, cityCode), i);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * 通过名字来搜索POI
     *
     * @param keyWord     关键字
     * @param ctgr        分类
     * @param city        城市（必传）
     * @param pageSize    页容量
     * @param pageNum     页码
     * @param isCityLimit 是否限制范围在city中搜索
     * @param requireChild 是否需要返回子Poi信息
     */
    public static void searchPOIByName(String keyWord, String ctgr, String city, int pageSize, int pageNum, boolean isCityLimit,boolean requireChild, SearchListener listener) {
        searchPOI(keyWord, ctgr, city, pageSize, pageNum, isCityLimit,requireChild, null, null, listener);
    }

    /**
     * 通过名字来搜索某个点周边的POI
     * @param keyWord  关键字
     * @param ctgr     分类
     * @param city     城市（必传）
     * @param pageSize 页容量
     * @param pageNum  页码
     * @param isCityLimit  是否限制范围在city中搜索
     * @param requireChild 是否需要返回子Poi信息
     * @param benchmarkLatLng   基准点（需要找距离自己近大）
     */
    public static void searchPOIByNameFromLocation(String keyWord, String ctgr, String city, int pageSize, int pageNum, boolean isCityLimit,boolean requireChild, CaocaoLatLng benchmarkLatLng, SearchListener listener) {
        searchPOI(keyWord, ctgr, city, pageSize, pageNum, isCityLimit,requireChild, benchmarkLatLng, null, listener);
    }

    /**
     * 通过名字来搜索某个区域类的POI
     *
     * @param keyWord     关键字
     * @param ctgr        分类
     * @param city        城市（必传）
     * @param pageSize    页容量
     * @param pageNum     页码
     * @param isCityLimit 是否限制范围在city中搜索
     * @param requireChild 是否需要返回子Poi信息
     * @param searchBound     搜索区域
     */
    public static void searchPOIByNameFromArea(String keyWord, String ctgr, String city, int pageSize, int pageNum, boolean isCityLimit,boolean requireChild, SearchBound searchBound, SearchListener listener) {
        searchPOI(keyWord, ctgr, city, pageSize, pageNum, isCityLimit,requireChild, null, searchBound, listener);
    }


    /**
     * 通过id搜索POI
     */
    public static void searchPOIById(String itemId, final ItemSearchListener listener) {
        // The query is null because a lookup by id needs none; unlike searchPOI, this does not
        // check that init was called.
        PoiSearch poiSearch;
        try {
            poiSearch = new PoiSearch(mContext, null);
        } catch (AMapException e) {
            listener.onPoiItemSearched(null, e.getErrorCode());
            return;
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                // The city code is read from the returned item itself.
                listener.onPoiItemSearched(poiItem == null ? null : AddressInfoCopyUtils.transform(poiItem, poiItem.getCityCode()), i);
            }
        });
        poiSearch.searchPOIIdAsyn(itemId);
    }


}
