/*
 * Loads ranking and friend lists from the server with RxJava and reports them to an
 * OnListFinishListener. Each request runs on the IO scheduler and delivers on the Android main
 * thread, so listener callbacks can touch views. A response whose result field is "1" passes its
 * list to onSuccess as page 1. Any other result passes the server message to onFailed, and a
 * stream error passes the exception message to onFailed.
 */
package com.torratix.mafia.module.main.three;

import com.torratix.greendao.MessageBean;
import com.torratix.greendao.PUserSortBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SortInteractor extends BaseInteractor {
    /**
     * 家族
     */
    public void familySort(Map<String, Object> params, OnListFinishListener listener) {
    }

    /**
     * 用户
     */
    public void userSort(Map<String, Object> params, final OnListFinishListener listener) {
        // params come prebuilt from the caller. The reported page is always 1, so the listener
        // treats every response as a fresh first page.
        ModelApiUtil.getInstance().getShiyuApi().postGetUserSort(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PUserSortBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<PUserSortBean> response) {
                        if ("1".equals(response.result)) {

                            listener.onSuccess(1, response.list);
                        } else {
                            listener.onFailed(response.message);
                        }
                    }
                });
    }

    /**
     * 我的好友
     */
    public void friendSort(final OnListFinishListener listener) {
        try {
            // The request body is a JSON object holding the logged-in user's id, sent under the
            // single form key "json".
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userid", BaseApplication.getInstance().getUserInfoBean().getId());
            Map<String, Object> resultParams = MapParamsProxy.Builder()
                    .addParam("json",jsonObject)
                    .builder();

            // Fetches through postGetAllMessage, whose list holds MessageBean items.
            ModelApiUtil.getInstance().getShiyuApi().postGetAllMessage(resultParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<MessageBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            listener.onFailed(e.getMessage());
                        }

                        @Override
                        public void onNext(BaseResponse<MessageBean> response) {
                            if ("1".equals(response.result)) {
                                listener.onSuccess(1,response.list);
                            } else {
                                listener.onFailed(response.message);
                            }
                        }
                    });
        } catch (Exception e) {
            // If building the request throws, for example a JSONException from put or a null user
            // info, the trace is printed and the listener gets no callback.
            e.printStackTrace();
        }
    }

}
