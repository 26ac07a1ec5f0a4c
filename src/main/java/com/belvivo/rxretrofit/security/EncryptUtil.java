/*
 * Encrypts bytes with RSA under a public key given as Base64 X.509 text, and turns text into the
 * UTF-8 bytes it takes.
 */
package com.belvivo.rxretrofit.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 padding) with the gateway's public key (X.509, Base64), for the per-request AES key.
 */
public class EncryptUtil {

    public static byte[] encrypt(String publicKey, byte[] data) throws Exception {
        // A malformed key makes decoding or generatePublic throw, which reaches the caller as the
        // declared Exception.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
        // PKCS#1 v1.5 padding uses 11 bytes, so a 2048-bit key takes at most 245 bytes of data;
        // longer input throws here.
        return cipher.doFinal(data);
    }

    public static byte[] getBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
