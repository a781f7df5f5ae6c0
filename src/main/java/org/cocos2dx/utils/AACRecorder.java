/*
 * Records mono 16-bit PCM from the microphone on a worker thread, encodes each encoder-sized frame
 * to AAC through the native AacEncoder, and writes the bytes straight to a file; it also plays
 * files through a single MediaPlayer. init must run before start so that file is set. stop and
 * cancel end a recording by clearing the volatile isRecording flag, which both the worker loop and
 * the volume-meter thread poll. The worker then releases the recorder, closes the encoder and the
 * file, and resumes any playback it paused.
 */
package org.cocos2dx.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.sinaapp.bashell.AacEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lua.AppActivity;

public class AACRecorder{

	private MediaPlayer mPlayer = null;
	private volatile boolean isRecording = false;
	private File file;
	private AudioRecord mAudioRecord;
	private int volume;
	/**
	 * Interval in milliseconds between the volume-level messages sent to mHandler.
	 */
	private int SPACE = 300;// 300ms
	private Handler mHandler;
	private long startTime;
	private long endTime;
	private boolean isPause = false;
	private boolean isCancel = false;
	private String filePath;
	private int minBufferSize = 0;
	private int sampleRate;

	private AacEncoder aacEncoder;
	private int hAac;
	private int bufferSize ;
	private FileOutputStream fos;
	private int readCount;
	private AudioPlayerListener mAudioPlayerListener=null;

	public AACRecorder(String filePath,int sampleRate) {
		Log.d("", "cocos11111111111filePath:" + filePath);
		this.filePath = filePath;
		this.sampleRate = sampleRate;//采样率
	}

	public class AudioPlayerListener implements OnCompletionListener{  
		@Override  
		public void onCompletion(MediaPlayer mp) {  
			AppActivity.PlayFinish();
		}  
	}
	
