/*
 * Sends in-room game actions, a vote or a chat message, to the server API as maps built with
 * MapParamsProxy. Each method runs the request on the RxJava io scheduler and delivers callbacks
 * on the Android main thread, so toasts are shown from the UI thread. All three share one reply
 * rule: a result of "1" triggers MyRoomHelper.getRoominfo() to reload the shared room state, "2"
 * shows the server's message, and any other value is ignored.
 */
package com.torratix.mafia.openfire;

import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;

import java.util.Map;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MessageHelper {
    //投票
    public static void sendVoteMessage(MultiUserChat muc,int votetype,int fromseat,int toseat){
        // muc must be non-null, because getRoom() is called before any request is made; a null
        // room throws here on the caller's thread.
        Map<String, Object> params = MapParamsProxy.Builder().addParam("roomname", muc.getRoom()).addParam("votetype", votetype).addParam("fromseat", fromseat).addParam("toseat", toseat).builder();
        ModelApiUtil.getInstance().getShiyuApi().postAddVoteService(params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                // Transport or HTTP failures show up only as a toast of the exception message, and
                // the vote is not retried.
                ToastUtils.showShortMessage(e.getMessage());
            }
            @Override
            public void onNext(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getString("result").equals("1")) {
                        // A successful vote changes no local state; the full room snapshot is
                        // fetched again, so seats, deaths and phase all come from the server.
                        MyRoomHelper.getRoominfo();
                    } else if (result.getString("result").equals("2")) {
                        ToastUtils.showShortMessage(result.getString("message"));
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing "result" key is only logged, and the UI stays
                    // unchanged.
                    e.printStackTrace();
                }
            }
        });
    }
    //角色聊天信息
    public static void sendRoleMessage(String msg,String color,MultiUserChat muc,String role){
        // The room name comes from RoomHelper.getMuc(), which must be non-null here. role must be
        // a decimal integer string, since Integer.parseInt throws NumberFormatException on values
        // such as "", and the request is then never sent.
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getMuc().getRoom())
                .addParam("color", color)
                .addParam("torole", Integer.parseInt(role))
                .addParam("message", msg)
                .builder();
        ModelApiUtil.getInstance().getShiyuApi().postAddRoomMessageService(params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
                    if (result.getString("result").equals("1")) {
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
    public static void sendMessage(JSONObject msgJson, String fromseat, String torole, String gameid, String daynum){
        // The builder is kept in a variable instead of being finished inline, so that torole can
        // be added conditionally before builder() produces the map.
        com.torratix.mafia.base.net.MapParamsProxy paramsProxy= MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getMuc().getRoom())
                .addParam("message",msgJson)
                .addParam("gameid",gameid)
                .addParam("daynum",daynum)
                .addParam("fromseat",fromseat);
        // A null torole leaves the key out of the request entirely rather than sending a null
        // value.
        if(torole!=null){
            paramsProxy.addParam("torole",torole);
        }
        Map<String, Object> params2 =paramsProxy.builder();
                ModelApiUtil.getInstance().getShiyuApi().postAddRoomMessageService(params2).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
                    if (result.getString("result").equals("1")) {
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
}
