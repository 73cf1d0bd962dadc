/*
 * Singleton wrapper around one MediaPlayer that plays audio from a file path, an asset descriptor
 * or a Uri, and holds a screen wake lock while sound plays. Each playMedia call stops current
 * playback, resets the player, loads the new source, and starts it. On completion it broadcasts
 * ACTION_AUDIO_PLAY_COMPLETE, which any BroadcastManager registered for that action receives, and
 * releases the lock. resumeMedia, pauseMedia and stopMedia do nothing until getInstance or
 * playMedia has created the instance.
 */
package cn.solvelia.tyjy.pub.util.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class MediaPlayerMachine {
	/**
	 * One player is reused for every source; reset before each setDataSource returns it to idle.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Only the context from the first getInstance call is kept; contexts passed in later calls are
	 * ignored.
	 */
	private Context mContext;
	private PowerManager.WakeLock mWakeLock;
	private static MediaPlayerMachine mInstance;
	/**
	 * True only from pauseMedia until resumeMedia or stopMedia, so resumeMedia never restarts a
	 * stopped player.
	 */
	private boolean mPause;
	
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Intent intent = new Intent(BroadcastManager.getFullAction(mContext, BroadcastManager.ACTION_AUDIO_PLAY_COMPLETE));
			mContext.sendBroadcast(intent);
			releaseWakeLock();
		}
	};

	private MediaPlayerMachine(Context context) {
		mContext = context;
	}

	public static synchronized MediaPlayerMachine getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MediaPlayerMachine(context);
		}
		return mInstance;
	}

	/**
	 * Every exception is only printed; for example, a missing file leaves the player reset and
	 * silent, with no wake lock taken.
	 */
	public static void playMedia(Context context, String path) {
		MediaPlayerMachine.getInstance(context);
		try {
			if (mInstance.mMediaPlayer.isPlaying()) {
				mInstance.mMediaPlayer.stop();
			}
			mInstance.mMediaPlayer.setOnCompletionListener(mInstance.mOnCompletionListener);
			mInstance.mMediaPlayer.reset();
			File file = new File(path);
			FileInputStream fis = getFileInputStream(file);
			try {
				mInstance.mMediaPlayer.setDataSource(fis.getFD());
			} finally {
				// setDataSource already holds the descriptor, so the stream can be closed once it
				// returns.
				fis.close();
			}
			mInstance.mMediaPlayer.prepare();
			mInstance.mMediaPlayer.start();
			acquireWakeLock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 播放 assets 中的音频
	 * 
	 * @param afd
	 */
	public static void playMedia(Context context, AssetFileDescriptor afd) {
		MediaPlayerMachine.getInstance(context);
		try {
			if (mInstance.mMediaPlayer.isPlaying()) {
				mInstance.mMediaPlayer.stop();
			}
			mInstance.mMediaPlayer.setOnCompletionListener(mInstance.mOnCompletionListener);
			mInstance.mMediaPlayer.reset();
			mInstance.mMediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			mInstance.mMediaPlayer.prepare();
			mInstance.mMediaPlayer.start();
			acquireWakeLock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void playMedia(Context context, Uri uri) {
		MediaPlayerMachine.getInstance(context);
		try {
			if (mInstance.mMediaPlayer.isPlaying()) {
				mInstance.mMediaPlayer.stop();
			}
			mInstance.mMediaPlayer.setOnCompletionListener(mInstance.mOnCompletionListener);
			mInstance.mMediaPlayer.reset();
			mInstance.mMediaPlayer.setDataSource(context, uri);
			mInstance.mMediaPlayer.prepare();
			mInstance.mMediaPlayer.start();
			acquireWakeLock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取音频文件
	 * 
	 * @param file
	 */
	private static FileInputStream getFileInputStream(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}

	/**
	 * 恢复播放
	 */
	public static void resumeMedia() {
		if (mInstance != null && mInstance.mPause) {
			mInstance.mPause = false;
			mInstance.mMediaPlayer.start();
			acquireWakeLock();
		}
	}

	/**
	 * 暂停播放
	 */
	public static void pauseMedia() {
		if (mInstance != null && mInstance.mMediaPlayer.isPlaying()) {
			mInstance.mMediaPlayer.pause();
			mInstance.mPause = true;
			releaseWakeLock();
		}
	}

	/**
	 * 停止播放
	 */
	public static void stopMedia() {
		if (mInstance != null) {
			mInstance.mPause = false;
			mInstance.mMediaPlayer.stop();
			releaseWakeLock();
		}
	}
	
	/**
	 * 获取屏幕唤醒锁，保持屏幕亮起
	 */
	private static void acquireWakeLock() {
		// At most one lock exists at a time; repeated plays keep the lock already held.
		if (mInstance.mWakeLock == null) {
			PowerManager pm = (PowerManager) mInstance.mContext.getSystemService(Context.POWER_SERVICE);
			mInstance.mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
			mInstance.mWakeLock.acquire();
		}
	}
	
	/**
	 * 释放屏幕锁，使手机息屏
	 */
	private static void releaseWakeLock() {
		// Nulled after release so the next acquireWakeLock creates a fresh lock.
		if (mInstance.mWakeLock != null && mInstance.mWakeLock.isHeld()) {
			mInstance.mWakeLock.release();
			mInstance.mWakeLock = null;
		}
	}
}
