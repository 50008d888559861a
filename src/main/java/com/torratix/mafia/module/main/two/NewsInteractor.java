/*
 * Fetches one page of news from the server and reports the outcome to an OnListFinishListener.
 * newsList builds a map holding the page index and posts it through the shared API service. The
 * request runs on the IO scheduler, and the response is delivered on the Android main thread,
 * where onNext sorts it into success or failure.
 */
package com.torratix.mafia.module.main.two;

import com.torratix.greendao.PNewsBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsInteractor extends BaseInteractor {

    public void newsList(final int page, final OnListFinishListener listener) {
        Map<String, Object> params = MapParamsProxy.Builder().addParam("pageindex", page).builder();
        ModelApiUtil.getInstance().getShiyuApi()
                .postGetNewsService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PNewsBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors reach the listener as the exception's
                        // message, which can be null.
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<PNewsBean> response) {
                        // Only a result of "1" counts as success. An empty or missing list then
                        // goes to onFailed with a fixed message, not to onEmpty. Any other result
                        // passes the server's message to onFailed.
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
