/*
 * Connects the login view to LoginInteractor and acts as its OnLoginListener, turning interactor
 * callbacks into view calls. Loading shows progress and failures show the message. Success hides
 * progress, reports success with an empty BaseBean and then navigates home.
 */
package com.torratix.mafia.module.users.login;

import com.torratix.commonutils.logger.Logger;
import com.torratix.greendao.BaseBean;
import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.users.login.share.ShareUserInfo;

import java.util.Map;

public class LoginPresenter extends BasePresenter<LoginMvpView> implements OnLoginListener {

    /**
     * One interactor per presenter; every login call passes this presenter as the listener.
     */
    LoginInteractor interactor = new LoginInteractor();

    @Override
    public void attachView(LoginMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void loginUserPWD(Map<String, Object> params) {
        interactor.loginUserPWD(params, this);
    }

    public void loginThird(String palform) {
        interactor.loginThird(palform, this);
    }
    /**
     * Skips ShareSDK authorization and sends an already collected ShareUserInfo straight to the
     * server login.
     */
    public void loginThird(ShareUserInfo info) {
        interactor.login(info, this);
    }

    @Override
    public void onUsernameError() {
        getMvpView().showFailed("onUsernameError");
    }

    @Override
    public void onPasswordError() {
        getMvpView().showFailed("onPasswordError");
    }

    @Override
    public void onSuccess() {
        getMvpView().hideProgress();
        getMvpView().showSuccess(new BaseBean());
        getMvpView().navigateToHome();
    }

    @Override
    public void onLoading() {
        Logger.d("onLoading");
        getMvpView().showProgress();
    }

    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }
}
