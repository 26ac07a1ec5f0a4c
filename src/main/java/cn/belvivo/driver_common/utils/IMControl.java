/*
 * Keeps one application Context in a static field for the IM library. init must be called first,
 * because startCustomService and setFloatingWindowStyle pass that stored context to IMContainer
 * and would otherwise pass null.
 */
package cn.belvivo.driver_common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.belvivo.driver_common.base.UserConfig;

import com.belvivo.im.imui.window.WindowConfig;
import com.belvivo.im.websocket.IMContainer;

public class IMControl {

    // IM自定义配置信息
    public static final int IM_USER_TYPE = 2;
    public static final int IM_UTYPE = 1;

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    public static void init(Context context) {
        // Only the application context is stored, so the static field never holds an Activity.
        mContext = context.getApplicationContext();
    }

    public static void startCustomService() {
        // Customer service starts only for a logged-in user with a driver record; otherwise the
        // call does nothing. The driver number is turned into text by concatenating an empty
        // string.
        if(UserConfig.isLogined() && UserConfig.getDriver() != null) {
            IMContainer.startCustomerService(mContext, UserConfig.getDriver().getDriverNo() + "", UserConfig.getDriver().getPhoto());
         }
    }

    public static void setFloatingWindowStyle(int rootBGColor, int lineColor,
                                              int contentColor, int userColor, int itemBGColor,
                                              int itemTextColor, int bottomColor, int tagBGColor,
                                              int tagTextColor) {
        WindowConfig windowConfig =new WindowConfig.Builder()
                .rootBG(rootBGColor)
                .lineColor(lineColor)
                .contentColor(contentColor)
                .userColor(userColor)
                .itemBG(itemBGColor)
                .itemTextColor(itemTextColor)
                .bottomColor(bottomColor)
                .tagBG(tagBGColor)
                .tagTextColor(tagTextColor)
                .build();

        IMContainer.setWindowConfig(mContext, windowConfig);
    }
}
