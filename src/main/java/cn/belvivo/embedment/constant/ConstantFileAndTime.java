/*
 * Holds the size and time limits for locally stored tracking files. init picks one of two sets: a
 * small test set or a larger release set. The public limits stay 0, and mRelease stays null, until
 * init runs, so init has to come before any reader. DataUtil calls init in its constructor, before
 * FileUp.init and before its own cleanup.
 */
package cn.belvivo.embedment.constant;

import android.content.Context;

public class ConstantFileAndTime {

    public static final String DIR = "CaoCaoData";// 文件路径；
    public static final String name = ".zip"; //压缩文件的后缀;
    public static final int size = 1024;
    /**
     * This is a byte count. Like the other public limits below, it holds 0 until init copies in
     * the test or release value.
     */
    public static long MIN_LENTH;//非WIFI环境下的文件最小发送长度；
    public static long SAVE_TIME;//最大保存时长；
    public static long mFileSize; //文件允许发送的最大长度；
    public static long SECTIOLENTH; //文件分片的长度
    public static long maxFileSize; //总文件最大长度；
    private static final long SECTIOLENTH_TEST = 10240; //文件分片的长度10K
    private static final long MIN_LENTH_TEST = 10240;//非WIFI环境下的文件最小发送长度；当前是10k；
    private static final long SAVE_TIME_TEST = 5 * 60 * 1000L;//最大保存时长；
    private static final long mFileSize_TEST = 15 * 1024L; //文件允许发送的最大长度；
    private static final long maxFileSize_TEST = 20 * 1024L; //总文件最大长度；
    private static final long SECTIOLENTH_RELEASE = 1024 * 1024L; //文件分片的长度
    private static final long MIN_LENTH_RELEASE = 100 * 1024L;//非WIFI环境下的文件最小发送长度；当前是100k；
    private static final long SAVE_TIME_RELEASE = 30 * 60 * 1000L;//最大保存时长；
    private static final long mFileSize_RELEASE = 5 * 1024 * 1024L; //文件允许发送的最大长度；
    private static final long maxFileSize_RELEASE = 25 * 1024 * 1024L; //总文件最大长度；
    private static Context mContext;
    /**
     * This is a boxed Boolean, so reading it as a condition before init has set it would throw on
     * unboxing.
     */
    public static Boolean mRelease;

    /**
     * Example: in release a piece is 1 MB, so DataUtil splits a 2.5 MB file into 3 pieces. Off
     * wifi, a file waits until it reaches 100 KB or is 30 minutes old. The test set shrinks these
     * limits to 10 KB and 5 minutes.
     */
    public static void init(Context context, boolean mRelease) {
        ConstantFileAndTime.mContext = context;
        ConstantFileAndTime.mRelease = mRelease;
        if (mRelease) {
            SECTIOLENTH = SECTIOLENTH_RELEASE;
            MIN_LENTH = MIN_LENTH_RELEASE;
            maxFileSize = maxFileSize_RELEASE;
            mFileSize = mFileSize_RELEASE;
            SAVE_TIME = SAVE_TIME_RELEASE;
        } else {
            SECTIOLENTH = SECTIOLENTH_TEST;
            MIN_LENTH = MIN_LENTH_TEST;
            maxFileSize = maxFileSize_TEST;
            mFileSize = mFileSize_TEST;
            SAVE_TIME = SAVE_TIME_TEST;
        }
    }
}
