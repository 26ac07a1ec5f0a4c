package belvivo.cn.lib_base.jsbridge.handler;

import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;

/**
 * "login": a page asks for the login screen.
 */
public abstract class LoginHandler extends JSBHandler<LoginHandler.LoginParams> {

    public LoginHandler() {
        super(LoginParams.class);
    }

    protected abstract void handleLoginRequest(LoginParams object);

    @Override
    public String getMethodName() {
        return "login";
    }

    @Override
    protected Object handle(LoginParams params) {
        handleLoginRequest(params == null ? new LoginParams() : params);
        return null;
    }

    /**
     * A page asks the user to log in.
     */
    public static class LoginParams extends JSBRequestParams {
    }
}
