/*
 * Full-screen activity that shows one image passed in the launching intent as a serialized
 * PhotoBridge under the IMAGE key. A non-empty local path is decoded directly; if decoding fails,
 * the path is treated as a URI string. Otherwise the bridge's URL is loaded at original size
 * through Glide, skipping the memory cache. In both cases the progress bar is hidden once the
 * image is set, and on Lollipop and up any postponed enter transition is started. With no extras a
 * placeholder drawable is shown, and tapping the root layout closes the screen like Back.
 */
package com.belvivo.im.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.belvivo.im.R;

import java.io.Serializable;

public class PhotoPreviewActivity extends AppCompatActivity {
    private static final String TAG = "PhotoPreviewActivity";
    private Context context;
    public static final String IMAGE = "image";
    private PhotoBridge bridge;
    private ImageView imageView;
    private ProgressBar progressBar;
    private FrameLayout root;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content;
        // requesting them later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_im_photo_preview);
        context = this;
        imageView = (ImageView) findViewById(R.id.im_photo_preview);
        root = (FrameLayout) findViewById(R.id.im_photo_root);
        progressBar = (ProgressBar) findViewById(R.id.im_photo_preview_progress);
        WindowManager windowManager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int w = outMetrics.widthPixels;
        int h = outMetrics.heightPixels;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extras lack the IMAGE entry, bridge is null: nothing is loaded and the
            // progress bar stays visible.
            bridge = (PhotoBridge) bundle.getSerializable(IMAGE);
            if (bridge != null) {
                if (!TextUtils.isEmpty(bridge.getPath())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(bridge.getPath());
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageURI(Uri.parse(bridge.getPath()));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startPostponedEnterTransition();
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // SIZE_ORIGINAL keeps the full resolution and skipMemoryCache keeps the large
                    // result out of Glide's memory cache. If the load fails, onResourceReady never
                    // runs and the progress bar stays shown.
                    Glide.with(this).load(bridge.getUrl())
                            .dontAnimate().fitCenter()
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).skipMemoryCache(true).into(new SimpleTarget<GlideDrawable>() {
                        // The load is tied to this activity, so it is cancelled when the
                        // activity is destroyed.
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                startPostponedEnterTransition();
                            }
                            progressBar.setVisibility(View.GONE);
                            imageView.setImageDrawable(resource);
                        }
                    });
                }
            }
        } else {
            // Placeholder when the intent carries no extras; the progress bar visibility is not
            // changed on this path.
            imageView.setImageResource(R.drawable.im_icon_imgsbro);
        }
        // A tap anywhere on the root layout closes the preview the same way as Back.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Serializable so it can travel in an intent Bundle. The activity uses path first and falls
     * back to url only when path is empty.
     */
    public static class PhotoBridge implements Serializable {
        private String url;
        private String path;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }


    }
}
