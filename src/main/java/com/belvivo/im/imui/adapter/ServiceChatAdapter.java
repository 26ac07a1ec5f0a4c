/*
 * Binds customer-service chat messages to list rows and picks the binding work from each message's
 * string type: voice, image, text, and several system prompts such as group choices, queue
 * position and reconnect. Each bind sets the avatar, the content, either the send status or a
 * sensitive-word notice, the bubble background, and a time header when the row is first or comes
 * more than 15 minutes after the previous one. Clicks on row children go through
 * onItermChildClick, which resends failed messages, plays or downloads voice files through
 * AudioPlayer and DownloadUtil, and opens image previews. The message list is shared state: the
 * public methods change it and then make the matching notify call. The prefix from setServer is
 * joined to message content to build image and voice URLs; when it is empty, a voice click asks
 * the activity for it instead of downloading.
 */
package com.belvivo.im.imui.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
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
import com.belvivo.im.imui.ui.CustomerServiceIMActivity;
import com.belvivo.im.imui.util.DownloadUtil;
import com.belvivo.im.imui.util.GlideCircleTransform;
import com.belvivo.im.imui.util.ScaleCropTransformation;
import com.belvivo.im.imui.util.TimeUtil;
import com.belvivo.im.view.CoverProgressImageView;
import com.belvivo.im.view.ImInterpolator;
import com.belvivo.im.view.util.AudioPlayer;
import com.belvivo.im.view.util.ViewUtils;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.core.json.JsonConverter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The constructor registers this adapter as its own child-click handler, so onItermChildClick gets
 * clicks for the content bubble, the voice icon and the image. Once a row reaches send state 3, it
 * also gets clicks for the failure icon.
 */
public class ServiceChatAdapter extends ImAdapter implements BaseAdapter.OnItermChildClickListener{

    /**
     * This is the same object passed as context, kept as a BaseActivity so resend, read receipts
     * and the voice-server request can be called on it. System-prompt clicks also require it to be
     * a CustomerServiceIMActivity.
     */
    private BaseActivity mActivity;

    /**
     * This is the list given to the constructor. Entries are indexed, edited and removed directly
     * by row position, so each structural change here is followed by a notify call.
     */
    private ArrayList<Message> mDatas;

    private static final String TAG="ServiceChatAdapter";

    /**
     * This gap triggers a time header: 15 × 60 × 1000 = 900,000 ms. A message 16 minutes after the
     * previous row gets a header; one 14 minutes after does not.
     */
    private long showTime = 15*60*1000;



    /*---------------------------------------------- 语音 ---------------------------------------------------*/

    private String mServer;
    /**
     * Display width in pixels, read once from WindowManager and not updated afterwards; it is the
     * basis for voice bubble widths.
     */
    private int screenWidth;
    /**
     * Screen width from DeviceUtil, filled lazily by the first bind or sensitive-word layout that
     * finds it 0; it limits text bubble width.
     */
    private int mWith;



    // 预聊view在列表中的位置，-1 表示没有
    private int mPreViewCount = -1;

    // 音频回调接口
    private AudioPlayer.OnCompletionListener listener = new AudioPlayer.OnCompletionListener() {
        @Override // 开始播放
        public void onStart(String msgId, String path, int position) {
            // The player callbacks look up the row by msgId, starting from the position that was
            // passed when playback started, then rebind that row.
            setPlaying(msgId, position, true);
        }

        // Completion, abort and error all report playing as false through setPlaying, with the
        // same msgId and start position that the play call was given.
        @Override // 播放完成
        public void onCompletion(String msgId, String path, int position) {
            L.i(TAG, "msgId:" + msgId + "   path:" + path);

            setPlaying(msgId, position, false);
        }

        @Override // 播放中断
        public void onAbort(String msgId, int position) {
            L.i(TAG, "[onAbort]" + position);

            setPlaying(msgId, position, false);

        }

        @Override // 播放错误
        public void onError(String msgId, String path, int code, int position) {
            L.i(TAG, "onError code:" + code);
            // The row is marked as not playing before the error code is examined, so no code
            // leaves the playing state set.
            setPlaying(msgId, position, false);
            switch (code) {
                default:
                    break;
            }
        }
    };

