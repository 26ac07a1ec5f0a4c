/*
 * Maps this module's three group names to the classes that hold their route tables. The group key
 * driverApp keeps its capital A, while its entries store the group name driverapp.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$cccx_driver_home_30 implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("driverApp", ARouter$$Group$$driverApp.class);
    routes.put("driverhome", ARouter$$Group$$driverhome.class);
    routes.put("plat4", ARouter$$Group$$plat4.class);
  }
}
