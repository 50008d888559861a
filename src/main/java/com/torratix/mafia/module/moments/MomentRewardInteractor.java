/*
 * Fetches one page of reward entries for an action id and reports the outcome to an
 * OnListFinishListener. listData sends pageindex and actionid through the shared API service. The
 * call runs on the IO scheduler, and the result is delivered on the Android main thread, where
 * onNext decides between success and failure.
 */
package com.torratix.mafia.module.moments;

import com.torratix.greendao.PRewardBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MomentRewardInteractor extends BaseInteractor {

    public void listData(String actionid, final int page, final OnListFinishListener listener) {
        // Both parameters are added with no check, so a null actionid is handed to addParam as it
        // is.
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("pageindex", page)
                .addParam("actionid", actionid)
                .builder();
        ModelApiUtil.getInstance().getShiyuApi()
                .postGetActionSupportListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PRewardBean>>() {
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
                    public void onNext(BaseResponse<PRewardBean> response) {
                        // Success needs a result of "1" and a non-empty list; for example, page 3
                        // with six entries calls onSuccess(3, list). An empty list reports a fixed
                        // message through onFailed. Any other result forwards the server's
                        // message.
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
