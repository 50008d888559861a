/*
 * Binds a JSON array of friends to list rows, each with avatar, nickname, last-online time and an
 * invite button. getView reuses row views through a holder stored as the view's tag and reads each
 * row's fields from the array by position. Tapping the avatar opens InfoActivity for that user.
 * Tapping invite sends the user's toid with the room name from RoomHelper to the invite service
 * and shows a waiting dialog; on success that row's button is hidden.
 */
package com.torratix.mafia.module.users.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torratix.commonutils.TimeUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.CircleImageView;
import com.torratix.mafia.module.users.info.InfoActivity;
import com.torratix.mafia.openfire.RoomHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邀请好友列表 Adapter
 */
public class InviteFriendListAdapter extends BaseAdapter{
    /**
     * Used to inflate rows, start InfoActivity and show the waiting dialog.
     */
    Context context;
    /**
     * May be null, in which case the list shows no rows.
     */
    JSONArray data;
    public InviteFriendListAdapter(Context context, JSONArray data) {
        this.context=context;
        this.data=data;
    }
    /**
     * userid holds the toid of the row the view was last bound to, so click listeners read the
     * current id even after the view is recycled.
     */
    private class InviteViewHolder {
        private CircleImageView ivFacepic;
        private TextView tvNickname;
        private TextView tvLastLogintime;
        private Button btInvite;
        private String userid;
    }

    @Override
    public int getCount() {
        return data!=null?data.length():0;
    }

    @Override
    public Object getItem(int i) {
        if(data!=null){
            try{
                // JSONArray.get throws for an index outside 0..length-1, and getItem then returns
                // null instead.
                return data.get(i);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final InviteViewHolder holder;
        // A new row is inflated only when the ListView offers no recycled view; otherwise the
        // holder saved in its tag gives the child views without another lookup.
        if (convertView == null) {
            holder = new InviteViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.item_list_friend, null, false);
            holder.tvNickname=(TextView) convertView
                    .findViewById(R.id.tvNickname);
            holder.tvLastLogintime=(TextView) convertView
                    .findViewById(R.id.tvLastLogintime);
            holder.ivFacepic = (CircleImageView) convertView
                    .findViewById(R.id.ivFacepic);
            holder.btInvite=(Button)convertView.findViewById(R.id.btInvite);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }


        try{
            // A missing key throws JSONException here, so the later steps are skipped for this row
            // and the row is returned as far as it was filled.
            holder.userid=data.getJSONObject(position).getString("toid");
            holder.tvNickname.setText(data.getJSONObject(position).getString("nickname"));
            // lastconnecttime is passed as a string to TimeUtils.getNewsTime, and its result is
            // shown after the fixed prefix.
            holder.tvLastLogintime.setText("最后上线:"+ TimeUtils.getNewsTime(data.getJSONObject(position).getString("lastconnecttime")));
            ImageLoader.getInstance().displayImage(data.getJSONObject(position).getString("picurl"), holder.ivFacepic);
            holder.ivFacepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, InfoActivity.class);
                        intent.putExtra("userid", holder.userid);
                        // The nickname is read again at click time, using the position captured
                        // when this listener was set.
                        intent.putExtra("nickname",data.getJSONObject(position).getString("nickname"));
                        intent.putExtra("isdialog", true);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // Reset to visible on each bind because a successful invite sets the button GONE, and
            // a recycled view would otherwise carry that hidden state to another friend.
            holder.btInvite.setVisibility(View.VISIBLE);
            holder.btInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inviteFriend(holder.userid,v);
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * friendid is sent as given, and myview is the clicked button, which is hidden only when the
     * server answers "1".
     */
    public void  inviteFriend(String friendid, final View myview) {

        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("friendid", friendid)
                .addParam("roomname", RoomHelper.getRoomName())
                .builder();
        // Dismissed in onCompleted or onError, whichever ends the request.
        final Dialog loadDialog = ViewTools.showHintDialog(context, "邀请中...");
        ModelApiUtil.getInstance().getShiyuApi().postInviteFriendService(params)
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
                            JSONObject mJSONObject = new JSONObject(s);
                            // Same codes as the friend list: "2" shows the server message, "3" a
                            // fixed text, and other values do nothing.
                            if ("1".equals(mJSONObject.getString("result"))) {
                                ToastUtils.showShortMessage("邀请成功");
                                myview.setVisibility(View.GONE);
                            } else if ("2".equals(mJSONObject.getString("result"))) {
                                ToastUtils.showShortMessage(mJSONObject.getString("message"));
                            } else if ("3".equals(mJSONObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
