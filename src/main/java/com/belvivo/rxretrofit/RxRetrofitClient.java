package com.belvivo.rxretrofit;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.belvivo.rxretrofit.interceptor.CapInterceptor;
import com.belvivo.rxretrofit.security.core.EncryptCapInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit interfaces of the app: one Retrofit per host and timeout, all through one
 * CapInterceptor, answers parsed with fastjson into BaseEntity, calls as RxJava Observables.
 */
public class RxRetrofitClient {

    public static boolean sDebugMode = false;

    private static final int DEFAULT_TIMEOUT = 15;

    private static volatile RxRetrofitClient sInstance;

    private final CapInterceptor mCapInterceptor = new CapInterceptor();

    private final Map<String, Retrofit> mRetrofits = new HashMap<>();

    private int mTimeout = DEFAULT_TIMEOUT;

    public static RxRetrofitClient getInstance() {
        if (sInstance == null) {
            synchronized (RxRetrofitClient.class) {
                if (sInstance == null) {
                    sInstance = new RxRetrofitClient();
                }
            }
        }
        return sInstance;
    }

    public CapInterceptor getCapInterceptor() {
        return mCapInterceptor;
    }

    /**
     * The connect/read/write timeout, in seconds, of the interfaces made after this call.
     */
    public RxRetrofitClient setTimeout(int seconds) {
        mTimeout = seconds;
        return this;
    }

    public synchronized <T> T getHttpInterface(String host, Class<T> api) {
        String key = host + "#" + mTimeout;
        Retrofit retrofit = mRetrofits.get(key);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(mTimeout, TimeUnit.SECONDS)
                    .readTimeout(mTimeout, TimeUnit.SECONDS)
                    .writeTimeout(mTimeout, TimeUnit.SECONDS)
                    .addInterceptor(mCapInterceptor)
                    // The gateway's encryption of the requests marked e:1 (off while CapComponent's secret is closed).
                    .addInterceptor(new EncryptCapInterceptor(new EncryptCapInterceptor.HeaderInfo()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            mRetrofits.put(key, retrofit);
        }
        return retrofit.create(api);
    }
}
