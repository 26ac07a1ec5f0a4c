/*
 * Registers the ordercenter group, naming the class whose loadInto fills that group's three routes
 * when the group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$cccx_driver_orderscenter_30 implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("ordercenter", ARouter$$Group$$ordercenter.class);
  }
}
