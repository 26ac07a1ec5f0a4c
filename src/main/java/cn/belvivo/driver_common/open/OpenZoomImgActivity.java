/*
 * Shows one image full screen. The image is loaded with Glide from the ZOOM_IMG_URL extra and
 * fitted to the centre, and a tap anywhere on the container goes back.
 */
package cn.belvivo.driver_common.open;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.BaseActivity;

import com.bumptech.glide.Glide;

/**
 *
 * 全屏查看图片，点击任意处关闭
 *
 */

public class OpenZoomImgActivity extends BaseActivity {

    public final static String ZOOM_IMG_URL="ZOOM_IMG_URL";
    private ImageView mImage;
    private String mImgUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flags and the feature request come before super.onCreate and setContentView, because
        // window features must be requested before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Content transitions are requested only on API 21 and above.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_zoom_img);
        mImgUrl= getIntent().getStringExtra(ZOOM_IMG_URL);

        initView();
    }

    private void initView() {
        mImage = (ImageView) findViewById(R.id.common_img_preview);
        View container = findViewById(R.id.container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses onBackPressed rather than finish, so a tap is handled exactly like the back
                // key.
                onBackPressed();
            }
        });

        // A null or unloadable URL leaves the ImageView to Glide's own handling; nothing here
        // checks it.
        Glide.with(this).load(mImgUrl).fitCenter().into(mImage);
    }
}
