/*
 * Lets the user look up players by nickname and send an add-attention request for one. Pressing
 * btInvite checks the text field and, when it isn't empty, calls getUser. getUser posts the
 * nickname to the user-list service on an IO thread and handles the reply on the main thread. A
 * result of "1" puts the returned array into the nested InviteFriendListAdapter, whose rows open
 * InfoActivity from the avatar and send an add-attention request from the add button. Each request
 * shows a waiting dialog that closes when the request completes or fails.
 */
package com.torratix.mafia.module.users.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BaseResultBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.users.info.InfoActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchUserActivity extends BaseActivity {


    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.btInvite)
    Button btInvite;
    @InjectView(R.id.etSearchName)
    EditText etSearchName;
    @InjectView(R.id.listviewContent)
    ListView listviewContent;


    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_search);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("查找用户");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) aContext).finish();
            }
        });
        btInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty is true for null or "", so only a fully empty field is
                // refused; text made only of spaces is sent as is.
                if(TextUtils.isEmpty(etSearchName.getText().toString())){
                    ToastUtils.showShortMessage("输入昵称");
                }else{
                    getUser(etSearchName.getText().toString());
                }
            }
        });
    }

    /**
     * nickname is sent unchanged as the only parameter. Each reply with result "1" installs a new
     * adapter, so the last reply to arrive decides what the list shows.
     */
    public void  getUser(String nickname) {

        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("nickname", nickname)
                .builder();
        // Closed by whichever of onCompleted or onError ends the request, since Rx delivers only
        // one of them.
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "搜索玩家中...");
        ModelApiUtil.getInstance().getShiyuApi().postGetUserListService(params)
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
                            // getString throws when "result" is absent, which lands in the catch
                            // below. Codes "2" and "3" show the server message or a fixed text,
                            // and other values are ignored.
                            if (mJSONObject.getString("result").equals("1")) {
                                JSONArray data= new JSONArray(mJSONObject.getString("list"));
                                // Refers to the nested adapter below, which shadows the package
                                // class of the same name inside this activity and takes no
                                // context.
                                InviteFriendListAdapter mAdapter=new InviteFriendListAdapter(data);
                                listviewContent.setAdapter(mAdapter);
                            } else if (mJSONObject.getString("result").equals("2")) {
                                ToastUtils.showShortMessage(mJSONObject.getString("message"));
                            } else if (mJSONObject.getString("result").equals("3")) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Non-static, so it reads aContext and calls startActivity on the enclosing activity, and it
     * keeps that activity reachable for as long as the ListView holds it.
     */
    public  class InviteFriendListAdapter extends BaseAdapter {
        JSONArray data;
        public InviteFriendListAdapter( JSONArray data) {
            this.data=data;
        }

        /**
         * userid holds the id of the row the view was last bound to, and click listeners read it
         * through the holder, so recycled views send the current user's id.
         */
        private class InviteViewHolder {
            private ImageView ivFacepic;
            private Button btAddFriend;
            private TextView tvNickname;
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
                    // Out-of-range indexes throw inside get; the exception is caught and getItem
                    // returns null.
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
            // Inflates item_list_search only when no recycled view is offered; a reused view
            // brings its holder back through the tag.
            if (convertView == null) {
                holder = new InviteViewHolder();
                LayoutInflater inflater = (LayoutInflater) aContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.item_list_search, null, false);
                holder.tvNickname=(TextView) convertView
                        .findViewById(R.id.tvNickname);
                holder.ivFacepic = (ImageView) convertView
                        .findViewById(R.id.ivFacepic);
                holder.btAddFriend=(Button)convertView.findViewById(R.id.btAddFriend);
                convertView.setTag(holder);
            } else {
                holder = (InviteViewHolder) convertView.getTag();
            }


            try{
                // Search results carry the user's id under "id", whereas the friend list uses
                // "toid". A missing key throws and skips the rest of this bind.
                holder.userid=data.getJSONObject(position).getString("id");
                holder.tvNickname.setText(data.getJSONObject(position).getString("nickname"));
                ImageLoadProxy.displayHeadIcon(data.getJSONObject(position).getString("picurl"),holder.ivFacepic);
                holder.ivFacepic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(aContext,InfoActivity.class);
                        intent.putExtra("userid",holder.userid);
                        // A missing nickname is only printed, and InfoActivity is still started
                        // with userid and isdialog.
                        try {
                            intent.putExtra("nickname",data.getJSONObject(position).getString("nickname"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("isdialog",true);
                        startActivity(intent);
                    }
                });
                holder.btAddFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The chosen user's id is sent as toid. The request and its dialog are
                        // created on each tap, so repeated taps send repeated requests.
                        Map<String, Object> params = MapParamsProxy.Builder()
                                .addParam("toid", holder.userid)
                                .builder();
                        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "添加好友...");
                        ModelApiUtil.getInstance().getShiyuApi().postAddAttention(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<BaseResultBean>() {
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
                                    public void onNext(BaseResultBean baseResultBean) {

                                        // "1" means success; any other result, including null,
                                        // shows the bean's message field.
                                        if ("1".equals(baseResultBean.result)) {
                                            ToastUtils.showShortMessage("添加好友成功");
                                        } else {
                                            ToastUtils.showShortMessage(baseResultBean.message);
                                        }
                                    }
                                });
                    }
                });

            }catch (Exception ex){
                // Any failure while binding is printed, and the partly filled row is still
                // returned.
                ex.printStackTrace();
            }

            return convertView;
        }

    }
}
