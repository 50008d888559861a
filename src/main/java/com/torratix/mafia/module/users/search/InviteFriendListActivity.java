/*
 * Shows the user's friends in a pull-to-refresh list. onCreate wires the back arrow and the
 * refresh handler, then schedules an automatic refresh 150 ms later. Each refresh posts an empty
 * parameter map to the friend-list service on an IO thread. The reply is handled on the main
 * thread and either installs a new InviteFriendListAdapter or shows a toast. The refresh header is
 * closed when the request completes or fails.
 */
package com.torratix.mafia.module.users.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteFriendListActivity extends BaseActivity {


    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.listviewContent)
    ListView listviewContent;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    private String jushaId;

    @Override
    protected void initData() {
        // Read from the launching intent; null when the extra is absent.
        jushaId = getIntent().getStringExtra("intent_jusha_id");

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jusha_join_list);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("邀请好友");
    }

    /**
     * Listeners are attached after super.onCreate, so the injected view fields must already be set
     * by then, or the calls below throw NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) aContext).finish();
            }
        });


        // header
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefreshData();
            }

        });
        // Runs 150 ms later on the view's queue; autoRefresh(true) starts a refresh, which calls
        // onRefreshBegin and so loads the list without the user pulling.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);




    }

    private void onRefreshData() {
        Map<String, Object> params = MapParamsProxy.Builder()
                .builder();
        ModelApiUtil.getInstance().getShiyuApi().postGetFriendListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Rx delivers at most one of onCompleted and onError, so the header is
                        // closed once per request.
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrFrameLayout.refreshComplete();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject mJSONObject = new JSONObject(s);
                            // Result "1" carries the friends in "list", "2" carries a message to
                            // show, and "3" gets a fixed text; any other value leaves the list
                            // unchanged.
                            if ("1".equals(mJSONObject.getString("result"))) {
                                // "list" is read as a string and parsed again, so it must hold a
                                // JSON array. A fresh adapter replaces the earlier one on every
                                // refresh.
                                JSONArray data = new JSONArray(mJSONObject.getString("list"));
                                InviteFriendListAdapter mAdapter = new InviteFriendListAdapter(aContext,data);
                                listviewContent.setAdapter(mAdapter);
                            } else if ("2".equals(mJSONObject.getString("result"))) {
                                ToastUtils.showShortMessage(mJSONObject.getString("message"));
                            } else if ("3".equals(mJSONObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only printed, and the list keeps
                            // its previous contents.
                            e.printStackTrace();
                        }
                    }
                });

    }
}
