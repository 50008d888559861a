/*
 * Fills each bought-sound row from a PSoundBean and wires its use and listen buttons to server
 * calls and audio playback. The use button posts the opposite isuse and, on a "1" result, flips
 * the bean and rebinds the list. The listen button plays or stops the sound when the user bought
 * it or it is a trial, and otherwise offers to buy it. Server calls run on the IO scheduler,
 * report on the main thread and show a hint dialog meanwhile. The static SingleBTNListen links all
 * rows, so starting playback returns the previously started button to its play icon.
 */
package com.torratix.mafia.module.sound.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.PSoundBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.voice.VoiceHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * [功能描述:配音商店-我的购买-adapter]
 */
public class MyBuySoundAdapter extends RecyclerView.Adapter<MyBuySoundAdapter.ViewHolder> {
    /**
     * Inflates rows, resolves the button colors and hosts the hint and confirm dialogs.
     */
    private Context context;
    /**
     * Raw list held by reference, not copied. Every element must be a PSoundBean, since
     * onBindViewHolder casts without a check.
     */
    private List list;
    /**
     * The listen button that most recently started playback. Because it is static, it is shared by
     * every adapter instance and outlives any one list. It is read and replaced only in the listen
     * click handler.
     */
    private static ImageButton SingleBTNListen;

