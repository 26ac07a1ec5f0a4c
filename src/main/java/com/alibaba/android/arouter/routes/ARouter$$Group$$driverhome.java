/*
 * Fills the driverhome group's path table with seven activity routes. Each entry keys a path
 * string to a RouteMeta built from the route type, destination class, path, group, parameter-type
 * map, priority and extra value. Only the order-detail route declares parameters.
 */
package com.alibaba.android.arouter.routes;

import cn.belvivo.driver_home.module.maintain.MaintainRecordActivity;
import cn.belvivo.driver_home.module.my.personal.PersonalActivity;
import cn.belvivo.driver_home.module.my.setting.SettingActivity;
import cn.belvivo.driver_home.module.ordertail.OrderDetailActivity;
import cn.belvivo.driver_home.module.ordertail.assignment.AssignmentActivity;
import cn.belvivo.driver_home.module.ordertail.assignment.AssignmentWaitingActivity;
import cn.belvivo.driver_home.module.userinfo.UserInfoCollectActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$driverhome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Entries with a null parameter map declare no typed extras. Every entry here shares priority
    // -1 and extra value -2147483648 (Integer.MIN_VALUE).
    atlas.put("/driverhome/assignment_order", RouteMeta.build(RouteType.ACTIVITY, AssignmentActivity.class, "/driverhome/assignment_order", "driverhome", null, -1, -2147483648));
    atlas.put("/driverhome/assignment_order_waiting", RouteMeta.build(RouteType.ACTIVITY, AssignmentWaitingActivity.class, "/driverhome/assignment_order_waiting", "driverhome", null, -1, -2147483648));
    atlas.put("/driverhome/maintain_record", RouteMeta.build(RouteType.ACTIVITY, MaintainRecordActivity.class, "/driverhome/maintain_record", "driverhome", null, -1, -2147483648));
    // The five extras map names to integer type codes. orderType, bizType and complete share one
    // code, so they are recorded with the same type.
    atlas.put("/driverhome/orderdetail", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/driverhome/orderdetail", "driverhome", new HashMap<String, Integer>() {{put("orderType", 3); put("orderNo", 4); put("bizType", 3); put("canCall", 0); put("complete", 3); }}, -1, -2147483648));
    atlas.put("/driverhome/person", RouteMeta.build(RouteType.ACTIVITY, PersonalActivity.class, "/driverhome/person", "driverhome", null, -1, -2147483648));
    atlas.put("/driverhome/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/driverhome/setting", "driverhome", null, -1, -2147483648));
    atlas.put("/driverhome/userInfoCollect", RouteMeta.build(RouteType.ACTIVITY, UserInfoCollectActivity.class, "/driverhome/userinfocollect", "driverhome", null, -1, -2147483648));
  }
}
