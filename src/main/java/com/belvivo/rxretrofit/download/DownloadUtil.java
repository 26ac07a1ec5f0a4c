/*
 * Downloads a URL into a directory and reports progress and outcome to a DownloadCallback on the
 * main thread. download() names the target file from the MD5 of the URL plus its suffix. If that
 * file already exists, it reports success at once without a request. Otherwise an Rx chain fetches
 * the body on an IO scheduler, streams it into a '.temp' file and renames the file when done.
 * Every callback event is posted as a Message to one main-looper Handler, keyed by the callback's
 * hashCode in a static map; the FINISH message delivers onFinish and drops the callback, so later
 * messages for it are ignored.
 */
package com.belvivo.rxretrofit.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belvivo.rxretrofit.RxRetrofitClient;
import com.belvivo.rxretrofit.exception.CCHttpException;
import com.belvivo.rxretrofit.exception.ExceptionHandler;
import com.belvivo.rxretrofit.util.Utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 支持根据地址重复性检测，只要文件存在就不会重新下载
 */
public class DownloadUtil
{

    /**
     * Bundle keys under which progress() stores the bytes written and the content length, for the
     * handler to read back.
     */
    private static final String PARAMS_HASWRITE = "HAS_WIRTE";
    private static final String PARAMS_TOTAL = "TOTAL";

    /**
     * Values of Message.what, dispatched by the switch in getHandler().
     */
    private static final int MESSAGE_ERROR = -1;
    private static final int MESSAGE_START = 1;
    private static final int MESSAGE_PROGRESS = 2;
    private static final int MESSAGE_SUCCESS = 3;
    private static final int MESSAGE_FINISH = 4;

    /**
     * Status codes passed to onFailed for a write failure and for a failed rename of the temp
     * file; HTTP failures carry the code from ExceptionHandler instead.
     */
    private static final int ERROR_IO = 1001;
    private static final int ERROR_RENAME = 2001;

    /**
     * Suffix of the partial file. The final name appears only through the rename, so
     * getDownloadFile never finds a partly written download.
     */
    private static final String TEMP = ".temp";

    /**
     * Built lazily with only a fixed base URL and the RxJava call adapter.
     */
    private static Retrofit sInstance;

    /**
     * Maps callback.hashCode() to the callback. Messages carry only that hash in arg1, so
     * callbacks with equal hash codes share one entry.
     */
    private static HashMap<Integer, DownloadCallback> sCallbacks;

    /**
     * Default directory set by init(). It stays null until then, and download(url, callback) then
     * fails the null-dir check in download(dir, url, callback).
     */
    private static File sRootDir;

    private static final String TAG = "DownloadUtil";
    private static Handler sHander;

    @Deprecated
    public static void init(String rootDir)
    {
        if (TextUtils.isEmpty(rootDir))
        {
            throw new RuntimeException("rootDir cannot be empty");
        }
        // A failed mkdirs is only logged, so sRootDir is still set and later downloads stop at
        // their own mkdirs check.
        makeRootDir(rootDir);
        getInstance();
    }

