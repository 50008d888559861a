/*
 * Runs the chat and voice screen of a game room. It reads room details from the hosting activity's
 * intent and registers thirteen broadcast receivers that turn room events into list entries,
 * button states, countdowns and stream changes: joins and kicks, subject changes, chat and system
 * messages, speaking turns, queue start and stop, and publish events. Static state in MyRoomHelper
 * and UserHelper decides which messages are shown and who may speak. In that state, roomState is
 * -1 before a game and after it ends, 0 after the night message, 1 after the day or speaking-turn
 * message, and 2 after a vote-start message. Speaking stops the RtmpPlayer and starts the
 * RtmpPublisher on the room stream, and listening does the reverse. Receivers are registered in
 * onActivityCreated and unregistered in onDestroy, so the two lists must stay paired.
 */
package com.torratix.mafia.module.game.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bribevex.sayhi.RtmpPlayer;
import cn.bribevex.sayhi.RtmpPublisher;

import com.ch.mafiaandroid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torratix.commonutils.NetWorkUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.PopupWindowHelper;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.CountDownView;
import com.torratix.mafia.module.game.PlayGameActivity;
import com.torratix.mafia.module.game.left.RtmpTool;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.CommonState;
import com.torratix.mafia.openfire.MessageHelper;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;
import com.torratix.mafia.openfire.UserHelper;
import com.torratix.mafia.openfire.XmppTool;
import com.torratix.mafia.voice.VoiceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 房间聊天Fragment
 */
public class ChatFragment extends Fragment {
    /**
     * Countdown lengths in seconds, copied into timeNow before timeHandler restarts the
     * CountDownView, which takes milliseconds. A vote-start message, for example, sets timeNow to
     * 40, and the view is given 40 * 1000 = 40000.
     */
    static int startGameDelayTime = 5;
    static int startNightVoteDelayTime = 60;
    /**
     * Seconds given to a day-time speaker when a speaking-turn system message names a seat; unlike
     * its neighbours it is public.
     */
    public static int startSpeakDelayTime = 90;
    static int startVoteDelayTime = 40;
    /**
     * View references filled by initView from fragment_play_game; most of them are only usable
     * after onCreateView has run.
     */
    ListView listview;
    EditText etMsg;
    Activity mContext;
    RelativeLayout rlchat, rlText, rlTitle;
    View rlVoice;
    ImageView ivBottomClickView, img1, volume, ivMenuRight, iconStartFayan;
    LinearLayout llRecordNotice, voice_rcd_hint_tooshort, voice_rcd_hint_loading, voice_rcd_hint_rcding,
            del_re;
    Button btSend, btChangeHF, btChangeSound, btSpeakEnd, btChangeType = null, btStartSpeak, btReady, btBroadcast, btPangguan, btPaimaiList;
    View btPlayersInfo, btStartFayan;
    CountDownView countDownTimerView;
    TextView tvHouseStatus, tvHouseNum, tvRoomName, tvPaimaiHint, tvVoteResult, tvGameResult,
            tvRoomVersion;
    /**
     * Inflater handed in by onCreateView and reused by MyListAdapter to inflate every row.
     */
    LayoutInflater mInflater;
    /**
     * Backing list for MyListAdapter. A system entry holds sysmsg and color keys. A user entry is
     * a copy of the sender's userinfo with content, seat and, for voice, isvoice added. Entries
     * are only appended, never removed in this class.
     */
    List<JSONObject> data = null;
    /**
     * Built in onActivityCreated; the add methods also create it on demand if it is still null.
     */
    MyListAdapter adapter = null;
    /**
     * Stays true unless the intent's isvoice extra is something other than "1"; when false,
     * changeType keeps the input in text mode.
     */
    boolean isVoiceRoom = true;
    private static String TAG = "rtmp";

