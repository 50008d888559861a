/*
 * Fills each row of the user's own sounds from a PSoundBean and wires three controls. The use and
 * show buttons each post the opposite of the bean's current isuse or isshow. On a "1" result they
 * flip the bean and rebind the list, so the button text and style follow. Both requests run on the
 * IO scheduler and report on the main thread behind a hint dialog. Tapping the row's view area
 * plays the sound with no ownership check and no play state on screen.
 */
package com.torratix.mafia.module.sound.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * [功能描述:配音商店-我的配音-adapter]
 */
public class MySoundAdapter extends RecyclerView.Adapter<MySoundAdapter.ViewHolder> {
    /**
     * Inflates rows, resolves the button colors and hosts the hint dialogs.
     */
    private Context context;
    /**
     * Raw list held by reference. Each element must be a PSoundBean, because onBindViewHolder
     * casts it without a check.
     */
    private List list;

    public MySoundAdapter(Context context, List list){
        this.context=context;
        this.list=list;
    }

    @Override
    public MySoundAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_recylerview_mysound,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Captured by the three click listeners, which read and flip this bean directly.
        final PSoundBean bean= (PSoundBean) list.get(position);
        holder.tvTitle.setText(StringUtils.getString(bean.getTitle(),""));
        holder.tvSellNum.setText("已售"+StringUtils.getString(bean.getSoldnum(),""));
        holder.tvSellGold.setText(StringUtils.getString(bean.getPrice(),""));
        // Needs a non-null createtime that contains a space. For "12 34", indexOf gives 2 and the
        // row shows "12"; with no space, substring throws.
        holder.tvTime.setText(bean.getCreatetime().substring(0,bean.getCreatetime().indexOf(" ")));
        // isshow is a string, so only the exact value "1" counts as listed and shows the take-down
        // label. Null or any other value shows the put-on-shelf label.
        if("1".equals(bean.getIsshow())){
            holder.btnShow.setText("下架");
            holder.btnShow.setBackgroundResource(R.drawable.shape_fillfriend_unaddroom_button);
            holder.btnShow.setTextColor(context.getResources().getColor(R.color.btntextcolortrue));
        }else{
            holder.btnShow.setText("上架");
            holder.btnShow.setBackgroundResource(R.drawable.shape_fillfriend_addroom_button);
            holder.btnShow.setTextColor(context.getResources().getColor(R.color.btntextcolorfase));
        }
        // Unlike isshow, isuse is compared as a number: 1 shows cancel-use, and anything else
        // shows use.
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
                // Sends isuse "0" when the bean has 1, otherwise "1". The bean keeps its old value
                // until the server answers with result "1".
                Map<String, Object> params = MapParamsProxy.Builder()
                        .addParam("soundid", bean.getSoundid())
                        .addParam("isuse", bean.getIsuse() == 1 ? "0" : "1")
                        .builder();
                // Dismissed in onCompleted or onError, whichever ends the call.
                final Dialog loadDialog = ViewTools.showHintDialog(context, "更新...");
                // The request runs on the IO scheduler and its callbacks on the main thread, where
                // the dialog, the toasts and notifyDataSetChanged must run.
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
                                // result "1" success, "2" server message, "3" generic server
                                // error; other values show nothing, and parse errors are only
                                // logged. On success the bean and its row take the new state.
                                try {
                                    JSONObject jsonObject=new JSONObject(json);
                                    if ("1".equals(jsonObject.getString("result"))) {
                                        ToastUtils.showShortMessage("更新成功");
                                        bean.setIsuse(bean.getIsuse() == 1 ? 0 : 1);
                                        // Rebinds every row, which redraws both buttons of this
                                        // row from the flipped bean.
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
        /* 上架 或 下架 操作 */
        holder.btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for visibility: isshow "1" sends "0", and anything else, including
                // null, sends "1".
                Map<String,Object> params =MapParamsProxy.Builder()
                        .addParam("soundid",bean.getSoundid())
                        .addParam("isshow", "1".equals(bean.getIsshow()) ? "0" : "1")
                        .builder();
                final Dialog loadDialog=ViewTools.showHintDialog(context,"更新...");
                ModelApiUtil.getInstance()
                        .getShiyuApi()
                        .postUpdateSoundShowService(params)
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
                                // Same result codes as the use toggle; on success the bean and
                                // its row take the new isshow.
                                try {
                                    JSONObject jsonObject=new JSONObject(json);
                                    if ("1".equals(jsonObject.getString("result"))) {
                                        ToastUtils.showShortMessage("更新成功");
                                        // A null or unknown isshow becomes "1" here, which matches
                                        // the value that was requested.
                                        bean.setIsshow("1".equals(bean.getIsshow()) ? "0" : "1");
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
        // The row view starts playback, and unlike the bought-sounds list there is no isbuy or
        // istry check here.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null soundurl shows the toast; an empty or odd string is still handed to
                // Uri.parse, which does not validate it.
                if(bean.getSoundurl()!=null){
                    //播放音频
                    Uri mUri=Uri.parse(bean.getSoundurl());
                    // The finish callback is empty, so gotoStatus is ignored and the row never
                    // shows play or stop state. Tapping again calls playAudioAsync again.
                    VoiceHelper.playAudioAsync(mUri, new VoiceHelper.PlayerFinishListener() {
                        @Override
                        public void finish(int gotoStatus) {

                        }
                    });
                }else{
                    ToastUtils.showShortMessage("配音不存在");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so the list must not be null.
        return list.size();
    }

    /**
     * Holds the seven row views that ButterKnife.inject assigns. The fields stay non-private so
     * the injector class can set them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.view)
        View view;
        @InjectView(R.id.tvTitle)
        TextView tvTitle;
        @InjectView(R.id.tvSellNum)
        TextView tvSellNum;
        @InjectView(R.id.tvTime)
        TextView tvTime;
        @InjectView(R.id.btnUse)
        Button btnUse;
        @InjectView(R.id.btnShow)
        Button btnShow;
        @InjectView(R.id.tvSellGold)
        TextView tvSellGold;

        public ViewHolder(View view) {
            super(view);
            // Looks the views up once per holder, so every later bind reuses them.
            ButterKnife.inject(this,view);
        }
    }
}
