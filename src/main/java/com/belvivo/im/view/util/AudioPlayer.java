/*
 * Plays voice-message clips from a file path through one shared MediaPlayer held by a lazily
 * created singleton, reporting start, completion, abort and error to a listener given per call.
 * play decides whether to stop the current clip, switch clips or do nothing, and realPlay resets
 * the player, wires its callbacks and prepares asynchronously so playback starts in the prepared
 * callback. nowPlayingId, nowPosition and nowListener describe the clip started last, for use by
 * stop and stopPlayWhileRecording. playNotification reuses the same player, so it cuts off any
 * clip.
 */
package com.belvivo.im.view.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import belvivo.sdk.log.L;

import java.io.Serializable;

public final class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private static volatile AudioPlayer player;
    /**
     * Set only in the prepared callback and cleared in play's toggle branch; stop leaves it
     * unchanged.
     */
    private String nowPlayingId = "";
    /**
     * Caller-supplied index passed back unchanged in callbacks; stopPlayWhileRecording reports an
     * abort only when it is zero or more.
     */
    private int nowPosition = 0;
    private com.belvivo.im.view.util.AudioPlayer.OnCompletionListener nowListener;
    private static final String EMPTY_SOURCE = "";

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if(player == null) {
            player = new AudioPlayer();
        }

        return player;
    }

    /**
     * An empty or null path does nothing at all; otherwise a playing clip is stopped first and the
     * new clip is prepared.
     */
    public void play(final String msgId, final String path, final int position, final com.belvivo.im.view.util.AudioPlayer.OnCompletionListener listener) {
        L.i(TAG, "");
        if(!TextUtils.isEmpty(path)) {
            // realPlay attaches the error listener for each clip, whichever way the player was
            // created.
            if(this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setAudioStreamType(3);
            }

            if(this.mediaPlayer.isPlaying()) {
                // The abort goes to the listener passed for the new clip, carrying the id and
                // position of the clip being cut off.
                if(listener != null) {
                    listener.onAbort(this.nowPlayingId, this.nowPosition);
                }

                this.stop();
                // tapping the message that is playing only stops it
                if(this.nowPlayingId.equals(msgId)) {
                    this.nowPlayingId = "";
                    return;
                }
            }

            this.realPlay(msgId, path, listener, position);
        }

    }

    private void realPlay(final String msgId, final String path, final com.belvivo.im.view.util.AudioPlayer.OnCompletionListener listener, final int position) {
        try {
            // reset returns the player to the idle state that setDataSource requires, whether the
            // previous clip finished, failed or was stopped.
            this.mediaPlayer.reset();
            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(listener != null) {
                        listener.onError(msgId, path, extra, position);
                    }

                    AudioPlayer.this.mediaPlayer.reset();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            this.mediaPlayer.setDataSource(path);
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // State is updated only once preparation succeeds, so a failed clip never
                    // becomes the current one.
                    AudioPlayer.this.nowPlayingId = msgId;
                    AudioPlayer.this.nowPosition = position;
                    if(listener != null) {
                        listener.onStart(msgId, path, position);
                    }

                    AudioPlayer.this.nowListener = listener;
                    mp.start();
                }
            });
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioPlayer.this.mediaPlayer.stop();
                    AudioPlayer.this.mediaPlayer.reset();
                    AudioPlayer.this.nowListener = null;
                    if(listener != null) {
                        listener.onCompletion(msgId, path, position);
                    }

                }
            });
        } catch (Exception e) {
            // Failures in setDataSource or prepareAsync are reported as MEDIA_ERROR_UNKNOWN
            // through the same callback used for playback errors.
            e.printStackTrace();
            if(listener != null) {
                listener.onError(msgId, path, MediaPlayer.MEDIA_ERROR_UNKNOWN, position);
            }
        }

    }

    public void stopPlayWhileRecording() {
        // Used when recording starts, so the interrupted clip's listener hears of the abort;
        // without a current listener only the stop happens.
        if(this.nowListener != null && this.nowPosition > -1) {
            this.nowListener.onAbort(this.nowPlayingId, this.nowPosition);
        }

        this.stop();
    }

    public void stop() {
        if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.mediaPlayer.reset();
        }

        if(this.nowListener != null) {
            this.nowListener = null;
        }

    }

    public void playNotification(Context context) {
        // The clip callbacks are cleared before the player is reused, so the notification's end or
        // failure is not reported against a message.
        if(this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.setOnErrorListener(null);

            try {
                AssetFileDescriptor descriptor = context.getAssets().openFd("msg.wav");
                this.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void release() {
        if(this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }

    }

    @Deprecated
    class Audio implements Serializable {
        private com.belvivo.im.view.util.AudioPlayer.OnCompletionListener listener;
        private String msgId;
        private String source;

        public Audio(String msgId, String source, com.belvivo.im.view.util.AudioPlayer.OnCompletionListener listener) {
            this.msgId = msgId;
            this.source = source;
            this.listener = listener;
        }

        public String getMsgId() {
            return this.msgId;
        }

        public String getSource() {
            return this.source;
        }

        public com.belvivo.im.view.util.AudioPlayer.OnCompletionListener getListener() {
            return this.listener;
        }
    }

    /**
     * position is the value given to play; in onError, extra is MediaPlayer's extra code, or
     * MEDIA_ERROR_UNKNOWN when setup throws.
     */
    public interface OnCompletionListener {
        void onStart(String msgId, String path, int position);

        void onCompletion(String msgId, String path, int position);

        void onAbort(String msgId, int position);

        void onError(String msgId, String path, int extra, int position);
    }
}
