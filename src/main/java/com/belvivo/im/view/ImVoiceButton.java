/*
 * Hold-to-record voice button. On each press it runs the listener's havePermissionsDeny on a
 * shared background thread, stores the result as permissionReady and, back on the UI thread,
 * starts the recorder only if that result is true and the finger is still down. While recording,
 * mTimeRunnable ticks once a second and reports the elapsed seconds; moves farther than
 * CANCEL_DISTANCE from the top edge switch the listener between cancel and normal states; release
 * rejects presses under one second, cancels, or stops and reports the file. Reaching
 * MAX_LAST_DURATION ends the recording through stopRecord, which sets isCancel so the rest of that
 * gesture is ignored until the next press.
 */
package com.belvivo.im.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import belvivo.sdk.log.L;

import com.belvivo.im.imui.util.UiThread;
import com.belvivo.im.mp3.DataEncodeThread;
import com.belvivo.im.view.util.AudioRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("AppCompatCustomView")
public class ImVoiceButton extends Button {

    private static final String TAG = "ImVoiceButton";
    /**
     * 手指向上滑出覆盖按钮后，该滑动位置刚好在上方出现“取消发送”文本，当手指释放后，取消录音，不发送语音消息
     */
    public static final int CODE_START_LEAVE_RELEASE = 24;//语音消息与手指分离后释放
    /**
     * 手指在有效区域内，松开后发送语音消息
     */
    public static final int CODE_START_UP_CANCEL = 23;
    public static final int CODE_OVER_TIME = 22;//结束计时，录音成功。当时间满 1min 自动停止录音
    public static final int CODE_RECORD_SUCCESS = 21;//结束录音，整个录音流程完成
    public static final int CODE_RECORD_FILE_EXCEPTION = 20;//录制文件异常，录音系统发生异常
    public static final int CODE_RECORD_FAILED = 19;//录制文件失败，没有按照约定目录中创建文件
    public static final int CODE_EXCEPTION = 18;
    public static final int CODE_BAD_TIME = 17;//计时少于 1s
    public static final int CODE_RECODE_END = 32;//录音流程结束
    public static final int CODE_START_RECORD = 25;//开始录音

    public interface RecordListener {
        boolean havePermissionsDeny();

        /**
         * 录音开始
         */
        void onStartRecording();

        /**
         * 录音正常结束
         *
         * @param sec      时长
         * @param token    录音文件路径
         * @param autoSend 结果码（录音成功或超时自动发送）
         */
        void onRecordComplete(long sec, String token, int autoSend);

        /**
         * 录音过程中，手指上移，触摸点不在有效范围内，将会取消发送。
         */
        void onRecordTransformCancel();

        /**
         * 录音过程中手指已回到有效区域
         */
        void onRecordNormal();

        /**
         * 录音取消：手指上滑后松开
         */
        void onRecordCancel();

        /**
         * 录音错误
         * @param code 错误码
         */
        void onBadRecording(int code);

        /**
         * 继续录音，手指未离开屏幕
         *
         * @param sec 已录制时间
         */
        void onRecording(long sec);

        /**
         * 录音编码完成
         */
        void onEncodeComplete();
    }

    /**
     * 录音时长 l小于1秒则为录音异常
     */
    private static final long MIN_LAST_DURATION = 1;
    /**
     * 语音消息的最大时长为60s，超过1分钟后自动停止录音并发送
     */
    private static final long MAX_LAST_DURATION = 60;//超出最大时长，录音停止
    private Vibrator vibrator;
    /**
     * True from ACTION_DOWN until ACTION_UP. A tap that lifts before the background check answers
     * never starts recording.
     */
    private boolean isDown;
    /**
     * False until the UI-thread callback of the current press has run; until then every event is
     * consumed and does nothing else.
     */
    private boolean permissIsBack;
    /**
     * 单线程查询权限
     */
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * 上划触摸距离：用于判断触摸过程中，是否超过界限CANCEL_DISTANCE
     */
    private static final float CANCEL_DISTANCE = 200.0f;
    private AudioRecorder audioRecorder;
    /**
     * Replaced by the recorder's result each time a recording is stopped.
     */
    private String path = "data/data/test.mp3";
    /**
     * Set true while ACTION_UP is being handled and reset before it returns; while true, touch
     * events are consumed without action.
     */
    private boolean isRecordComplete = false;
    private RecordListener listener;
    /**
     * 权限申请完成
     */
    private boolean permissionReady = false;
    /**
     * Set by cancelRecord; while true only ACTION_DOWN is handled and other events return false.
     * Cleared on each ACTION_DOWN.
     */
    private boolean isCancel;
    /**
     * 开始录音时记录的系统时间，长按mic录制语音的按下时间
     */
    private long pressDown;
    /**
     * 将按ACTION_UP时记录的系统时间，记录给pressUp变量。长按mic录制语音的松开时间
     */
    private long pressUp;
    /**
     * Holds one of the CODE_ values. CODE_START_RECORD after a start or stop;
     * CODE_START_LEAVE_RELEASE or CODE_START_UP_CANCEL remember which state was last reported
     * during moves; CODE_RECODE_END makes the handler consume events without recording logic.
     */
    private int status;

