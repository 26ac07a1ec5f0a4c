/*
 * Alert dialog with a title, optional content and one button whose label counts down; when the
 * countdown ends or the button is pressed, the dialog dismisses itself. The constructor builds the
 * view and the timer, show() sizes the window and starts the timer, and the dismiss listener
 * cancels the timer and drops it, so a dialog shown again after dismissal runs no countdown.
 */
package cn.belvivo.driver_common.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.driver_common.R;

import java.text.MessageFormat;

public class CountDownTimerDialog extends AlertDialog {
    private long mTotalTime;
    private long mInterval;
    private CountDownTimer mTimer;
    private Context mContext;
    private TextView mTitle;
    private TextView mContent;
    private TextView mConfirmBtn;

    public CountDownTimerDialog(Context context, long totalTime) {
        //默认时间单位1s
        this(context, totalTime, 1000);
    }

    public CountDownTimerDialog(Context context, long totalTime, long interval) {
        super(context);
        this.mContext = context;
        //总时长多加0.3s
        this.mTotalTime = totalTime + 300;
        // Milliseconds between ticks, and so between label updates.
        this.mInterval = interval;
        init();
    }

    public void setTitleContent(String title, String content) {
        mTitle.setText(title);
        if (TextUtils.isEmpty(content)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setText(content);
            mContent.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_single_btn1, null);
        mTitle = (TextView) view.findViewById(R.id.dialog_single_title);
        mContent = (TextView) view.findViewById(R.id.dialog_single_content);
        mConfirmBtn = (TextView) view.findViewById(R.id.dialog_single_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setView(view);
        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        //覆盖全屏
        getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

        mTimer = new CountDownTimer(mTotalTime, mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds left, inserted into the format string through
                // MessageFormat.
                mConfirmBtn.setText(MessageFormat.format(mContext.getString(R.string.format_countdown_i_know), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                CountDownTimerDialog.this.dismiss();
            }
        };

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Null check because the timer is set to null here after the first dismissal.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so it applies to the shown window: a fixed 270 dp width with
        // wrapped height.
        getWindow().setLayout(SizeUtil.dpToPx(270, mContext), WindowManager.LayoutParams.WRAP_CONTENT);
        if (mTimer != null) {
            mTimer.start();
        }
    }
}
