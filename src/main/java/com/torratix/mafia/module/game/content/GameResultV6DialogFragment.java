/*
 * Shows an end-of-game dialog that lists each player in a GridView with a seat number and two role
 * icons. show(activity, text) binds a reparsed copy of CommonData.nowgamers, and waits 60 seconds
 * through a Handler while VoteResultDialogFragment.isdisplay is set. show(activity) shows the
 * dialog at once and fetches the room's result from the server, binding it in onNext. build
 * inflates the layout and stores the list and buttons that onActivityCreated and onNext later
 * write to. Tapping a row opens a GameOverHelper popup for that player, and sharing needs a gameid
 * that only the server path provides.
 */
package com.torratix.mafia.module.game.content;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.PReportBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.helper.GameOverHelper;
import com.torratix.mafia.common.helper.ShareSDKHelper;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.dialogfragment.BaseDialogFragment;
import com.torratix.mafia.common.view.dialogfragment.SimpleDialogFragment;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.RoomHelper;
import com.torratix.mafia.openfire.UserHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GameResultV6DialogFragment extends SimpleDialogFragment {

    /**
     * Used as the fragment tag for both the immediate show and the delayed add transaction.
     */
    public static String TAG = "游戏结束";
    /**
     * Set by both show overloads or by build's fallback, and read by the Handler callback,
     * getGameData and ResultAdapter's inflater.
     */
    private FragmentActivity mActivity;//父活动
    private GridView lvResult;
    private Button tvResult,btnShare;
    private JSONArray resultArray;
    /**
     * resulttext decides whether onActivityCreated binds. The other three strings are only filled
     * by a successful server reply.
     */
    private String resulttext,gameid,gameurl,gameurltitle;
    private Handler handler;

    public GameResultV6DialogFragment(){

    }

    /**
     * Shows the result from local game state. The player list is copied by reparsing
     * CommonData.nowgamers as text; if that fails, resultArray keeps its previous value. This path
     * sets no gameid, so sharing does nothing.
     */
    public void show(FragmentActivity mActivity,String resulttext){
        this.mActivity=mActivity;
        try {
            resultArray= new JSONArray(CommonData.nowgamers.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        this.resulttext=resulttext;
        // One Handler per instance, and repeated calls reuse it.
        if(handler==null){
            handler=new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // Returning false lets the Handler's own handleMessage run as well. mActivity
                    // is read when the message fires, not when it was queued.
                    // the activity may have been stopped or destroyed within the delay
                    FragmentManager manager = GameResultV6DialogFragment.this.mActivity.getSupportFragmentManager();
                    if (!manager.isDestroyed()) {
                        // commitAllowingStateLoss lets the add go through even after the activity
                        // has saved its state, where a plain commit would throw.
                        manager.beginTransaction().add(GameResultV6DialogFragment.this, TAG).commitAllowingStateLoss();
                    }
                    return false;
                }
            });
        }
        // a show still waiting from an earlier call is replaced by this one
        handler.removeMessages(0);
        // Example: with the vote-result dialog up, the list appears 60000 ms later unless another
        // call removes the pending message first.
        if(VoteResultDialogFragment.isdisplay) {
            // Waits 60 seconds here before showing.
            handler.sendEmptyMessageDelayed(0,60000);//投票结果窗口显示时，延迟弹出
        }else{
            show(mActivity.getSupportFragmentManager(),TAG);
        }
    }

    /**
     * 直接弹出，并获取游戏结果
     */
    public void show(FragmentActivity fragmentActivity){
        this.mActivity=fragmentActivity;
        show(fragmentActivity.getSupportFragmentManager(),TAG);
        // The fetched reply is bound in onNext, which also makes the share button visible.
        getGameData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, so it precedes the
        // superclass call.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置Dialog Window背景透明
        getDialog().setCanceledOnTouchOutside(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds only when text was supplied locally or by an earlier fetch. The share button keeps
        // its layout visibility here. resultArray may be null, which ResultAdapter shows as an
        // empty list.
        if(resulttext!=null){
            tvResult.setText(resulttext);
            lvResult.setAdapter(new ResultAdapter(resultArray));
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Falls back to the host activity when no show overload stored one, so the inflater and
        // later adapter rows have a context.
        if(mActivity==null){
            mActivity=getActivity();
        }
        View dialogView= LayoutInflater.from(mActivity).inflate(R.layout.dialog_gameresult6,null);
        lvResult= (GridView) dialogView.findViewById(R.id.lvResult);
        tvResult= (Button) dialogView.findViewById(R.id.tvResult);
        tvResult.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnShare= (Button) dialogView.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a server reply has set gameid. The local path never sets it.
                if(gameid!=null) {
                    PReportBean reportBean = new PReportBean();
                    reportBean.setGameid(gameid);
                    reportBean.setUrl(gameurl);
                    reportBean.setReporttitle(gameurltitle);
                    ShareSDKHelper.showShare(getActivity(), reportBean);
                }
            }
        });

        builder.setView(dialogView);
        // Looks up the tapped position directly in resultArray, so the array must match the
        // adapter's order. The popup gets the tapped player's userid, but the seat argument is the
        // current user's own UserHelper.seat.
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                if(resultArray!=null) {
                    try {
                        // getJSONObject throws JSONException when the entry is not an object. That
                        // exception is caught below, so the tap then does nothing.
                        JSONObject jsonObject = resultArray.getJSONObject(i);
                        if(jsonObject!=null) {
                            final String seatuserid = jsonObject.getString("userid");
                            // Highlights the row while its popup is open. The finish callback
                            // clears it back to transparent.
                            view.setBackgroundResource(R.drawable.mvpselect);
                            PopupWindow popupWindow = GameOverHelper.getPopupWindow(GameResultV6DialogFragment.this.getContext(), gameid, BaseApplication.getInstance().getUserInfoBean().getId(), seatuserid, String.valueOf(UserHelper.seat), new GameOverHelper.ClickFinishListener() {
                                @Override
                                public void finish(int flag) {
                                    view.setBackgroundResource(R.drawable.transparent);
                                }
                            });
                            // Anchored at the top of the window, 100 dp down, converted to pixels
                            // for this screen.
                            popupWindow.showAtLocation(view, Gravity.TOP, 0, DensityUtil.dip2px(GameResultV6DialogFragment.this.getContext(), 100));
                            popupWindow.update();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        return builder;
    }

    /**
     * Posts the room name to the game-result service on the IO scheduler and handles the reply on
     * the main thread. The hint dialog stays up until onCompleted or onError dismisses it.
     */
    private void getGameData() {
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getRoomName())
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(mActivity,"获取游戏结果...");

        ModelApiUtil.getInstance().getShiyuApi().postGetGameResultService(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // A result of "1" replaces the stored data and rebinds. "2" toasts the
                    // server's message, "3" toasts a generic server error, and other values are
                    // ignored. A missing field throws and is only printed, which leaves any fields
                    // assigned before it changed.
                    if ("1".equals(jsonObject.getString("result"))) {
                        resulttext = jsonObject.getString("gameresult");
                        resultArray = jsonObject.getJSONArray("playerlist");
                        gameid = jsonObject.getString("gameid");
                        gameurl = jsonObject.getString("url");
                        gameurltitle = jsonObject.getString("urltitle");
                        btnShare.setVisibility(View.VISIBLE);
                        tvResult.setText(resulttext);
                        // A fresh adapter is set because ResultAdapter holds its own reference to
                        // the array it was given.
                        ResultAdapter resultAdapter = new ResultAdapter(resultArray);
                        lvResult.setAdapter(resultAdapter);
                    } else if ("2".equals(jsonObject.getString("result"))) {
                        ToastUtils.showShortMessage(jsonObject.getString("message"));
                    } else if ("3".equals(jsonObject.getString("result"))) {
                        ToastUtils.showShortMessage("服务器错误");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 设置角色显示
     */
    private class ResultAdapter extends BaseAdapter {

        /**
         * Captured once at construction and never reassigned, so a replaced resultArray needs a
         * new adapter.
         */
        private JSONArray data;

        public ResultAdapter(JSONArray data){
            this.data=data;
        }
        @Override
        public int getCount() {
            // A null array gives zero rows rather than an exception.
            return data!=null?data.length():0;
        }

        @Override
        public Object getItem(int i) {
            // Returns null for a null array or an out-of-range index. The exception is printed
            // instead of being thrown.
            try{
                if(data!=null) {
                    return data.get(i);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder in the view tag, so the three findViewById
            // lookups only run when a row is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                //创建条目view
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_list_game_result6, null, false);
                holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
                holder.tvRoles1 = (ImageView) view.findViewById(R.id.tvRoles1);
                holder.tvRoles2 = (ImageView) view.findViewById(R.id.tvRoles2);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try{
                JSONObject gamer=data.getJSONObject(i);
                int seat= gamer.getInt("seat");
                // getString throws when userid is missing, which skips the updates below; a
                // recycled row would then keep its previous seat and icons.
                gamer.getString("userid");
                String playerrole=gamer.getString("playerrole");
                // Both icons default to icon_person. The first icon follows the leading character
                // of playerrole and the second the trailing one. Example: "25" gives icon_killer
                // then icon_killerking, a one-character "3" gives icon_doctor twice, and "0" keeps
                // icon_person on both sides.
                int roleimg1= R.mipmap.icon_person;
                int roleimg2= R.mipmap.icon_person;
                if(playerrole.startsWith("1")){
                    roleimg1= R.mipmap.icon_police;
                }else  if(playerrole.startsWith("2")){
                    roleimg1= R.mipmap.icon_killer;
                }else  if(playerrole.startsWith("3")){
                    roleimg1= R.mipmap.icon_doctor;
                }else  if(playerrole.startsWith("4")){
                    roleimg1= R.mipmap.icon_gunner;
                }else  if(playerrole.startsWith("5")){
                    roleimg1= R.mipmap.icon_killerking;
                }
                if(playerrole.endsWith("1")){
                    roleimg2= R.mipmap.icon_police;
                }else  if(playerrole.endsWith("2")){
                    roleimg2= R.mipmap.icon_killer;
                }else  if(playerrole.endsWith("3")){
                    roleimg2= R.mipmap.icon_doctor;
                }else  if(playerrole.endsWith("4")){
                    roleimg2= R.mipmap.icon_gunner;
                }else  if(playerrole.endsWith("5")){
                    roleimg2= R.mipmap.icon_killerking;
                }
                // Converted to a String because setText(int) would treat the seat number as a
                // resource id.
                holder.tvNum.setText(String.valueOf(seat));
                holder.tvRoles1.setImageResource(roleimg1);
                holder.tvRoles2.setImageResource(roleimg2);

            }catch (Exception e){
                e.printStackTrace();
            }
            return view;
        }
    }
    /**
     * Holds the child views of one row, stored in that row's tag by getView.
     */
    static class ViewHolder{
        private TextView tvNum;
        private ImageView tvRoles1;
        private ImageView tvRoles2;
    }
}
