/*
 * Press-and-hold voice recording button. A touch down queues a permission query on a background
 * single-thread executor; when the answer comes back on the UI thread with the finger still down,
 * the AudioRecorder and a one-second tick start. Until that answer arrives every touch event is
 * consumed without further handling, and a false answer rejects the gesture. Dragging more than
 * 200 px vertically puts the listener into cancel mode, and lifting the finger sends, cancels or
 * rejects the clip by its duration and position. At the 60-second limit the clip is sent
 * automatically and isCancel blocks the rest of that gesture.
 */
package com.belvivo.im.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import belvivo.sdk.log.L;

import com.belvivo.im.imui.util.UiThread;
import com.belvivo.im.mp3.DataEncodeThread;
import com.belvivo.im.view.util.AudioRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("AppCompatCustomView")
public class ImageViewVoiceButton extends ImageView{

    /**
     * Codes handed to RecordListener as errorCode or what; the group from 23 on is also kept in
     * status to track the gesture's state.
     */
    public static final int CODE_BAD_TIME = 17;
    public static final int CODE_EXCEPTION = 18;
    public static final int CODE_RECORD_FAILED = 19;
    public static final int CODE_RECORD_FILE_EXCEPTION = 20;
    public static final int CODE_RECORD_SUCCESS = 21;
    public static final int CODE_OVER_TIME = 22;
    /**
     * 手指处于正常区域
     */
    public static final int CODE_START_UP_CANCEL = 23;
    /**
     * 长按未松开，且手指滑动离开ImageView
     */
    public static final int CODE_START_LEAVE_RELEASE = 24;
    /**
     * 按下开始录音
     */
    public static final int CODE_START_RECORD = 25;
    /**
     * 录音流程结束，必须收到返回的结束信息才能再次生产录音文件
     */
    public static final int CODE_RECODE_END = 32;

    /**
     * 向上滑动多少距离后，取消录音
     */
    private static final float CANCEL_DISTANCE = 200f;
    /**
     * Both limits are in whole seconds: MIN_LAST_DURATION is compared with the truncated press
     * time on ACTION_UP, and MAX_LAST_DURATION with recordInterval, which the tick raises by one
     * each second.
     */
    private static final long MIN_LAST_DURATION = 1L;
    private static final long MAX_LAST_DURATION = 60L;
    private static final String TAG = "IViewVoiceButton";
    private Vibrator vibrator;
    private boolean isCancel;
    private RecordListener listener;
    /**
     * Replaced by the path AudioRecorder.stopRecord returns; if that call returns "empty_dir",
     * CODE_RECORD_FAILED is reported instead of a path.
     */
    private String path = "data/data/test.mp3";
    private AudioRecorder audioRecorder;
    /**
     * True only while the ACTION_UP result is being delivered to the listener; while it is set,
     * onTouchEvent consumes events without acting on them.
     */
    private boolean isRecordComplete = false;
    /**
     * Filled by the permission check on each ACTION_DOWN; only when true does the event logic
     * below the gate run.
     */
    private boolean permissionReady = false;
    /**
     * Seconds since startRecording, counted by mTimeRunnable ticks rather than read from the
     * clock.
     */
    private long recordInterval;
    //录音状态
    private int status;
    /**
     * Wall-clock milliseconds of the last ACTION_UP and of the last startRecording call; their
     * difference is the press length.
     */
    private long pressUp;
    private long pressDown;

    /**
     * Pointer being tracked, -1 meaning none; ACTION_POINTER_DOWN passes tracking to the newest
     * finger.
     */
    private int mActivePointerId = -1;
    //权限读取是否回来
    private boolean permissIsBack;
    //是否按下
    private boolean isDown;

    public ImageViewVoiceButton(Context context) {
        super(context);
        init();
    }

    public ImageViewVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewVoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageViewVoiceButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by every constructor; the vibrator gives a short buzz when recording starts.
     */
    private void init(){
        vibrator = (Vibrator) getContext()
                .getSystemService(Context.VIBRATOR_SERVICE);

        audioRecorder = new AudioRecorder(getContext());
    }

    /**
     * 读取权限用的单线程池
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * 权限是否准备好
     * @param permissionReady
     */
    public void setPermissionReady(boolean permissionReady){
        // A value set here lasts only until the next ACTION_DOWN, which replaces it with the
        // listener's answer.
        this.permissionReady = permissionReady;
    }

