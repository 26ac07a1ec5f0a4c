package com.belvivo.cccx_sharesdk.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.ShareUtil;

/**
 * Shares to QQ on behalf of ShareUtil (the body and listener it left in tempBody/tempListener);
 * QQ answers through this activity's result, which is handed back to the client.
 */
public class TencentShareActivity extends Activity {

    private ShareListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener = ShareUtil.tempListener;
        if (savedInstanceState == null) {
            TencentClient.get().share(this, ShareUtil.tempBody, mListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TencentClient.get().handleActivityResult(data, mListener);
        finish();
    }
}
