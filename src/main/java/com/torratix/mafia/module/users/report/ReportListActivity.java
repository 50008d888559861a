/*
 * Shows the user's report list as a pull-to-refresh, endlessly scrolling RecyclerView driven by
 * ReportListPresenter. A pull, or the automatic refresh posted 150 ms after creation, asks the
 * presenter for page 1, and reaching the list's end asks for the page held in the page field. The
 * presenter answers through the ListMvpView callbacks below. Those callbacks edit dataList, which
 * the item adapter shares, then notify the wrapping header/footer adapter and set the footer's
 * state. The page field is the shared cursor: each result with data moves it one past the page
 * just shown.
 */
package com.torratix.mafia.module.users.report;

import android.app.Activity;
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
import com.torratix.greendao.PReportBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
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

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportListActivity extends BaseActivity implements ListMvpView {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;


    /**
     * Created near the end of onCreate; the refresh, scroll and footer listeners reach it only
     * from their callbacks, which rely on it being attached by the time they run.
     */
    ReportListPresenter presenter;
    /**
     * Wraps ReportAdapter so the loading footer can sit after the items; all change notifications
     * go through this wrapper.
     */
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_report_list);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("我的战报");

    }


    /**
     * Shared by reference with ReportAdapter; the view callbacks change it in place with clear and
     * addAll and do not reassign it, so the adapter keeps seeing the current contents.
     */
    private List dataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views are used right after this call, so the base class must have set the
        // layout and bound the fields by the time it returns.
        super.onCreate(savedInstanceState);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) aContext).finish();
            }
        });


        initRecyclerView();

        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Lets a pull start a refresh only when the list's content cannot scroll further
                // up, so pulling in the middle of the list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Every refresh restarts from page 1; its result replaces dataList in
                // showRefreshResult.
                presenter.newsList(1);

            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // A footer already in the Loading state means a page request is in flight, so
                // further end-of-list events are ignored until a callback changes the footer.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);

                if (state == LoadingFooter.State.Loading) {

                    return;
                }
                RecyclerViewStateUtils.setFooterViewState((Activity) aContext, recyclerView, LoadingFooter.State.Loading, null);

                // page is the next page to request, e.g. 2 after page 1 was shown by
                // showRefreshResult.
                presenter.newsList(page);
            }
        });


        presenter = new ReportListPresenter();
        presenter.attachView(this);


        // Starts the first load through the same refresh path as a manual pull; it runs 150 ms
        // later on the UI thread, after the presenter below has been attached.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);


        ModelApiUtil.getInstance().getShiyuApi().postGetReportListService(null)
                .subscribeOn(Schedulers.io()) //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PReportBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onNext(BaseResponse<PReportBean> response) {


                    }

                });

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Next page to load: after data arrives it becomes the shown page plus one, and after an empty
     * page it becomes that page number itself.
     */
    int page = 1;

    @Override
    public void showEmpty(int page) {
        // An empty page 1 clears any old items; an empty later page keeps the loaded items and
        // only switches the footer to TheEnd.
        ptrFrameLayout.refreshComplete();
        this.page = page;
        if (page == 1) {
            dataList.clear();
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);

    }

    @Override
    public void showRefreshResult(int page, List list) {
        ptrFrameLayout.refreshComplete();
        // E.g. page 1 arriving sets page to 2 for the next scroll load; the old items are dropped
        // before the new ones are added.
        this.page = page + 1;
        dataList.clear();
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);


    }

    @Override
    public void showMoreResult(int page, List list) {
        // Appends rather than replaces; e.g. page 2 arriving sets page to 3.
        this.page = page + 1;
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        ptrFrameLayout.refreshComplete();
        // The footer shows a network-error state whose click retries; failures do not move the
        // page field, so the retry asks for the page currently held there.
        RecyclerViewStateUtils.setFooterViewState((Activity) aContext, recyclerView, LoadingFooter.State.NetWorkError, mFooterClick);

    }

    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sets Loading first so the scroll listener does not send a second request for the
            // same page in the meantime.
            RecyclerViewStateUtils.setFooterViewState((Activity) aContext, recyclerView, LoadingFooter.State.Loading, null);

            presenter.newsList(page);
        }
    };

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        // ReportAdapter is set directly and then replaced by its wrapper a few lines down; only
        // the wrapper stays attached to the RecyclerView.
        ReportAdapter adapter = new ReportAdapter(aContext, dataList);
        recyclerView.setAdapter(adapter);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
        // 2 dp of spacing between items, converted to pixels for this device's density.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(aContext, 2));
        recyclerView.addItemDecoration(decoration);

    }


}
