/*
 * Fetches user info from the remote API for UserInfoPresenter and reports the outcome through an
 * OnSingleFinishListener.
 */
package com.torratix.mafia.module.users;

import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnSingleFinishListener;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInteractor extends BaseInteractor {

    /**
     * The request runs on an IO thread and the callbacks on the Android main thread, so the
     * listener may touch views directly; onCompleted does nothing because every outcome is already
     * reported from onNext or onError.
     */
    public void userInfo(Map<String, Object> params, final OnSingleFinishListener listener) {
        ModelApiUtil.getInstance().getShiyuApi().postGetUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PUserInfoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(PUserInfoBean response) {
                        // A response counts as success only when result is exactly "1"; any other
                        // value, null included, sends the server's message to onFailed.
                        if ("1".equals(response.result)) {
                            listener.onSuccess(response);
                        } else {
                            listener.onFailed(response.message);
                        }
                    }
                });
    }
}
