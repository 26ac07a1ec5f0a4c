/*
 * Int message type codes with left and right variants at 0–7, loading at -1, and system codes.
 * Many system numbers equal DataType's string codes, but not all: queue is 17 here and "18" there,
 * and job number is 19 here and "-3" there.
 */
package com.belvivo.im.imui.constant;

public interface MessageType {
    int TYPE_LEFT_MESSAGE = 0;
    int TYPE_RIGHT_MESSAGE = 1;
    int TYPE_LEFT_PICTURE = 2;
    int TYPE_RIGHT_PICTURE = 3;
    int TYPE_RIGHT_VOICE = 5;
    int TYPE_LEFT_VOICE = 4;
    /**
     * For video the right type is even and the left type odd, the reverse of codes 0–5.
     */
    int TYPE_RIGHT_VIDEO = 6;
    int TYPE_LEFT_VIDEO = 7;
    //系统掉线
    int SYSTEM_CLIENT_LEAVE = -2;
    //系统无数据
    int SYSTEM_NO_DATA = -4;
    //走单导航
    int SYSTEM_WALK_GUIDE = -5;

    int TYPE_LOADING = -1;
    //系统消息提示
    int SYSTEM_ALERT =11;
    // 系统转接--排队人数超限
    int SYSTEM_FAILED_QUEUE = 13;

    // 系统转接--转接超时
    int SYSTEM_FAILED_FORWARD = 14;

    // 系统重连成功
    int SYSTEM_RECONNECTED =15;

    // 系统无响应转接
    int SYSTEM_NO_RESPONSE = 16;

    // 系统转接进入排队
    int SYSTEM_QUEUE = 17;

    // 系统转接成功,会话正常
    int SYSTEM_FORWARD = 18;

    // 系统工号
    int SYSTEM_JOB_NUMBER =19;
    //系统结束会话
    int SYSTEM_END_TALK =20;

    // 系统-无可服务坐席
    int SYSTEM_SERVICE_BUSY = 21;

    // 系统下线
    int SYSTEM_OFFLINE = 12;

}
