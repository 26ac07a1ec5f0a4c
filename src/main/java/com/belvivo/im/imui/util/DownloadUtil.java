package com.belvivo.im.imui.util;

import android.content.Context;

import com.belvivo.im.IMUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The voice files of the chat, kept in the cache under the name of their file on the server:
 * downloaded from the voice server, or copied there once a recording is uploaded.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    private static DownloadUtil sInstance;

    private final File mDir;
    private final OkHttpClient mClient = new OkHttpClient();
    private Call mCall;

    private DownloadUtil(Context context) {
        mDir = new File(context.getCacheDir(), "im_voice");
        mDir.mkdirs();
    }

    public static synchronized DownloadUtil get(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The cached file of that name, or null while it isn't here. */
    public String getFilePath(String name) {
        File file = new File(mDir, name);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /** The uploaded recording stays at voicePath; the cache gets its copy under the server's name. */
    public void moveRecordToCache(String voiceName, String voicePath, String serverFile) {
        try (InputStream in = new java.io.FileInputStream(voicePath);
             OutputStream out = new FileOutputStream(new File(mDir, IMUtils.getImFilePath(serverFile)))) {
            copy(in, out);
        } catch (java.io.IOException ignored) {
            // the recording still plays from voicePath
        }
    }

    /** Fetches server + url into the cache; the listener hears it on the main thread. */
    public void download(String server, String url, final OnDownloadListener listener) {
        final File target = new File(mDir, IMUtils.getImFilePath(url));
        mCall = mClient.newCall(new Request.Builder().url((server == null ? "" : server) + url).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                post(listener, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(target.getPath() + ".part");
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    copy(in, out);
                } catch (Exception e) {
                    part.delete();
                    post(listener, false);
                    return;
                }
                post(listener, part.renameTo(target));
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private static void post(final OnDownloadListener listener, final boolean success) {
        UiThread.runUI(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onDownloadSuccess();
                } else {
                    listener.onDownloadFailed();
                }
            }
        });
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
