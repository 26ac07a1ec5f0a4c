/*
 * Registers the common group's four activity routes, two of which declare the extras they accept.
 * For those two, a parameter map ties each extra name to an integer type code that is kept with
 * the route's metadata.
 */
package com.alibaba.android.arouter.routes;

import cn.belvivo.driver_common.h5.ActFullScreenWebview;
import cn.belvivo.driver_common.h5.ActWebview;
import cn.belvivo.driver_common.module.RobOrderCancelDialog.RobOrderCancelActivity;
import cn.belvivo.driver_common.module.RobOrderSuccessDialog.RobOrderSuccessActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The parameter map uses double-brace initialization: an anonymous HashMap subclass filled in
    // its initializer block, created anew each time loadInto runs.
    atlas.put("/common/fullscreen_webview", RouteMeta.build(RouteType.ACTIVITY, ActFullScreenWebview.class, "/common/fullscreen_webview", "common", new HashMap<String, Integer>() {{put("isLoaded", 0); put("url", 8); }}, -1, -2147483648));
    atlas.put("/common/robcancel", RouteMeta.build(RouteType.ACTIVITY, RobOrderCancelActivity.class, "/common/robcancel", "common", null, -1, -2147483648));
    atlas.put("/common/robsuccess", RouteMeta.build(RouteType.ACTIVITY, RobOrderSuccessActivity.class, "/common/robsuccess", "common", null, -1, -2147483648));
    // This route declares five named extras, more than any other route in this group.
    atlas.put("/common/webview", RouteMeta.build(RouteType.ACTIVITY, ActWebview.class, "/common/webview", "common", new HashMap<String, Integer>() {{put("isHalfNative", 0); put("mallRediect", 8); put("isHiddenNavi", 0); put("isLoaded", 0); put("url", 8); }}, -1, -2147483648));
  }
}
