/*
 * Connects the comment list screen to ReportCommentInteractor: newsList starts a load, and the
 * listener callbacks choose which view method shows the outcome. A non-null list for page 1
 * replaces the screen's items, any other page appends, and a null list or onEmpty marks the end.
 * The view must be attached before newsList is called.
 */
package com.torratix.mafia.module.users.report;

import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;

public class ReportCommentListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {

    ReportCommentInteractor interactor = new ReportCommentInteractor();

    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * actionid is passed through to the interactor as the game id; the attached view's
     * showProgress is called first.
     */
    public void newsList(String actionid,int page) {
        getMvpView().showProgress();
        interactor.listData(actionid,page,this);
    }


    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int page, List list) {
        if (list == null) {
            getMvpView().showEmpty(page);
        } else {
            // Page 1 counts as a refresh and any other page as more results.
            if (page == 1)
                getMvpView().showRefreshResult(page, list);
            else
                getMvpView().showMoreResult(page, list);
        }
    }

    @Override
    public void onEmpty(int page) {
        getMvpView().showEmpty(page);
    }


}
