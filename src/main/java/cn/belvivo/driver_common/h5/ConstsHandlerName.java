/*
 * Lists the handler names that H5 pages call through the JavaScript bridge to reach native client
 * functions. Per the existing note they are taken from the bridge and must match the H5 side
 * exactly. The value string, not the constant name, is what is matched: nativeKeyboardHeight, for
 * instance, is sent as "getNativeKeyboardHeight".
 */
package cn.belvivo.driver_common.h5;

/**
 * 公共的h5 端口地址--取自bridge，需与H5保持一致
 */
public interface ConstsHandlerName {
    //js调用native公共客户端方法清单
    /**
     * 调用客户端登录
     */
    String upinLogin = "upinLogin";
    /**
     * Unlike most entries, the value has no "native" prefix, and the page must send this exact
     * string.
     */
    String toggleNavbar = "toggleNavbar";
    /**
     * 关闭页面
     */
    String nativeClosePage = "nativeClosePage";
    /**
     * 刷新当前网页
     */
    String nativeFlushWeb = "nativeFlushWeb";

    String nativeGetAddress = "nativeGetAddress";

    // 获取用户实时准确的位置信息
    String nativeGetLocation = "nativeGetLocation";
    // 调用客户端实现打电话功能
    String nativeCallContact = "nativeCallContact";

    // 调用客户端打开网页
    String nativeOpenURL = "nativeOpenURL";
    /**
     * 打开新的h5页面 推荐用这个代替 nativeOpenURL
     */
    String nativeEnterNewPage = "nativeEnterNewPage";
    //change  nav title
    String nativeChangeTitle = "nativeChangeTitle";
    /**
     * 分享
     */
    String nativeShareCCCX = "nativeShareCCCX";
    /**
     * 保存乘车人
     */
    String nativeSavePassenger = "nativeSavePassenger";

    /**
     * 配送小哥获取乘车人
     */
    String nativeGetPassengers = "nativeGetPassengers";

    /**
     * 导航栏右侧按钮点击事件。(参数支持：title、action(采用JSON.stringify转化字符串)。
     */
    String nativeRightAction = "nativeRightAction";

    /**
     * 获取键盘高度
     */
    String nativeKeyboardHeight = "getNativeKeyboardHeight";

    /**
     * 获取保姆必要信息
     */
    String nativeGetNannyNecessaryInfo = "nativeGetNannyNecessaryInfo";


}
