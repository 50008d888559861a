/*
 * Keeps the signed-in user's family data in one lazily built static instance and joins that
 * family's group chat. initFamily builds the instance and calls loadMyFamilyInfo, which posts a
 * request on an IO thread. On a result of 1, it stores the name, creator, nickname, id and role,
 * then starts a thread that runs joinFamily. joinFamily joins the room for that id and hands it to
 * setMuc, whose listener turns each chat message into a familyBroadcast intent. destoryFamily and
 * clearFamilyInfo drop the instance, so the next initFamily loads again.
 */
package com.torratix.mafia.openfire;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.JumpHelper;

import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilyHelper {

    private MultiUserChat muc;
    String myfamilyid = null;
    String familyname = null;
    String familycreator = null;
    String familyrole = null;
    String familynickname = null;

    private static FamilyHelper familyHelper;
    /**
     * Read once when the class loads, so a connection that XmppTool makes later is not used here.
     */
    private static XMPPConnection connection = XmppTool.getConnection();

    /**
     * Full room address of the joined chat, or null until setMuc has a room.
     */
    public String getFamilyXmppName() {
        if (muc != null)
            return muc.getRoom();
        else
            return null;
    }

    public String getFamilynickname() {
        return familynickname;
    }

    public void setFamilynickname(String familynickname) {
        this.familynickname = familynickname;
    }

    public String getFamilyrole() {
        return familyrole;
    }

    public void setFamilyrole(String familyrole) {
        this.familyrole = familyrole;
    }

    public String getFamilycreator() {
        return familycreator;
    }

    public void setFamilycreator(String familycreator) {
        this.familycreator = familycreator;
    }

    public String getFamilyname() {
        return familyname;
    }

    public void setFamilyname(String familyname) {
        this.familyname = familyname;
    }

    public String getMyfamilyid() {
        return myfamilyid;
    }

    public void setMyfamilyid(String myfamilyid) {
        this.myfamilyid = myfamilyid;
    }

    public void joinFamily() {
        // The nickname sent on join is this JSON with double quotes turned into single ones, e.g.
        // {"nickname":"x",...} becomes {'nickname':'x',...}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickname", BaseApplication.getInstance().getUserInfoBean().getNickname());
            jsonObject.put("userid", BaseApplication.getInstance().getUserInfoBean().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The room name is family_ plus the id held by the static instance; this local muc
            // shadows the field until setMuc stores it.
            MultiUserChat muc = new MultiUserChat(connection, "family_" + familyHelper.myfamilyid + "@conference.chat.example");
            DiscussionHistory history = new DiscussionHistory();
            // Zero stanzas asks the room for no earlier messages, so only messages sent after the
            // join arrive.
            history.setMaxStanzas(0);
            // Blocks for up to the default reply timeout, with an empty password. Any failure,
            // including a missing static instance, lands in the catch below and skips setMuc, so
            // muc keeps its old value.
            muc.join(jsonObject.toString().replaceAll("\"", "'"), "", history, SmackConfiguration.getDefaultPacketReplyTimeout());
            setMuc(muc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Room part before the @, e.g. family_12@host gives family_12; null before a join.
     */
    public String getShortFamilyXmppName() {
        if (muc != null)
            return muc.getRoom().split("@")[0];
        else
            return null;
    }

    /**
     * Only the first call builds and loads; later calls return the same instance without fetching
     * again, until destoryFamily or clearFamilyInfo clears it.
     */
    public static FamilyHelper initFamily(Context context) {
        if (familyHelper == null) {
            familyHelper = new FamilyHelper();
            familyHelper.loadMyFamilyInfo(context);
        }
        return familyHelper;
    }

    /**
     * Like initFamily(Context), but loads through the overload that can open the family screen.
     */
    public static FamilyHelper initFamily(Context context, boolean isTongbu, boolean isjump) {
        if (familyHelper == null) {
            familyHelper = new FamilyHelper();
            familyHelper.loadMyFamilyInfo(context, isjump);
        }
        return familyHelper;
    }

    /**
     * Before initFamily an empty instance that is not kept, so that initFamily still loads.
     */
    public static FamilyHelper getFamily() {
        if (familyHelper == null) {
            return new FamilyHelper();
        }
        return familyHelper;
    }

    public String getFamilyId() {
        return myfamilyid;
    }

    public String getFamilyCreator() {
        return familycreator;
    }

    //退出家族时调用
    public static void destoryFamily() {
        // Only the static reference is dropped; an instance still held elsewhere keeps its fields
        // and room.
        familyHelper = null;
    }

    //退出登录时清空数据
    public void clearFamilyInfo() {
        // Drops the static reference first, then clears this instance's fields, so holders of the
        // old instance see nulls too.
        familyHelper = null;
        myfamilyid = null;
        familyname = null;
        familycreator = null;
        familyrole = null;
        familynickname = null;
    }

    /**
     * The request uses the parameters MapParamsProxy builds, with nothing added. Results other
     * than 1 and 2 are ignored. Keys are read in order, so a missing key stops the rest: e.g.
     * without familyrole, the name, creator, nickname and id are set, yet no join starts.
     */
    public void loadMyFamilyInfo(Context context) {
        Map<String, Object> params = MapParamsProxy.Builder().builder();
        ModelApiUtil.getInstance().getShiyuApi().postGetFamilyByUserService(params)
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
                    public void onNext(String data) {
                        Log.d("TEST", "loadFamilyInfo == " + data);
                        try {
                            JSONObject result = new JSONObject(data);
                            if (result.getString("result").equals("1")) {
                                familyname = result.getString("familyname");
                                familycreator = result.getString("familycreator");
                                familynickname = result.getString("nickname");
                                myfamilyid = result.getString("s_family.id");
                                familyrole = result.getString("familyrole");
                                // the join waits for the server's answer, so it is not made on the main thread
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        joinFamily();
                                    }
                                }).start();
                            } else if (result.getString("result").equals("2")) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same as loadMyFamilyInfo(Context), but opens the family screen once the join is started when
     * isjump is true.
     */
    public void loadMyFamilyInfo(final Context context, final boolean isjump) {
        // This catch covers building the request and subscribing; errors from the request itself
        // go to onError.
        try {
            Map<String, Object> params = MapParamsProxy.Builder().builder();
            ModelApiUtil.getInstance().getShiyuApi().postGetFamilyByUserService(params)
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
                        public void onNext(String data) {
                            try {
                                JSONObject result = new JSONObject(data);
                                if (result.getString("result").equals("1")) {
                                    familyname = result.getString("familyname");
                                    familycreator = result.getString("familycreator");
                                    familynickname = result.getString("nickname");
                                    myfamilyid = result.getString("s_family.id");
                                    familyrole = result.getString("familyrole");
                                    // the join waits for the server's answer, so it is not made on the main thread
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            joinFamily();
                                        }
                                    }).start();
                                    // The screen opens right after the join thread starts, so muc
                                    // may still be unset there and getFamilyXmppName may return
                                    // null.
                                    if (isjump)
                                        JumpHelper.toFamily(context);
                                } else if (result.getString("result").equals("2")) {
                                    ToastUtils.showShortMessage(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //将一个群给muc并监听其消息
    public void setMuc(MultiUserChat mymuc) {
        // Null clears the room; a non-null room gets a new listener on each call.
        if (mymuc == null) {
            muc = null;
        } else {
            muc = mymuc;
            muc.addMessageListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) throws SmackException.NotConnectedException {
                    // Only Message packets become broadcasts; Presence and other packets are
                    // dropped.
                    if (packet instanceof Message) {
                        Message msg = (Message) packet;
                        Intent intent = new Intent();
                        intent.setAction(CommonData.familyBroadcast);
                        // Every message yields a broadcast with type, to and from. msg is added
                        // only when the body parses as JSON and its familyid equals myfamilyid, so
                        // receivers should check for it. A body without familyid throws, and the
                        // error is only printed.
                        if (msg.getBody() != null) {
                            try {
                                JSONObject mysg = new JSONObject(msg.getBody());
                                Logger.d("familyBroadcast " + mysg);
                                if (mysg.getString("familyid").equals(myfamilyid)) {
                                    intent.putExtra("msg", mysg.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        intent.putExtra("type",msg.getType());
                        intent.putExtra("to",msg.getTo());
                        intent.putExtra("from",msg.getFrom());
                        // Sent through the application object's sendBroadcast, reaching receivers
                        // registered for familyBroadcast.
                        BaseApplication.getInstance().sendBroadcast(intent);
                    } else if (packet instanceof Presence) {
                    }
                }
            });
        }
    }
}
