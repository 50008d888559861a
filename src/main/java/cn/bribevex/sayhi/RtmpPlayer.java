/*
 * Plays a live audio stream through native code. startPlayWithUrl builds an AudioTrack and a
 * Handler, then a worker thread starts the track and passes the URL to the native library. That
 * library calls back with PCM samples and numeric state codes, and setState posts each change so
 * the listener hears it on the Handler's thread.
 */
package cn.bribevex.sayhi;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.torratix.commonutils.logger.Logger;

public class RtmpPlayer {
	public String TAG;

	public static enum RtmpPlayerState {
		Stoped,
		PreparePlay,
		Playing,
		StopPlaying
	}

	public static interface OnPlayerStateChangeListener {
		public void onStateChanged(RtmpPlayerState state);
	}

	static {
		// Runs once when the class loads, before any instance can reach the native
		// startReceiveData.
		System.loadLibrary("sayhi");
	}

	private OnPlayerStateChangeListener mOnStateChanged;

	private RtmpPlayerState state = RtmpPlayerState.Stoped;
	private Handler handler;
	private int canPlay;
	private AudioTrack trackplayer;
	private Thread playThread;

	public void startPlayWithUrl(final String url) {
		Logger.d("TEST", "startPlayWithUrl == "+url);
		// Calls made in any state but Stoped are ignored, so a stream must end (native code 0)
		// before another URL can start.
		if (state == RtmpPlayerState.Stoped) {
			init();
			setState(RtmpPlayerState.PreparePlay);
			canPlay = 1;
			playThread = new Thread(new Runnable() {
				@Override
				public void run() {
					trackplayer.play();
					startReceiveData(url);
				}
			});
			playThread.start();
		}
	}

	public void stop() {
		if (state != RtmpPlayerState.Stoped && state != RtmpPlayerState.StopPlaying) {
			setState(RtmpPlayerState.StopPlaying);
			canPlay = 0;
		}
	}

	public boolean isPlaying() {
		return state != RtmpPlayerState.Stoped;
	}

	private void init() {
		if (trackplayer == null) {
			// The buffer is ten times the platform minimum for 16 kHz mono 16-bit PCM.
			int bufsize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufsize * 10, AudioTrack.MODE_STREAM);
			// A Handler built without a Looper binds to the calling thread's Looper, so init must
			// run on a thread that has one. The listener then runs there and reads state when the
			// message is handled.
			handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (mOnStateChanged != null) {
						mOnStateChanged.onStateChanged(state);
					}
					return false;
				}
			});
		}
	}


	/** Called from native code when the player state changes. */
	private void onEventCallback(int state) {
		switch (state) {
		case 0:
			// Releasing and nulling the track makes the next init build a fresh AudioTrack and
			// Handler.
			if (trackplayer != null) {
				trackplayer.stop();
				trackplayer.release();
				trackplayer = null;
			}
			setState(RtmpPlayerState.Stoped);
			break;
		case 1:
			setState(RtmpPlayerState.PreparePlay);
			break;
		case 2:
			setState(RtmpPlayerState.Playing);
			break;
		case 3:
			setState(RtmpPlayerState.StopPlaying);
			break;
		}
	}

	private void setState(RtmpPlayerState state) {
		RtmpPlayer.this.state = state;
		this.handler.sendEmptyMessage(0);
	}

	/**
	 * Called from native code with PCM samples received from the rtmp stream.
	 *
	 * @param data
	 */
	private void onReceivedData(short[] data) {
		trackplayer.write(data, 0, data.length);
	}


	private native void startReceiveData(String uri);

	public void setOnStateChangeListener(OnPlayerStateChangeListener mOnStateChanged) {
		this.mOnStateChanged = mOnStateChanged;
	}

}
