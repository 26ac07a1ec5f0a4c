package cn.belvivo.map.api.regioncode;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import com.belvivo.rxretrofit.util.Utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the backend's list of region (city) codes: fetched with a signed, time-stamped request and
 * stored as the backend's JSON in the "region_code" preferences.
 */
public class RegionCodeManager {

    public static final String PATH = "map/regionCodeList/1.0";
    private static final String SP_NAME = "region_code";
    private static final String SP_LIST = "region_code_list";

    private static final RegionCodeManager sInstance = new RegionCodeManager();

    private final OkHttpClient mClient = new OkHttpClient();
    private SharedPreferences mPreferences;

    public static RegionCodeManager getInstance() {
        return sInstance;
    }

    public static void init(Context context, String host, String appType, String version, long timeOffset, String appKey, String appSecret) {
        sInstance.mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Asks the backend for the region codes; the timestamp is the device's clock corrected by
     * timeOffset (ms), and sign is the MD5 of appKey + timestamp + appSecret.
     */
    public void getRegionCodeList(String host, String appType, String version, long timeOffset, String appKey, String appSecret) {
        String timestamp = String.valueOf(System.currentTimeMillis() + timeOffset);
        HttpUrl url = HttpUrl.get(host).newBuilder(PATH).build().newBuilder()
                .addQueryParameter("appType", appType)
                .addQueryParameter("version", version)
                .addQueryParameter("timestamp", timestamp)
                .addQueryParameter("appKey", appKey)
                .addQueryParameter("sign", Utils.getMD5(appKey + timestamp + appSecret))
                .build();
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (r.isSuccessful() && r.body() != null && mPreferences != null) {
                        mPreferences.edit().putString(SP_LIST, r.body().string()).apply();
                    }
                }
            }
        });
    }
}
