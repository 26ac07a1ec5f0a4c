/*
 * Adds app-wide handling to a dialog-bound Rx subscriber. At each request start it records whether
 * the device is rooted in ConstsValue.mIsJailBreak. Business error codes go to ErrorCodeHandler.
 * Transport failures show a toast and report analytics event "D171202" with the code, the message
 * and ConstsValue.mDbm.
 */
package cn.belvivo.driver_common.http;

import android.app.Activity;
import android.app.Dialog;

import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.utils.RootUtils;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.embedment.core.SendDataUtil;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.subscriber.DialogSubscriber;
import com.belvivo.rxretrofit.util.UIUtil;

import java.util.HashMap;

public abstract class CCCXDialogSubscriber<T> extends DialogSubscriber<T>{
    /**
     * Set only by the constructors that take showError; the others leave it false, so failures
     * other than -1006 show no toast.
     */
    boolean mShowError;
    private String mLoadingMsg;

    @Override
    public void onStart() {
        super.onStart();
        // Runs before every request, so the flag reflects the most recent check.
        ConstsValue.mIsJailBreak = RootUtils.isDeviceRooted()?1:0;
    }

    public CCCXDialogSubscriber(Activity activity) {
        super(activity);
    }

    public CCCXDialogSubscriber(Dialog dialog) {
        super(dialog);
    }

    public CCCXDialogSubscriber(Activity activity, boolean showError) {
        super(activity, showError);
        mShowError = showError;
    }

    public CCCXDialogSubscriber(Dialog dialog, boolean showError) {
        super(dialog, showError);
        mShowError = showError;
    }

    public CCCXDialogSubscriber(Activity activity, String loadingMsg, boolean showError) {
        super(activity, showError);
        mShowError = showError;
        mLoadingMsg = loadingMsg;
    }

    @Override
    protected boolean onBizError(BaseEntity baseEntity) {
        // Returns true for the account codes that post a session-ending event, which tells the
        // base class the error was handled.
        return ErrorCodeHandler.handle(baseEntity);
    }

    @Override
    protected void onFailed(int errCode, String errorMsg) {
        // -1006: 网络繁忙
        if (errCode == -1006) {
            // The busy-network toast is shown whether or not mShowError is set.
            ToastUtil.showMessage(" 网络繁忙");
        } else {
            if(mShowError) {
                UIUtil.showToast(" "+errorMsg);
            }
        }
        // Reporting follows the toast branch and runs for every failure, shown or not.
        HashMap<String,String> paraMap = SendDataUtil.getCustomMap();
        paraMap.put("error_code",""+errCode);
        paraMap.put("error_message",""+errorMsg);
        paraMap.put("network_type",""+ConstsValue.mDbm);

        SendDataUtil.show("D171202",null,paraMap);
    }

    @Override
    public String getLoadingMsg() {
        // Null unless the three-argument constructor was used.
        return mLoadingMsg;
    }
}
