/*
 * Shows the friend ranking as a pull-to-refresh list. onActivityCreated sets up the RecyclerView,
 * installs a refresh handler that asks a FriendListPresenter for the ranking, attaches the
 * presenter to this fragment, and triggers an automatic refresh 150 ms later. The presenter
 * answers through the ListMvpView callbacks. Those callbacks end the refresh and update the shared
 * dataList, which FriendAdapter renders through a header-and-footer wrapper.
 */
package com.torratix.mafia.module.main.three;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torratix.commonutils.DensityUtil;
import com.torratix.mafia.base.BaseFragment;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.SpacesItemDecoration;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.base.ListMvpView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜-朋友
 */
public class FragmentSortFriend extends BaseFragment implements ListMvpView{


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the family ranking layout, which must contain the recyclerView and
        // ptrClassicFrameLayout ids bound below.
        View view = inflater.inflate(R.layout.fragment_sort_jiazu, container, false);
        return view;

    }

    @Override
    protected void initViewVisible() {

    }

    @Override
    protected void initData() {

    }
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    /**
     * Shared by reference with FriendAdapter, so changes made here show once the wrapper adapter
     * is notified.
     */
    private List dataList = new ArrayList<>();
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    FriendAdapter adapter;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // Runs before the refresh handler and presenter are set, so the adapters exist before any
        // result arrives.
        initRecyclerView();
        //set the handler
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // presenter is assigned a few lines below; the first refresh comes from the
                // delayed autoRefresh, which is scheduled after that assignment.
                presenter.friendSort();
            }
        });

        presenter = new FriendListPresenter();
        presenter.attachView(this);

        // Delays the first refresh by 150 ms; autoRefresh(true) also runs the refresh handler,
        // which calls presenter.friendSort().
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);

            }
        }, 150);


    }

    FriendListPresenter presenter;


    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showEmpty(int page) {
        ptrFrameLayout.refreshComplete();
        // An empty result sets the footer to its end-of-list state.
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    @Override
    public void showRefreshResult(int page, List list) {

        ptrFrameLayout.refreshComplete();
        // Replaces the list's contents rather than the list object, so the reference FriendAdapter
        // holds stays valid.
        dataList.clear();
        this.dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreResult(int page, List list) {

        this.dataList.addAll(list);

    }

    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        ptrFrameLayout.refreshComplete();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {


        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
        SpacesItemDecoration decoration=new SpacesItemDecoration((int) DensityUtil.dip2px(aContext, 2));
        recyclerView.addItemDecoration(decoration);

        adapter = new FriendAdapter(aContext, dataList);
        recyclerView.setAdapter(adapter);

        // The wrapper replaces the plain adapter on the RecyclerView, so change notifications must
        // go through the wrapper, as showRefreshResult does.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);



    }

}
