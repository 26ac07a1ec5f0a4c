/*
 * Compresses a string's UTF-8 bytes into a GZIP byte array held in memory.
 */
package cn.belvivo.embedment.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * GZip of a UTF-8 text.
 */
public class GZipUtils {

    public static byte[] compress(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the GZIP stream at the end of this block writes its trailer, so the bytes are
        // complete only after the block and toByteArray must come after it.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
