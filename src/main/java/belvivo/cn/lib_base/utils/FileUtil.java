package belvivo.cn.lib_base.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its own files on the shared storage.
 */
public class FileUtil {

    private static final String APP_DIR = "driverapp";

    /** The app's folder, made when missing. */
    public static File getFileDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
