package com.belvivo.im.websocket.core;

public final class MessageIdGenerator {

    private MessageIdGenerator() {
        throw new AssertionError("MessageIdGenerator has no instance");
    }

    /**
     * Single-character prefix for every id; updateType replaces it, for example type 5 gives "9".
     */
    private static String FLAG = "9";

    public static void updateType(int dataTypeConstant) {
        FLAG = String.valueOf(dataTypeConstant + 4);
    }

    private static long lastTime = 0;

    /**
     * Ids are the prefix followed by the millisecond clock, advanced by one whenever a call
     * would otherwise repeat the previous value.
     */
    public synchronized static String makeStringId() {
        StringBuffer flag = new StringBuffer();
        flag.append(FLAG);
        long now = System.currentTimeMillis();
        if (now <= lastTime) {
            now = lastTime + 1;
        }
        lastTime = now;
        flag.append(now);

        return flag.toString();
    }

}
