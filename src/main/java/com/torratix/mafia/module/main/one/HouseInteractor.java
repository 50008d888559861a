/*
 * Fetches the room list for HouseListPresenter. It posts the given parameters on the io scheduler
 * and reports to an OnListFinishListener on the main thread. Result "1" delivers the response list
 * as page 1 through onSuccess. Any other result reports the server message, and a transport error
 * reports the exception message, both through onFailed.
 */
package com.torratix.mafia.module.main.one;

import com.torratix.greendao.PHouseInfoBean;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HouseInteractor extends BaseInteractor {

    public void houseList(Map<String, Object> params, final OnListFinishListener listener){

        // onCompleted does nothing, because each outcome is reported from onNext or onError.
        ModelApiUtil.getInstance().getShiyuApi().postGetHouseList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<PHouseInfoBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                listener.onFailed(throwable.getMessage());
            }

            @Override
            public void onNext(BaseResponse<PHouseInfoBean> baseResponse) {
                String result = baseResponse.result;
                if ("1".equals(result)){
                    // The page is hard-coded to 1, so the presenter treats every success as a
                    // refresh. The list may be null, which the presenter turns into an empty
                    // state.
                    listener.onSuccess(1,baseResponse.list);
                }else {
                    listener.onFailed(baseResponse.message);
                }
            }
        });
    }
}