    @Override
    public void onItermChildClick(MyHolder holder, View view, int position) {
        L.i(TAG, "onItemChildClick");
        // Resend: sendtype -1 is the pending state, so the next bind shows the spinner instead of
        // the failure icon, matching the visibility set here.
        if (view.getId() == R.id.chat_item_fail) {
            holder.setVisibility(R.id.chat_item_progress, View.VISIBLE).
                    setVisibility(R.id.chat_item_fail, View.GONE).
                    setVisibility(R.id.tv_message_read, View.GONE);
            mDatas.get(position).sendtype = -1;
            mActivity.repeatMessage(mDatas.get(position));

        } else if (view.getId() == R.id.chat_item_layout_content) {
            // This holds the row's view type, not a position. Types 4 and 5 are handled as voice
            // rows; taps on other bubbles do nothing.
            int position2 = holder.getItemViewType();
            if (position2 == 4
                    || position2 == 5) {
                // 播放录音
                String url = mDatas.get(position).voicePath;
                // Playback source order is an explicit voicePath first, then a previously
                // downloaded file, then a download from mServer. Playing from voicePath sends no
                // read receipt; the later branches send one for received (isLeft) messages.
                if (!TextUtils.isEmpty(url)) {
                    audioPlayer.play(mDatas.get(position).msgId, url, position, listener);
                } else {

                    // Maps the message content to the local file path DownloadUtil would have
                    // saved it under; an empty result means it has not been downloaded.
                    url = DownloadUtil.get(mContext).getFilePath(IMUtils.getImFilePath(mDatas.get(position).content));
                    if (!TextUtils.isEmpty(url)) {
                        L.e("dev:", "[播放本地语音]");
                        audioPlayer.play(mDatas.get(position).msgId, url, position, listener);

                        if (mDatas.get(position).isLeft) {
                            mActivity.sendRead(mDatas.get(position));
                        }

                    } else {
                        L.e("dev:", "[下载语音]");
                        // Without a server prefix no download URL can be built, so the activity is
                        // asked to fetch it and this click does nothing more; the user has to tap
                        // again.
                        if (TextUtils.isEmpty(mServer)) {
                            mActivity.getVoiceServer();
                        } else {
                            // isDown makes the bubble a toggle. A tap during a download cancels it
                            // and stops the flashing; a tap otherwise starts a download.
                            if (mDatas.get(position).isDown) {
                                DownloadUtil.get(mContext).cancel();
                                mDatas.get(position).isDown = false;
                                setAlphaAnimation(holder, false);
                            } else {
                                // isDown is set before the download starts, so a rebind during the
                                // download (see the end of bindView) keeps the bubble flashing.
                                mDatas.get(position).isDown = true;
                                setAlphaAnimation(holder, true);

                                // For a received message, the read receipt is sent when the
                                // download begins, not when playback starts.
                                if (mDatas.get(position).isLeft) {
                                    mActivity.sendRead(mDatas.get(position));
                                }

                                // The callbacks update the message captured at click time and
                                // rebind its current row.
                                final Message voiceMessage = mDatas.get(position);
                                DownloadUtil.get(mContext).download(mServer, voiceMessage.content, new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        // Playback starts only when downloadEnded returned an
                                        // index other than -1 and the saved file resolves. That
                                        // index becomes the position handed to the player
                                        // callbacks.
                                        int index = downloadEnded(voiceMessage);
                                        String url = DownloadUtil.get(mContext).getFilePath(IMUtils.getImFilePath(voiceMessage.content));
                                        if (!TextUtils.isEmpty(url) && index != -1) {
                                            audioPlayer.play(voiceMessage.msgId, url, index, listener);
                                        }
                                    }

                                    @Override
                                    public void onDownloading(int progress) {

                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        // Success and failure both pass through downloadEnded, so
                                        // whatever it resets happens on either outcome; only
                                        // success goes on to play.
                                        downloadEnded(voiceMessage);
                                        ImToast.showToast("语音文件下载失败，请重试");
                                    }
                                });

                            }
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.chat_item_content_image) {
        } else if (view.getId() == R.id.item_image_content) {

            // 有缓存图片或上传成功，则直接预览
            if ((mDatas.get(position).isImageReady && TextUtils.isEmpty(mDatas.get(position).imagePath)) ||
                    (!TextUtils.isEmpty(mDatas.get(position).imagePath) && mDatas.get(position).isImageUploaded)) {
                // The preview opens when the image comes from the server (ready, no local path) or
                // when a local image has finished uploading. The bridge carries both the local
                // path and the full server URL.
                PhotoPreviewActivity.PhotoBridge photoBridge = new PhotoPreviewActivity.PhotoBridge();
                photoBridge.setPath(mDatas.get(position).imagePath);
                photoBridge.setUrl(mServer + mDatas.get(position).content);

                Bundle bundle = new Bundle();
                bundle.putSerializable("image", photoBridge);
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtras(bundle);
                // On API 21 and later the preview starts with a shared-element transition from the
                // tapped image, using the transition name im_image; older versions start it
                // plainly. The cast requires mContext to be an Activity.
                if (Build.VERSION.SDK_INT >= 21) {
                    mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext, holder.creatView(R.id.item_image_content), "im_image").toBundle());
                } else {
                    mContext.startActivity(intent);
                }

            } else if (mDatas.get(position).isImageDownloadException) {
                // 图片下载失败，重新下载
                mDatas.get(position).isImageReady = false;
                Log.i("ServiceChatAdapter", "【重新下载图片】");
                // After a failed download, clearing isImageReady and rebinding the row makes
                // bindView start a new Glide load. Taps on images that are neither ready nor
                // failed do nothing.
                notifyItemChanged(position);
            }
        }
    }


    /*------------------------------------------------------ end -------------------------------------------------------*/


    private int maxWidth;
    private int maxHeight;

    /**
     * Records the activity and list, measures the screen and registers three child ids for clicks.
     * The failure icon is registered later, during bind, and only for rows in send state 3.
     */
    public ServiceChatAdapter(BaseActivity context, ArrayList<Message> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mActivity = context;
        this.mDatas = datas;

        initScreen(context);
        addOnItermChildClickListener(this, R.id.chat_item_layout_content);
        addOnItermChildClickListener(this, R.id.chat_item_content_image);
        addOnItermChildClickListener(this, R.id.item_image_content);
        // Image bubbles are bounded to 150 × 100 dp, converted to pixels. These bounds drive both
        // local-image sizing and the size of the failed-load box.
        maxHeight = SizeUtil.dpToPx(100, context);
        maxWidth = SizeUtil.dpToPx(150, context);
    }

