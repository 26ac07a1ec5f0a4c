package com.belvivo.im.imui.util;

import android.os.Build;

/**
 * Which phone maker's system this is, where the floating window needs its own permission.
 */
public class IMRom {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
