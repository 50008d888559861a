/*
 * Sits between the report list view and ReportInteractor. newsList tells the view to show progress
 * and then hands the page to the interactor, with this presenter as its listener. The listener
 * callbacks then route each outcome to the attached view.
 */
package com.torratix.mafia.module.users.report;

import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;

public class ReportListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {

    ReportInteractor interactor;

    public ReportListPresenter() {
        interactor = new ReportInteractor();

    }

    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);

    }

    @Override
    public void detachView() {
        super.detachView();
    }


    public void newsList(int page) {
        getMvpView().showProgress();
        interactor.newsList(page, this);

    }


    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int page, List list) {
        // A null list is treated as empty, but an empty non-null list still goes to
        // showRefreshResult or showMoreResult; page 1 replaces the shown items and any other page
        // appends.
        if (list == null) {
            getMvpView().showEmpty(page);
            return;
        }
        if (page == 1) {
            getMvpView().showRefreshResult(page, list);
        } else {
            getMvpView().showMoreResult(page, list);
        }

    }

    @Override
    public void onEmpty(int page) {
        getMvpView().showEmpty(page);
    }
}
