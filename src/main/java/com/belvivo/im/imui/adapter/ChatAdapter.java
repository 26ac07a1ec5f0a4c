/*
 * Binds chat rows to the views in MyHolder: text, voice ("2"), image ("1"), group list ("11"), a
 * "-5" row with a select action, and other types drawn like text. The branch is chosen from the
 * message's messageType string and its isLeft side. bindView first fills the type-specific
 * content, then in a fixed order sets the send-state markers and bubble background, width limits,
 * the time header and, for voice rows, the preview and download state, so later steps override
 * earlier ones. Child-view taps come back through onItermChildClick, which resends messages, plays
 * or downloads voice through the shared AudioPlayer and DownloadUtil, or opens the photo preview.
 * mServer, set through setServer, is put directly in front of message.content to form image URLs
 * and is passed to voice downloads; while it is empty, a voice tap asks the activity for the
 * server instead of downloading.
 */
package com.belvivo.im.imui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvivo.sdk.basis.tool.utils.DeviceUtil;
import belvivo.sdk.basis.tool.utils.SizeUtil;
import belvivo.sdk.log.L;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.belvivo.im.IMUtils;
import com.belvivo.im.R;
import com.belvivo.im.gallery.PhotoPreviewActivity;
import com.belvivo.im.gallery.PhotoUtil;
import com.belvivo.im.imui.bean.Message;
import com.belvivo.im.imui.bean.response.GroupList;
import com.belvivo.im.imui.constant.UserType;
import com.belvivo.im.imui.dialog.ImToast;
import com.belvivo.im.imui.ui.BaseActivity;
import com.belvivo.im.imui.ui.ConversationActivity;
import com.belvivo.im.imui.ui.CustomerServiceIMActivity;
import com.belvivo.im.imui.util.DownloadUtil;
import com.belvivo.im.imui.util.GlideCircleTransform;
import com.belvivo.im.imui.util.TimeUtil;
import com.belvivo.im.view.CoverProgressImageView;
import com.belvivo.im.view.ImInterpolator;
import com.belvivo.im.view.util.AudioPlayer;
import com.belvivo.im.view.util.ViewUtils;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.core.json.JsonConverter;

import java.util.ArrayList;

/**
 * @ClassName ChatAdapter
 */
public class ChatAdapter extends ImAdapter implements BaseAdapter.OnItermChildClickListener {

    private static final String TAG = "ChatAdapter";

    /**
     * Host activity. It supplies the fallback avatar URL for incoming rows, and handles resends,
     * read receipts and the voice-server lookup.
     */
    private BaseActivity mActivity;

    /**
     * The same list handed to the base adapter. Positions given to bindView and to the click
     * callback index straight into it, and removePreView removes from it directly.
     */
    private ArrayList<Message> mDatas;
    // 超过15分钟就显示时间
    private final long showTime = 1000 * 60 * 15;
    // 一天的毫秒数

    private int mWith;

    /**
     * Display width in pixels, used to scale the width of voice bubbles.
     */
    private int screenWidth;

    /**
     * File-server prefix. It is concatenated with message.content with no separator.
     */
    private String mServer;


    /**
     * Index of the recording-preview row, or -1 when there is none. It is set by setPreViewItem
     * and cleared by removePreView.
     */
    private int mPreViewCount = -1;

    /**
     * Pixel bounds of the image-bubble box (150dp wide, 100dp high). They are also used as the
     * target size when a local bitmap is compressed.
     */
    private int maxWidth;
    private int maxHeight;

