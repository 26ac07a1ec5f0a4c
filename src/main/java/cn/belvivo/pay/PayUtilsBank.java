/*
 * Routes bank payments by PayChannel: the JIAN_SHE channels go to CcbPayUtils, and the ZHAO_SHANG
 * channels go to ZhaoShangPayUtil once the concrete pay-type code has been written into
 * businessParams.map under payType. Whether the package "cmb.pb" is installed decides between the
 * app code and the H5 code.
 */
package cn.belvivo.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.pay.ccb.CcbPayUtils;
import cn.belvivo.pay.zhaoshang.ZhaoShangPayUtil;

public class PayUtilsBank {

    /**
     * Any other channel, such as ALI_PAY or WEI_XIN, throws RuntimeException. businessParams.map
     * must accept writes, because three branches put into it.
     */
    public void pay(Activity activity, PayConstants.PayChannel payType, PayRequestBusinessParams businessParams, PayRequestUrlParams urlParams, PayCallBack caocaoPayCallBack) {


        //建设支付
        if (payType == PayConstants.PayChannel.JIAN_SHE_APP_OR_H5 || payType == PayConstants.PayChannel.JIAN_SHE_H5) {
            new CcbPayUtils().pay(activity, businessParams, urlParams, caocaoPayCallBack,payType);

        }
        //招商银行支付app or h5 判断app有没有
        else if (payType == PayConstants.PayChannel.ZHAO_SHANG_APP_OR_H5) {
            // Resolved at call time: "7" when the app is installed, otherwise "6".
            businessParams.map.put(InnerConstants.PAY_TYPE,getZhaoShangPayTypeDependInstallApp(activity));
            new ZhaoShangPayUtil().pay(activity, businessParams, urlParams, caocaoPayCallBack);

        } else if (payType == PayConstants.PayChannel.ZHAO_SHANG_APP) {

            //直接招行支付
            if (!isZhaoShangAppInstall(activity)) {
                // This branch does not fall back to H5: it reports failure through onPayFailure
                // with a message and starts no payment.
                L.e("没有安装招行app，确调用要求进行app支付");
                caocaoPayCallBack.onPayFailure("没有安装招行app");
            } else {
                businessParams.map.put(InnerConstants.PAY_TYPE,PayConstants.PayChannel.ZHAO_SHANG_APP.getValue());
                new ZhaoShangPayUtil().pay(activity, businessParams, urlParams, caocaoPayCallBack);
            }

        } else if(payType == PayConstants.PayChannel.ZHAO_SHANG_H5){

            businessParams.map.put(InnerConstants.PAY_TYPE,PayConstants.PayChannel.ZHAO_SHANG_H5.getValue());
            new ZhaoShangPayUtil().pay(activity, businessParams, urlParams, caocaoPayCallBack);

        }
        else {
            throw new RuntimeException("PayUtilsBank -> 不应该存在这种支付类型调用， payChannel="+payType);
        }

    }

    /**
     * description：招商银行是否安装招行的app
     *
     */
    public boolean isZhaoShangAppInstall(Context context) {
        PackageInfo packageInfo = null;
        try {
            // An absent package throws NameNotFoundException, which is swallowed, so packageInfo
            // stays null and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * description：获取招商银行 app或H5支付类型
     *
     */
    private String getZhaoShangPayTypeDependInstallApp(Context context) {
        boolean isInstallApp = isZhaoShangAppInstall(context);
        return isInstallApp ? PayConstants.PayChannel.ZHAO_SHANG_APP.getValue() : PayConstants.PayChannel.ZHAO_SHANG_H5.getValue();
    }

}
