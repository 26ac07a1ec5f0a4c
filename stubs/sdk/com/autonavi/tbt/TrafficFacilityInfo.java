/*
 * STAND-IN for a traffic-facility type of the older AMap navi SDK that the app's navigation listener
 * names. The served AMap navi (10.0.800) no longer has it and never reports one; it carries nothing.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
