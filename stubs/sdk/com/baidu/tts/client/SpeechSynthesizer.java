/*
 * STAND-IN for Baidu TTS's synthesizer (served by no registry here): only the members the app
 * calls. The speaking is the device's own TextToSpeech; its utterance progress drives the
 * listener (synthesize start/finish, speech start, progress in characters, finish or error).
 */
package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechSynthesizer {

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Map<String, String> mParams = new ConcurrentHashMap<>();
    private final Map<String, String> mTexts = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger();
    private Context mContext;
    private TextToSpeech mTts;
    private SpeechSynthesizerListener mListener;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setAppId(String appId) {
        mParams.put("app_id", appId);
    }

    public void setApiKey(String apiKey, String secretKey) {
        // The secret key is dropped; unlike Baidu's engine, nothing here checks the keys.
        mParams.put("api_key", apiKey);
    }

    public int setParam(String key, String value) {
        mParams.put(key, value);
        return 0;
    }

    public int auth(TtsMode mode) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        mTts = new TextToSpeech(mContext, null);
        String speed = mParams.get(PARAM_SPEED);
        if (speed != null) {
            // The engine's speed runs 0..9 with 5 as normal.
            mTts.setSpeechRate(Integer.parseInt(speed) / 5f);
        }
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (mListener != null) {
                    mListener.onSpeechStart(utteranceId);
                    mListener.onSpeechProgressChanged(utteranceId, 0);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                String text = mTexts.remove(utteranceId);
                if (mListener != null) {
                    // Progress reaches the listener only twice, 0 at start and the text's full
                    // length at the end, where Baidu's engine reports it as speech advances.
                    mListener.onSpeechProgressChanged(utteranceId, text == null ? 0 : text.length());
                    mListener.onSpeechFinish(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                mTexts.remove(utteranceId);
                if (mListener != null) {
                    mListener.onError(utteranceId, new SpeechError(-1, "speech failed"));
                }
            }
        });
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    public int speak(String text) {
        if (mTts == null) {
            return -1;
        }
        String id = String.valueOf(mNextId.incrementAndGet());
        mTexts.put(id, text);
        if (mListener != null) {
            mListener.onSynthesizeStart(id);
        }
        int result = mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id);
        if (mListener != null) {
            if (result == TextToSpeech.SUCCESS) {
                // Synthesis counts as finished once the device engine accepts the text;
                // onSynthesizeDataArrived is never called, as no audio data is produced here.
                mListener.onSynthesizeFinish(id);
            } else {
                mTexts.remove(id);
                mListener.onError(id, new SpeechError(result, "speech refused"));
            }
        }
        return result;
    }

    public int stop() {
        mTexts.clear();
        return mTts == null ? 0 : mTts.stop();
    }

    public int release() {
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        return 0;
    }
}
