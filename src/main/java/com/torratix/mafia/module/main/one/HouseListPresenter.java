/*
 * Connects a ListMvpView to HouseInteractor for the room list. houseList shows progress and starts
 * the request, and the interactor's callbacks are routed back to the view. A null list shows the
 * empty state, page 1 replaces the list, and any other page appends to it. getMvpView is called
 * without a null check, so these methods rely on a view being attached.
 */
package com.torratix.mafia.module.main.one;

import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;
import java.util.Map;

public class HouseListPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {

    HouseInteractor interactor;
    public HouseListPresenter(){

        interactor=new HouseInteractor();

    }

    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);

    }
    @Override
    public void detachView() {
        super.detachView();
    }

    public void houseList(int page){
        getMvpView().showProgress();
        // The request map is built without the page argument, so every call asks for the same
        // list.
        Map<String, Object> params = MapParamsProxy.Builder().builder();
        interactor.houseList(params,this);
    }


    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int page,List list) {
        // A null list counts as empty. A non-null but empty list still goes to the refresh or
        // append paths.
        if(list==null){
            getMvpView().showEmpty(page);
        }else if(page==1){
            getMvpView().showRefreshResult(page,list);
        }else{
            getMvpView().showMoreResult(page,list);
        }
    }

    @Override
    public void onEmpty(int page) {
        getMvpView().showEmpty(page);
    }
}
