/*
 * Loads one user's profile for a SingleMvpView: userInfo shows progress, puts the id under
 * "userid" and hands the map to a UserInteractor, which calls back into onSuccess or onFailed
 * here; both hide progress before reporting.
 */
package com.torratix.mafia.module.users;

import com.torratix.greendao.BaseBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.OnSingleFinishListener;
import com.torratix.mafia.module.base.SingleMvpView;

import java.util.Map;

public class UserInfoPresenter extends BasePresenter<SingleMvpView> implements OnSingleFinishListener {
    UserInteractor interactor = new UserInteractor();

    @Override
    public void attachView(SingleMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /*个人中心*/
    public void userInfo(String userId){
        // Every step reads getMvpView(), so a view must be attached before this call and stay
        // attached until the interactor calls back.
        getMvpView().showProgress();
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("userid", userId)
                .builder();
        interactor.userInfo(params,this);
    }

    @Override
    public void onFailed(String msg) {
        getMvpView().hideProgress();
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(BaseBean bean) {
        getMvpView().hideProgress();
        getMvpView().showSuccess(bean);
    }
}
