/*
 * Shows an end-of-game dialog that sorts players into police, killer and civilian grids by their
 * playerrole code. show(activity, text) takes the result text and a reparsed copy of
 * CommonData.nowgamers, and waits 3 seconds through a Handler while
 * VoteResultDialogFragment.isdisplay is set. show(activity) shows the dialog at once and then
 * fetches the result for the current room from the server, binding it in onNext. build stores the
 * grids and buttons that bindGameInfo writes to, so bindGameInfo depends on build having run.
 * Tapping a seat opens a GameOverHelper popup for that player, and sharing only works once a
 * server reply has supplied a gameid.
 */
package com.torratix.mafia.module.game.content;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.GridLayout;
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

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GameResultDialogFragment extends SimpleDialogFragment{

    /**
     * Used as the fragment tag for both the immediate show and the delayed add transaction.
     */
    public static String TAG = "游戏结束";
    /**
     * Set by both show overloads and read later by the delayed Handler callback, build and
     * getGameData.
     */
    private FragmentActivity mActivity;//父活动
    private GridLayout llKiller,llPerson,llPolice;
    private Button tvResult,btnShare;
    /**
     * Either reparsed from CommonData.nowgamers or replaced by the server's playerlist; each entry
     * is read for userid, seat and playerrole.
     */
    private JSONArray resultArray;
    /**
     * resulttext also decides whether onActivityCreated binds data; gameid, gameurl and
     * gameurltitle are only filled by a successful server reply and feed the share button and the
     * seat popups.
     */
    private String resulttext,gameid,gameurl,gameurltitle;
    private Handler handler;

    public GameResultDialogFragment(){

    }

    /**
     * Local path: no gameid is set here, so sharing does nothing unless an earlier fetch filled
     * it. If reparsing fails, resultArray keeps its previous value.
     */
    public void show(FragmentActivity mActivity,String resulttext){
        this.mActivity=mActivity;
        try {
            resultArray= new JSONArray(CommonData.nowgamers.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        this.resulttext=resulttext;
        // One Handler per instance. A repeated call reuses it.
        if(handler==null){
            handler=new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // Runs 3 seconds later with whatever mActivity holds at that moment. Returning
                    // false lets the Handler's own handleMessage run as well.
                    // the activity may have been stopped or destroyed within the delay
                    FragmentManager manager = GameResultDialogFragment.this.mActivity.getSupportFragmentManager();
                    if (!manager.isDestroyed()) {
                        // commitAllowingStateLoss lets the add go through even after the activity
                        // has saved its state, where a plain commit would throw.
                        manager.beginTransaction().add(GameResultDialogFragment.this, TAG).commitAllowingStateLoss();
                    }
                    return false;
                }
            });
        }
        // a show still waiting from an earlier call is replaced by this one
        handler.removeMessages(0);
        // Example: with the vote-result dialog up, this dialog appears 3000 ms later; otherwise it
        // is shown at once under the same TAG.
        if(VoteResultDialogFragment.isdisplay) {
            handler.sendEmptyMessageDelayed(0,3000);//投票结果窗口显示时，延迟弹出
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
        // The fetch runs after the show is requested, and its reply is bound in onNext rather than
        // in onActivityCreated.
        getGameData();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only non-null if the local path or an earlier fetch set it. bindGameInfo appends to the
        // grids, so each call adds a fresh set of seat views.
        if(resulttext!=null){
            bindGameInfo();
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Uses the activity stored by show, and falls back to getActivity() when no show overload
        // has stored one.
        View dialogView= LayoutInflater.from(mActivity!=null?mActivity:getActivity()).inflate(R.layout.dialog_gameresult,null);
        llPolice= (GridLayout) dialogView.findViewById(R.id.llPolice);
        llKiller= (GridLayout) dialogView.findViewById(R.id.llKiller);
        llPerson= (GridLayout) dialogView.findViewById(R.id.llPerson);
        tvResult= (Button) dialogView.findViewById(R.id.tvResult);
        btnShare= (Button) dialogView.findViewById(R.id.btnShare);
        tvResult.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // local-path shows leave gameid null, so the tap is ignored until a server reply
                // arrives.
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
        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, which is why it comes
        // before the superclass call.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置Dialog Window背景透明
        getDialog().setCanceledOnTouchOutside(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Shows the share button and result text, then fills the grids from resultArray. Each entry is
     * reparsed from its string form. Entries without playerrole are skipped, and role codes other
     * than 1, 2 and 0 add no seat. A JSON error stops the loop and keeps the seats added so far.
     */
    public void bindGameInfo(){

        try {

            btnShare.setVisibility(View.VISIBLE);
            tvResult.setText(resulttext);

            if(resultArray!=null) {

                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject gamer = new JSONObject(resultArray.getString(i));
                    if (gamer.has("playerrole")) {
                        String userid = gamer.getString("userid");
                        String seat;
                        // Pads single-digit seats to two characters. Example: seat 7 becomes "07",
                        // while seat 12 stays "12".
                        if(gamer.getInt("seat")>9){
                            seat=gamer.getString("seat");
                        }else {
                            seat = "0" + gamer.getString("seat");
                        }
                        if ("1".equals(gamer.getString("playerrole"))) {//警察
                            llPolice.addView(this.createSeat(seat,userid));
                        } else if ("2".equals(gamer.getString("playerrole"))) {//刀
                            llKiller.addView(this.createSeat(seat,userid));
                        } else if ("0".equals(gamer.getString("playerrole"))) {//平民
                            llPerson.addView(this.createSeat(seat,userid));
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds one seat badge. A tap turns it blue and opens the GameOverHelper popup with gameid,
     * the current user's id and this seat's player. The finish callback turns the badge green.
     */
    public View createSeat(final String seat,final String seatuserid){
        LayoutInflater inflate = (LayoutInflater)BaseApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View seatView = inflate.inflate(R.layout.seattextview, null);
        final TextView tvSeat = (TextView) seatView.findViewById(R.id.tvSeat);
        tvSeat.setText(seat);
        tvSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSeat.setBackgroundResource(R.drawable.circle_blue_bg);
                PopupWindow popupWindow= GameOverHelper.getPopupWindow(GameResultDialogFragment.this.getContext(), gameid, BaseApplication.getInstance().getUserInfoBean().getId(), seatuserid, seat, new GameOverHelper.ClickFinishListener() {
                    @Override
                    public void finish(int flag) {
                        tvSeat.setBackgroundResource(R.drawable.circle_green_bg);
                    }
                });
                // Anchored at the top of the window, 100 dp down, converted to pixels for this
                // screen.
                popupWindow.showAtLocation(view, Gravity.TOP, 0, DensityUtil.dip2px(GameResultDialogFragment.this.getContext(),100));
                popupWindow.update();
            }
        });
        return seatView;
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
                try{
                    JSONObject jsonObject = new JSONObject(s);

                        // A result of "1" replaces the text, players and share data and rebinds.
                        // "2" toasts the server's message, "3" toasts a generic server error, and
                        // any other value is ignored. A missing field throws and is only printed.
                        if("1".equals(jsonObject.getString("result"))) {
                            resulttext=jsonObject.getString("gameresult");
                            resultArray=jsonObject.getJSONArray("playerlist");
                            gameid=jsonObject.getString("gameid");
                            gameurl=jsonObject.getString("url");
                            gameurltitle=jsonObject.getString("urltitle");
                            bindGameInfo();
                        }else if("2".equals(jsonObject.getString("result"))){
                            ToastUtils.showShortMessage(jsonObject.getString("message"));
                        }else if("3".equals(jsonObject.getString("result"))){
                            ToastUtils.showShortMessage("服务器错误");
                        }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
