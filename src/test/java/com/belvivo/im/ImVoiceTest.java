/*
 * Drives the chat screens under Robolectric against a local Backend and ImServer to check voice
 * messages end to end. Each test logs in, opens a chat and calls record. record switches the input
 * to voice mode and plays a press, a slide up, a slide back and a release on the voice button. The
 * tests then wait for ImServer to receive a message whose text is a voice/ path. The first test
 * also checks the upload at the Backend and replays the recording through the AudioPlayer
 * singleton's MediaPlayer. It then has the passenger answer with a copy that is fetched into the
 * cache and played.
 */
package com.belvivo.im;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.belvivo.driver_home.SignedIn;

import com.belvivo.im.imui.ui.ConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ImVoiceTest {

    private Backend backend;
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        // Both tests start a Backend on port 18080 and an ImServer on 18082 that is given it,
        // before freshStart; tearDown stops both only after ending the app.
        backend = new Backend(18080).start();
        im = new ImServer(18082, backend);
        ImChatTest.freshStart();
    }

    @After
    public void tearDown() throws Exception {
        ImChatTest.endApp();
        backend.stop();
        im.stop();
    }

    @Test
    public void aVoiceMessageIsRecordedAndSentAndTheAnswerIsFetchedAndPlayed() throws Exception {
        ImChatTest.logInAtHome(backend, im);
        Backend.Order order = SignedIn.order(backend, 7009, 3, "0.00", System.currentTimeMillis());
        String passenger = String.valueOf(order.customerNo);
        Intent open = ImChatTest.openChatFromOrderDetail(order);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();

        record(chat);
        // The wait passes only once a message from 1001 whose text begins with voice/ reaches the
        // server; that same text, prefixed with im-file/, is the key of the upload at the Backend.
        assertTrue(Device.waitFor(() -> im.messages.stream().anyMatch(m -> m.from.equals("1001") && m.text.startsWith("voice/")), Duration.ofSeconds(15)));
        ImServer.Message sent = im.messages.stream().filter(m -> m.text.startsWith("voice/")).findFirst().get();
        assertTrue("the recording is at the voice server", backend.files.get("im-file/" + sent.text).length > 0);
        // The driver plays his own message again.
        RecyclerView list = chat.findViewById(R.id.im_talk_rv);
        // The private mediaPlayer field of the AudioPlayer singleton is read once by reflection
        // and watched for both playbacks below.
        android.media.MediaPlayer speaker = org.robolectric.util.ReflectionHelpers.getField(
                com.belvivo.im.view.util.AudioPlayer.getInstance(), "mediaPlayer");
        // The test expects the hold of about 1.5 s to show as 1" in the list; the tap goes to the
        // parent of that label, not the label itself.
        assertTrue(Device.waitFor(() -> Device.screenText(chat).contains("1\""), Duration.ofSeconds(10)));
        ((View) ImChatTest.findText(list, "1\"").getParent()).performClick();
        assertTrue("his own recording plays", Device.waitFor(speaker::isPlaying, Duration.ofSeconds(5)));
        assertTrue(Device.waitFor(() -> !speaker.isPlaying(), Duration.ofSeconds(5)));

        // The passenger answers by voice; a tap fetches it from the voice server and plays it.
        backend.files.put("im-file/voice/from-passenger.m4a", backend.files.get("im-file/" + sent.text));
        // The answer names the path that the line above filled with the driver's bytes, and a
        // length of 3, so its bubble is found by 3".
        im.sendVoice(passenger, "1001", "voice/from-passenger.m4a", 3);
        assertTrue(Device.waitFor(() -> Device.screenText(chat).contains("3\""), Duration.ofSeconds(10)));
        ((View) ImChatTest.findText(list, "3\"").getParent()).performClick();
        // The tap must first download the file into the cache under im_voice, keeping its base
        // name.
        assertTrue(Device.waitFor(() -> new File(chat.getCacheDir(), "im_voice/from-passenger.m4a").exists(), Duration.ofSeconds(10)));
        // It plays for its length (the microphone takes a sample a millisecond), then stops.
        assertTrue(Device.waitFor(speaker::isPlaying, Duration.ofSeconds(5)));
        // With one sample per millisecond, the duration in ms equals the byte count: a 1500-byte
        // recording would report 1500.
        assertEquals(backend.files.get("im-file/" + sent.text).length, speaker.getDuration());
        assertTrue(Device.waitFor(() -> !speaker.isPlaying(), Duration.ofSeconds(5)));
    }

    @Test
    public void aVoiceMessageReachesCustomerServicesAgent() throws Exception {
        ImChatTest.logInAtHome(backend, im);
        android.app.Activity service = ImChatTest.customerServiceAfterQueue(im, 1);
        record(service);
        // Here the voice message must also be addressed to ImServer.AGENT.
        assertTrue(Device.waitFor(() -> im.messages.stream().anyMatch(m -> m.from.equals("1001") && m.to.equals(ImServer.AGENT)
                && m.text.startsWith("voice/")), Duration.ofSeconds(15)));
    }

    /** The driver holds the voice button for more than a second, then lets go. */
    private static void record(android.app.Activity chat) throws InterruptedException {
        // The switch is waited for because it need not be shown at once; a click then selects it,
        // which the next line takes as voice mode.
        assertTrue("the voice switch shows", Device.waitFor(() -> chat.findViewById(R.id.im_img_voice).isShown(), Duration.ofSeconds(10)));
        chat.findViewById(R.id.im_img_voice).performClick();
        assertTrue("voice mode", chat.findViewById(R.id.im_img_voice).isSelected());
        View voice = chat.findViewById(R.id.im_tv_voice);
        // Every event reuses this down time, so the four events form one gesture; the third
        // argument of each is its own event time.
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Recording starts once the microphone answers: its start time is taken and its dialog shows.
        assertTrue(Device.waitFor(() -> org.robolectric.util.ReflectionHelpers.<Long>getField(voice, "pressDown") != 0
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), Duration.ofSeconds(10)));
        // Slid up, the dialog says that letting go cancels; slid back, it records on.
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 10, -300, 0));
        // The hint is looked up in the latest dialog, the one the press opened, after the move to
        // y -300 above the button.
        android.widget.TextView release = ShadowDialog.getLatestDialog().findViewById(R.id.im_voice_tv_release);
        assertTrue(Device.waitFor(release::isShown, Duration.ofSeconds(5)));
        assertEquals("松开手指，取消发送", release.getText().toString());
        // Moving back to (10, 10) returns inside the button, so recording goes on.
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, 10, 10, 0));
        // The wall clock and the main looper's clock both move on 1.5 s, so the hold passes a
        // second by either one.
        Thread.sleep(1500);
        Device.pass(Duration.ofMillis(1500));
        // The release at down + 1500 ends the gesture inside the button, which is what sends the
        // recording.
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
