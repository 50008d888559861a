/*
 * Shows one family's details and a paged member list, and lets the user ask to join the family or
 * donate gold to it. The family id read in initData drives the server calls: getFamilyInfoService
 * fills the header fields, getFamilyUser loads member pages into the shared data array, and the
 * join and donate requests post to the server and report by toast. A pull-to-refresh, fired
 * automatically 150 ms into onCreate, resets pageindex to 1 and reloads both; scrolling to the end
 * loads the next page. Every response is observed on the main thread, so view and field updates
 * happen there.
 */
package com.torratix.mafia.module.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BaseResultBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.FamilyHelper;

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

public class FamilyInfoActivity extends BaseActivity {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRight)
    TextView tvRight;
    @InjectView(R.id.ivFamilyLogo)
    ImageView ivFamilyLogo;
    @InjectView(R.id.tvFamilyName)
    TextView tvFamilyName;
    @InjectView(R.id.tvFamilyNum)
    TextView tvFamilyNum;
    @InjectView(R.id.tvFamilyGold)
    TextView tvFamilyGold;
    @InjectView(R.id.tvFamilyCreator)
    TextView tvFamilyCreator;
    @InjectView(R.id.tvFamilyLevel)
    TextView tvFamilyLevel;
    @InjectView(R.id.tvFamilyDescription)
    TextView tvFamilyDescription;
    @InjectView(R.id.btJuanGold)
    Button btJuanGold;
    @InjectView(R.id.text_addFamily)
    TextView textAddFanily;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    FamilyUserAdapter mAdapter;
    /**
     * Member records as the server returns them. The replacement path swaps in a new array and
     * builds a new adapter on it, while the append path adds to the array in place, so data is
     * always the array last handed to mAdapter.
     */
    private JSONArray data = new JSONArray();
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    /**
     * Next member page to request, starting at 1. Each successful page raises it by one; a refresh
     * or a successful donation sets it back to 1.
     */
    int pageindex = 1;
    String familyid;
    /**
     * Sent as the isinvite parameter of the join request; initData overwrites this initial value
     * with the intent extra of the same name.
     */
    String isinvited = "0";

    @Override
    protected void initData() {
        // Both values come from the launching intent; familyid identifies the family in every
        // request below.
        Intent intent = getIntent();
        familyid = intent.getStringExtra(CommonData.INTENT_FAMILY_ID);
        isinvited = intent.getStringExtra("isinvited");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_familyinfo);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("家族信息");
        tvRight.setBackgroundResource(R.mipmap.personal_set);
        // The settings button shows only when the viewed family is the one FamilyHelper holds for
        // the current user; familyid must already be set by initData, since equals is called on
        // it.
        if (FamilyHelper.getFamily().getFamilyId() != null) {
            if (familyid.equals(FamilyHelper.getFamily().getFamilyId())) {
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }
        } else {
            tvRight.setVisibility(View.GONE);
        }
        // Lets a long description scroll inside its text view.
        tvFamilyDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The annotated view fields are used right below, so they must be bound by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });
        // The adapters must exist before the first refresh, which is posted further down and fills
        // them.
        initRecyclerView();
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到家族设置
                JumpHelper.toFamilySetting(aContext, familyid);
            }
        });

        textAddFanily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The join request carries the family id and the invite flag taken from the
                // intent.
                Map<String, Object> params = MapParamsProxy.Builder().
                        addParam("familyid", familyid).
                        addParam("isinvite", isinvited).
                        builder();
                final Dialog loadDialog = ViewTools.showHintDialog(FamilyInfoActivity.this, "申请加入中...");
                ModelApiUtil.getInstance().getShiyuApi().
                        postAddFamilyUser(params).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Subscriber<BaseResultBean>() {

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
                            public void onNext(BaseResultBean response) {
                                // Only result "1" counts as success; any other result shows the
                                // server's own message.
                                if ("1".equals(response.result)) {
                                    ToastUtils.showShortMessage("加入成功");
                                } else {
                                    ToastUtils.showShortMessage(response.message);
                                }
                            }
                        });
            }
        });

        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts over from page 1 and reloads the header info too, so
                // pages loaded by scrolling are discarded through the replacement branch of
                // getFamilyUser.
                pageindex = 1;
                getFamilyUser();
                getFamilyInfoService();
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // The footer state doubles as an in-flight flag. If a page is already loading, a
                // second scroll to the end does not send a duplicate request. The state is set
                // back to Normal when a page loads successfully or the request fails.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // loading more
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
                getFamilyUser();
            }
        });

        // The first load is not called directly: posting autoRefresh with a 150 ms delay runs the
        // pull-to-refresh, which calls onRefreshBegin above and so loads page 1 and the family
        // info.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

        btJuanGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a text-entry dialog with no message; its confirm button passes the entered
                // text to addFamilyGoldService.
                showDialogEdit(aContext,
                        "请输入要捐献的金币数",
                        null,
                        "确定",
                        "取消");
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        //init data
        mAdapter = new FamilyUserAdapter(aContext, data,true );
        recyclerView.setAdapter(mAdapter);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        // Setting the plain adapter and then the wrapper leaves the wrapper as the active adapter;
        // it wraps mAdapter so header and footer views can sit around the member rows.
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
    }

    /**
     * Fetches the family header data and fills the text fields and logo. A loading dialog is shown
     * for the call and dismissed on completion or error. Result "1" fills the views, "2" shows the
     * server message, "3" a fixed error toast, and any other result changes nothing. A malformed
     * body or missing key is caught and only printed, leaving the views as they were.
     */
    public void getFamilyInfoService() {
        Map<String, Object> params = MapParamsProxy.
                Builder().
                addParam("familyid", familyid).
                builder();
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "获取信息...");
        ModelApiUtil.getInstance().getShiyuApi().
                postGetFamilyinfoService(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<String>() {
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
                    public void onNext(String content) {
                        try {
                            JSONObject result = new JSONObject(content);
                            if ("1".equals(result.getString("result"))) {

                                Log.e("TEST", "XSSSSS = " + result);

                                tvFamilyCreator.setText("族长：" + result.getString("nickname"));
                                tvFamilyGold.setText(result.getString("familygold"));
                                tvFamilyLevel.setText(result.getString("levelname"));
                                tvFamilyName.setText(result.getString("familyname"));
                                tvFamilyNum.setText(result.getString("familynum"));
                                tvFamilyDescription.setText(result.getString("familydescription"));
                                ImageLoadProxy.displayHeadIcon(result.getString("familylogo"), ivFamilyLogo);
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            } else if ("3".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Requests member page pageindex and merges it into the list: page 1 replaces the list and
     * adapters, later pages append. onCompleted and onError both end the refresh indicator, so a
     * refresh finishes whether the request succeeds or not; onError also resets the footer so
     * scrolling can request again.
     */
    public void getFamilyUser() {
        Map<String, Object> params = MapParamsProxy.
                Builder().
                addParam("familyid", familyid).
                addParam("pageindex", pageindex).
                builder();
        ModelApiUtil.getInstance().getShiyuApi().
                postGetFamilyUserListService(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrFrameLayout.refreshComplete();
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String content) {
                        try {
                            JSONObject result = new JSONObject(content);
                            if ("1".equals(result.getString("result"))) {
                                // Example: after a refresh pageindex is 1, so the reply replaces
                                // the list and pageindex becomes 2; the next scroll requests page
                                // 2, which this branch appends, leaving pageindex at 3.
                                if (pageindex>1) {//加载更多
                                    JSONArray newArray = new JSONArray(result.getString("list"));
                                    if (newArray.length() > 0) {
                                        for (int i = 0; i < newArray.length(); i++) {
                                            // Putting at index data.length() appends each new
                                            // record after the existing ones.
                                            data.put(data.length(), newArray.get(i));
                                        }
                                    }
                                    // Only the wrapper is notified, since it is the adapter
                                    // attached to the view.
                                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                                }else {
                                    // A new adapter pair is built because data now refers to a new
                                    // array that the previous mAdapter was never given.
                                    data = new JSONArray(result.getString("list"));
                                    mAdapter = new FamilyUserAdapter(aContext, data, true);
                                    mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
                                    recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                                }
                                // Setting Normal clears the in-flight state that onLoadNextPage
                                // checks, so the next page can be requested.
                                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                                // pageindex advances only here, so a failed or rejected request
                                // retries the same page.
                                pageindex++;
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds and shows a confirm/cancel dialog around the dialog_edit layout. The text in its
     * etContent field is read only when confirm is pressed and is passed unchanged to
     * addFamilyGoldService; cancel just closes the dialog.
     */
    public void showDialogEdit(final Context context,String title, String message, String btnText, String cancelText){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_edit, null);

        final EditText et = ((EditText) v.findViewById(R.id.etContent));
        new AlertDialog.Builder(context).setTitle(title)//设置对话框标题
                .setMessage(message)//设置显示的内容
                .setView(v)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        addFamilyGoldService(et.getText().toString());
                    }

                }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                        dialog.cancel();
                    }

                }).show();
    }

    /**
     * Posts a donation of the given gold amount for this family. Empty input stops with a toast
     * and sends nothing; any other text, numeric or not, is sent as entered.
     */
    public void addFamilyGoldService(String gold) {
        if(TextUtils.isEmpty(gold)){
            ViewTools.showShortToast(aContext, "输入捐献金币数");
            return;
        }
        Map<String, Object> params = MapParamsProxy.
                Builder().
                addParam("familyid", familyid).
                addParam("gold", gold).
                builder();
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "捐献中...");
        ModelApiUtil.getInstance().getShiyuApi().
                postAddFamilyGoldService(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<String>() {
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
                    public void onNext(String content) {
                        try {
                            System.out.println(content);
                            JSONObject result = new JSONObject(content);
                            if ("1".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("捐献成功");
                                // A successful donation reloads page 1 of the members and the
                                // header info, the same as a pull-to-refresh, so the shown gold
                                // total is updated.
                                pageindex = 1;
                                getFamilyUser();
                                getFamilyInfoService();
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }else if ("3".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
