package cn.belvivo.driver_common.h5;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The H5 page over the whole screen: the web screen without its title bar, only a back button.
 */
@Route(path = "/common/fullscreen_webview")
public class ActFullScreenWebview extends ActWebview {

    public ActFullScreenWebview() {
        isHiddenNavi = true;
    }
}