    /**
     * 设置录音监听
     * @param listener
     */
    public void setRecordListener(RecordListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action drops the pointer index bits so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match their cases; for ACTION_DOWN and ACTION_UP the raw and masked
        // values are equal.
        final int action = MotionEventCompat.getActionMasked(event);
        // Once isCancel is set by a system cancel, an automatic send or a failed start, every
        // event except a new ACTION_DOWN returns false here.
        if(event.getAction() == MotionEvent.ACTION_DOWN || !isCancel){
            //如果是按下事件，就开始去请求权限，并开启子线程阻塞读取权限
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                isCancel = false;
                permissIsBack = false;

                isDown = true;

                // The listener's permission check runs off the UI thread, one check at a time in
                // press order; setRecordListener must be called before the first press because the
                // listener is used here with no null check.
                singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        permissionReady =  listener.havePermissionsDeny();
                        //前面请求回来，说明权限请求完毕，回到主线程发送请求结果
                        UiThread.runUI(new Runnable() {
                            @Override
                            public void run() {
                                permissIsBack = true;
                                // isDown is checked again because the finger may have lifted while
                                // the check ran, and in that case nothing is recorded.
                                if (permissionReady && isDown){
                                    startRecording();
                                }

                            }
                        });
                    }
                });
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                isDown = false;
            }

            // Until the permission answer is back, every event is consumed and nothing else
            // happens; once it is back, a false answer makes this method return false.
            if (!permissIsBack){
                //子线程还没读取权限结果，什么都不做
                return true;
            }else {
                if (!permissionReady){
                    return false;
                }
            }

            // While the previous result is being delivered, events are consumed so they cannot
            // start, cancel or resend that recording.
            if (isRecordComplete || status == CODE_RECODE_END) {
                //不管怎么样，先让录音动作完成，原先动作不能被外界干扰，直到返回了typeRecodeEnd才算这一轮录音结束
                return true;
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = event.getPointerId(0);
                    L.i(TAG,"[ACTION_DOWN]" + path);
                    break;
                case MotionEvent.ACTION_MOVE:
                    event.findPointerIndex(mActivePointerId);

                    if (!isSelected()){
                        setSelected(true);
                    }

                    L.i(TAG,"[ACTION_MOVE]" + path);
                    // A move at or past the 60-second limit ends the recording as an over-time
                    // send; stopRecord also sets isCancel, so the later ACTION_UP fails the gate
                    // and the clip is not sent twice.
                    if (recordInterval >= MAX_LAST_DURATION){
                        //录音超过限制时长
                        if (listener != null){
                            setSelected(false);
                            stopRecord();
                        }
                        return true;
                    }

                    if (listener != null){
                        // getY is relative to the view's top, so the absolute value trips more
                        // than 200 px above or below it; comparing with status makes each callback
                        // fire once per change of zone.
                        if (Math.abs(event.getY()) > CANCEL_DISTANCE){
                            if (status != CODE_START_LEAVE_RELEASE){
                                listener.onRecordTransformCancel();
                                status = CODE_START_LEAVE_RELEASE;
                            }
                        } else {
                            if (status != CODE_START_UP_CANCEL){
                                listener.onRecordNormal();
                                status = CODE_START_UP_CANCEL;
                            }
                        }
                    }


                    break;
                case MotionEvent.ACTION_UP:
                    event.findPointerIndex(mActivePointerId);

                    mActivePointerId = -1;

                    //手指抬起
                    setSelected(false);

                    //停止计时
                    stopCount();

                    pressUp = System.currentTimeMillis();
                    status = CODE_START_RECORD;
                    if(listener != null){
                        //小于1秒为无效时长
                        final long duration = getPressInterval();
                        //来标识录音完成，获取到录音结果或停止前判断
                        isRecordComplete = true;

                        if(duration < MIN_LAST_DURATION){
                            //时间太小
                            audioRecorder.cancelRecord();
                            listener.onBadRecording(CODE_BAD_TIME);
                        }else if(Math.abs(event.getY()) > CANCEL_DISTANCE){
                            audioRecorder.cancelRecord();
                            //回调（取消录音）
                            listener.onRecordCancel();
                        }else{
                            // The clock-measured duration can exceed the limit, so it is capped;
                            // for example, 61 is reported as 60.
                            final long interval = (duration > MAX_LAST_DURATION) ? MAX_LAST_DURATION : duration;
                            path = audioRecorder.stopRecord();
                            L.i(TAG,"[UP事件-结束录音] 文件路径:" + path);
                            if (path.equals("empty_dir")){
                                listener.onBadRecording(ImageViewVoiceButton.CODE_RECORD_FAILED);
                            }else {
                                listener.onRecordComplete(interval,path,CODE_RECORD_SUCCESS);
                            }

                        }

                    }
                    isRecordComplete = false;

                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int index = MotionEventCompat.getActionIndex(event);
                    mActivePointerId = event.getPointerId(index);
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP:

                    break;

                // The system withdrew the gesture: the clip is discarded and isCancel blocks
                // further events until the next down.
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = -1;
                    //手指抬起
                    setSelected(false);
                    stopCount();
                    status = CODE_START_RECORD;
                    audioRecorder.cancelRecord();
                    isCancel = true;
                    if (listener != null){
                        listener.onRecordCancel();
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 停止录音
     */
    private void stopRecord(){
        // Without a listener nothing is sent, but cancelRecord below still runs.
        if(listener != null){
            isRecordComplete = false;
            // && binds tighter than ||, so the clip is sent when status is a drag state (neither
            // END nor START_RECORD), or when it is START_RECORD and the tick has reached 60.
            if (status != CODE_RECODE_END && status != CODE_START_RECORD
                    || (status == CODE_START_RECORD && recordInterval >= MAX_LAST_DURATION)){
                //则说明是超过限制时间了
                status = CODE_START_RECORD;
                UiThread.clearCallBack();

                path = audioRecorder.stopRecord();
                L.i(TAG,"[语音超出时长，将自动发送] 文件路径:" + path);
                if (path.equals("empty_dir")){
                    listener.onBadRecording(ImageViewVoiceButton.CODE_RECORD_FAILED);
                }else {
                    listener.onRecordComplete(MAX_LAST_DURATION,path, ImageViewVoiceButton.CODE_OVER_TIME);
                }

            }

        }
        // Runs even after a send, setting isCancel so the rest of this gesture is ignored.
        cancelRecord();

    }

    public void stopCount(){

        UiThread.removeCallback(mTimeRunnable);
    }

    /**
     * 开始录音
     */
    public void startRecording(){
        // When reached from the permission callback this runs on the UI thread; it resets the tick
        // counter and stamps pressDown for getPressInterval.
        recordInterval = 0;
        status = CODE_START_RECORD;
        makeVibration(20);
        isRecordComplete = false;
        pressDown = System.currentTimeMillis();
        // If the recorder fails to start, isCancel is set so the remaining events of this press
        // are ignored, and the tick is never scheduled.
        try {
            audioRecorder.startRecord(callBack);
        } catch (Exception e){
            e.printStackTrace();
            isCancel = true;
            listener.onBadRecording(ImageViewVoiceButton.CODE_RECORD_FAILED);
            return;
        }
        if(listener != null){

            listener.onStartRecording();
            // Reports 0 at once; the tick then reports 1, 2 and so on each second.
            listener.onRecording(recordInterval);
            UiThread.runUIDelayed(mTimeRunnable,1000);
        }
    }

    /**
     * 每秒执行一次的
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The check comes before the increment: the counter reaches 60 on the 60th tick, and
            // the 61st tick, about 61 s after the start, calls stopRecord without rescheduling.
            if (recordInterval >= MAX_LAST_DURATION){
               stopRecord();
            } else {
                recordInterval++;
                UiThread.runUIDelayed(this,1000);
                listener.onRecording(recordInterval);

            }

        }
    };

    /**
     * 取消录音
     */
    public void cancelRecord(){

        // With isCancel set, onTouchEvent ignores everything except the next ACTION_DOWN.
        isCancel = true;
        if (audioRecorder != null){
            audioRecorder.stopRecord();
        }
    }
    /**
     * 震动
     * @param millisecond Vibrator 毫秒
     */
    private void makeVibration(int millisecond){
        vibrator.vibrate(millisecond);
    }
    /**
     * 获取按下的间隔时间(s)
     * @return 按下的真实时间
     */
    private long getPressInterval(){
        return getPressInterval(pressUp, pressDown);
    }


    private long getPressInterval(long up, long down){
        // Integer division truncates to whole seconds, so 2500 ms gives 2; a negative gap, where
        // pressDown is later than pressUp, is clamped to 0.
        long index = (up - down) / 1000;
        if(index < 0) index = 0;

        return index;
    }

    /**
     * 录音接口
     */
    public interface RecordListener{
        boolean havePermissionsDeny();
        void onStartRecording();
        void onRecording(long time);
        void onRecordTransformCancel();
        void onRecordNormal();
        /**
         * what is CODE_RECORD_SUCCESS for a normal release, or CODE_OVER_TIME for an automatic
         * send at the limit, in which case duration is always 60.
         */
        void onRecordComplete(long duration, String path, int what);
        void onRecordCancel();
        /**
         * 时间过短
         * 录音失败
         *
         * @param errorCode
         */
        void onBadRecording(int errorCode);
        void onEncodeComplete();

    }

    /**
     * Forwards the encoder's flush-and-release signal to onEncodeComplete with no thread switch,
     * so the listener runs on whichever thread the encoder calls from.
     */
    private final DataEncodeThread.EncodeThreadCallBack callBack = new DataEncodeThread.EncodeThreadCallBack() {
        @Override
        public void onFlushAndRelease() {
            L.e("ImVoiceButton","onFlushAndRelease");
            if(listener != null){
                listener.onEncodeComplete();
            }
        }
    };
}
