/*
 * Handles a page's login call. The subclass's handleLoginRequest runs first with the parsed
 * LoginParams. The page then gets an empty success answer with code 200 and data null, so the
 * answer carries no login result and comes as soon as handleLoginRequest returns.
 */
package belvivo.cn.lib_base.jsbridge.handler;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;

/**
 * "login": a page asks for the login screen.
 */
public abstract class LoginHandler extends JSBHandler<LoginHandler.LoginParams> {

    protected abstract void handleLoginRequest(LoginParams object);

    @Override
    public String getMethodName() {
        return "login";
    }

    @Override
    protected void handle(LoginParams object, CallBackFunction function) {
        handleLoginRequest(object);
        function.onCallBack(new JSBResponseEntity<>().toJsonString());
    }

    /**
     * A page asks the user to log in.
     */
    public static class LoginParams extends JSBRequestParams {
    }
}
