/*
 * Groups named integer codes as interface constants; they range from -1 to 22 and are not declared
 * in numeric order.
 */
package com.belvivo.im.imui.ui;

public interface CustomerServiceAnchor {
    int FIRST_IN = -1;
    int START_QUEUE = 2;
    int START_SESSION = 4;
    int USER_LEAVE = 5;
    int END_SESSION = 6;
    int EVALUATED = 7;
    int CANCELED = 8;
    int SEND_CS_BUSY= 21;
    int SEND_CS_OFFLINE= 22;
    int TRANSFER= 3;
    int WAIT_QUEUE= 1;
    int TRANSFER_FAIL = 9;

}
