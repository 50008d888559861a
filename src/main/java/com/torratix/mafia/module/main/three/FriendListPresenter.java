/*
 * Starts a friend sort through SortInteractor and, as that interactor's listener, routes the
 * outcome to the attached ListMvpView: failures to showFailed, a null list to showEmpty, page 1 to
 * showRefreshResult and later pages to showMoreResult. Every method dereferences getMvpView()
 * without a null check, so a view must be attached before friendSort is called and while callbacks
 * arrive.
 */
package com.torratix.mafia.module.main.three;

import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;

/**
 * 消息列表的P层
 */
public class FriendListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {

    SortInteractor interactor = new SortInteractor();

    /**
     * 关联view
     *
     * @param mvpView
     */
    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);
    }

    /**
     * 解除关联
     */
    @Override
    public void detachView() {
        super.detachView();
    }


    public void friendSort() {
        getMvpView().showProgress();
        interactor.friendSort(this);
    }

    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int page, List datas) {
        // Only null counts as empty; a non-null list with no rows still goes to showRefreshResult
        // or showMoreResult.
        if (datas == null) {
            getMvpView().showEmpty(page);
        } else {
            if (page == 1) {
                getMvpView().showRefreshResult(page, datas);
            } else {
                getMvpView().showMoreResult(page, datas);
            }
        }
    }

    @Override
    public void onEmpty(int page) {
        getMvpView().showEmpty(page);
    }
}
