/*
 * Fetches the list of header pictures from the API and reports it to an OnListFinishListener, with
 * the request on an IO thread and the callbacks on the Android main thread.
 */
package com.torratix.mafia.module.users.edit;

import com.torratix.greendao.HeaderPicBean;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HeaderInteractor extends BaseInteractor {

    public void headerFace(Map<String, Object> params,final OnListFinishListener listener) {
        ModelApiUtil.getInstance().getShiyuApi().postGetFace(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<HeaderPicBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<HeaderPicBean> response) {
                        // Only result "1" is success; the list is always reported as page 1, so
                        // HeaderListPresenter treats every load as a refresh, and a null list
                        // reaches it unchanged to be shown as empty. Other results pass the server
                        // message to onFailed.
                        if ("1".equals(response.result)) {
                            listener.onSuccess(1,response.list);
                        } else {
                            listener.onFailed(response.message);
                        }
                    }
                });
    }
}
