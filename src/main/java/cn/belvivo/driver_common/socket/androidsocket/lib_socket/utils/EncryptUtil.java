package cn.belvivo.driver_common.socket.androidsocket.lib_socket.utils;

import java.nio.charset.StandardCharsets;

/**
 * The push socket's payload encoding: each byte XORed, in place, with the repeating key. The same
 * call decodes.
 */
public class EncryptUtil {

    private static final byte[] KEY = "cccx-driver-socket".getBytes(StandardCharsets.UTF_8);

    public static void encrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
    }
}
