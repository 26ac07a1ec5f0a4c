/*
 * Checks, requests and probes the storage and microphone permissions that a voice message needs.
 * checkImPermission turns the two grant results into a status code, and requirePermission maps
 * that code back to the permissions to request. wrapPermissionDeny and checkRecordPermission go
 * further: even with the microphone permission granted, they start a real AudioRecord to see
 * whether recording works and show a dialog when it does not. canShowDialog is shared by the two:
 * a slow probe clears it, so wrapPermissionDeny skips the dialog for that failure and sets the
 * flag back.
 */
package com.belvivo.im.view.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import belvivo.sdk.log.L;

import com.belvivo.im.imui.dialog.ImToast;

public class ImPermissionWarp {
	private static final String TAG = "ImPermissionWarp";
	/**
	 * 写入手机存储
	 */
	public static final String PERMISSION_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	/**
	 * 录音权限
	 */
	public static final String PERMISSION_AUDIO = "android.permission.RECORD_AUDIO";
	/**
	 * 已拥有权限的值
	 */
	public static final int HAS_PERMISSION = 17;
	/**
	 * 无存储权限的值
	 */
	public static final int NO_STORAGE = 18;
	/**
	 * 无录音权限的值
	 */
	public static final int NO_AUDIO = 19;
	/**
	 * 没有任何权限的值
	 */
	public static final int NONE = 20;
	/**
	 * 检查和请求权限 请求码
	 */
	public static final int IM_PERMISSION_REQUEST_CODE = 12;
	private static String[] SPECIAL_LIST = {"OPPO", "vivo"};
	private static boolean canShowDialog = true;

	private ImPermissionWarp() {
		throw new RuntimeException("ImPermissionWarp has no instance");
	}

	/**
	 * 检查权限并返回状态
	 */
	public static int checkImPermission(Context context) {
		// Bit flags: storage adds 1 and audio adds 2, so for example only audio granted gives 2,
		// which maps to NO_STORAGE.
		int isPermissionCheck = 0;
		int result = HAS_PERMISSION;
		// 手机编译环境小于23 模拟一个正常权限状态
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			L.i(TAG, "已拥有权限");
		} else {
			// 检查权限
			if (ContextCompat.checkSelfPermission(context, PERMISSION_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				isPermissionCheck++;
			}
			if (ContextCompat.checkSelfPermission(context, PERMISSION_AUDIO) == PackageManager.PERMISSION_GRANTED) {
				isPermissionCheck += 2;
			}
			switch (isPermissionCheck) {
				case 0:
					L.i(TAG, "没有权限");
					result = NONE;
					break;
				case 1:
					L.i(TAG, "没有麦克风权限");
					result = NO_AUDIO;
					break;
				case 2:
					L.i(TAG, "没有存储权限");
					result = NO_STORAGE;
					break;
				case 3:
					L.i(TAG, "已有权限");
					break;
				default:
					L.i(TAG, "已拥有权限");
					break;
			}
		}
		return result;
	}

	/**
	 * 请求权限
	 *
	 * @param code 权限状态值 see {@link #checkImPermission(Context)}
	 */
	public static void requirePermission(final Activity context, int code) {
		String[] permission;

		// NO_STORAGE and NO_AUDIO request one permission; NONE and any unknown code request both.
		// IM_PERMISSION_REQUEST_CODE identifies the result in the activity's
		// onRequestPermissionsResult.
		if (code == HAS_PERMISSION) {
			L.i(TAG, "已拥有存储，麦克风权限");
		} else {
			switch (code) {
				case NO_STORAGE:
					permission = new String[]{PERMISSION_STORAGE};
					break;
				case NO_AUDIO:
					permission = new String[]{PERMISSION_AUDIO};
					break;
				case NONE:
					permission = new String[]{PERMISSION_STORAGE, PERMISSION_AUDIO};
					break;
				default:
					permission = new String[]{PERMISSION_STORAGE, PERMISSION_AUDIO};
					break;
			}
			ActivityCompat.requestPermissions(context, permission, IM_PERMISSION_REQUEST_CODE);

		}
	}

	/**
	 * 校验录音权限
	 *
	 * @return true 有权限，false 未授予权限
	 */

