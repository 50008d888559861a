/*
 * Shows a paged list of moments for the user ID optionally passed in the intent, with pull-down
 * refresh, load-more on scroll and a button to publish a new moment. initView stores the optional
 * ID, initViewVisible uses it to pick the title and which header buttons show, and every presenter
 * call passes it along. MomentListPresenter answers through the ListMvpView callbacks, which keep
 * page and the footer in step with the data. Returning from publishing with RESULT_OK triggers a
 * fresh load from page 1.
 */
package com.torratix.mafia.module.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torratix.commonutils.DensityUtil;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.Constant;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.SpacesItemDecoration;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.module.base.ListMvpView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MomentsListActivity extends BaseActivity implements ListMvpView {
    /**
     * Request code for the publish screen; onActivityResult matches on it to reload the list.
     */
    private static final int REQUEST_PUBLISH = 1;
    /**
     * Backing list handed to MomentsAdapter. The callbacks change it in place and then notify the
     * wrapper.
     */
    private List dataList = new ArrayList<>();
    /**
     * Next page for load-more or retry, set to one past each page received.
     */
    int page = 1;
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRightUser)
    ImageView tvRightUser;
    @InjectView(R.id.ivRightPhoto)
    ImageView ivRightPhoto;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    MomentListPresenter presenter;
    /**
     * Stays null when the intent has no MYUSERID extra, and is then passed to the presenter as
     * null.
     */
    String myUserid;

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_moments_list);
        // initViewVisible reads this value, so it has to run after initView.
        if (getIntent().hasExtra(Constant.IntentMoments.MYUSERID)) {
            myUserid = getIntent().getStringExtra(Constant.IntentMoments.MYUSERID);
        }
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("杀友动态");
        // Comparing with the logged-in user's ID needs getUserInfoBean() and its ID to be non-null
        // whenever myUserid is set. On the user's own list the user button is hidden, publish
        // stays, and the title changes.
        if (myUserid != null && BaseApplication.getInstance().getUserInfoBean().getId().equals(myUserid)){
            tvRightUser.setVisibility(View.GONE);
            ivRightPhoto.setVisibility(View.VISIBLE);
            tvCenter.setText("我的动态");
        }else  if (myUserid != null && !BaseApplication.getInstance().getUserInfoBean().getId().equals(myUserid)){
            tvRightUser.setVisibility(View.VISIBLE);
            ivRightPhoto.setVisibility(View.VISIBLE);
        }else {
            ivRightPhoto.setVisibility(View.VISIBLE);
            tvRightUser.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return reloads, so a cancelled publish leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PUBLISH:
                    // autoRefresh(true) goes through onRefreshBegin and so reloads from page 1,
                    // after the same 150 ms delay as at start-up.
                    ptrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.autoRefresh(true);
                        }
                    }, 150);
                    break;

            }
        }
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
        ivRightPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(aContext, MomentsPublishActivity.class);
                startActivityForResult(intent, REQUEST_PUBLISH);
            }
        });
        tvRightUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the moments list for the logged-in user's own ID.
                JumpHelper.toMomentsList(aContext, BaseApplication.getInstance().getUserInfoBean().getId());
            }
        });

        initRecyclerView();
        //设置下拉刷新
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts at page 1 for the same myUserid.
                presenter.newsList(myUserid,1);
            }
        });
        //设置上拉加载
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // Skips the request while a page is already loading, so repeated scroll events do
                // not request the same page twice.
                if(state==LoadingFooter.State.Loading) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState((Activity)aContext, recyclerView, LoadingFooter.State.Loading, null);
                presenter.newsList(myUserid,page);
            }
        });
        // Assigned after the listeners above are registered; they read this field only when they
        // fire.
        presenter = new MomentListPresenter();
        presenter.attachView(this);
        // The delay runs the first refresh after onCreate returns, when presenter is already set.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showEmpty(int current) {
        // Keeps page on the empty page. For example, with page = 4, showEmpty(4) leaves it at 4
        // and shows TheEnd.
        page = current;
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    @Override
    public void showRefreshResult(int current, List list) {
        ptrFrameLayout.refreshComplete();
        // A refresh answer with current = 1 sets page to 2.
        page = current + 1;
        // Clearing first makes a refresh replace the old items instead of appending to them.
        dataList.clear();
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void showMoreResult(int current, List list) {
        // Appends to the list. For example, current = 2 moves page to 3.
        page = current + 1;
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        ptrFrameLayout.refreshComplete();
        // The footer becomes a retry button through mFooterClick, and page is left unchanged.
        RecyclerViewStateUtils.setFooterViewState((Activity)aContext,recyclerView, LoadingFooter.State.NetWorkError, mFooterClick);
    }

    private View.OnClickListener mFooterClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState((Activity)aContext,recyclerView, LoadingFooter.State.Loading, null);
            // Requests the unchanged page, which is the one that failed.
            presenter.newsList(myUserid,page);
        }
    };

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        MomentsAdapter adapter = new MomentsAdapter(aContext, dataList);
        // The wrapper replaces this adapter two lines later, and only the wrapper stays attached.
        recyclerView.setAdapter(adapter);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
        // The spacing is 0 dp, which converts to 0 px, so items sit with no gap.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(aContext, 0));
        recyclerView.addItemDecoration(decoration);
    }
}
