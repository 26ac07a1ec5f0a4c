/*
 * Declares a streamed GET to any absolute URL and returns the raw body, so large files are not
 * buffered whole in memory.
 */
package com.belvivo.rxretrofit.download;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * A file download, streamed.
 */
public interface DownloadApi {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