	public void init() {
		//构造文件路径
		File mRecAudioFile = new File(filePath);
		File mRecAudioPath = mRecAudioFile.getParentFile();
		//创建文件夹
		if (!mRecAudioPath.exists()) {
			mRecAudioPath.mkdirs();
		}
		//创建文件
		if (!mRecAudioFile.exists()) {
			try {
				mRecAudioFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.file = mRecAudioFile;
		
	}


	/**
	 * Pauses playback for the whole recording. The worker thread resumes it after the loop ends, if it was playing.
	 */
	public void start(final AppActivity context) {

		// Captured before pausing, because isPlaying reads false afterwards; the worker uses it to
		// decide whether to resume.
		final boolean playing = mPlayer != null && mPlayer.isPlaying();
		playPause();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Opening without append truncates any earlier recording; a failure here ends
					// the thread with nothing recorded.
					fos = new FileOutputStream(file);// 建立一个可存取字节的文件
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				try {

					aacEncoder    = new AacEncoder();
					// The returned handle is passed to every encode call and closed after the
					// loop.
					hAac          = aacEncoder.AACEncoderOpen(sampleRate, 1);  
					int min  = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
					// Two bytes per 16-bit sample: for example, 1024 input samples would give a
					// 2048-byte read buffer.
					bufferSize = aacEncoder.inputSamples * 16 / 8;//编码器每帧输入的PCM字节数
					Log.d("", "cocos11111111111min:" + min);
					Log.d("", "cocos11111111111bufferSize:" + bufferSize);
			        byte[] temp = new byte[bufferSize];//PCM buffer

					// Releases a recorder left over from an earlier start before creating a new
					// one.
					if (mAudioRecord != null) {
						mAudioRecord.stop();
						mAudioRecord.release();// 释放资源
						mAudioRecord = null;
					}
					// The capture buffer holds at least one encoder frame.
					mAudioRecord = new AudioRecord(AudioSource.MIC, sampleRate,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, Math.max(min, bufferSize));


					mAudioRecord.startRecording();// 开始录制
					isRecording = true;
					// Resetting the flags keeps an earlier pause or cancel from carrying over into
					// this recording.
					isPause = false;
					isCancel = false;
					startTime = System.currentTimeMillis();// 记录起始时间
					// The meter thread starts only after isRecording is true, because it exits as
					// soon as it sees the flag false.
					updateMicStatus();

					while (isRecording) {
						// 读取PCM数据，返回读取的字节数
						readCount = mAudioRecord.read(temp, 0, bufferSize);  

						// A read returning 0 or a negative error code is skipped, and the loop
						// polls again.
						if(readCount > 0){
							// Volume: the sum of |sample| over this read's 16-bit samples.
							int sum = 0;
							for (int i = 0; i + 1 < readCount; i += 2) {
								// Samples are little-endian: the low byte is masked and the high
								// byte keeps its sign, so bytes 0x10, 0xFF give -240 and add 240;
								// the i + 1 bound ignores a trailing odd byte.
								sum += Math.abs((short) ((temp[i] & 0xff) | (temp[i + 1] << 8)));
							}
							volume = sum;

                            byte[] ret = aacEncoder.AACEncoderEncode(hAac, temp, temp.length);

                            try {
                            	// The encoded frames are written back to back, with no header
                            	// added by this class.
                            	fos.write(ret);
                            } catch (IOException e) {
                            	// A write failure ends the loop, and the cleanup after it still
                            	// runs.
                            	isRecording = false; 
                            	e.printStackTrace();
                            }

                        }

					}
					mAudioRecord.stop();
					mAudioRecord.release();// 释放资源
					mAudioRecord = null;

					//恢复播放
					if (playing) {
						// This resumes whatever mPlayer holds now, which is only done if a player
						// was playing when start was called.
						playResume();
					}

					aacEncoder.AACEncoderClose(hAac);
					try {
	                    fos.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * 获取麦克录音时的音量大小，来给用户可视化的变化
	 */
	private void updateMicStatus() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Without a handler set beforehand, this thread ends at once and no levels are
				// reported for this recording.
				if (mHandler != null) {
					while (isRecording) {
						// 根据音量与读取长度的比例计算音量等级
						int ratio = (int) ((float) volume / readCount) / 100;
						int length = Math.abs(ratio) >> 1;
						// The level travels only as the message's what code.
						mHandler.sendEmptyMessage(length);
						SystemClock.sleep(SPACE);
					}
				}
			}
		}).start();

	}

	/**
	 * 停止录音
	 * 
	 * @return 录音的起始时间，未在录音时为0
	 */
	public long stop() {
		long time = 0;
		if (mAudioRecord == null) {
			return time;
		}
		// This only signals the worker, which stops and releases the recorder on its own thread,
		// so mAudioRecord stays non-null until it does.
		isRecording = false;
		endTime = System.currentTimeMillis();
		time = startTime;
		endTime = time;
		return time;
	}

	/**
	 * 取消录音
	 * 
	 * @return 录音的起始时间，未在录音时为0
	 */
	public long cancel() {
		long time = 0;
		if (mAudioRecord == null) {
			return time;
		}
		// Like stop, this ends the worker loop and returns the last start timestamp, or 0 when no
		// recorder exists.
		isRecording = false;
		isCancel = true;
		endTime = System.currentTimeMillis();
		time = startTime;
		endTime = time;
		return time;
	}

	public void playAudio(String fileName) {

		// Any current player is released first, so at most one MediaPlayer is held.
		playStop();


		Log.d("", "cocos11111111111fileName:" + fileName);
		
		mPlayer = new MediaPlayer();
		mAudioPlayerListener = new AudioPlayerListener(); 


        try {  
            mPlayer.setDataSource(fileName);  
            // prepare blocks the caller until the source is ready; on an IOException nothing plays
            // and the listener is never attached.
            mPlayer.prepare();  
            //开始播放  
            mPlayer.start(); 
            mPlayer.setOnCompletionListener(mAudioPlayerListener);
        } catch (IOException e) {  
            e.printStackTrace();  
        }
	}

	/**
	 * 播放暂停
	 */
	public void playPause() {
		if (mPlayer != null) {
			mPlayer.pause(); // 暂停
		}
	}

	/**
	 * 播放恢复
	 */
	public void playResume() {
		if (mPlayer != null) {
			mPlayer.start(); // 恢复
		}
	}

	/**
	 * 播放停止
	 */
	public void playStop() {
		if (mPlayer != null) {
			// Releasing rather than stopping means the player cannot resume; playPause and
			// playResume do nothing once mPlayer is null.
			mPlayer.release(); // 释放
			mPlayer = null;
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	public boolean isPaus() {
		// Outside a recording this always reports false, whatever pause or restore last set.
		if (!isRecording) {
			return false;
		}
		return isPause;
	}

	public void pause() {
		isPause = true;
	}

	public void restore() {
		isPause = false;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

}
