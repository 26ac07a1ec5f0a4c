package com.belvivo.cccx_sharesdk.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.ShareUtil;

/**
 * Shares to Weibo on behalf of ShareUtil (the body and listener it left in tempBody/tempListener);
 * Weibo answers through a new intent, which is handed back to the client.
 */
public class SinaShareActivity extends Activity {

    private ShareListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener = ShareUtil.tempListener;
        SinaClient.get().share(this, ShareUtil.tempBody, mListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SinaClient.get().doResultIntent(intent, mListener);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SinaClient.get().onActivityResult(requestCode, resultCode, data);
    }
}
