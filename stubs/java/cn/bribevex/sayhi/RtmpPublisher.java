/*
 * Stand-in for the sayhi RTMP voice publisher (native microphone-to-RTMP device, not served by any
 * registry). It sends no audio: it only walks through the publisher states and reports each change
 * to the state listener, as the callers expect.
 */
package cn.bribevex.sayhi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RtmpPublisher {

    public static enum RtmpPublisherState {
        Stoped,
        PreparePublish,
        Publishing,
        StopPublishing
    }

    public static interface OnPublisherStateChangeListener {
        public void onStateChanged(RtmpPublisherState state);
    }

    public static interface OnReceiveDataListener {
        public void onReceiveChanged(short[] data);
    }

    private static RtmpPublisher instance;

    private OnPublisherStateChangeListener mOnStateChanged;
    private OnReceiveDataListener mOnReceiveData;
    private RtmpPublisherState state = RtmpPublisherState.Stoped;

    // State changes reach the listener on the main thread, each message carrying its own state;
    // the listener is read at delivery, so one set just after a start still sees every state.
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mOnStateChanged != null) {
                mOnStateChanged.onStateChanged((RtmpPublisherState) msg.obj);
            }
            return true;
        }
    });

    private RtmpPublisher() {
    }

    public static synchronized RtmpPublisher sharedInstance() {
        if (instance == null) {
            instance = new RtmpPublisher();
        }
        return instance;
    }

    public synchronized void startPublishWithUrl(String url) {
        // Like the player, a start is ignored unless the publisher is fully stopped.
        if (state == RtmpPublisherState.Stoped) {
            setState(RtmpPublisherState.PreparePublish);
            setState(RtmpPublisherState.Publishing);
        }
    }

    public synchronized void stop() {
        if (state != RtmpPublisherState.Stoped && state != RtmpPublisherState.StopPublishing) {
            setState(RtmpPublisherState.StopPublishing);
            setState(RtmpPublisherState.Stoped);
        }
    }

    public void setOnStateChangeListener(OnPublisherStateChangeListener listener) {
        this.mOnStateChanged = listener;
    }

    public void setOnReceiveDataListener(OnReceiveDataListener listener) {
        // No microphone samples are captured, so this listener is never called.
        this.mOnReceiveData = listener;
    }

    private void setState(RtmpPublisherState state) {
        this.state = state;
        handler.sendMessage(handler.obtainMessage(0, state));
    }
}
