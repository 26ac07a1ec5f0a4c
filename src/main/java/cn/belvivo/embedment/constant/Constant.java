/*
 * Holds the endpoint paths that are appended to the collector host, and the coded values sent with
 * tracking data. Each enum keeps its wire value in a public value field; that field is a string in
 * every enum except EVENTTYPE, where it is an int.
 */
package cn.belvivo.embedment.constant;

public class Constant {
    /**
     * These are relative paths that DataUtil prefixes with its host. ENVENT carries event batches,
     * GETKEY fetches the public key, UPLOAD carries file pieces and APPSTART carries the start
     * event.
     */
    public static String APPSTART = "/app/startup/v2";//app启动接口
    public static String UPLOAD = "/app/upload/v2";//上传大数据接口
    public static String GETKEY = "/app/getKey/v2";//获取公钥接口
    public static String ENVENT = "/app/event/v2";//app点击事件


    //平台类型
    public enum PLATFORM {
        UNKONW("0"), ANDROID("1"), IOS("2"), PC("3");

        /**
         * The field is public and non-final, so any caller can reassign the value a constant
         * carries.
         */
        public String value;

        PLATFORM(String value) {
            this.value = value;
        }
    }

    //登录类型
    public enum LOGINTYPE {
        LOGIN_TYPE_PHONE("0"),//手机
        LOGIN_TYPE_WX("1"),//微信
        LOGIN_TYPE_WEIBO("2"),//微博
        LOGIN_TYPE_OTHER("3");//其他

        public String value;

        LOGINTYPE(String value) {
            this.value = value;
        }
    }
    //业务分类
    public enum LOGICTYPE {
        LOGIC_TYPE_DRIVER("0"),//代驾
        LOGIC_TYPE_SPECIAL("1"),//专车
        LOGIC_TYPE_GREEN("2"),//绿色
        LOGIC_TYPE_TEXI_D("3"),//出租车司机
        LOGIC_TYPE_British("4"),//英国相关业务
        LOGIC_TYPE_HELP("5"),//求助
        LOGIC_TYPE_STATEGRID("6");//国网

        public String value;

        LOGICTYPE(String value) {
            this.value = value;
        }
    }

    //事件分类
    public enum EVENTTYPE {
        EVENTTYPE_CLIC(0),//点击事件
        EVENTTYPE_SHOW(1),//曝光事件
        EVENTTYPE_OTHER(2);//其他事件

        /**
         * Unlike the other enums, the event type travels as an int rather than a string.
         */
        public int value;

        EVENTTYPE(int value) {
            this.value = value;
        }
    }

    //APP启动类型
    public enum LAUNCHTYPE {
        LAUNCH_TYPE_NULL("-2"),//空类型
        LAUNCH_TYPE_UNKNOW("-1"),//未知
        LAUNCH_TYPE_PASSIVE("0"),//被动启动
        LAUNCH_TYPE_ACTIVE("1");//主动启动


        public String value;

        LAUNCHTYPE(String value) {
            this.value = value;
        }

    }
}
