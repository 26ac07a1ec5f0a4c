package com.belvivo.im.imui.constant;

/**
 * Message type codes as strings, matching Message.messageType. System codes are negative or 11 and
 * above, while user content codes run from 0 to 7.
 */
public interface DataType {
    //系统文字消息
    String SYSTEM_NO = "-1";

    //系统掉线
    String SYSTEM_CLIENT_LEAVE = "-2";
    //系统工号
    String SYSTEM_JOB_NUMBER = "-3";
    //历史无数据
    String SYSTEM_NO_DATA = "-4";
    //走单导航到终点
    String SYSTEM_WALK_GUIDE = "-5";
    //文字消息
    String MESSAGE = "0";
    //图片消息
    String PICTURE = "1";
    //语音消息
    String VOICE = "2";
    //暂无
    String VIDEO = "3";
    //走单信息数据类型
    String WALK_INFO = "7";
    //系统消息提示
    String SYSTEM_ALERT = "11";
    //系统结束会话
    String SYSTEM_END_TALK ="20";
    /**
     * Here 17 and 18 both sit under queue names, while MessageType gives 18 as SYSTEM_FORWARD, so
     * check both tables before mapping between them.
     */
    String SYSTEM_IN_QUEUE ="17";
    String SYSTEM_QUEUE ="18";
    //系统转接--排队人数超限
    String SYSTEM_FAILED_QUEUE ="13";

    //系统其他类型消息
    String OTHER = "-1000";

    //系统无响应转接
    String SYSTEM_NO_RESPONSE ="16";
    //系统转接失败 正在排队中。。。
    String SYSTEM_FAILED_FORWARD ="14";
    //系统重连成功
    String SYSTEM_RECONNECTED ="15";

    //Sdk-直接调用获取下线
    String SYSTEM_OFFLINE = "12";
    //系统-无可服务坐席
    String SYSTEM_SERVICE_BUSY = "21";

}