    /**
     * Reschedules itself before reporting, so seconds 1 to 60 are reported; the 61st run, about 61
     * s after start, sees 60 and calls stopRecord without rescheduling, which ends the ticks.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (recordInterval >= MAX_LAST_DURATION) {
                stopRecord();
            } else {
                recordInterval += 1;
                UiThread.runUIDelayed(this, 1000);
                listener.onRecording(recordInterval);
            }
        }
    };

    /**
     * Seconds counted by the timer; ACTION_UP instead uses the timestamps pressDown and pressUp.
     */
    private long recordInterval;

    public ImVoiceButton(Context context) {
        super(context);
        init();
    }

    public ImVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImVoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImVoiceButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        //获取到vibrator震动服务
        vibrator = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
        audioRecorder = new AudioRecorder(getContext());
    }

    /**
     * Handed to the recorder on each start; reports encoding completion to the listener if one is
     * set.
     */
    private final DataEncodeThread.EncodeThreadCallBack callBack = new DataEncodeThread.EncodeThreadCallBack() {
        @Override
        public void onFlushAndRelease() {
            L.e(TAG, "onFlushAndRelease");
            if (listener != null) {
                listener.onEncodeComplete();
            }
        }
    };

    /**
     * The background check on every ACTION_DOWN overwrites this value.
     */
    public void setPermissionReady(boolean permissionReady) {
        this.permissionReady = permissionReady;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*
         *录音触摸事件处理
         * getAction()是事件发生时的执行动作(按下，弹起，移动)
         */
        if (event.getAction() == MotionEvent.ACTION_DOWN || !isCancel) {
            //记录当前触摸动作是否为手指按在该view上
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isCancel = false;
                permissIsBack = false;
                isDown = true;
                // Runs off the UI thread; permissionReady is written here and read by the
                // UI-thread callback and later touch events.
                singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        permissionReady = listener.havePermissionsDeny();
                        UiThread.runUI(new Runnable() {
                            @Override
                            public void run() {
                                permissIsBack = true;
                                // isDown is read at callback time, so lifting the finger before
                                // the answer suppresses the start.
                                if (permissionReady && isDown) {
                                    //开始计时，开始录音
                                    startRecording();
                                }
                            }
                        });
                    }
                });
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                isDown = false;
            }
            if (!permissIsBack) {
                // Consuming ACTION_DOWN here keeps the rest of the gesture coming to this view
                // while the check is still pending.
                return true;
            } else if (!permissionReady) {
                // Check returned false: events are not consumed and nothing is recorded.
                return false;
            } else if (isRecordComplete || status == CODE_RECODE_END) {
                return true;
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        /*
                         *已准备好，按住录音
                         */
                        L.i(TAG, "[ACTION_DOWN]" + path);
                        return true;
                    case MotionEvent.ACTION_UP:
                        /**
                         * 录音流程结束
                         * 1、onRecordComplete：录音、录音系统、语音文件创建是无问题；
                         * 2、onBadRecording：录音、录音系统、语音文件创建存在问题；
                         * 3、onRecordCancel：录音取消
                         */

                        stopCount();
                        // Status resets so the next gesture reports its first cancel/normal
                        // transition again.
                        pressUp = System.currentTimeMillis();
                        status = CODE_START_RECORD;
                        if (listener != null) {
                            // Whole seconds, truncated: a 999 ms press gives 0 and is rejected
                            // with CODE_BAD_TIME, while 1999 ms gives 1 and is accepted.
                            long interval = getPressInterval();
                            isRecordComplete = true;
                            if (interval < MIN_LAST_DURATION) {
                                /**
                                 * 录音时长不足1秒
                                 */
                                audioRecorder.cancelRecord();
                                listener.onBadRecording(CODE_BAD_TIME);
                            } else if (Math.abs(event.getY()) > CANCEL_DISTANCE) {
                                audioRecorder.cancelRecord();
                                listener.onRecordCancel();
                            } else {
                                path = audioRecorder.stopRecord();
                                L.i(TAG, "[UP事件-结束录音] 文件路径:" + path);
                                // The recorder returns "empty_dir" when no file was produced,
                                // reported as CODE_RECORD_FAILED.
                                if (path.equals("empty_dir")) {
                                    listener.onBadRecording(CODE_RECORD_FAILED);
                                } else {
                                    // Clamps the reported length, e.g. a press measured at 62 s is
                                    // reported as 60.
                                    interval = interval > MAX_LAST_DURATION ? MAX_LAST_DURATION : interval;
                                    listener.onRecordComplete(interval, path, CODE_RECORD_SUCCESS);
                                }
                            }
                        }
                        isRecordComplete = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        /*
                         *录音过程中：手势按住mic，上移录音准备取消发送
                         */
                        L.i(TAG, "[ACTION_MOVE]" + path);
                        // At the limit a move ends the recording the same way the timer does.
                        if (recordInterval >= MAX_LAST_DURATION) {
                            if (listener != null) {
                                stopRecord();
                                return true;
                            }
                        } else {
                            if (listener != null) {
                                if (Math.abs(event.getY()) > CANCEL_DISTANCE) {
                                    // Each transition is reported once; repeated moves in the same
                                    // zone do not repeat the callback.
                                    if (status != CODE_START_LEAVE_RELEASE) {
                                        listener.onRecordTransformCancel();
                                        status = CODE_START_LEAVE_RELEASE;
                                    }
                                } else {
                                    if (status != CODE_START_UP_CANCEL) {
                                        listener.onRecordNormal();
                                        status = CODE_START_UP_CANCEL;
                                    }
                                }
                            }
                        }
                        return true;
                    default:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 超过1分钟，录音停止
     */
    private void stopRecord() {
        // Reports only when status is not CODE_RECODE_END and the gesture is not already
        // cancelled, so a second call, from the pending timer or a later move, reports nothing.
        if (listener != null) {
            isRecordComplete = false;
            if (status != CODE_RECODE_END) {
                if (!isCancel) {
                    status = CODE_START_RECORD;
                    path = audioRecorder.stopRecord();
                    L.i(TAG, "[语音超出时长，将自动发送] 文件路径:" + path);
                    if (path.equals("empty_dir")) {
                        listener.onBadRecording(CODE_RECORD_FAILED);
                    } else {
                        listener.onRecordComplete(MAX_LAST_DURATION, path, CODE_OVER_TIME);
                    }
                }
            }
        }
        // Always runs, setting isCancel so the remaining events of the gesture are ignored.
        cancelRecord();
    }

    public void stopCount() {
        // Removes the pending tick so counting stops.
        UiThread.removeCallback(mTimeRunnable);
    }

    public void startRecording() {
        // Counters reset before the recorder starts; if starting throws, CODE_RECORD_FAILED is
        // reported and the method returns before the timer is scheduled.
        recordInterval = 0;
        status = CODE_START_RECORD;
        //开启振动
        makeVibration(20);
        isRecordComplete = false;
        // Start time used on ACTION_UP to compute the press length.
        pressDown = System.currentTimeMillis();
        try {
            audioRecorder.startRecord(callBack);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onBadRecording(CODE_RECORD_FAILED);
            return;
        }
        if (listener != null) {
            listener.onStartRecording();
            listener.onRecording(recordInterval);
            // First tick one second after the initial report of 0.
            UiThread.runUIDelayed(mTimeRunnable, 1000);
        }
    }

    public void cancelRecord() {
        // Marks the gesture cancelled before stopping the recorder; later non-down events then
        // return false.
        isCancel = true;
        if (audioRecorder != null) {
            audioRecorder.stopRecord();
        }
    }

    private void makeVibration(int millisecond) {
        vibrator.vibrate(millisecond);
    }


    private long getPressInterval() {
        return getPressInterval(pressUp, pressDown);
    }

    /**
     * @param up   松开时间
     * @param down 按下时间
     * @return 返回按住mic键的时间间隔
     */
    private long getPressInterval(long up, long down) {
        /*
         *使用距离1970年毫秒数，相减得到的差值（毫秒）
         */
        long index = (up - down) / 1000;
        if (index < 0) {
            index = 0;
        }
        return index;
    }
}