	public static boolean wrapPermissionDeny(final Activity context) {
		// Returns true only when the microphone permission is granted and the recording probe
		// passes; every other path returns false.
		boolean flag = true;
		int checkPermission = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
		if (PackageManager.PERMISSION_GRANTED == checkPermission) {
			if (!checkRecordPermission(context)) {
				// A false flag here comes from a probe that took over 300 ms; it is reset so that
				// the next failed probe shows the dialog.
				if (canShowDialog) {
					ImToast.showPermissDialog(context);
				} else {
					canShowDialog = true;
				}
				flag = false;
			}
		} else {
			// Activity.requestPermissions exists only from API 23; earlier versions grant at
			// install, so the dialog is shown instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				context.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, IM_PERMISSION_REQUEST_CODE);
			} else {
				ImToast.showPermissDialog(context);
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断是否是特殊手机
	 */
	private static boolean isSpecialList(String brand) {
		boolean result = false;
		for (int i = 0; i < SPECIAL_LIST.length; i++) {
			if (SPECIAL_LIST[i].equalsIgnoreCase(brand)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private static String getDeviceInfo() {
		String brand = Build.BRAND;
		L.i(TAG, "手机类型：" + brand);
		return brand;
	}

	/**
	 * 跳转到系统自带的管理列表
	 */
	private static void intentAppSetting(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; a missing settings
		// screen is only logged.
		Intent localIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(localIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void gotoVivoPermission(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("packageName", context.getPackageName());
		// Targets one vendor's settings component by name; when it is absent, startActivity throws
		// and the generic app list opens instead.
		ComponentName comp = new ComponentName("com.android.settings", "com.vivo.settings.VivoSubSettings");
		intent.setComponent(comp);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			intentAppSetting(context);
		}
	}

	private static void gotoOppoPermission(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("packageName", context.getPackageName());
		// Same pattern as the previous method, with another vendor's permission manager component.
		ComponentName comp = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
		intent.setComponent(comp);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			intentAppSetting(context);
		}
	}

	/**
	 * 检测是否有录音权限
	 *
	 * @return 有权限返回true，无权限返回false
	 */
	public static boolean checkRecordPermission(Context context) {

		// Probes by actually opening the microphone at 44100 Hz, stereo, 16-bit PCM, with the
		// minimum buffer. A startRecording exception is logged and then shows up below as a
		// non-recording state.
		int audioSource = MediaRecorder.AudioSource.MIC;
		int sampleRateInHz = 44100;
		int channelConfig = AudioFormat.CHANNEL_IN_STEREO; //立体声
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 脉冲编码调制
		int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig,
				audioFormat);
		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
				channelConfig, audioFormat, bufferSize);
		long nowTime = System.currentTimeMillis();
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// 判断是否有录音权限
		if (Build.VERSION.SDK_INT <= 19) {
			// On API 19 and below, for one manufacturer, one buffer is read as an extra test; any
			// read shorter than bufferSize, including an error code or an exception leaving 0,
			// fails the check.
			if (TextUtils.equals(android.os.Build.MANUFACTURER.toUpperCase(), "HUAWEI")) {
				byte[] bytes = new byte[bufferSize];
				int readSize = 0;
				try {
					readSize = audioRecord.read(bytes, 0, bufferSize);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				if (bufferSize != readSize) {
					stop(audioRecord);
					return false;
				}

			}
		}

		// Measured from before startRecording; for example, 350 ms gives overTime true and a false
		// result even while recording.
		boolean overTime = timeCompute(nowTime);
		boolean flag;
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			if (overTime) {
				canShowDialog = false;
			}
			stop(audioRecord);
			flag = false;
		} else {
			if (overTime) {
				canShowDialog = false;
				stop(audioRecord);
				flag = false;
			} else {
				stop(audioRecord);
				flag = true;
			}
		}
		return flag;
	}

	private static void stop(AudioRecord audioRecord) {
		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.stop();
			audioRecord.release();
		}
	}

	private static boolean timeCompute(long nowTime) {
		long nowTime2 = System.currentTimeMillis();
		long time = nowTime2 - nowTime;

		// Strictly greater: exactly 300 ms still counts as in time.
		return time > 300;
	}
}
