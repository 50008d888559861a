/*
 * Plays game audio and keeps a local cache of server-provided system voice clips. getVoiceList
 * loads the clip list into the static voiceList and checks, through getVoicePath, whether each
 * clip already exists in the external-storage cache. If any are missing, it asks the user to
 * download them, and downloadAllVoice fetches them on a worker thread while updating a progress
 * dialog. playSystemNoticeVoice matches game messages against each clip's text and plays the
 * matches through playVoiceUrl, which downloads a clip first if needed. Cached files are named by
 * the MD5 hex of their URL.
 */
package com.torratix.mafia.voice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.openfire.CommonState;
import com.torratix.mafia.openfire.MyRoomHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 语音工具类.
 *
 */
public class VoiceHelper {

    /**
     * This field is the player shared by stopAudioAsync and playAudioAsync and is reused across
     * calls. playSystemAudioAsync declares its own local player with the same name instead of
     * using this field.
     */
    private static MediaPlayer sysplayer;
    private static MediaPlayer userplayer;

    /**
     * 播放系统声音.
     *
     * @param uri 声音uri
     */
    public static void playSystemAudioAsync(final Uri uri) {

        // A value of 0 mutes system sounds; any other value lets them play.
        if (CommonState.soundOnOff != 0) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A new player is created per call, so several system sounds can overlap. Each
                    // player releases itself in its completion listener.
                    final MediaPlayer sysplayer = new MediaPlayer();

                    try {

                        sysplayer.reset();
                        sysplayer.setDataSource(BaseApplication.getContext(), uri);
                        sysplayer.prepare();
                        sysplayer.start();
                        sysplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                sysplayer.stop();
                                sysplayer.release();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    /**
     * Each call to stopAudioAsync or playAudioAsync replaces this handler, so state messages go to
     * the most recently supplied listener. A Handler built without a Looper binds to the calling
     * thread's Looper, so those methods must be called from a thread that has one, such as the
     * main thread.
     */
    private static Handler handler;

    public static void stopAudioAsync(final PlayerFinishListener listener) {

        // message.what carries the play state: 0 means stopped or idle, 1 means playing. The null
        // check lets callers pass no listener.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (listener != null) {
                    listener.finish(message.what);
                }
                return false;
            }
        });

        // The listener gets 0 at once, then 0 again from the worker thread after any playing clip
        // is stopped.
        handler.sendEmptyMessage(0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The shared player is created lazily so the isPlaying check below never sees
                // null.
                if (sysplayer == null) {
                    sysplayer = new MediaPlayer();
                }
                try {
                    if (sysplayer.isPlaying()) {
                        sysplayer.stop();
                    }

                    handler.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 播放对应录音.
     *
     * @param uri uri
     */
    public static void playAudioAsync(final Uri uri, final PlayerFinishListener listener) {

        // Unlike stopAudioAsync, this callback calls the listener without a null check, so a
        // listener is required.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                listener.finish(message.what);

                return false;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (sysplayer == null) {
                    sysplayer = new MediaPlayer();
                }
                try {
                    // If a clip is still playing, it is stopped and 0 is reported; 0 is then
                    // reported again unconditionally. A call that interrupts playback therefore
                    // reports 0, 0, then 1 after start, and 0 on completion.
                    if (sysplayer.isPlaying()) {
                        sysplayer.stop();

                        handler.sendEmptyMessage(0);
                    }


                    handler.sendEmptyMessage(0);

                    // reset returns the reused player to the idle state, which is required before
                    // setDataSource can load a new clip.
                    sysplayer.reset();
                    sysplayer.setDataSource(BaseApplication.getContext(), uri);
                    sysplayer.prepare();
                    sysplayer.start();

                    handler.sendEmptyMessage(1);


                    // On completion, only 0 is reported and the player is not released, so the
                    // next playAudioAsync or stopAudioAsync call can reuse it.
                    sysplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {

                            handler.sendEmptyMessage(0);
                        }
                    });

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * playstate is 0 when audio is stopped or idle and 1 when playback has started, as sent by
     * playAudioAsync and stopAudioAsync.
     */
    public interface PlayerFinishListener {

        void finish(int playstate);
    }

    /**
     * 播放用户录音.
     *
     * @param uri 录音 uri
     */
    public static void playUserAudioAsync(final Uri uri) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh player is used on every call, so isPlaying is false here. The player
                // releases itself once the clip finishes.
                final MediaPlayer userplayer = new MediaPlayer();
                try {

                    if (userplayer.isPlaying())
                        userplayer.stop();

                    userplayer.reset();
                    userplayer.setDataSource(BaseApplication.getContext(), uri);
                    userplayer.prepare();
                    userplayer.start();

                    userplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            userplayer.stop();
                            userplayer.release();
                        }
                    });


                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 播放媒体方式更改.
     */
    public static void audioStreamTypeChanged() {


        // When getBtChangeHF() is 1, the audio mode is set to MODE_NORMAL; any other value sets
        // MODE_IN_CALL.
        AudioManager audioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);

        if (CommonState.getBtChangeHF() == 1) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }

    }


    /**
     * Stays null until the first successful getVoiceList response, which then replaces it with the
     * server's list as a whole.
     */
    private static List<VoiceBean> voiceList = null;


    public static void getVoiceList(final Context context) {

        // The request is sent with an empty parameter map.
        Map<String, Object> params = MapParamsProxy.Builder()

                .builder();

        // The request runs on the IO scheduler and results arrive on the main thread, so onNext
        // can safely show a confirm dialog.
        ModelApiUtil.getInstance().getShiyuApi()
                .postGetSystemVoiceService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<VoiceBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<VoiceBean> baseResponse) {

                        try {

                            // A result of "1" means success; any other value shows the server's
                            // message instead.
                            if ("1".equals(baseResponse.result)) {

                                if (voiceList == null) {
                                    voiceList = new ArrayList<>();
                                }

                                // The whole list is replaced by the server's list, so clips
                                // removed on the server are no longer matched by
                                // playSystemNoticeVoice.
                                voiceList = baseResponse.list;

                                //检查是否全部下载
                                if (!checkIsAllVoiceDownloaded()) {
                                    noticeUserDownloadVoice(context);
                                }

                            } else {
                                ToastUtils.showShortMessage(baseResponse.message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    public static void noticeUserDownloadVoice(final Context context) {

        // The dialog is posted to the main looper, so this method can be called from any thread.
        // "Download" starts downloadAllVoice; both buttons dismiss the dialog.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ViewTools.showConfirm(context, "提示", "有新的语音包，是否下载？", "下载", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadAllVoice(context);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Requires voiceList to be non-null. Returns false at the first clip whose cached file is
     * absent, and returns true for an empty list.
     */
    public static boolean checkIsAllVoiceDownloaded() {
        boolean flag = true;

        for (int i = 0; i < voiceList.size(); i++) {
            VoiceBean o = voiceList.get(i);
            String voiceUrl = o.getVoiceurl();
            String newFilename = getVoicePath(voiceUrl);
            File file = new File(newFilename);
            if (!file.exists()) {
                flag = false;
                break;
            }

        }

        return flag;
    }

    public static void downloadAllVoice(final Context context) {

        if (voiceList != null) {
            final ProgressDialog d = ViewTools.showLoading(context, "提示", "正在下载语音包...(0%)", false);

            // Runs on the main thread. what 0 updates the percentage from arg1; any other value
            // dismisses the dialog.
            final Handler h = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        d.setMessage("正在下载语音包...(" + msg.arg1 + "%)");
                    } else {
                        d.dismiss();
                    }
                }
            };

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Clips download one after another. downloadVoice swallows its own failures,
                    // so the loop always continues and progress still advances.
                    for (int i = 0; i < voiceList.size(); i++) {
                        VoiceBean b = voiceList.get(i);
                        System.out.println("download start i=" + i);
                        downloadVoice(b.getVoiceurl());
                        System.out.println("download complete i=" + i);

                        Message msg = new Message();
                        // Multiplying before dividing keeps integer precision. For example, with 3
                        // clips the progress values are 100/3=33, 200/3=66, then 300/3=100.
                        msg.arg1 = (i + 1) * 100 / voiceList.size();
                        msg.what = 0;
                        h.sendMessage(msg);


                    }

                    // Sent after the loop, this message with what 1 closes the progress dialog.
                    Message msg = new Message();
                    msg.what = 1;
                    h.sendMessage(msg);

                }
            }).start();

        }
    }


    /**
     * Existing files are skipped. The stream is copied in 1 KB chunks to the path that
     * getVoicePath derives from the URL.
     */
    public static void downloadVoice(String urlstr) {

        String newFilename = getVoicePath(urlstr);

        File file = new File(newFilename);
        if (!file.exists()) {
            try {
                URL url = new URL(urlstr);
                URLConnection con = url.openConnection();
                InputStream is = con.getInputStream();
                byte[] bs = new byte[1024];
                int len;
                OutputStream os = new FileOutputStream(newFilename);
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                os.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Removes any partly written file, so a truncated download is not later treated as
                // cached by the existence checks.
                file.delete();
            }
        }
    }

    public static String getVoicePath(String urlstr) {
        // The cache folder sits on external storage and is created on demand each time a path is
        // requested.
        String dirName = Environment.getExternalStorageDirectory() + "/" + "MafiaAndroid" + "/voice/";

        File f = new File(dirName);
        if (!f.exists()) {
            f.mkdirs();
        }
        // The file name is the 32-character MD5 hex of the URL with no extension, so the same URL
        // always maps to the same file.
        String newFilename = md5(urlstr);
        return dirName + newFilename;
    }

    public static void playSystemNoticeVoice(String message) {
        if (message == null || message.length() == 0)
            return;

        // The night marker does not use voiceList. It plays the room sound instead, preferring
        // MyRoomHelper.mysoundurl when set and falling back to soundurl.
        if (message.contains("天黑了")) {
            Uri uri;

            if (MyRoomHelper.mysoundurl != null) {
                uri = Uri.parse(MyRoomHelper.mysoundurl);
            } else {
                uri = Uri.parse(MyRoomHelper.soundurl);
            }

            playSystemAudioAsync(uri);
        } else {
            if (voiceList != null) {
                for (int i = 0; i < voiceList.size(); i++) {
                    VoiceBean b = voiceList.get(i);
                    // For per-player speaking and last-words prompts, only a clip whose text
                    // equals the whole message plays. A clip text that merely appears inside the
                    // prompt does not fire.
                    if (message.contains("号玩家请发言") || message.contains("号玩家请留遗言")) {
                        if (message.equals(b.getMsgtext())) {
                            playVoiceUrl(b.getVoiceurl(), true);
                        }
                    } else {
                        // Room-entry messages play a matching clip only while
                        // MyRoomHelper.roomState is -1. Other messages play every clip whose text
                        // is contained in the message, so one message can start several clips.
                        if (message.contains(b.getMsgtext()) && message.contains("进入了房间")) {
                            if (MyRoomHelper.roomState == -1) {
                                playVoiceUrl(b.getVoiceurl(), true);
                            }
                        } else {
                            if (message.contains(b.getMsgtext())) {
                                playVoiceUrl(b.getVoiceurl(), true);
                            }
                        }
                    }

                }
            }

        }
    }

    public static void playVoiceUrl(final String urlstr, final boolean isSsytem) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // This runs on its own thread because the clip may need downloading first.
                // Existence is checked again afterwards, so a failed download plays nothing.
                // isSsytem true routes playback through the sound switch in playSystemAudioAsync.
                String path = getVoicePath(urlstr);
                File f = new File(path);
                if (!f.exists()) {
                    downloadVoice(urlstr);
                }
                if (f.exists()) {
                    Uri uri = Uri.fromFile(f);
                    if (isSsytem) {
                        playSystemAudioAsync(uri);
                    } else {
                        playUserAudioAsync(uri);
                    }
                }

            }
        }).start();
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Bytes below 0x10 get a leading zero, so a byte 0x0a becomes "0a". This gives exactly two
        // lowercase hex characters per byte and 32 in total for MD5.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static int getvideotime(Uri uri) {
        MediaPlayer tempplayer = MediaPlayer.create(BaseApplication.getContext(), uri);
        // MediaPlayer.create returns null when the media cannot be opened, and that case yields
        // -1.
        if (tempplayer == null) {
            return -1;
        }
        // Milliseconds are truncated to whole seconds; for example, 2500 ms becomes 2.
        int result = tempplayer.getDuration() / 1000;
        tempplayer.release();

        return result;
    }

    public static int getVideoTime(Uri uri) {

        MediaPlayer tempplayer = MediaPlayer.create(BaseApplication.getContext(), uri);
        int i = -1;
        try {
            // If create returned null, the exception thrown here is caught and -1 is returned,
            // matching getvideotime's result.
            i = tempplayer.getDuration() / 1000;
            tempplayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;

    }
}
