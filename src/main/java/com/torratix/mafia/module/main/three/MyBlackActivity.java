/*
 * Lists the user's blacklist with pull-to-refresh and removal by long press. onCreate builds the
 * list, installs a refresh handler that asks MyBlackPresenter for the list, attaches the presenter
 * and schedules an automatic refresh. The presenter answers through the ListMvpView methods, which
 * replace the activity-owned data list and redraw it. A confirmed long press posts the entry's
 * blackid for removal and, on a result of "1" or "2", refreshes again so the list reloads from the
 * server.
 */
package com.torratix.mafia.module.main.three;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.torratix.greendao.BlackListBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.SpacesItemDecoration;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.base.ListMvpView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBlackActivity extends BaseActivity implements ListMvpView {


    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    /**
     * Created in onCreate after the refresh handler is installed; the handler reads it only once a
     * refresh begins.
     */
    private MyBlackPresenter presenter;
    /**
     * Owned by the activity and read directly by BlackAdapter; replaced wholesale by each page-1
     * result.
     */
    private List<BlackListBean> data = new ArrayList<>();
    private BlackAdapter adapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views must be set by the time super.onCreate returns, because
        // initRecyclerView dereferences recyclerView right after.
        super.onCreate(savedInstanceState);
        initRecyclerView();
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pulling only when the content is scrolled to its top, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull, the first auto-refresh and each post-removal refresh end up here;
                // the presenter reports results as page 1.
                presenter.requestBlackList(aContext);
            }
        });
        // Attached before the delayed auto-refresh runs, so the first onRefreshBegin finds a
        // presenter with a view.
        presenter = new MyBlackPresenter();
        presenter.attachView(this);

        // Posting with a 150 ms delay runs the auto-refresh after onCreate has returned instead of
        // during it.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });
    }


    @Override
    protected void initView() {
        // The layout set here must contain all four ids that MyBlackActivity$$ViewInjector looks
        // up.
        setContentView(R.layout.activity_myfriends);

    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("我的黑名单");
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        // Ends the pull animation on failure and leaves the current rows unchanged.
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void showEmpty(int page) {
        // Ends the pull animation, marks the footer as the end of the list and leaves the current
        // rows as they are.
        ptrFrameLayout.refreshComplete();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    @Override
    public void showRefreshResult(int page, List datas) {
        ptrFrameLayout.refreshComplete();
        // Clearing first keeps a refresh from duplicating rows; addAll copies the rows, so later
        // changes to the caller's list do not reach the adapter.
        data.clear();
        data.addAll(datas);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showMoreResult(int page, List datas) {


    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
        SpacesItemDecoration decoration = new SpacesItemDecoration(0);
        recyclerView.addItemDecoration(decoration);
        // The adapter reads the activity's data field directly, so it takes no constructor
        // arguments.
        adapter = new BlackAdapter();
        recyclerView.setAdapter(adapter);
    }

    class BlackAdapter extends RecyclerView.Adapter<BlackAdapter.ViewHolder> {


        @Override
        public BlackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BlackAdapter.ViewHolder holder = new BlackAdapter.ViewHolder(LayoutInflater.from(MyBlackActivity.this)
                    .inflate(R.layout.item_black_list_item, parent, false));
            return holder;

        }

        @Override
        public void onBindViewHolder(BlackAdapter.ViewHolder holder, int position) {
            final BlackListBean blackBean = data.get(position);
            ImageLoadProxy.displayHeadIcon(blackBean.getPicurl(), holder.blackHead);
            holder.blackNickname.setText(blackBean.getNickname());
            String blackbean = blackBean.getCreatetime();
            // Cuts at the last colon, e.g. "09:15:30" shows as "09:15"; createtime must be
            // non-null and contain a colon or substring throws.
            blackbean = blackbean.substring(0, blackbean.lastIndexOf(":"));
            holder.blackTime.setText(blackbean);
            // Long press opens a confirm dialog whose positive button sends the removal request
            // for this entry's blackid.
            holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ViewTools.showConfirm(MyBlackActivity.this, "移除黑名单", "您确定要移除黑名单？", "移除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> params = MapParamsProxy.Builder()
                                    .addParam("blackid", blackBean.getBlackid())
                                    .builder();
                            // The hint dialog stays up until the request completes or errors.
                            final Dialog loadDialog = ViewTools.showHintDialog(MyBlackActivity.this, "加入中...");
                            ModelApiUtil.getInstance().getShiyuApi()
                                    .postRemoveGameBlackListService(params)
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
                                                // Results "1" and "2" both trigger autoRefresh so
                                                // the list reloads from the server; "3" only shows a
                                                // message and any other value does nothing.
                                                if ("1".equals(jsonObject.getString("result"))) {
                                                    ToastUtils.showShortMessage("移除黑名单成功");
                                                    ptrFrameLayout.autoRefresh();
                                                } else if ("2".equals(jsonObject.getString("result"))) {
                                                    ToastUtils.showShortMessage(jsonObject.getString("message"));
                                                    ptrFrameLayout.autoRefresh();
                                                } else if ("3".equals(jsonObject.getString("result"))) {
                                                    ToastUtils.showShortMessage("服务器错误");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                            // The confirm dialog closes right after subscribing; the request
                            // carries on behind the hint dialog.
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Returning false reports the long press as unhandled, so the release can
                    // still count as a click on this view.
                    return false;
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the activity's data list, so it follows each refresh once
            // notifyDataSetChanged runs.
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @InjectView(R.id.blackHead)
            ImageView blackHead;
            @InjectView(R.id.blackNickname)
            TextView blackNickname;
            @InjectView(R.id.blackTime)
            TextView blackTime;
            @InjectView(R.id.view)
            View view;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }
        }
    }
}
