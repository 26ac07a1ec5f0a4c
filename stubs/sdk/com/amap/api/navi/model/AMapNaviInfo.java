/*
 * STAND-IN for a navigation-info type of the older AMap navi SDK that the app's navigation listener
 * names. The served AMap navi (10.0.800) no longer has it and never reports one; it carries nothing.
 */
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
