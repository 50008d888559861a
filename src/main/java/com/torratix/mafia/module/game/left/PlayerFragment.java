/*
 * Draws the seats of a game room in a grid and turns taps on seats into seat changes, confessions
 * and day or night votes. onActivityCreated reads the room title and version from the host
 * activity's intent and registers five receivers; their broadcasts, and the user's own taps, lead
 * to bindGamerInfo, which pads the shared CommonData.nowgamers array with empty objects up to the
 * room size and attaches one of two adapters chosen by MyRoomHelper.roomVersion. Both adapters
 * read static game state held in UserHelper, MyRoomHelper and CommonData, plus this fragment's
 * selectPosition and pkList, which the chat receiver changes as the game moves between phases.
 * Server calls run on an IO thread with results handled on the main thread, and their successes
 * ask for fresh room data through MyRoomHelper.getRoominfo.
 */
package com.torratix.mafia.module.game.left;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bribevex.sayhi.RtmpPublisher;

import com.ch.mafiaandroid.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torratix.commonutils.NetWorkUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.game.PlayGameActivity;
import com.torratix.mafia.module.game.content.SortRoleDialogFragment;
import com.torratix.mafia.module.users.info.InfoActivity;
import com.torratix.mafia.module.users.search.InviteFriendListActivity;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.MessageHelper;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;
import com.torratix.mafia.openfire.UserHelper;
import com.torratix.mafia.voice.XunfeiRecognize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlayerFragment extends Fragment {

    /**
     * Log tag shared by every Logger call in this fragment, including those made from the adapters
     * and the night-speech callback.
     */
    private static String TAG = "PlayerFragment";
    /**
     * Found in onCreateView; btRefresh re-requests room data and btInvite opens the friend invite
     * screen.
     */
    private Button btRefresh, btInvite;
    /**
     * btnNightSpeak's own label doubles as its state: the click handler chooses start or stop by
     * comparing the current text.
     */
    private Button btnNightSpeak, btnRecognize;
    /**
     * Replaced by a new adapter whenever bindGamerInfo sees different player data, and only
     * notified when the data string is unchanged.
     */
    private BaseAdapter palyerAdapter;
    /**
     * The inflater handed to onCreateView, kept so both adapters can inflate one item view per
     * seat.
     */
    LayoutInflater mInflater;
    private GridView gridview;
    /**
     * tvRoomStatus carries both the phase text set in onCreateView and every hint from
     * showMsgHint, so a hint overwrites the phase label; tvHint shows the raw text of the latest
     * system message.
     */
    private TextView tvRoomName, tvRoomVersion, tvRoomStatus, tvHint;
    /**
     * Created and registered on the activity in bindBroadcast, and unregistered in onDestroy.
     */
    BroadcastReceiver houseBroadcastReceiver, msgBroadcastReceiver, roominfoBroadcastReceiver, netchangeBroadcastReceiver,
            gamerBroadcastReceiver;
    /**
     * Both end up pointing at the same array object as CommonData.nowgamers, so the empty seats
     * appended in bindGamerInfo land in the shared array too; tempgamersdata is what the next
     * bindGamerInfo call compares against to tell whether nowgamers has been replaced with
     * different content.
     */
    JSONArray tempgamersdata, gamersdata;
    /**
     * One-based seat numbers of the players on the PK platform, filled from the "玩家开始PK" system
     * message; entries are removed only when "投票结束" arrives, and while the list is non-empty day
     * votes may only target these seats.
     */
    private List<Integer> pkList = new ArrayList<>();
    /**
     * Set at the start of onCreateView; the receivers, the adapters and onDestroy all reach the
     * activity through it, which works because onActivityCreated runs after onCreateView.
     */
    FragmentActivity mContext;
    /**
     * Adapter index of the seat the user last voted for or acted on, or -1 for none; the matching
     * seat gets circle_selected_bg, and night start, daybreak and the end of voting reset it to
     * -1.
     */
    private int selectPosition = -1;
    /**
     * Set from UserHelper.seat in bindGamerInfo and after a successful seat change; a tap on an
     * empty seat uses it to choose between a seat request and a toast.
     */
    private boolean isPlayer = true;//表示自己已经上座

    /**
     * Runs after onCreateView, so the text views are already found; it fills the room labels from
     * the intent, draws the seats at once if player data is already held, and registers the
     * receivers.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "rom: " + getActivity().getIntent().getStringExtra("roominfo"));
        String gameVersion = "";
        try {
            // The "roominfo" extra is parsed as JSON; a gameversion of 2 gives the suffix "2.0版本",
            // while a parse failure or a missing key leaves the suffix empty.
            JSONObject roominfo = new JSONObject(mContext.getIntent().getStringExtra("roominfo"));
            if (roominfo.has("gameversion")) {
                gameVersion = roominfo.getString("gameversion") + ".0版本";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String roomtitle = getActivity().getIntent().getStringExtra("roomtitle");
        Logger.d(TAG, "roomtitle" + roomtitle);
        // The title is split only when it holds both "】" and "]". For "【杀手】[8]Friday" with
        // gameversion 2, versionName is the text inside the first 【】 plus the suffix, "杀手2.0版本",
        // and roomName is the text after the first "]", "Friday"; a 】 after that point trims the
        // name again to what follows it.
        if (roomtitle != null && !"".equals(roomtitle) && roomtitle.contains("】") && roomtitle.contains("]")) {
            // Without a "【", indexOf returns -1 and the +1 makes the substring start at 0, so the
            // version label takes everything before the first "】".
            String versionName = roomtitle.substring(roomtitle.indexOf("【") + 1, roomtitle.indexOf("】")) + gameVersion;
            String roomName = roomtitle.substring(roomtitle.indexOf("]") + 1, roomtitle.length());
            if (roomName.contains("】")) {
                roomName = roomName.substring(roomName.indexOf("】") + 1, roomName.length());
            }
            tvRoomVersion.setText(versionName);
            tvRoomName.setText(roomName);
        }

        // With no player data yet, the grid stays empty until a gamer or room-info broadcast calls
        // bindGamerInfo.
        if (CommonData.nowgamers != null) {
            bindGamerInfo();
        }
        bindBroadcast();
    }

    /**
     * Unregisters all five receivers, which relies on bindBroadcast having run from
     * onActivityCreated; Android throws IllegalArgumentException for a receiver that was never
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(msgBroadcastReceiver);
        mContext.unregisterReceiver(houseBroadcastReceiver);
        mContext.unregisterReceiver(gamerBroadcastReceiver);
        mContext.unregisterReceiver(roominfoBroadcastReceiver);
        mContext.unregisterReceiver(netchangeBroadcastReceiver);
    }

    /**
     * Nothing extra is saved, so selectPosition, pkList and isPlayer start from their defaults
     * when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Finds the views, wires the buttons and sets the phase label; the seat grid itself is filled
     * later by bindGamerInfo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mInflater = inflater;
        // Asks for fresh room data as soon as the fragment builds its view, before the layout is
        // inflated.
        refresh();
        View view = inflater.inflate(R.layout.fragment_player, null);
        btRefresh = (Button) view.findViewById(R.id.btRefresh);
        tvRoomName = (TextView) view.findViewById(R.id.tvRoomName);
        tvRoomVersion = (TextView) view.findViewById(R.id.tvRoomVersion);
        tvRoomStatus = (TextView) view.findViewById(R.id.tvRoomStatus);
        gridview = (GridView) view.findViewById(R.id.gridview);
        btInvite = (Button) view.findViewById(R.id.btInvite);
        tvHint = (TextView) view.findViewById(R.id.tvHint);

        btnNightSpeak = (Button) view.findViewById(R.id.btnNightSpeak);
        btnRecognize = (Button) view.findViewById(R.id.btnRecognize);

        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        btInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, InviteFriendListActivity.class);
                startActivity(intent);
            }
        });

        //语音识别
        XunfeiRecognize xunfeiRecognize = new XunfeiRecognize(mContext, btnRecognize);
        // The recognizer is built once per view with the button it belongs to, and the click only
        // asks it to start.
        btnRecognize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xunfeiRecognize.startRecognize();
            }
        });

        btnNightSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The label picks the action: "断开发言" stops publishing, "夜间发言" starts it, and the
                // transitional labels "准备发言中" and "正在停止中" match neither, so taps during a
                // transition do nothing.
                if (btnNightSpeak.getText().toString().equals("断开发言")) {
                    Logger.d(TAG, "stopNightSpeak");
                    RtmpTool.stopNightSpeak();
                } else if (btnNightSpeak.getText().toString().equals("夜间发言")) {
                    Logger.d(TAG, "startNightSpeak");

                    RtmpTool.startNightSpeak(new RtmpPublisher.OnPublisherStateChangeListener() {
                        @Override
                        public void onStateChanged(RtmpPublisher.RtmpPublisherState state) {
                            // Publisher state changes touch the button only while the room is at
                            // night (roomState 0); callbacks in other phases are dropped, and the
                            // daybreak message resets the label to "夜间发言" on its own.
                            if (MyRoomHelper.roomState == 0) {
                                switch (state) {
                                    case PreparePublish:
                                        Logger.d(TAG, "PlayerFragment rtmpPublisher PreparePublish");
                                        btnNightSpeak.setText("准备发言中");
                                        break;
                                    case Publishing:
                                        Logger.d(TAG, "PlayerFragment rtmpPublisher Publishing");
                                        ToastUtils.showShortMessage("连麦成功，夜间发言开始");
                                        btnNightSpeak.setText("断开发言");
                                        break;
                                    case Stoped:
                                        Logger.d(TAG, "PlayerFragment rtmpPublisher Stoped");
                                        btnNightSpeak.setText("夜间发言");
                                        ToastUtils.showShortMessage("断开连麦，夜间发言结束");
                                        break;
                                    case StopPublishing:
                                        Logger.d(TAG, "PlayerFragment rtmpPublisher StopPublishing");
                                        btnNightSpeak.setText("正在停止中");
                                        break;
                                }
                            }

                        }
                    });
                }
            }
        });

        // Maps the phase code to the label: -1 waiting to start, 1 day, 0 night, 2 voting; any
        // other code, such as the 3 that the six-role adapter handles, leaves the label empty.
        if (MyRoomHelper.roomState == -1) {
            tvRoomStatus.setText("等待游戏开始");
        } else {
            String status = "";
            if (MyRoomHelper.roomState == 1) {
                status += " 白天";
            } else if (MyRoomHelper.roomState == 0) {
                status += " 晚上";
            } else if (MyRoomHelper.roomState == 2) {
                status += " 正在投票中";
            }
            tvRoomStatus.setText(status);
        }

        return view;
    }


    /**
     * Builds one receiver per broadcast action and registers them all at the end on the host
     * activity, so their onReceive callbacks run on the main thread and may touch views directly.
     */
    public void bindBroadcast() {

        IntentFilter houseFilter = new IntentFilter();
        houseFilter.addAction(CommonData.houseBroadcast);

        // Room membership events: for "joined", "kick" and "left" the nickname is read from the
        // JSON after the first "/" of the username extra and shown as a hint; other actions are
        // ignored, and a username without "/" throws ArrayIndexOutOfBoundsException, which the
        // JSONException catch does not cover.
        houseBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");
                JSONObject userJsonObject;
                try {
                    if ("joined".equals(action)) {
                        userJsonObject = new JSONObject(intent.getStringExtra("username").split("/")[1]);
                        showMsgHint(userJsonObject.getString("nickname") + " 进入了房间");
                    } else if ("kick".equals(action)) {
                        userJsonObject = new JSONObject(intent.getStringExtra("username").split("/")[1]);
                        showMsgHint(userJsonObject.getString("nickname") + " 被请出了房间");
                    } else if ("left".equals(action)) {
                        userJsonObject = new JSONObject(intent.getStringExtra("username").split("/")[1]);
                        showMsgHint(userJsonObject.getString("nickname") + " 离开了房间");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction(CommonData.mucBroadcast);
        // Room chat receiver that drives most phase changes from the text of system messages.
        msgBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Messages without both the text and a sender userinfo JSON are skipped.
                if (intent.getStringExtra("msg") != null && intent.getStringExtra("userinfo") != null) {
                    try {
                        JSONObject userJsonObject = new JSONObject(intent.getStringExtra("userinfo"));
                        // The cast needs the host to be PlayGameActivity; it is done before any
                        // branch, so another host would throw ClassCastException here.
                        PlayGameActivity pgActivity = ((PlayGameActivity) mContext);

                        // 自己发出的消息不处理
                        if (userJsonObject.has("id") && userJsonObject.getString("id").equals(((BaseApplication) mContext.getApplication())
                                .getUserInfoBean().getId())) {

                        } else {

                            // After the user's own messages are dropped, the rest split on
                            // issystem: ordinary messages are shown only when they carry a
                            // votetype equal to the user's role or 0, so role-specific chat
                            // reaches only that role, and a message without votetype is not shown
                            // at all.
                            if (!userJsonObject.has("issystem") || !"1".equals(userJsonObject.getString("issystem"))) {
                                if (userJsonObject.has("votetype")) {
                                    if (UserHelper.role == userJsonObject.getInt("votetype") || userJsonObject.getInt("votetype") == 0) {
                                        showMsgHint(intent.getStringExtra("msg"));
                                    }
                                }
                            } else {
                                // System messages are always echoed to tvHint; the keyword checks
                                // below are separate ifs, so one message may trigger several of
                                // them.
                                tvHint.setText("  " + intent.getStringExtra("msg"));

                                // Game start: show the hint and ask for room data so the seats
                                // pick up the new phase and roles.
                                if (intent.getStringExtra("msg").contains("游戏开始")) {
                                    showMsgHint("游戏开始");
                                    MyRoomHelper.getRoominfo();
                                }
                                if (intent.getStringExtra("msg").contains("游戏开始")) {
                                    showMsgHint("游戏开始");
                                    MyRoomHelper.getRoominfo();
                                }
                                // Identity-order prompt: room data is refreshed, and the ordering
                                // dialog opens with the user's playerrole unless
                                // UserHelper.isInterceptObserveAction returns true.
                                if (intent.getStringExtra("msg").contains("请在20秒内设置好身份顺序")) {
                                    MyRoomHelper.getRoominfo();
                                    if (!UserHelper.isInterceptObserveAction()) {
                                        SortRoleDialogFragment fragment = new SortRoleDialogFragment();
                                        fragment.show(getActivity(), UserHelper.playerrole);
                                    }

                                }
                                // Night start: the last selection is cleared so no seat stays
                                // highlighted, and the hint depends on UserHelper.role, 1 asking
                                // to check a seat and 2 asking to kill one.
                                if (intent.getStringExtra("msg").contains("天黑了")) {
                                    selectPosition = -1;
                                    if (UserHelper.role == 1) {
                                        showMsgHint("请点击头像验人");
                                    } else if (UserHelper.role == 2) {
                                        showMsgHint("请点击头像杀人");
                                    } else {
                                        showMsgHint("天黑了");
                                    }
                                }
                                //天亮
                                if (intent.getStringExtra("msg").contains("天亮了")) {
                                    // Daybreak: besides clearing the selection and refreshing, the
                                    // night-speech label is reset so the next night starts from
                                    // the idle text the button's click handler expects.
                                    selectPosition = -1;
                                    MyRoomHelper.getRoominfo();
                                    showMsgHint("天亮了");
                                    btnNightSpeak.setText("夜间发言");
                                }
                                //投票  开始投票     开始PK投票
                                if ((intent.getStringExtra("msg").contains("开始投票") || intent.getStringExtra("msg").contains("开始PK投票"))) {
                                    // roomState is set to 2 here before any fresh room data
                                    // arrives, so seat taps count as day votes at once; the left
                                    // panel is opened so the grid is on screen.
                                    showMsgHint("请点击头像投票");
                                    MyRoomHelper.roomState = 2;
                                    pgActivity.openLeftLayout();
                                }
                                //开始PK
                                if (intent.getStringExtra("msg").contains("玩家开始PK")) {
                                    // Seat numbers come from the text before the first comma,
                                    // split on "、" with "号" removed: "3号、5号,玩家开始PK" adds 3 and 5.
                                    // A piece that is not a plain number after that throws
                                    // NumberFormatException, outside the JSONException catch.
                                    String[] pkers = intent.getStringExtra("msg").split(",")[0].split("、");
                                    for (int i = 0; i < pkers.length; i++) {
                                        pkList.add(Integer.valueOf(pkers[i].replace("号", "")));
                                    }

                                }
                                //投票结束
                                if (intent.getStringExtra("msg").equals("投票结束")) {
                                    // Only the exact text "投票结束" matches; it empties the PK list,
                                    // clears the selection and refreshes the room.
                                    pkList.clear();
                                    selectPosition = -1;
                                    MyRoomHelper.getRoominfo();
                                }

                                // The speaker's number is the text before the first "号": "7号玩家留遗言"
                                // gives 7 and the hint "7号玩家发言", the same hint as for an ordinary
                                // or PK speech.
                                if ((intent.getStringExtra("msg").contains("号玩家发言") || intent.getStringExtra("msg").contains("号玩家留遗言") || intent.getStringExtra("msg").contains("号玩家pk发言"))) {
                                    int showMsgPos = Integer.parseInt(intent.getStringExtra("msg").split("号")[0]);
                                    showMsgHint(showMsgPos + "号玩家发言");
                                }

                                // 已准备   取消准备
                                if (intent.getStringExtra("msg").contains("已准备") || intent.getStringExtra("msg").contains("取消准备")) {
                                    // Ready or cancel-ready messages only refresh room data, which
                                    // redraws the ready backgrounds of the seats.
                                    MyRoomHelper.getRoominfo();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };


        // New player list: redraw the grid from CommonData.nowgamers.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonData.gamerBroadcast);
        gamerBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bindGamerInfo();
            }
        };

        // On any connectivity change the room data is re-requested, but only when the network is
        // connected at that moment.
        IntentFilter netchangeFilter = new IntentFilter();
        netchangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        netchangeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetWorkUtils.isNetworkConnected(BaseApplication.getContext())) {
                    MyRoomHelper.getRoominfo();
                }
            }
        };

        IntentFilter roominfoFilter = new IntentFilter();
        roominfoFilter.addAction(CommonData.roominfoBroadcast);

        // Room info update: redraw the grid the same way as the gamer broadcast.
        roominfoBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bindGamerInfo();
            }
        };


        mContext.registerReceiver(gamerBroadcastReceiver, intentFilter);
        mContext.registerReceiver(houseBroadcastReceiver, houseFilter);
        mContext.registerReceiver(msgBroadcastReceiver, msgFilter);
        mContext.registerReceiver(roominfoBroadcastReceiver, roominfoFilter);
        mContext.registerReceiver(netchangeBroadcastReceiver, netchangeFilter);
    }

    /**
     * All hints share tvRoomStatus with the phase label, so the last call wins.
     */
    private void showMsgHint(String text) {
        tvRoomStatus.setText(text);
    }

    /**
     * Redraws the grid from CommonData.nowgamers: the same content only notifies the current
     * adapter, while new content is padded to the room size and gets a fresh adapter; any
     * exception, including a missing or malformed roomnum extra or a null nowgamers, is caught and
     * skips the redraw.
     */
    public void bindGamerInfo() {
        // seated when the room's list holds this user: one who entered as an observer is not
        isPlayer = UserHelper.seat >= 0;
        try {
            // The room size is the trimmed part after the first "/" of the "roomnum" extra, so
            // "room/ 9" gives "9"; it is parsed before the data checks, so a bad extra stops every
            // redraw.
            String roomnum = mContext.getIntent().getStringExtra("roomnum").split("/")[1].trim();

            // After a tap sets selectPosition, nowgamers is usually still the same object as
            // tempgamersdata, so this branch runs and the existing adapter is only told to redraw
            // with the new highlight.
            if (tempgamersdata != null && tempgamersdata.toString().equals(CommonData.nowgamers.toString())) {
                if (palyerAdapter != null)
                    palyerAdapter.notifyDataSetChanged();
            } else {
                if (CommonData.nowgamers != null) {
                    tempgamersdata = CommonData.nowgamers;
                    gamersdata = CommonData.nowgamers;

                    //补齐虚拟数据
                    if (roomnum != null) {
                        // Pads with empty JSON objects up to the room size: with 6 players in a
                        // room of 9, nowNum is 6 and the loop appends 3. The empty objects have no
                        // "userid", so the adapters draw them as free seats; the padding changes
                        // the shared CommonData.nowgamers array itself.
                        int nowNum = gamersdata.length();
                        if (gamersdata.length() < Integer.valueOf(roomnum)) {
                            for (int i = 0; i < Integer.valueOf(roomnum) - nowNum; i++) {
                                gamersdata.put(new JSONObject());
                            }
                        }
                    }
                    // roomVersion 2 selects the three-role adapter; every other value selects the
                    // two-identity adapter.
                    if (MyRoomHelper.roomVersion == 2) {
                        palyerAdapter = new PlayerVersionAdapter2();
                        gridview.setAdapter(palyerAdapter);
                        palyerAdapter.notifyDataSetChanged();
                    } else {
                        palyerAdapter = new PlayerVersionAdapter6();
                        gridview.setAdapter(palyerAdapter);
                        palyerAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only requests room data; the grid changes when the resulting broadcasts call bindGamerInfo.
     */
    public void refresh() {
        MyRoomHelper.getRoominfo();
    }

    /**
     * 两个参数：playertoob 自主下座    obtoplayer  自主上座
     *
     * @param type
     */
    private void playerChangeRole(final String type) {

        // The room is named by the current group chat's room from RoomHelper, and type is
        // "playertoob" or "obtoplayer" as listed above.
        Map<String, Object> params = MapParamsProxy.Builder().addParam("roomname", RoomHelper.getMuc().getRoom())
                .addParam("type", type).builder();

        // The request runs on an IO thread and its callbacks on the main thread, which lets them
        // show toasts and change isPlayer without extra posting.
        ModelApiUtil.getInstance().getShiyuApi().postObPlayerChangeService(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        JSONObject result;
                        try {
                            result = new JSONObject(response);
                            // result "1" is success: isPlayer follows the requested type and room
                            // data is refreshed; "2" shows the server's message; any other value
                            // is silently ignored and a parse failure is only printed.
                            if (result.getString("result").equals("1")) {
                                if (type.equals("obtoplayer")) {
                                    ToastUtils.showShortMessage("已加入游戏");
                                    isPlayer = true;
                                } else {
                                    ToastUtils.showShortMessage("已切换为旁观");
                                    isPlayer = false;
                                }
                                MyRoomHelper.getRoominfo();
                            } else if (result.getString("result").equals("2")) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 认匪
     *
     * @param position 座位下标，座位号为 position + 1
     */
    private void playerRenfei(final int position) {

        // The server takes the one-based seat number, so grid position 0 is sent as "1".
        Map<String, Object> params = MapParamsProxy.Builder().addParam("roomname", RoomHelper.getMuc().getRoom())
                .addParam("seat", String.valueOf(position + 1)).builder();

        ModelApiUtil.getInstance().getShiyuApi().postRenFeiService(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        JSONObject result;
                        try {
                            result = new JSONObject(response);
                            // Same result codes as playerChangeRole: "1" confirms and refreshes,
                            // "2" shows the server's message, anything else is ignored.
                            if (result.getString("result").equals("1")) {
                                ToastUtils.showShortMessage("认匪成功");
                                MyRoomHelper.getRoominfo();
                            } else if (result.getString("result").equals("2")) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 2版本
     */
    public class PlayerVersionAdapter2 extends BaseAdapter {

        /**
         * Shared loader instance; each face picture is loaded with optionsHeader.
         */
        public ImageLoader imageLoader = ImageLoader.getInstance();

        /**
         * Reads gamersdata when asked, so the count includes the empty seats appended in
         * bindGamerInfo.
         */
        @Override
        public int getCount() {
            return gamersdata.length();
        }

        /**
         * Returns the raw entry, or null when the index is out of range and the JSONException is
         * caught.
         */
        @Override
        public Object getItem(int position) {
            Object obj = null;

            try {
                obj = gamersdata.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            return gamersdata.length();
        }

        /**
         * Builds the cell for one seat with a single role icon, the role codes 0 civilian, 1
         * police and 2 killer, and taps that depend on the phase and the user's role.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call and convertView is ignored, so every listener,
            // colour and visibility starts from the layout's defaults and nothing carries over
            // from another seat.
            ViewHolder viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_player_version2, null, false);
            viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickname);
            viewHolder.tvSeat = (TextView) convertView.findViewById(R.id.tvSeat);
            viewHolder.ivRole = (ImageView) convertView.findViewById(R.id.ivRole);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            viewHolder.tvPangguan = (TextView) convertView.findViewById(R.id.tvPangguan);
            viewHolder.tvPangguanBt = convertView.findViewById(R.id.tvPangguanBt);

            try {
                // The label is the grid index plus one and does not read the entry's "seat" field.
                viewHolder.tvSeat.setText(position + 1 + "");

                final JSONObject result;

                // Re-parsing the entry's text gives each cell its own JSONObject, which the click
                // listener below captures.
                result = new JSONObject(gamersdata.get(position).toString());

                // Padded empty seats have no "userid" and go to the free-seat branch; a real entry
                // missing any key read below throws JSONException, which the outer catch turns
                // into a partly drawn cell.
                if (result != null && result.has("userid")) {
                    JSONObject userinfo = result.getJSONObject("userinfo");
                    String nickname = userinfo.getString("nickname");
                    String facepicurl = userinfo.getString("picurl");
                    int seat = result.getInt("seat");
                    int isdead = result.getInt("isdead");
                    int isonline = result.getInt("isonline");
                    int isready = result.getInt("isready");
                    String playerrole = result.getString("playerrole");

                    imageLoader.displayImage(facepicurl, viewHolder.ivPic, optionsHeader);
                    viewHolder.tvNickName.setText(nickname);

                    // The user's own seat gets a coloured name and the role icon; before the game
                    // starts it also shows the "旁观" button that leaves the seat.
                    if (UserHelper.seat == seat) {
                        viewHolder.tvNickName.setTextColor(getResources().getColor(R.color.roomState2));

                        if (MyRoomHelper.roomState == -1) {
                            viewHolder.tvPangguanBt.setVisibility(View.VISIBLE);
                            viewHolder.tvPangguan.setText("旁观");
                            viewHolder.tvPangguan.setBackgroundResource(R.drawable.circle_bg);
                        } else {
                            viewHolder.tvPangguanBt.setVisibility(View.GONE);
                        }

                        viewHolder.tvPangguanBt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // While waiting (-1) the button leaves the seat; by day (1) a
                                // living user confesses with this position; in any other phase
                                // only a toast answers. Outside the waiting phase the button is
                                // visible only on a killer's own seat.
                                if (MyRoomHelper.roomState == -1) {
                                    playerChangeRole("playertoob");
                                } else if (MyRoomHelper.roomState == 1) {
                                    if (UserHelper.isdead == 0) {
                                        playerRenfei(position);
                                    } else {
                                        ToastUtils.showShortMessage("你已经死亡");
                                    }
                                } else {
                                    ToastUtils.showShortMessage("只有白天才能认匪");
                                }

                            }
                        });

                        // The user always sees their own role icon; for other seats it stays
                        // hidden unless a rule below reveals it.
                        viewHolder.ivRole.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ivRole.setVisibility(View.GONE);
                        viewHolder.tvPangguanBt.setVisibility(View.GONE);
                    }

                    // Role code "0" is a civilian and only sets the icon, so it shows only on the
                    // user's own seat.
                    if ("0".equals(playerrole)) {
                        viewHolder.ivRole.setBackgroundResource(R.mipmap.icon_person);
                    }

                    // Police icons are also shown to every user whose role is 1, so police see
                    // each other.
                    if ("1".equals(playerrole)) {
                        viewHolder.ivRole.setBackgroundResource(R.mipmap.icon_police);
                        if (UserHelper.role == 1) {
                            viewHolder.ivRole.setVisibility(View.VISIBLE);
                        }
                    }
                    // On a killer's own seat the button becomes "认匪" with the dead-seat
                    // background, overriding the visibility set for the waiting phase; every user
                    // whose role is 2 sees all killer icons.
                    if ("2".equals(playerrole)) {
                        viewHolder.ivRole.setBackgroundResource(R.mipmap.icon_killer);
                        if (UserHelper.role == 2 && UserHelper.seat == seat) {
                            viewHolder.ivRole.setVisibility(View.VISIBLE);
                            viewHolder.tvPangguan.setText("认匪");
                            viewHolder.tvPangguan.setBackgroundResource(R.drawable.circle_dead_bg);
                            viewHolder.tvPangguanBt.setVisibility(View.VISIBLE);
                        }
                        if (UserHelper.role == 2) {
                            viewHolder.ivRole.setVisibility(View.VISIBLE);
                        }
                    }

                    // Later calls override earlier ones, giving the order selected, then ready
                    // (only while waiting), then offline (only during the game), then dead: a
                    // selected seat whose player has died shows the dead background.
                    if (selectPosition == position) {
                        viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_selected_bg);
                    } else {
                        viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_bg);
                    }

                    if (isready == 1 && MyRoomHelper.roomState == -1) {
                        viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_ready_bg);
                    }
                    if (MyRoomHelper.roomState != -1) {
                        if (isonline != 1) {
                            viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_offline_bg);
                        }
                    }
                    if (isdead == 1) {
                        viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_dead_bg);
                    }

                    // For a user whose myselfispolice is true, seats found in CommonData.knowroles
                    // get the icon named there ("平民" civilian, "杀手" killer, "警察" police) and
                    // become visible; other names change nothing.
                    if (CommonData.knowroles != null && UserHelper.myselfispolice) {
                        for (int i = 0; i < CommonData.knowroles.length(); i++) {
                            JSONObject json = CommonData.knowroles.getJSONObject(i);

                            int roleseatKnow = json.getInt("seat");
                            String knowroleKnow = json.getString("playerrole");

                            if (seat == roleseatKnow) {
                                if ("平民".equals(knowroleKnow)) {
                                    viewHolder.ivRole.setBackgroundResource(R.mipmap.icon_person);
                                    viewHolder.ivRole.setVisibility(View.VISIBLE);
                                } else if ("杀手".equals(knowroleKnow)) {
                                    viewHolder.ivRole.setBackgroundResource(R.mipmap.icon_killer);
                                    viewHolder.ivRole.setVisibility(View.VISIBLE);
                                } else if ("警察".equals(knowroleKnow)) {
                                    viewHolder.ivRole.setBackgroundResource(R.mipmap.icon_police);
                                    viewHolder.ivRole.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // Kept for the listener, which opens the info screen with this nickname in the
                    // dead and other-phase branches.
                    final String temp_nickname = nickname;
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // When UserHelper.isInterceptObserveAction returns true, every tap
                                // only opens the player's info screen; otherwise a dead target
                                // also opens it, and a living target is handled by phase.
                                if (UserHelper.isInterceptObserveAction()) {
                                    Intent intent = new Intent(mContext, InfoActivity.class);
                                    intent.putExtra("userid", result.getString("userid"));
                                    intent.putExtra("showkick", true);
                                    intent.putExtra("nickname", result.getJSONObject("userinfo").getString("nickname"));
                                    intent.putExtra("isdialog", true);
                                    startActivity(intent);
                                } else {

                                    if (isdead == 1) {
                                        Intent intent = new Intent(mContext, InfoActivity.class);
                                        intent.putExtra("userid", result.getString("userid"));
                                        intent.putExtra("showkick", true);
                                        intent.putExtra("nickname", temp_nickname);
                                        intent.putExtra("isdialog", true);
                                        startActivity(intent);
                                    } else {
                                        // Day vote: a dead user cannot vote, and while a PK list
                                        // exists only seats on it may be chosen; the vote is sent
                                        // with votetype 0 and the target's one-based grid
                                        // position.
                                        if (MyRoomHelper.roomState == 2) {
                                            if (UserHelper.isdead == 1) {
                                                ToastUtils.showShortMessage("你已经死亡");
                                            } else if (pkList.size() != 0 && !pkList.contains(position + 1)) {
                                                ToastUtils.showShortMessage("不能投非PK台上的玩家");
                                            } else {
                                                Logger.d(TAG, "---------白天投票-------------");
                                                MessageHelper.sendVoteMessage(RoomHelper.getMuc(), 0, UserHelper.seat, position + 1);
                                                selectPosition = position;
                                                // selectPosition is set before the redraw, so the
                                                // chosen seat shows the selected background
                                                // immediately.
                                                bindGamerInfo();
                                            }
                                        } else if (MyRoomHelper.roomState == 0) {

                                            Logger.d(TAG, "---------晚上投票-------------");

                                            // Night action by role: role 0 is told to sleep; a
                                            // dead user cannot act; police check and killers kill
                                            // by sending their role as the votetype with the
                                            // target's "seat" field.
                                            if (UserHelper.role == 0) {
                                                ToastUtils.showShortMessage("平民晚上乖乖睡觉吧");
                                            } else if (result != null && isdead == 1) {
                                                ToastUtils.showShortMessage("他已经死亡");
                                            } else if (UserHelper.isdead == 1) {
                                                ToastUtils.showShortMessage("你已经死亡");
                                            } else {
                                                if (UserHelper.role == 1) {
                                                    showMsgHint("你选择验证" + seat + "号");
                                                } else if (UserHelper.role == 2) {
                                                    showMsgHint("你选择杀" + seat + "号");
                                                }
                                                MessageHelper.sendVoteMessage(RoomHelper.getMuc(), UserHelper.role, UserHelper.seat, seat);
                                                selectPosition = position;
                                                bindGamerInfo();
                                            }

                                        } else {
                                            Intent intent = new Intent(mContext, InfoActivity.class);
                                            intent.putExtra("userid", result.getString("userid"));
                                            intent.putExtra("showkick", true);
                                            intent.putExtra("nickname", temp_nickname);
                                            intent.putExtra("isdialog", true);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // A free seat shows a placeholder picture; tapping it before the game starts
                    // asks to take a seat unless the user is already seated.
                    viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_dead_empty);
                    viewHolder.ivPic.setImageResource(R.mipmap.index_room_player_seat_2x);
                    viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MyRoomHelper.roomState == -1) {
                                if (!isPlayer) {//没有上座的上座
                                    playerChangeRole("obtoplayer");
                                } else {
                                    ToastUtils.showShortMessage("您已上座");
                                }
                            }
                        }
                    });
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView tvNickName, tvSeat, tvPangguan;
            private View tvPangguanBt;
            private ImageView ivRole, ivPic;
        }

    }

    /**
     * 6版本
     */
    public class PlayerVersionAdapter6 extends BaseAdapter {

        /**
         * Shared loader instance; each face picture is loaded with optionsHeader.
         */
        public ImageLoader imageLoader = ImageLoader.getInstance();

        /**
         * Reads gamersdata when asked, so the count includes the padded empty seats.
         */
        @Override
        public int getCount() {
            return gamersdata.length();
        }

        /**
         * Returns the raw entry, or null when the index is out of range.
         */
        @Override
        public Object getItem(int position) {
            Object obj = null;

            try {
                obj = gamersdata.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            return gamersdata.length();
        }

        /**
         * Builds the cell for one seat of the two-identity game: playerrole is read as a
         * two-character code, its first character for the first identity and its last for the
         * second, drawn in ivRole1 and ivRole2. By the icons set below, 0 is civilian, 1 police, 2
         * killer, 3 doctor, 4 gunner and 5 the killer-king, and isfirstdead marks that the first
         * identity is gone.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // As in the other adapter, a fresh view per call means icons, listeners and text start
            // from the layout's defaults, which the INVISIBLE checks below depend on.
            ViewHolder viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_player_version6, null, false);
            viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickname);
            viewHolder.tvSeat = (TextView) convertView.findViewById(R.id.tvSeat);
            viewHolder.ivRole1 = (ImageView) convertView.findViewById(R.id.ivRole1);
            viewHolder.ivRole2 = (ImageView) convertView.findViewById(R.id.ivRole2);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            viewHolder.tvPangguan = (TextView) convertView.findViewById(R.id.tvPangguan);
            viewHolder.tvPangguanBt = convertView.findViewById(R.id.tvPangguanBt);

            try {
                viewHolder.tvSeat.setText(position + 1 + "");

                final JSONObject result;

                result = new JSONObject(gamersdata.get(position).toString());

                if (result != null && result.has("userid")) {
                    JSONObject userinfo = result.getJSONObject("userinfo");
                    String nickname = userinfo.getString("nickname");
                    String facepicurl = userinfo.getString("picurl");
                    int seat = result.getInt("seat");
                    // The six-role entries carry isfirstdead as well; a missing key throws
                    // JSONException and ends this cell's drawing in the outer catch.
                    int isfirstdead = result.getInt("isfirstdead");
                    int isdead = result.getInt("isdead");
                    int isonline = result.getInt("isonline");
                    int isready = result.getInt("isready");
                    String playerrole = result.getString("playerrole");

                    viewHolder.tvNickName.setText(nickname);
                    imageLoader.displayImage(facepicurl, viewHolder.ivPic, optionsHeader);

                    if (UserHelper.seat == seat) {
                        viewHolder.tvNickName.setTextColor(getResources().getColor(R.color.roomState2));
                    }

                    // The background order differs from the other adapter: default, then ready
                    // (waiting only), then offline (game only), then selected, then dead, so here
                    // a selected offline seat shows as selected.
                    viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_bg);

                    if (MyRoomHelper.roomState == -1 && isready == 1) {
                        viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_ready_bg);
                    }

                    if (MyRoomHelper.roomState != -1) {
                        if (isonline != 1) {
                            viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_offline_bg);
                        }
                    }
                    if (selectPosition == position) {
                        viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_selected_bg);
                    }
                    if (isdead == 1) {
                        viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_dead_bg);
                    }

                    // Before the game starts, the user's own seat offers stepping down to
                    // observer.
                    if (MyRoomHelper.roomState == -1 && UserHelper.seat == seat) {
                        viewHolder.tvPangguanBt.setVisibility(View.VISIBLE);
                        viewHolder.tvPangguanBt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playerChangeRole("playertoob");
                            }
                        });
                    }


                    // Role icons are only handled once a role is assigned; "-1" or a null role
                    // leaves both icons in their layout state.
                    if (playerrole != null && !playerrole.equals("-1")) {

                        // The flag checks the viewer's own seat, not the drawn seat, so it comes
                        // out the same for every cell: true when the user is in today's dead list.
                        boolean istodaydead = false;
                        if (CommonData.todaydead != null) {
                            for (int i = 0; i < CommonData.todaydead.length(); i++) {
                                JSONObject json = CommonData.todaydead.getJSONObject(i);
                                int seatDead = json.getInt("seat");
                                if (UserHelper.seat == seatDead) {
                                    istodaydead = true;
                                }
                            }
                        }

                        //自己是显示第一身份
                        if (UserHelper.seat == seat) {
                            // The user always sees their own second identity, and their first
                            // identity while it is still alive.
                            if (UserHelper.isfirstdead == 0) {
                                viewHolder.ivRole1.setVisibility(View.VISIBLE);
                            }
                            viewHolder.ivRole2.setVisibility(View.VISIBLE);
                        }

                        // Reveal phase: in phase 3, or when the user died today and it is not
                        // night, both icons are filled from the UserHelper icon helpers; the
                        // icon_person background set just before is replaced by the helper's icon.
                        if (MyRoomHelper.roomState == 3 || (istodaydead && MyRoomHelper.roomState != 0)) {
                            viewHolder.ivRole1.setBackgroundResource(R.mipmap.icon_person);
                            if (UserHelper.seat == seat) {
                                viewHolder.ivRole2.setVisibility(View.VISIBLE);

                                if (UserHelper.isfirstdead == 0) {
                                    viewHolder.ivRole1.setVisibility(View.VISIBLE);
                                }
                            }
                            viewHolder.ivRole1.setBackgroundResource(UserHelper.getFirstRoleIcon(result));
                            viewHolder.ivRole2.setBackgroundResource(UserHelper.getSecondRoleIcon(result));

                            // An icon still INVISIBLE at this point whose identity is alive gets
                            // the unknown placeholder, so hidden roles show as question marks
                            // rather than gaps.
                            if (viewHolder.ivRole1.getVisibility() == View.INVISIBLE && isfirstdead != 1) {
                                viewHolder.ivRole1.setBackgroundResource(R.mipmap.index_room_player_unknown_2x);
                                viewHolder.ivRole1.setVisibility(View.VISIBLE);
                            }
                            if (viewHolder.ivRole2.getVisibility() == View.INVISIBLE && isdead != 1) {
                                viewHolder.ivRole2.setBackgroundResource(R.mipmap.index_room_player_unknown_2x);
                                viewHolder.ivRole2.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // While the first identity lives, teammates see each other: police see
                            // police, killers see seats whose first character is 2 or that hold a
                            // 5, doctors see seats starting with 3, gunners those starting with 4,
                            // and a civilian sees only their own seat.
                            if (isfirstdead == 0) {
                                if (playerrole.startsWith("1")) {
                                    viewHolder.ivRole1.setBackgroundResource(R.mipmap.icon_police);

                                    viewHolder.ivRole2.setBackgroundResource(UserHelper.getSecondRoleIcon(result));

                                    if (UserHelper.myselfispolice) {
                                        viewHolder.ivRole1.setVisibility(View.VISIBLE);
                                        viewHolder.ivRole2.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Killer seats take their first icon from getFirstRoleIcon, so the
                                // helper can tell a killer from a killer-king; the second icon is
                                // set whether or not it becomes visible.
                                if (playerrole.startsWith("2") || playerrole.contains("5")) {//杀手
                                    viewHolder.ivRole1.setBackgroundResource(UserHelper.getFirstRoleIcon(result));
                                    if (UserHelper.myselfiskiller) {
                                        viewHolder.ivRole1.setVisibility(View.VISIBLE);
                                        viewHolder.ivRole2.setVisibility(View.VISIBLE);

                                        // On the user's own killer seat whose second identity is 2
                                        // or 5, the button becomes a red "认匪"; in this branch the
                                        // click listener sits on the label view tvPangguan.
                                        if (UserHelper.seat == seat && (playerrole.endsWith("2") || playerrole.endsWith("5"))) {
                                            viewHolder.tvPangguan.setBackgroundResource(R.drawable.circle_bg_red);
                                            viewHolder.tvPangguan.setText("认匪");
                                            viewHolder.tvPangguanBt.setVisibility(View.VISIBLE);

                                            viewHolder.tvPangguan.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    playerRenfei(position);
                                                }
                                            });
                                        }

                                    }
                                    viewHolder.ivRole2.setBackgroundResource(UserHelper.getSecondRoleIcon(result));
                                }

                                // A doctor sees other seats whose first identity is a doctor, with
                                // both icons.
                                if (UserHelper.myselfisdoctor && playerrole.startsWith("3")) {
                                    viewHolder.ivRole1.setBackgroundResource(R.mipmap.icon_doctor);
                                    viewHolder.ivRole1.setVisibility(View.VISIBLE);
                                    viewHolder.ivRole2.setVisibility(View.VISIBLE);
                                    viewHolder.ivRole2.setBackgroundResource(UserHelper.getSecondRoleIcon(result));
                                }

                                // A gunner sees other seats whose first identity is a gunner, with
                                // both icons.
                                if (UserHelper.myselfisgunner && playerrole.startsWith("4")) {
                                    viewHolder.ivRole1.setBackgroundResource(R.mipmap.icon_gunner);
                                    viewHolder.ivRole1.setVisibility(View.VISIBLE);
                                    viewHolder.ivRole2.setVisibility(View.VISIBLE);
                                    viewHolder.ivRole2.setBackgroundResource(UserHelper.getSecondRoleIcon(result));
                                }

                                if (UserHelper.myselfisgunner && playerrole.startsWith("4")) {
                                    viewHolder.ivRole1.setBackgroundResource(R.mipmap.icon_gunner);
                                    viewHolder.ivRole1.setVisibility(View.VISIBLE);
                                    viewHolder.ivRole2.setVisibility(View.VISIBLE);
                                    viewHolder.ivRole2.setBackgroundResource(UserHelper.getSecondRoleIcon(result));
                                }

                                // A civilian first identity is shown only on the user's own seat.
                                if (seat == UserHelper.seat && playerrole.startsWith("0")) {
                                    viewHolder.ivRole1.setBackgroundResource(R.mipmap.icon_person);
                                    viewHolder.ivRole1.setVisibility(View.VISIBLE);
                                    viewHolder.ivRole2.setVisibility(View.VISIBLE);
                                    viewHolder.ivRole2.setBackgroundResource(UserHelper.getSecondRoleIcon(result));
                                }
                            }
                            //第一身份已死亡，只显示第二身份
                            else if (isfirstdead == 1) {

                                // With the first identity gone only ivRole2 is set, from the last
                                // character: police, killer (2) or killer-king (5), doctor and
                                // gunner are revealed to viewers holding the same role, and a
                                // civilian only to itself.
                                if (playerrole.endsWith("1")) {
                                    viewHolder.ivRole2.setBackgroundResource(R.mipmap.icon_police);

                                    if (UserHelper.myselfispolice) {
                                        viewHolder.ivRole2.setVisibility(View.VISIBLE);
                                    }
                                }

                                if (playerrole.endsWith("2") || playerrole.endsWith("5")) {//杀手
                                    if (playerrole.endsWith("2")) {
                                        viewHolder.ivRole2.setBackgroundResource(R.mipmap.icon_killer);
                                    } else {
                                        viewHolder.ivRole2.setBackgroundResource(R.mipmap.icon_killerking);
                                    }
                                    if (UserHelper.myselfiskiller) {
                                        viewHolder.ivRole2.setVisibility(View.VISIBLE);

                                        // Same confession button for the user's own killer seat,
                                        // but here the listener is put on the tvPangguanBt
                                        // container.
                                        if (UserHelper.seat == seat && (playerrole.endsWith("2") || playerrole.endsWith("5"))) {
                                            viewHolder.tvPangguan.setBackgroundResource(R.drawable.circle_bg_red);
                                            viewHolder.tvPangguan.setText("认匪");
                                            viewHolder.tvPangguanBt.setVisibility(View.VISIBLE);

                                            viewHolder.tvPangguanBt.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    playerRenfei(position);
                                                }
                                            });
                                        }
                                    }
                                }

                                if (playerrole.endsWith("3")) {
                                    viewHolder.ivRole2.setBackgroundResource(R.mipmap.icon_doctor);
                                    if (UserHelper.myselfisdoctor) {
                                        viewHolder.ivRole2.setVisibility(View.VISIBLE);
                                    }
                                }

                                if (playerrole.endsWith("4")) {
                                    viewHolder.ivRole2.setBackgroundResource(R.mipmap.icon_gunner);
                                    if (UserHelper.myselfisgunner) {
                                        viewHolder.ivRole2.setVisibility(View.VISIBLE);
                                    }
                                }

                                if (seat == UserHelper.seat && playerrole.endsWith("0")) {
                                    viewHolder.ivRole2.setBackgroundResource(R.mipmap.icon_person);
                                    viewHolder.ivRole2.setVisibility(View.VISIBLE);
                                }


                            }
                        }

                        // Any icon still INVISIBLE with a living identity becomes the unknown
                        // placeholder. A civilian viewing a police seat "13" matches no reveal
                        // above, so both icons end up as question marks, and icon_police set at
                        // the police rule is replaced.
                        if (viewHolder.ivRole1.getVisibility() == View.INVISIBLE && isfirstdead != 1) {
                            viewHolder.ivRole1.setBackgroundResource(R.mipmap.index_room_player_unknown_2x);
                            viewHolder.ivRole1.setVisibility(View.VISIBLE);
                        }
                        if (viewHolder.ivRole2.getVisibility() == View.INVISIBLE && isdead != 1) {
                            viewHolder.ivRole2.setBackgroundResource(R.mipmap.index_room_player_unknown_2x);
                            viewHolder.ivRole2.setVisibility(View.VISIBLE);
                        }

                        // A user whose myselfispolice is true sees check results from
                        // CommonData.knowroles: "好人" draws a civilian icon and any other name a
                        // killer icon, in slot 2 when that entry's isfirstdead is 1 and slot 1
                        // otherwise; visibility is not changed here.
                        if (CommonData.knowroles != null && UserHelper.myselfispolice) {
                            for (int i = 0; i < CommonData.knowroles.length(); i++) {
                                JSONObject json = CommonData.knowroles.getJSONObject(i);
                                int isfirstdeadKnow = json.getInt("isfirstdead");
                                int roleseatKnow = json.getInt("seat");
                                String knowroleKnow = json.getString("playerrole");

                                if (seat == roleseatKnow) {
                                    if ("好人".equals(knowroleKnow)) {
                                        if (isfirstdeadKnow == 1) {
                                            viewHolder.ivRole2.setBackgroundResource(R.mipmap.icon_person);
                                        } else {
                                            viewHolder.ivRole1.setBackgroundResource(R.mipmap.icon_person);
                                        }
                                    } else {
                                        if (isfirstdeadKnow == 1) {
                                            viewHolder.ivRole2.setBackgroundResource(R.mipmap.icon_killer);
                                        } else {
                                            viewHolder.ivRole1.setBackgroundResource(R.mipmap.icon_killer);
                                        }
                                    }
                                }
                            }
                        }


                        // Runs last, so a dead seat hides both icons whatever was revealed above.
                        if (isdead == 1) {
                            viewHolder.ivRole1.setVisibility(View.INVISIBLE);
                            viewHolder.ivRole2.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Taps work like the other adapter's except that death comes from
                    // UserHelper.getIsdead, votes target the entry's "seat" field, night actions
                    // follow the two-identity roles and phase 3 reopens the ordering dialog.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                if (UserHelper.isInterceptObserveAction()) {
                                    Intent intent = new Intent(mContext, InfoActivity.class);
                                    intent.putExtra("userid", result.getString("userid"));
                                    intent.putExtra("showkick", true);
                                    intent.putExtra("nickname", result.getJSONObject("userinfo").getString("nickname"));
                                    intent.putExtra("isdialog", true);
                                    startActivity(intent);
                                } else {

                                    if (UserHelper.getIsdead(result)) {
                                        Intent intent = new Intent(mContext, InfoActivity.class);
                                        intent.putExtra("userid", result.getString("userid"));
                                        intent.putExtra("showkick", true);
                                        intent.putExtra("nickname", result.getJSONObject("userinfo").getString("nickname"));
                                        intent.putExtra("isdialog", true);
                                        startActivity(intent);
                                    } else {
                                        // Day vote with votetype 0; a dead user is refused, and
                                        // with a PK list only listed seats may be chosen, checked
                                        // by grid position plus one.
                                        if (MyRoomHelper.roomState == 2) {
                                            if (UserHelper.isdead == 1) {
                                                ToastUtils.showShortMessage("你已经死亡");
                                            } else if (pkList.size() != 0 && !pkList.contains(position + 1)) {
                                                ToastUtils.showShortMessage("不能投非PK台上的玩家");
                                            } else {
                                                Logger.d(TAG, "---------白天投票-------------");
                                                MessageHelper.sendVoteMessage(RoomHelper.getMuc(), 0, UserHelper.seat, seat);
                                                selectPosition = position;
                                                bindGamerInfo();
                                            }
                                        } else if (MyRoomHelper.roomState == 0) {
                                            // Night: a dead user and a civilian cannot act, and a
                                            // seat already marked dead is refused before the role
                                            // checks run.
                                            Logger.d(TAG, "---------晚上查人验人 狙杀  针扎 杀人等------------");
                                            if (UserHelper.isdead == 1) {
                                                ToastUtils.showShortMessage("你已经死亡");
                                            } else {
                                                if (UserHelper.myselfisperson) {
                                                    ToastUtils.showShortMessage("平民晚上乖乖睡觉吧");
                                                } else if (result != null && isdead == 1) {
                                                    ToastUtils.showShortMessage("他已经死亡");
                                                } else {

                                                    // A role holding a 5 kills directly when that 5 is
                                                    // the active identity. "52" with isfirstdead 0
                                                    // starts with 5, "25" with isfirstdead 1 ends with
                                                    // it, and "05" counts while the user is alive; other
                                                    // holders of a 5 get a choice dialog.
                                                    if (UserHelper.playerrole.contains("5")) {
                                                        if ((UserHelper.playerrole.startsWith("5") && UserHelper.isfirstdead == 0)
                                                                || (UserHelper.playerrole.endsWith("5") && UserHelper.isfirstdead == 1)
                                                                || ("05".equals(UserHelper.playerrole) && UserHelper.isdead != 1)
                                                                ) {
                                                            MessageHelper.sendVoteMessage(RoomHelper.getMuc(), 2, UserHelper.seat, seat);
                                                            showMsgHint("你选择杀" + seat + "号");

                                                        } else {
                                                            // Dialog defaults: the second button reads "取消" with
                                                            // votetype 2; a doctor changes it to "扎人" with
                                                            // votetype 3 and a gunner to "狙人" with votetype 4,
                                                            // each with its own hint.
                                                            String action = "取消";
                                                            String hintMSG = "你选择杀" + seat + "号";
                                                            int votetype = 2;
                                                            if (UserHelper.myselfisdoctor) {
                                                                action = "扎人";
                                                                votetype = 3;
                                                                hintMSG = "你选择扎" + seat + "号";
                                                            } else if (UserHelper.myselfisgunner) {
                                                                action = "狙人";
                                                                votetype = 4;
                                                                hintMSG = "你选择狙" + seat + "号";
                                                            }

                                                            final String actionFinal = action;
                                                            final String hintMSGFinal = hintMSG;
                                                            final int votetypeFinal = votetype;

                                                            // The first button always sends a kill vote
                                                            // (votetype 2); the second sends the doctor or
                                                            // gunner action.
                                                            ViewTools.showConfirm(getActivity(), "提示", "请选择要执行的动作", "杀人", actionFinal, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    MessageHelper.sendVoteMessage(RoomHelper.getMuc(), 2, UserHelper.seat, seat);
                                                                    showMsgHint("你选择杀" + seat + "号");
                                                                    dialog.dismiss();
                                                                }
                                                            }, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // votetype still being 2 means the second button was
                                                                    // "取消", so it only closes the dialog.
                                                                    if (votetypeFinal != 2) {
                                                                        MessageHelper.sendVoteMessage(RoomHelper.getMuc(), votetypeFinal, UserHelper.seat, seat);
                                                                        showMsgHint(hintMSGFinal);
                                                                    }
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                        }
                                                    } else if (UserHelper.myselfispolice) {
                                                        // Single-identity actions use the votetype 1 police
                                                        // check, 2 kill, 3 needle and 4 snipe; police is
                                                        // tested first, so a user flagged for several roles
                                                        // acts as the first one that matches.
                                                        showMsgHint("你选择验证" + seat + "号");
                                                        MessageHelper.sendVoteMessage(RoomHelper.getMuc(), 1, UserHelper.seat, seat);
                                                    } else if (UserHelper.myselfiskiller) {
                                                        MessageHelper.sendVoteMessage(RoomHelper.getMuc(), 2, UserHelper.seat, seat);
                                                        showMsgHint("你选择杀" + seat + "号");
                                                    } else if (UserHelper.myselfisdoctor) {
                                                        MessageHelper.sendVoteMessage(RoomHelper.getMuc(), 3, UserHelper.seat, seat);
                                                        showMsgHint("你选择扎" + seat + "号");
                                                    } else if (UserHelper.myselfisgunner) {
                                                        MessageHelper.sendVoteMessage(RoomHelper.getMuc(), 4, UserHelper.seat, seat);
                                                        showMsgHint("你选择狙" + seat + "号");
                                                    }

                                                    // Also runs when only the choice dialog opened, so
                                                    // the seat is highlighted before the user has picked
                                                    // an action.
                                                    selectPosition = position;
                                                    bindGamerInfo();
                                                }
                                            }
                                        } else if (MyRoomHelper.roomState == 3) {
                                            // In phase 3 a tap on any living seat reopens the
                                            // identity-ordering dialog with the user's current
                                            // playerrole.
                                            SortRoleDialogFragment fragment = new SortRoleDialogFragment();
                                            fragment.show(getActivity(), UserHelper.playerrole);
                                        } else {
                                            Intent intent = new Intent(mContext, InfoActivity.class);
                                            intent.putExtra("userid", result.getString("userid"));
                                            intent.putExtra("showkick", true);
                                            intent.putExtra("nickname", result.getJSONObject("userinfo").getString("nickname"));
                                            intent.putExtra("isdialog", true);
                                            startActivity(intent);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // A free seat shows the placeholder picture; tapping it while waiting requests
                    // a seat unless isPlayer is already true.
                    viewHolder.tvSeat.setBackgroundResource(R.drawable.circle_dead_empty);
                    viewHolder.ivPic.setImageResource(R.mipmap.index_room_player_seat_2x);
                    viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MyRoomHelper.roomState == -1) {
                                if (!isPlayer) {//没有上座的上座
                                    playerChangeRole("obtoplayer");
                                } else {
                                    ToastUtils.showShortMessage("您已上座");
                                }
                            }

                        }
                    });
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }


            return convertView;
        }

        private class ViewHolder {
            private TextView tvNickName, tvSeat, tvPangguan;
            private View tvPangguanBt;
            private ImageView ivRole1, ivRole2, ivPic;

        }

    }

    /**
     * Avatar options: the loading image stands in while loading, for an empty URL and on failure;
     * pictures are cached in memory and on disk, EXIF orientation is applied, and RGB_565 uses 2
     * bytes per pixel instead of ARGB_8888's 4. As a field initializer it is set when the fragment
     * is constructed, before any adapter draws.
     */
    DisplayImageOptions optionsHeader = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.loading)
            .showImageForEmptyUri(R.mipmap.loading).showImageOnFail(R.mipmap.loading).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

}
