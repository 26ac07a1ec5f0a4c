/*
 * Holds the H5 page paths that the app opens in its web view, grouped by the screen that links to
 * them (income, home, personal center, driver safety, about). Entries begin with a slash so they
 * can be appended to a host base, as H5Utils.remakeUrl does with its argument. The paths use two
 * prefixes, "/m-driver/" and "/driver/", so SALARY and DRIVER_SALARY point to different pages.
 */
package cn.belvivo.driver_common.h5;

public interface ConstantsH5URI {

    //收入
    String SALARY = "/m-driver/salary/salary";
    String KPI = "/m-driver/results";
    String COMMON_PROBLEM = "/m-driver/common-problems";
    String GPS_ERROR = "/m-driver/gps-handle-step";

    //首页
    String RECRUIT_DRIVER = "https://m.recruit-portal.example/driver.html";
    String DRIVER_CAR = "/driver/carStatus";
    String DRIVER_SCORELIST = "/driver/score/scoreList";
    String DRIVER_SHARE = "/driver/share/share";
    String DRIVER_ATTENDANCE = "/m-driver/schedule/my-schedule";
    String DRIVER_COUPON = "/driver/coupon/coupon";
    String DRIVER_ELE_PRICE = "/driver/driverEnergy/electricityPrice";
    String DRIVER_CONSUMPTION = "/driver/driverEnergy/consumption";
    String DRIVER_FARE = "/m-driver/driverFare";
    String DRIVER_INSURANCE = "/m-driver/insurance/info";
    String DRIVER_POLICY = "/m-driver/policy/list";
    String DRIVER_REGISTER_SUCCESS = "/driver/resume/registerSuccess";

    //个人中心
    String DRIVER_SALARY = "/driver/salary/salary";
    String DRIVER_STATICTICS = "/driver/statistics/home";
    String DRIVER_RANKRULE = "/driver/rank/rule";


    //司机守护
    String DRIVER_REPORT = "/m-driver/preparation/reason";
    String DRIVER_REPORT_CENTER = "/m-driver/preparation/center";

    //关于
    String SETTING_ABOUT = "/m-driver/about";
    String SETTING_HELP = "/m-driver/help/center";


}