    public MyBuySoundAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyBuySoundAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: parent only supplies layout params, and RecyclerView attaches the
        // row itself.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_recylerview_mybuysound, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click listeners below capture this bean, so each click acts on the bean bound here
        // rather than on one looked up again by position.
        final PSoundBean bean = (PSoundBean) list.get(position);
        holder.tvTitle.setText(StringUtils.getString(bean.getTitle(), ""));
        holder.tvSellNum.setText("已售" + StringUtils.getString(bean.getSoldnum(), ""));
        holder.tvSellGold.setText(StringUtils.getString(bean.getPrice(),""));
        // Needs a non-null createtime that contains a space, and shows the text before the first
        // space. For "12 34", indexOf gives 2 and the row shows "12". With no space, indexOf gives
        // -1 and substring throws.
        holder.tvTime.setText(bean.getCreatetime().substring(0, bean.getCreatetime().indexOf(" ")));
        // isuse 1 shows the cancel-use label with the unaddroom style; any other value, not only
        // 0, shows the use label with the addroom style.
        if(1==bean.getIsuse()){
            holder.btnUse.setText("取消使用");
            holder.btnUse.setBackgroundResource(R.drawable.shape_fillfriend_unaddroom_button);
            holder.btnUse.setTextColor(context.getResources().getColor(R.color.btntextcolortrue));
        }else{
            holder.btnUse.setText("使用");
            holder.btnUse.setBackgroundResource(R.drawable.shape_fillfriend_addroom_button);
            holder.btnUse.setTextColor(context.getResources().getColor(R.color.btntextcolorfase));
        }
        /* 使用 或 取消使用 操作 */
        holder.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current state: isuse 1 sends "0", and anything else
                // sends "1". The bean changes only after the server confirms, so the label stays
                // as it was while the request is in flight.
                Map<String,Object> params= MapParamsProxy.Builder()
                        .addParam("soundid",bean.getSoundid())
                        .addParam("isuse" , bean.getIsuse() == 1 ? "0" : "1")
                        .builder();
                // Shown before the request starts and dismissed in onCompleted or onError,
                // whichever terminal event arrives, so it closes on both success and failure.
                final Dialog loadDialog=ViewTools.showHintDialog(context,"更新...");
                // subscribeOn runs the HTTP call on the IO scheduler, and observeOn delivers the
                // callbacks on the main thread. They need that thread because they touch dialogs,
                // toasts and the adapter.
                ModelApiUtil.getInstance()
                        .getShiyuApi()
                        .postUpdateSoundUseService(params)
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
                            public void onNext(String json) {
                                // result "1" is success, "2" carries a server message, "3" is a
                                // generic server error; any other value shows nothing. Malformed
                                // JSON or a missing key lands in the catch and is only logged. On
                                // success the bean and its row take the new state.
                                try {
                                    JSONObject jsonObject=new JSONObject(json);
                                    if ("1".equals(jsonObject.getString("result"))) {
                                        ToastUtils.showShortMessage("更新成功");
                                        bean.setIsuse(bean.getIsuse() == 1 ? 0 : 1);
                                        // Rebinds every visible row, not only this one. Each
                                        // rebind also resets that row's listen button to the idle
                                        // icon and tag.
                                        notifyDataSetChanged();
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
            }
        });
        // a recycled row starts idle, whichever row it showed before
        holder.btnListen.setImageResource(R.mipmap.jusha_peiyin_play);
        // The click handler tests this tag, not the icon, to choose between play and stop.
        holder.btnListen.setTag("0");
        /* 收听 */
        holder.btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listening is allowed when isbuy is 1 or istry is the string "1"; a null istry
                // counts as not a trial. Otherwise the purchase prompt below is shown.
                if(bean.getIsbuy()==1|| (bean.getIstry()!=null&&bean.getIstry().equals("1"))){
                    if(bean.getSoundurl()!=null){
                        //播放音频
                        Uri mUri=Uri.parse(bean.getSoundurl());
                        // Tag "0" means idle with the play icon, "1" means playing with the stop
                        // icon.
                        if(holder.btnListen.getTag().equals("0")){
                            // Before a new sound starts, the button of the previous playback is
                            // put back to idle, even when that button belongs to another row.
                            if(MyBuySoundAdapter.SingleBTNListen!=null){
                                MyBuySoundAdapter.SingleBTNListen.setImageResource(R.mipmap.jusha_peiyin_play);
                                MyBuySoundAdapter.SingleBTNListen.setTag("0");
                            }
                            // VoiceHelper reports state through finish: 0 switches this button to
                            // idle and 1 to playing. Any other status leaves the button as it is.
                            VoiceHelper.playAudioAsync(mUri,new VoiceHelper.PlayerFinishListener() {
                                @Override
                                public void finish(int gotoStatus) {
                                    if(gotoStatus==0){
                                        holder.btnListen.setImageResource(R.mipmap.jusha_peiyin_play);
                                        holder.btnListen.setTag("0");
                                    }else if(gotoStatus==1){
                                        holder.btnListen.setImageResource(R.mipmap.jusha_peiyin_stop);
                                        holder.btnListen.setTag("1");
                                    }
                                }
                            });
                            // Recorded right after the play request, so the next play from any row
                            // can reset this button.
                            MyBuySoundAdapter.SingleBTNListen=holder.btnListen;
                        }else{
                            // For tag "1", asks VoiceHelper to stop. The button changes only when
                            // finish reports a status, with the same 0 and 1 mapping as for play.
                            // SingleBTNListen still points at this button afterwards.
                            VoiceHelper.stopAudioAsync(new VoiceHelper.PlayerFinishListener() {
                                @Override
                                public void finish(int gotoStatus) {
                                    if(gotoStatus==0){
                                        holder.btnListen.setImageResource(R.mipmap.jusha_peiyin_play);
                                        holder.btnListen.setTag("0");
                                    }else if(gotoStatus==1){
                                        holder.btnListen.setImageResource(R.mipmap.jusha_peiyin_stop);
                                        holder.btnListen.setTag("1");
                                    }
                                }
                            });
                        }
                    }else{
                        ToastUtils.showShortMessage("配音不存在");
                    }
                }else{
                    // Shown for a sound that is neither bought nor a trial; the message quotes the
                    // bean's price in gold coins.
                    ViewTools.showConfirm(context, "购买后才能试听", "购买该配音需要" + bean.getPrice() + "金币", "是", "否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /* 添加到我的 购买 */
                                    dialog.dismiss();
                                    Map<String, Object> params = MapParamsProxy.Builder()
                                            .addParam("soundid", bean.getSoundid())
                                            .builder();
                                    // The confirm dialog is already dismissed, so only this hint
                                    // dialog shows during the purchase request, which sends
                                    // soundid alone.
                                    final Dialog loadDialog = ViewTools.showHintDialog(context, "购买中...");
                                    ModelApiUtil.getInstance()
                                            .getShiyuApi()
                                            .postAddUserSoundService(params)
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
                                                public void onNext(String s) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(s);
                                                        // Success only shows a toast; the bean's isbuy and
                                                        // the row stay unchanged here.
                                                        if ("1".equals(jsonObject.getString("result"))) {
                                                            ToastUtils.showShortMessage("购买成功");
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
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining only closes the prompt and sends nothing.
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size on each call, so the list must not be null.
        return list.size();
    }

    /**
     * Holds the six row views. The fields stay non-private so that ButterKnife.inject can assign
     * them through the injector class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tvTitle)
        TextView tvTitle;
        @InjectView(R.id.tvSellNum)
        TextView tvSellNum;
        @InjectView(R.id.tvTime)
        TextView tvTime;
        @InjectView(R.id.btnUse)
        Button btnUse;
        @InjectView(R.id.btnListen)
        ImageButton btnListen;
        @InjectView(R.id.tvSellGold)
        TextView tvSellGold;

        public ViewHolder(View view) {
            super(view);
            // Looks the views up once per holder, so every later bind reuses them without new
            // lookups.
            ButterKnife.inject(this, view);
        }
    }
}
