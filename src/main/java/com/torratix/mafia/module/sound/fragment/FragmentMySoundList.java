/*
 * Shows a pull-to-refresh sound list that loads further pages as the user scrolls. It uses
 * MySoundAdapter, or MyBuySoundAdapter when the ISBUY argument is "1". A pull, reaching the end of
 * the list, and the retry footer all call SoundListPresenter.newsMyList with isBuy and the user
 * id. The presenter answers through the ListMvpView callbacks, which write into dataList, notify
 * the header/footer wrapper, set the footer state and update page. The presenter is attached at
 * the end of onActivityCreated, and a delayed auto-refresh then starts the first load.
 */
package com.torratix.mafia.module.sound.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torratix.commonutils.DensityUtil;
import com.torratix.mafia.base.BaseApplication;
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

public class FragmentMySoundList extends BaseFragment implements ListMvpView {


    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * Rows behind the inner adapter; the callbacks clear or append into this same instance and
     * never reassign it.
     */
    private List dataList = new ArrayList();
    /**
     * Page asked for by load-more and retry; it starts at 1 and becomes p + 1 after a result for
     * page p, so a refresh answering page 1 leaves 2.
     */
    int page = 1;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    SoundListPresenter presenter;
    String myUserid;

    String isBuy;


    public static final String ISBUY = "ISBUY";

    @Override
    protected void initData() {
        // ISBUY is optional; without it isBuy stays null, which initRecyclerView treats like any
        // value other than "1".
        if (getArguments().containsKey(ISBUY)) {
            isBuy = getArguments().getString(ISBUY);
        }
        myUserid = BaseApplication.getInstance().getUserInfoBean().getId();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_jiazu, container, false);
        return view;
    }

    @Override
    protected void initViewVisible() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initRecyclerView();

        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull always requests page 1, and showRefreshResult replaces the rows instead
                // of appending.
                presenter.newsMyList(isBuy, myUserid, 1);
            }
        });


        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // The footer is set to Loading before each request and changed on every answer, so
                // repeated end-of-list callbacks send no second request while one is pending.
                if (state != LoadingFooter.State.Loading) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.Loading, null);

                    // currentPage不变
                    presenter.newsMyList(isBuy, myUserid, page);
                }
            }

        });


        presenter = new SoundListPresenter();
        presenter.attachView(this);

        // autoRefresh(true) runs onRefreshBegin, so the first load takes the same page-1 path as a
        // manual pull, 150 ms later.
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
    public void showEmpty(int page) {
        // Stored without the +1, so a later retry or load-more requests the same page again;
        // showEmpty(3) leaves page at 3.
        this.page = page;
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    @Override
    public void showRefreshResult(int page, List list) {
        ptrFrameLayout.refreshComplete();
        this.page = page + 1;

        dataList.clear();
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();


        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);

    }

    @Override
    public void showMoreResult(int page, List list) {
        this.page = page + 1;
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        // This runs for refresh and load-more failures alike, so the header closes either way;
        // page is unchanged, so the footer retries the same page.
        ptrFrameLayout.refreshComplete();
        RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.NetWorkError, mFooterClick);
    }


    /**
     * Setting Loading before the request also makes the scroll guard ignore end-of-list callbacks
     * until an answer arrives.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.Loading, null);

            presenter.newsMyList(isBuy, myUserid, page);
        }
    };


    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        RecyclerView.Adapter adapter;
        if (isBuy != null && isBuy.equals("1")) {
            adapter = new MyBuySoundAdapter(aContext, dataList);
        } else {
            adapter = new MySoundAdapter(aContext, dataList);
        }
        recyclerView.setAdapter(adapter);
        // The wrapper replaces the inner adapter on the view, and all later notifications go to
        // the wrapper.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));

        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(aContext, 0));
        recyclerView.addItemDecoration(decoration);
    }


}
