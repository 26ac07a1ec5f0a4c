package com.belvivo.rxretrofit.interceptor;

import android.text.TextUtils;

import com.belvivo.rxretrofit.util.NetGateVerification;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the gateway's params on every request (uid, token and the gateway-corrected timestamp) and
 * takes the clock offset from the gateway's time header on every answer.
 */
public class CapInterceptor implements Interceptor {

    public static final String HEADER_UID = "uid";
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_TIMESTAMP = "timestamp";
    public static final String HEADER_SERVER_TIME = "cap-time";

    private final NetGateVerification.CapParams mCapParams = new NetGateVerification.CapParams();

    public NetGateVerification.CapParams getCapParams() {
        return mCapParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header(HEADER_TIMESTAMP, String.valueOf(System.currentTimeMillis() + mCapParams.capTimeOffset));
        if (!TextUtils.isEmpty(mCapParams.uid)) {
            builder.header(HEADER_UID, mCapParams.uid);
        }
        if (!TextUtils.isEmpty(mCapParams.token)) {
            builder.header(HEADER_TOKEN, mCapParams.token);
        }
        long sent = System.currentTimeMillis();
        Response response = chain.proceed(builder.build());
        String serverTime = response.header(HEADER_SERVER_TIME);
        if (!TextUtils.isEmpty(serverTime)) {
            try {
                // The gateway stamped its time half way through the round trip.
                long now = System.currentTimeMillis();
                mCapParams.capTimeOffset = Long.parseLong(serverTime) - (sent + now) / 2;
            } catch (NumberFormatException ignored) {
            }
        }
        return response;
    }
}
