/*
 * Runs a one-to-one chat screen: it pages the conversation between userid and toid in from the
 * server, posts new messages, and reloads when a broadcast arrives. Every reload comes from a
 * pull, from the first automatic refresh or from the receiver; each one resets pageIndex to 1 and
 * goes through onRefreshData, whose response refills the list and moves pageIndex on. Sending goes
 * through sendMessage, and only a server result of "1" adds the typed text locally via
 * onSendMessageSuccess. While open, the instance sits in the static showActivity map under toid;
 * onCreate adds it and registers the receiver, and onDestroy removes both.
 */
package com.torratix.mafia.module.users.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.TimeUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.MessageBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.CommonStaticData;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.openfire.CommonData;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendMessageActivity extends BaseActivity {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @InjectView(R.id.listviewContent)
    ListView listviewContent;
    @InjectView(R.id.etMessage)
    EditText etMessage;
    @InjectView(R.id.btnSend)
    Button btnSend;

    BroadcastReceiver refreshBroadcastReceiver;
    public boolean isClear = false;
    /**
     * Next page to request; 1 means a full reload that clears the list. After a successful
     * response, onRefreshData sets it to the requested page plus one.
     */
    public int pageIndex = 1;
    /**
     * Open chat screens keyed by peer id. Two screens for the same toid share one key: the later
     * put replaces the earlier entry, and whichever screen is destroyed first removes it.
     */
    public static HashMap<String, SendMessageActivity> showActivity = new HashMap<>();

    /**
     * Raw list of MessageBean items shown by messageAdapter; the adapter is given this same list,
     * so changes here appear after notifyDataSetChanged.
     */
    private List messageList;

    private MessageAdapter messageAdapter;

    private String userid = null;
    private String toid = null;
    /**
     * Face picture of the signed-in user, read from the application's user info and used for
     * messages sent from this screen.
     */
    private String userFaceUrl = null;
    private String nickname = null;

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        userid = intent.getStringExtra(CommonData.INTENT_USER_ID);
        toid = intent.getStringExtra(CommonData.INTENT_TO_ID);
        nickname = intent.getStringExtra(CommonData.INTENT_NICKNAME);
        userFaceUrl = BaseApplication.getInstance().getUserInfoBean().getPicurl();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_send_message);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("与" + nickname + "的聊天");
        messageList = new ArrayList();
        messageAdapter = new MessageAdapter(this, messageList);
        listviewContent.setAdapter(messageAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // toid and the injected views are used right after super.onCreate, so they must already be
        // set when it returns; with a null toid the screen is stored under the null key.
        showActivity.put(toid, this);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });

        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                onRefreshData();
            }
        });

        // The first load runs through the same pull handler 150 ms after onCreate, so it also
        // resets pageIndex and shows the refresh header.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects null or zero length, so text made only of spaces,
                // such as " ", is still sent.
                if (!TextUtils.isEmpty(etMessage.getText().toString())) {
                    sendMessage(etMessage.getText().toString());
                } else {
                    ToastUtils.showShortMessage("请输入消息");
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.message");    //添加Action
        // Any broadcast with this action reloads the first page, the same as a pull.
        refreshBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pageIndex = 1;
                onRefreshData();
            }
        };
        registerReceiver(refreshBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showActivity.remove(toid);
        // Undoes the registerReceiver call in onCreate; Android throws if a receiver that is not
        // registered is unregistered.
        unregisterReceiver(refreshBroadcastReceiver);
    }

    /**
     * Posts one message as a single "json" parameter holding userid, toid, the text and the stored
     * address, and shows a dialog until the call finishes. The dialog is dismissed on completion
     * or error. A server result other than "1" shows the server's message instead.
     */
    public void sendMessage(final String message) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("toid", toid);
            jsonObject.put("message", message);
            jsonObject.put("location", StringUtils.getString(CommonStaticData.LocationAll.Address, ""));

            Map<String, Object> resultParams = MapParamsProxy.Builder().
                    addParam("json", jsonObject).
                    builder();

            final Dialog loadDialog = ViewTools.showHintDialog(aContext, "发送中...");
            ModelApiUtil.getInstance().getShiyuApi().postAddMessageService(resultParams)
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
                        public void onNext(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // onSendMessageSuccess reads the text still in etMessage, so it
                                // must run before the field is cleared; clearing first would add
                                // an empty message.
                                if ("1".equals(result.getString("result"))) {
                                    onSendMessageSuccess();
                                    etMessage.setText("");
                                } else {
                                    ToastUtils.showShortMessage(result.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the sent message at once without a reload. It builds a MessageBean from the current
     * fields and the text in etMessage, stamps it with the current time, puts it at index 0 and
     * scrolls the list to its last position.
     */
    private void onSendMessageSuccess() {
        MessageBean messageBean = new MessageBean();
        messageBean.setUserId(userid);
        messageBean.setToid(toid);
        messageBean.setNickname(nickname);
        messageBean.setMessage(etMessage.getText().toString());
        messageBean.setFacepicurl(userFaceUrl);
        messageBean.setPicurl(userFaceUrl);
        messageBean.setCreatetime(TimeUtils.getCurrentTimeInString());
        messageList.add(0, messageBean);
        messageAdapter.notifyDataSetChanged();
        etMessage.setText("");
        listviewContent.setSelection(messageList.size() - 1);
    }

    public void onRefreshData() {
        // Copies pageIndex so the response handler works with the page it asked for, even if
        // another reload resets pageIndex in the meantime.
        final int requestedPage = pageIndex;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("toid", toid);
            jsonObject.put("pageindex", pageIndex);
            // A JSONException here is only printed, and the request still goes out with whatever
            // fields were put.
            jsonObject.put("pagesize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, Object> resultParams = MapParamsProxy.Builder().
                addParam("json", jsonObject).
                builder();

        ModelApiUtil.getInstance().getShiyuApi().postGetMessageService(resultParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<MessageBean>>() {
                    @Override
                    public void onCompleted() {
                        // The pull header is closed whether the call completes or fails.
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrFrameLayout.refreshComplete();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<MessageBean> response) {
                        // For page 1 the list is cleared and refilled; for later pages the
                        // returned items are added after the current ones. For example, the first
                        // load clears the list, adds the returned items and leaves pageIndex at 2.
                        if ("1".equals(response.result)) {
                            if (requestedPage == 1) {
                                messageList.clear();
                            }
                            messageList.addAll(response.list);
                            messageAdapter.notifyDataSetChanged();

                            if (requestedPage == 1) {
                                listviewContent.setSelection(130);
                            }

                            pageIndex = requestedPage + 1;
                        } else {
                            ToastUtils.showShortMessage(response.message);
                        }
                    }
                });
    }

}
