package belvivo.cn.lib_base.jsbridge.handler;

import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;

/**
 * "logout": a page ends the user's login.
 */
public abstract class LogoutHandler extends JSBHandler<LogoutHandler.LogoutParams> {

    public LogoutHandler() {
        super(LogoutParams.class);
    }

    protected abstract void handleLogout(LogoutParams object);

    @Override
    public String getMethodName() {
        return "logout";
    }

    @Override
    protected Object handle(LogoutParams params) {
        handleLogout(params == null ? new LogoutParams() : params);
        return null;
    }

    /**
     * A page ends the user's login.
     */
    public static class LogoutParams extends JSBRequestParams {
    }
}
