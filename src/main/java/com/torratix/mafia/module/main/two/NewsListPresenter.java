/*
 * Connects a ListMvpView to NewsInteractor. newsList shows progress and starts a request with this
 * presenter as the listener. The listener callbacks then forward the outcome to the view through
 * getMvpView().
 */
package com.torratix.mafia.module.main.two;

import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;

public class NewsListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {
    NewsInteractor interactor = new NewsInteractor();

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
        // A null list shows the empty state for the page. Otherwise page 1 goes to
        // showRefreshResult and every other page to showMoreResult; for example, page 3 with ten
        // items calls showMoreResult(3, list).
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
