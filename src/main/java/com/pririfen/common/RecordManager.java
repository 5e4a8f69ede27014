/*
 * Records microphone audio to a mono 8 kHz AMR file and plays files back with MediaPlayer, keeping
 * one recorder and one player reference. startRecord remembers the file path so that the
 * no-argument startPlay plays the last recording. stopRecord and stopPlay release and clear their
 * object, so a repeated stop does nothing.
 */
package com.pririfen.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.pririfen.util.AppUtil;
import com.pririfen.util.FileUtil;

import java.io.IOException;

public class RecordManager {
	private String fName = null;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	
	/**
	 * The context argument is not used.
	 */
	public RecordManager(Context mContext){
		
		
	}

	public String startRecord() throws IOException {
		fName = FileUtil.getOutputFile(".amr").getPath();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 输出语音文件的格式
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 音频编码方式
		mRecorder.setAudioChannels(1);// 设置录制的音频通道数
		mRecorder.setAudioSamplingRate(8000);// 设置录制的音频采样率
		mRecorder.setAudioEncodingBitRate(16 * 4);// 比特率
		mRecorder.setOutputFile(fName);// 设置录制好的音频文件保存路径
		// If prepare fails, the recorder is released and the path cleared before the exception is
		// rethrown, so startPlay then gets an empty path.
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			mRecorder.release();
			mRecorder = null;
			fName = null;
			throw e;
		}
		return fName;
	}

	public void stopRecord() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	public MediaPlayer startPlay() {
		return startPlay(fName);
	}

	public MediaPlayer startPlay(String fileName) {
		if (AppUtil.isEmpty(fileName)) {
			// An empty path returns a new unprepared player, while a failed prepare returns null,
			// so callers must handle both.
			return new MediaPlayer();
		} else {
			// Any current player is released first, so only one plays at a time.
			stopPlay();
			mPlayer = new MediaPlayer();
			try {
				// 指定音频文件的路径
				mPlayer.setDataSource(fileName);
				// 让MediaPlayer进入到准备状态
				mPlayer.prepare();
				// 开始播放
				mPlayer.start();
			} catch (IOException e) {
				return null;
			}
			return mPlayer;
		}
	}

	public void stopPlay() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
