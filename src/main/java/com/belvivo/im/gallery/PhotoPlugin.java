/*
 * Static helpers that check and request camera and storage permissions, then launch the system
 * camera or image picker for a result. startForCamera builds a timestamped JPEG path in an
 * external-storage folder and keeps it in the shared static image_path. It passes that path as the
 * capture output, so the caller reads getImage_path() when the REQUEST_CODE_CAMERA_IMAGE result
 * arrives. On API 24 and up, files are wrapped as content URIs from a FileProvider whose authority
 * is the package name plus ".FileProvider"; older versions use plain file URIs. Callers tell apart
 * activity results and permission callbacks by the public request-code constants.
 */
package com.belvivo.im.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 图片获取插件（拍照、相册）
 */
public class PhotoPlugin {

    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final String APP_IMAGE_PATH = "im_image";
    /**
     * Shared mutable state: each startForCamera call overwrites it, and it stays empty until the
     * first call.
     */
    public static String image_path = "";


    /**
     * Request codes that callers match in their activity-result and permission-result callbacks.
     */
    public static final int CROP_RESOULT = 0x7C;
    public static final int GALLEY_RESULT = 0x7B;
    public static final int REQUEST_CAMERA = 0x62;
    public static final int REQUEST_EXTERNAL_STORAGE = 0x63;
    public static final int REQUEST_CODE_CAMERA_IMAGE = 0x02;


    public static String getImage_path() {
        return image_path;
    }

    public static void requestFilePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public static boolean checkFilePermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkCameraPermissions(Activity activity) {

        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the external-storage root plus im_image and a trailing separator, so a file name can
     * be appended directly. mkdir creates only this last folder, and only when it is missing.
     */
    private static String getBaseImageDir() {
        String temPath = "";
        temPath = Environment.getExternalStorageDirectory()
                + File.separator + APP_IMAGE_PATH + File.separator;
        File temFile = new File(temPath);
        if (!temFile.exists()) {
            temFile.mkdir();
        }
        return temPath;
    }

    public static void startForCamera(Activity activity) {
        // The millisecond timestamp makes each capture name distinct, e.g.
        // <root>/im_image/1234567890123.jpg.
        image_path = getBaseImageDir() + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the receiving camera app read access to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("orientation", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, getPackageName(activity) + ".FileProvider", new File(image_path)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(image_path)));
        }
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_IMAGE);

    }

    /**
     * Opens the picker over external images of any type; the choice comes back under
     * GALLEY_RESULT. On API 24 and up it also adds an output content URI for a timestamped PNG
     * under the app's internal im_images folder, granting read and write access to it. That file
     * is not created here.
     */
    public static void startForGalley(Activity activity) {
        Intent imageIntent = new Intent(Intent.ACTION_PICK, null);
        imageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        Uri outputUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File path = new File(activity.getFilesDir(), "im_images");
            File file = new File(path, System.currentTimeMillis() + ".png");
            outputUri = FileProvider.getUriForFile(activity, getPackageName(activity) + ".FileProvider", file);
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.startActivityForResult(imageIntent, GALLEY_RESULT);
    }

    /**
     * Private constructor: the class is used only through its static members.
     */
    private PhotoPlugin() {
    }

    /**
     * Supplies the package name used to build the FileProvider authority.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
