/*
 * Fills a RecyclerView with sound items, each row showing an avatar, nickname, title, sold count
 * and price, plus a buy button and a listen button. onCreateViewHolder inflates the row and
 * ViewHolder binds its views through ButterKnife, then onBindViewHolder copies one PSoundBean into
 * them and attaches click handlers. Buying asks for confirmation, posts the sound id on an IO
 * thread and reports the JSON reply as a toast on the main thread. Listening plays or stops audio
 * through VoiceHelper, using each button's tag as its play state and a static field holding the
 * button last started.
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
import android.widget.ImageView;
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
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.voice.VoiceHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.ViewHolder> {
    private Context context;
    /**
     * Untyped list; onBindViewHolder casts each element to PSoundBean, so an element of another
     * type fails with a ClassCastException when its row is bound.
     */
    private List list;
    /**
     * Static, so it is shared by every adapter instance; it holds the listen button last started,
     * which is reset to the play icon and tag "0" when another row starts playing.
     */
    static private Button SingleBTNListen;//此对象只存放一个Img
    private VoiceHelper.PlayerFinishListener myFinishListen;//音频监听者

    public SoundAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes its layout params from the parent without being
        // added to it, which RecyclerView requires of new item views.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_sound, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the listeners created below on each bind act on the item bound now, not on
        // whatever the holder shows later.
        final PSoundBean bean = (PSoundBean) list.get(position);
        ImageLoadProxy.displayHeadIcon(bean.getPicurl(), holder.ivHeader);
        holder.tvNickname.setText(StringUtils.getString(bean.getNickname(), ""));
        holder.tvContent.setText(StringUtils.getString(bean.getTitle(), ""));//描述
        holder.tvBuyNum.setText("已售" + StringUtils.getString(bean.getSoldnum(), ""));
        holder.tvNumAndGold.setText(StringUtils.getString(bean.getPrice(), ""));

        // Rows are recycled, so both branches set text, background, colour and listener; the
        // bought branch clears the listener so a buy handler left from an earlier unbought item
        // cannot fire.
        if (bean.getIsbuy() == 1) {
            holder.btnBuy.setText("已购买");
            holder.btnBuy.setBackgroundResource(R.drawable.shape_fillfriend_unaddroom_button);
            holder.btnBuy.setTextColor(context.getResources().getColor(R.color.btntextcolortrue));
            holder.btnBuy.setOnClickListener(null);
        } else {
            holder.btnBuy.setText("购买");
            holder.btnBuy.setBackgroundResource(R.drawable.shape_fillfriend_addroom_button);
            holder.btnBuy.setTextColor(context.getResources().getColor(R.color.btntextcolorfase));
            holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation text embeds the bean's price, so a price of 50 asks for 50
                    // gold coins.
                    ViewTools.showConfirm(context, "购买提示", "购买该配音需要" + bean.getPrice() + "金币", "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Map<String, Object> params = MapParamsProxy.Builder().addParam("soundid", bean.getSoundid()).builder();
                            // The loading dialog is dismissed in both onCompleted and onError, so
                            // it closes whether the request succeeds or fails.
                            final Dialog loadDialog = ViewTools.showHintDialog(context, "购买中...");
                            // subscribeOn runs the network call on the IO scheduler and observeOn
                            // delivers the callbacks on the main thread, where the dialog and
                            // toasts are touched.
                            ModelApiUtil.getInstance().getShiyuApi().postAddUserSoundService(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
                                    // The reply's result field picks the toast: "1" shows a
                                    // success text, "2" shows the server's message field, "3"
                                    // shows a server error text, and any other value shows
                                    // nothing. Bad JSON or a missing field is caught and only
                                    // logged.
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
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
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        holder.btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listening is allowed when the item is bought or istry is exactly "1"; a null
                // istry counts as not allowed, and the null check keeps equals from being called
                // on null. Otherwise the same purchase flow as the buy button runs.
                if (bean.getIsbuy() != 1 && (bean.getIstry()==null||!bean.getIstry().equals("1"))) {
                    ViewTools.showConfirm(context, "购买后才能试听", "购买该配音需要" + bean.getPrice() + "金币", "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Map<String, Object> params = MapParamsProxy.Builder().addParam("soundid", bean.getSoundid()).builder();
                            final Dialog loadDialog = ViewTools.showHintDialog(context, "购买中...");
                            ModelApiUtil.getInstance().getShiyuApi().postAddUserSoundService(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // A null URL cannot be parsed, so the row only shows a toast saying the sound
                    // is missing.
                    if (bean.getSoundurl() != null) {
                        Uri uri = Uri.parse(bean.getSoundurl());
                        // The button's tag holds its state: "0" starts playback, and any other
                        // value, including a tag never set, takes the stop path.
                        if ("0".equals(holder.btnListen.getTag())) {
                            // The previously started button, if any, is reset before the new sound
                            // starts, so at most one row stays marked as playing.
                            if (SingleBTNListen != null) {
                                SingleBTNListen.setBackgroundResource(R.mipmap.jusha_peiyin_play);
                                SingleBTNListen.setTag("0");
                            }
                            // The callback maps player state onto this row's button: state 0 gives
                            // the play icon and tag "0", state 1 the stop icon and tag "1", and
                            // any other state leaves it unchanged.
                            VoiceHelper.playAudioAsync(uri, new VoiceHelper.PlayerFinishListener() {
                                @Override
                                public void finish(int state) {
                                    if (state == 0) {
                                        holder.btnListen.setBackgroundResource(R.mipmap.jusha_peiyin_play);
                                        holder.btnListen.setTag("0");
                                    } else if (state == 1) {
                                        holder.btnListen.setBackgroundResource(R.mipmap.jusha_peiyin_stop);
                                        holder.btnListen.setTag("1");
                                    }
                                }
                            });
                            // Recorded after starting so the next start in any row can reset this
                            // button.
                            SingleBTNListen = holder.btnListen;
                        } else {
                            // Stopping uses the same mapping, so the button returns to the play
                            // icon only when the player reports state 0.
                            VoiceHelper.stopAudioAsync(new VoiceHelper.PlayerFinishListener() {
                                @Override
                                public void finish(int state) {
                                    if (state == 0) {
                                        holder.btnListen.setBackgroundResource(R.mipmap.jusha_peiyin_play);
                                        holder.btnListen.setTag("0");
                                    } else if (state == 1) {
                                        holder.btnListen.setBackgroundResource(R.mipmap.jusha_peiyin_stop);
                                        holder.btnListen.setTag("1");
                                    }
                                }
                            });
                        }
                    } else {
                        ToastUtils.showShortMessage("配音不存在");
                    }
                }
            }
        });
    }

    /**
     * Same state-to-icon mapping as the inline callbacks, applied to the shared SingleBTNListen
     * button.
     */
    private class MyFinishListener implements VoiceHelper.PlayerFinishListener {
        @Override
        public void finish(int state) {
            if (state == 0) {
                SingleBTNListen.setBackgroundResource(R.mipmap.jusha_peiyin_play);
                SingleBTNListen.setTag("0");
            } else if (state == 1) {
                SingleBTNListen.setBackgroundResource(R.mipmap.jusha_peiyin_stop);
                SingleBTNListen.setTag("1");
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.ivHeader)
        ImageView ivHeader;
        @InjectView(R.id.tvNickname)
        TextView tvNickname;
        @InjectView(R.id.tvContent)
        TextView tvContent;
        @InjectView(R.id.tvNumAndGold)
        TextView tvNumAndGold;
        @InjectView(R.id.tvBuyNum)
        TextView tvBuyNum;
        @InjectView(R.id.btnBuy)
        Button btnBuy;
        @InjectView(R.id.btnListen)
        Button btnListen;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView through
            // SoundAdapter$ViewHolder$$ViewInjector, so they are set before onBindViewHolder reads
            // them.
            ButterKnife.inject(this, itemView);
        }
    }
}
