/*
 * Checks two ways of sharing in the driver app under Robolectric, with a local Backend. In the
 * first test, a screenshot taken on the home screen raises a dialog whose positive button opens
 * ShareActivity. Its QQ and Weibo items each start a share activity, which the test builds by
 * hand, and the outgoing intents are checked for package, app id and image file. In the second
 * test, driverShare bridge calls from an ActWebview page send by SMS for type 5 and, with no
 * WeChat installed, show a toast for type 1.
 */
package cn.belvivo.driver_common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import cn.belvivo.driver_common.h5.ActWebview;
import cn.belvivo.driver_common.module.share.ShareActivity;
import cn.belvivo.driver_home.module.home.HomeActivity;

import belvivo.cn.lib_base.jsbridge.BridgeWebView;

import com.belvivo.cccx_sharesdk.ShareUtil;
import com.belvivo.cccx_sharesdk.tencent.TencentShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ShareTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aScreenshotIsOfferedForSharingAndGoesToQQ() throws Exception {
        // Registers a package named ShareUtil.QQ_PACKAGE_NAME so that the package manager reports
        // QQ as installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = ShareUtil.QQ_PACKAGE_NAME;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        HomeActivity home = cn.belvivo.driver_home.SignedIn.home(backend);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Cleared after signing in, so the next started intent is the one the share dialog causes.
        app.clearNextStartedActivities();

        // Device.takeScreenshot returns the screenshot's file; the app reacts with a dialog, read
        // as the latest AlertDialog once device time has passed.
        File shot = Device.takeScreenshot(home);
        Device.pass(Duration.ofMillis(100));
        AlertDialog window = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        window.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.pass(Duration.ofMillis(100));
        Intent next = app.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records started intents but does not create their activities, so each
        // recorded intent is built into its activity here.
        ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        panel.findViewById(R.id.share_panel_item_QQ).performClick();
        // TencentShareActivity is set up from the intent the QQ item started; it starts QQ for a
        // result, which is why getNextStartedActivityForResult is read next.
        Robolectric.buildActivity(TencentShareActivity.class, app.getNextStartedActivity()).setup();
        Intent toQQ = app.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, toQQ.getAction());
        assertEquals(ShareUtil.QQ_PACKAGE_NAME, toQQ.getPackage());
        // The app id sent to QQ must equal the share_qq_app_id string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.telledor.driverapp.R.string.share_qq_app_id), toQQ.getStringExtra("appId"));
        // The image path handed to QQ must exist on disk, and the screenshot file must still exist
        // after the share.
        assertTrue(toQQ.getStringExtra("imageLocalUrl"), new File(toQQ.getStringExtra("imageLocalUrl")).exists());
        assertTrue(shot.exists());

        // To Weibo, the screenshot goes as its picture.
        Robolectric.buildActivity(ShareActivity.class, next).setup().get().findViewById(R.id.share_panel_item_sina).performClick();
        // A fresh ShareActivity is built from the same intent for the Weibo item, and
        // SinaShareActivity is set up from what that item started.
        Robolectric.buildActivity(com.belvivo.cccx_sharesdk.sina.SinaShareActivity.class, app.getNextStartedActivity()).setup();
        Intent toWeibo = app.getNextStartedActivity();
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        // Weibo gets the screenshot's own path, and decoding that file must give a bitmap with a
        // positive width, so it holds a real image.
        assertEquals(shot.getAbsolutePath(), toWeibo.getStringExtra("imagePath"));
        assertTrue(android.graphics.BitmapFactory.decodeFile(toWeibo.getStringExtra("imagePath")).getWidth() > 0);
    }

    @Test
    public void anH5PageSharesBySmsAndIsToldWhenWeChatIsMissing() throws Exception {
        // Signs in only; no home screen is needed because ActWebview is opened directly on the
        // results page.
        cn.belvivo.driver_home.SignedIn.signIn(backend);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActWebview.class).putExtra("url", "http://127.0.0.1:18080/m-driver/results");
        ActWebview screen = Robolectric.buildActivity(ActWebview.class, open).setup().get();
        BridgeWebView web = screen.findViewById(R.id.wv_webview_content);
        BridgeWebView bridge = (BridgeWebView) Shadows.shadowOf((WebView) web).getJavascriptInterface(BridgeWebView.JS_OBJECT);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();

        // A type 5 share must produce an ACTION_VIEW intent whose sms_body is the share's content,
        // not its title or link.
        bridge.callHandler("driverShare", "{\"type\":5,\"content\":\"我的服务成绩\",\"title\":\"成绩\",\"link\":\"http://127.0.0.1:18080/m-driver/results\"}", "s1");
        Device.pass(Duration.ofMillis(100));
        Intent sms = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("我的服务成绩", sms.getStringExtra("sms_body"));

        // Type 1 ends in a toast because this test installs no WeChat package; the text is read
        // from the toast's custom view.
        bridge.callHandler("driverShare", "{\"type\":1,\"content\":\"我的服务成绩\",\"title\":\"成绩\",\"link\":\"http://127.0.0.1:18080/m-driver/results\"}", "s2");
        Device.pass(Duration.ofMillis(100));
        assertEquals("微信客户端未安装", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastview_loading_tv)).getText().toString());
    }
}
