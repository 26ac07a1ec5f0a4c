/*
 * Fills the plat4 group's path table with five activity routes, among them the login, home and
 * navigation screens. Each RouteMeta carries the route type, destination class, path, group name,
 * a null parameter map, priority -1 and extra value -2147483648.
 */
package com.alibaba.android.arouter.routes;

import cn.belvivo.driver_home.module.criticalhelp.CriticalHelpActivity;
import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.driver_home.module.login.LoginActivity;
import cn.belvivo.driver_home.module.my.setting.EnvModifyActivity;
import cn.belvivo.driver_home.module.navi.NaviActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$plat4 implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/plat4/criticalhelp", RouteMeta.build(RouteType.ACTIVITY, CriticalHelpActivity.class, "/plat4/criticalhelp", "plat4", null, -1, -2147483648));
    atlas.put("/plat4/home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/plat4/home", "plat4", null, -1, -2147483648));
    atlas.put("/plat4/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/plat4/login", "plat4", null, -1, -2147483648));
    atlas.put("/plat4/navi", RouteMeta.build(RouteType.ACTIVITY, NaviActivity.class, "/plat4/navi", "plat4", null, -1, -2147483648));
    // The switchenv path leads to EnvModifyActivity. Because the path and class names differ, a
    // text search for one won't find the other.
    atlas.put("/plat4/switchenv", RouteMeta.build(RouteType.ACTIVITY, EnvModifyActivity.class, "/plat4/switchenv", "plat4", null, -1, -2147483648));
  }
}
