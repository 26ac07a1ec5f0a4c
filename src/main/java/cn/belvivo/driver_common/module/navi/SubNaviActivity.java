package cn.belvivo.driver_common.module.navi;

import com.amap.api.navi.AmapRouteActivity;

/**
 * AMap's navigation page under the app's own name, as AMap's route page opens it for CNaviUtils
 * (with the order's bundle); the manifest declares it.
 */
public class SubNaviActivity extends AmapRouteActivity {
}
