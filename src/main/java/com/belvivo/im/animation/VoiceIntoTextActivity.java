/*
 * Screen that shows a progress layout while a voice message at a given path is converted to text,
 * with retry and exit buttons. BaseActivity drives it through injectLayout for the layout,
 * initView to bind views and set captions, retrieveData to read the path from the intent extras,
 * and registerListener to wire the buttons. registerListener depends on initView having filled the
 * button fields. The message callbacks required by BaseActivity do nothing here.
 */
package com.belvivo.im.animation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.im.IMUtils;
import com.belvivo.im.ImConfig;
import com.belvivo.im.R;
import com.belvivo.im.imui.bean.Message;
import com.belvivo.im.imui.ui.BaseActivity;

/**
 * 语音转文字Activity
 *
 */
@Deprecated
public class VoiceIntoTextActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VoiceIntoTextActivity";

    /**
     * Captions are read from these static fields in initView. They must be assigned before the
     * screen is built, otherwise the labels are blank.
     */
    public static String TRANSFOR_VOICE = null;
    public static String TRANSFOR_FAIL = null;
    public static String RETRY = null;
    public static String EXIT = null;

    private String path;
    private LinearLayout mLayoutProgress;
    private Button mButtonExit;
    private Button mButtonRetry;
    private LinearLayout mLayoutRetry;

    @Override
    public void beforeCreate() {

    }

    @Override
    protected int injectLayout() {
        return R.layout.activity_voice;
    }

    @Override
    public void sendRead(Message message) {

    }

    @Override
    public void getVoiceServer() {

    }

    @Override
    public void repeatMessage(Message message) {

    }

    @Override
    protected void initView() {

        mButtonExit = (Button)findViewById(R.id.im_btn_exit);
        mButtonRetry = (Button)findViewById(R.id.im_btn_retry);
        mLayoutProgress = (LinearLayout)findViewById(R.id.im_voice_process);
        mLayoutRetry = (LinearLayout)findViewById(R.id.im_ll_retry);
        ((TextView)findViewById(R.id.tv_transfer)).setText(TRANSFOR_VOICE);
        ((TextView)findViewById(R.id.tv_transfer_fail)).setText(TRANSFOR_FAIL);
        mButtonRetry.setText(RETRY);
        mButtonExit.setText(EXIT);
    }

    @Override
    protected void retrieveData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // The conversion starts only when a PATH extra is present. Otherwise path stays null.
        if(bundle != null && bundle.getString(ImConfig.PATH) != null) {
            path = bundle.getString(ImConfig.PATH);
            doTransform();
        }
    }

    @Override
    protected void registerListener() {
        mButtonExit.setOnClickListener(this);
        mButtonRetry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids differ, so at most one of these two branches runs for a click.
        if (id == R.id.im_btn_exit) {
            finish();
        }

        // Retry hides the retry layout, shows the progress layout again and relabels the exit
        // button as cancel.
        if (id == R.id.im_btn_retry) {
            mButtonExit.setVisibility(View.VISIBLE);
            mLayoutRetry.setVisibility(View.GONE);
            mLayoutProgress.setVisibility(View.VISIBLE);
            mButtonExit.setText(getString(R.string.cancel));
            doTransform();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // In power-save mode the exit animation is skipped and the default transition is used.
        if(!IMUtils.isPowerSave(this)) {
            Log.d("hana", "overridePendingTransition");
            overridePendingTransition(0, R.anim.voice2text_out);
        }
    }

    /**
     * 转换操作
     */
    private void doTransform() {

    }
}
