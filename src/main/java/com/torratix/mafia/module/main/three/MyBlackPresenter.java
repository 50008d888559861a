/*
 * Fetches the blacklist for its screen. requestBlackList posts an empty parameter map on the IO
 * scheduler, keeps a hint dialog up until the call ends, and on the main thread maps the response
 * into its own OnListFinishListener callbacks, which forward to the attached ListMvpView. A result
 * of "1" passes the list as page 1, so it replaces the view's rows or, if the list is null, shows
 * the empty state. Results "2" and "3" show a toast and report failure; any other result leaves
 * the view uncalled.
 */
package com.torratix.mafia.module.main.three;

import android.app.Dialog;
import android.content.Context;

import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BlackListBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.base.BasePresenter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.base.OnListFinishListener;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 黑名单的P层
 */
public class MyBlackPresenter extends BasePresenter<ListMvpView> implements OnListFinishListener {

    /**
     * 关联view
     *
     * @param mvpView
     */
    @Override
    public void attachView(ListMvpView mvpView) {
        super.attachView(mvpView);
    }

    /**
     * 解除关联
     */
    @Override
    public void detachView() {
        super.detachView();
    }





    /**
     * 请求黑名单列表
     */
    public void requestBlackList(Context context) {
        // No parameters are added; the builder's map is sent as it is.
        Map<String, Object> params = MapParamsProxy.Builder()
                .builder();
        // The context passed in is used only to show this dialog.
        final Dialog loadDialog = ViewTools.showHintDialog(context, "加入中...");
        ModelApiUtil.getInstance().getShiyuApi()
                .postGetGameBlackListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<BlackListBean>>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<BlackListBean> blackListBeanBaseResponse) {
                        // result is compared as a string, so null or unexpected values fall
                        // through every branch.
                        if ("1".equals(blackListBeanBaseResponse.result)) {
                            // Always page 1, since this request has no paging: a list goes to
                            // showRefreshResult, and a null list to showEmpty.
                            onSuccess(1, blackListBeanBaseResponse.list);
                        } else if ("2".equals(blackListBeanBaseResponse.result)) {
                            // The server's message goes both to a toast here and through onFailed
                            // to the view.
                            ToastUtils.showShortMessage(blackListBeanBaseResponse.message);
                            onFailed(blackListBeanBaseResponse.message);
                        } else if ("3".equals(blackListBeanBaseResponse.result)) {
                            ToastUtils.showShortMessage("服务器错误");
                            onFailed("服务器错误");
                        }
                    }
                });

    }


    /**
     * Each callback dereferences getMvpView() directly, so a view must still be attached when the
     * response arrives.
     */
    @Override
    public void onFailed(String msg) {
        getMvpView().showFailed(msg);
    }

    @Override
    public void onSuccess(int page, List datas) {
        // Only null counts as empty; a non-null list with no rows is still a result, and page 1
        // picks a refresh over an append.
        if (datas == null) {
            getMvpView().showEmpty(page);
        } else {
            if (page == 1) {
                getMvpView().showRefreshResult(page, datas);
            } else {
                getMvpView().showMoreResult(page, datas);
            }
        }
    }

    @Override
    public void onEmpty(int page) {
        getMvpView().showEmpty(page);
    }
}
