package cn.belvivo.driver_common.evn;

import cn.belvivo.driver_common.utils.SharedPreferenceUtil;

/**
 * The environment the app talks to: the code EnvModifyActivity stores under "sp_env"
 * (1 dev, 2/4/5 test, 6 sandbox, 7 gray, 8 performance, 9 online), online when none is stored.
 */
public class CaoaoEnvConfig {

    public static final String SP_ENV = "sp_env";

    public static final int ENV_ONLINE = 9;

    public static int getEnv() {
        return SharedPreferenceUtil.getInt(SP_ENV, ENV_ONLINE);
    }
}
