/*
 * Shows a bottom share panel that slides up on the first window focus and slides back down before
 * the activity closes. Tapping a channel reads the image path from the launching intent, decodes
 * and checks it, and passes an ImageBody for that channel to ShareUtil. finish runs only in the
 * slide-out animation's end callback, so the cancel, back, error and post-share paths all close
 * through startAnim(false). Share results come back through shareListener, which only reports
 * failures.
 */
package cn.belvivo.driver_common.module.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import belvivo.sdk.basis.tool.utils.DeviceUtil;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.utils.ToastUtil;

import com.belvivo.cccx_sharesdk.FlavourName;
import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.ShareUtil;
import com.belvivo.cccx_sharesdk.Util;
import com.belvivo.cccx_sharesdk.sharedbody.ImageBody;

import java.io.File;

/**
 * 分享界面
 * <p>
 * 面板关闭动画播放完毕后再finish掉
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the local file path of the image; newIntent writes it and onClick reads
     * it.
     */
    public final static String IMG_PATH = "img_path";

    /**
     * Stores the path unchecked; it is validated only when a share item is tapped.
     */
    public static Intent newIntent(Context context, String urlPath) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(IMG_PATH, urlPath);
        return intent;
    }

    private View mItemQQ;
    private View mItemMoment;
    private View mItemWeChat;
    private View mItemSina;
    private View mItemCancel;
    private View mContainer;
    /**
     * Set on the first focus gain so the slide-in plays once; later focus changes, such as coming
     * back from a share app, do not replay it.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_share_panel);
        initView();
    }

    void initView() {
        mItemQQ = findViewById(R.id.share_panel_item_QQ);
        mItemMoment = findViewById(R.id.share_panel_item_moment);
        mItemWeChat = findViewById(R.id.share_panel_item_wechat);
        mItemSina = findViewById(R.id.share_panel_item_sina);
        mItemCancel = findViewById(R.id.share_panel_tv_cancel);
        mContainer = findViewById(R.id.share_panel_line_container);
        mItemQQ.setOnClickListener(this);
        mItemMoment.setOnClickListener(this);
        mItemWeChat.setOnClickListener(this);
        mItemSina.setOnClickListener(this);
        mItemCancel.setOnClickListener(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // By the time the window has focus the layout is done, so mContainer.getY() holds the
        // panel's resting position, which the slide-in uses as its end point.
        if (!isFirst) {
            isFirst = true;
            startAnim(true);
        }

    }

    private void startAnim(boolean isIn) {
        if (isIn) {
            // Starts the panel at the screen height, below the visible area, and animates it to
            // its laid-out y over 150 ms.
            float startY = DeviceUtil.getHeight();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mContainer, "y", startY, mContainer.getY());
            objectAnimator.setDuration(150).start();
            sv(mContainer);
        } else {
            // Slides from the current y down to the screen height; the activity stays alive until
            // the panel is off screen.
            float startY = mContainer.getY();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mContainer, "y", startY, DeviceUtil.getHeight());
            objectAnimator.setDuration(150);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    finish();
                    // Passing 0 and 0 turns off the window close animation, because the panel
                    // slide has already played.
                    ShareActivity.this.overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            objectAnimator.start();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mItemCancel) {
            startAnim(false);
        } else {
            // The path is read again from the intent on every tap rather than cached.
            String imgPath = getIntent().getStringExtra(IMG_PATH);
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            // A null bitmap ends the tap: the panel slides out and a toast reports that the image
            // could not be loaded.
            if (bitmap == null) {
                startAnim(false);
                ToastUtil.showMessage("图片获取失败");
                return;
            }
            // An empty path or a file that no longer exists also closes the panel, with a
            // different toast.
            if (TextUtils.isEmpty(imgPath) || !new File(imgPath).exists()) {
                startAnim(false);
                ToastUtil.showMessage("图片已删除，无法分享");
                return;
            }
            // The QQ and WeChat bodies carry the File, while the Sina body below carries the
            // decoded Bitmap.
            if (v == mItemQQ) {
                ImageBody shareBody = new ImageBody(FlavourName.QQ, "", new File(imgPath));
                ShareUtil.share(this, shareBody, shareListener);
            } else if (v == mItemMoment) {
                ImageBody shareBody = new ImageBody(FlavourName.WX_MOMENT, "", new File(imgPath));
                ShareUtil.share(this, shareBody, shareListener);
            } else if (v == mItemWeChat) {
                ImageBody shareBody = new ImageBody(FlavourName.WX_SESSION, "", new File(imgPath));
                ShareUtil.share(this, shareBody, shareListener);
            } else if (v == mItemSina) {
                // A bitmap whose byte count exceeds 921600 is compressed with that same limit;
                // smaller ones are shared as decoded.
                if (bitmap.getByteCount() > 921600) {
                    Bitmap compressedBitmap = Util.compressBitmap(bitmap, 921600);
                    ImageBody shareBody = new ImageBody(FlavourName.SINA, "", compressedBitmap);
                    ShareUtil.share(this, shareBody, shareListener);
                } else {
                    ImageBody shareBody = new ImageBody(FlavourName.SINA, "", bitmap);
                    ShareUtil.share(this, shareBody, shareListener);
                }
            }
            // The panel closes right after the share is handed off, whichever channel was chosen.
            startAnim(false);
        }
    }

    /**
     * Back runs the same slide-out instead of finishing at once.
     */
    @Override
    public void onBackPressedSupport() {
        startAnim(false);
    }

    /**
     * Success and cancel are ignored; a failure shows the SDK's error message as a toast.
     */
    ShareListener shareListener = new ShareListener() {
        @Override
        public void onSuccess(FlavourName type) {
        }

        @Override
        public void onCancel(@Nullable FlavourName type) {
        }

        @Override
        public void onFailed(FlavourName type, int errorCode, String errorMessage) {
            ToastUtil.showMessage(errorMessage);
        }
    };
}
