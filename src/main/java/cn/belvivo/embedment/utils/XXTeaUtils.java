/*
 * Encrypts text with XXTEA and returns it as Base64. The data bytes are packed little-endian into
 * 32-bit words with the byte length added as an extra word. The key is fitted to 16 bytes and
 * becomes four words. The rounds mix the words in a ring, and the words are unpacked back to
 * bytes.
 */
package cn.belvivo.embedment.utils;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA (Corrected Block TEA) encryption of the upload payloads, with a 128-bit key made of the
 * key text's UTF-8 bytes (cut or zero-padded to 16).
 */
public class XXTeaUtils {

    /**
     * XXTEA round constant, added to sum once per round. Java int addition wraps around, as the
     * cipher needs.
     */
    private static final int DELTA = 0x9E3779B9;

    public static String encryptToBase64String(String data, String key) {
        return Base64.encode(encrypt(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The data's length is kept in the last word, so the encrypted block can be cut back after
     * decryption.
     */
    static byte[] encrypt(byte[] data, byte[] key) {
        // Empty input is returned as the same empty array, without encryption.
        if (data.length == 0) {
            return data;
        }
        return toBytes(encrypt(toInts(data, true), toInts(fixKey(key), false)));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        // Because the length word is always added, encrypt(byte[], byte[]) always passes at least
        // two words, so this branch is not taken from there.
        if (n < 1) {
            return v;
        }
        // The round count is q = 6 + 52/(n+1). For example, 5 data bytes make 2 words plus the
        // length word, so n = 2 and q = 6 + 17 = 23 rounds.
        int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum = sum + DELTA;
            // Together with p, e picks which of the four key words each step uses.
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            // After the loop p equals n. The last word is then mixed using the first word, which
            // closes the ring.
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static byte[] fixKey(byte[] key) {
        byte[] fixed = new byte[16];
        // A key shorter than 16 bytes is zero-padded and a longer one is cut. For example, a
        // 20-byte key uses only its first 16 bytes.
        System.arraycopy(key, 0, fixed, 0, Math.min(16, key.length));
        return fixed;
    }

    private static int[] toInts(byte[] data, boolean includeLength) {
        // The word count is rounded up: 5 bytes give 2 words, and 8 bytes give 2 words.
        int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            // Byte i goes into word i/4 at bit offset 8*(i%4). For example, byte 5 lands in bits 8
            // to 15 of word 1.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toBytes(int[] data) {
        byte[] result = new byte[data.length << 2];
        for (int i = 0; i < result.length; i++) {
            // The output length is a multiple of 4 and includes the length word, so the ciphertext
            // is 4 to 7 bytes longer than the input. For example, 5 bytes become 12.
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
