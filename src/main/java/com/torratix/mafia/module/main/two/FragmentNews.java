/*
 * A paged news list with pull-to-refresh and load-more on scroll. dataList is the one list shared
 * with NewsAdapter, so the presenter callbacks change it in place and then notify the
 * header/footer wrapper. Pull-to-refresh requests page 1, while scrolling to the end and tapping
 * the error footer both request the stored page. Each result sets page to the received page plus
 * one, and each callback sets the footer to Normal, TheEnd or NetWorkError.
 */
package com.torratix.mafia.module.main.two;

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

public class FragmentNews extends BaseFragment implements ListMvpView {

    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    NewsListPresenter presenter;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    /**
     * The same instance goes to NewsAdapter, so it must be changed in place and never reassigned.
     */
    private List dataList;

    int page = 1;

    /**
     * The list is created here so it already exists when initRecyclerView hands it to the adapter.
     */
    public FragmentNews() {
        super();
        dataList = new ArrayList();
    }

    @Override
    protected void initData() {


    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        return view;
    }

    @Override
    protected void initViewVisible() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showEmpty(int page) {
        ptrFrameLayout.refreshComplete();
        this.page = page;
        // An empty page 1 clears the old items; an empty later page keeps what is already shown.
        if (page == 1) {
            dataList.clear();
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);

    }

    /**
     * Replaces the contents with the first page; a page-1 result sets the next request to page 2.
     */
    @Override
    public void showRefreshResult(int page, List list) {
        ptrFrameLayout.refreshComplete();
        this.page = page + 1;
        dataList.clear();
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }


    /**
     * Appends the page and re-enables loading more; for example, a page-3 result sets page to 4.
     */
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
        ptrFrameLayout.refreshComplete();
        // The error footer gets mFooterClick, so a tap retries the page that failed.
        RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.NetWorkError, mFooterClick);
    }

    private View.OnClickListener mFooterClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.Loading, null);
            // page still holds the number that failed or is next, since only success callbacks
            // advance it.
            presenter.newsList(page);
        }
    };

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
                presenter.newsList(1);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // Ignores the scroll trigger while a request is already under way, so one page is
                // not fetched twice.
                if (state == LoadingFooter.State.Loading) {

                    return;
                }

                RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.Loading, null);
                presenter.newsList(page);

            }
        });
        presenter = new NewsListPresenter();
        presenter.attachView(this);
        // The first page-1 load is posted 150 ms later, after the presenter above is attached.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);

        NewsAdapter adapter = new NewsAdapter(aContext, dataList);
        recyclerView.setAdapter(adapter);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));

        // Adds 2 dp of spacing between items.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(aContext, 2));
        recyclerView.addItemDecoration(decoration);
    }
}
