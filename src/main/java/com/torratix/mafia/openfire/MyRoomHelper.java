/*
 * Holds the client's current room and game state in static fields and keeps it in step with the
 * server. The join methods post to the in-house endpoint, copy the returned phase, game version
 * and stream URLs into these fields, and then hand off to RoomHelper.joinRoom. getRoominfo pulls a
 * full snapshot, fills the player lists in CommonData and the local player's seat, death and role
 * in UserHelper, and announces the change through two app broadcasts. canSpeak reads that same
 * state to gate chat, while clearRoom and reBuildRoom reset it. The network callbacks write these
 * statics on the Android main thread.
 */
package com.torratix.mafia.openfire;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.game.content.ChatFragment;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MyRoomHelper {
    /**
     * Day counter taken from the snapshot's "daynum"; clearRoom and reBuildRoom put it back to 0.
     */
    public static int dayNumState =0;
    public static int roomState=-1;//-1:未初始化房间状态 0:晚上 1:白天发言 2:投票状态 3:调整身份
    /**
     * Game rule version. getRoominfo treats 2 as the V2 role layout and every other value as V6
     * when reading the local player's role.
     */
    public static int roomVersion=2;
    public static String gameId;
    /**
     * Both stream arrays are overwritten only when the snapshot contains them; if a key is
     * missing, the previous value stays.
     */
    public static JSONArray killerrtmpArray;
    public static JSONArray policertmpArray;
    /**
     * rtmpurl and soundurl describe the room and are set on every successful join or refresh.
     * mysoundurl is replaced only when a join reply carries a non-empty top-level "soundurl", so
     * an empty value keeps the earlier one.
     */
    public static String rtmpurl;
    public static String soundurl;
    public static String mysoundurl;
    /**
     * Returns whether the local player may send chat now and, when not, shows a toast with the
     * first reason found. The checks are nested so that only one message ever appears, in this
     * order: speaking turn in phase 1, phase 3, night for role 0, death, then phase 2. An
     * uninitialised room (-1) allows speech without any check.
     */
    public static boolean canSpeak(){
        boolean canSpeak=true;
        if(MyRoomHelper.roomState!=-1){
            // A player whose role is not 0 is allowed at night and skips every later check,
            // including the death check.
            if(!(UserHelper.role!=0 && MyRoomHelper.roomState==0)){
                // Example: seat 3 while speakseat is 5 in phase 1 gives false with "还没轮到你发言". A
                // speakseat of -1 means no turn is set and lets anyone through this check.
                if(!(UserHelper.speakseat!=-1 && UserHelper.seat!=UserHelper.speakseat && MyRoomHelper.roomState==1)){
                    if(!(MyRoomHelper.roomState==3)){
                        // This check is reached at night only with role 0. Speech is then refused
                        // unless both myselfiskiller and myselfispolice are true.
                        if(!(MyRoomHelper.roomState==0 && !(UserHelper.myselfiskiller && UserHelper.myselfispolice))){
                            // isdead is 1 for a dead player; both the reset value -1 and 0 pass.
                            if(!(UserHelper.isdead==1)){
                                if(!(MyRoomHelper.roomState==2)){
                                }else{
                                    canSpeak=false;
                                    ToastUtils.showShortMessage("投票时不能说话");
                                }
                            }else{
                                canSpeak=false;
                                ToastUtils.showShortMessage("你已经死了不能说话");
                            }
                        }else{
                            canSpeak=false;
                            ToastUtils.showShortMessage("平民晚上不能说话");
                        }
                    }else{
                        canSpeak=false;
                        ToastUtils.showShortMessage("调整身份时不能说话");
                    }
                }else{
                    canSpeak=false;
                    ToastUtils.showShortMessage("还没轮到你发言");
                }
            }
        }
        return canSpeak;
    }

    /**
     * 进入房间
     * @param context
     * @param data   参数
     */
    public static void gointoRoom(Context context, JSONObject data) {
        try {
            // Final so that the password can be captured by the anonymous subscriber and passed on
            // to joinRoom; a missing key becomes the empty string.
            final String mypassword;
            if(data.has("password")){
                mypassword=data.getString("password");
            }else{
                mypassword = "";
            }
            // getString throws JSONException when "roomname" is absent. The outer catch then logs
            // it, and neither a request nor a dialog is created.
            Map<String, Object> params = MapParamsProxy.Builder().addParam("roomname", data.getString("roomname")).addParam("password", mypassword).builder();
            Dialog dialog=null;
            // A null context means no loading dialog is shown, and the callbacks check for null
            // before dismissing.
            if (null != context){
                dialog = ViewTools.showHintDialog(context,"正在加入房间中...");
            }
            // Copied into a final local because the anonymous Subscriber can only capture
            // effectively final variables, and dialog is assigned twice.
            final Dialog finalloadDialog=dialog;
            ModelApiUtil.getInstance().getShiyuApi().postInHouseService(params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                        // In RxJava 1, onCompleted follows onNext on success and onError replaces
                        // it on failure, so the dialog is dismissed on both paths.
                        if(finalloadDialog!=null) finalloadDialog.dismiss();
                }
                @Override
                public void onError(Throwable e) {
                    if(finalloadDialog!=null) finalloadDialog.dismiss();
                    ToastUtils.showShortMessage(e.getMessage());
                }
                @Override
                public void onNext(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if ("1".equals(result.getString("result"))) {
                            JSONObject roominfo= result.getJSONObject("roominfo");
                            // The nested "roominfo" object supplies phase, version and stream
                            // URLs. A missing key throws and is caught below, which skips
                            // joinRoom.
                            roomState=roominfo.getInt("roomstate");
                            roomVersion=roominfo.getInt("gameversion");
                            rtmpurl=roominfo.getString("rtmpurl");
                            soundurl=roominfo.getString("soundurl");
                            if(result.has("soundurl") && !"".equals(result.getString("soundurl"))){
                                mysoundurl=result.getString("soundurl");
                            }

                            // Only this variant sets the chat speak delay from "speaktime", which
                            // joinRoom also receives. The application context is used because the
                            // caller's context may be null.
                            ChatFragment.startSpeakDelayTime= result.getInt("speaktime");
                            RoomHelper.joinRoom(BaseApplication.getContext(),result.getString("roomname"),result.getString("roominfo"),result.getString("roomstate"),result.getString("roomnum"),result.getString("roomtitle"),mypassword,!false,!false,result.getInt("speaktime"));
                        } else if ("2".equals(result.getString("result"))) {
                            ToastUtils.showShortMessage(result.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches a full snapshot of the current room and spreads it over MyRoomHelper, UserHelper and
     * CommonData. Each field group is read in its own try, so one missing key does not stop the
     * rest. CommonData lists become null when absent, while the stream arrays keep their old
     * values.
     */
    public static void getRoominfo(){
        // Without a joined multi-user chat there is no room name to ask for, so only a toast is
        // shown.
        if(RoomHelper.getMuc()==null){
            ToastUtils.showShortMessage("房间不存在");
            return;
        }
        Map<String, Object> params = MapParamsProxy.Builder().addParam("roomname",RoomHelper.getMuc().getRoom()).builder();
        ModelApiUtil.getInstance().getShiyuApi().postGetHouseinfoService(params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                ToastUtils.showShortMessage(e.getMessage());
            }
            @Override
            public void onNext(String response) {
                Log.d("TEST","进入房间后的信息 == "+response);
                try {
                    JSONObject result = new JSONObject(response);
                    if(result.getString("result").equals("1")){
                        // These four reads share one try: if "gameversion" is missing, roomState
                        // and the URLs are not updated either.
                        try{
                            roomVersion=result.getInt("gameversion");
                            roomState = result.getInt("roomstate");
                            rtmpurl=result.getString("rtmpurl");
                            soundurl=result.getString("soundurl");
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            policertmpArray = result.getJSONArray("policertmp");
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            killerrtmpArray = result.getJSONArray("killerrtmp");
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            dayNumState = result.getInt("daynum");
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            gameId = result.getString("gameid");
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            CommonData.nowgamers = result.getJSONArray("list");
                            // -2 marks the user as not seated in this game. It stays when the
                            // current user is not in the list, and it differs from the -1 set by
                            // clearRoom and reBuildRoom.
                            UserHelper.seat=-2;
                            for(int i=0;i<CommonData.nowgamers.length();i++){
                                JSONObject gamer=CommonData.nowgamers.getJSONObject(i);
                                // Matches by user id against the logged-in user; if the id appears
                                // twice, the last matching entry wins.
                                if(gamer.getString("userid").equals(BaseApplication.getInstance().getUserInfoBean().getId())){
                                    UserHelper.seat=gamer.getInt("seat");
                                    // roomVersion was set just above from the same reply, so the
                                    // role reader matches this snapshot unless "gameversion"
                                    // failed to parse.
                                    if(roomVersion==2){
                                        UserHelper.isfirstdead=gamer.getInt("isfirstdead");
                                        UserHelper.isdead=gamer.getInt("isdead");
                                        UserHelper.role=UserHelper.getV2CurrentRole(gamer);
                                        UserHelper.playerrole=UserHelper.getRoleAll(gamer);
                                    }else{
                                        UserHelper.isfirstdead=gamer.getInt("isfirstdead");
                                        UserHelper.isdead=gamer.getInt("isdead");
                                        UserHelper.role=UserHelper.getV6CurrentRole(gamer);
                                        UserHelper.playerrole=UserHelper.getRoleAll(gamer);
                                    }
                                }
                            }
                            // Runs once after the loop, including when the user was not found.
                            UserHelper.updateRole();
                        }catch(JSONException e){
                            // A missing or bad "list" clears the player list instead of keeping
                            // the previous game's players.
                            CommonData.nowgamers = null;
                            e.printStackTrace();
                        }
                        try{
                            CommonData.obgamers = result.getJSONArray("oblist");
                        }catch(JSONException e){
                            CommonData.obgamers = null;
                            e.printStackTrace();
                        }
                        try{
                            CommonData.pmgamers = result.getJSONArray("pmlist");
                        }catch(JSONException e){
                            CommonData.pmgamers = null;
                            e.printStackTrace();
                        }
                        try{
                            CommonData.todaydead = result.getJSONArray("todaydead");
                        }catch(JSONException e){
                            CommonData.todaydead = null;
                            e.printStackTrace();
                        }
                        try{
                            CommonData.knowroles = result.getJSONArray("knowroles");
                        }catch(JSONException e){
                            CommonData.knowroles = null;
                            e.printStackTrace();
                        }
                        // The player-list broadcast goes out before maxnum is read, so listeners
                        // receive it even if the rest of this method fails.
                        Intent gamerIntent=new Intent();
                        gamerIntent.setAction(CommonData.gamerBroadcast);
                        BaseApplication.getContext().sendBroadcast(gamerIntent);

                        // getInt throws when "maxnum" is missing, and the outer catch then skips
                        // both the roominfo broadcast and leaveRoom.
                        int maxnum=result.getInt("maxnum");
                        // Example: maxnum 9 with own seat 10 makes initRoominfo return false, so
                        // the client leaves the room. Seat 9 passes, and the whole reply is
                        // broadcast as a string.
                        if(MyRoomHelper.initRoominfo(CommonData.nowgamers,result,maxnum)){
                            Intent intent=new Intent();
                            intent.setAction(CommonData.roominfoBroadcast);
                            intent.putExtra("roominfo",result.toString());
                            BaseApplication.getContext().sendBroadcast(intent);
                        }else{
                            RoomHelper.leaveRoom();
                        }
                    }else if(result.getString("result").equals("2")){
                        ToastUtils.showShortMessage(result.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Full reset after leaving: drops the player list, the stored password and the chat handle,
     * and puts room and player state back to their unset values. The -1 phase makes canSpeak allow
     * chat again.
     */
    public static void clearRoom(){
        try {
            CommonData.nowgamers = null;
            RoomHelper.roompassword="";
            RoomHelper.setMuc(null, false);
            MyRoomHelper.roomState = -1;
            MyRoomHelper.dayNumState = 0;
            UserHelper.isdead=-1;
            UserHelper.seat=-1;
            UserHelper.speakseat = -1;
            UserHelper.role=-1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same phase and per-player reset as clearRoom, but it keeps the chat handle, password and
     * player list, so the client stays in the same room.
     */
    public static void reBuildRoom(){
        try {
            MyRoomHelper.roomState = -1;
            MyRoomHelper.dayNumState = 0;
            UserHelper.isdead=-1;
            UserHelper.seat=-1;
            UserHelper.speakseat = -1;
            UserHelper.role=-1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //初始化房间信息
    public static boolean initRoominfo(JSONArray gamerlist,JSONObject roominfo,int maxnum){
        // Returns false only when the local player's seat exceeds maxnum; a seat equal to maxnum
        // is accepted. Any exception, including one from a null gamerlist, is logged and the
        // method still returns true.
        boolean result=true;
        try {
            for(int i=0;i<gamerlist.length();i++){
                JSONObject gamer=gamerlist.getJSONObject(i);
                String userid=gamer.getString("userid");
                String myuserid= BaseApplication.getInstance().getUserInfoBean().getId();
                if(userid.equals(myuserid)){
                    int myseat=gamer.getInt("seat");
                    // Returning here skips the phase, version and speakseat updates below, as well
                    // as the isdead of this entry.
                    if(myseat>maxnum){
                        result=false;
                        return result;
                    }else{
                        UserHelper.seat=myseat;
                    }
                    UserHelper.isdead=gamer.getInt("isdead");
                }
            }
            MyRoomHelper.roomState = roominfo.getInt("roomstate");
            MyRoomHelper.roomVersion = roominfo.getInt("gameversion");
            // speakseat is updated only when the key is present and non-empty; otherwise the
            // earlier turn stays in UserHelper.
            if (roominfo.has("speakseat") && !"".equals(roominfo.getString("speakseat"))) {
                UserHelper.speakseat = roominfo.getInt("speakseat");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    //初始化房间信息
    public static void initRoominfo(JSONArray gamerlist,JSONObject roominfo){
        // Same as the three-argument version but without the seat limit: it applies whatever seat
        // it finds and returns nothing.
        try {
            for(int i=0;i<gamerlist.length();i++){
                JSONObject gamer=gamerlist.getJSONObject(i);
                String userid=gamer.getString("userid");
                String myuserid= BaseApplication.getInstance().getUserInfoBean().getId();
                if(userid.equals(myuserid)){
                    int myseat=gamer.getInt("seat");
                    UserHelper.seat=myseat;
                    UserHelper.isdead=gamer.getInt("isdead");
                }
            }
            MyRoomHelper.roomState = roominfo.getInt("roomstate");
            MyRoomHelper.roomVersion = roominfo.getInt("gameversion");
            if (roominfo.has("speakseat") && !"".equals(roominfo.getString("speakseat"))) {
                UserHelper.speakseat = roominfo.getInt("speakseat");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void gointoRoom(Context context, String roomname){
        Map<String, Object> params = MapParamsProxy.Builder().addParam("roomname",roomname).builder();
        // Unlike the JSONObject variant, this one uses the context directly and creates the dialog
        // without a null check.
        final Dialog loadDialog = ViewTools.showHintDialog(context,"正在加入房间中...");
        ModelApiUtil.getInstance().getShiyuApi().postInHouseService(params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadDialog.dismiss();
            }
            @Override
            public void onError(Throwable e) {
                Logger.d("TEST",e.toString());
                loadDialog.dismiss();
                ToastUtils.showShortMessage(e.getMessage());
            }

            @Override
            public void onNext(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if ("1".equals(result.getString("result"))) {
                        JSONObject roominfo= result.getJSONObject("roominfo");
                        roomState=roominfo.getInt("roomstate");
                        roomVersion=roominfo.getInt("gameversion");
                        rtmpurl=roominfo.getString("rtmpurl");
                        soundurl=roominfo.getString("soundurl");
                        if(result.has("soundurl") && !"".equals(result.getString("soundurl"))){
                            mysoundurl=result.getString("soundurl");
                        }
                        // Joins with the requested roomname rather than the reply's, and with an
                        // empty password. The speak delay in ChatFragment is left as it was.
                        RoomHelper.joinRoom(context,roomname,result.getString("roominfo"),result.getString("roomstate"),result.getString("roomnum"),result.getString("roomtitle"),"",!false,!false,result.getInt("speaktime"));
                    } else if ("2".equals(result.getString("result"))) {
                        ToastUtils.showShortMessage(result.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void gointoRoomPwd(Context context, String roomname,String password){
        // Same flow as the name-only join, except that the password is sent to the server and
        // passed on to joinRoom.
        Map<String, Object> params = MapParamsProxy.Builder().addParam("roomname",roomname).addParam("password",password).builder();
        final Dialog loadDialog = ViewTools.showHintDialog(context,"正在加入房间中...");
        ModelApiUtil.getInstance().getShiyuApi().postInHouseService(params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
                        JSONObject roominfo= result.getJSONObject("roominfo");
                        roomState=roominfo.getInt("roomstate");
                        roomVersion=roominfo.getInt("gameversion");
                        rtmpurl=roominfo.getString("rtmpurl");
                        soundurl=roominfo.getString("soundurl");
                        if(result.has("soundurl") && !"".equals(result.getString("soundurl"))){
                            mysoundurl=result.getString("soundurl");
                        }
                        // Here the room name passed to joinRoom comes from the reply, not from the
                        // argument.
                        RoomHelper.joinRoom(context,result.getString("roomname"),result.getString("roominfo"),result.getString("roomstate"),result.getString("roomnum"),result.getString("roomtitle"),password,!false,!false,result.getInt("speaktime"));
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
