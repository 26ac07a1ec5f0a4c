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

    /**
     * Ids are the prefix followed by the millisecond clock, so two calls within the same
     * millisecond return the same id.
     */
    public synchronized static String makeStringId() {
        StringBuffer flag = new StringBuffer();
        flag.append(FLAG);
        flag.append(System.currentTimeMillis());

        return flag.toString();
    }

}
