/*
 * Fetches one page of moments and reports the outcome to an OnListFinishListener. newsList builds
 * the parameters from the page index and, when given, the caller's user id, then posts them
 * through the shared API service on the IO scheduler. The response is handled on the Android main
 * thread.
 */
package com.torratix.mafia.module.moments;

import com.torratix.greendao.PMomentBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MomentInteractor extends BaseInteractor {

    public void newsList(String myUserid, final int page, final OnListFinishListener listener) {
        MapParamsProxy paramsProxy = MapParamsProxy.Builder().addParam("pageindex", page);
        // When myUserid is null, the request carries no myuserid entry, only the page index.
        if (myUserid != null) {
            paramsProxy.addParam("myuserid", myUserid);
        }
        Map<String, Object> params = paramsProxy.builder();
        ModelApiUtil.getInstance().getShiyuApi()
                .postGetActionListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PMomentBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and parsing errors are reported with the exception's message,
                        // which can be null.
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<PMomentBean> response) {
                        // Success needs a result of "1" and a non-empty list; for example, page 1
                        // with eight moments calls onSuccess(1, list). An empty list reports a
                        // fixed message through onFailed, and any other result forwards the
                        // server's message.
                        if ("1".equals(response.result)) {
                            if (response.list == null || response.list.size() == 0) {
                                listener.onFailed("没有更多");
                            } else {
                                listener.onSuccess(page, response.list);
                            }
                        } else {
                            listener.onFailed(response.message);
                        }
                    }
                });
    }
}
