/*
 * Decodes the Base64 key text, builds an RSA public key from it and encrypts the given bytes in
 * one call. The key is parsed again on every call.
 */
package cn.belvivo.embedment.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Seals a key with the collector's RSA public key (X.509, Base64), PKCS#1 padding.
 */
public class RSAUtils {

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] encoded = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 padding the input can be at most the key size in bytes minus 11, for example
        // 245 bytes for a 2048-bit key. Longer data throws.
        return cipher.doFinal(data);
    }
}
