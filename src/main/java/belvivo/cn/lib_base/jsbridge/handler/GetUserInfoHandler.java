/*
 * Answers a page's getUserInfo call. The subclass supplies the current user through getUserINfo,
 * and handle wraps it in a success JSBResponseEntity and sends its JSON through the callback at
 * once. The page's params are parsed as plain JSBRequestParams and never read.
 */
package belvivo.cn.lib_base.jsbridge.handler;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;

/**
 * "getUserInfo": the logged-in user (null data when nobody is).
 */
public abstract class GetUserInfoHandler extends JSBHandler<JSBRequestParams> {

    protected abstract UserInfoEntity getUserINfo();

    @Override
    public String getMethodName() {
        return "getUserInfo";
    }

    @Override
    protected void handle(JSBRequestParams object, CallBackFunction function) {
        // Answers on the calling thread, which is the main thread when the call comes through
        // BridgeWebView, and always with code 200. A null user still succeeds, with data null.
        function.onCallBack(new JSBResponseEntity<>(getUserINfo()).toJsonString());
    }

    /**
     * The logged-in user as a page gets it.
     */
    public static class UserInfoEntity {

        /**
         * Every field is final and set only in the constructor, and reaches the page through the
         * getters when serialized.
         */
        private final String uid;
        private final String name;
        private final String phone;
        private final String cityCode;
        private final String token;

        public UserInfoEntity(String uid, String name, String phone, String cityCode, String token) {
            this.uid = uid;
            this.name = name;
            this.phone = phone;
            this.cityCode = cityCode;
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getToken() {
            return token;
        }
    }
}
