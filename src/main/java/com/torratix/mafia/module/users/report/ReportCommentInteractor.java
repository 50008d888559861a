/*
 * Loads one page of comments for a game from the server and passes the outcome to an
 * OnListFinishListener. The request runs on an IO thread and the result arrives on the Android
 * main thread, so listener callbacks may touch views. A page with items goes to onSuccess with the
 * requested page number. An empty page, a non-"1" result or a network error all go to onFailed.
 */
package com.torratix.mafia.module.users.report;

import com.torratix.greendao.PCommentBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportCommentInteractor extends BaseInteractor {
    public void listData(String gameid,final int page,final OnListFinishListener listener){

        // pageindex is the caller's page number and gameid selects the game whose comments are
        // fetched.
        Map<String, Object> params = MapParamsProxy.Builder().addParam("pageindex", page).addParam("gameid",gameid).builder();

        ModelApiUtil.getInstance().getShiyuApi().postGetReportCommentListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PCommentBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the exception's message is passed on, and for some throwables it is
                        // null.
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<PCommentBean> response) {
                        if ("1".equals(response.result)) {
                            // A successful reply with no items is reported as a failure with
                            // "没有更多" (no more), not through onEmpty, so the list screen shows it
                            // as an error footer.
                            if (response.list == null || response.list.size() == 0)
                                listener.onFailed("没有更多");
                            else
                                listener.onSuccess(page,response.list);

                        } else {
                            // Any other result code passes the server's message through as the
                            // failure text.
                            listener.onFailed(response.message);
                        }
                    }
                });
    }
}
