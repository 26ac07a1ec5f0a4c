/*
 * Shows two reusable custom toasts. One is an icon toast that picks a success, error or info icon
 * by type; the other is a text-only toast with a chosen color. init inflates both layouts once and
 * keeps the toasts and their views in static fields. Each show call rewrites the text, and the
 * icon for the icon toast, then shows the same Toast object again. Showing before init throws a
 * RuntimeException.
 */
package cn.belvivo.driver_common.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvivo.driver_common.R;

/**
 * @Description:
 *      带图标及普通文字的提示(需要提前配置对应的iconRes)
 */

public class ToastUtil {


    /**
     * The icon resource ids stay 0 until init supplies them.
     */
    private static int mIconError;
    private static int mIconSuccess;
    private static int mIconInfo;
    private static Toast sNormalToast;
    private static Toast sIconToast;

    private static ImageView sIvIcon;
    private static TextView sTvIconMessage;
    private static TextView sTvMessage;


    /**
     * The icon toast must be set up as well as the message toast. showMessage reads its color
     * through the icon toast's TextView, so calling initMessageToast alone is not enough.
     */
    public static void init(Context context,int iconSuccess, int iconError, int iconInfo) {
        initIconToast(context,iconSuccess, iconError, iconInfo);
        initMessageToast(context);
    }

    public static void initMessageToast(Context mContext) {

        sNormalToast = new Toast(mContext);

        View messageView = LayoutInflater.from(mContext).inflate(R.layout.common_toast_message,null);

        sTvMessage = (TextView) messageView.findViewById(R.id.toastview_loading_tv);

        sNormalToast.setView(messageView);

        // The y offset of -200 moves the message toast up from the screen center; the icon toast
        // stays exactly centered.
        sNormalToast.setGravity(Gravity.CENTER, 0, -200);
    }

    private static void initIconToast(Context context,int iconSuccess,int iconError,int iconInfo) {

        sIconToast = new Toast(context);


        mIconError = iconError;
        mIconSuccess = iconSuccess;
        mIconInfo = iconInfo;

        View popupView = LayoutInflater.from(context).inflate(R.layout.common_popupview,null);

        sIvIcon = (ImageView) popupView.findViewById(R.id.popupview_loading_iv);

        sTvIconMessage = (TextView) popupView.findViewById(R.id.popupview_loading_tv);


        sIconToast.setGravity(Gravity.CENTER, 0, 0);
        sIconToast.setView(popupView);
    }


    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_INFO = 3;


    public static void error(String message) {
        show(TYPE_ERROR, message);
    }


    public static void succ(String message) {
        show(TYPE_SUCCESS, message);
    }

    public static void info(String message) {
        show(TYPE_INFO, message);
    }

    public static void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Null or empty messages are silently dropped here. The two-argument form has no such
            // check and shows them.
            showMessage(message, R.color.white);
        }
    }


    /**
     * 普通的提示文字
     */
    public static void showMessage(String message, @ColorRes int textColor) {
        if (sNormalToast != null) {
            // The color is resolved through sTvIconMessage's resources, so this fails if the icon
            // toast was never initialised, even when sNormalToast exists.
            sTvMessage.setTextColor(sTvIconMessage.getResources().getColor(textColor));
            sTvMessage.setText(message);
            sNormalToast.show();
        } else {
            throw new RuntimeException("you should init ToastUtil before invoking function showMessage()");
        }

    }


    /**
     * 图标文字的Toast
     */
    public static void show(int type, String message) {
        // An unknown type leaves resId at 0 and still shows the icon toast with that value. So
        // does any type before init, because the icon ids are still 0.
        int resId = 0;
        switch (type) {
            case TYPE_SUCCESS:
                resId = mIconSuccess;
                break;
            case TYPE_ERROR:
                resId = mIconError;
                break;
            case TYPE_INFO:
                resId = mIconInfo;
                break;
            default:
                break;
        }
        showCustom(message, resId);

    }

    public static void showCustom(String message, int iconRes) {
        if (sIconToast != null) {
            // The text and icon are changed on the same shared views, so a call made while the
            // toast is still visible replaces its content.
            sTvIconMessage.setText(message);
            sIvIcon.setImageResource(iconRes);
            sIconToast.show();
        } else {
            throw new RuntimeException("you should init ToastUtil before invoking function showCustom()");
        }
    }



}