    /**
     *  获取屏幕的宽度
     */
    private void initScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        this.screenWidth = width;
    }

    /**
     * Returns true when width is the limiting side relative to the bubble box; note the parameters
     * come as (height, width). With maxWidth 450 and maxHeight 300, a 900-wide, 300-high image
     * gives ratios 2.0 and 1.0, so true. A 300-wide, 900-high image gives 0.67 and 3.0, so false.
     */
    private boolean isTransformWidth(int height, int width) {
        float widthRatio = width * 1.0f / maxWidth;
        float heightRatio = height * 1.0f / maxHeight;
        return widthRatio > heightRatio;
    }

    @Override
    public void bindView(final MyHolder holder, final Message message, final int position) {
        if (message.isLoading)
            return;
        // Type 2 is a voice message. isPreview marks a placeholder row: it pulses with an alpha
        // animation, shows no duration and is sized as if its interval were 5.
        if (message.messageType.equals("2")) {
            initImge(holder, message);
            if (message.isPreview) {
                Animation animation = AnimationUtils.loadAnimation(mActivity, com.belvivo.im.R.anim.imo_anim_recording_alpha);
                // The field is already initialized at construction, so this creates an
                // interpolator only if it has been cleared.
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
                // The duration is shown with a trailing double quote; for example, an interval of
                // 12 renders as 12 followed by a double quote.
                holder.setTvText(R.id.item_tv_content, message.voiceInterval + "\"");
                holder.setImg(R.id.item_avatar, message.url);
                View view = holder.creatView(R.id.chat_item_layout_content);
                // A recycled row may still carry a preview pulse. A started animation is cancelled
                // so a real voice message does not keep flashing.
                if (null != view && null != view.getAnimation()) {
                    if (view.getAnimation().hasStarted()) {
                        view.getAnimation().cancel();
                    }
                }
            }

            // Received voice uses the left drawables and sent voice the right ones. isPlaying
            // picks the animated drawable or the static icon, so playback state survives rebinds.
            if (message.isLeft) {

                if (message.isPlaying) {
                    playLeftVoice((ImageView) holder.creatView(R.id.chat_item_content_image));
                } else {
                    pauseLeftVoice((ImageView) holder.creatView(R.id.chat_item_content_image));
                }
            } else {
                // Sent rows get a direct click listener on the failure icon that resends the
                // message at this bind's position.
                holder.creatView(R.id.chat_item_fail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repeatMessage(holder, position);
                    }
                });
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
            // -1 显示进度
            if (message.sendtype != -1) {
                imageView.hideProgressBar();
            }

            // A local path means the image file is on this device. The view is sized from the
            // stored dimensions and shows a compressed bitmap, with Glide as the fallback.
            // Otherwise the image loads from mServer followed by the content.
            if (!TextUtils.isEmpty(message.imagePath)) {

                int mHeight = message.imageHeight;
                int mWidth = message.imageWidth;
                int height;
                int width;
                // Fits the image into maxWidth × maxHeight keeping its aspect ratio; images
                // already inside keep their size. With maxWidth 450 and maxHeight 300, a 1200 ×
                // 600 image (width × height) becomes 450 × 225, and a 300 × 1200 image becomes 75
                // × 300.
                if (mHeight <= maxHeight && mWidth <= maxWidth) {
                    height = mHeight;
                    width = mWidth;
                } else {
                    if (mHeight > mWidth) {
                        // 长图
                        height = maxHeight;
                        width = height * mWidth / mHeight;
                    } else {
                        // 宽图
                        width = maxWidth;
                        height = width * mHeight / mWidth;
                    }
                }
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Padding is added so the content area inside the padded view matches the computed
                // size.
                params.height = height + imageView.getPaddingBottom() + imageView.getPaddingTop();
                params.width = width + imageView.getPaddingLeft() + imageView.getPaddingRight();
                imageView.setLayoutParams(params);

                holder.creatView(R.id.im_item_image_failed).setVisibility(View.GONE);
                Bitmap bitmap = null;
                // The local file is decoded and compressed to the bubble bounds; Glide is used
                // only when this yields null.
                bitmap = PhotoUtil.compressBitmap(mContext, message.imagePath, maxWidth, maxHeight);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);

                } else {
                    loadImageWithGlideTransform(holder, mContext, message.imagePath, imageView, position);
                }
            } else {
                // Remote images are addressed as mServer followed by the message content.
                loadImageWithGlideTransform(holder, mContext, mServer + message.content, imageView, position);
            }
        } else if (message.messageType.equals("11")) {
            //弹框
            setTime(holder, message);
            LinearLayout linearLayout = (LinearLayout) holder.creatView(R.id.im_root_system_alert);
            // Type 11 content is JSON for a GroupList. Each group becomes a numbered, single-line,
            // middle-ellipsized entry such as 1、name.
            final ArrayList<GroupList.Group> groupArrayList = JsonConverter.fromJson(message.content, GroupList.class).getData();
            if (groupArrayList != null && groupArrayList.size() > 0) {
                // Cleared first because a recycled row keeps the entries from its previous bind.
                linearLayout.removeAllViews();
                for (int i = 0; i < groupArrayList.size(); i++) {
                    final int ci = i;
                    TextView textView = new TextView(mContext);
                    textView.setText((i + 1) + "、" + groupArrayList.get(i).getGroupName());
                    textView.setTextColor(mContext.getResources().getColor(R.color.im_window_quick_text));
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    textView.setGravity(Gravity.LEFT);
                    textView.setPadding(5, 10, 5, 10);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the group id and this row's position to the activity; in any
                            // other activity the tap does nothing.
                            if (mActivity instanceof CustomerServiceIMActivity) {
                                ((CustomerServiceIMActivity) mActivity).onItemClickGroup(groupArrayList.get(ci).getId(), position);
                            }
                        }
                    });
                    linearLayout.addView(textView);
                }
            }
        } else if (message.messageType.equals("12")) {
            //自助

            setTime(holder, message);
            // Types 12 and 21 bind the same self-help button, and type 18 reuses the same handler.
            holder.creatView(R.id.tv_im_self_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof CustomerServiceIMActivity) {
                        ((CustomerServiceIMActivity) mActivity).onItemClickSelfHelp();
                    }
                }
            });
        } else if (message.messageType.equals("14")) {

            setTime(holder, message);
            holder.creatView(R.id.tv_im_queue_re_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof CustomerServiceIMActivity) {
                        ((CustomerServiceIMActivity) mActivity).onItemClickFailedForword();
                    }
                }
            });
        } else if (message.messageType.equals("18")) {
            setTime(holder, message);
            TextView textView = (TextView) holder.creatView(R.id.tv_im_queue_num);
            String index = String.format(mContext.getString(R.string.im_queue_number), message.content);
            SpannableString spannableString = new SpannableString(index);
            // The queue number in content is formatted into the im_queue_number string. Characters
            // from index 4 up to the sixth from the end get the fixed color. The offsets are
            // fixed, so they depend on the lengths of that string's text around the number.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF00BB2C")), 4, index.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            holder.creatView(R.id.tv_im_queue_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof CustomerServiceIMActivity) {
                        ((CustomerServiceIMActivity) mActivity).onItemClickSelfHelp();
                    }
                }
            });
        } else if (message.messageType.equals("-3")) {
            setTime(holder, message);
            // Type -3 shows its content in this line, together with the time written by setTime.
            TextView textView = (TextView) holder.creatView(R.id.im_item_chat_date_job_no);
            textView.setText(message.content);
        } else if (message.messageType.equals("20")) {

            setTime(holder, message);
            // Type 20 offers a reconnect; removeEndTalkView deletes these rows.
            holder.creatView(R.id.tv_im_select_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof CustomerServiceIMActivity) {
                        ((CustomerServiceIMActivity) mActivity).onItemReconnect();
                    }
                }
            });
        } else if (message.messageType.equals("21")) {
            //自助
            setTime(holder, message);
            holder.creatView(R.id.tv_im_self_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof CustomerServiceIMActivity) {
                        ((CustomerServiceIMActivity) mActivity).onItemClickSelfHelp();
                    }
                }
            });
        } else if (message.messageType.equals("-2")) {

            // Type -2 shows only its time.
            setTime(holder, message);

        } else if (message.messageType.equals("-4")) {
            // Type -4 never gets a time header: it is hidden here and skipped by the header logic
            // below.
            holder.creatView(R.id.chat_item_date).setVisibility(View.GONE);
        } else {
            if (!message.isLeft) {
                holder.creatView(R.id.chat_item_fail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repeatMessage(holder, position);
                    }
                });
            }
            // All remaining types, including plain text 0, show their content as text. initImge
            // runs after setImg and loads into the same avatar view.
            holder.setTvText(R.id.item_tv_content, message.content).setImg(R.id.item_avatar, message.url);
            initImge(holder, message);
        }

        // 敏感词
        if (message.hasSensitive) {
            // A flagged message shows no send status at all; the sensitive-word label takes that
            // area.
            holder.setVisibility(R.id.chat_item_progress, View.GONE).
                    setVisibility(R.id.chat_item_fail, View.GONE).
                    setVisibility(R.id.tv_message_read, View.GONE);
            hasSensitive(holder, message);
        } else if (!message.isLeft) {
            // 1：此消息为乘客，确认已读
            // 2：此消息为乘客，确认未读
            // -1：乘客消息，尚未确认是否上传成功
            //  3: 上传失败,可重传
            switch (message.sendtype) {
                case -1:

                    // Pending image rows show progress on the image overlay instead, so the row
                    // spinner stays hidden for type 1.
                    if (message.messageType.equals("1")) {
                        holder.setVisibility(R.id.chat_item_progress, View.GONE);
                    } else {
                        holder.setVisibility(R.id.chat_item_progress, View.VISIBLE);
                    }

                    holder.setVisibility(R.id.chat_item_fail, View.GONE).
                            setVisibility(R.id.tv_message_read, View.GONE);
                    break;

                case 1:
                    holder.setVisibility(R.id.chat_item_progress, View.GONE)
                            .setVisibility(R.id.tv_message_read, View.VISIBLE)
                            .setVisibility(R.id.chat_item_fail, View.GONE)
                            .setTvText(R.id.tv_message_read, holder.context.getString(R.string.im_read))
                            .setTextColor(R.id.tv_message_read, holder.context.getResources().getColor(R.color.im_read));
                    break;

                case 2:
                    holder.setVisibility(R.id.chat_item_progress, View.GONE)
                            .setVisibility(R.id.tv_message_read, View.VISIBLE)
                            .setVisibility(R.id.chat_item_fail, View.GONE)
                            .setTvText(R.id.tv_message_read, holder.context.getString(R.string.im_un_read))
                            .setTextColor(R.id.tv_message_read, holder.context.getResources().getColor(R.color.bg_im_golden));
                    break;

                case 3:
                    holder.setVisibility(R.id.chat_item_progress, View.GONE)
                            .setVisibility(R.id.tv_message_read, View.GONE)
                            .setVisibility(R.id.chat_item_fail, View.VISIBLE);
                    // Registering the failure icon here routes its taps to onItermChildClick,
                    // which resends the same way repeatMessage does.
                    addOnItermChildClickListener(this, R.id.chat_item_fail);
                    break;
            }


            // Sent bubbles: types 0 and 2 use img_imbg_g and hide the sensitive label, -1000 uses
            // the tap variant, and other types leave the background unchanged.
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
            // Received bubbles use the img_imbg drawables under the same type rules.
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

        // mWith is filled once, by the first bind that finds it 0.
        if (mWith == 0) {
            DeviceUtil.init(holder.context);
            mWith = DeviceUtil.getWidth();
        }

        if (message.messageType.equals("2")) {
            ViewGroup.LayoutParams lp = holder.creatView(R.id.item_tv_content).getLayoutParams();
            // Voice width is set again here for every voice row: interval 5 for previews and the
            // real interval otherwise, so a recycled preview row is resized.
            lp.width = ViewUtils.adapterVoiceWidth(mActivity, screenWidth, message.isPreview ? 5 : message.voiceInterval);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.creatView(R.id.item_tv_content).setLayoutParams(lp);
            L.i(TAG,"is visi:"+(holder.creatView(R.id.chat_item_content_image).getVisibility() == View.VISIBLE));
        } else if (message.messageType.equals("0")){
            TextView view = (TextView) holder.creatView(R.id.item_tv_content);
            // Text bubbles are capped at the screen width minus 110 dp.
            view.setMaxWidth(mWith - SizeUtil.dpToPx(110, holder.context));
        }

        // The first row always gets a header with an 8.5 dp top margin, unless it is type -4.
        if (position == 0 && !message.messageType.equals("-4")) {

            setTime(holder, message);
            View timeView = holder.setVisibility(R.id.chat_item_date, View.VISIBLE).creatView(R.id.chat_item_date);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeView.getLayoutParams();
            layoutParams.topMargin = SizeUtil.dpToPx(8.5f, timeView.getContext());

        } else {
            // Clamps the previous index to 0; for position 1 this is row 0. Example: the previous
            // row at 10:00:00 and this one at 10:16:00 give 960,000 ms, which exceeds 900,000, so
            // a header with a 20 dp margin is shown. Both times are epoch milliseconds.
            int i = position - 1 <= 0 ? 0 : position - 1;
            if (message.time - mDatas.get(i).time > showTime) {

                View timeView = holder.setVisibility(R.id.chat_item_date, View.VISIBLE).creatView(R.id.chat_item_date);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeView.getLayoutParams();
                layoutParams.topMargin = SizeUtil.dpToPx(20, timeView.getContext());
                setTime(holder, message);

            } else {
                holder.setVisibility(R.id.chat_item_date, View.GONE);
            }
        }

        // Voice overrides are applied last. A preview row hides its header and progress and keeps
        // its icon space invisible. A real row shows the icon and resumes or stops the download
        // flashing from isDown, since recycling would otherwise lose it.
        if (message.messageType.equals("2")) {
            if (message.isPreview) {
                holder.setVisibility(R.id.chat_item_date, View.GONE)
                        .setVisibility(R.id.chat_item_progress, View.GONE)
                        .setVisibility(R.id.chat_item_content_image, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.chat_item_content_image, View.VISIBLE);
            }
            if (!message.isPreview) {
                if (message.isDown) {
                    setAlphaAnimation(holder, true);
                } else {
                    setAlphaAnimation(holder, false);
                }
            }

        }
    }

    /*------------------------------------------------------遍历隐藏布局------------------------------------------------------*/

    //修改上传图片失败状态
    public void uploadImageFailed(String msgId) {
        // Marks only the first message with this msgId as failed (sendtype 3) and rebinds that row
        // so the failure icon appears. No match, or an empty list, changes nothing.
        if (mDatas != null && !mDatas.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).msgId != null && mDatas.get(i).msgId.equals(msgId)) {
                    mDatas.get(i).sendtype = 3;
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /*
        移除结束会话文字
     */
    @Deprecated
    public void removeEndTalkView() {
        // Removes every type 20 row. i-- re-examines the same index after each removal because the
        // following entries shift down by one.
        if (mDatas != null && mDatas.size() >= 1) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).messageType.equals("20")) {
                    mDatas.remove(i);
                    notifyItemRemoved(i);
                    i--;
                }
            }
        }
    }

    private boolean isSystemView(String msgType) {
        // Types with a numeric value above 3 count as system rows, so 11, 12, 14, 18, 20 and 21
        // qualify while 0, 1, 2 and negative types do not. An empty or null type is not a system
        // row; a non-numeric one makes Integer.valueOf throw NumberFormatException.
        return !TextUtils.isEmpty(msgType) && Integer.valueOf(msgType) > 3;
    }

    /*
        移除系统提示控件
     */
    public void removeSystemView() {
        // Deletes through the iterator so the scan continues correctly after each removal, then
        // refreshes the whole list once.
        if (mDatas != null && mDatas.size() >= 1) {
            Iterator<Message> it = mDatas.iterator();
            while (it.hasNext()) {
                Message message = it.next();
                if (isSystemView(message.messageType)) {
                    it.remove();
                }
            }
            notifyDataSetChanged();
        }
    }

    /*
       移除弹框
    */
    @Deprecated
    public void removeDialogView() {
        // Same removal pattern as removeEndTalkView, applied to type 11 group lists.
        if (mDatas != null && mDatas.size() >= 1) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).messageType.equals("11")) {
                    mDatas.remove(i);
                    notifyItemRemoved(i);
                    i--;
                }
            }
        }
    }

    public void updateQueue(int number) {
        // Only the last row is checked. If it is type 18, its content becomes the new number and
        // that row is rebound; otherwise nothing changes.
        if (mDatas != null && mDatas.size() >= 1) {
            if (mDatas.get(mDatas.size() - 1).messageType.equals("18")) {
                mDatas.get(mDatas.size() - 1).content = String.valueOf(number);
                notifyItemChanged(mDatas.size() - 1);
            }

        }
    }

    /*
        判断是否有排队提示   如果有返回true
     */
    public boolean isQueueShown() {
        // True only when the newest row is type 18; an earlier queue row does not count.
        if (mDatas != null && mDatas.size() >= 1) {
            return mDatas.get(mDatas.size() - 1).messageType.equals("18");

        }
        return false;
    }

    public void sendImageMessageSuccess(String msgId) {
        // Marks every message with this msgId as sent but unread (sendtype 2). No notify is made,
        // so the rows show the new state on their next bind.
        if (mDatas != null && !mDatas.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).msgId != null && mDatas.get(i).msgId.equals(msgId)) {
                    mDatas.get(i).sendtype = 2;
                }
            }
        }
    }


    private boolean shouldShowProcess(Message message) {
        // This is the inverse of shouldHideProcess for non-null messages. Null gives false here
        // and true there, so a null message never shows progress.
        return message != null && !shouldHideProcess(message);
    }

    private boolean shouldHideProcess(Message message) {
        // Progress is hidden once the image is uploaded, or once it has loaded while not pending.
        // Example: sendtype -1, loaded but not uploaded, gives false, so the upload progress stays
        // visible.
        return message == null ||
                message.isImageUploaded ||
                (!(message.sendtype == -1) && message.isImageReady);
    }

    private void processImageResourceReady(Message message) {
        // A load that finishes while the message is pending (-1) does not mark it ready, so
        // shouldHideProcess keeps the progress until the upload completes.
        if (message != null && !(message.sendtype == -1)) {
            message.isImageReady = true;
        }
    }


    /*
        设置头像
    */
    private void initImge(MyHolder holder, Message message) {
        // Received messages get the fixed customer-service avatar and skip the network load.
        if (message.isLeft) {
            View view = holder.creatView(R.id.item_avatar);
            if (view instanceof ImageView) {
                // 设置默认头像
                ((ImageView) view).setImageResource(R.drawable.avatar_cs);
                return;
            }
        }
        int imageId = R.mipmap.driver;
        // The placeholder and error image depend on the local user's type, compared as a string
        // with UserType.PASSENGER.value; any other type gets the driver image.
        String utype = IMContainer.getUtype() + "";
        if (utype.equals(UserType.PASSENGER.value)) {
            imageId = com.belvivo.im.R.mipmap.passenger;
        } else {
            imageId = R.mipmap.driver;
        }

        // Loads message.url as an 80 × 80, center-cropped circle with a 1000 ms cross-fade.
        Glide.with(holder.context)
                .load(message.url)
                .placeholder(imageId)
                .error(imageId)
                .crossFade(1000)
                .override(80, 80)
                .centerCrop()
                .transform(new GlideCircleTransform(holder.context))
                .into((ImageView) holder.creatView(R.id.item_avatar));
    }

    /*
       设置系统显示时间
    */
    private void setTime(MyHolder holder, Message message) {

        String timeStr = "";
        // Days are counted by dividing epoch milliseconds shifted by the local time zone offset by
        // 86,400,000, so day boundaries fall at local midnight.
        int day = localDay(System.currentTimeMillis());
        int messageDay = localDay(message.time);
        int lag = day - messageDay;

        // timeStr stays empty for any lag other than 0, 1 or 2, including negative lags for future
        // times, and then the full date format is used. Lag 1 prefixes "yesterday" and lag 2 "the
        // day before yesterday" to the hour and minute.
        switch (lag) {
            case 0:
                timeStr = TimeUtil.getHmFormat(message.time);
                break;
            case 1:
                timeStr = "昨天 " + TimeUtil.getHmFormat(message.time);
                break;

            case 2:
                timeStr = "前天 " + TimeUtil.getHmFormat(message.time);
                break;


        }

        if (TextUtils.isEmpty(timeStr)) {
            holder.setTvText(R.id.chat_item_date, TimeUtil.getAllFormat(message.time));
        } else {
            holder.setTvText(R.id.chat_item_date, timeStr);
        }

    }

    /**
     * Sets the right margin of the sensitive-word label by comparing the measured width of the
     * message text plus padding with the label's own width, then shows the label.
     */
    private void hasSensitive(MyHolder holder, Message message) {

        if (mWith == 0) {
            DeviceUtil.init(holder.context);
            mWith = DeviceUtil.getWidth();
        }

        TextView textView = (TextView) holder.creatView(R.id.item_tv_content);
        int mTextViewLenght = (int) textView.getPaint().measureText(message.content) + textView.getPaddingRight() + textView.getPaddingLeft();
        TextView textView1 = (TextView) holder.creatView(R.id.tv_im_Sensitive);
        textView1.setText(holder.context.getString(R.string.im_Sensitive));

        int mSensitiveLenght = (int) textView1.getPaint().measureText(holder.context.getString(R.string.im_Sensitive));
        if (mTextViewLenght > mSensitiveLenght) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.creatView(R.id.tv_im_Sensitive).getLayoutParams();
            // When the text is wider than the label, the margin is the extra width plus 60 dp. It
            // is capped at screen − 73 dp − label once the extra exceeds screen − 110 dp − label.
            // Example at 1080 px width, 3× density, with a 120 px label: an extra of 200 px is
            // under 1080 − 330 − 120 = 630, so the margin is 200 + 180 = 380 px.
            if (mTextViewLenght - mSensitiveLenght > mWith - SizeUtil.dpToPx(110, holder.context) - mSensitiveLenght) {
                layoutParams.rightMargin = mWith - SizeUtil.dpToPx(73, holder.context) - mSensitiveLenght;
            } else {
                layoutParams.rightMargin = mTextViewLenght - mSensitiveLenght + SizeUtil.dpToPx(60, holder.context);
            }
            holder.creatView(R.id.tv_im_Sensitive).setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.creatView(R.id.tv_im_Sensitive).getLayoutParams();
            // Text no wider than the label gets a fixed 53 dp margin.
            layoutParams.rightMargin = SizeUtil.dpToPx(53, holder.context);
            holder.creatView(R.id.tv_im_Sensitive).setLayoutParams(layoutParams);
        }
        holder.setVisibility(R.id.tv_im_Sensitive, View.VISIBLE);
    }


    /*
         重发消息
     */
    private void repeatMessage(MyHolder myHolder, int position) {

        // Same resend steps as the failure-icon branch of onItermChildClick, used by the direct
        // listeners set in bindView; position is the one captured at that bind.
        myHolder.setVisibility(R.id.chat_item_progress, View.VISIBLE).
                setVisibility(R.id.chat_item_fail, View.GONE).
                setVisibility(R.id.tv_message_read, View.GONE);
        mDatas.get(position).sendtype = -1;
        mActivity.repeatMessage(mDatas.get(position));
    }

    /*
        移除预览view
     */
    public void removePreView() {
        // Removes the preview row only when an index is recorded, is still in range, and that row
        // is still flagged isPreview. Afterwards the index is -1 until setPreViewItem records a
        // new one. Other list changes do not update the recorded index.
        if (mPreViewCount != -1 && mDatas != null && mDatas.size() > mPreViewCount) {
            if (mDatas.get(mPreViewCount).isPreview) {
                notifyItemChanged(mPreViewCount);
                notifyItemRemoved(mPreViewCount);
                mDatas.remove(mPreViewCount);
                mPreViewCount = -1;
            }
        }
    }

    /*------------------------------------------------------- 语音 ---------------------------------------------------*/

    private ImInterpolator imInterpolator = new ImInterpolator();

    /**
     * Player obtained from AudioPlayer.getInstance(). Each play request passes the msgId, path,
     * row position and the listener above.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();

    public void stopPlayProxy() {
        // For callers that need playback stopped while recording; delegates to
        // stopPlayWhileRecording.
        if (audioPlayer != null) {
            audioPlayer.stopPlayWhileRecording();
        }
    }

    private void playLeftVoice(ImageView view) {
        // Left and right differ only in the animated drawable; startVoicePlayAnimation then runs
        // it.
        view.setImageResource(R.drawable.im_anim_voice_play_left);
        ViewUtils.startVoicePlayAnimation(view);
    }

    private void playRightVoice(ImageView view) {
        view.setImageResource(R.drawable.im_anim_voice_play_right);
        ViewUtils.startVoicePlayAnimation(view);
    }

    private void pauseLeftVoice(ImageView view) {
        // Pausing aborts the animation first, then sets the static icon: gray for received
        // messages, eim_icon_voice_1 for sent ones.
        ViewUtils.abortAnimation(view);
        view.setImageResource(R.drawable.eim_icon_voice_gray_3);
    }

    private void pauseRightVoice(ImageView view) {
        ViewUtils.abortAnimation(view);
        view.setImageResource(R.drawable.eim_icon_voice_1);
    }

    private int getChangePosition(String msgId) {
        // Returns the first index whose msgId equals the argument. It also returns 0 when none
        // matches or the list is empty, the same value as a match at row 0.
        if (mDatas != null && mDatas.size() >= 1) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).msgId.equals(msgId)) {
                    return i;
                }
            }
        }
        return 0;
    }


    public void releaseAudioPlayer() {
        // Stops any playback through the player.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }


    /*------------------------------------------------- 图片 ----------------------------------------------------*/

    /**
     * @param holder
     * @param context
     * @param path         加载图片的资源路径
     * @param imageView
     * @param position
     */
    private void loadImageWithGlide(final MyHolder holder, Context context, final String path, final CoverProgressImageView imageView, final int position) {
        // Loads at original size with no memory cache and full disk caching, cropped by
        // ScaleCropTransformation against the target view. Progress shows on start only if
        // shouldShowProcess allows. A failure flags the message so a tap retries, and shrinks the
        // view to the 150 × 100 dp box.
        Glide.with(context.getApplicationContext())
                .load(path)
                .dontAnimate()
                .fitCenter()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new ScaleCropTransformation(mContext, imageView))
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // position is the one captured at bind; the callbacks read and update that
                        // entry of mDatas.
                        if (shouldShowProcess(mDatas.get(position))) {
                            imageView.showProgressBar();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // 显示图标并设置默认图片
                        mDatas.get(position).isImageDownloadException = true;
                        if (e != null) {
                            e.printStackTrace();
                        }
                        mDatas.get(position).isImageReady = false;
                        imageView.hideProgressBar();
                        holder.creatView(R.id.im_item_image_failed).setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // On failure the view takes the bubble box size of maxWidth × maxHeight,
                        // and the parent is asked to lay out again.
                        params.height = maxHeight;
                        params.width = maxWidth;
                        imageView.setLayoutParams(params);
                        imageView.getParent().requestLayout();
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                        super.onResourceReady(drawable, anim);
                        holder.creatView(R.id.im_item_image_failed).setVisibility(View.GONE);
                        // The failure icon is hidden and the message may become ready. Progress
                        // hides only when shouldHideProcess agrees, so a pending upload keeps its
                        // overlay.
                        processImageResourceReady(mDatas.get(position));
                        if (shouldHideProcess(mDatas.get(position))) {
                            imageView.hideProgressBar();
                        }
                        imageView.setImageDrawable(drawable);
                        imageView.getParent().requestLayout();
                    }

                });

    }


    /**
     * bindView uses this loader for image rows. Unlike loadImageWithGlide, it caches only the
     * source on disk and always shows progress on start. It also leaves the view size unchanged on
     * failure, and on success sizes the view to a bitmap drawable's intrinsic size.
     */
    private void loadImageWithGlideTransform(final MyHolder holder, Context context, final String path, final CoverProgressImageView imageView, final int position) {

        Glide.with(context.getApplicationContext())
                .load(path)
                .dontAnimate()
                .fitCenter()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new ScaleCropTransformation(mContext, imageView))
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        imageView.showProgressBar();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // 显示失败图标
                        mDatas.get(position).isImageDownloadException = true;
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // Clearing isImageReady together with setting isImageDownloadException is
                        // what lets a later tap on the image trigger a reload in
                        // onItermChildClick.
                        mDatas.get(position).isImageReady = false;
                        imageView.hideProgressBar();
                        holder.creatView(R.id.im_item_image_failed).setVisibility(View.VISIBLE);
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                        super.onResourceReady(drawable, anim);
                        holder.creatView(R.id.im_item_image_failed).setVisibility(View.GONE);
                        processImageResourceReady(mDatas.get(position));
                        if (shouldHideProcess(mDatas.get(position))) {
                            imageView.hideProgressBar();
                        }
                        // Only bitmap drawables resize the view; other Glide drawables, such as
                        // animated ones, keep the current layout size.
                        if (drawable instanceof GlideBitmapDrawable){
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = drawable.getIntrinsicHeight();
                            params.width = drawable.getIntrinsicWidth();
                            imageView.setLayoutParams(params);
                        }
                        imageView.setImageDrawable(drawable);
                    }

                });

    }

    public void setServer(String data){
        // Stores the prefix that bindView, image preview and voice downloads read at use time;
        // rows bound earlier keep the URL they were built with.
        mServer = data;
    }



    /**
     * 闪烁效果
     */
    private AlphaAnimation animation;

    private void setAlphaAnimation(MyHolder holder, boolean isStart) {

        // A single AlphaAnimation, created on first use, is shared by every flashing row. It fades
        // from 0.5 to full alpha over 600 ms and repeats until cleared.
        if (animation == null) {
            animation = new AlphaAnimation(0.5f, 1);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(imInterpolator);
            animation.setDuration(600);
        }
        // Start hides the icon and duration text but keeps their space (INVISIBLE), then pulses
        // the whole bubble. Stop makes them visible again and clears the bubble's animation.
        if (isStart) {
            holder.setVisibility(R.id.chat_item_content_image, View.INVISIBLE)
                    .setVisibility(R.id.item_tv_content, View.INVISIBLE)
                    .creatView(R.id.chat_item_layout_content).startAnimation(animation);
        } else {
            holder.setVisibility(R.id.chat_item_content_image, View.VISIBLE)
                    .setVisibility(R.id.item_tv_content, View.VISIBLE)
                    .creatView(R.id.chat_item_layout_content).clearAnimation();
        }
    }

    public void setPreViewItem(int i){
        // Records which row index removePreView should take out; -1 means none.
        mPreViewCount = i;
    }

    public int getPreViewItem(){
        // Returns the recorded preview index, or -1 when none is recorded.
        return mPreViewCount;
    }
}
