/*
 * Serves a small PNG from the local Backend and opens OpenZoomImgActivity on its URL. It checks
 * that the image loads into the preview, that the backend was hit for that path, and that a tap on
 * the container finishes the viewer.
 */
package cn.belvivo.driver_common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.belvivo.driver_common.open.OpenZoomImgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = DeviceApplication.class)
public class ZoomImageTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        // A 40 by 30 bitmap filled with one opaque colour is compressed to PNG (PNG ignores the
        // quality of 100) and stored under the path the test's URL names.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF43A047);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.files.put("photos/receipt.png", png.toByteArray());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theImageAtTheUrlIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenZoomImgActivity.class)
                .putExtra(OpenZoomImgActivity.ZOOM_IMG_URL, "http://127.0.0.1:18080/photos/receipt.png");
        OpenZoomImgActivity screen = Robolectric.buildActivity(OpenZoomImgActivity.class, intent).setup().get();
        ImageView image = screen.findViewById(R.id.common_img_preview);
        // The image loads asynchronously, so the drawable is polled for up to ten seconds.
        assertTrue(Device.waitFor(() -> image.getDrawable() != null, Duration.ofSeconds(10)));
        // hits is keyed by requested path, so this shows the image came over HTTP from this
        // backend.
        assertTrue(backend.hits.containsKey("photos/receipt.png"));
        screen.findViewById(R.id.container).performClick();
        assertTrue("a tap closes the viewer", screen.isFinishing());
    }
}
