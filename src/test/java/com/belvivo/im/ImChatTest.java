/*
 * Drives the driver's IM features through a Backend on port 18080 and an ImServer on port 18082.
 * The flows covered are chatting with a passenger from an order's detail screen, the floating
 * window for incoming passenger messages, paging of older messages, a chat closed by an order
 * cancellation, and a customer-service session with queue, text, pictures and voice. Each test
 * begins with freshStart clearing static singletons and ends with endApp logging IM out before the
 * servers stop, because that static state outlives a single test. Screens are read by collecting
 * the text of shown TextViews, and the floating window is found through WindowManagerGlobal's view
 * list.
 */
package com.belvivo.im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_home.SignedIn;
import cn.belvivo.driver_home.module.ordertail.OrderDetailActivity;

import com.belvivo.im.imui.ui.ConversationActivity;
import com.belvivo.im.imui.ui.CustomerServiceIMActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
// The push socket's client keeps its connection in static state across tests: the test that binds
// it comes first.
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class ImChatTest {

    private Backend backend;
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        // The ImServer is built on the backend, and the tests read its online, messages and queue
        // state directly.
        im = new ImServer(18082, backend);
        // The statics are cleared after the servers are up and before any screen is built.
        freshStart();
    }

    /** Each test is a new start of the app: its IM container, floating window and voice files too. */
    static void freshStart() throws ReflectiveOperationException {
        com.belvivo.im.imui.window.WinDowUtils.mWinDowUtils = null;
        // ServiceContainer's instance field is reached by class name and reflection; setting it
        // and DownloadUtil's sInstance to null drops the objects held from the previous test.
        java.lang.reflect.Field container = Class.forName("com.belvivo.im.websocket.ServiceContainer").getDeclaredField("instance");
        container.setAccessible(true);
        container.set(null, null);
        java.lang.reflect.Field downloads = com.belvivo.im.imui.util.DownloadUtil.class.getDeclaredField("sInstance");
        downloads.setAccessible(true);
        downloads.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // IM logs out before either server stops, so its connection closes while ImServer is still
        // running.
        endApp();
        backend.stop();
        im.stop();
    }

    /**
     * The app ends with its test: the driver leaves IM, which closes its connection and stops its
     * reconnects. Otherwise this app's IM service, left running beside the next test's, would
     * reconnect into it over the one shared client and close that test's connection.
     */
    static void endApp() {
        com.belvivo.im.websocket.IMContainer.onUserLogOut(null);
        // 100 ms of simulated time lets the work posted by the logout run.
        Device.pass(Duration.ofMillis(100));
    }

    /**
     * Rows are the shown texts as Device.screenText lists them, so contains matches one whole
     * text, not a substring.
     */
    private static List<String> rows(android.app.Activity chat) {
        return Device.screenText(chat);
    }

    /** The driver logs in on the login screen (which takes IM online) and home opens. */
    public static void logInAtHome(Backend backend, ImServer im) {
        // After login, IM user 1001 (the driver id used throughout this class) must be online
        // before the started HomeActivity is built.
        SignedIn.logInOnTheScreen(backend);
        assertTrue(Device.waitFor(() -> im.online.containsKey("1001"), Duration.ofSeconds(15)));
        Robolectric.buildActivity(cn.belvivo.driver_home.module.home.HomeActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Services started so far are run, then location info is awaited for up to 15 s.
        Device.runStartedServices(RuntimeEnvironment.getApplication());
        assertTrue(Device.waitFor(() -> cn.belvivo.driver_common.base.AppConfig.getLocationInfo() != null, Duration.ofSeconds(15)));
    }

    /** The order detail's message button opens the chat with the order's passenger. */
    static Intent openChatFromOrderDetail(Backend.Order order) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderNo", order.orderNo).putExtra("bizType", 1)).setup().get();
        // The message button is polled for both presence and visibility, since it shows only once
        // the detail screen has loaded.
        assertTrue(Device.waitFor(() -> detail.findViewById(cn.belvivo.home.R.id.order_detail_customer_message) != null
                && detail.findViewById(cn.belvivo.home.R.id.order_detail_customer_message).isShown(), Duration.ofSeconds(10)));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Clearing the queue first makes the next started activity the one this click launched.
        app.clearNextStartedActivities();
        detail.findViewById(cn.belvivo.home.R.id.order_detail_customer_message).performClick();
        Intent open = app.getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void theDriverChatsWithThePassengerFromTheOrder() throws InterruptedException {
        logInAtHome(backend, im);

        // Order 7005 is created on the backend; its customerNo serves as the passenger's IM id.
        Backend.Order order = SignedIn.order(backend, 7005, 3, "0.00", System.currentTimeMillis());
        String passenger = String.valueOf(order.customerNo);
        // The passenger writes before the chat opens, so the chat must load the message when it
        // opens.
        im.send(passenger, "1001", "师傅我在南门");
        Intent open = openChatFromOrderDetail(order);

        // The chat opens its session with the passenger and shows what he wrote.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertFalse(chat.isFinishing());
        assertTrue(Device.waitFor(() -> rows(chat).contains("师傅我在南门"), Duration.ofSeconds(10)));
        TextView title = chat.findViewById(R.id.im_tv_title);
        // The title is expected to show the caller with the last four digits, 0009.
        assertTrue(Device.waitFor(() -> "叫车人 尾号0009".equals(title.getText().toString()), Duration.ofSeconds(10)));

        // The driver answers; the passenger gets it, and reads it.
        ((EditText) chat.findViewById(R.id.im_et)).setText("好的，马上到");
        chat.findViewById(R.id.tv_send).performClick();
        // The check is on the server side: ImServer logs each message with its sender, recipient
        // and text.
        assertTrue(Device.waitFor(() -> im.messages.stream().anyMatch(m -> m.from.equals("1001") && m.to.equals(passenger) && m.text.equals("好的，马上到")),
                Duration.ofSeconds(10)));
        im.read(passenger, "1001");
        // The read receipt shows as the im_read string among the chat rows.
        assertTrue(Device.waitFor(() -> rows(chat).contains(chat.getString(R.string.im_read)), Duration.ofSeconds(10)));

        // A quick reply goes out with a tap; the driver adds one of his own.
        Thread.sleep(500); // the chat takes one message each 400 ms
        chat.findViewById(R.id.im_img_quick_select).performClick();
        assertTrue(Device.waitFor(() -> findText(chat.getWindow().getDecorView(), "请稍等，我马上到").isShown(), Duration.ofSeconds(10)));
        // The server's list replaces the stored one first, and is laid out.
        assertTrue(Device.waitFor(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(chat, "isQuickDone"), Duration.ofSeconds(10)));
        Device.pass(Duration.ofMillis(100));
        // Another 500 ms keeps this send apart from the typed reply.
        Thread.sleep(500);
        findText(chat.getWindow().getDecorView(), "请稍等，我马上到").performClick();
        assertTrue(Device.waitFor(() -> im.messages.stream().anyMatch(m -> m.from.equals("1001") && m.text.equals("请稍等，我马上到")),
                Duration.ofSeconds(10)));
        chat.findViewById(R.id.tv_add_quick).performClick();
        // The add dialog is the latest dialog; its text must reach quickReplies for 1001 on the
        // backend and also show in the list.
        android.app.Dialog add = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_content)).setText("我开白色轿车");
        add.findViewById(R.id.tv_ok).performClick();
        assertTrue(Device.waitFor(() -> backend.quickReplies.getOrDefault("1001", java.util.Collections.emptyMap()).containsValue("我开白色轿车")
                && rows(chat).contains("我开白色轿车"), Duration.ofSeconds(10)));
        // ... and deletes it again (the row's delete button, behind the swipe).
        RecyclerView quickList = chat.findViewById(R.id.recy_quick);
        // The delete button sits in the row around the text, so the search steps up one parent.
        android.view.View ownRow = (android.view.View) findText(quickList, "我开白色轿车").getParent();
        ownRow.findViewById(R.id.tv_item_quick_delete).performClick();
        assertTrue(Device.waitFor(() -> backend.quickReplies.get("1001").isEmpty() && !rows(chat).contains("我开白色轿车"), Duration.ofSeconds(10)));

        // The passenger writes again while the chat is open.
        im.send(passenger, "1001", "看到你了");
        assertTrue(Device.waitFor(() -> rows(chat).contains("看到你了"), Duration.ofSeconds(10)));
        RecyclerView list = chat.findViewById(R.id.im_talk_rv);
        // Four rows: the passenger's two messages, the typed reply and the quick reply; the added
        // quick reply was never sent.
        assertEquals(4, list.getAdapter().getItemCount());
        // Its back button leaves the chat.
        chat.findViewById(R.id.bt_back).performClick();
        assertTrue(chat.isFinishing());

    }

    @Test
    public void aPassengerMessageShowsInTheFloatingWindowWhichAnswersAndOpensTheChat() throws Exception {
        logInAtHome(backend, im);
        // The fourth argument is extra JSON naming order 7006 and a phone, and the window shows
        // that phone by its last four digits.
        im.send("9001", "1001", "我到路口了", "{\"bizLine\":\"1\",\"orderId\":\"7006\",\"orderStatus\":3,\"userType\":1,\"phone\":\"13900000009\"}");
        assertTrue(Device.waitFor(() -> windowText().contains("我到路口了"), Duration.ofSeconds(10)));
        assertTrue(windowText().contains("尾号0009"));

        // A quick reply from the window answers him without opening the chat.
        android.view.View quick = windowRoots().stream().filter(root -> root.findViewById(R.id.im_window_root) != null).findFirst().get();
        quick.findViewById(R.id.im_wd_tv_quick).performClick();
        RecyclerView replies = quick.findViewById(R.id.im_wd_recyle);
        assertTrue(Device.waitFor(() -> replies.getChildCount() > 0, Duration.ofSeconds(10)));
        // The first shown line of the first row is taken as the reply text to look for at the
        // server.
        String reply = firstText(replies.getChildAt(0));
        replies.getChildAt(0).performClick();
        assertTrue(Device.waitFor(() -> im.messages.stream().anyMatch(m -> m.from.equals("1001") && m.to.equals("9001") && m.text.equals(reply)),
                Duration.ofSeconds(10)));
        // The window, gone with the reply, takes new messages again once its exit (5 s) has run.
        Device.pass(Duration.ofSeconds(6));
        im.send("9001", "1001", "好的谢谢", "{\"bizLine\":\"1\",\"orderId\":\"7006\",\"orderStatus\":3,\"userType\":1,\"phone\":\"13900000009\"}");
        assertTrue(Device.waitFor(() -> windowText().contains("好的谢谢"), Duration.ofSeconds(10)));

        // A tap on the window opens the chat with the passenger.
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        android.view.View window = windowRoots().stream().filter(root -> root.findViewById(R.id.im_window_root) != null).findFirst().get();
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at (20,20), 50 ms apart, make a tap; 100 ms then lets the click start
        // the chat.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        Device.pass(Duration.ofMillis(100));
        Intent open = app.getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        // The chat must open for the sender, uid 9001.
        assertEquals("9001", open.getStringExtra("uid"));
    }

    @Test
    public void olderMessagesComeInPagesAsTheDriverScrollsUp() {
        logInAtHome(backend, im);
        Backend.Order order = SignedIn.order(backend, 7008, 3, "0.00", System.currentTimeMillis());
        // 25 messages, which is more than one page of 20.
        for (int i = 1; i <= 25; i++) {
            im.send(String.valueOf(order.customerNo), "1001", "消息" + i);
        }
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, openChatFromOrderDetail(order)).setup().get();
        assertTrue(Device.waitFor(() -> rows(chat).contains("消息25"), Duration.ofSeconds(10)));
        RecyclerView list = chat.findViewById(R.id.im_talk_rv);
        assertEquals("a page of 20 and the loading row", 21, list.getAdapter().getItemCount());

        // Scrolling to the top loads the next page: the other 5 join the 20 and the loading row
        // goes, giving 25 items.
        list.scrollToPosition(0);
        assertTrue(Device.waitFor(() -> list.getAdapter().getItemCount() == 25, Duration.ofSeconds(10)));
        // Scrolling to the top again lays out the oldest row so it can be found among the shown
        // texts.
        list.scrollToPosition(0);
        assertTrue(Device.waitFor(() -> rows(chat).contains("消息1"), Duration.ofSeconds(10)));
    }

    @Test
    public void aCancelledOrderClosesItsOpenChat() throws Exception {
        // This test alone uses a PushSocket on 18081, stopped in finally even when an assertion
        // fails.
        standin.PushSocket push = new standin.PushSocket(18081, backend);
        try {
            // The test signs in through SignedIn.home instead of logInAtHome and waits for the
            // driver on the push socket.
            SignedIn.home(backend);
            assertTrue(Device.waitFor(() -> push.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10)));
            Backend.Order order = SignedIn.order(backend, 7007, 3, "0.00", System.currentTimeMillis());
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, openChatFromOrderDetail(order)).setup().get();

            // The passenger side cancels order 7007 through the backend.
            cn.belvivo.driver_ordercenter.OtherSides.post("passenger/cancelOrder/1.0", "orderNo=7007");
            // The chat tells the driver (or, in the background, just closes).
            assertTrue(Device.waitFor(() -> chat.isFinishing() || cancelNotice(chat) != null, Duration.ofSeconds(10)));
            if (!chat.isFinishing()) {
                // When the notice is up, its positive button must close the chat.
                cancelNotice(chat).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                Device.pass(Duration.ofMillis(100));
            }
            assertTrue(chat.isFinishing());
        } finally {
            push.stop();
        }
    }

    @Test
    public void customerServiceTakesTheDriverAndAnswers() throws Exception {
        logInAtHome(backend, im);
        // With a queue of 2, the screen must show that count before the agent takes the driver.
        CustomerServiceIMActivity service = customerServiceAfterQueue(im, 2);

        ((EditText) service.findViewById(R.id.im_edit_input)).setText("订单费用有疑问");
        service.findViewById(R.id.tv_send).performClick();
        assertTrue(Device.waitFor(() -> im.messages.stream().anyMatch(m -> m.from.equals("1001") && m.to.equals(ImServer.AGENT)
                && m.text.equals("订单费用有疑问")), Duration.ofSeconds(10)));
        im.agentSend("1001", "请提供订单号");
        assertTrue(Device.waitFor(() -> rows(service).contains("请提供订单号"), Duration.ofSeconds(10)));

        // A screenshot from the gallery reaches the agent through the file server.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service.findViewById(R.id.im_select_img).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.im_dialog_gallery_gallery).performClick();
        // The gallery request is read back from the activity and answered with the screenshot
        // file's URI.
        Intent pick = Shadows.shadowOf(service).getNextStartedActivityForResult().intent;
        java.io.File picture = Device.takeScreenshot(service); // the phone's gallery keeps it
        Shadows.shadowOf(service).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        assertTrue(Device.waitFor(() -> im.messages.stream().anyMatch(m -> m.from.equals("1001") && m.to.equals(ImServer.AGENT)
                && m.text.startsWith("image/")), Duration.ofSeconds(15)));
        // The text sent for a picture is its upload path, found under im-file/ in the backend's
        // file map.
        String sent = im.messages.stream().filter(m -> m.text.startsWith("image/")).findFirst().get().text;
        assertTrue("the picture is at the file server", backend.files.get("im-file/" + sent).length > 0);

        // The agent answers with the picture and a voice message; a tap fetches and plays the voice.
        im.agentSend("1001", sent, 1, "{\"imageWidth\":40,\"imageHeight\":30}");
        // The voice file's bytes are copied from the picture so the backend can serve something at
        // that path.
        backend.files.put("im-file/voice/from-agent.m4a", backend.files.get("im-file/" + sent));
        im.agentSend("1001", "voice/from-agent.m4a", 2, "{\"voiceLength\":4}");
        // The voice row shows its 4-second length as 4".
        assertTrue(Device.waitFor(() -> rows(service).contains("4\""), Duration.ofSeconds(10)));
        RecyclerView list = service.findViewById(R.id.im_talk_rv);
        assertEquals("the agent's picture", 2, pictures(list));
        // A tap on a picture opens its preview.
        assertTrue("the picture is loaded", Device.waitFor(() -> ((android.widget.ImageView) lastPicture(list)).getDrawable() != null, Duration.ofSeconds(10)));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        lastPicture(list).performClick();
        assertEquals(com.belvivo.im.gallery.PhotoPreviewActivity.class.getName(),
                Shadows.shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        ((android.view.View) findText(list, "4\"").getParent()).performClick();
        assertTrue(Device.waitFor(() -> new java.io.File(service.getCacheDir(), "im_voice/from-agent.m4a").exists(), Duration.ofSeconds(10)));
        im.agentEnd("1001");
        // After agentEnd the screen shows the prompt to pick a topic again.
        assertTrue("the end of the chat is shown", Device.waitFor(() -> rows(service).contains("请先选择咨询内容"), Duration.ofSeconds(10)));
    }

    /** The driver opens customer service, picks its group, waits behind the queue and an agent takes him. */
    static CustomerServiceIMActivity customerServiceAfterQueue(ImServer im, int queue) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        // The screen is built from the intent that startCustomService started; Robolectric only
        // records it.
        cn.belvivo.driver_common.utils.IMControl.startCustomService();
        Intent open = app.getNextStartedActivity();
        CustomerServiceIMActivity service = Robolectric.buildActivity(CustomerServiceIMActivity.class, open).setup().get();
        assertTrue(Device.waitFor(() -> rows(service).contains("1、司机服务"), Duration.ofSeconds(10)));
        // The queue length is set on ImServer before the group is picked.
        im.queue = queue;
        findText(service.getWindow().getDecorView(), "1、司机服务").performClick();
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The loading dialog is told apart by which of its two views is shown.
        assertTrue("it loads", loading.findViewById(R.id.text_cancel).isShown() && !loading.findViewById(R.id.im_voice_tv_release).isShown());
        assertTrue(Device.waitFor(() -> rows(service).contains("排队人数" + queue + "人，请稍候。"), Duration.ofSeconds(10)));
        im.agentTake("1001");
        // Unlike rows(...).contains, this matches a substring of any row.
        assertTrue(Device.waitFor(() -> rows(service).stream().anyMatch(t -> t.contains("客服 01 号为您服务")), Duration.ofSeconds(10)));
        return service;
    }

    /**
     * Only laid-out children are scanned, so a picture scrolled out of view is missed; the last
     * match wins.
     */
    private static android.view.View lastPicture(RecyclerView list) {
        android.view.View last = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.item_image_content) != null) {
                last = list.getChildAt(i).findViewById(R.id.item_image_content);
            }
        }
        return last;
    }

    /**
     * Counts laid-out rows holding an image view, so it can be lower than the adapter's count.
     */
    private static int pictures(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.item_image_content) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the latest dialog only when it is a showing AlertDialog whose message is the
     * order-cancel text; otherwise null, which the poll treats as not yet.
     */
    private static android.app.AlertDialog cancelNotice(ConversationActivity chat) {
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return latest instanceof android.app.AlertDialog && latest.isShowing()
                && chat.getString(R.string.im_dialog_order_cancel_title).equals(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) latest).getMessage().toString())
                ? (android.app.AlertDialog) latest : null;
    }

    /**
     * Turns reflection failures into assertion errors so the read can sit inside waitFor lambdas.
     */
    private static String windowText() {
        try {
            return windowViewsText();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String windowViewsText() throws ReflectiveOperationException {
        StringBuilder text = new StringBuilder();
        for (android.view.View view : windowRoots()) {
            collect(view, text);
        }
        return text.toString();
    }

    /** The views the app has added to the window manager: its screens and its floating window. */
    @SuppressWarnings("unchecked")
    private static List<android.view.View> windowRoots() throws ReflectiveOperationException {
        // WindowManagerGlobal is hidden, so it and its mViews list are reached by reflection; a
        // copy is returned so the caller iterates a fixed list.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        return new java.util.ArrayList<>((List<android.view.View>) views.get(global));
    }

    private static String firstText(android.view.View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        // Texts are joined by newlines, so element 0 is the first shown text, or "" when none is
        // shown.
        return text.toString().split("\n")[0];
    }

    private static void collect(android.view.View view, StringBuilder text) {
        // Only shown TextViews add text, and a TextView is never descended into.
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static TextView findText(android.view.View view, String text) {
        // Depth-first and the first match wins; contentEquals accepts any CharSequence, and
        // visibility is not checked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