    private static Retrofit getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new Retrofit.Builder()
                    .baseUrl("http://download.example")
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return sInstance;
    }

    /**
     * Called on the main thread after onFinish; removing by hash also drops any other callback
     * stored under the same hash.
     */
    private static void remove(int position)
    {
        if (sCallbacks == null || sCallbacks.size() == 0)
        {
            return;
        }

        sCallbacks.remove(position);
    }

    /**
     * Looks up the callback for a message's arg1; a null result makes the handler drop the
     * message.
     */
    private static DownloadCallback get(int position)
    {
        if (sCallbacks == null || sCallbacks.size() == 0)
        {
            return null;
        }

        return sCallbacks.get(position);
    }

    private static void makeRootDir(String rootDir)
    {
        sRootDir = new File(rootDir);
        if (!sRootDir.exists())
        {
            boolean mkdirs = sRootDir.mkdirs();
            if (!mkdirs)
            {
                Log.e(TAG, "create rootdir failed,check the path is valid:" + rootDir);
            }
        }
    }

    /**
     * 下载一个文件
     *
     * @param url      下载的地址
     * @param callback 下载的回调，包含下载进度等
     * @return Subscription，可以用来调用cancel取消下载
     */
    @Deprecated
    public static Subscription download(String url, final DownloadCallback callback)
    {
        return download(sRootDir, url, callback);
    }

    /**
     * 下载一个文件
     *
     * @param dir      保存路径
     * @param url      下载的地址
     * @param callback 下载的回调，包含下载进度等
     * @return Subscription，可以用来调用cancel取消下载；文件已存在或参数无效时返回null
     */
    public static Subscription download(final File dir, final String url, final DownloadCallback callback)
    {

        // A null dir or an empty url throws in debug mode; otherwise it returns null without any
        // callback event.
        if (dir == null || TextUtils.isEmpty(url))
        {
            Log.w(TAG, "dir or url can not be null");
            if (RxRetrofitClient.sDebugMode)
            {
                throw new RuntimeException("dir or url can not be null");
            }
            else
            {
                Log.w(TAG, "dir or url can not be null");
                return null;
            }
        }
        // The directory is created on demand; if that fails, the same debug-throw-or-null rule
        // applies.
        if (!dir.exists())
        {
            final boolean mkdirs = dir.mkdirs();
            if (!mkdirs)
            {
                if (RxRetrofitClient.sDebugMode)
                {
                    throw new RuntimeException("make dir failed,path:" + dir.getAbsolutePath());
                }
                else
                {
                    Log.w(TAG, "make dir failed,path:" + dir.getAbsolutePath());
                    return null;
                }
            }
        }
        // The callback is registered before either branch, so the handler finds it for the
        // cached-file case too; callback must be non-null, since its hashCode is taken.
        addCallback(callback);
        final File file = getDownloadFile(dir, url);
        // Cached file: start, success and finish are posted in that order, and null is returned
        // because no request runs.
        if (file != null && file.exists())
        {
            start(callback);
            succ(callback, file.getAbsolutePath());
            return null;
        }
        // The request and doOnSubscribe run on IO, and observeOn(io) keeps onNext's file writing
        // off the main thread. start() only posts a message, so onStart still runs on the main
        // thread.
        return getInstance().create(DownloadApi.class).download(url)
                //异步执行，为了不阻塞主线程
                .subscribeOn(Schedulers.io())
                //异步写文件
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Action0()
                {
                    @Override
                    public void call()
                    {
                        start(callback);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBody>()
                {
                    // This is also reached after onNext has already posted success or error plus
                    // finish; that second FINISH finds the callback removed and is dropped.
                    @Override
                    public void onCompleted()
                    {
                        finish(callback);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // ExceptionHandler maps the throwable to a status and message; in debug
                        // mode it rethrows types it does not recognise.
                        CCHttpException ex = ExceptionHandler.handleHttpException(e);
                        error(callback, ex.mCode, ex.mMessage);
                    }

                    @Override
                    public void onNext(ResponseBody body)
                    {
                        // Held outside the try so the catch block can delete a partial write.
                        File file = null;
                        FileOutputStream fos = null;
                        try
                        {
                            InputStream is = body.byteStream();
                            // total is passed on unchanged, so onProgress(hasWrite, total) may
                            // receive -1 when the length is unknown.
                            long total = body.contentLength();
                            // 先写入临时文件，完成后再重命名
                            file = new File(dir, getFileName(url) + TEMP);
                            // A temp file from an earlier attempt is reused; FileOutputStream
                            // truncates it, so writing restarts from byte zero.
                            if (!file.exists())
                            {
                                file.createNewFile();
                            }
                            fos = new FileOutputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            byte[] buffer = new byte[1024];
                            long hasRead = 0;
                            int len;

                            // A progress message is posted for every chunk of up to 1024 bytes, so
                            // a 1 MB body posts at least 1024 messages.
                            while ((len = bis.read(buffer)) != -1)
                            {
                                fos.write(buffer, 0, len);
                                hasRead += len;
                                // Percent of bytes written, e.g. 512 of 2048 bytes gives 25. If
                                // contentLength is -1 (unknown length) or 0, the value is 0.
                                int progress = total > 0 ? (int) (hasRead * 100 / total) : 0;
                                progress(callback, progress, hasRead, total);
                            }
                            fos.flush();
                            fos.close();
                            bis.close();
                            is.close();

                            // This is the same MD5-plus-suffix name getDownloadFile() looks for,
                            // so a later download of this url takes the cached branch.
                            File resoutFile = new File(dir, getFileName(url));
                            if (file.renameTo(resoutFile))
                            {
                                succ(callback, resoutFile.getAbsolutePath());
                                return;
                            }
                            // A failed rename reports ERROR_RENAME with an empty message and no
                            // success.
                            error(callback, ERROR_RENAME, "");
                        }
                        catch (IOException e)
                        {
                            // On a read or write failure, both streams are closed and the partial
                            // temp file is deleted before ERROR_IO is posted with the exception
                            // message.
                            closeQuietly(fos);
                            closeQuietly(body);
                            if (file != null && file.exists())
                            {
                                file.delete();
                            }
                            error(callback, ERROR_IO, e.getMessage());
                        }
                    }
                });
    }

    private static void closeQuietly(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }
        try
        {
            closeable.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * Synchronized, unlike get and remove, which run on the main thread through the handler.
     */
    private static synchronized void addCallback(DownloadCallback callback)
    {
        if (sCallbacks == null)
        {
            sCallbacks = new HashMap<>();
        }
        sCallbacks.put(callback.hashCode(), callback);
    }

    /**
     * start, progress, succ, error and finish each post a Message whose arg1 is the callback's
     * hash, the key the handler uses to find the callback again.
     */
    private static void start(DownloadCallback callback)
    {
        Message msg = Message.obtain();
        msg.what = MESSAGE_START;
        msg.arg1 = callback.hashCode();
        send(msg);
    }

    /**
     * arg2 carries the percent; the byte counts travel in a Bundle because a Message has only two
     * int arguments.
     */
    private static void progress(DownloadCallback callback, int progress, long hasRead, long total)
    {
        Message msg = Message.obtain();
        msg.what = MESSAGE_PROGRESS;
        msg.arg1 = callback.hashCode();
        msg.arg2 = progress;
        Bundle bundle = new Bundle();
        bundle.putLong(PARAMS_HASWRITE, hasRead);
        bundle.putLong(PARAMS_TOTAL, total);
        msg.setData(bundle);
        send(msg);
    }

    /**
     * Both succ and error end with finish(), so each outcome is followed by onFinish.
     */
    private static void succ(DownloadCallback callback, String path)
    {
        Message msg = Message.obtain();
        msg.what = MESSAGE_SUCCESS;
        msg.arg1 = callback.hashCode();
        msg.obj = path;
        send(msg);

        finish(callback);
    }

    private static void error(DownloadCallback callback, int status, String error)
    {
        Message msg = Message.obtain();
        msg.what = MESSAGE_ERROR;
        msg.arg1 = callback.hashCode();
        msg.arg2 = status;
        msg.obj = error;
        send(msg);

        finish(callback);
    }

    private static void finish(DownloadCallback callback)
    {
        Message msg = Message.obtain();
        msg.what = MESSAGE_FINISH;
        msg.arg1 = callback.hashCode();
        send(msg);
    }

    /**
     * 获取下载成功的文件
     *
     * @return File
     */
    @Deprecated
    public static File getDownloadFile(String url)
    {
        return getDownloadFile(sRootDir, url);
    }

    /**
     * Returns the file only once a download has completed under dir, and null if it is missing.
     */
    public static File getDownloadFile(File dir, String url)
    {
        final File file = new File(dir, getFileName(url));
        if (!file.exists())
        {
            return null;
        }
        return file;
    }

    /**
     * 文件是否存在
     */
    private static boolean isFileExist(File dir, String url)
    {
        return getDownloadFile(dir, url) != null;
    }

    /**
     * The MD5 covers the full url, so urls that differ only in their query string map to different
     * files with the same extension.
     */
    private static String getFileName(String url)
    {
        final String name = Utils.getMD5(url) + getSuffix(url);

        return name;
    }

    private static String getSuffix(String url)
    {
        // The suffix runs from the last '.' before the first '?' up to that '?'. Example:
        // "a/b.apk?x=1" gives ".apk", and "a/b.apk" gives ".apk".
        int end = url.indexOf("?");

        // With no '?' the suffix runs to the end of the url.
        if (end <= 0)
        {
            end = url.length();
        }
        int start = url.lastIndexOf(".", end - 1);

        if (start < 0 || start < url.lastIndexOf("/", end - 1))
        {
            return "";
        }

        return url.substring(start, end);
    }

    /**
     * 发送到主线程处理
     */
    private static void send(Message msg)
    {
        getHandler().sendMessage(msg);
    }

    /**
     * Created once and bound to the main looper, so each callback method runs on the main thread
     * whatever thread posted the message.
     */
    private static synchronized Handler getHandler()
    {
        if (sHander == null)
        {
            sHander = new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);

                    // A message whose callback is no longer registered, such as a second FINISH,
                    // is dropped here.
                    DownloadCallback callback = get(msg.arg1);
                    if (callback == null)
                    {
                        return;
                    }
                    switch (msg.what)
                    {
                        case MESSAGE_ERROR:
                            callback.onFailed(msg.arg2, (String) msg.obj);
                            break;
                        case MESSAGE_START:
                            callback.onStart();
                            break;
                        // Both onProgress overloads are delivered for each chunk: first bytes
                        // written with the total, then the percent.
                        case MESSAGE_PROGRESS:
                            Bundle data = msg.getData();
                            long hasWrite = data.getLong(PARAMS_HASWRITE);
                            long total = data.getLong(PARAMS_TOTAL);
                            callback.onProgress(hasWrite, total);
                            callback.onProgress(msg.arg2);
                            break;
                        case MESSAGE_SUCCESS:
                            File file = new File((String) msg.obj);
                            callback.onSuccess(file);
                            break;
                        // FINISH is the last event of a download: the callback is removed, so
                        // messages posted after it are ignored.
                        case MESSAGE_FINISH:
                            callback.onFinish();
                            remove(msg.arg1);
                            break;
                    }
                }
            };
        }
        return sHander;
    }

}
