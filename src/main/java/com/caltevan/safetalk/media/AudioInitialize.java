/*
 * Provides static helpers that fix one audio format, 16 kHz mono 16-bit PCM, and build a
 * microphone AudioRecord and a streaming music AudioTrack in that format. Callers query the
 * minimum buffer size first and pass it to the matching constructor helper; AudioRecordTask reads
 * its sample rate from here.
 */
package com.caltevan.safetalk.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class AudioInitialize {
	// 采样率
	static int frequence = 16000;
	// 单声道
	static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	// 量化位数
	static int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	boolean isRecording = false;

	/**
	 * 初始化AudioRecord的缓冲区
	 */
	public static int initializeAudioRecordBufferSize() {
		// This can return a negative error code instead of a size if the device rejects the
		// format, so check it before passing it to initializeAudioRecord.
		return AudioRecord.getMinBufferSize(frequence, channelConfig,
				audioEncoding);
	}

	/**
	 * 初始化AudioTrack的缓冲区
	 */
	public static int initializeAudioTrackBufferSize() {
		return AudioTrack.getMinBufferSize(frequence, AudioFormat.CHANNEL_OUT_MONO,
				audioEncoding);
	}

	/**
	 * 
	 * 初始化AudioRecord
	 * 
	 * @param audioRecordBufferSize
	 *            ：AudioRecord的缓冲区大小
	 */
	public static AudioRecord initializeAudioRecord(int audioRecordBufferSize) {
		return new AudioRecord(MediaRecorder.AudioSource.MIC, frequence,
				channelConfig, audioEncoding, audioRecordBufferSize);
	}

	/**
	 * 
	 * 初始化AudioTrack
	 * 
	 * @param audioTrackBufferSize
	 *            ：AudioTrack的缓冲区大小
	 */
	public static AudioTrack initializeAudioTrack(int audioTrackBufferSize) {
		return new AudioTrack(AudioManager.STREAM_MUSIC, frequence,
				AudioFormat.CHANNEL_OUT_MONO, audioEncoding, audioTrackBufferSize,
				AudioTrack.MODE_STREAM);
	}

}
