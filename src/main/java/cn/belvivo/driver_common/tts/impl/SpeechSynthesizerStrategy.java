/*
 * Implements SpeakStrategy on top of the Baidu SpeechSynthesizer SDK. init loads the offline model
 * files, sets credentials, voice, speed and a network-first mix mode, initializes the engine in
 * online mode, and registers an SDK listener last. That listener passes progress, finish and error
 * events on to the TTSListener given to setOnTTSListener, and it keeps the mSpeaking flag that
 * isSpeaking returns. speak and stop hand off to the SDK instance. destroy releases the instance
 * and clears the reference, after which speak has no effect.
 */
package cn.belvivo.driver_common.tts.impl;

import android.content.Context;

import cn.belvivo.driver_common.tts.base.SpeakStrategy;
import cn.belvivo.driver_common.tts.base.TTSListener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.IOException;

public class SpeechSynthesizerStrategy implements SpeakStrategy {

    /**
     * Holds the instance returned by getInstance. It is null before init and after destroy, so
     * speak, stop and destroy check for null before using it.
     */
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Receives the forwarded SDK events. It must be set before playback starts, because the
     * callbacks call it without a null check.
     */
    private TTSListener mTTSListener;
    private SpeechSynthesizerListener mListener;
    private boolean mSpeaking;

    private static final String APPID = "YOUR_APP_ID";
    private static final String APPKEY = "YOUR_API_KEY";
    private static final String SECRETKEY = "YOUR_SECRET_KEY";

    /**
     * Supplies the text and speech model file names. It stays null if loading them threw.
     */
    private OfflineResource offlineResource;

    @Override
    public void init(Context context) {
        // Runs first because the model file paths below are read from offlineResource; if loading
        // threw, offlineResource stays null and those paths are skipped.
        initResource(context);

        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);

        // 请替换为语音开发者平台上注册应用得到的App ID (离线授权)
        mSpeechSynthesizer.setAppId(APPID);
        // 请替换为语音开发者平台注册应用得到的apikey和secretkey (在线授权)
        mSpeechSynthesizer.setApiKey(APPKEY, SECRETKEY);
        if (offlineResource != null) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }
        mSpeechSynthesizer.auth(TtsMode.ONLINE);
        // 设置发音人
       mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置语速
       mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");
        // 设置合成器工作方式：网络优先
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        // 初始化tts
        mSpeechSynthesizer.initTts(TtsMode.ONLINE);

        initListener();
    }

    private void initResource(Context context) {
        // An IOException is only printed, and init then continues with the online setup and no
        // offline model paths.
        try {
            offlineResource = new OfflineResource(context, "F");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mListener = new SpeechSynthesizerListener() {

            // Synthesis start, synthesis data, synthesis finish and speech start are ignored here,
            // so this strategy never calls the TTSListener's onSynthesizeFinish or onSpeechStart.
            @Override
            public void onSynthesizeStart(String utteranceId) {

            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {

            }

            @Override
            public void onSpeechStart(String utteranceId) {

            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) {
                mTTSListener.onSpeechProgressChanged(utteranceId, progress);
                // mSpeaking is set here and cleared on finish, error or stop.
                mSpeaking = progress >= 0;
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                mSpeaking = false;
                mTTSListener.onSpeechFinish(utteranceId);
            }

            @Override
            public void onError(String utteranceId, SpeechError speechError) {
                mSpeaking = false;
                mTTSListener.onError(utteranceId);
            }
        };

        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.setSpeechSynthesizerListener(mListener);
        }
    }

    @Override
    public void speak(String text) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(text);
        }
    }

    @Override
    public void stop() {
        // The flag is cleared before the SDK stop call, so isSpeaking reports false at once
        // without waiting for a callback.
        mSpeaking = false;
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
    }

    @Override
    public boolean isSpeaking() {
        return mSpeaking;
    }

    @Override
    public void setOnTTSListener(TTSListener listener) {
        mTTSListener = listener;
    }

    @Override
    public void destroy() {
        // Playback is stopped before release. Setting the field to null turns later speak calls
        // and repeated destroy calls into no-ops.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }
}
