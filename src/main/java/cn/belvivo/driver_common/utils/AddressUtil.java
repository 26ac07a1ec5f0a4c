/*
 * Converts address data from the map module's search types into AddressInfo objects. The two
 * copy2address overloads copy coordinates, region codes, names and the POI id field by field into
 * a target object. getObjectSerch builds a new AddressInfo from a search result and, through
 * getObjectSerchSun, can attach a list of sub-locations. In the overloads that read a title, the
 * search title becomes the AddressInfo name.
 */
package cn.belvivo.driver_common.utils;

import android.text.TextUtils;

import cn.belvivo.driver_common.DTO.AddressInfo;
import cn.belvivo.map.api.DTO.CaocaoAddressInfo;
import cn.belvivo.map.api.DTO.CaocaoSearchAddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址工具类
 */
public class AddressUtil {
    /**
     * 转化 转换地址
     * @param locationItem  转化的地址
     * @param addressInfo   地址
     */
    public static void copy2address(AddressInfo locationItem, AddressInfo addressInfo) {
        // A null source leaves the target untouched.
        if (locationItem != null) {
            if (addressInfo == null) {
                addressInfo = new AddressInfo();
            }
            addressInfo.setLat(locationItem.getLat());
            addressInfo.setLng(locationItem.getLng());
            addressInfo.setAdCode(locationItem.getAdCode());
            addressInfo.setAddress(locationItem.getAddress());
            addressInfo.setAdName(locationItem.getAdName());
            addressInfo.setCityCode(locationItem.getCityCode());
            addressInfo.setCityName(locationItem.getCityName());
            addressInfo.setName(locationItem.getName());
            addressInfo.setPoiId(locationItem.getPoiId());
        }
    }
    /**
     * 转化 @CaocaoAddressInfo 为 @AddressInfo
     * @param item              转化的地址
     * @param addressInfo       转换后的地址
     */
    public static void copy2address(CaocaoAddressInfo item,
                                    AddressInfo addressInfo) {
        // addressInfo is not null-checked here, so a non-null item needs a non-null target. The
        // item's title, not a name field, is what goes into setName.
        if (item != null) {
            addressInfo.setLat(item.getLat());
            addressInfo.setLng(item.getLng());
            addressInfo.setAdCode(item.getAdCode());
            addressInfo.setAddress(item.getAddress());
            addressInfo.setAdName(item.getAdName());
            addressInfo.setCityCode(item.getCityCode());
            addressInfo.setCityName(item.getCityName());
            addressInfo.setName(item.getTitle());
            addressInfo.setPoiId(item.getPoiId());
        }
    }


    /**
     * 转换 CaocaoSearchAddressInfo  为 AddressInfo
     * @param location      原始数据
     * @param  subs         是否需要Subs
     * @return  Object
     */
    public static AddressInfo getObjectSerch(CaocaoSearchAddressInfo location, boolean subs) {
        // location must be non-null. All top-level fields are copied from the parent result before
        // any sub-POI is examined.
        AddressInfo addressItem = new AddressInfo();
        addressItem.setLat(location.getLat());
        addressItem.setLng(location.getLng());
        addressItem.setAdCode(location.getAdCode());
        addressItem.setName(location.getTitle());
        addressItem.setAdName(location.getAdName());
        addressItem.setCityCode(location.getCityCode());
        addressItem.setCityName(location.getCityName());
        addressItem.setPoiId(location.getPoiId());
        addressItem.setAddress(location.getAddress());
        List<CaocaoSearchAddressInfo> poisList = location
                .getSubPois();
        // When there are no sub-POIs, the flat copy is returned and setSubs is never called.
        if (poisList != null && poisList.size() > 0) {
            ArrayList<AddressInfo> poisItemList = new ArrayList<>();
            for (CaocaoSearchAddressInfo pois : poisList) {
                // 不需要Subs时, 只取第一条数据
                if (!subs) {
                    // In this branch only the first sub-POI is used. It overwrites lat, lng and
                    // name, replaces the address only when its own address is non-empty, and the
                    // loop exits leaving subs as an empty list.
                    addressItem.setLat(pois.getLat());
                    addressItem.setLng(pois.getLng());
                    addressItem.setName(pois.getTitle());
                    if (!TextUtils.isEmpty(pois.getAddress())) {
                        addressItem.setAddress(pois.getAddress());
                    }
                    break;
                }
                // The size check runs before each add, so at most six subs are kept. For example,
                // ten sub-POIs yield six entries.
                if (poisItemList.size() >= 6) {
                    break;
                }
                AddressInfo subAddress = getObjectSerchSun(location, pois);
                poisItemList.add(subAddress);
            }
            addressItem.setSubs(poisItemList);
            return addressItem;
        }
        return addressItem;
    }

    /**
     * 转化  @CaocaoSearchAddressInfo 获取 @AddressInfo
     * @param location  原始数据
     * @param pois      子地点
     * @return          转化后的数据
     */
    private static AddressInfo getObjectSerchSun(CaocaoSearchAddressInfo location,
                                                 CaocaoSearchAddressInfo pois) {
        // Each sub entry takes only its coordinates and subPoiTitle from the child. Name, address,
        // codes and POI id all repeat the parent's, so entries differ only by position and
        // subName.
        AddressInfo subAddress = new AddressInfo();
        subAddress.setLat(pois.getLat());
        subAddress.setLng(pois.getLng());
        subAddress.setAdCode(location.getAdCode());
        subAddress.setName(location.getTitle());
        subAddress.setAdName(location.getAdName());
        subAddress.setCityCode(location.getCityCode());
        subAddress.setCityName(location.getCityName());
        subAddress.setPoiId(location.getPoiId());
        subAddress.setAddress(location.getAddress());
        subAddress.setSubName(pois.getSubPoiTitle());
        return subAddress;
    }

}
