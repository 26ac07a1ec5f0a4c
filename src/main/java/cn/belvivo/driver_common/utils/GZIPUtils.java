/*
 * Decompresses gzip data carried in a String whose chars each hold one byte, and returns the
 * unpacked bytes decoded as UTF-8 text; null or empty input comes back unchanged.
 */
package cn.belvivo.driver_common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class GZIPUtils {

    /**
     * GZIP解压缩
     * @throws IOException
     */
    public static String unCompress(String src) throws IOException {
        if (src == null || src.length() <= 0 ) {
            return src;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 turns each char from 0 to 255 into that same byte value, which recovers the
        // raw compressed bytes.
        ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes(StandardCharsets.ISO_8859_1));
        try (GZIPInputStream ungzip = new GZIPInputStream(in)) {
            byte[] buffer = new byte[256];
            int len;
            while ((len = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
        }
        src = out.toString("utf-8");
        return src;
    }
}
