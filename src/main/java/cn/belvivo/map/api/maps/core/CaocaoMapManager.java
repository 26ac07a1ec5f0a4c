package cn.belvivo.map.api.maps.core;

import android.content.Context;

import cn.belvivo.map.api.search.CaocaoSearchManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The map layer's start: search, and the app's map style, copied from the assets to a file since
 * AMap reads the style from a path.
 */
public class CaocaoMapManager {

    private static final String STYLE_ASSET = "map_style/style.data";

    private static String sStylePath;

    public static void init(Context context) {
        CaocaoSearchManager.init(context);
        File style = new File(context.getFilesDir(), "style.data");
        try (InputStream in = context.getAssets().open(STYLE_ASSET); OutputStream out = new FileOutputStream(style)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            sStylePath = style.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The style file's path, null until init has copied it. */
    public static String getStylePath() {
        return sStylePath;
    }
}
