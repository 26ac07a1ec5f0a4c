package cn.belvivo.driver_common.evn;

import android.content.Context;

import com.amap.api.col.route.SdkInfo;
import com.belvivo.im.imui.constant.ImConstant;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The hosts of the chosen environment, read at start from the setting assets/env.properties
 * (keys "&lt;env code&gt;.&lt;name&gt;"); an environment without its own line uses the online one's.
 */
public class CaocaoEnvironment {

    /** The backend gateway, base of every Retrofit interface. */
    public static String CAOCAO_CAP;
    /** The H5 pages. */
    public static String CAOCAO_H5;
    /** The push socket. */
    public static String SOCKET_OSS_HOST;
    public static int SOCKET_OSS_PORT;
    /** The IM server's WebSocket address. */
    public static String IM_URL;
    /** The event-tracking collector. */
    public static String CAOCAO_TRACK;

    private static Properties sHosts;

    public static void init(Context context) {
        sHosts = new Properties();
        try (InputStream in = context.getAssets().open("env.properties")) {
            sHosts.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("assets/env.properties is missing", e);
        }
        int env = CaoaoEnvConfig.getEnv();
        CAOCAO_CAP = host(env, "cap");
        CAOCAO_H5 = host(env, "h5");
        SOCKET_OSS_HOST = host(env, "socket.host");
        SOCKET_OSS_PORT = Integer.parseInt(host(env, "socket.port"));
        CAOCAO_TRACK = host(env, "track");
        IM_URL = host(env, "im");
        ImConstant.HTTP_HOST = CAOCAO_CAP;
        ImConstant.setHttpUpload(host(env, "im.upload"));
        SdkInfo.host = host(env, "sctx");
    }

    static String host(int env, String name) {
        return sHosts.getProperty(env + "." + name, sHosts.getProperty(CaoaoEnvConfig.ENV_ONLINE + "." + name));
    }
}
