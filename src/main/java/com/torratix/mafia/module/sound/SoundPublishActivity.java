/*
 * A screen for recording a voice clip as MP3, playing it back, and publishing it with a price, a
 * description and two switches. The start/stop button toggles between startLameRecord and
 * stopLameRecord, with isRecording deciding which runs next; a 30 second AudioTimeCount calls
 * stopLameRecord by itself when it runs out. Each recording writes to a new file named by the
 * current time, whose path is kept in mp3FilePath and read by both playback and submission.
 * Submitting uploads the file first, then sends the returned url together with the form values in
 * a second request, and one loading dialog spans both requests.
 */
package com.torratix.mafia.module.sound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.czt.mp3recorder.MP3Recorder2;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.torratix.commonutils.ExternalStorageUtil;
import com.torratix.commonutils.RandomUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.Constant;
import com.torratix.mafia.common.service.ApiService;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.AutoSwitchButton;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.voice.VoiceHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 录制配音
 */
public class SoundPublishActivity extends BaseActivity {

    /**
     * Filled by SoundPublishActivity$$ViewInjector.inject; onCreate uses them right after
     * super.onCreate, so they must be injected by the time that call returns.
     */
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRight)
    TextView tvRight;
    @InjectView(R.id.btnStartStop)
    Button btnStartStop;
    @InjectView(R.id.btnVoice)
    Button btnVoice;
    @InjectView(R.id.checkboxIsshangjia)
    AutoSwitchButton mCheckShangjia;
    @InjectView(R.id.checkboxIsshiting)
    AutoSwitchButton mCheckShiting;
    @InjectView(R.id.etPrice)
    EditText etPrice;
    @InjectView(R.id.etContent)
    EditText etContent;
    @InjectView(R.id.tvRule)
    TextView tvRule;

    /**
     * True from a successful recorder start until stopLameRecord; picks the button's next action
     * and blocks submitSound while set.
     */
    private boolean isRecording;

    private static long millisInFuture = 30000; //因为我们的定时为30秒
    /**
     * One tick per second; onTick does nothing, so only the finish after 30000 ms has an effect.
     */
    private static long countDownInterval = 1000;
    /**
     * Path of the latest recording; null until the first start, then replaced on every start, so
     * only the newest clip is played or uploaded.
     */
    private String mp3FilePath;
    /**
     * Created fresh by each startLameRecord and stopped by stopLameRecord and onDestroy.
     */
    private MP3Recorder2 mRecorder;
    private AudioTimeCount mAudioTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) aContext).finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSound();
            }
        });
        // isRecording is the only state the toggle reads; the button label is switched inside the
        // two methods.
        btnStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecording) {
                    stopLameRecord();
                } else {
                    startLameRecord();
                }
            }
        });
        // These listeners do nothing; the switches count only through isChecked, read when the
        // second request is built.
        mCheckShangjia.setHydropowerListener(new AutoSwitchButton.HydropowerListener() {
            @Override
            public void hydropower() {
            }
        });
        mCheckShangjia.setSoftFloorListener(new AutoSwitchButton.SoftFloorListener() {
            @Override
            public void softFloor() {
            }
        });
        mCheckShiting.setHydropowerListener(new AutoSwitchButton.HydropowerListener() {
            @Override
            public void hydropower() {
            }
        });
        mCheckShiting.setSoftFloorListener(new AutoSwitchButton.SoftFloorListener() {
            @Override
            public void softFloor() {
            }
        });
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is set when a recording starts, not when it stops, so this plays
                // whatever file that path names at the moment.
                if (mp3FilePath!=null) {
                    Uri uri = Uri.parse(mp3FilePath);
                    VoiceHelper.playSystemAudioAsync(uri);
                }else {
                    ViewTools.showShortToast(aContext,"没有录音文件");
                }
            }
        });
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value from RandomUtils.getRandom(50) is added after '?' so the URL differs on
                // each open.
                JumpHelper.toWebsite(aContext,"配音规则", ApiService.SOUND_URL+"?"+RandomUtils.getRandom(50));
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("创建配音");
        tvRight.setText("提交");
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sound_publish);
    }

    /**
     * Checks run in this order and each failing one shows a toast and returns: a recording path
     * exists, recording is stopped, and price and description are non-empty. The price text is not
     * parsed here, so any non-empty input passes.
     */
    private void submitSound() {
        if (mp3FilePath==null){
            ToastUtils.showShortMessage("请录制配音");
            return;
        }
        if (isRecording) {
            ToastUtils.showShortMessage("请先停止录音");
            return;
        }
        if (TextUtils.isEmpty(etPrice.getText().toString())) {
            ToastUtils.showShortMessage("请输入售价");
            return;
        }
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            ToastUtils.showShortMessage("请输入配音说明");
            return;
        }
        uploadFile(aContext, mp3FilePath);
    }


    /**
     * Cancelling the timer keeps onFinish from calling stopLameRecord after the screen is gone;
     * the recorder is stopped so recording does not outlive it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioTimeCount != null) {
            mAudioTimeCount.cancel();
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }
    }

    /**
     * The file name is the current epoch millis plus .mp3; it goes under Constant.AUDIO_PATH when
     * external storage exists, otherwise under the app's files directory.
     */
    private void startLameRecord() {
        btnStartStop.setText("停止录音");
        try {
            final String mp3Name = String.valueOf(System.currentTimeMillis()) + ".mp3";
            if (ExternalStorageUtil.isExistSdcard()) {
                Logger.d("sdcard exist");
                mp3FilePath = Constant.AUDIO_PATH + mp3Name;
            } else {
                Logger.d("no sd");
                mp3FilePath = aContext.getFilesDir() + File.separator + mp3Name;
            }
            Logger.d(mp3FilePath);
            File storeFile = new File(mp3FilePath);
            // When the path is not an existing file, anything there is deleted, the parent
            // directory is made by cutting the file name out of the path (AUDIO_PATH + name gives
            // AUDIO_PATH), and an empty file is created; IO failures are only logged and recording
            // goes on with the same File.
            if (!storeFile.isFile()) {

                try {

                    storeFile.delete();
                    new File(mp3FilePath.replace(mp3Name, "")).mkdirs();
                    storeFile.createNewFile();

                } catch (IOException e) {
                    Logger.d("create file error");
                    e.printStackTrace();
                }
            }
            // mHandler receives the recorder's messages, which are only logged.
            mRecorder = new MP3Recorder2(mHandler, storeFile);
            mRecorder.start();
            // An earlier timer is cancelled so two countdowns cannot both call stopLameRecord.
            if (mAudioTimeCount != null) {
                mAudioTimeCount.cancel();
            }
            mAudioTimeCount = new AudioTimeCount(aContext, millisInFuture, countDownInterval);
            // Set only after the recorder started without throwing, so a failed start leaves the
            // toggle on start.
            isRecording = true;
            mAudioTimeCount.start();
        } catch (Exception e) {
            e.printStackTrace();
            ViewTools.showShortToast(aContext, "录音出错！");
        }
    }

    /**
     * Reached from the button and from AudioTimeCount.onFinish; it relies on mRecorder having been
     * created by startLameRecord.
     */
    private void stopLameRecord() {
        btnStartStop.setText("开始录音");
        if (mAudioTimeCount != null) {
            mAudioTimeCount.cancel();
        }
        mRecorder.stop();
        isRecording = false;
        if (mp3FilePath!=null) {
            Uri audioUri = Uri.parse(mp3FilePath);
            // VoiceHelper.getVideoTime gives the clip length, shown in the label as seconds; it
            // must exceed 1, so a length of 1 shows the too-short toast while 5 shows the play
            // button labelled with 5.
            if (VoiceHelper.getVideoTime(audioUri)>1) {
                btnVoice.setText("开始播放(共" + VoiceHelper.getVideoTime(audioUri) + "秒)");
                btnVoice.setVisibility(View.VISIBLE);
            }else {
                ViewTools.showShortToast(aContext, "说话时间太短");
            }
        }
    }

    /**
     * Its callback logs msg.what and returns false, so each message still reaches the Handler's
     * own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Logger.d("msg ", "" + msg.what);
            return false;
        }
    });


    /**
     * 录音的倒计时
     **/
    class AudioTimeCount extends CountDownTimer {
        Context context;

        /**
         * Keeps the context passed in; the two-argument constructor below leaves it null.
         */
        public AudioTimeCount(Context context, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.context = context;
        }

        public AudioTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Runs once after the full countdown unless cancelled first; an exception from
         * stopLameRecord is only printed, so it does not leave the timer callback.
         */
        @Override
        public void onFinish() {
            try {
                stopLameRecord();//关闭录音
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The upload request carries the file plus MapParamsProxy's base params; only a result of "1"
     * leads to the second request with price, title, soundurl, isshow and istry. In both replies
     * "2" shows the server's message and "3" shows a fixed server-error toast.
     */
    private void uploadFile(Context context, String mp3FilePath) {

        Map<String, Object> params = MapParamsProxy.Builder().builder();
        Map<String, Object> map = new HashMap<>();

        File file = new File(mp3FilePath);
        // The file is sent whole as the body of one part, typed multipart/form-data.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The key closes the quoted field name and adds a filename, so a part header built as
        // name="key" names field file and carries the recording's file name.
        map.put("file\"; filename=\"" + file.getName(), fileBody);
        map.putAll(params);

        // The dialog stays up across both requests; each branch below dismisses it where the chain
        // ends.
        final Dialog loadDialog = ViewTools.showHintDialog(context, "发送中...");
        // Work runs on the IO scheduler and results come back on the main thread, so onNext can
        // read views and show toasts.
        ModelApiUtil.getInstance().getShiyuApi().postUploadService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // On "1" the dialog is left open here; the second request's callbacks
                            // dismiss it.
                            if ("1".equals(jsonObject.getString("result"))) {
                                String path = jsonObject.getString("url");
                                MapParamsProxy mapParamsProxy = MapParamsProxy.Builder()
                                        .addParam("price", etPrice.getText().toString())
                                        .addParam("title", etContent.getText().toString())
                                        .addParam("soundurl", path);
                                // Each switch maps to "1" when checked and "0" otherwise.
                                if (mCheckShangjia.isChecked()) {
                                    mapParamsProxy.addParam("isshow", "1");
                                } else {
                                    mapParamsProxy.addParam("isshow", "0");
                                }
                                if (mCheckShiting.isChecked()) {
                                    mapParamsProxy.addParam("istry", "1");
                                } else {
                                    mapParamsProxy.addParam("istry", "0");
                                }
                                Map<String, Object> params = mapParamsProxy.builder();
                                ModelApiUtil.getInstance().getShiyuApi().postAddSoundService(params)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {
                                                // Runs after onNext, so the dialog goes away once
                                                // the toast is shown or finish has been called.
                                                loadDialog.dismiss();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                ToastUtils.showShortMessage(e.getMessage());
                                                loadDialog.dismiss();
                                            }

                                            @Override
                                            public void onNext(String s) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(s);
                                                    // Success closes this screen; "2" and "3" only show
                                                    // a toast and keep the form for another try.
                                                    if ("1".equals(jsonObject.getString("result"))) {
                                                        ToastUtils.showShortMessage("发布配音成功");
                                                        ((Activity) aContext).finish();
                                                    } else if ("2".equals(jsonObject.getString("result"))) {
                                                        ToastUtils.showShortMessage(jsonObject.getString("message"));
                                                    } else if ("3".equals(jsonObject.getString("result"))) {
                                                        ToastUtils.showShortMessage("服务器错误");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                            } else if ("2".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                                loadDialog.dismiss();
                            } else if ("3".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
