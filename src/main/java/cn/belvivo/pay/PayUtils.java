/*
 * Dispatches a payment by its pay-way string to an AliPayBox, WxPayBox or LianLianPayBox instance,
 * passing the activity, the order string and the callback straight through. For the WX_PAYWAY
 * case, the PACKAGENAME_WECHAT package must be installed first.
 */
package cn.belvivo.pay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.belvivo.pay.alipay.AliPayBox;
import cn.belvivo.pay.lianlianpay.LianLianPayBox;
import cn.belvivo.pay.wxpay.WxPayBox;

public class PayUtils {
    public final static String ALI_PAYWAY = "aliPay";
    public final static String WX_PAYWAY = "weChat";
    public final static String LianLian_PAYWAY = "lianlian";

    private static PayUtils payUtils;


    private PayUtils() {

    }

    public static PayUtils newInstance() {
        if (payUtils == null) {
            return new PayUtils();
        }
        return payUtils;
    }

    /**
     * A payWay that matches none of the three constants does nothing and never calls the callback.
     * A null payWay throws NullPointerException from the string switch.
     */
    public void pay(Activity activity, String payWay, String orderInfo, PayResultCallBack payResultCallBack) {

        switch (payWay) {
            case WX_PAYWAY:
                // When the package is missing, only a toast is shown and payResultCallBack is not
                // called.
                if (!isAppInstalled(PACKAGENAME_WECHAT, activity)) {
                    Toast.makeText(activity, "微信客户端未安装", Toast.LENGTH_SHORT).show();
                } else {
                    WxPayBox.newInstance().pay(activity, orderInfo, payResultCallBack);
                }
                break;
            case ALI_PAYWAY:
                AliPayBox.newInstance().pay(activity, orderInfo,payResultCallBack);
                break;
            case LianLian_PAYWAY:
                LianLianPayBox.newInstance().pay(activity, orderInfo, payResultCallBack);
                break;
        }

    }


    private static final String PACKAGENAME_WECHAT = "com.tencent.mm";

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. The
     * exception is caught and printed, packageInfo stays null, and the method returns false.
     */
    private boolean isAppInstalled(String packagename, Activity activity) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getApplication().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }
}
