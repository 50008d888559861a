/*
 * Links a ListMvpView to SoundInteractor: each request shows progress on the view, the interactor
 * calls back into this presenter, and the presenter forwards the outcome to the matching view
 * method.
 */
package com.torratix.mafia.module.sound.fragment;

import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;

public class SoundListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {

    SoundInteractor interactor = new SoundInteractor();

    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }


    public void newsList(String type, String myuserid, int pageIndex) {
        // getMvpView's result is used directly here and in every callback, so a view must be
        // attached through attachView before a request and remain attached until its reply
        // arrives.
        getMvpView().showProgress();
        interactor.newsList(type, myuserid, pageIndex, this);
    }

    //我的配音
    public void newsMyList(String isbuy, String myuserid, int pageIndex){
        getMvpView().showProgress();
        interactor.newsMyList(isbuy,myuserid,pageIndex,this);
    }

    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int pageIndex, List list) {
        if (list == null) {
            getMvpView().showEmpty(pageIndex);
        } else {
            // Page 1 is shown as a refresh that replaces the list, while any other page, such as
            // 2, is shown as more results; a null list shows the empty state for that page
            // instead.
            if (pageIndex == 1) {
                getMvpView().showRefreshResult(pageIndex, list);
            } else {
                getMvpView().showMoreResult(pageIndex, list);
            }
        }
    }

    @Override
    public void onEmpty(int pageIndex) {
        getMvpView().showEmpty(pageIndex);
    }
}
