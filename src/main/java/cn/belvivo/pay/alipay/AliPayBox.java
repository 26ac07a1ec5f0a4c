/*
 * Starts a payment through the Alipay SDK's PayTask on a background thread and reports the outcome
 * to a PayResultCallBack through mHandler. pay stores the activity and callback, then runs payV2
 * on a new thread, which sets isPaying and posts the result map to mHandler. handleMessage clears
 * isPaying, reads resultStatus via PayResult and picks one callback method. While isPaying is
 * true, pay starts no payment and only shows a toast.
 */
package cn.belvivo.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.belvivo.pay.PayBox;
import cn.belvivo.pay.PayResultCallBack;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayBox implements PayBox {

    /**
     * Created lazily by newInstance and then reused.
     */
    private static AliPayBox mAliPayBox;


    private AliPayBox() {
    }

    public static AliPayBox newInstance() {
        // Every call returns the same shared instance, so isPaying carries over between calls.
        if (mAliPayBox == null) {
            mAliPayBox = new AliPayBox();
        }
        return mAliPayBox;
    }

    public static final String TAG = AliPayBox.class.getSimpleName();

    /**
     * Set on the payment thread just before payV2 blocks, and cleared in handleMessage when the
     * result arrives.
     */
    private boolean isPaying;

    private Activity mActivity;

    /**
     * Replaced on each accepted pay call; handleMessage reports to whatever callback is stored
     * when the result arrives.
     */
    private PayResultCallBack mCallBack;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared before the null check, so a payment without a callback still lets the next
            // pay call proceed.
            isPaying = false;
            if (null != mCallBack) {
                // msg.obj is the map returned by payV2; PayResult wraps it to expose the status
                // string.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    mCallBack.onSucceed("aliPay");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 支付未知，商户需依赖异步通知结果
                    mCallBack.onNeedCheckOrderPayStatus();
                }else if (TextUtils.equals(resultStatus, "6001")) {

                    mCallBack.onCancel("aliPay");
                }else if (TextUtils.equals(resultStatus, "6004")) {
                    mCallBack.onNeedCheckOrderPayStatus();
                } else {
                    mCallBack.onFail();
                }
            }

        }
    };


    @Override
    public void pay(final Activity activity, final String param, PayResultCallBack payResultCallBack) {
        if (isPaying) {
            Toast.makeText(activity, "正在加载支付界面...", Toast.LENGTH_SHORT).show();
        } else {
            mActivity = activity;
            mCallBack = payResultCallBack;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    isPaying = true;
                    // payV2 blocks until the SDK returns, which is why it runs on a separate
                    // thread rather than the caller's.
                    Map<String, String> result = alipay.payV2(param, true);
                    Log.i(TAG, result.toString());

                    // Posting the map to mHandler moves the callback off the payment thread.
                    Message msg = new Message();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
}