    /**
     * Passed to every audioPlayer.play call. Each callback hands the msgId, position and new play
     * state to setPlaying, so the row's isPlaying flag and voice icon follow the player: true on
     * start, false on completion, abort or error.
     */
    private AudioPlayer.OnCompletionListener listener = new AudioPlayer.OnCompletionListener() {
        @Override
        public void onStart(String msgId, String path, int position) {
            setPlaying(msgId, position, true);
        }

        @Override
        public void onCompletion(String msgId, String path, int position) {
            L.i(TAG, "msgId:" + msgId + "   path:" + path);
            setPlaying(msgId, position, false);
        }

        @Override
        public void onAbort(String msgId, int position) {
            L.i(TAG, "[onAbort]" + position);
            setPlaying(msgId, position, false);
        }

        @Override
        public void onError(String msgId, String path, int code, int position) {
            L.i(TAG, "onError code:" + code);
            setPlaying(msgId, position, false);
            switch (code) {
                case 0:

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shared by the preview animation and the download pulse. It is made in the constructor and
     * remade in bindView if it is null.
     */
    private ImInterpolator imInterpolator;
    /**
     * One AlphaAnimation instance reused by every row that shows the download pulse. It is built
     * on the first setAlphaAnimation call.
     */
    private AlphaAnimation animation;

    /**
     * Shared instance from getInstance. Starting a new play or stopping goes through this one
     * object for all rows.
     */
    private AudioPlayer audioPlayer;

    /**
     * Keeps the activity and list, and reads the screen width. It routes taps on three child views
     * to onItermChildClick and converts the image bounds from dp to pixels for this activity's
     * density.
     */
    public ChatAdapter(BaseActivity activity, ArrayList<Message> datas, int layout) {
        super(activity, datas, layout);

        imInterpolator = new ImInterpolator();

        audioPlayer = AudioPlayer.getInstance();

        mActivity = activity;
        mDatas = datas;

        initScreen(activity);
        // The content bubble, the voice icon and the image are registered here. The failure icon
        // gets its own listener per row in bindView.
        addOnItermChildClickListener(this, R.id.chat_item_layout_content);
        addOnItermChildClickListener(this, R.id.chat_item_content_image);
        addOnItermChildClickListener(this, R.id.item_image_content);


        maxHeight = SizeUtil.dpToPx(100, activity);
        maxWidth = SizeUtil.dpToPx(150, activity);
    }

    /**
     * Stores the default display's width in pixels in screenWidth.
     */
    private void initScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * Draws one row. The content branch for the messageType runs first. Then come the sensitive
     * notice or send state, the background, the width limits, the time header and, for voice only,
     * the preview and download visibility. Each step may overwrite what an earlier one set on the
     * same view.
     */
    @Override
    public void bindView(final MyHolder holder, final Message message, final int position) {

        //加载中的条目不绑定
        if (message.isLoading) {
            // A loading row returns before any view is touched.
            return;
        }

        // Voice row. The resend listener is attached only to own (right-side) messages, and it
        // captures the position this bind was called with.
        if (message.messageType.equals("2")) {
            if (!message.isLeft) {
                holder.creatView(R.id.chat_item_fail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repeatMessage(holder, position);
                    }
                });
            }
            initImge(holder, message);

            // Recording preview. The bubble pulses with the recording animation and is sized as a
            // 5-second voice, and its text is emptied.
            if (message.isPreview) {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.imo_anim_recording_alpha);
                if (imInterpolator == null) {
                    imInterpolator = new ImInterpolator();
                }
                animation.setInterpolator(imInterpolator);
                ViewGroup.LayoutParams lp = holder.creatView(R.id.item_tv_content).getLayoutParams();
                lp.width = ViewUtils.adapterVoiceWidth(mActivity, screenWidth, 5);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.creatView(R.id.item_tv_content).setLayoutParams(lp);
                holder.creatView(R.id.chat_item_layout_content).startAnimation(animation);
                holder.setTvText(R.id.item_tv_content, "");
            } else {
                // Shows the duration followed by a double quote, so voiceInterval 12 shows 12".
                holder.setTvText(R.id.item_tv_content, message.voiceInterval + "\"").setImg(R.id.item_avatar, message.url);

                View view = holder.creatView(R.id.chat_item_layout_content);
                // A recycled view may still be running a preview animation, so it is cancelled
                // once the row is a real voice message.
                if (view != null && view.getAnimation() != null && view.getAnimation().hasStarted()) {
                    view.getAnimation().cancel();
                }
            }

            // The icon animation follows message.isPlaying, which the player listener updates.
            // Left and right rows use mirrored drawables.
            if (message.isLeft) {
                // 左侧消息
                if (message.isPlaying) {
                    playLeftVoice((ImageView) holder.creatView(R.id.chat_item_content_image));
                } else {
                    pauseLeftVoice((ImageView) holder.creatView(R.id.chat_item_content_image));
                }
            } else {
                // 右侧消息
                if (message.isPlaying) {
                    playRightVoice((ImageView) holder.creatView(R.id.chat_item_content_image));
                } else {
                    pauseRightVoice((ImageView) holder.creatView(R.id.chat_item_content_image));
                }
            }
        } else if (message.messageType.equals("1")) {
            if (!message.isLeft) {
                holder.creatView(R.id.chat_item_fail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repeatMessage(holder, position);
                    }
                });
            }
            initImge(holder, message);

            CoverProgressImageView imageView = (CoverProgressImageView) holder.creatView(R.id.item_image_content);

