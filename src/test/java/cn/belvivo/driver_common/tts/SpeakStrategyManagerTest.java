/*
 * Exercises SpeakStrategyManager's priority rules against Robolectric's TextToSpeech shadow. A
 * realtime prompt blocks a lower navi prompt until the engine reports the utterance done, and
 * after stop a further prompt speaks again. What was spoken is read from the shadow engine.
 */
package cn.belvivo.driver_common.tts;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SpeakStrategyManagerTest {

    @Test
    public void promptsSpeakByPriorityUntilDoneOrStopped() {
        SpeakStrategyManager manager = SpeakStrategyManager.getInstance();
        // The manager creates its own TextToSpeech engine; the test waits up to ten seconds for
        // that instance and then drives it through its shadow.
        Device.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, Duration.ofSeconds(10));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech engine = Shadows.shadowOf(tts);

        manager.speak("您有一个新的实时订单", SpeakStrategyManager.VOICE_TYPE_REALTIME);
        assertEquals("您有一个新的实时订单", engine.getLastSpokenText());
        manager.speak("前方路线拥堵", SpeakStrategyManager.VOICE_TYPE_NAVI);
        assertEquals("a lower prompt doesn't cut in", "您有一个新的实时订单", engine.getLastSpokenText());

        // The engine finishes the utterance: lower prompts may speak again.
        engine.getUtteranceProgressListener().onDone("1");
        manager.speak("前方路线拥堵", SpeakStrategyManager.VOICE_TYPE_NAVI);
        assertEquals("前方路线拥堵", engine.getLastSpokenText());

        manager.stop();
        assertTrue(engine.isStopped());
        // After stop, a VOICE_OTHER_STATUS prompt still speaks, and 导航结束 must not appear anywhere
        // in the spoken list.
        manager.speak("请系好安全带", SpeakStrategyManager.VOICE_OTHER_STATUS);
        assertEquals("请系好安全带", engine.getLastSpokenText());
        assertFalse(engine.getSpokenTextList().contains("导航结束"));
    }
}