    /**
     * Player and publisher used for the room's live audio. startSpeak and startPublish stop the
     * player before publishing, and stopSpeak stops the publisher before playing.
     */
    public RtmpPlayer rtmpPlayer;
    public RtmpPublisher rtmpPublisher;
    /**
     * Set only by the state listeners in initSayHi. Both flags block system voice playback and
     * taps on voice messages while a stream is live, and bindVoice reads isPublishing to decide
     * the lobby button state.
     */
    public boolean isPublishing = false;
    public boolean isPlaying = false;
    /**
     * Local copy of the ready state. It flips only when the ready request returns result "1", and
     * it is reset to false when a game-end message arrives.
     */
    boolean isReady;
    /**
     * Seconds for the next countdown. Every caller writes it just before
     * timeHandler.sendEmptyMessage(0), because the handler reads it when the message runs.
     */
    int timeNow = 0;
    ImageView sc_img1;
    /**
     * Created in onActivityCreated. changecolorHandler uses msg.what as a text colour, and
     * startspeakHandler shows btStartFayan on any message.
     */
    Handler changecolorHandler, startspeakHandler;
    private Handler timeHandler;
    /**
     * Entry dialog, dismissed by the roominfo receiver the first time room info arrives.
     */
    Dialog progressDialog;
    /**
     * Shared by the ready and queue requests. Each new request replaces the reference, and the
     * subscriber dismisses whichever dialog the field holds when the reply arrives.
     */
    private Dialog loadDialog;
    /**
     * Receivers built in onActivityCreated and paired one-to-one with unregisterReceiver calls in
     * onDestroy.
     */
    BroadcastReceiver houseBroadcastReceiver, changesubjectBroadcastReceiver, msgBroadcastReceiver,
            paimaiBroadcastReceiver, paimaiStopBroadcastReceiver, reconnectBroadcastReceiver, roominfoBroadcastReceiver;
    public BroadcastReceiver speakinfoBroadcastReceiver, roomPlayStartBroadcastReceiver, roomPlayStopBroadcastReceiver,
            roomPublishStartBroadcastReceiver, roomPublishStopBroadcastReceiver, roomNightPublishStartBroadcastReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent makes the root view ignore the layout_* attributes it would
        // take from a container; initView runs before mContext is set, so it must not use the
        // activity.
        View view = inflater.inflate(R.layout.fragment_play_game, null);
        initView(view);
        mInflater = inflater;
        // mContext is captured here, and every receiver, dialog and registration later relies on
        // it being the hosting activity.
        mContext = getActivity();
        return view;
    }

    /**
     * Only looks views up and attaches no listeners. All wiring happens in onActivityCreated,
     * after the activity exists.
     */
    public void initView(View view) {
        listview = (ListView) view.findViewById(R.id.listview);
        etMsg = (EditText) view.findViewById(R.id.etMsg);
        rlchat = (RelativeLayout) view.findViewById(R.id.rlchat);
        rlText = (RelativeLayout) view.findViewById(R.id.rlText);
        rlVoice = view.findViewById(R.id.rlVoice);
        llRecordNotice = (LinearLayout) view.findViewById(R.id.llRecordNotice);
        sc_img1 = (ImageView) view.findViewById(R.id.sc_img1);
        img1 = (ImageView) view.findViewById(R.id.img1);
        volume = (ImageView) view.findViewById(R.id.volume);
        voice_rcd_hint_tooshort = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_tooshort);
        voice_rcd_hint_rcding = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_loading = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_loading);
        btChangeHF = (Button) view.findViewById(R.id.btChangeHF);
        btChangeSound = (Button) view.findViewById(R.id.btChangeSound);
        btStartFayan = view.findViewById(R.id.btStartFayan);
        iconStartFayan = (ImageView) view.findViewById(R.id.iconStartFayan);
        btSpeakEnd = (Button) view.findViewById(R.id.btSpeakEnd);
        del_re = (LinearLayout) view.findViewById(R.id.del_re);
        rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
        btBroadcast = (Button) view.findViewById(R.id.btBroadcast);
        btPlayersInfo = view.findViewById(R.id.btPlayersInfo);
        tvHouseStatus = (TextView) view.findViewById(R.id.tvHouseStatus);
        tvHouseNum = (TextView) view.findViewById(R.id.tvHouseNum);
        countDownTimerView = (CountDownView) view.findViewById(R.id.countDownTimerView);
        btSend = (Button) view.findViewById(R.id.btSend);
        btStartSpeak = (Button) view.findViewById(R.id.btStartSpeak);
        listview = (ListView) view.findViewById(R.id.listview);
        btReady = (Button) view.findViewById(R.id.btReady);
        rlchat = (RelativeLayout) view.findViewById(R.id.rlchat);
        btChangeType = (Button) view.findViewById(R.id.btChangeType);
        btPangguan = (Button) view.findViewById(R.id.btPangguan);
        btPaimaiList = (Button) view.findViewById(R.id.btPaimaiList);
        tvPaimaiHint = (TextView) view.findViewById(R.id.tvPaimaiHint);
        tvVoteResult = (TextView) view.findViewById(R.id.tvVoteResult);
        tvGameResult = (TextView) view.findViewById(R.id.tvGameResult);
        ivMenuRight = (ImageView) view.findViewById(R.id.ivMenuRight);
        tvRoomName = (TextView) view.findViewById(R.id.tvRoomName);
        tvRoomVersion = (TextView) view.findViewById(R.id.tvRoomVersion);
    }

    /**
     * Reads the roominfo JSON and the isvoice flag from the activity intent, then parses the room
     * title into a version label and a display name. A JSONException skips the rest of the JSON
     * part, but the title is still parsed.
     */
    private void initroom() {
        JSONObject roominfo;
        String gameVersion = "";
        try {
            roominfo = new JSONObject(mContext.getIntent().getStringExtra("roominfo"));
            // The subject is comma-separated: its first two fields show as "a / b" and its last
            // field as the status. For "3,10,open" the status becomes "open" and the count "3 /
            // 10". A single-field subject such as "5" sets the status, then index [1] throws, and
            // the catch leaves the count unchanged.
            if (roominfo.has("subject")) {
                String roomstate = roominfo.getString("subject");
                try {
                    tvHouseStatus.setText(roomstate.split(",")[roomstate.split(",").length - 1]);
                    tvHouseNum.setText(roomstate.split(",")[0] + " / " + roomstate.split(",")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Any value other than "1", including a missing extra, switches the screen to
            // text-only input.
            if (!"1".equals(mContext.getIntent().getStringExtra("isvoice"))) {
                isVoiceRoom = false;
                rlText.setVisibility(View.VISIBLE);
                rlVoice.setVisibility(View.GONE);
            }
            // A gameversion of "3" becomes the suffix "3.0版本", which is appended to the version
            // taken from the title.
            if (roominfo.has("gameversion")) {
                gameVersion = roominfo.getString("gameversion") + ".0版本";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String roomtitle = getActivity().getIntent().getStringExtra("roomtitle");
        // The version label is the text between 【 and 】, and the name is everything after the
        // first "]" with any leading 【...】 removed. For "[x]【A】Room" the version is "A" plus the
        // suffix and the name is "Room". If 【 is absent, indexOf returns -1 and the version starts
        // at index 0.
        if (roomtitle != null && !"".equals(roomtitle) && roomtitle.contains("】") && roomtitle.contains("[")) {
            String versionName = roomtitle.substring(
                    roomtitle.indexOf("【") + 1, roomtitle.indexOf("】")) + gameVersion;
            String roomName = roomtitle.substring(roomtitle.indexOf("]") + 1, roomtitle.length());
            if (roomName.contains("】")) {
                roomName = roomName.substring(roomName.indexOf("】") + 1, roomName.length());
            }
            tvRoomVersion.setText(versionName);
            tvRoomName.setText(roomName);
        }
    }
    /**
     * Builds all room behaviour once the activity exists. Order matters: initSayHi must run before
     * stopSpeak, which uses both stream objects, and data must exist before any receiver can
     * append. Receivers are only registered after all of them are built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays up until the roominfo receiver dismisses it, so entry waits on the first room info
        // broadcast.
        progressDialog = ViewTools.showHintDialog(getContext(), "进入房间...");
        MyRoomHelper.getRoominfo();
        // Audio stream type is set before any playback starts in this method.
        VoiceHelper.audioStreamTypeChanged();
        initroom();
        startspeakHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                btStartFayan.setVisibility(View.VISIBLE);
                return true;
            }
        });
        changecolorHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                countDownTimerView.setTextColor(msg.what);
                return true;
            }
        });
        // Restarts the countdown from timeNow seconds. Each tick calls bindVoice, so the button
        // labels track room state changes during the count, and on finish the view is hidden
        // again. Returning false lets the Handler also run its own handleMessage.
        timeHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                countDownTimerView.stopCountDown();
                countDownTimerView.setTime(timeNow * 1000);
                countDownTimerView.setVisibility(View.VISIBLE);

                countDownTimerView.setOnTimerListener(new CountDownView.TimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        bindVoice();
                    }

                    @Override
                    public void onFinish() {
                        countDownTimerView.setVisibility(View.GONE);
                    }
                });
                countDownTimerView.startCountDown();
                return false;
            }
        });
        data = new ArrayList<JSONObject>();
        // Must come before stopSpeak below, which calls rtmpPublisher.stop and
        // rtmpPlayer.startPlayWithUrl.
        initSayHi();

        // On entry the user listens to the room stream. stopSpeak also calls bindVoice, which sets
        // the end/exit label and send enablement for the current state.
        stopSpeak();
        //点击用户详情
        btPlayersInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cast assumes the fragment is hosted by PlayGameActivity; another host would
                // throw ClassCastException here.
                PlayGameActivity a = (PlayGameActivity) getActivity();
                a.openLeftLayout();
            }
        });

        btBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoudSpeakerDialogFragment loudSpeakerDialogFragment = new LoudSpeakerDialogFragment();
                loudSpeakerDialogFragment.show(getActivity());
            }
        });
        //准备游戏
        btReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Observers are stopped here with a toast before any request is sent.
                if (UserHelper.isInterceptObserveAction()) {
                    ToastUtils.showShortMessage(mContext.getResources().getString(R.string.hint_observe_action));
                } else {
                    Map<String, Object> params = MapParamsProxy.Builder()
                            .addParam("roomname", RoomHelper.getRoomName()).builder();
                    // The dialog text depends on the current isReady. The request is the same
                    // either way, and the server reply decides the new state.
                    if (isReady) {
                        loadDialog = ViewTools.showHintDialog(getContext(), "正在重连房间中...");
                    } else {
                        loadDialog = ViewTools.showHintDialog(getContext(), "准备中...");
                    }
                    // Runs on the io scheduler and reports on the main thread. Result "1" toggles
                    // isReady and the label, result "2" shows the server message, and any other
                    // result changes nothing.
                    ModelApiUtil.getInstance().getShiyuApi().postUpdateReadyService(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    loadDialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loadDialog.dismiss();
                                    ToastUtils.showShortMessage(e.getMessage());
                                }

                                @Override
                                public void onNext(String response) {
                                    try {
                                        JSONObject result = new JSONObject(response);
                                        if ("1".equals(result.getString("result"))) {
                                            isReady = !isReady;
                                            if (isReady) {
                                                btReady.setText("取消准备");
                                            } else {
                                                btReady.setText("开始准备");
                                            }
                                        } else if ("2".equals(result.getString("result"))) {
                                            ToastUtils.showShortMessage(result.getString("message"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
        btSpeakEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as state: bindVoice writes one of these two texts, so a
                // label other than these two makes a tap do nothing.
                if (btSpeakEnd.getText().equals("结束发言")) {
                    overSpeak();
                } else if (btSpeakEnd.getText().equals("退出房间")) {
                    ViewTools.showConfirm(mContext, "房间提示",
                            "是否确认要离开房间？", "确认", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //退出房间
                                    RoomHelper.leaveRoom();
                                    //清空正在通话的内容
                                    clearSpeak();
                                    if (RoomHelper.getMuc() != null) {
                                        RoomHelper.setMuc(null, true);
                                    }
                                    //清除夜晚的推流拉流
                                    RtmpTool.stopNightSpeak();
                                    mContext.finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // CommonState.soundOnOff is global: 1 means on and any other value means off. The icon is
        // set from it before and after each toggle.
        btChangeSound
                .setBackgroundResource(CommonState.soundOnOff == 1 ? R.drawable.playmuiscon
                        : R.drawable.playmuiscoff);
        btChangeSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonState.soundOnOff == 1) {
                    CommonState.soundOnOff = 0;
                } else {
                    CommonState.soundOnOff = 1;
                }
                btChangeSound
                        .setBackgroundResource(CommonState.soundOnOff == 1 ? R.drawable.playmuiscon
                                : R.drawable.playmuiscoff);

            }
        });

        // Same toggle pattern for the earpiece/speaker choice, kept through CommonState's getter
        // and setter.
        btChangeHF.setBackgroundResource(CommonState.getBtChangeHF() == 1 ? R.drawable.playout
                : R.drawable.playear);

        btChangeHF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonState.getBtChangeHF() == 1) {
                    CommonState.setBtChangeHF(0);
                } else {
                    CommonState.setBtChangeHF(1);
                }
                btChangeHF
                        .setBackgroundResource(CommonState.getBtChangeHF() == 1 ? R.drawable.playout
                                : R.drawable.playear);

            }
        });

        btStartFayan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joining the speaking queue is only possible in the pre-game state, roomState -1;
                // taps in other states do nothing.
                if (MyRoomHelper.roomState == -1) {
                    addPaimai();
                }
            }
        });
        //注册房间频道
        IntentFilter houseFilter = new IntentFilter();
        houseFilter.addAction(CommonData.houseBroadcast);

        // Handles joins, kicks, departures and a self-kick. Each case except selfkick parses the
        // JSON after the first "/" in the username extra, so that JSON must not itself contain a
        // slash. Every action, known or not, ends by requesting fresh room info.
        houseBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                String action = intent.getStringExtra("action");
                JSONObject userJsonObject;
                try {
                    if ("joined".equals(action)) {
                        userJsonObject = new JSONObject(intent.getStringExtra("username").split("/")[1]);

                        // z is true only before a game, and it is passed as the isplay flag of the
                        // join notice.
                        boolean z = MyRoomHelper.roomState == -1;

                        addSystemMessage("房间：" + userJsonObject.getString("nickname") + " 进入了房间", "#FF0000", z);
                    } else if ("kick".equals(action)) {
                        userJsonObject = new JSONObject(intent.getStringExtra("username").split("/")[1]);
                        addSystemMessage("房间：" + userJsonObject.getString("nickname") + " 被请出了房间",
                                "#cccccc", false);
                    } else if ("left".equals(action)) {
                        userJsonObject = new JSONObject(intent.getStringExtra("username").split("/")[1]);
                        addSystemMessage("房间：" + userJsonObject.getString("nickname") + " 离开了房间",
                                "#fed300", false);
                    } else if ("selfkick".equals(action)) {
                        // A self-kick shows a long toast and finishes the activity, which leads to
                        // onDestroy unregistering the receivers.
                        ViewTools.showLongToast(mContext, "您被请出了房间");
                        mContext.finish();
                    }
                    MyRoomHelper.getRoominfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        //房间修改状态
        IntentFilter changesubjectFilter = new IntentFilter();
        changesubjectFilter.addAction(CommonData.mucChangeSubjectBroadcast);

        // Uses the same comma-separated subject format as initroom: the last field is the status
        // and the first two form the count.
        changesubjectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String roomstate = intent.getStringExtra("subject");
                try {
                    tvHouseStatus.setText(roomstate.split(",")[roomstate.split(",").length - 1]);
                    tvHouseNum.setText(roomstate.split(",")[0] + " / "
                            + roomstate.split(",")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter speakinfoFilter = new IntentFilter();
        speakinfoFilter.addAction(CommonData.speakinfo);
        // Shows a speaking hint only for this room's messages, and only when the seat is someone
        // else's. A missing seat or roomname key throws, and the catch drops the message.
        speakinfoBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject msg = new JSONObject(intent.getStringExtra("msg"));
                    int seat = msg.getInt("seat");
                    if (RoomHelper.getRoomName().equals(msg.getString("roomname"))) {
                        if (seat != UserHelper.seat) {
                            ToastUtils.showShortMessage(seat + "号玩家开始发言");
                            tvPaimaiHint.setText(seat + "号玩家开始发言");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //排麦发言
        IntentFilter paimaiFilter = new IntentFilter();
        paimaiFilter.addAction(CommonData.paimaispeak);
        // Queue turn. The countdown uses the server's speaktime, and if the userid is the current
        // user's, publishing starts at once; other users only get a toast and a hint.
        paimaiBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject msg = new JSONObject(intent.getStringExtra("msg"));
                    if (RoomHelper.getRoomName().equals(msg.getString("roomname"))) {
                        String userid = msg.getString("userid");
                        String nickname = msg.getString("nickname");
                        int speaktime = msg.getInt("speaktime");
                        // timeNow is written before the message is posted so the handler reads the
                        // new value.
                        timeNow = speaktime;
                        timeHandler.sendEmptyMessage(0);
                        if (userid.equals(BaseApplication.getInstance().getUserInfoBean().getId())) {
                            tvPaimaiHint.setText(nickname + "发言");
                            startPublish();
                        } else {
                            ToastUtils.showShortMessage(nickname + "玩家开始发言");
                            tvPaimaiHint.setText(nickname + "发言");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //排麦停止
        IntentFilter paimaiStopFilter = new IntentFilter();
        paimaiStopFilter.addAction(CommonData.paimaistop);
        // End of a queue turn for this room: publishing stops, the countdown restarts at 0
        // seconds, the hint is cleared, room info is refreshed and the buttons are re-derived.
        paimaiStopBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject msg = new JSONObject(intent.getStringExtra("msg"));
                    if (RoomHelper.getRoomName().equals(msg.getString("roomname"))) {
                        rtmpPublisher.stop();
                        timeNow = 0;
                        timeHandler.sendEmptyMessage(0);
                        tvPaimaiHint.setText("");
                        MyRoomHelper.getRoominfo();
                        bindVoice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //接受房间消息
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction(CommonData.mucBroadcast);

        // Routes room messages by the sender's userinfo keys, in this precedence: voice messages,
        // then system messages, then messages to a seat, then messages to the user's role, then
        // vote results, then untargeted chat. A message aimed at another role or seat matches none
        // of these and is dropped.
        msgBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                Logger.d("msg:" + intent.getStringExtra("msg"));
                Logger.d("userinfo:" + intent.getStringExtra("userinfo"));
                JSONObject userJsonObject;
                // Both msg and userinfo extras are needed; if either is missing the broadcast is
                // ignored.
                if (intent.getStringExtra("msg") == null
                        || intent.getStringExtra("userinfo") == null) {

                } else {
                    try {
                        userJsonObject = new JSONObject(intent.getStringExtra("userinfo"));

                        if (userJsonObject.has("isvoice") && "1".equals(userJsonObject.getString("isvoice"))) {
                            // A system voice message with a voiceurl is played only while neither
                            // the player nor the publisher is active, and it is never added to the
                            // list.
                            if (userJsonObject.has("issystem") && "1".equals(userJsonObject.getString("issystem")) && userJsonObject.has("voiceurl")) {
                                String voiceurl = userJsonObject.getString("voiceurl");
                                if (!isPlaying && !isPublishing) {
                                    VoiceHelper.playVoiceUrl(voiceurl, true);
                                }
                            } else {
                                // For room versions other than 2, and for version 6 messages
                                // without torole, a voice message is shown if it is untargeted or
                                // if its torole equals the user's role. For a version 6 message
                                // without torole, getInt("torole") below then throws, and the
                                // outer catch absorbs it after the entry was added.
                                if (MyRoomHelper.roomVersion != 2 && !(MyRoomHelper.roomVersion == 6 && userJsonObject.has("torole"))) {
                                    if (userJsonObject.has("torole")) {
                                        if (UserHelper.role == userJsonObject.getInt("torole")) {
                                            addVoiceMessage(intent.getStringExtra("msg"), userJsonObject);
                                        }
                                    } else {
                                        addVoiceMessage(intent.getStringExtra("msg"), userJsonObject);
                                    }
                                }
                                // Version 2 uses the same rule: untargeted messages are shown, and
                                // targeted ones only to the matching role.
                                if (MyRoomHelper.roomVersion == 2) {
                                    if (userJsonObject.has("torole")) {
                                        if (UserHelper.role == userJsonObject.getInt("torole")) {
                                            addVoiceMessage(intent.getStringExtra("msg"), userJsonObject);

                                        }
                                    } else {
                                        addVoiceMessage(intent.getStringExtra("msg"), userJsonObject);
                                    }
                                } else if (MyRoomHelper.roomVersion == 6) {
                                    int torole = userJsonObject.getInt("torole");
                                    if (torole == 1 && UserHelper.myselfispolice) {
                                        String msg = intent.getStringExtra("msg");
                                        if (msg.contains("身份") || msg.contains("想要")) {
                                            addVoiceMessage(intent.getStringExtra("msg"), userJsonObject);
                                        }
                                    } else if (torole == 2 && UserHelper.myselfiskiller) {
                                        String msg = intent.getStringExtra("msg");
                                        if (msg.contains("身份") || msg.contains("想要")) {
                                            addVoiceMessage(intent.getStringExtra("msg"), userJsonObject);
                                        }
                                    } else if (torole == 3 && UserHelper.myselfisdoctor) {
                                        String msg = intent.getStringExtra("msg");
                                        if (msg.contains("身份") || msg.contains("想要")) {
                                            addVoiceMessage(intent.getStringExtra("msg"), userJsonObject);
                                        }
                                    } else if (torole == 4 && UserHelper.myselfisgunner) {
                                        String msg = intent.getStringExtra("msg");
                                        if (msg.contains("身份") || msg.contains("想要")) {
                                            addVoiceMessage(intent.getStringExtra("msg"), userJsonObject);
                                        }
                                    } else if (torole == 5 && UserHelper.myselfiskiller) {
                                        String msg = intent.getStringExtra("msg");
                                        if (msg.contains("身份") || msg.contains("想要")) {
                                            addVoiceMessage(intent.getStringExtra("msg"), userJsonObject);
                                        }
                                    }
                                }
                            }

                        } else if (userJsonObject.has("issystem") && "1".equals(userJsonObject.getString("issystem"))) {
                            //系统消息
                            if (intent.getStringExtra("msg").contains("游戏开始")) {
                                // Game start resets the day counter, locks the ready button,
                                // switches the result button to vote results and stops any stream
                                // if a room is set.
                                MyRoomHelper.dayNumState = 0;
                                btReady.setEnabled(false);
                                btReady.setText("游戏开始");
                                tvVoteResult.setText("投票结果");
                                iconStartFayan.setImageResource(R.mipmap.index_room_news_2x);
                                if (RoomHelper.getShortRoomName() != null) {
                                    clearSpeak();
                                }
                                MyRoomHelper.getRoominfo();
                            }
                            // Vote start (normal or PK) moves to roomState 2, stops the streams
                            // and starts a 40-second countdown.
                            if (intent.getStringExtra("msg").contains("开始投票")
                                    || intent.getStringExtra("msg").contains("开始PK投票")) {
                                MyRoomHelper.roomState = 2;
                                MyRoomHelper.getRoominfo();
                                if (RoomHelper.getShortRoomName() != null) {
                                    clearSpeak();
                                }
                                timeNow = startVoteDelayTime;
                                tvPaimaiHint.setText(intent.getStringExtra("msg"));
                                timeHandler.sendEmptyMessage(0);
                            }
                            // Game end returns to roomState -1 before reBuildRoom and bindVoice,
                            // so both see the pre-game state. The ready button is re-enabled and
                            // isReady cleared, and the result dialog is shown only while the
                            // activity is in the foreground; version 6 uses its own result dialog.
                            if (intent.getStringExtra("msg").contains("游戏结束")) {
                                resetroom();
                                MyRoomHelper.roomState = -1;
                                MyRoomHelper.reBuildRoom();
                                bindVoice();
                                timeNow = 0;
                                countDownTimerView.setText("");
                                btReady.setEnabled(true);
                                btReady.setText("开始准备");
                                btReady.setVisibility(View.VISIBLE);
                                iconStartFayan.setImageResource(R.mipmap.index_room_paimai_2x);
                                isReady = false;
                                tvVoteResult.setText("游戏结果");
                                if (PlayGameActivity.isForeground) {
                                    if (MyRoomHelper.roomVersion == 6) {
                                        GameResultV6DialogFragment gameResultDialogFragment = new GameResultV6DialogFragment();
                                        gameResultDialogFragment.show(getActivity());
                                    } else {
                                        GameResultDialogFragment gameResultDialogFragment = new GameResultDialogFragment();
                                        gameResultDialogFragment.show(getActivity());
                                    }
                                }
                                MyRoomHelper.getRoominfo();

                            }
                            // Night gives a 60-second countdown, increments dayNumState and sets
                            // roomState 0. Role 0 loses the send button and roles 1 and 2 get it,
                            // while other roles keep their current state. All streams, including
                            // night ones, are stopped.
                            if (intent.getStringExtra("msg").contains("天黑了")) {
                                timeNow = startNightVoteDelayTime;
                                tvPaimaiHint.setText(intent.getStringExtra("msg"));
                                timeHandler.sendEmptyMessage(0);
                                MyRoomHelper.dayNumState += 1;
                                MyRoomHelper.roomState = 0;
                                if (UserHelper.role == 0) {
                                    btSend.setEnabled(false);
                                } else if (UserHelper.role == 1 || UserHelper.role == 2) {
                                    btSend.setEnabled(true);
                                }
                                MyRoomHelper.getRoominfo();
                                //关闭推流
                                RtmpTool.stopNightSpeak();
                                rtmpPlayer.stop();
                                rtmpPublisher.stop();
                            }

                            // Day stops every stream, sets roomState 1, disables sending and
                            // clears the stored vote JSON.
                            if (intent.getStringExtra("msg").contains("天亮了")) {
                                RtmpTool.stopNightSpeak();
                                rtmpPlayer.stop();
                                rtmpPublisher.stop();
                                MyRoomHelper.roomState = 1;
                                btSend.setEnabled(false);
                                VoteResultDialogFragment.VoteJsonString = null;
                            }
                            // The speaking seat is the text before the first "号": "3号玩家请发言" gives
                            // 3. A prefix that is not an integer throws NumberFormatException,
                            // which the JSONException catch does not handle.
                            if (intent.getStringExtra("msg").contains("号玩家请发言")
                                    || intent.getStringExtra("msg").contains("号玩家请留遗言")
                                    || intent.getStringExtra("msg").contains("号玩家pk发言")) {
                                MyRoomHelper.roomState = 1;
                                UserHelper.speakseat = Integer.parseInt(intent.getStringExtra("msg").split("号")[0]);
                                tvPaimaiHint.setText(intent.getStringExtra("msg"));
                                timeNow = startSpeakDelayTime;
                                timeHandler.sendEmptyMessage(0);
                                iconStartFayan.setImageResource(R.mipmap.index_room_news_2x);
                                // When the turn is the user's own, the msg extra is rewritten
                                // before startSpeak. The addSystemMessage call below reads the
                                // extra again, so the list shows "请您发言" or "请您留遗言" instead of the
                                // seat text.
                                if (UserHelper.speakseat == UserHelper.seat) {
                                    if (intent.getStringExtra("msg")
                                            .contains("号玩家请留遗言")) {
                                        intent.putExtra("msg", "请您留遗言");
                                    } else {
                                        intent.putExtra("msg", "请您发言");
                                    }
                                    startSpeak();
                                }
                            }
                            if (intent.getStringExtra("msg").contains("发言结束")) {
                                stopSpeak();
                            }
                            // Unlike the other checks this needs an exact match, so text around
                            // "投票结束" keeps the vote dialog from opening.
                            if (intent.getStringExtra("msg").equals("投票结束")) {
                                if (PlayGameActivity.isForeground) {
                                    final VoteResultDialogFragment voteResultDialogFragment = new VoteResultDialogFragment();
                                    voteResultDialogFragment.show(getActivity());
                                }

                            }
                            // split never returns null, and for text of only newlines it returns
                            // an empty array, which takes the else branch. Otherwise the message
                            // is listed unless its first line matches the vote pattern, so a first
                            // line like "1投3号玩家" is hidden.
                            String[] results = intent.getStringExtra("msg").split("\n");
                            if (results != null && results.length > 0) {
                                Pattern pattern = Pattern.compile(".*投.*号玩家.*");
                                Matcher matcher = pattern.matcher(results[0]);
                                if (!matcher.matches()) {
                                    addSystemMessage(intent.getStringExtra("msg"), userJsonObject.getString("color"), true);
                                }
                            } else {
                                addSystemMessage(intent.getStringExtra("msg"), userJsonObject.getString("color"), true);
                            }

                        } else if (userJsonObject.has("toseat")) {
                            //接收到个人消息，角色分配之类的
                            if (UserHelper.seat == userJsonObject.getInt("toseat")) {
                                if (intent.getStringExtra("msg").contains("民")) {
                                    UserHelper.role = 0;
                                }
                                if (intent.getStringExtra("msg").contains("警")) {
                                    UserHelper.role = 1;
                                }
                                if (intent.getStringExtra("msg").contains("杀")) {
                                    UserHelper.role = 2;
                                }
                                addSystemMessage(intent.getStringExtra("msg"), userJsonObject.getString("color"), true);
                            }
                        } else if (userJsonObject.has("torole")
                                && UserHelper.role == userJsonObject.getInt("torole")) { //按照身份接收消息
                            if (userJsonObject.has("id") && !"".equals(userJsonObject.getString("id"))) {
                                addMessage(intent.getStringExtra("msg"), userJsonObject);
                            } else {
                                addSystemMessage(intent.getStringExtra("msg"), userJsonObject.getString("color"), true);
                            }
                        } else if (userJsonObject.has("votetype")
                                && (UserHelper.role == userJsonObject.getInt("votetype")
                                || userJsonObject.getInt("votetype") == 0)) { //接受投票结果
                            addSystemMessage(intent.getStringExtra("msg"), userJsonObject.getString("color"), true);
                        } else if (!userJsonObject.has("torole")) {
                            addMessage(intent.getStringExtra("msg"), userJsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        //加入房间等
        IntentFilter roominfoFilter = new IntentFilter();
        roominfoFilter.addAction(CommonData.roominfoBroadcast);
        // The ready button starts enabled and visible; the roominfo receiver later adjusts it for
        // the actual state.
        btReady.setEnabled(true);
        btReady.setVisibility(View.VISIBLE);
        // Applies fresh room info to the screen. It dismisses the entry dialog, re-derives the
        // buttons, then sets the ready label and left panel from roomState and redraws the
        // subject. The subject check runs after the state switch, so it uses roomState as already
        // set elsewhere.
        roominfoBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                JSONObject roominfo;
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    bindVoice();
                    roominfo = new JSONObject(intent.getStringExtra("roominfo"));
                    Logger.d("roominfo=" + roominfo);
                    PlayGameActivity pgActivity = (PlayGameActivity) mContext;
                    if (MyRoomHelper.roomState == -1) {
                        btReady.setEnabled(true);
                        btReady.setVisibility(View.VISIBLE);
                        btStartFayan.setVisibility(View.VISIBLE);
                    } else if (MyRoomHelper.roomState == 0) {
                        btStartFayan.setVisibility(View.VISIBLE);
                        btReady.setText("天黑了");
                        btReady.setEnabled(false);
                        // At night and during voting the left player panel is opened on each room
                        // info update.
                        pgActivity.openLeftLayout();
                    } else if (MyRoomHelper.roomState == 1) {
                        btReady.setText("天亮了");
                        btReady.setEnabled(false);

                        // In the day state, speakseat -1 means no current speaker and leaves the
                        // streams as they are. Otherwise the user listens, or publishes if the
                        // speaking seat is their own.
                        if (UserHelper.speakseat != -1 && UserHelper.speakseat != UserHelper.seat) {
                            stopSpeak();
                        } else if (UserHelper.speakseat != -1 && UserHelper.speakseat == UserHelper.seat) {
                            startSpeak();
                        }
                    } else if (MyRoomHelper.roomState == 2) {
                        btStartFayan.setVisibility(View.VISIBLE);
                        clearSpeak();
                        pgActivity.openLeftLayout();
                        btReady.setText("正在投票");
                        btReady.setEnabled(false);
                    }
                    if (roominfo.has("subject")) {
                        String roomstate = roominfo.getString("subject");
                        try {
                            tvHouseStatus.setText(roomstate.split(",")[roomstate.split(",").length - 1]);
                            tvHouseNum.setText(roomstate.split(",")[0] + " / "
                                    + roomstate.split(",")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        //重新连接房间频道
        IntentFilter reconnectFilter = new IntentFilter();
        reconnectFilter.addAction(CommonData.reconnectSuccessBroadcast);
        // Re-entry is attempted only while the device reports a network connection; otherwise the
        // broadcast is ignored.
        reconnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetWorkUtils.isNetworkConnected(BaseApplication.getContext())) {
                    ToastUtils.showShortMessage("网络恢复，房间开始重连");
                    reConnectRoom();
                }
            }
        };

        //停止播放
        IntentFilter roomplaystopFilter = new IntentFilter();
        roomplaystopFilter.addAction(CommonData.roomplaystop);
        roomPlayStopBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };

        //播放开始
        IntentFilter roomplaystartFilter = new IntentFilter();
        roomplaystartFilter.addAction(CommonData.roomplaystart);
        roomPlayStartBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        //推流成功
        IntentFilter roompublishstartFilter = new IntentFilter();
        roompublishstartFilter.addAction(CommonData.roompublishstart);
        // Publish-start event for this room. If another user started, the user switches to
        // listening; if it is the user's own stream, the labels change to the speaking texts. The
        // room compare uses the short room name, while the queue receivers use the full one.
        roomPublishStartBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d("TEST", "roompublishstart = " + intent.getStringExtra("msg"));
                JSONObject msg;
                String userid, myroomname, myid;
                try {
                    msg = new JSONObject(intent.getStringExtra("msg"));
                    userid = msg.getString("userid");
                    myroomname = msg.getString("roomname");
                    myid = ((BaseApplication) mContext.getApplication()).getUserInfoBean().getId();
                    if (myroomname.equals(RoomHelper.getShortRoomName()) && !userid.equals(myid)) {
                        ToastUtils.showShortMessage("开始发言");
                        stopSpeak();
                    } else if (myroomname.equals(RoomHelper.getShortRoomName())) {
                        ToastUtils.showShortMessage("连麦成功，请发言");
                        btSpeakEnd.setText("结束发言");
                        btStartSpeak.setText("暂停发言");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //停止推流
        IntentFilter roompublishstopFilter = new IntentFilter();
        roompublishstopFilter.addAction(CommonData.roompublishstop);
        // Resets the speak button to "点击发言", the label btStartSpeak's click handler treats as
        // idle.
        roomPublishStopBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                JSONObject msg;
                String myroomname;
                try {
                    msg = new JSONObject(intent.getStringExtra("msg"));
                    myroomname = msg.getString("roomname");
                    if (myroomname.equals(RoomHelper.getShortRoomName())) {
                        btStartSpeak.setText("点击发言");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //夜晚开始推流
        IntentFilter roomnightpublishstart = new IntentFilter();
        roomnightpublishstart.addAction(CommonData.roomnightpublishstart);
        // Hands the room name and user id straight to RtmpTool.startNightPlayer; unlike the other
        // receivers it does not check the room first.
        roomNightPublishStartBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d("TEST", "intent.getStringExtr == " + intent.getStringExtra("msg"));
                JSONObject msg;
                String myroomname, userid;
                try {
                    msg = new JSONObject(intent.getStringExtra("msg"));
                    myroomname = msg.getString("roomname");
                    userid = msg.getString("userid");
                    RtmpTool.startNightPlayer(myroomname, userid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        // All thirteen receivers are registered on the activity. onDestroy unregisters the same
        // thirteen, and unregistering one that was never registered throws
        // IllegalArgumentException, so the two lists must change together.
        mContext.registerReceiver(speakinfoBroadcastReceiver, speakinfoFilter);
        mContext.registerReceiver(msgBroadcastReceiver, msgFilter);
        mContext.registerReceiver(houseBroadcastReceiver, houseFilter);
        mContext.registerReceiver(changesubjectBroadcastReceiver, changesubjectFilter);
        mContext.registerReceiver(roominfoBroadcastReceiver, roominfoFilter);
        mContext.registerReceiver(reconnectBroadcastReceiver, reconnectFilter);
        mContext.registerReceiver(paimaiBroadcastReceiver, paimaiFilter);
        mContext.registerReceiver(paimaiStopBroadcastReceiver, paimaiStopFilter);
        mContext.registerReceiver(roomPlayStartBroadcastReceiver, roomplaystartFilter);
        mContext.registerReceiver(roomPlayStopBroadcastReceiver, roomplaystopFilter);
        mContext.registerReceiver(roomPublishStartBroadcastReceiver, roompublishstartFilter);
        mContext.registerReceiver(roomPublishStopBroadcastReceiver, roompublishstopFilter);
        mContext.registerReceiver(roomNightPublishStartBroadcastReceiver, roomnightpublishstart);

        btChangeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.isInterceptObserveAction()) {
                    ToastUtils.showShortMessage(mContext.getResources().getString(R.string.hint_observe_action));
                } else {
                    changeType(view);
                }
            }
        });
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.isInterceptObserveAction()) {
                    ToastUtils.showShortMessage(mContext.getResources().getString(R.string.hint_observe_action));
                } else {
                    sendMessage(view);
                }
            }
        });
        // The label "点击发言" marks the idle state, and any other label stops publishing. In the day
        // state only the current speaking seat may start; before a game only the first entry in
        // the queue list pmgamers may start, matched by user id.
        btStartSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btStartSpeak.getText().toString().equals("点击发言")) {
                    if (MyRoomHelper.roomState == 1 && UserHelper.speakseat != -1 && UserHelper.speakseat == UserHelper.seat) {
                        startSpeak();
                    } else if (MyRoomHelper.roomState == -1) {
                        // An empty or null queue list means the user has not queued, so a prompt
                        // to queue is shown instead.
                        if (CommonData.pmgamers != null && CommonData.pmgamers.length() > 0) {
                            try {
                                if (CommonData.pmgamers.getJSONObject(0).getString("userid").equals(BaseApplication.getInstance().getUserInfoBean().getId())) {
                                    startSpeak();
                                } else {
                                    ToastUtils.showShortMessage("还没轮到你发言，请先排麦");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShortMessage("你还没有排麦，请先排麦");
                        }
                    } else {
                        if (MyRoomHelper.roomState != 1) {
                            ToastUtils.showShortMessage("只有白天才能够发言");
                        } else {
                            ToastUtils.showShortMessage("还没轮到你发言");
                        }
                    }
                } else {
                    rtmpPublisher.stop();
                }
            }
        });
        // The adapter reads the shared data list directly, so the add methods only need
        // notifyDataSetChanged.
        adapter = new MyListAdapter();
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        btPangguan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spectator list from CommonData.obgamers; an empty or null list shows a message
                // dialog instead of the popup.
                if (CommonData.obgamers != null && CommonData.obgamers.length() > 0) {
                    PopupWindowHelper.showPlayerPopupWindow(mContext, btPangguan, "旁观玩家", CommonData.obgamers);
                } else {
                    ViewTools.showMessage(getContext(), "旁观玩家", "暂无旁观玩家", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        btPaimaiList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The queue list uses the same pattern with CommonData.pmgamers.
                if (CommonData.pmgamers != null && CommonData.pmgamers.length() > 0) {
                    PopupWindowHelper.showPlayerPopupWindow(mContext, btPaimaiList, "排麦玩家", CommonData.pmgamers);
                } else {
                    ViewTools.showMessage(getContext(), "排麦玩家", "暂无排麦玩家", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        tvVoteResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label chooses the dialog: game end sets it to "游戏结果" and game start to
                // "投票结果". Version 6 rooms use the V6 result dialog.
                if ("游戏结果".equals(tvVoteResult.getText().toString())) {
                    if (MyRoomHelper.roomVersion == 6) {
                        GameResultV6DialogFragment gameResultDialogFragment = new GameResultV6DialogFragment();
                        gameResultDialogFragment.show(getActivity());
                    } else {
                        GameResultDialogFragment gameResultDialogFragment = new GameResultDialogFragment();
                        gameResultDialogFragment.show(getActivity());
                    }
                } else {
                    final VoteResultDialogFragment voteResultDialogFragment = new VoteResultDialogFragment();
                    voteResultDialogFragment.show(getActivity(), true);
                }
            }
        });
        ivMenuRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayGameActivity a = (PlayGameActivity) getActivity();
                a.openRightLayout();

            }
        });
        tvGameResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyRoomHelper.roomVersion == 6) {
                    GameResultV6DialogFragment gameResultDialogFragment = new GameResultV6DialogFragment();
                    gameResultDialogFragment.show(getActivity());
                } else {
                    GameResultDialogFragment gameResultDialogFragment = new GameResultDialogFragment();
                    gameResultDialogFragment.show(getActivity());
                }
            }
        });

    }

    /**
     * Queues the user's seat for speaking in the current room. Result "1" refreshes room info and
     * the buttons, and result "2" shows the server message. The dialog is stored in the shared
     * loadDialog field.
     */
    public void addPaimai(){
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getRoomName())
                .addParam("seat", UserHelper.seat + "")
                .builder();
        loadDialog = ViewTools.showHintDialog(getContext(), "正在排麦...");
        ModelApiUtil.getInstance().getShiyuApi().postAddPaiMaiService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if ("1".equals(result.getString("result"))) {
                                MyRoomHelper.getRoominfo();
                                bindVoice();
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Creates a new player for this fragment and takes the publisher from sharedInstance(), then
     * attaches state listeners that keep isPlaying and isPublishing current. The data listener is
     * left empty.
     */
    public void initSayHi() {
        rtmpPlayer = new RtmpPlayer();
        rtmpPublisher = RtmpPublisher.sharedInstance();
        rtmpPlayer.setOnStateChangeListener(new RtmpPlayer.OnPlayerStateChangeListener() {
            @Override
            public void onStateChanged(RtmpPlayer.RtmpPlayerState rtmpPlayerState) {
                switch (rtmpPlayerState) {
                    case Stoped:
                        Logger.d(TAG, "Stoped");
                        isPlaying = false;
                        break;
                    case PreparePlay:
                        Logger.d(TAG, "PreparePlay");
                        isPlaying = false;
                        break;
                    case Playing:
                        Logger.d(TAG, "Playing");
                        isPlaying = true;
                        break;
                    case StopPlaying:
                        Logger.d(TAG, "StopPlaying");
                        isPlaying = true;
                        break;
                    default:
                        break;
                }
            }
        });

        rtmpPublisher.setOnStateChangeListener(new RtmpPublisher.OnPublisherStateChangeListener() {
            @Override
            public void onStateChanged(RtmpPublisher.RtmpPublisherState rtmpPublisherState) {
                // Publisher states are recorded only in the day or pre-game state, except Stoped,
                // which is recorded in any state so isPublishing can still reset. At night
                // (roomState 0), for example, Publishing is ignored and isPublishing stays
                // unchanged.
                if (MyRoomHelper.roomState == 1 || MyRoomHelper.roomState == -1
                        || rtmpPublisherState == RtmpPublisher.RtmpPublisherState.Stoped) {
                    switch (rtmpPublisherState) {
                        case Stoped:
                            Logger.d(TAG, "ChatFragment rtmpPublisher Stoped");
                            isPublishing = false;
                            break;
                        case PreparePublish:
                            Logger.d(TAG, "ChatFragment rtmpPublisher PreparePublish");
                            isPublishing = true;
                            break;
                        case Publishing:
                            Logger.d(TAG, "ChatFragment rtmpPublisher Publishing");
                            isPublishing = true;
                            break;
                        case StopPublishing:
                            Logger.d(TAG, "ChatFragment rtmpPublisher StopPublishing");
                            isPublishing = false;
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        rtmpPublisher.setOnReceiveDataListener(new RtmpPublisher.OnReceiveDataListener() {
            @Override
            public void onReceiveChanged(short[] shorts) {
            }
        });
    }

    /**
     * Tells the server that this seat is speaking. Success needs no handling, and a failure
     * retries after 3000 ms for as long as the fragment is still added, with no cap on the number
     * of retries.
     */
    public void addSpeakInfo() {
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getRoomName())
                .addParam("seat", UserHelper.seat + "")
                .builder();
        ModelApiUtil.getInstance().getShiyuApi().postAddSpeakInfoService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage("连麦失败，重连中...");
                        // tried again after a pause, while the room is still open
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    addSpeakInfo();
                                }
                            }
                        }, 3000);
                    }

                    @Override
                    public void onNext(String response) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        Logger.d("sznet", "destroy chat");
        // The room state is cleared before the receivers are unregistered, and the streams are
        // stopped last, so no broadcast can restart a stream for a room being left.
        super.onDestroy();
        changecolorHandler = null;
        MyRoomHelper.clearRoom();
        //去除接受消息监听器
        mContext.unregisterReceiver(msgBroadcastReceiver);
        mContext.unregisterReceiver(houseBroadcastReceiver);
        mContext.unregisterReceiver(changesubjectBroadcastReceiver);
        mContext.unregisterReceiver(roominfoBroadcastReceiver);
        mContext.unregisterReceiver(reconnectBroadcastReceiver);
        mContext.unregisterReceiver(speakinfoBroadcastReceiver);
        mContext.unregisterReceiver(paimaiBroadcastReceiver);
        mContext.unregisterReceiver(paimaiStopBroadcastReceiver);
        mContext.unregisterReceiver(roomPlayStartBroadcastReceiver);
        mContext.unregisterReceiver(roomPlayStopBroadcastReceiver);
        mContext.unregisterReceiver(roomPublishStartBroadcastReceiver);
        mContext.unregisterReceiver(roomPublishStopBroadcastReceiver);
        mContext.unregisterReceiver(roomNightPublishStartBroadcastReceiver);
        clearSpeak();
    }

    /**
     * Ends the user's turn. Before a game it leaves the speaking queue, and during a game it stops
     * day speaking. On result "1" either branch zeroes timeNow, applies any roominfo in the reply
     * to CommonData.nowgamers and switches to listening.
     */
    public void overSpeak() {
        final Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getRoomName())
                .addParam("seat", UserHelper.seat + "")
                .builder();
        // This local dialog hides the loadDialog field, so these replies dismiss only the dialog
        // created here.
        final Dialog loadDialog = ViewTools.showHintDialog(getContext(), "结束发言中...");
        if (MyRoomHelper.roomState == -1) {
            ModelApiUtil.getInstance().getShiyuApi().postStopPaiMaiService(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            loadDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadDialog.dismiss();
                            ToastUtils.showShortMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                if ("1".equals(result.getString("result"))) {
                                    timeNow = 0;
                                    if (result.has("roominfo")) {
                                        MyRoomHelper.initRoominfo(CommonData.nowgamers, result.getJSONObject("roominfo"));
                                    }
                                    stopSpeak();
                                } else if ("2".equals(result.getString("result"))) {
                                    ToastUtils.showShortMessage(result.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            ModelApiUtil.getInstance().getShiyuApi().postStopSpeakingService(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            loadDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadDialog.dismiss();
                            ToastUtils.showShortMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                if ("1".equals(result.getString("result"))) {
                                    timeNow = 0;
                                    if (result.has("roominfo")) {
                                        MyRoomHelper.initRoominfo(CommonData.nowgamers, result.getJSONObject("roominfo"));
                                    }
                                    stopSpeak();
                                } else if ("2".equals(result.getString("result"))) {
                                    ToastUtils.showShortMessage(result.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing MUC means the room was left or lost, so the activity closes whenever the
        // fragment resumes without one.
        if (RoomHelper.getMuc() == null) {
            getActivity().finish();
        }
    }

    /**
     * Switches to listening: the buttons are re-derived, the publisher stopped and the player
     * started on rtmpurl + "/" + the short room name. btStartFayan is shown in every state except
     * the pre-game one.
     */
    public void stopSpeak() {
        bindVoice();
        if (MyRoomHelper.roomState != -1) {
            btStartFayan.setVisibility(View.VISIBLE);
        }
        rtmpPublisher.stop();
        rtmpPlayer.startPlayWithUrl(MyRoomHelper.rtmpurl + "/" + RoomHelper.getShortRoomName());
    }

    /**
     * Stops the player first, then publishes to the same path as stopSpeak with "?userid=" plus
     * the user's id appended, so each publisher is identified by id.
     */
    public void startPublish() {
        rtmpPlayer.stop();
        rtmpPublisher.startPublishWithUrl(MyRoomHelper.rtmpurl + "/" + RoomHelper.getShortRoomName()
                + "?userid=" + ((BaseApplication) mContext.getApplication()).getUserInfoBean().getId());
        Logger.d(MyRoomHelper.rtmpurl + "/" + RoomHelper.getShortRoomName()
                + "?userid=" + ((BaseApplication) mContext.getApplication()).getUserInfoBean().getId());
    }

    /**
     * Does nothing while already publishing. Otherwise it registers the speaker with the server,
     * updates the buttons and starts publishing; the server call runs alongside the stream start
     * rather than before it.
     */
    public void startSpeak() {
        if (!isPublishing) {
            addSpeakInfo();
            bindVoice();
            rtmpPlayer.stop();
            startPublish();
        }
    }

    /**
     * Re-enters the room through the server. On result "1" it copies roomstate into
     * MyRoomHelper.roomState before joinRoom and then requests room info; result "2" shows the
     * server message.
     */
    public void gointoRoom() {
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getRoomName())
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(getContext(), "正在重连房间中...");
        ModelApiUtil.getInstance().getShiyuApi().postInHouseService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if ("1".equals(result.getString("result"))) {
                                JSONObject roominfo = result.getJSONObject("roominfo");
                                MyRoomHelper.roomState = roominfo.getInt("roomstate");
                                RoomHelper.joinRoom(mContext, roominfo.getString("roomname"), result.getString("roominfo"),
                                        result.getString("roomstate"), result.getString("roomnum"), "", RoomHelper.roompassword, false, false, result.getInt("speaktime"));
                                ToastUtils.showShortMessage("重连成功");
                                MyRoomHelper.getRoominfo();
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 重连房间
     */
    public void reConnectRoom() {
        // Streams are stopped first, so if the checks below fail the user stays silent until a
        // later reconnect broadcast.
        clearSpeak();
        // Re-entry needs a connected and authenticated XMPP connection and a network connection;
        // if any of the three fails, nothing else happens.
        if (XmppTool.getConnection().isConnected()
                && XmppTool.getConnection().isAuthenticated()
                && NetWorkUtils.isNetworkConnected(BaseApplication.getContext())) {
            gointoRoom();
        }
    }

    /**
     * 房间错误
     */
    public void roomStatusInitError() {
        // Lets the user retry by requesting room info again, or leave by finishing the activity.
        ViewTools.showConfirm(mContext, "提示", "游戏状态初始化错误", "重来", "退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyRoomHelper.getRoominfo();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
    }

    /**
     * Toggles the input mode stored in the button's tag between "文字" and "语音". The tag must be set
     * before the first call, because getTag().toString() is called without a null check.
     */
    public void changeType(View v) {

        if (UserHelper.isInterceptObserveAction()) {
            ToastUtils.showShortMessage(mContext.getResources().getString(R.string.hint_observe_action));
            return;
        }
        ((Button) v).setTag("文字".equals(((Button) v).getTag().toString()) ? "语音" : "文字");
        // In a voice room the background follows the new tag and the text and voice panels swap
        // visibility. In a text room a switch to voice is undone and a toast explains why.
        if (isVoiceRoom) {
            ((Button) v)
                    .setBackgroundResource("文字".equals(((Button) v).getTag().toString()) ? R.mipmap.index_room_textbutton_2x
                            : R.mipmap.index_room_voicebutton_2x);
            if (rlText.getVisibility() == View.GONE) {
                rlText.setVisibility(View.VISIBLE);
                rlVoice.setVisibility(View.GONE);
            } else {
                rlText.setVisibility(View.GONE);
                rlVoice.setVisibility(View.VISIBLE);
            }
        } else {
            if (!"文字".equals(((Button) v).getTag().toString())) {
                ((Button) v).setTag("文字");
                ToastUtils.showShortMessage("字杀房间不可以切换语音");
            }
        }
    }


    /**
     * Sends typed text if the user is not an observer, MyRoomHelper.canSpeak() allows it and the
     * trimmed text is non-empty. The message carries the user info without its password key and
     * with the user's seat. The input is cleared even if sending threw.
     */
    public void sendMessage(View v) {
        if (UserHelper.isInterceptObserveAction()) {
            ToastUtils.showShortMessage(mContext.getResources().getString(R.string.hint_observe_action));
        } else {
            if (MyRoomHelper.canSpeak()) {
                if ("".equals(etMsg.getText().toString().trim())) {
                    ToastUtils.showShortMessage("请输入内容");
                } else {
                    JSONObject msgJson;
                    try {
                        msgJson = new JSONObject();
                        msgJson.put("content", etMsg.getText().toString());
                        JSONObject userinfoJsonObject = BaseApplication.getInstance().getUserInfoBean().getJsonObject();

                        userinfoJsonObject.remove("password");

                        msgJson.put("userinfo", userinfoJsonObject);
                        // Setting seat after the object was put into msgJson still takes effect,
                        // because msgJson holds the same object rather than a copy.
                        userinfoJsonObject.put("seat", UserHelper.seat);
                        msgJson.put("isvoice", "0");
                        // At night the player's role goes to MessageHelper as the target; at other
                        // times null is passed. Both calls include the game id and day number.
                        if (MyRoomHelper.roomState == 0) {
                            MessageHelper.sendMessage(msgJson, "" + UserHelper.seat,
                                    UserHelper.playerrole, MyRoomHelper.gameId, "" + MyRoomHelper.dayNumState);
                        } else {
                            MessageHelper.sendMessage(msgJson, "" + UserHelper.seat,
                                    null, MyRoomHelper.gameId, "" + MyRoomHelper.dayNumState);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    etMsg.setText("");
                }
            }
        }
    }


    /**
     * Appends a text chat entry. seat is stored as a string when present and as the user's own
     * seat otherwise, and isvoice is removed so the row renders as text. The entry is a re-parsed
     * copy, so later changes to userinfo do not reach the list.
     */
    public void addMessage(String msg, JSONObject userinfo) {
        try {
            userinfo.put("content", msg);
            if (userinfo.has("seat")) {
                userinfo.put("seat", userinfo.getString("seat"));
            } else {
                userinfo.put("seat", UserHelper.seat);
            }
            userinfo.remove("isvoice");
            data.add(new JSONObject(userinfo.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (adapter == null) {
            adapter = new MyListAdapter();
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a coloured system line and has VoiceHelper play the notice for the same text.
     * bindVoice runs first, so buttons reflect state changes made by the caller just before.
     */
    public void addSystemMessage(String msg, String color, boolean isplay) {
        bindVoice();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sysmsg", msg);
            jsonObject.put("color", color);
            data.add(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (adapter == null) {
            adapter = new MyListAdapter();
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        VoiceHelper.playSystemNoticeVoice(msg);
    }

    /**
     * Stops both streams and re-derives the buttons; the game-end handler calls it before
     * switching back to the pre-game state.
     */
    public void resetroom() {
        clearSpeak();
        bindVoice();
    }

    /**
     * Stops both the player and the publisher. Their listeners update isPlaying and isPublishing,
     * and the publisher's Stoped state is recorded in any room state.
     */
    public void clearSpeak() {
        rtmpPlayer.stop();
        rtmpPublisher.stop();
    }


    /**
     * Derives the end/exit label and send enablement from shared state. The user gets "结束发言" and
     * sending when they hold the day speaking seat, or when they publish before a game. Otherwise
     * the label is "退出房间" and sending is enabled only before a game or at night for a nonzero
     * role. For example, role 0 at night gets exit and no send, and role 2 at night gets exit and
     * send.
     */
    public void bindVoice() {
        if ((MyRoomHelper.roomState == 1 && UserHelper.speakseat != -1 && UserHelper.speakseat == UserHelper.seat)
                || (MyRoomHelper.roomState == -1 && isPublishing)) {
            btSpeakEnd.setText("结束发言");
            btSend.setEnabled(true);
        } else {
            btSpeakEnd.setText("退出房间");
            btSend.setEnabled(false);
            if (MyRoomHelper.roomState == -1 || (MyRoomHelper.roomState == 0 && UserHelper.role != 0)) {
                btSend.setEnabled(true);
            }
        }
    }

    /**
     * Appends a voice chat entry marked isvoice "1". Its content must be a JSON string with a url
     * key, because the adapter parses it to get the clip length and the play path.
     */
    public void addVoiceMessage(String msg, JSONObject userinfo) {
        try {
            userinfo.put("content", msg);
            if (userinfo.has("seat")) {
                userinfo.put("seat", userinfo.getString("seat"));
            } else {
                userinfo.put("seat", UserHelper.seat);
            }
            userinfo.put("isvoice", "1");
            data.add(new JSONObject(userinfo.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (adapter == null) {
            adapter = new MyListAdapter();
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders the data list without reusing convertView: each call inflates a fresh row. Rows with
     * sysmsg become coloured system lines, and other rows become bubbles chosen by whether the id
     * is the user's own.
     */
    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (data != null) ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (data != null) ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (data.get(position).has("sysmsg")) {
                convertView = mInflater.inflate(R.layout.item_system_msg, null, false);
                TextView tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
                try {
                    // The stored colour string goes through Color.parseColor, so each system entry
                    // needs a colour that method accepts.
                    tvMsg.setTextColor(Color.parseColor(data.get(position).getString("color")));
                    tvMsg.setText(data.get(position).getString("sysmsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    ViewHolder holder = new ViewHolder();
                    // Entries whose id equals the current user's id use the own-message layout and
                    // all others use the generic one; an entry without id throws here and is
                    // caught below.
                    if (data.get(position).getString("id").equals(BaseApplication.getInstance().getUserInfoBean().getId())) {
                        convertView = mInflater.inflate(R.layout.item_mymsg, null, false);
                    } else {
                        convertView = mInflater.inflate(R.layout.item_msg, null, false);
                    }
                    holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
                    holder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
                    holder.tvSeat = (TextView) convertView.findViewById(R.id.tvSeat);
                    holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                    holder.btVoicePlay = (Button) convertView.findViewById(R.id.btVoicePlay);
                    holder.tvAudioTime = (TextView) convertView.findViewById(R.id.tvAudioTime);
                    convertView.setTag(holder);
                    try {
                        if (data.get(position).has("isvoice") && "1".equals(data.get(position).getString("isvoice"))) {
                            holder.tvMsg.setVisibility(View.GONE);
                            holder.tvAudioTime.setVisibility(View.VISIBLE);
                            holder.btVoicePlay.setVisibility(View.VISIBLE);
                            // Voice content is parsed as JSON to get the clip URL, whose duration
                            // is shown followed by a quote mark.
                            Uri myuri = Uri.parse(new JSONObject(data.get(position).getString("content")).getString("url"));
                            holder.tvAudioTime.setText(VoiceHelper.getvideotime(myuri) + "\"");
                            holder.btVoicePlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String path = null;
                                    try {
                                        path = new JSONObject(data.get(position).getString("content")).getString("url");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (path != null) {
                                        Logger.d("path" + path);
                                        Uri uri = Uri.parse(path);
                                        // Tapping plays the clip only while neither the room
                                        // player nor the publisher is active, so a clip does not
                                        // overlap a live stream.
                                        if (!isPlaying && !isPublishing) {
                                            VoiceHelper.playUserAudioAsync(uri);
                                        }
                                    }
                                }
                            });

                        } else {
                            holder.tvAudioTime.setVisibility(View.GONE);
                            holder.btVoicePlay.setVisibility(View.GONE);
                            holder.tvMsg.setVisibility(View.VISIBLE);
                            holder.tvMsg.setText(data.get(position).getString("content"));
                        }
                        holder.tvNickname.setText(data.get(position).getString("nickname"));
                        ImageLoader.getInstance().displayImage(data.get(position).getString("picurl"), holder.ivPic);
                        String currentSeat = data.get(position).getString("seat");
                        // A seat string containing "-2" marks a spectator; other seats show as the
                        // number followed by "号:".
                        if (currentSeat.contains("-2")) {
                            holder.tvSeat.setText("旁观:");
                        } else {
                            holder.tvSeat.setText(currentSeat + "号:");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        /**
         * Holds the row's views; it is set as the row tag, but getView never reads it back,
         * because each call builds a new holder.
         */
        private class ViewHolder {
            private TextView tvMsg, tvNickname, tvSeat;
            private ImageView ivPic;
            private Button btVoicePlay;
            private TextView tvAudioTime;
        }
    }
}
