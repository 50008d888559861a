/*
 * Shows a family chat screen: a pull-to-refresh list of family messages loaded page by page from
 * the server, live messages pushed in by broadcast, a text box for sending, and a plus menu for
 * red packets and summons. All loaders share the `data` JSONArray. The page loader replaces or
 * prepends to it, the broadcast receiver appends to it, and `MyListAdapter` renders straight from
 * it. `pageIndex` links the calls: each successful load moves it forward so the next pull fetches
 * the following page. Sending a message resets it to 1 and triggers a refresh, which rebuilds the
 * list from the first page.
 */
package com.torratix.mafia.module.family;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.commonutils.view.ListViewInScroll;
import com.torratix.greendao.BaseBean;
import com.torratix.greendao.BuyInfoBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.BaseFragment;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.main.one.BuyInfoAdapter;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.FamilyHelper;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;
import com.torratix.mafia.voice.VoiceHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentFamily extends BaseFragment {

    /**
     * Argument key read by initViewVisible; when the key is absent the fragment behaves as if it
     * were false, hiding the top bar and background.
     */
    public static String SHOWBAR = "showbar";

    @InjectView(R.id.reLayoutTop)
    View reLayoutTop;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @InjectView(R.id.listviewContent)
    ListView listviewContent;
    @InjectView(R.id.etMsg)
    EditText etMsg;
    @InjectView(R.id.btSend)
    Button btSend;
    @InjectView(R.id.rlText)
    RelativeLayout rlText;
    @InjectView(R.id.rlVoice)
    FrameLayout rlVoice;
    @InjectView(R.id.familyPlusMenu)
    ImageButton familyPlusMenu;
    @InjectView(R.id.familyImageBg)
    ImageView familyImageBg;
    /**
     * Nickname text color picked once in initViewVisible from the SHOWBAR argument and applied to
     * the nickname of every chat row the adapter builds.
     */
    int nickNameColor;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family, container, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewVisible() {
        // Reads the fragment arguments directly, so the fragment must be created with an arguments
        // bundle; the flag decides both the visibility of the top bar and background image and
        // which of two nickname colors the rows use.
        if(getArguments().getBoolean(SHOWBAR,false) ){
            reLayoutTop.setVisibility(View.VISIBLE);
            familyImageBg.setVisibility(View.VISIBLE);
            nickNameColor = getResources().getColor(R.color.family_nickname2);
        } else {
            reLayoutTop.setVisibility(View.GONE);
            familyImageBg.setVisibility(View.GONE);
            nickNameColor = getResources().getColor(R.color.family_nickname1);
        }
    }

    /**
     * Number of the next page to request from the server; it starts at 1, grows only after a load
     * that returns result "1", and is reset to 1 after a successful send.
     */
    public int			pageIndex			= 1;

    /**
     * Inflater used by every getView call; it is set in onActivityCreated, which runs before any
     * load can build the adapter.
     */
    LayoutInflater mInflater;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInflater = getActivity().getLayoutInflater();

        // Ties the pull header's last-update time record to this fragment instance.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is already scrolled to its
                // top and cannot move further down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // pulling down loads the page of earlier messages
                getFamilyMessage();
            }
        });
        // The first load is started here by an automatic refresh after a 150 ms delay on the UI
        // thread; autoRefresh fires onRefreshBegin, so page 1 is fetched without the user pulling.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

        familyPlusMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlusMenus();
            }
        });

        // Listens for pushed family messages; each broadcast carries one message as a JSON string
        // in the "msg" extra.
        IntentFilter familyFilter = new IntentFilter();
        familyFilter.addAction(CommonData.familyBroadcast);
        familyBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Logger.d("msg:" + intent.getStringExtra("msg")+data.length());
                    JSONObject msgData = new JSONObject(intent.getStringExtra("msg"));
                    // Appends the pushed message at index data.length(), so live messages land
                    // after the loaded history; a malformed payload throws and is only logged,
                    // leaving the list unchanged.
                    data.put(data.length(), msgData);
                    adapter.notifyDataSetChanged();
                    listviewContent.setSelection(130);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Registered on the activity here and unregistered in onDestroy, so the receiver lives
        // from activity creation until the fragment is destroyed.
        getActivity().registerReceiver(familyBroadcastReceiver, familyFilter);

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
    }

    BroadcastReceiver familyBroadcastReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(familyBroadcastReceiver);
    }

    /**
     * 获取家族消息
     */
    public void getFamilyMessage()
    {
        // With no family id there is nothing to load; the refresh header is closed right away so
        // it does not keep spinning.
        String familyid=FamilyHelper.getFamily().getFamilyId();
        if(familyid==null)
        {
            ptrFrameLayout.refreshComplete();
            return;
        }
        Log.d("TEST", FamilyHelper.getFamily().getFamilyId());
        // Requests 20 messages per page; the page number is the current pageIndex, so repeated
        // pulls walk back through older pages.
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("pageindex", pageIndex)
                .addParam("pagesize", 20)
                .addParam("familyid", familyid)
                .builder();
        // The request runs on an IO thread and the subscriber runs on the main thread, so the
        // callbacks below may touch views and the shared data array directly.
        ModelApiUtil.getInstance().getShiyuApi().postGetFamilyMessageService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On a network error the header is closed and the error text is shown;
                        // pageIndex is not advanced, so the next pull retries the same page.
                        ptrFrameLayout.refreshComplete();
                        ToastUtils.showShortMessage(throwable.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        // The header is closed before parsing, so it also closes when the response
                        // cannot be parsed.
                        ptrFrameLayout.refreshComplete();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Result "1" means success, and result "2" carries a server message to
                            // show; any other result is ignored and leaves pageIndex unchanged.
                            if("1".equals(json.getString("result"))){
                                // Pages after the first are merged into the existing list rather
                                // than replacing it.
                                if (pageIndex > 1) {
                                    JSONArray list=new JSONArray(json.getString("list"));
                                    if(list.length()>0)
                                    {
                                        // older messages go in front, in reverse order
                                        JSONArray data2=new JSONArray(data.toString());

                                        // Writes the new page reversed into the front slots. For
                                        // example, with old data [C,D] and list [B,A], B goes to
                                        // index 1 and A to index 0, giving [A,B,...].
                                        for(int i=0;i<list.length();i++)
                                        {
                                            data.put(list.length()-i-1, list.get(i));
                                        }
                                        // Writes the saved copy of the old rows back after the new
                                        // ones, so the example ends as [A,B,C,D] and the length
                                        // becomes list plus old. The copy in data2 is needed
                                        // because the first loop overwrites the old front slots.
                                        for(int i=0;i<data2.length();i++)
                                        {
                                            data.put(list.length()+i, data2.get(i));
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // After a full page of 20 is prepended, position 20 is the row
                                    // that was first before the load, so the view stays near where
                                    // the user was reading.
                                    listviewContent.setSelection(20);
                                } else {
                                    JSONArray list=new JSONArray(json.getString("list"));
                                    // A first-page load discards everything held before, including
                                    // messages appended by the broadcast receiver.
                                    data = new JSONArray();
                                    if(list.length()>0)
                                    {
                                        // Fills the array from the back. With list [Z,Y,X], Z is
                                        // put at index 2 first (org.json pads indices 0 and 1 with
                                        // null), then Y at 1 and X at 0, giving [X,Y,Z].
                                        for(int i=0;i<list.length();i++)
                                        {
                                            data.put(list.length()-i-1, list.get(i));
                                        }
                                    }
                                    // A new adapter is attached on each first-page load; later
                                    // pages and broadcasts only notify this adapter, which reads
                                    // the replaced data field.
                                    adapter = new MyListAdapter();
                                    listviewContent.setAdapter(adapter);
                                    listviewContent.setSelection(130);
                                }
                                // Advances only on result "1", even when the page came back empty,
                                // so the next pull asks for the page after it.
                                pageIndex ++;
                            }else if("2".equals(json.getString("result"))){
                                ToastUtils.showShortMessage(json.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发送聊天消息
     */
    public void sendMessage() {
        // Sending needs a family, and a blank or whitespace-only message is refused with a toast
        // before any request is made.
        if(FamilyHelper.getFamily().getFamilyId()==null)
        {
            ToastUtils.showShortMessage("\u4f60\u8fd8\u6ca1\u6709\u52a0\u5165\u5bb6\u65cf");
            return;
        }
        if("".equals(etMsg.getText().toString().trim())){
            ToastUtils.showShortMessage("\u8bf7\u8f93\u5165\u5185\u5bb9");
        } else {
            // The trimmed text is sent, so leading and trailing spaces never reach the server.
            Map<String, Object> params = MapParamsProxy.Builder()
                    .addParam("message", etMsg.getText().toString().trim())
                    .addParam("familyid", FamilyHelper.getFamily().getFamilyId())
                    .builder();
            // The progress dialog is dismissed in onCompleted or onError; either one ends the
            // stream, so the dialog closes in both cases.
            final Dialog loadDialog = ViewTools.showHintDialog(aContext, "\u53d1\u9001\u6d88\u606f...");
            ModelApiUtil.getInstance().getShiyuApi().postAddFamilyMessageService(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            loadDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            loadDialog.dismiss();
                            ToastUtils.showShortMessage(throwable.getMessage());
                        }

                        @Override
                        public void onNext(String response) {
                            try {
                                System.out.println(response);
                                JSONObject json = new JSONObject(response);
                                if("1".equals(json.getString("result"))){
                                    ToastUtils.showShortMessage("\u53d1\u9001\u6d88\u606f\u6210\u529f");
                                    etMsg.setText("");
                                    // On success the list is reloaded from page 1 through the
                                    // refresh handler, so the sent message appears from the server
                                    // response rather than being inserted locally.
                                    pageIndex = 1;
                                    ptrFrameLayout.autoRefresh(true);
                                }else if("2".equals(json.getString("result"))){
                                    ToastUtils.showShortMessage(json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 发送家族召集
     */
    public void addFamilyZhaoji() {
        // Sends the current room name and room password together with the family id; the menu
        // calls this only after checking that a family id and a non-empty room name exist.
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getRoomName())
                .addParam("password", RoomHelper.roompassword)
                .addParam("familyid", FamilyHelper.getFamily().getFamilyId())
                .builder();
        // Same dialog handling as in sendMessage: it is closed on completion or on error.
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "\u53d1\u9001\u53ec\u96c6\u4ee4...");
        ModelApiUtil.getInstance().getShiyuApi().postAddFamilyZhaojiService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage(throwable.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            System.out.println(response);
                            JSONObject json = new JSONObject(response);
                            // A successful summons only shows a toast; the list is not refreshed
                            // here.
                            if("1".equals(json.getString("result"))){
                                ToastUtils.showShortMessage("\u53d1\u9001\u53ec\u96c6\u6210\u529f");
                            }else if("2".equals(json.getString("result"))){
                                ToastUtils.showShortMessage(json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Renders rows straight from the fragment's data field with no copy of its own, so any change
     * to data shows after notifyDataSetChanged.
     */
    private class MyListAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            // Reports zero rows while data is still null, before the first successful load.
            return data != null ? data.length() : 0;
        }

        @Override
        public Object getItem(int position) {
            if(data != null){
                try {
                    // A missing index yields a logged JSONException and a null item instead of a
                    // crash.
                    return data.get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so a row's id changes when older pages are prepended.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            try {
                // Picks one of three row kinds: a "sysmsg" key gives a system line; "type" set to
                // familyhongbao or familyzhaoji gives a picture row; anything else, including
                // other type values, falls through to the text or voice row further down.
                if(data.getJSONObject(position).has("sysmsg"))
                {
                    // Every call inflates a fresh view and overwrites convertView, so recycled
                    // views are never reused.
                    convertView = mInflater.inflate(R.layout.item_system_msg, null, false);
                    TextView tvMsg = (TextView)convertView.findViewById(R.id.tvMsg);
                    try {
                        // A system line is drawn in the color string sent with the message.
                        tvMsg.setTextColor(Color.parseColor(data.getJSONObject(position).getString("color")));
                        tvMsg.setText(data.getJSONObject(position).getString("sysmsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return  convertView;
                }
                else if(data.getJSONObject(position).has("type"))
                {
                    if("familyhongbao".equals(data.getJSONObject(position).getString("type")) || "familyzhaoji".equals(data.getJSONObject(position).getString("type")))
                    {
                        ViewHolder holder = new ViewHolder();
                        // A row whose userid matches the logged-in user's id gets the "my message"
                        // layout; every other row gets the layout for other members.
                        if(data.getJSONObject(position).getString("userid").equals(BaseApplication.getInstance().getUserInfoBean().getId())){
                            convertView = mInflater.inflate(R.layout.item_mymsg_pic, null, false);
                        }else {
                            convertView = mInflater.inflate(R.layout.item_msg_pic, null, false);
                        }
                        holder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
                        holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                        holder.ivMsgPic = (ImageView) convertView.findViewById(R.id.ivMsgPic);
                        holder.tvNickname.setText(data.getJSONObject(position).getString("nickname"));
                        holder.tvNickname.setTextColor(nickNameColor);
                        ImageLoader.getInstance().displayImage(data.getJSONObject(position).getString("picurl"), holder.ivPic);

                        // Rounds the corners of the message picture with a radius of 50 px; the
                        // loading image also stands in when the URL is empty or invalid.
                        RoundedBitmapDisplayer rbd = new RoundedBitmapDisplayer(50);
                        ImageLoader.getInstance().displayImage(data.getJSONObject(position).getString("messageurl"), holder.ivMsgPic, new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.mipmap.loading) // 设置图片在下载期间显示的图片
                                        .showImageForEmptyUri(R.mipmap.loading)// 设置图片Uri为空或是错误的时候显示的图片
                                        .displayer(rbd)
                                        .build()
                        );
                        // A red packet row opens the red packet list dialog for its hongbaoid when
                        // the picture is tapped.
                        if("familyhongbao".equals(data.getJSONObject(position).getString("type")))
                            holder.ivMsgPic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        HongBaoListDialogFragment hongBaoListDialogFragment = new HongBaoListDialogFragment();
                                        hongBaoListDialogFragment.setHongbao(data.getJSONObject(position).getString("hongbaoid"));
                                        hongBaoListDialogFragment.show((FragmentActivity) aContext);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        else if("familyzhaoji".equals(data.getJSONObject(position).getString("type")))
                        {
                            // The row's JSON object is captured now, so the confirm action joins
                            // the room described by this row even if data is replaced later.
                            final JSONObject zhaojiData= data.getJSONObject(position);
                            holder.ivMsgPic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Asks for confirmation first; only the positive button enters
                                    // the room, and both buttons close the dialog.
                                    ViewTools.showConfirm(aContext, "\u53ec\u96c6\u4ee4", "\u786e\u8ba4\u8981\u52a0\u5165\u623f\u95f4\u5417\uff1f", "\u52a0\u5165", "\u6682\u4e0d", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MyRoomHelper.gointoRoom(aContext,zhaojiData);
                                            dialog.dismiss();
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
                        return  convertView;

                    }

                }

                // Plain chat row, reached by any row without sysmsg and without a picture type.
                try {
                    // The holder only groups the child views found for this one call; it is not
                    // stored on the view as a tag.
                    ViewHolder holder = new ViewHolder();
                    if(data.getJSONObject(position).getString("userid").equals(BaseApplication.getInstance().getUserInfoBean().getId())){
                        convertView = mInflater.inflate(R.layout.item_mymsg, null, false);
                    }else {
                        convertView = mInflater.inflate(R.layout.item_msg, null, false);
                    }
                    holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
                    holder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
                    holder.tvNickname.setTextColor(nickNameColor);
                    holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                    holder.btVoicePlay = (Button) convertView.findViewById(R.id.btVoicePlay);
                    holder.tvAudioTime = (TextView) convertView.findViewById(R.id.tvAudioTime);
                    try {
                        // A row counts as voice only when isvoice is the string "1"; otherwise its
                        // message text is shown and the voice controls are hidden.
                        if (data.getJSONObject(position).has("isvoice") && "1".equals(data.getJSONObject(position).getString("isvoice"))) {
                            holder.tvMsg.setVisibility(View.GONE);
                            holder.tvAudioTime.setVisibility(View.VISIBLE);
                            holder.btVoicePlay.setVisibility(View.VISIBLE);

                            // For voice rows, "content" is itself a JSON string whose "url" field
                            // gives the audio location.
                            Uri myuri = Uri.parse(new JSONObject(data.getJSONObject(position).getString("content")).getString("url"));

                            // Shows the audio duration from VoiceHelper followed by a double-quote
                            // mark.
                            holder.tvAudioTime.setText(VoiceHelper.getvideotime(myuri) + "\"");
                            holder.btVoicePlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        String url=new JSONObject(data.getJSONObject(position).getString("content")).getString("url");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        else
                        {
                            holder.tvAudioTime.setVisibility(View.GONE);
                            holder.btVoicePlay.setVisibility(View.GONE);
                            holder.tvMsg.setVisibility(View.VISIBLE);
                            holder.tvMsg.setText(data.getJSONObject(position).getString("message"));
                        }
                        // Nickname and avatar are set for both the voice and the text variants.
                        holder.tvNickname.setText(data.getJSONObject(position).getString("nickname"));
                        ImageLoader.getInstance().displayImage(data.getJSONObject(position).getString("picurl"), holder.ivPic);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    return convertView;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // If reading the row fails, this returns whatever convertView holds at that point,
            // which may still be the view passed in.
            return convertView;
        }

        /**
         * Plain grouping of a row's child views; each kind of row fills only the fields its layout
         * has.
         */
        private class ViewHolder
        {
            private TextView tvMsg;
            private TextView tvNickname;
            private ImageView ivPic;
            private ImageView ivMsgPic;
            private Button btVoicePlay;
            private TextView tvAudioTime;
        }

    }



    /**
     * Message rows shared by the page loader, the broadcast receiver and the adapter; it is null
     * until the first successful page load.
     */
    JSONArray data=null;
    /**
     * Created on each first-page load; code that calls notifyDataSetChanged relies on it having
     * been set by then.
     */
    MyListAdapter adapter = null;


    /**
     * 显示加号菜单弹窗
     */
    private void showPlusMenus(){
        // The menu reuses BuyInfoBean and BuyInfoAdapter only for their product name labels. Entry
        // order matters because the click handler maps index 0 to red packets and index 1 to the
        // summons.
        List<BaseBean> list = new ArrayList<>();
        BuyInfoBean b0 = new BuyInfoBean();
        b0.setProductname("\u53d1\u7ea2\u5305");
        BuyInfoBean b1 = new BuyInfoBean();
        b1.setProductname("\u53d1\u53ec\u96c6\u4ee4");
        list.add(b0);
        list.add(b1);
        PopupWindow popupWindow = getPopupWindow(getActivity(), list, 2);
        // Shown anchored at the bottom of the plus button's window; the popup itself fills the
        // parent.
        popupWindow.showAtLocation(familyPlusMenu, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /**
     * 加载popupWindow
     */
    private PopupWindow getPopupWindow(final Context context, List<BaseBean> list, final int flag){
        // The layout is shared with a gold purchase popup; only the title and list contents are
        // set here.
        final View viewPopUpWindow = aContext.getLayoutInflater().inflate(R.layout.popupwindow_get_gold, null);
        // Full-screen and focusable, so the popup takes the keys and the touches while it is open.
        final PopupWindow popupWindow = new PopupWindow(viewPopUpWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tvTitle = (TextView) viewPopUpWindow.findViewById(R.id.tvTitle);
        ListViewInScroll lvsGetGold = (ListViewInScroll) viewPopUpWindow.findViewById(R.id.lvsGetGold);
        View spaceArea = viewPopUpWindow.findViewById(R.id.spaceArea);
        BuyInfoAdapter adapter = new BuyInfoAdapter(context, list);
        lvsGetGold.setAdapter(adapter);
        tvTitle.setText("\u9009\u62e9\u7c7b\u578b");
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set because PopupWindow on older Android versions only responds
        // to outside touches and the back key when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches outside the popup window close it and are consumed; all other touches go on
        // normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The empty area of the full-screen layout works as a tap-to-dismiss backdrop.
        spaceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        lvsGetGold.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The popup closes before the checks, so it is gone even when the choice is
                // refused.
                popupWindow.dismiss();
                if(FamilyHelper.getFamily().getFamilyId()==null)
                {
                    ToastUtils.showShortMessage("\u4f60\u8fd8\u6ca1\u6709\u52a0\u5165\u5bb6\u65cf");
                    return;
                }
                // Index 0 opens the red packet dialog and index 1 sends a summons; the summons
                // needs the user to be in a room, shown by a non-empty room name.
                if(position==0) {
                    HongBaoDialogFragment hongBaoDialogFragment=new HongBaoDialogFragment();
                    hongBaoDialogFragment.show((FragmentActivity) aContext);
                }
                else if(position==1){
                    if(RoomHelper.getRoomName()!=null && !"".equals(RoomHelper.getRoomName())) {
                        addFamilyZhaoji();
                    }else {
                        ToastUtils.showShortMessage("\u52a0\u5165\u623f\u95f4\u540e\u624d\u80fd\u53d1\u53ec\u96c6\u4ee4");
                    }
                }
            }
        });
        // The cancel button only closes the popup.
        viewPopUpWindow.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }
}
