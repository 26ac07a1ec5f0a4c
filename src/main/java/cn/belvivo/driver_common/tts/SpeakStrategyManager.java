/*
 * Keeps one shared text-to-speech entry point that sends text to a replaceable SpeakStrategy,
 * which starts as SpeechSynthesizerStrategy, and decides between competing prompts by integer
 * priority. currentType holds the priority of the prompt now playing. speak(text, type) plays only
 * when type is at least that value, and it stops the current prompt first. The listener that init
 * registers resets currentType to idle when speech ends or fails. Without init, currentType stays
 * at the last type spoken until stop is called. Navigation callbacks inherited from
 * AmapListenerImpl become prompts at VOICE_TYPE_NAVI.
 */
package cn.belvivo.driver_common.tts;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.belvivo.driver_common.tts.base.SpeakStrategy;
import cn.belvivo.driver_common.tts.base.TTSListener;
import cn.belvivo.driver_common.tts.impl.SpeechSynthesizerStrategy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 语音合成管理类
 * <p>
 * 请通过 SpeakStrategyManager#getInstance() 进行操作
 */
public class SpeakStrategyManager extends AmapListenerImpl {

    private static final String TAG = "SpeakStrategyManager";

    /**
     * 播报空闲状态
     */
    public static final int VOICE_TYPE_IDLE = 0;
    /**
     * 抬头提示(活跃率)
     */
    public static final int VOICE_TYPE_NOTICE = 2;
    /**
     * 其他状态播报
     */
    public static final int VOICE_OTHER_STATUS = 3;
    /**
     * IM 消息播报
     */
    public static final int VOICE_IM_MESSAGE = 4;
    /**
     * 派单状态下的语音播报(原始单子变动)
     */
    public static final int VOICE_TYPE_ORDER_CHANGE = 5;
    /**
     * 预计上车点
     */
    public static final int VOICE_TYPE_PREDICT = 4;

    /**
     * 导航播报
     */
    public static final int VOICE_TYPE_NAVI = 5;

    /**
     * 接力单播报，优先级高于导航播报
     */
    public static final int VOICE_TYPE_RELAY = 6;

    /**
     * 实时类型播报
     */
    public static final int VOICE_TYPE_REALTIME = 6;

    /**
     * Built eagerly when the class loads, and the constructor is private, so getInstance is the
     * only way to reach it.
     */
    private static final SpeakStrategyManager INSTANCE = new SpeakStrategyManager();
    private SpeakStrategy mSpeakStrategy;
    private Context mContext;
    /**
     * Priority of the prompt in progress, or VOICE_TYPE_IDLE (0) when nothing is playing. Some
     * types share a value, such as VOICE_IM_MESSAGE and VOICE_TYPE_PREDICT at 4, so those rank
     * equally.
     */
    private int currentType;

    private SpeakStrategyManager() {
        mSpeakStrategy = new SpeechSynthesizerStrategy();
    }

    public static SpeakStrategyManager getInstance() {
        return INSTANCE;
    }

    /**
     * The new strategy is not initialised here and gets no listener, so init must be called after
     * this for it to start and report finish or error.
     */
    public SpeakStrategyManager setSpeakStrategy(SpeakStrategy speakStrategy) {
        if (null != mSpeakStrategy) {
            mSpeakStrategy = speakStrategy;
        }
        return this;
    }

    /**
     * 在后台线程初始化语音引擎，并在播报结束或出错时恢复空闲状态
     */
    public void init(final Context context) {
        mContext = context;
        // A new single-thread executor runs the engine's init off the caller's thread. The
        // listener below is set straight away on the caller's thread, so it may be attached before
        // engine init has finished.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                mSpeakStrategy.init(context);
            }
        });
        mSpeakStrategy.setOnTTSListener(new TTSListener() {
            @Override
            public void onSpeechStart(String text) {

            }

            @Override
            public void onSynthesizeFinish(String text) {

            }

            @Override
            public void onSpeechProgressChanged(String text, int progress) {

            }

            @Override
            public void onSpeechFinish(String text) {
                // Returning to idle (0) lets a prompt of any type, including the lowest, play
                // next.
                currentType = VOICE_TYPE_IDLE;
            }

            @Override
            public void onError(String text) {
                currentType = VOICE_TYPE_IDLE;
            }
        });
    }

    private void speak(String text) {
        if (null != mSpeakStrategy) {
            mSpeakStrategy.speak(text);
        }
    }

    /**
     * 仅当播报类型不低于当前正在播报的类型时，打断当前播报并播报新内容
     */
    public void speak(String text, @NonNull int type) {
        // Example: with a navigation prompt playing (5), an IM message (4) fails 5 <= 4 and is
        // silently dropped, while a relay prompt (6) stops it and plays. Equal types replace each
        // other, so a new navigation line cuts off the previous one.
        if (currentType <= type) {
            if (currentType <= type) {
                // stop resets currentType to idle, so the new type must be recorded after it and
                // before speaking.
                stop();
            }
            currentType = type;
            speak(text);
        }
    }

    public void stop() {
        // Priority is cleared even if no strategy is held.
        currentType = VOICE_TYPE_IDLE;
        if (null != mSpeakStrategy) {
            mSpeakStrategy.stop();
        }
    }

    public boolean isSpeaking() {
        // Reports false when no strategy is set.
        return mSpeakStrategy == null ? false : mSpeakStrategy.isSpeaking();
    }

    public void destroy() {
        if (null != mSpeakStrategy) {
            mSpeakStrategy.destroy();
        }
    }

    /**
     * The navigation-supplied type is ignored; every navigation text plays at priority 5.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
        speak(text, VOICE_TYPE_NAVI);
    }

    @Override
    public void onEndEmulatorNavi() {
        speak("导航结束", VOICE_TYPE_NAVI);
    }

    @Override
    public void onArriveDestination() {
        speak("到达目的地", VOICE_TYPE_NAVI);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        speak("路径计算失败，请检查网络或输入参数", VOICE_TYPE_NAVI);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        speak("您已偏航", VOICE_TYPE_NAVI);
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        speak("前方路线拥堵，路线重新规划", VOICE_TYPE_NAVI);
    }
}
