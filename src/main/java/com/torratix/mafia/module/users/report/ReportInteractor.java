/*
 * Fetches one page of game reports from the server and passes the result to an
 * OnListFinishListener. The request runs on an IO thread and callbacks arrive on the main thread.
 * Items go to onSuccess with the requested page; an empty page, a non-"1" result or a network
 * error go to onFailed.
 */
package com.torratix.mafia.module.users.report;

import com.torratix.greendao.PReportBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportInteractor extends BaseInteractor{

    public void newsList(final int page,final OnListFinishListener listener){

        // Only pageindex is sent; no user or game id is added to the request.
        Map<String, Object> params = MapParamsProxy.Builder().addParam("pageindex", page).builder();

        // subscribeOn runs the request on an IO thread, and observeOn delivers onNext and onError
        // on the main thread so listeners may update views.
        ModelApiUtil.getInstance().getShiyuApi().postGetReportListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PReportBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<PReportBean> response) {
                        if ("1".equals(response.result)) {
                            // An empty successful page is reported through onFailed with "没有更多"
                            // (no more); this method never calls onEmpty.
                            if (response.list == null || response.list.size() == 0)
                                listener.onFailed("没有更多");
                            else
                                listener.onSuccess(page,response.list);

                        } else {
                            // Any result other than "1" passes the server's message through as the
                            // failure text.
                            listener.onFailed(response.message);
                        }
                    }
                });
    }
}
