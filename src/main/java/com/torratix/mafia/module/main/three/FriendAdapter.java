/*
 * Shows a list of MessageBean entries with avatar, unread marker, nickname, message text and time,
 * opens a chat on tap and offers friend removal on long press. onBindViewHolder reads the shared
 * list by position and wires both listeners. A confirmed long press goes to removeFriend, which
 * posts the user's id and the other party's id on an IO thread. On a result of "1" it removes that
 * row from the same list and redraws the adapter. The list is stored by reference, so the caller
 * and the adapter work on the same rows.
 */
package com.torratix.mafia.module.main.three;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.MessageBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.CircleImageView;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {
    private Context context;
    /**
     * Raw list whose elements are cast to MessageBean on bind; any other element type throws
     * ClassCastException there.
     */
    private List list;

    public FriendAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public FriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        FriendAdapter.ViewHolder holder = new FriendAdapter.ViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_recylerview_user_friend, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final FriendAdapter.ViewHolder holder, final int position) {
        final MessageBean bean = (MessageBean) list.get(position);
        ImageLoadProxy.displayHeadIcon(bean.getPicurl(), holder.userFacePic);
        // The marker shows only when isread is exactly "0"; null or any other value hides it, and
        // both branches set visibility because holders are reused across rows.
        if (bean.getIsread() != null && bean.getIsread().equals("0")) {
            holder.is_read.setVisibility(View.VISIBLE);
        } else {
            holder.is_read.setVisibility(View.GONE);
        }
        holder.nickName.setText(bean.getNickname());
        holder.messageShort.setText(bean.getMessage());
        // Cuts the time at its last colon to drop the seconds, e.g. "12:30:45" becomes "12:30";
        // createtime must be non-null and contain a colon, since lastIndexOf returning -1 makes
        // substring throw.
        holder.tvCreatetime.setText(bean.getCreatetime().substring(0, bean.getCreatetime().lastIndexOf(":")));
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the marker at once and, after the jump, flags the bean as read so a later
                // rebind of this row keeps it hidden.
                holder.is_read.setVisibility(View.GONE);
                // Opens the chat with the logged-in user's id as sender and the entry's userId and
                // nickname as the other party.
                JumpHelper.toSendMessage(context, BaseApplication.getInstance().getUserInfoBean().getId(), bean.getUserId(), bean.getNickname());
                ((MessageBean) list.get(position)).setIsread("1"); //标志已读
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the positive button calls removeFriend, with the bean and position captured
                // when this row was bound.
                ViewTools.showConfirm(context, "删除好友提示", "真的要删除他(她)吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeFriend(bean, position);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press so the tap listener does not also fire on
                // release.
                return true;
            }
        });

    }


    /**
     * Wraps a JSON body with userid and toid under the "json" parameter and posts it, keeping a
     * hint dialog up until the call completes or errors. Work runs on the IO scheduler and results
     * arrive on the main thread, so the list and adapter are only touched on the UI thread.
     */
    private void removeFriend(MessageBean bean, final int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", BaseApplication.getInstance().getUserInfoBean().getId());
            jsonObject.put("toid", bean.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> resultParams = MapParamsProxy.Builder()
                .addParam("json", jsonObject)
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(context, "删除好友...");
        ModelApiUtil.getInstance().getShiyuApi()
                .postRemoveMessageService(resultParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal events dismiss the dialog; onNext alone never closes it.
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
                            // Result "1" removes the row; "2" shows the server's message and "3" a
                            // fixed error text, both leaving the list unchanged; any other value
                            // is ignored.
                            if ("1".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("删除成功");
                                list.remove(position);
                                // A full redraw rebinds every row, which also refreshes the
                                // positions captured by each row's listeners after the removal
                                // shifted them.
                                notifyDataSetChanged();
                            } else if ("2".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                            } else if ("3".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing "result" key is only logged and the list
                            // stays as it was.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Reparses a "yyyy-MM-dd  HH:mm:ss" string (two spaces) into "MM-dd  HH:mm", dropping the year
     * and the seconds; returns an empty string when parsing fails.
     */
    private static String formatTime(String time) {
        SimpleDateFormat time1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        SimpleDateFormat time2 = new SimpleDateFormat("MM-dd  HH:mm");
        String time3 = "";
        try {
            time3 = time2.format(time1.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time3;
    }

    @Override
    public int getItemCount() {
        // Size of the shared list, so removals made in removeFriend are counted immediately.
        return list.size();
    }


    /**
     * Row views for one entry; the constructor binds the annotated fields from itemView through
     * ButterKnife.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.userFacePic)
        ImageView userFacePic;
        @InjectView(R.id.is_read)
        CircleImageView is_read;
        @InjectView(R.id.nickName)
        TextView nickName;
        @InjectView(R.id.messageShort)
        TextView messageShort;
        @InjectView(R.id.tvCreatetime)
        TextView tvCreatetime;
        @InjectView(R.id.view)
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

        }
    }
}
