/*
 * Fetches one page of sound items from the server and reports the outcome through an
 * OnListFinishListener. Both methods build a parameter map, post it to the same sound list service
 * on the IO scheduler and handle the reply on the main thread. newsList filters by a type and
 * newsMyList by an optional purchase flag; both send the page index and, when given, the user id.
 */
package com.torratix.mafia.module.sound.fragment;

import com.torratix.greendao.PSoundBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SoundInteractor extends BaseInteractor {

    public void newsList(final String type, String myuserid, final int pageindex, final OnListFinishListener listener) {
        MapParamsProxy proxy = MapParamsProxy.Builder().addParam("type", type)
                .addParam("pageindex", pageindex);
        // A null user id is left out of the map instead of being sent as a null value.
        if (myuserid != null) {
            proxy.addParam("myuserid", myuserid);
        }
        Map<String, Object> params = proxy.builder();
        ModelApiUtil.getInstance().getShiyuApi().postGetSoundListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PSoundBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error is passed on as a failure carrying the
                        // exception's message.
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<PSoundBean> m) {
                        // Only result "1" counts as success. An empty or missing list on success
                        // is still reported through onFailed with a no-more text, so paging past
                        // the end never reaches onEmpty; any other result passes the server's
                        // message to onFailed.
                        if ("1".equals(m.result)) {
                            if (m.list == null || m.list.size() == 0) {
                                listener.onFailed("没有更多");
                            } else {
                                // The requested page index is handed back so the presenter can
                                // tell a first page from a later one.
                                listener.onSuccess(pageindex, m.list);
                            }
                        } else {
                            listener.onFailed(m.message);
                        }
                    }
                });
    }

    /**
     * Unlike newsList no type is sent, and a null isBuy is omitted, so the request may carry only
     * the page index.
     */
    public void newsMyList(String isBuy, String myuserid, final int pageindex, final OnListFinishListener listener) {
        MapParamsProxy proxy = MapParamsProxy.Builder();
        proxy.addParam("pageindex", pageindex);
        if (myuserid != null) {
            proxy.addParam("myuserid", myuserid);
        }
        if (isBuy != null) {
            proxy.addParam("isbuy", isBuy);
        }
        Map<String, Object> params = proxy.builder();
        ModelApiUtil.getInstance().getShiyuApi().postGetSoundListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PSoundBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<PSoundBean> m) {
                        // Reply handling matches newsList case for case.
                        if ("1".equals(m.result)) {
                            if (m.list == null || m.list.size() == 0) {
                                listener.onFailed("没有更多");
                            } else {
                                listener.onSuccess(pageindex, m.list);
                            }
                        } else {
                            listener.onFailed(m.message);
                        }
                    }
                });
    }
}
