/*
 * Handles a page's logout call. handleLogout runs with the parsed LogoutParams, then the page gets
 * an empty success answer with code 200 and null data.
 */
package belvivo.cn.lib_base.jsbridge.handler;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;

/**
 * "logout": a page ends the user's login.
 */
public abstract class LogoutHandler extends JSBHandler<LogoutHandler.LogoutParams> {

    protected abstract void handleLogout(LogoutParams object);

    @Override
    public String getMethodName() {
        return "logout";
    }

    @Override
    protected void handle(LogoutParams object, CallBackFunction function) {
        handleLogout(object);
        // Sent only after handleLogout returns normally; an exception thrown there skips this
        // answer.
        function.onCallBack(new JSBResponseEntity<>().toJsonString());
    }

    /**
     * A page ends the user's login.
     */
    public static class LogoutParams extends JSBRequestParams {
    }
}
