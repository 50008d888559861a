/*
 * Debug screen whose buttons each open one dialog, popup or loudspeaker message filled with fixed
 * data. onCreate sets the activity_debug layout, then initViews attaches one click listener per
 * button, so nothing runs until a button is tapped. Several listeners use inherited members:
 * aContext, which is cast to FragmentActivity, and loudspeakerHandler, which receives the
 * loudspeaker bundle. The hooks initData, initView and initViewVisible are left empty.
 */
package com.torratix.mafia.module;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.common.utils.PopupWindowHelper;
import com.torratix.mafia.module.family.HongBaoDialogFragment;
import com.torratix.mafia.module.family.HongBaoListDialogFragment;
import com.torratix.mafia.module.game.content.GameResultDialogFragment;
import com.torratix.mafia.module.game.content.GameResultV6DialogFragment;
import com.torratix.mafia.module.game.content.LoudSpeakerDialogFragment;
import com.torratix.mafia.module.game.content.SortRoleDialogFragment;
import com.torratix.mafia.module.game.content.VoteResultDialogFragment;
import com.torratix.mafia.module.main.four.UpdatePwdDialogFragment;
import com.torratix.mafia.module.main.one.CreateRoomDialogFragment;
import com.torratix.mafia.openfire.UserHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugActivity extends BaseActivity {

    /**
     * Left empty; this screen does all of its setup in onCreate and initViews.
     */
    @Override
    protected void initData() {

    }

    /**
     * setContentView must run before initViews; otherwise each findViewById there returns null and
     * the setOnClickListener call throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        initViews();

    }

    /**
     * Every listener builds a new fragment or popup on each click, and no instance is kept in a
     * field, so nothing carries over between taps.
     */
    private void initViews() {
        findViewById(R.id.debug_gamme_result_2_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameResultDialogFragment gameResultDialogFragment=new GameResultDialogFragment();
                gameResultDialogFragment.show(DebugActivity.this);
            }
        });
        findViewById(R.id.debug_gamme_result_6_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameResultV6DialogFragment gameResultDialogFragment=new GameResultV6DialogFragment();
                gameResultDialogFragment.show(DebugActivity.this);
            }
        });
        findViewById(R.id.debug_gamme_falaba_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoudSpeakerDialogFragment loudSpeakerDialogFragment=new LoudSpeakerDialogFragment();
                loudSpeakerDialogFragment.show(DebugActivity.this);

            }
        });
        findViewById(R.id.debug_toupiao_result_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoteResultDialogFragment voteResultDialogFragment=new VoteResultDialogFragment();
                voteResultDialogFragment.show(DebugActivity.this);

            }
        });
        findViewById(R.id.debug_gamme_paimai_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ten entries are put at indexes 0 through 9, each an object holding only a
                // nickname; this is the list the popup renders under the title passed with it.
                JSONArray jsonArray=new JSONArray();
                for (int i = 0; i <10; i++) {
                    try {
                        jsonArray.put(i,new JSONObject("{\"nickname\": \"玩家昵称\"}"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The popup is anchored to the tapped button v.
                PopupWindowHelper.showPlayerPopupWindow(DebugActivity.this, v, "旁观玩家", jsonArray);
            }
        });
        findViewById(R.id.debug_create_room_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateRoomDialogFragment createRoomDialogFragment=new CreateRoomDialogFragment();
                // aContext is an inherited field; the cast throws ClassCastException at click time
                // if it does not hold a FragmentActivity.
                createRoomDialogFragment.show((FragmentActivity)aContext);
            }
        });
        // 修改密码
        findViewById(R.id.debug_update_pwd_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePwdDialogFragment updatePwdDialogFragment=new UpdatePwdDialogFragment();
                // Unlike its neighbours, this dialog is shown through the support fragment manager
                // instead of an activity argument.
                updatePwdDialogFragment.show(getSupportFragmentManager());
            }
        });

        // 发红包
        findViewById(R.id.debug_send_hongbao_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HongBaoDialogFragment hongBaoDialogFragment=new HongBaoDialogFragment();
                hongBaoDialogFragment.show((FragmentActivity)aContext);
            }
        });
        // 拆红包
        findViewById(R.id.debug_chai_hongbao_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HongBaoListDialogFragment hongBaoListDialogFragment=new HongBaoListDialogFragment();
                // The hongbao value is set on the fragment before show is called.
                hongBaoListDialogFragment.setHongbao("935");
                hongBaoListDialogFragment.show((FragmentActivity)aContext);
            }
        });
        //调试查看6.0房间身份
        findViewById(R.id.debug_role_6_0_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static UserHelper.playerrole is written first and then passed to the dialog,
                // so the value stays set for the rest of the app after this dialog closes.
                UserHelper.playerrole="01";
                SortRoleDialogFragment
                        sortRoleDialogFragment=new SortRoleDialogFragment();
                sortRoleDialogFragment.show(DebugActivity.this,UserHelper.playerrole);
            }
        });
        // 显示喇叭消息
        findViewById(R.id.debug_show_laba).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Of the six keys, type is parsed but never copied into the bundle below.
                String msgstr="{\"msg\":\"快到上美来避雨☔️送cp，送美女，送帅哥\",\"picurl\":\"http://cdn.sample-host.example/face/facepic6.jpg\",\"color\":\"#ee4682B4\",\"nickname\":\"测试昵称•\",\"type\":\"loudspeaker\",\"isvip\":\"1\"}";
                JSONObject msg;
                try {
                    msg = new JSONObject(msgstr);

                    // getString throws JSONException for any missing key, so a message is sent
                    // only when all five keys are present.
                    Message handlerMsg = new Message();
                    Bundle bundle = new Bundle();

                    bundle.putString("nickname", msg.getString("nickname"));
                    bundle.putString("msg", msg.getString("msg"));
                    bundle.putString("picurl", msg.getString("picurl"));
                    bundle.putString("color", msg.getString("color"));
                    bundle.putString("isvip",msg.getString("isvip"));
                    handlerMsg.setData(bundle);
                    // The message keeps what at 0 and reaches the inherited loudspeakerHandler
                    // after 1000 ms, carrying only the bundle keys nickname, msg, picurl, color
                    // and isvip.
                    loudspeakerHandler.sendMessageDelayed(handlerMsg,1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //测试ViewTools.showMessage对话框
        findViewById(R.id.debug_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single button only dismisses the message dialog; no other action follows.
                ViewTools.showMessage(DebugActivity.this, "旁观玩家", "暂无旁观玩家", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });


    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initViewVisible() {

    }

    /**
     * Launches the screen from any Context with an explicit intent that carries no extras.
     */
    public static void startActivity(Context c){
        Intent intent=new Intent(c,DebugActivity.class);
        c.startActivity(intent);
    }


}
