/*
 * Shows a player's profile in one of two layouts, chosen by the boolean "isdialog" intent extra.
 * The dialog layout shows another player, or the signed-in one, with social actions. The other
 * layout is the signed-in player's own full-screen profile. initFromData resolves userid (and
 * nickname in dialog mode), then onCreate inflates the layout, binds views and listeners, and
 * calls getUserInfoService, which fetches the profile on an IO thread and hands it to bindView on
 * the main thread. Every request reads the shared userid field or the fetched profile, so
 * initFromData has to run before any of them.
 */
package com.torratix.mafia.module.users.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BaseResultBean;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.BaseDialogActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.openfire.FamilyHelper;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The lifecycle hooks inherited from BaseDialogActivity are left empty; inflation, view lookup and
 * loading all happen directly in onCreate.
 */
public class InfoActivity extends BaseDialogActivity {

    TextView tvNickName;//昵称
    TextView tvGold;//元宝数
    TextView tvPersonwin;//平民获胜
    TextView tvPolicewin;//警察获胜
    TextView tvKillerwin;//杀手获胜
    TextView tvLevel;//积分等级
    TextView tvPoint;//积分数
    Button ivBack;//返回按钮
    ImageView ivHeader;//头像
    Button btQuit;//退出游戏
    Button ivPassWord;//设置密码
    ImageView ivKickUser;//踢人按钮
    TextView tvAssociator;//VIP到期时间
    TextView tvMeili;//魅力
    TextView tvYoushan;//友善度
    TextView tvMVP;//MVP

    TextView tvJiazu;//家族
    Button tvYaoqing;//邀请加入家族
    Button tvAddBlack;//加入黑名单
    ImageButton btBoom;//送炸弹
    ImageButton btCake;//送蛋糕
    ImageButton btFlower;//送鲜花
    ImageButton btEgg;//送鸡蛋
    Button btFriend;//添加为好友
    /**
     * Id of the profile being shown: the "userid" extra in dialog mode, otherwise the signed-in
     * user's id. It is sent as toid, userid or kickid by the requests below.
     */
    String userid;
    /**
     * Assigned only in dialog mode from the "nickname" extra; in the own-profile path it keeps its
     * default null and is still passed to addGift.
     */
    String nickname;