            // When either side exceeds the box, the larger side is clamped and the other scaled
            // with integer division. Example with maxHeight 300 and maxWidth 450: 400 high by 300
            // wide becomes 300 by 225, and 200 high by 600 wide becomes 150 by 450.
            if (message.imageHeight > 0 && message.imageWidth > 0) {
                int imageViewH = message.imageHeight;
                int imageViewW = message.imageWidth;
                if (imageViewH > maxHeight || imageViewW > maxWidth) {
                    if (imageViewH > imageViewW) {
                        imageViewH = maxHeight;
                        imageViewW = imageViewH * imageViewW / message.imageHeight;
                    } else {
                        imageViewW = maxWidth;
                        imageViewH = imageViewH * imageViewW / message.imageWidth;
                    }

                }
                // Padding is added on top so that the content area, not the whole view, gets the
                // computed size. The layout params object is changed in place.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = imageViewH + imageView.getPaddingBottom() + imageView.getPaddingTop();
                params.width = imageViewW + imageView.getPaddingLeft() + imageView.getPaddingRight();
            } else {
                // Taken when either dimension is zero or negative. The raw values are used as they
                // are, so a zero side leaves only the padding.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = message.imageHeight + imageView.getPaddingBottom() + imageView.getPaddingTop();
                params.width = message.imageWidth + imageView.getPaddingLeft() + imageView.getPaddingRight();
            }


