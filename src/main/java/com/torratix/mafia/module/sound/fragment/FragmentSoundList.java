/*
 * Shows a paged, pull-to-refresh list of sounds through SoundAdapter, filtered by the TYPE
 * argument. A pull, reaching the end of the list, and the retry footer each call
 * SoundListPresenter.newsList with type, myUserid and a page number. The presenter answers through
 * the ListMvpView callbacks, which fill dataList, refresh the header/footer wrapper, set the
 * footer state and move page forward. The presenter is attached last in onActivityCreated, after
 * which a delayed auto-refresh fetches page 1.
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

public class FragmentSoundList extends BaseFragment implements ListMvpView {


    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * Mutated in place by the result callbacks; the field itself is never reassigned.
     */
    private List dataList = new ArrayList();
    /**
     * Page used by load-more and retry; a result for page p sets it to p + 1, so answering page 2
     * leaves 3.
     */
    int page = 1;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    SoundListPresenter presenter;
    String myUserid;


    String type;
    public static final String TYPE = "TYPE";

    @Override
    protected void initData() {
        // A missing TYPE argument leaves type null, and that null is sent with every request.
        type = getArguments().getString(TYPE);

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
                // Every pull restarts at page 1; its answer replaces the rows in
                // showRefreshResult.
                presenter.newsList(type, myUserid, 1);
            }
        });


        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // Skipped while the footer shows Loading, which stays set from request to answer,
                // so one page is not fetched twice at once.
                if (state != LoadingFooter.State.Loading) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.Loading, null);

                    // currentPage不变
                    presenter.newsList(type, myUserid, page);
                }
            }

        });


        presenter = new SoundListPresenter();
        presenter.attachView(this);

        // autoRefresh(true) triggers onRefreshBegin, so the initial load reuses the pull path, 150
        // ms after setup.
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
        // Kept without +1: after showEmpty(2) the next load-more or retry asks for page 2 again.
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
        // Closes the header whether a refresh or a load-more failed; page stays put, so the error
        // footer's click repeats the same request.
        ptrFrameLayout.refreshComplete();
        RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.NetWorkError, mFooterClick);
    }


    /**
     * Retry handler for the error footer; it marks Loading first so end-of-list scrolling does not
     * send a parallel request.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.Loading, null);

            presenter.newsList(type, myUserid, page);
        }
    };


    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);

        SoundAdapter adapter = new SoundAdapter(aContext, dataList);
        recyclerView.setAdapter(adapter);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        // The header/footer wrapper takes over as the view's adapter and is the one notified of
        // data changes.
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));

        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(aContext, 0));
        recyclerView.addItemDecoration(decoration);
    }


}
