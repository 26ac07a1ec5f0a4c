/*
 * Int codes telling system-pushed and user-made quick replies apart.
 */
package com.belvivo.im.imui.constant;

public interface ReplyType {
    //系统推送的快速回复
    int SYSTEM_QUICK = 1;
    //用户生成的快速回复
    int USER_QUICK = 2;
}
