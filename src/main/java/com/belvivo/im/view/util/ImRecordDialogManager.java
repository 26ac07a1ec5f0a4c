/*
 * Shows one app-wide voice-recording overlay built from dialog_voice_record and switches it
 * between recording, cancel, too-short and error panels. Everything is static: init builds the
 * dialog once from its context and the three string fields, which must be set beforehand because
 * they are copied into the views only at that point. show, updateShowStatus, updateRecordTime and
 * dismiss then act on that dialog. destroy drops the dialog, view and context so the next init
 * rebuilds them.
 */
package com.belvivo.im.view.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvivo.sdk.log.L;

import com.belvivo.im.R;

public class ImRecordDialogManager {
	@SuppressLint("StaticFieldLeak")
	public static Context context;
	private static AlertDialog dialog;
	@SuppressLint("StaticFieldLeak")
	private static View view;
	private static final String TAG = "ImRecordDialogManager";

	/**
	 * Read only by initAlertDialog; changes after init do not reach the views until destroy and a
	 * new init.
	 */
	public static String RELEASE_HAND_SEND = null;
	public static String IM_VOICE_TIME_SHORT = null;
	public static String STATUS_NOMAL_STR = null;

	// 按下上滑取消
	public static final int STATUS_NOMAL = 1;
	//上滑取消状态
	public static final int STATUS_UP_CANCEL = 2;
	//录音时间太短状态
	public static final int STATUS_UP_SHORT = 3;
	//录音失败状态
	public static final int STATUS_RECORD_ERROR = 4;

	public static synchronized void init(Context mContext) {
		// Only the first call's context is kept; later calls do nothing until destroy.
		if (dialog == null) {
			context = mContext;
			dialog = initAlertDialog();
		}
	}

	private static AlertDialog initAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent; the dialog supplies the layout params when shown.
		view = inflater.inflate(R.layout.dialog_voice_record, null);
		((TextView) view.findViewById(R.id.im_voice_tv_release)).setText(RELEASE_HAND_SEND);
		((TextView) view.findViewById(R.id.im_voice_tv_short)).setText(IM_VOICE_TIME_SHORT);
		((TextView) view.findViewById(R.id.text_cancel)).setText(STATUS_NOMAL_STR);

		builder.setView(view);
		dialog = builder.create();
		if(dialog.getWindow() != null) {
			// A dim amount of 0 leaves the screen behind the overlay undarkened.
			dialog.getWindow().setDimAmount(0.0f);
		}
		return dialog;
	}

	public static void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			// Layout params are read after dialog.show(), once the view sits in the dialog's
			// layout; the width comes from im_voice_dialog_size.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			int index = (int) context.getResources().getDimension(R.dimen.im_voice_dialog_size);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = index;
			dialog.setCanceledOnTouchOutside(false);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			// A transparent window background leaves only the layout's own drawing visible.
			dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			L.i(TAG, " 140 index is:" + index);
		}
	}

	private static void showCycle(ImageView imageView) {
		if (imageView.getAnimation() == null) {
			Animation rotate = AnimationUtils.loadAnimation(
					context, R.anim.im_voice_record_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			rotate.setInterpolator(lin);

			imageView.setAnimation(rotate);
			imageView.startAnimation(rotate);
		} else {
			if (!imageView.getAnimation().hasStarted()) {
				imageView.startAnimation(imageView.getAnimation());
			} else {
				L.i(TAG, "动画已存在并已运行");
			}

		}
	}

	public static void updateShowStatus(int status) {
		coverStatus(status);
	}

	public static void updateRecordTime(long time) {
		if (view == null) {
			return;
		}
		// dialog is non-null whenever view is, since initAlertDialog sets both and destroy clears
		// both.
		if (!dialog.isShowing()) {
			return;
		}
		try {
			TextView imTvLastTime = view.findViewById(R.id.im_tv_last_time);
			if(imTvLastTime.getVisibility() == View.VISIBLE){
				String data;
				// Pads to two digits: 7 gives "07" and 12 gives "12"; the cast truncates the long
				// before both the check and the text.
				if ((int) time < 10) {
					data = "0" + (int) time;
				} else {
					data = (int) time + "";
				}
				imTvLastTime.setText(String.format(context.getString(R.string.im_voice_record_last_time),data));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void coverStatus(int status) {
		if (view == null) {
			return;
		}
		if (!dialog.isShowing()) {
			return;
		}

		RelativeLayout im_voice_up_cancel = view.findViewById(R.id.im_voice_up_cancel);
		RelativeLayout im_voice_short = view.findViewById(R.id.im_voice_short);
		RelativeLayout im_voice_release_cancel = view.findViewById(R.id.im_voice_release_cancel);
		// All three panels are hidden first, so exactly one is visible afterwards for a known
		// status and none for an unknown one.
		im_voice_up_cancel.setVisibility(View.INVISIBLE);
		im_voice_short.setVisibility(View.INVISIBLE);
		im_voice_release_cancel.setVisibility(View.INVISIBLE);

		switch (status) {
			case STATUS_NOMAL:
				im_voice_up_cancel.setVisibility(View.VISIBLE);
				ImageView imageView = view.findViewById(R.id.im_iv_voice_record);
				// Starts the rotation only if it is not already running, so repeated status
				// updates do not restart it.
				showCycle(imageView);
				break;
			case STATUS_UP_CANCEL:
				im_voice_release_cancel.setVisibility(View.VISIBLE);
				break;
			// Too-short and error share one panel and differ only in its text.
			case STATUS_UP_SHORT:
				im_voice_short.setVisibility(View.VISIBLE);
				TextView im_voice_tv_short = view.findViewById(R.id.im_voice_tv_short);
				im_voice_tv_short.setText(context.getString(R.string.im_voice_time_short));
				break;
			case STATUS_RECORD_ERROR:
				im_voice_short.setVisibility(View.VISIBLE);
				TextView tv = view.findViewById(R.id.im_voice_tv_short);
				tv.setText(context.getString(R.string.im_voice_record_error));
				break;
			default:
				break;
		}

	}

	private static void clearResource() {
		if (view == null) {
			return;
		}
		RelativeLayout layout = view.findViewById(R.id.im_voice_up_cancel);
		// The rotation is cleared only while the normal panel is visible; showCycle is called only
		// when that panel is shown.
		if (layout != null && layout.getVisibility() == View.VISIBLE) {
			ImageView imageView = view.findViewById(R.id.im_iv_voice_record);
			imageView.clearAnimation();
		}
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			clearResource();
			dialog.dismiss();
		}
	}

	public static void destroy() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			view = null;
			// Clearing the static context drops this class's hold on it.
			context = null;
		}

	}
}
