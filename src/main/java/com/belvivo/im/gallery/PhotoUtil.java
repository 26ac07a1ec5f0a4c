/*
 * Static bitmap helpers for photos. getBitmapDegree decodes a file at full size, reads its EXIF
 * orientation and passes the bitmap to rotateBitmapByDegree, which returns an upright copy and
 * recycles the original. compressBitmap first reads only the image bounds, then derives an integer
 * inSampleSize from the target size and decodes a downsampled bitmap. computeQuality maps a file's
 * byte length to a quality percentage measured against an 800 KB limit.
 */
package com.belvivo.im.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PhotoUtil {
    private static final String TAG = "PhotoUtil";
    /**
     * 1024 * 800 = 819,200 bytes.
     */
    private static final long PICTURE_MAX_SIZE = 1024 * 800;

    private PhotoUtil() {

    }

    /**
     * 对于拍照图片进行角度判断
     */
    public static Bitmap getBitmapDegree(String path) {
        Bitmap bm = null;
        if (!TextUtils.isEmpty(path)) {
            Bitmap picture = BitmapFactory.decodeFile(path);
            // Returns null for an empty path, an undecodable file, or a zero-sized or recycled
            // result.
            if (picture != null && picture.getWidth() != 0 && picture.getHeight() != 0 && !picture.isRecycled()) {
                // Stays 0 for normal, mirrored or transposed orientations, and when reading EXIF
                // throws, so the bitmap is kept as decoded.
                int degree = 0;
                try {
                    // 从指定路径下读取图片，并获取其EXIF信息
                    ExifInterface exifInterface = new ExifInterface(path);
                    // 获取图片的旋转信息
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            Log.i(TAG, degree + "");
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            Log.i(TAG, degree + "");
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            Log.i(TAG, degree + "");
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The decoded bitmap always passes through rotation, even at 0 degrees.
                bm = rotateBitmapByDegree(picture, degree);
            }
        }
        return bm;
    }

    /**
     * 根据角度旋转图片
     */
    private static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        Matrix matrix = new Matrix();
        // createBitmap with this matrix works out the rotated bounds, so a 90-degree turn swaps
        // width and height.
        matrix.postRotate(degree);
        try {
            returnBm = Bitmap
                    .createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // After an OutOfMemoryError the unrotated original is returned instead of null.
        if (returnBm == null) {
            returnBm = bm;
        }
        // The original is recycled only when a distinct copy was made, so the caller never
        // receives a recycled bitmap.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * 根据图片路径对图片进行评分压缩
     */
    public static Bitmap compressBitmap(Context context, String path, int targetWidth, int targetHeight) {
        // Returns null when context is null or path is empty.
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        //压缩options
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只加载图片的边框
        options.inJustDecodeBounds = true;
//        并没有真的加载图片，所以采用file的方法来加载图片可以显著的减少内存
        BitmapFactory.decodeFile(path, options);
//        获取到这个图片的原始宽度和高度
        int picHeight = options.outHeight;
        // If bounds decoding fails, both sizes are -1, the ratio stays 1, and the final decode
        // returns null.
        int picWidth = options.outWidth;

//        isSampleSize是表示对图片的缩放程度，比如值为2图片的宽度和高度都变为以前的1/2
        int ratio = 1;
//        缩放的比例
//        根据目标大小和图片大小计算出缩放比例
        if (picHeight > targetHeight || picWidth > targetWidth) {
            if (picHeight > picWidth) {
                ratio = Math.max(picHeight / targetHeight, picWidth / targetWidth);
            } else {
                ratio = Math.max(picWidth / targetWidth, picHeight / targetHeight);
            }
        }
//        设置好缩放比例后，加载图片进内容
        options.inJustDecodeBounds = false;
        // The decoder rounds inSampleSize down to a power of two, so a ratio of 3 samples at 2.
        options.inSampleSize = ratio;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }


    /**
     * 根据图片大小，计算所需的压缩比例
     */
    private static int computeQuality(String filePath) {
        // An empty path, a missing file or an empty file gives 100.
        if (TextUtils.isEmpty(filePath)) {
            return 100;
        }
        int quality;
        File file = new File(filePath);
        long fileSize = file.length();
        // 文件不存在或为空时按不压缩处理
        if (fileSize <= 0) {
            return 100;
        }
        // 819,200 * 100 = 81,920,000, so a 1,638,400-byte file gives 50. Files up to 819,200 bytes
        // give 100 or more, which is clamped to 100. Files of 40,960,000 bytes or more give 1 or
        // less, which is also set to 100.
        long index = PICTURE_MAX_SIZE * 100;
        quality = (int) (index / fileSize);
        if (quality <= 1 || quality >= 100) {
            quality = 100;
        }
        return quality;
    }


}
