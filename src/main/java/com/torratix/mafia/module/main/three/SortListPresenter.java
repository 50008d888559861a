/*
 * Presenter that starts ranking requests on SortInteractor and relays the outcome to the attached
 * ListMvpView. It passes itself to the interactor as the listener. A failure goes to showFailed, a
 * null list to showEmpty, page 1 to showRefreshResult and later pages to showMoreResult. A view
 * must be attached before any request or callback, because getMvpView() is used without a check.
 */
package com.torratix.mafia.module.main.three;

import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;
import java.util.Map;

public class SortListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {


    SortInteractor interactor;

    public SortListPresenter() {
        interactor = new SortInteractor();
    }

    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void familySort() {
        getMvpView().showProgress();
        Map<String, Object> params = MapParamsProxy.Builder()
                .builder();

        interactor.familySort(params, this);
    }

    public void userSort(String type) {
        // showProgress is called before the request; type is its only parameter.
        getMvpView().showProgress();
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("type",type)
                .builder();

        interactor.userSort(params, this);
    }


    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int pages, List list) {
        if (list == null) {
            getMvpView().showEmpty(pages);
        } else {
            if (pages == 1) {
                getMvpView().showRefreshResult(pages, list);
            } else {
                getMvpView().showMoreResult(pages, list);
            }
        }
    }

    @Override
    public void onEmpty(int pages) {
        getMvpView().showEmpty(pages);
    }
}
