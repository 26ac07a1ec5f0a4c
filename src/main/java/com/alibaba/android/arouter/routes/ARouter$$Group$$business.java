/*
 * Fills the router's path table for the business group, mapping five path strings to activity
 * classes so a caller can open a screen by path without importing its class. Each entry is a
 * RouteMeta built from the route type, destination class, path, group name, parameter-type map,
 * priority and extra value.
 */
package com.alibaba.android.arouter.routes;

import cn.belvivo.driver_business.module.balanceaccounts.BusinessAddOtherFeeActivity;
import cn.belvivo.driver_business.module.balanceaccounts.BusinessFeePayDetailActivity;
import cn.belvivo.driver_business.module.evaluation.EvaluationActivity;
import cn.belvivo.driver_business.module.travel.BusinessTravelServiceActivity;
import cn.belvivo.driver_business.module.traveladdressserch.SearchAddressActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$business implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null parameter map means the route declares no typed extras. Every entry here shares
    // priority -1 and extra value -2147483648, which is Integer.MIN_VALUE.
    atlas.put("/business/main", RouteMeta.build(RouteType.ACTIVITY, BusinessTravelServiceActivity.class, "/business/main", "business", null, -1, -2147483648));
    atlas.put("/business/main/balance", RouteMeta.build(RouteType.ACTIVITY, BusinessFeePayDetailActivity.class, "/business/main/balance", "business", null, -1, -2147483648));
    atlas.put("/business/main/evaluation", RouteMeta.build(RouteType.ACTIVITY, EvaluationActivity.class, "/business/main/evaluation", "business", null, -1, -2147483648));
    atlas.put("/business/main/other/fee", RouteMeta.build(RouteType.ACTIVITY, BusinessAddOtherFeeActivity.class, "/business/main/other/fee", "business", null, -1, -2147483648));
    // The map key is mixed case while the path stored in the metadata is all lower case, so a
    // lookup in this map must use the key's exact spelling.
    atlas.put("/business/mainsearchAddress", RouteMeta.build(RouteType.ACTIVITY, SearchAddressActivity.class, "/business/mainsearchaddress", "business", null, -1, -2147483648));
  }
}
