/*
 * Connects a ListMvpView to MomentCommentInteractor for the comments of one action. newsList shows
 * progress and requests a page with this presenter as the listener. Each callback forwards the
 * outcome to the view through getMvpView().
 */
package com.torratix.mafia.module.moments;

import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;

public class MomentCommentListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {
    MomentCommentInteractor interactor = new MomentCommentInteractor();

    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * The actionid is passed through unchanged and sent to the server with the page index.
     */
    public void newsList(String actionid, int page) {
        getMvpView().showProgress();
        interactor.listData(actionid, page, this);
    }

    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int page, List list) {
        // A null list shows the empty state. Otherwise page 1 goes to showRefreshResult and any
        // higher page to showMoreResult; for example, page 4 calls showMoreResult(4, list).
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
