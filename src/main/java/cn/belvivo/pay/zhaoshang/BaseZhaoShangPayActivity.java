/*
 * Receives the return URL opened after an app-mode payment. If the URL exactly matches the stored
 * returnUrl and a callback is pending, it reports the outcome as unknown for the stored trade
 * number. It then clears the shared ZhaoSchemeHelper state and closes, so the activity never shows
 * a screen of its own.
 */
package cn.belvivo.pay.zhaoshang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.belvivo.pay.utils.LogUtils;

public abstract class BaseZhaoShangPayActivity  extends AppCompatActivity {
    public static final String TAG = "BaseZhaoShangPayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        handleIntent(intent);

        // Finish runs whether or not the intent carried data.
        finish();
    }

    /**
     * 处理 intent
     */
    private void handleIntent(Intent intent){
        String strUrl = intent.getDataString();

        if(strUrl != null){
            Uri myUri = Uri.parse(strUrl);
            String strFlag = myUri.getQueryParameter("flag");
            String data = myUri.getQueryParameter("data");

            LogUtils.i(TAG, "收到回调信息, myUri = " + myUri);
            LogUtils.i(TAG, "收到回调信息, 标志 = " + strFlag + ",data=" + data);
            if(ZhaoSchemeHelper.sCallback != null
                    && TextUtils.equals(strUrl, ZhaoSchemeHelper.returnUrl)){
                ZhaoSchemeHelper.sCallback.onPayUnknown(ZhaoSchemeHelper.sTradeNo);
            }

            finish();
            // The shared state is cleared only when a URL arrived, so a stale callback cannot
            // answer the next payment; an intent without data leaves that state untouched.
            ZhaoSchemeHelper.sCallback = null;
            ZhaoSchemeHelper.sTradeNo = null;
            ZhaoSchemeHelper.returnUrl = null;
        }
    }
}
