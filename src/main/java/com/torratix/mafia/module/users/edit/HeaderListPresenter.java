/*
 * Loads header pictures for a ListMvpView: headerFace shows progress and asks HeaderInteractor for
 * the list, whose callbacks route here and on to the view as empty, refresh, more results or
 * failure.
 */
package com.torratix.mafia.module.users.edit;

import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;
import java.util.Map;

public class HeaderListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {
    HeaderInteractor interactor = new HeaderInteractor();

    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void headerFace() {
        getMvpView().showProgress();
        // The request carries no parameters, so the map is built empty.
        Map<String, Object> params = MapParamsProxy.Builder()
                .builder();
        interactor.headerFace(params, this);
    }

    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int page,List list) {
        // A null list shows the empty state; otherwise page 1 goes to showRefreshResult and any
        // other page, e.g. 2, to showMoreResult.
        if(list == null){
            getMvpView().showEmpty(page);
        }else{
            if(page == 1){
                getMvpView().showRefreshResult(page, list);
            }else{
                getMvpView().showMoreResult(page, list);
            }
        }
    }

    @Override
    public void onEmpty(int page) {
        getMvpView().showEmpty(page);
    }
}
