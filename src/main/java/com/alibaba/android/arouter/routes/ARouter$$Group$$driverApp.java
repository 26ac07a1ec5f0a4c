/*
 * Adds the single route of the driverApp group, pointing an order-list path at MyOrdersActivity
 * with two typed extras.
 */
package com.alibaba.android.arouter.routes;

import cn.belvivo.driver_home.module.myorder.MyOrdersActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$driverApp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key is mixed case, but the stored path and group name are lower case.
    atlas.put("/driverApp/orderList", RouteMeta.build(RouteType.ACTIVITY, MyOrdersActivity.class, "/driverapp/orderlist", "driverapp", new HashMap<String, Integer>() {{put("order_no_key", 4); put("order_clickable_start", 0); }}, -1, -2147483648));
  }
}
