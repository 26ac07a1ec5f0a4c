/*
 * Static helpers that turn bitmaps and image files into byte arrays or files, and shrink images
 * toward a size limit; they share no state. compressBitmap shrinks pixel dimensions until the
 * in-memory byte count fits. compressBitmapQuality instead lowers JPEG quality until the encoded
 * size fits and writes the result to a new file. Most failures are logged and turned into a null
 * result rather than thrown.
 */
package com.belvivo.cccx_sharesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class Util {
    public static byte[] bmp2ByteArray(Bitmap bmp) {
        if (bmp == null)
            return null;

        byte[] result = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            // PNG is lossless, so the quality argument of 100 has no effect on the output; any
            // exception is logged and yields null.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            result = output.toByteArray();
            output.close();

        } catch (Exception e) {
            Log.e("WXImageObject", "WXImageObject <init>, exception:" + e.getMessage());
        }
        return result;
    }

    public static byte[] file2ByteArray(File imgFile) {
        if (imgFile == null || !imgFile.exists())
            return null;
        // decodeFile returns null for an undecodable file; the exception this causes on compress
        // is caught below, so the method returns null.
        Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        byte[] result = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            result = output.toByteArray();
            output.close();

        } catch (Exception e) {
            Log.e("WXImageObject", "WXImageObject <init>, exception:" + e.getMessage());
        }
        return result;
    }

    public static Bitmap compressBitmap(Bitmap target, int maxSize) {
        if (target == null) {
            return null;
        }
        // A non-positive limit, or a bitmap already within it, is returned as is without a copy.
        if (maxSize <= 0 || maxSize >= target.getByteCount()) {
            return target;
        }
        // Each pass scales both sides to 90 percent, truncated, so the byte count drops to about
        // 81 percent: 1000x800 becomes 900x720, then 810x648. The loop stops once the size fits or
        // a side would round to 0 (a width of 1 gives (int)0.9 = 0), so the result can still
        // exceed maxSize.
        do {
            if (getRatioLength(target.getWidth()) <= 0 || getRatioLength(target.getHeight()) <= 0) {
                break;
            }
            target = Bitmap.createScaledBitmap(target, getRatioLength(target.getWidth()), getRatioLength(target.getHeight()), true);
        } while (target.getByteCount() > maxSize);
        return target;
    }

    public static File compressBitmapQuality(File target, int maxLength){
        // 压缩后的文件
        File result = target;
        if (target == null || !target.exists()) {
            return null;
        }
        // maxLength is compared with the file's length in bytes; a file that already fits is
        // returned unchanged.
        if (maxLength <= 0 || maxLength >= target.length()) {
            return target;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Bitmap bmp = BitmapFactory.decodeFile(target.getAbsolutePath());
        if (bmp == null) {
            return null;
        }
        // Quality steps down by 10 from 90 to 10, then by 2: 90, 80, ..., 10, 8, 6, 4, 2, 0. If
        // even quality 0 is too large, the result is null.
        int quality = 90;
        while (true){
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
            if (output.toByteArray().length > maxLength) {
                // Clears the buffer so each attempt measures only its own encoding.
                output.reset();
                if (quality <= 0) {
                    // 压缩失败了
                    result = null;
                    break;
                }
                if (quality <= 10) {
                    quality = quality - 2;
                } else {
                    quality = quality - 10;
                }
            }else{
                FileOutputStream fos = null;
                File resultFile = null;
                try {
                    // The encoded bytes go to a new file in the same directory, named by the
                    // current time in milliseconds, and the source file is left untouched. If that
                    // name already exists, createNewFile returns false and the result is null.
                    resultFile = new File(target.getParent(), "" + new Date().getTime());
                    boolean res = resultFile.createNewFile();
                    if (res) {
                        fos = new FileOutputStream(resultFile);
                        fos.write(output.toByteArray());
                        result = resultFile;
                    } else {
                        result = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = null;
                }finally {
                    try {
                        if (output != null){
                            output.close();
                            output = null;
                        }
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                            fos = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Returns 90 percent of a positive length, truncated toward zero, and 0 for non-positive
     * input, which ends compressBitmap's loop.
     */
    private static int getRatioLength(int source) {
        if (source <= 0) {
            return 0;
        }
        return (int) (source * 0.9);
    }
    /**
     * Same PNG encoding as bmp2ByteArray, but with no null check and no exception handling around
     * compress.
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] datas = baos.toByteArray();
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return datas;
    }

    public static File bitmap2File(Bitmap mBitmap, String fileName) {
        // Files go under sharesdk/images on external storage, and the directory is created on
        // demand.
        String path = getPath();
        File dirFile = new File(path);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        BufferedOutputStream bos = null;
        File myCaptureFile = new File(path, fileName);
        try {
            if (!myCaptureFile.exists()){
                myCaptureFile.createNewFile();
            }
            // FileOutputStream truncates an existing file of the same name, so it is overwritten;
            // any failure while writing or closing yields null.
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
        } catch (Exception e) {
            e.printStackTrace();
            myCaptureFile = null;
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                    bos=null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                myCaptureFile = null;
            }
        }
        return myCaptureFile;
    }

    private static String getPath() {
        String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        return sdCardDir + "sharesdk/images";
    }



    /**
     * Reads the whole file in 1024-byte chunks; a missing file or a read error is logged and
     * returns null.
     */
    public static byte[] file2Bytes(File file) {
        byte[] buffer = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  buffer;
    }

}