            // A local path exists for images sent from this device. It is decoded and compressed
            // to the box, and Glide loads the same path only if decoding returns null.
            if (!TextUtils.isEmpty(message.imagePath)) {
                holder.creatView(R.id.im_item_image_failed).setVisibility(View.GONE);
                Bitmap finaBitmap = PhotoUtil.compressBitmap(mContext, message.imagePath, maxWidth, maxHeight);
                if (finaBitmap != null) {
                    imageView.setImageBitmap(finaBitmap);
                } else {
                    loadImageWithGlide(holder, mContext, message.imagePath, imageView, position);
                }
            } else {
                // Remote image: the URL is the server prefix followed by the message content.
                loadImageWithGlide(holder, mContext, mServer + message.content, imageView, position);
            }
            // Any send state other than -1 (sending) hides the image's own progress bar at once.
            if (message.sendtype != -1) {
                imageView.hideProgressBar();
            }
        } else if (message.messageType.equals("11")) {
            setTime(holder, message);
            LinearLayout linearLayout = (LinearLayout) holder.creatView(R.id.im_root_system_alert);
            linearLayout.removeAllViews();
            // The container is cleared on every bind before new TextViews are appended, so a
            // rebind of the same view shows the list once.
            final ArrayList<GroupList.Group> groupArrayList = JsonConverter.fromJson(message.content, GroupList.class).getData();
            if (groupArrayList != null && groupArrayList.size() > 0) {
                for (int i = 0; i < groupArrayList.size(); i++) {
                    TextView textView = new TextView(mContext);
                    // Numbering starts at 1, so the first group reads "1、" followed by its name.
                    // Long names are cut in the middle to keep one line.
                    textView.setText((i + 1) + "、" + groupArrayList.get(i).getGroupName());
                    textView.setTextColor(mContext.getResources().getColor(R.color.im_window_quick_text));
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    textView.setGravity(Gravity.LEFT);
                    textView.setPadding(5, 5, 5, 5);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.f);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mActivity instanceof CustomerServiceIMActivity) {
                            }
                        }
                    });
                    linearLayout.addView(textView);
                }

            }
        } else if (message.messageType.equals("-5")) {
            TextView tv = (TextView) holder.creatView(R.id.im_item_walk_info);
            tv.setText(message.content);
            holder.creatView(R.id.tv_im_self_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof ConversationActivity) {
                        ((ConversationActivity) mActivity).onItemClickWalk(message.link);
                    }
                }
            });

        } else {
            if (!message.isLeft) {
                holder.creatView(R.id.chat_item_fail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repeatMessage(holder, position);
                    }
                });
            }
            holder.setTvText(R.id.item_tv_content, message.content).setImg(R.id.item_avatar, message.url);
            initImge(holder, message);
        }


        // A flagged message hides the sending, failed and read markers and places the sensitive
        // notice instead of showing the send state.
        if (message.hasSensitive) {
            holder.setVisibility(R.id.chat_item_progress, View.GONE).setVisibility(R.id.chat_item_fail, View.GONE).setVisibility(R.id.tv_message_read, View.GONE);
            hasSensitive(holder, message);
        } else {
            if (!message.isLeft) {
                // Own messages only. -1 is sending, 1 is read, 2 is unread and 3 is failed, which
                // shows the resend icon. Any other value leaves the markers as they were.
                switch (message.sendtype) {
                    // 正常发送
                    case -1:
                        // Image rows show progress on the image itself, so the row spinner stays
                        // hidden while sending.
                        if (message.messageType.equals("1")) {
                            holder.setVisibility(R.id.chat_item_progress, View.GONE);
                        } else {
                            holder.setVisibility(R.id.chat_item_progress, View.VISIBLE);
                        }
                        holder.setVisibility(R.id.chat_item_fail, View.GONE).setVisibility(R.id.tv_message_read, View.GONE);

                        break;

                    case 1:
                        //已读
                        holder.setVisibility(R.id.chat_item_progress, View.GONE).setVisibility(R.id.tv_message_read, View.VISIBLE).setVisibility(R.id.chat_item_fail, View.GONE).setTvText(R.id.tv_message_read, holder.context.getString(R.string.im_read)).setTextColor(R.id.tv_message_read, holder.context.getResources().getColor(R.color.im_read));
                        break;

                    case 2:
                        //未读
                        holder.setVisibility(R.id.chat_item_progress, View.GONE).setVisibility(R.id.tv_message_read, View.VISIBLE).setVisibility(R.id.chat_item_fail, View.GONE).setTvText(R.id.tv_message_read, holder.context.getString(R.string.im_un_read)).setTextColor(R.id.tv_message_read, holder.context.getResources().getColor(R.color.bg_im_golden));
                        break;

                    case 3:
                        //重发
                        holder.setVisibility(R.id.chat_item_progress, View.GONE).setVisibility(R.id.tv_message_read, View.GONE).setVisibility(R.id.chat_item_fail, View.VISIBLE);
                        break;

                    default:
                        break;
                }

                // Own bubbles: text and voice share one background and also hide the sensitive
                // notice, while "-1000" uses the tap variant. Other types keep the layout's
                // background.
                switch (message.messageType) {
                    case "0":
                        holder.setVisibility(R.id.tv_im_Sensitive, View.GONE);
                        holder.setBgRes(R.id.chat_item_layout_content, R.drawable.img_imbg_g);
                        break;

                    case "2":
                        holder.setVisibility(R.id.tv_im_Sensitive, View.GONE);
                        holder.setBgRes(R.id.chat_item_layout_content, R.drawable.img_imbg_g);
                        break;

                    case "-1000":
                        holder.setBgRes(R.id.chat_item_layout_content, R.drawable.img_imbg_g_tap);
                        break;

                    default:
                        break;

                }
            } else {
                // Incoming bubbles use the same mapping with the left-side drawables. The
                // sensitive notice is not touched here.
                switch (message.messageType) {
                    case "0":
                        holder.setBgRes(R.id.chat_item_layout_content, R.drawable.img_imbg);
                        break;

                    case "2":
                        holder.setBgRes(R.id.chat_item_layout_content, R.drawable.img_imbg);
                        break;

                    case "-1000":
                        holder.setBgRes(R.id.chat_item_layout_content, R.drawable.img_imbg_tap);
                        break;

                    default:
                        break;

                }
            }
        }


        // Device width is read once and kept in mWith. hasSensitive uses the same lazy setup.
        if (mWith == 0) {
            DeviceUtil.init(holder.context);
            mWith = DeviceUtil.getWidth();

        }


        // The voice width is recomputed from the duration, or from 5 for a preview, so it holds
        // even after the preview branch above.
        if (message.messageType.equals("2")) {
            ViewGroup.LayoutParams lp = holder.creatView(R.id.item_tv_content).getLayoutParams();
            lp.width = ViewUtils.adapterVoiceWidth(mActivity, screenWidth, message.isPreview ? 5 : message.voiceInterval);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.creatView(R.id.item_tv_content).setLayoutParams(lp);
            L.i(TAG, "is visi:" + (holder.creatView(R.id.chat_item_content_image).getVisibility() == View.VISIBLE));
        } else if (message.messageType.equals("0")) {
            TextView view = ((TextView) holder.creatView(R.id.item_tv_content));
            // Text bubbles are capped at the device width minus 110dp. For example, 1080px at 3x
            // density leaves 750px.
            view.setMaxWidth(mWith - SizeUtil.dpToPx(110, holder.context));
        }



        // The first row always shows its time, with an 8.5dp top margin.
        if (position == 0) {
            setTime(holder, message);
            View view = holder.setVisibility(R.id.chat_item_date, View.VISIBLE).creatView(R.id.chat_item_date);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = SizeUtil.dpToPx(8.5f, view.getContext());

        } else {
            // The previous row's index. Position 1 compares with row 0.
            int i = position - 1 > 0 ? position - 1 : 0;

            // showTime is 900,000 ms. A message at 10:16 after one at 10:00 differs by 960,000 ms
            // and gets a header with a 20dp margin, while exactly 15 minutes does not.
            if ((message.time - mDatas.get(i).time) > showTime) {
                View view = holder.setVisibility(R.id.chat_item_date, View.VISIBLE).creatView(R.id.chat_item_date);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = SizeUtil.dpToPx(20, view.getContext());

                setTime(holder, message);
            } else {
                holder.setVisibility(R.id.chat_item_date, View.GONE);
            }
        }

        // Voice overrides run last. A preview hides the date, the spinner and the voice icon even
        // if they were shown above.
        if (message.messageType.equals("2")) {
            if (message.isPreview) {
                holder.setVisibility(R.id.chat_item_date, View.GONE).setVisibility(R.id.chat_item_progress, View.GONE).setVisibility(R.id.chat_item_content_image, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.chat_item_content_image, View.VISIBLE);
            }

            // isDown survives rebinding, so a row scrolled back into view keeps pulsing while its
            // download runs.
            if (!message.isPreview) {
                if (message.isDown) {
                    setAlphaAnimation(holder, true);
                } else {
                    setAlphaAnimation(holder, false);
                }
            }
        }


    }

    /**
     * 上传图片失败
     */
    public void uploadImageFailed(String msgId) {
        // Marks the first message with a matching non-null msgId as failed (3) and redraws only
        // that row.
        if (mDatas != null && !mDatas.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).msgId != null && mDatas.get(i).msgId.equals(msgId)) {
                    mDatas.get(i).sendtype = 3;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * 图片通知发送成功
     */
    public void sendImageMessageSuccess(String msgId) {
        // Sets every matching message to unread (2). Nothing is redrawn here, so the change shows
        // on the next bind.
        if (mDatas != null && !mDatas.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).msgId.equals(msgId)) {
                    mDatas.get(i).sendtype = 2;
                }
            }
        }
    }

    /**
     * 用Glide加载图片，按需显示进度条
     */
    private void loadImageWithGlide(final MyHolder holder, Context context, String url, final CoverProgressImageView imageView, final int position) {
        // The message is read at request time and captured, so the callbacks update that object.
        // The options load at original size, bypass the memory cache and cache every form on disk.
        final Message imessage = mDatas.get(position);
        // The application context ties the request to the application's lifecycle rather than to
        // the activity's.
        Glide.with(context.getApplicationContext())
                .load(url)
                .dontAnimate()
                .fitCenter()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The message is captured at request time, so a later shift of the
                        // list does not change which message these callbacks update.
                        if (shouldShowProcess(imessage)) {
                            imageView.showProgressBar();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The exception flag lets a later tap on the image retry the load. On
                        // failure the spinner is hidden, the failed marker is shown and the bubble
                        // is set to the full box.
                        imessage.isImageDownloadException = true;
                        if (e != null) {
                            e.printStackTrace();
                        }
                        imessage.isImageReady = false;
                        imageView.hideProgressBar();
                        holder.creatView(R.id.im_item_image_failed).setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = maxHeight;
                        params.width = maxWidth;
                        imageView.getParent().requestLayout();
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation anim) {
                        // On success the failed marker is cleared and the ready state is recorded
                        // before the spinner is checked, so a finished image can hide its own
                        // progress.
                        super.onResourceReady(resource, anim);
                        holder.creatView(R.id.im_item_image_failed).setVisibility(View.GONE);
                        processImageResourceReady(imessage);
                        if (shouldHideProcess(imessage)) {
                            imageView.hideProgressBar();
                        }
                        imageView.setImageDrawable(resource);
                        imageView.getParent().requestLayout();
                    }
                });
    }


    /**
     * True only for a non-null message whose spinner would not be hidden.
     */
    private boolean shouldShowProcess(Message imessage) {
        return imessage != null && !shouldHideProcess(imessage);
    }


    /**
     * Hidden when the message is null or uploaded, or when it is not sending and already loaded.
     * With sendtype -1, isImageReady is ignored: sending, ready but not uploaded still shows the
     * spinner.
     */
    private boolean shouldHideProcess(Message imessage) {
        return imessage == null || imessage.isImageUploaded || (imessage.sendtype == -1 ? false : imessage.isImageReady);
    }


    /**
     * Readiness is recorded only outside the sending state, which matches how shouldHideProcess
     * ignores it while sending.
     */
    private void processImageResourceReady(Message imessage) {
        if (imessage == null) {
            return;
        }
        if (imessage.sendtype != -1) {
            imessage.isImageReady = true;
        }
    }


    /**
     * 初始化头像
     */
    private void initImge(MyHolder holder, Message message) {
        // An incoming message with no avatar URL gets the activity's mOtherUrl, and the URL is
        // written back into the message.
        if (TextUtils.isEmpty(message.url) && message.isLeft) {
            message.url = mActivity.mOtherUrl;
        }

        // Placeholder icon: for a passenger user their own side shows the passenger icon and the
        // other side the driver icon. Any other user type swaps them. getUtype is turned into a
        // string to compare with UserType.PASSENGER.value.
        int imgRes = R.mipmap.driver;
        if ((IMContainer.getUtype() + "").equals(UserType.PASSENGER.value)) {
            if (!message.isLeft) {
                imgRes = R.mipmap.passenger;
            } else {
                imgRes = R.mipmap.driver;
            }
        } else {
            if (!message.isLeft) {
                imgRes = R.mipmap.driver;
            } else {
                imgRes = R.mipmap.passenger;
            }
        }

        // Circular 80x80 avatar with a one-second cross-fade. The side icon is used while loading
        // and on error.
        Glide.with(holder.context)
                .load(message.url)
                .placeholder(imgRes)
                .error(imgRes)
                .crossFade(1000)
                .override(80, 80)
                .centerCrop()
                .transform(new GlideCircleTransform(holder.context))
                .into((ImageView) holder.creatView(R.id.item_avatar));
    }

    /**
     * 设置时间
     */
    private void setTime(MyHolder holder, Message message) {
        // Label for the date header. A difference of 0 days gives just hours and minutes, 1
        // prefixes "昨天 " and 2 prefixes "前天 ". Three or more days, or a negative difference, fall
        // through and leave the string empty.
        String time = "";
        // Days are counted by whole local days since the epoch, so "today" and "yesterday" change
        // at local midnight.
        int day = localDay(System.currentTimeMillis());
        int msgday = localDay(message.time);
        int diff = day - msgday;// 与当前时间相隔几天

        switch (diff) {
            case 0:
                time = TimeUtil.getHmFormat(message.time);
                break;
            case 1:
                time = "昨天 " + TimeUtil.getHmFormat(message.time);
                break;
            case 2:
                time = "前天 " + TimeUtil.getHmFormat(message.time);
                break;
        }

        // An empty label means none of the three cases matched, so the full date format is used.
        if (TextUtils.isEmpty(time)) {
            holder.setTvText(R.id.chat_item_date, TimeUtil.getAllFormat(message.time));
        } else {
            holder.setTvText(R.id.chat_item_date, time);
        }

    }


    /**
     * Places the sensitive notice by giving it a right margin that depends on the measured width
     * of the message text.
     */
    private void hasSensitive(MyHolder holder, Message message) {

        if (mWith == 0) {
            DeviceUtil.init(holder.context);
            mWith = DeviceUtil.getWidth();

        }
        TextView tv = (TextView) holder.creatView(R.id.item_tv_content);
        // Text width in pixels plus horizontal padding, measured with the text view's own paint.
        int tvWidth = (int) tv.getPaint().measureText(message.content) + tv.getPaddingRight() + tv.getPaddingLeft();
        TextView tv1 = ((TextView) holder.creatView(R.id.tv_im_Sensitive));
        tv1.setText(holder.context.getString(R.string.im_Sensitive));
        int sensitiveWidth = (int) tv1.getPaint().measureText(holder.context.getString(R.string.im_Sensitive));
        // Example at 1080px wide and 3x density: the limit is 1080-330-sensitiveWidth. A 600px
        // text with a 150px notice has 450 ≤ 600, so the margin is 450+180=630. A 900px text
        // exceeds the limit, so the margin is 1080-219-150=711.
        if (tvWidth > sensitiveWidth) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.creatView(R.id.tv_im_Sensitive).getLayoutParams();
            if ((tvWidth - sensitiveWidth) > (mWith - SizeUtil.dpToPx(110, holder.context) - sensitiveWidth)) {
                layoutParams.rightMargin = (mWith - SizeUtil.dpToPx(73, holder.context) - sensitiveWidth);
            } else {
                layoutParams.rightMargin = tvWidth - sensitiveWidth + SizeUtil.dpToPx(60, holder.context);
            }
            holder.creatView(R.id.tv_im_Sensitive).setLayoutParams(layoutParams);
        } else {
            // Text no wider than the notice gets a fixed 53dp margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.creatView(R.id.tv_im_Sensitive).getLayoutParams();
            layoutParams.rightMargin = SizeUtil.dpToPx(53, holder.context);
            holder.creatView(R.id.tv_im_Sensitive).setLayoutParams(layoutParams);
        }
        holder.setVisibility(R.id.tv_im_Sensitive, View.VISIBLE);
    }

    /**
     * Handles taps on registered child views. The branch is chosen by view id, then by row view
     * type.
     */
    @Override
    public void onItermChildClick(final MyHolder myHolder, View view, final int position) {
        L.i(TAG, "onItermChildClick");
        // Same steps as repeatMessage: show the spinner, mark the message as sending (-1), and ask
        // the activity to resend it.
        if (view.getId() == R.id.chat_item_fail) {
            // 点击失败图标重发
            myHolder.setVisibility(R.id.chat_item_progress, View.VISIBLE).setVisibility(R.id.chat_item_fail, View.GONE).setVisibility(R.id.tv_message_read, View.GONE);
            mDatas.get(position).sendtype = -1;
            mActivity.repeatMessage(mDatas.get(position));
        } else if (view.getId() == R.id.chat_item_layout_content) {
            // 4、5为语音条目
            if (myHolder.getItemViewType() == 4 || myHolder.getItemViewType() == 5) {
                String path = mDatas.get(position).voicePath;
                if (!TextUtils.isEmpty(path)) {
                    // A voicePath is set for voice recorded on this device. It plays directly and
                    // sends no read receipt.
                    audioPlayer.play(mDatas.get(position).msgId, path, position, listener);
                } else {
                    // Looks for an earlier download whose file name is derived from the content.
                    path = DownloadUtil.get(mContext).getFilePath(IMUtils.getImFilePath(mDatas.get(position).content));
                    if (!TextUtils.isEmpty(path)) {
                        L.e("voiceDebug:", "[播放本地语音]");
                        audioPlayer.play(mDatas.get(position).msgId, path, position, listener);
                        // Playing an incoming voice sends its read receipt.
                        if (mDatas.get(position).isLeft) {
                            mActivity.sendRead(mDatas.get(position));
                        }
                    } else {
                        L.e("voiceDebug:", "[下载语音]");
                        // Without a server prefix, this tap only asks the activity for it. Nothing
                        // is downloaded or played.
                        if (TextUtils.isEmpty(mServer)) {
                            mActivity.getVoiceServer();
                        } else {
                            // A tap during a running download calls cancel on the shared
                            // DownloadUtil and stops the pulse, so a second tap toggles the
                            // download off.
                            if (mDatas.get(position).isDown) {
                                DownloadUtil.get(mContext).cancel();
                                mDatas.get(position).isDown = false;
                                setAlphaAnimation(myHolder, false);

                            } else {
                                // The flag is set before the pulse starts so a rebind keeps the
                                // animation. For incoming voice the read receipt is sent when the
                                // download starts.
                                mDatas.get(position).isDown = true;
                                setAlphaAnimation(myHolder, true);
                                if (mDatas.get(position).isLeft) {
                                    mActivity.sendRead(mDatas.get(position));
                                }
                                // The message is captured so the callbacks do not depend on the
                                // row still being at this position. The index from downloadEnded
                                // is used for playback, and -1 skips it.
                                final Message voiceMessage = mDatas.get(position);
                                DownloadUtil.get(mContext).download(mServer, voiceMessage.content, new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        int index = downloadEnded(voiceMessage);

                                        String path = DownloadUtil.get(mContext).getFilePath(IMUtils.getImFilePath(voiceMessage.content));
                                        if (!TextUtils.isEmpty(path) && index != -1) {
                                            audioPlayer.play(voiceMessage.msgId, path, index, listener);
                                        }
                                    }

                                    @Override
                                    public void onDownloading(int progress) {

                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        downloadEnded(voiceMessage);

                                        // Shows a retry toast after downloadEnded has reset the
                                        // row.
                                        ImToast.showToast("语音文件下载失败，请重试");
                                    }
                                });


                            }

                        }
                    }
                }
            }
        } else if (view.getId() == R.id.chat_item_content_image) {
            if (myHolder.getItemViewType() != 4 && myHolder.getItemViewType() == 5) {

            }
        } else if (view.getId() == R.id.item_image_content) {


            // Preview opens for a loaded remote image with no local path, or for a local image
            // that has finished uploading. Otherwise, after a failed download, isImageReady is
            // cleared and the row is rebound, which starts the Glide load again.
            if ((mDatas.get(position).isImageReady && TextUtils.isEmpty(mDatas.get(position).imagePath)) || (!TextUtils.isEmpty(mDatas.get(position).imagePath) && mDatas.get(position).isImageUploaded)) {
                // The bridge carries both the local path and the remote URL. It goes through the
                // Intent as a Serializable extra under the key "image".
                PhotoPreviewActivity.PhotoBridge photoBridge = new PhotoPreviewActivity.PhotoBridge();
                photoBridge.setPath(mDatas.get(position).imagePath);
                photoBridge.setUrl(mServer + mDatas.get(position).content);

                Bundle bundle = new Bundle();
                bundle.putSerializable("image", photoBridge);
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                if (mDatas.get(position).isImageDownloadException) {
                    mDatas.get(position).isImageReady = false;
                    Log.i(TAG, "【重新下载图片】");
                    notifyItemChanged(position);
                }
            }

        }
    }

    /**
     * Updates the markers first and sets sendtype to -1, so the next bind shows the message as
     * sending. Then the activity resends it.
     */
    private void repeatMessage(MyHolder myHolder, int position) {
        myHolder.setVisibility(R.id.chat_item_progress, View.VISIBLE).setVisibility(R.id.chat_item_fail, View.GONE).setVisibility(R.id.tv_message_read, View.GONE);
        mDatas.get(position).sendtype = -1;
        mActivity.repeatMessage(mDatas.get(position));
    }

    /**
     * 去除预览效果
     */
    public void removePreView() {
        // Runs only when a preview index is set, is within range and still points at a preview
        // row. The row is removed from the list and the index reset to -1.
        if (mPreViewCount != -1 && mDatas != null && mDatas.size() > mPreViewCount && mDatas.get(mPreViewCount).isPreview) {
            notifyItemChanged(mPreViewCount);
            notifyItemRemoved(mPreViewCount);
            mDatas.remove(mPreViewCount);
            mPreViewCount = -1;
        }

    }

    /**
     * 停止播放
     */
    public void stopPlayProxy() {
        // Calls the player's stopPlayWhileRecording if the player exists.
        if (audioPlayer != null) {
            audioPlayer.stopPlayWhileRecording();
        }
    }

    /**
     * 播放语音动画
     */
    private void playLeftVoice(ImageView imageView) {
        // Left rows use the left-facing animated drawable and start its frame animation.
        imageView.setImageResource(R.drawable.im_anim_voice_play_left);
        ViewUtils.startVoicePlayAnimation(imageView);
    }

    private void playRightVoice(ImageView imageView) {
        imageView.setImageResource(R.drawable.im_anim_voice_play_right);
        ViewUtils.startVoicePlayAnimation(imageView);
    }

    /**
     * 暂停播放语音动画
     */
    private void pauseLeftVoice(ImageView imageView) {
        // Stops the animation first, then shows the static gray icon for incoming voice.
        ViewUtils.abortAnimation(imageView);
        imageView.setImageResource(R.drawable.eim_icon_voice_gray_3);
    }

    private void pauseRightVoice(ImageView imageView) {
        // Own voice rows get the non-gray static icon.
        ViewUtils.abortAnimation(imageView);
        imageView.setImageResource(R.drawable.eim_icon_voice_3);
    }

    /**
     * 由msgid从消息列表中找到需要修改的消息
     */
    private int getChangePosition(String msgid) {
        // Returns the index of the first message with that msgId. An empty or null list, or no
        // match, also returns 0, the same as the first row.
        if (mDatas == null || mDatas.size() < 1)
            return 0;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).msgId.equals(msgid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Calls stop on the shared player if it exists.
     */
    public void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * 设置文件服务器地址
     */
    public void setServer(String server) {
        // Used for image URLs and voice downloads. While it is empty, a voice tap requests it from
        // the activity.
        this.mServer = server;
    }

    /**
     * 语音下载动画
     */
    private void setAlphaAnimation(MyHolder holder, boolean display) {
        // Pulse from half to full opacity over 600 ms, restarting forever. The shared interpolator
        // is read when the animation is first built.
        if (animation == null) {
            animation = new AlphaAnimation(0.5f, 1.0f);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(imInterpolator);
            animation.setDuration(600);
        }

        // On display, the voice icon and duration text are made invisible while the bubble pulses.
        // Otherwise both are shown again and the bubble's animation is cleared.
        if (display) {
            holder.setVisibility(R.id.chat_item_content_image, View.INVISIBLE).setVisibility(R.id.item_tv_content, View.INVISIBLE).creatView(R.id.chat_item_layout_content).startAnimation(animation);

        } else {
            holder.setVisibility(R.id.chat_item_content_image, View.VISIBLE).setVisibility(R.id.item_tv_content, View.VISIBLE).creatView(R.id.chat_item_layout_content).clearAnimation();
        }
    }

    /**
     * Records which list index is the recording preview, so removePreView can remove it later.
     */
    public void setPreViewItem(int i) {
        mPreViewCount = i;
    }

    /**
     * Returns -1 when no preview row is set.
     */
    public int getPreViewItem() {
        return mPreViewCount;
    }


}