    /**
     * Reads the intent once to fill userid and nickname; onCreate calls it before any layout is
     * inflated, so the theme applied here is in place when setContentView runs.
     */
    public void initFromData() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isdialog", false)) {
            userid = intent.getStringExtra("userid");
            nickname = intent.getStringExtra("nickname");
        } else {
            setTheme(R.style.DefaultLightTheme);
            // Any exception while reading the signed-in user is only printed, leaving userid
            // unassigned for the later requests.
            try {
                userid = BaseApplication.getInstance().getUserInfoBean().getId();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before the listeners and getUserInfoService below, since they all read userid.
        initFromData();

        // The same extra checked in initFromData picks the layout, so the two methods always agree
        // on which mode is active.
        if (getIntent().getBooleanExtra("isdialog", false)) {
            setContentView(R.layout.activity_info_other);
            findViewById(R.id.btClose).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InfoActivity.this.finish();
                }
            });
            ivHeader = (ImageView) findViewById(R.id.ivHeader);
            ivKickUser = (ImageView) findViewById(R.id.ivKickUser);
            tvJiazu = (TextView) findViewById(R.id.tvJiazu);
            tvYaoqing = (Button) findViewById(R.id.tvYaoqing);
            tvAddBlack = (Button) findViewById(R.id.tvAddBlack);
            btBoom = (ImageButton) findViewById(R.id.btBoom);
            btCake = (ImageButton) findViewById(R.id.btCake);
            btFlower = (ImageButton) findViewById(R.id.btFlower);
            btEgg = (ImageButton) findViewById(R.id.btEgg);
            btFriend = (Button) findViewById(R.id.btFriend);

            btFriend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A hint dialog is shown before subscribing and dismissed in both onCompleted
                    // and onError, so it closes whichever way the stream ends.
                    final Map<String, Object> params = MapParamsProxy.Builder()
                            .addParam("toid", userid).builder();
                    final Dialog loadDialog = ViewTools.showHintDialog(aContext,
                            "添加好友...");
                    ModelApiUtil.getInstance().getShiyuApi()
                            .postAddAttention(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseResultBean>() {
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
                                public void onNext(BaseResultBean response) {
                                    // A result of "1" counts as success; any other value shows the
                                    // server's message text instead.
                                    if ("1".equals(response.result)) {
                                        ToastUtils.showShortMessage("添加好友成功");

                                    } else {

                                        ToastUtils.showShortMessage(response.message);
                                    }
                                }
                            });

                }
            });

            // The four gift buttons differ only in the cost and type passed to addGift: bomb and
            // cake send "100", egg and flower send "10".
            btBoom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addGift("100", "炸弹");

                }
            });

            btEgg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addGift("10", "鸡蛋");

                }
            });

            btCake.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addGift("100", "蛋糕");

                }
            });
            btFlower.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addGift("10", "鲜花");

                }
            });

            // Viewing your own profile hides the kick button and makes the avatar open the
            // header-update screen; viewing anyone else takes the kick branch.
            if (userid.equals(BaseApplication.getInstance()
                    .getUserInfoBean().getId())
                    ) {
                ivKickUser.setVisibility(View.INVISIBLE);
                ivHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //更新头像
                        JumpHelper.toUpdateHeader(aContext);
                    }
                });
            } else {

                // Only the presence of "showkick" matters; its value is never read.
                if (getIntent().hasExtra("showkick")) {
                    ivKickUser.setVisibility(View.VISIBLE);
                } else {
                    ivKickUser.setVisibility(View.INVISIBLE);
                }


                // The kicked id is the userid field, that is, the profile shown in this dialog.
                ivKickUser.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        kickUser(userid);
                    }
                });

            }

        } else {
            // Own-profile layout: back and quit buttons close the screen, while the avatar and
            // password handlers do nothing yet.
            setContentView(R.layout.activity_info);
            ivBack = (Button) findViewById(R.id.ivBack);
            ivHeader = (ImageView) findViewById(R.id.ivHeader);
            btQuit = (Button) findViewById(R.id.btQuit);
            ivPassWord = (Button) findViewById(R.id.ivPassWord);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) aContext).finish();
                }
            });
            btQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ivPassWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        }

        // Views shared by both layouts are looked up after the branch. ivBack, ivHeader, btQuit
        // and ivPassWord are looked up again here, and findViewById yields null for any of them
        // whose id the inflated layout lacks.
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvGold = (TextView) findViewById(R.id.tvGold);
        tvPersonwin = (TextView) findViewById(R.id.tvPersonwin);
        tvPolicewin = (TextView) findViewById(R.id.tvPolicewin);
        tvKillerwin = (TextView) findViewById(R.id.tvKillerwin);
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        tvPoint = (TextView) findViewById(R.id.tvPoint);
        ivBack = (Button) findViewById(R.id.ivBack);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        btQuit = (Button) findViewById(R.id.btQuit);
        ivPassWord = (Button) findViewById(R.id.ivPassWord);
        tvAssociator = (TextView) findViewById(R.id.tvAssociator);
        tvMeili = (TextView) findViewById(R.id.tvMeili);
        tvYoushan = (TextView) findViewById(R.id.tvYoushan);
        tvMVP = (TextView) findViewById(R.id.tvMVP);
        // Called last so every view that bindView writes to has already been assigned.
        getUserInfoService();
    }

    /**
     * Builds toid, type, needgold and nickname, then posts the gift. For example, the egg button
     * gives needgold "10" and type "鸡蛋".
     */
    public void addGift(String needgold, String type) {
        MapParamsProxy paramsProxy = MapParamsProxy.Builder()
                .addParam("toid", this.userid).addParam("type", type)
                .addParam("needgold", needgold)
                .addParam("nickname", nickname);

        // roomname is attached only while a chat room is joined, meaning getMuc() and its room are
        // both non-null; otherwise the gift is sent without a room.
        if (RoomHelper.getMuc() != null
                && RoomHelper.getMuc().getRoom() != null) {
            paramsProxy.addParam("roomname", RoomHelper.getMuc().getRoom());

        }
        Map<String, Object> params = paramsProxy.builder();
        ModelApiUtil.getInstance()
                .getShiyuApi()
                .postAddGiftService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        // The reply is a raw string parsed as JSON. "1" shows a sent toast, "2"
                        // shows the server message, any other code is silent, and parse errors are
                        // only printed.
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getString("result").equals("1")) {
                                ToastUtils.showShortMessage("礼物已送出");

                            } else if (result.getString("result").equals("2")) {

                                ToastUtils.showShortMessage(result
                                        .getString("message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Sends the current room name and the id to remove. The parameter shadows the field, but the
     * only caller passes that field.
     */
    private void kickUser(String userid) {

        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getMuc().getRoom())
                .addParam("kickid", userid).builder();
        ModelApiUtil.getInstance()
                .getShiyuApi()
                .postKickUserService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // On success the room info is refreshed through MyRoomHelper and the
                            // screen is closed; "2" shows the server message, and other codes do
                            // nothing.
                            if (result.getString("result").equals("1")) {
                                ToastUtils.showShortMessage("踢出玩家成功");
                                MyRoomHelper.getRoominfo();


                                ((Activity) aContext).finish();

                            } else if (result.getString("result").equals("2")) {

                                ToastUtils.showShortMessage(result
                                        .getString("message"));

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Requests the profile for userid; the typed PUserInfoBean reply is bound by bindView on the
     * main thread.
     */
    public void getUserInfoService() {
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("userid", userid).builder();
        ModelApiUtil.getInstance()
                .getShiyuApi()
                .postGetUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PUserInfoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(PUserInfoBean response) {
                        // An exception from bindView is caught and printed here rather than
                        // reaching onError. Views bound before the failure keep their new values,
                        // and no toast appears.
                        try {
                            bindView(response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adds nothing beyond the superclass; the profile is loaded once in onCreate, not refreshed on
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fills the shared views from the fetched profile, then wires the family, blacklist and invite
     * buttons. Those handlers capture this response, so they act on the fetched profile rather
     * than on the userid field.
     */
    private void bindView(final PUserInfoBean userInfoBean) {
        //设置用户头像
        ImageLoadProxy.displayHeadIcon(userInfoBean.getPicurl(), ivHeader);

        // Nickname, points and level name are set as returned, with no fallback text.
        tvNickName.setText(userInfoBean.getNickname());
        tvPoint.setText(userInfoBean.getPoint());
        tvLevel.setText(userInfoBean.getLevelname());

        // tvAssociator and tvJiazu's text are the only null-checked views here; every other view
        // below is dereferenced directly.
        if (tvAssociator != null)
            tvAssociator.setText(userInfoBean.getOvertime());
        // Only the exact string "1" shows the coloured VIP icon left of the nickname; any other
        // value, including null, gets the grey icon.
        if ("1".equals(userInfoBean.getIsvip()))
            tvNickName.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.index_vip, 0, 0, 0);//VIP图标
        else
            tvNickName.setCompoundDrawablesWithIntrinsicBounds(//非VIP灰色图标
                    R.mipmap.index_vip_grey, 0, 0, 0);


        // tvJiazu, tvAddBlack and tvYaoqing are assigned only in dialog mode. In the own-profile
        // layout the listener calls below throw, after the stats are bound.
        if (tvJiazu != null)
            tvJiazu.setText("家族:" + StringUtils.getString(userInfoBean.getFamilyname(), ""));
        // Counters go through StringUtils.getString with "0" as the fallback argument, unlike the
        // nickname and level above.
        tvGold.setText(StringUtils.getString(userInfoBean.getGold(), "0"));
        tvMeili.setText(StringUtils.getString(userInfoBean.getMeili(), "0"));
        tvYoushan.setText(StringUtils.getString(userInfoBean.getFriendly(), "0"));
        tvMVP.setText(StringUtils.getString(userInfoBean.getMvpnum(), "0"));
        // Each role line reads wins over games played: personwin 3 and personnum 10 display as
        // "3/10". Police and killer follow the same pattern.
        tvPersonwin.setText(userInfoBean.getPersonwin() + "/"
                + userInfoBean.getPersonnum());
        tvPolicewin.setText(userInfoBean.getPolicewin() + "/"
                + userInfoBean.getPolicenum());
        tvKillerwin.setText(userInfoBean.getKillerwin() + "/"
                + userInfoBean.getKillernum());

        // Opens the family page for the familyid carried in this profile response.
        tvJiazu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpHelper.toFamilyInfo(aContext, userInfoBean.getFamilyid());
            }
        });

        // Blacklists by the fetched profile's id, not by the userid field; the hint dialog is
        // closed on both completion and error.
        tvAddBlack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Map<String, Object> params = MapParamsProxy.Builder()
                        .addParam("blackid", userInfoBean.getId()).builder();
                final Dialog loadDialog = ViewTools.showHintDialog(aContext,
                        "加入中...");
                ModelApiUtil.getInstance().getShiyuApi()
                        .postAddGameBlackListService(params)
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
                                // "1" is success and "2" shows the server message. "3" shows a
                                // fixed server-error toast, and any other code is silent.
                                try {
                                    JSONObject result = new JSONObject(response);
                                    if ("1".equals(result.getString("result"))) {
                                        ToastUtils.showShortMessage("加入黑名单成功");
                                    } else if ("2".equals(result
                                            .getString("result"))) {

                                        ToastUtils.showShortMessage(result
                                                .getString("message"));

                                    } else if ("3".equals(result
                                            .getString("result"))) {

                                        ToastUtils.showShortMessage("服务器错误");

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }

        });
        // Invites the shown player into the family currently held by FamilyHelper, sending both
        // ids.
        tvYaoqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Map<String, Object> params = MapParamsProxy.Builder()
                        .addParam("friendid", userInfoBean.getId())
                        .addParam("familyid", FamilyHelper.getFamily().getFamilyId()).builder();
                final Dialog loadDialog = ViewTools.showHintDialog(aContext, "邀请中...");
                ModelApiUtil.getInstance().getShiyuApi()
                        .postInviteFamilyService(params)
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
                                // Uses the same 1/2/3 result scheme as the blacklist reply, and
                                // JSON parse failures are only printed.
                                try {
                                    JSONObject result = new JSONObject(response);
                                    if ("1".equals(result.getString("result"))) {
                                        ToastUtils.showShortMessage("邀请成功");
                                    } else if ("2".equals(result.getString("result"))) {

                                        ToastUtils.showShortMessage(result.getString("message"));

                                    } else if ("3".equals(result.getString("result"))) {

                                        ToastUtils.showShortMessage("服务器错误");

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }

        });
    }

    /**
     * Left empty; all view setup for both modes is done in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initViewVisible() {

    }

    @Override
    protected void initData() {

    }

}
