/*
 * Records MP3 voice clips through MP3Recorder into a cache subfolder, naming each file by the
 * current time in milliseconds. startRecord picks the file path, stopRecord returns it or
 * EMPTY_DIR when nothing was written, and cancelRecord deletes it. clearRecordFiles wipes the
 * whole folder on a new thread. folderPath is static, so the folder of the most recently built
 * instance is the one cleared.
 */
package com.belvivo.im.view.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import belvivo.sdk.log.L;

import com.belvivo.im.mp3.DataEncodeThread;
import com.belvivo.im.mp3.MP3Recorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

	public static final String EMPTY_DIR = "empty_dir";
	private static final String TAG = "AudioRecorder";
	private MediaRecorder mMediaRecorder;
	public static String folderPath;
	private MP3Recorder mRecorder;
	private String recordIndexFilePath = "";

	/**
	 * A suffix, not a name: startRecord builds, for example, …/record/12345.mp3 from folderPath,
	 * the time and this value.
	 */
	private String filename = ".mp3";
	private int code = CODE_READY;
	/**
	 * 1000 * 60 * 10 = 600000 ms.
	 */
	private static final int MAX_LENGTH = 1000 * 60 * 10;// 最大录音时长

	private static final int CODE_START = 17;
	private static final int CODE_STOP = 18;
	private static final int CODE_CANCEL = 19;
	private static final int CODE_READY = 20;

	private AudioRecorder(String filePath) {

		File path = new File(filePath);
		if (!path.exists()) {
			L.i(TAG, "[目标文件夹不存在]" + filePath);
			path.mkdirs();
		} else {
			L.i(TAG, "[目标文件夹yi存在]");
		}
		folderPath = filePath;
		mRecorder = new MP3Recorder();
	}

	public AudioRecorder(Context context) {
		this(context.getCacheDir() + "/record/");
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void startRecord(DataEncodeThread.EncodeThreadCallBack call) {
		L.i(TAG, "[startRecord]");

		recordIndexFilePath = folderPath + System.currentTimeMillis()
				+ filename;
		if (code != CODE_START) {
			try {
				mRecorder.start(recordIndexFilePath, call);
			} catch (IOException e) {
				// A start failure is only logged and the path is kept; if no file was written, a
				// later stopRecord returns EMPTY_DIR.
				e.printStackTrace();
			}
		}
	}

	public String stopRecord() {
		L.i(TAG, "[stopRecord]");
		code = CODE_STOP;
		mRecorder.stop();
		File file = new File(recordIndexFilePath);
		// File.length is 0 for a missing file too, so an absent and an empty recording both give
		// EMPTY_DIR.
		if (file.length() == 0) {
			return EMPTY_DIR;
		}
		return recordIndexFilePath;
	}

	public void cancelRecord() {
		L.i(TAG, "[cancelRecord]");
		mRecorder.stop();
		code = CODE_CANCEL;
		File file = new File(recordIndexFilePath);
		if (file.exists()) {
			file.delete();
		}

		recordIndexFilePath = "";

	}


	static class FileRunner implements Runnable {
		private String path;

		FileRunner(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				recursionDeleteFile(file);
			}
		}
	}

	public static void clearRecordFiles() {
		new Thread(new FileRunner(folderPath)).start();
	}

	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory, so children go
	 * before their parent. listFiles returns null on an I/O error, which is treated like an empty
	 * directory.
	 */
	private static void recursionDeleteFile(File file) {
		if (file.isFile() && file.exists()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				recursionDeleteFile(f);
			}
			file.delete();
		}
	}
}
