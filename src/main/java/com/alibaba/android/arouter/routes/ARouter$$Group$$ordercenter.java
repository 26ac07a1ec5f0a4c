/*
 * Fills the ordercenter group's table with three activity routes: the main order center and two
 * sub-paths beneath /ordercenter/main. None declares typed extras, and all share priority -1 and
 * extra value -2147483648.
 */
package com.alibaba.android.arouter.routes;

import cn.belvivo.driver_ordercenter.module.autoconfirmorder.AutoConfirmOrderActivity;
import cn.belvivo.driver_ordercenter.module.ordercancel.OrderCancelActivity;
import cn.belvivo.driver_ordercenter.module.ordercenter.OrderCenterActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$ordercenter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/ordercenter/main", RouteMeta.build(RouteType.ACTIVITY, OrderCenterActivity.class, "/ordercenter/main", "ordercenter", null, -1, -2147483648));
    atlas.put("/ordercenter/main/autoconfirm", RouteMeta.build(RouteType.ACTIVITY, AutoConfirmOrderActivity.class, "/ordercenter/main/autoconfirm", "ordercenter", null, -1, -2147483648));
    // The stop_bill path opens OrderCancelActivity, so the path and class names do not match.
    // Search by class when tracing which screen this path opens.
    atlas.put("/ordercenter/main/stop_bill", RouteMeta.build(RouteType.ACTIVITY, OrderCancelActivity.class, "/ordercenter/main/stop_bill", "ordercenter", null, -1, -2147483648));
  }
}
