/*
 * Connects a ListMvpView to MomentInteractor. newsList shows progress and requests a page of
 * moments with this presenter as the listener. Each callback forwards the outcome to the view
 * through getMvpView().
 */
package com.torratix.mafia.module.moments;

import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;

public class MomentListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {
    MomentInteractor interactor = new MomentInteractor();

    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * myUserid may be null; the interactor then leaves it out of the request.
     */
    public void newsList(String myUserid, int page) {
        getMvpView().showProgress();
        interactor.newsList(myUserid, page, this);
    }

    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int page, List list) {
        // A null list shows the empty state. Otherwise page 1 goes to showRefreshResult and any
        // higher page to showMoreResult; for example, page 2 calls showMoreResult(2, list).
        if (list == null) {
            getMvpView().showEmpty(page);
        } else {
            if (page == 1) {
                getMvpView().showRefreshResult(page, list);
            } else {
                getMvpView().showMoreResult(page, list);
            }
        }
    }

    @Override
    public void onEmpty(int page) {
        getMvpView().showEmpty(page);
    }
}
