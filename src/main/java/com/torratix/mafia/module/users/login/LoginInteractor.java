/*
 * Runs the login flow against the server: password logins pass their parameter map straight
 * through, while third-party logins first authorize through ShareSDK, copy the platform's user
 * data into a ShareUserInfo and turn it into a login request. Both paths end in requestServer,
 * which reports progress, failure and success to the OnLoginListener on the main thread and stores
 * the returned user in BaseApplication on success.
 */
package com.torratix.mafia.module.users.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.torratix.commonutils.logger.Logger;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.base.BaseInteractor;
import com.torratix.mafia.module.users.login.share.ShareUserInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LoginInteractor extends BaseInteractor {

    /**
     * Login type codes sent as the logintype parameter; wx is also the fallback for any platform
     * that is not Sina Weibo.
     */
    private static final String TYPE_WX = "wx";
    private static final String TYPE_WB = "wb";

    private static final int TYPE_PHONE_PSD = 10;
    private static final int TYPE_PHONE_CODE = 11;

    /**
     * login by username and password
     */
    public void loginUserPWD(Map<String, Object> params, OnLoginListener listener) {
        requestServer(params, listener);
    }

    /**
     * Starts authorization for the named ShareSDK platform and returns at once; the login request
     * is only sent later, from the listener set below. removeAccount(true) drops any stored
     * authorization first, so the user authorizes again on every call.
     */
    public void loginThird(final String palform, final OnLoginListener listener) {
        ShareSDK.initSDK(BaseApplication.getInstance());
        final Platform palFrom = ShareSDK.getPlatform(palform);
        palFrom.removeAccount(true);
        palFrom.SSOSetting(false);
        palFrom.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Reads the authorized user's token, id, name, icon and gender from the platform's
                // local DB and hands them to login, which sends the request.
                PlatformDb platDB = platform.getDb();//获取数平台数据DB
                //通过DB获取各种数据
                ShareUserInfo info = new ShareUserInfo();
                info.setPlatformName(platDB.getPlatformNname());
                info.setToken(platDB.getToken());
                info.setUserGender(platDB.getUserGender());
                info.setUserIcon(platDB.getUserIcon());
                info.setUserName(platDB.getUserName());
                info.setUserId(platDB.getUserId());
                Logger.d("userinfo: " + info.toString());
                login(info, listener);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.showShortMessage(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.showShortMessage("取消授权");
            }
        });

        palFrom.showUser(null);//授权并获取用户信息
    }

    /**
     * Builds the server login map from third-party user info: the platform user id becomes
     * username and the display name becomes nickname.
     */
    public void login(ShareUserInfo info, final OnLoginListener listener) {
        String type = TYPE_WX;
        if (SinaWeibo.NAME.equals(info.getPlatformName())) {
            type = TYPE_WB;
        } else if (Wechat.NAME.equals(info.getPlatformName())) {
            type = TYPE_WX;
        }

        MapParamsProxy param = MapParamsProxy.Builder().addParam("logintype", type)
                .addParam("username", info.getUserId())
                .addParam("nickname", info.getUserName())
                .addParam("password", "123456");
        // Gender w maps to sex 0; anything else, including a null gender, maps to sex 1.
        if (info.getUserGender() != null && info.getUserGender().equals("w")) {
            param.addParam("sex", "0");
        } else {
            param.addParam("sex", "1");
        }
        Map<String, Object> map = param.builder();

        requestServer(map, listener);
    }

    /**
     * onLoading is posted to the Android main thread, so the view can show progress there
     * whichever thread calls this. The request runs on the io scheduler and its result arrives on
     * the main thread. A response counts as success only when its result field is exactly the
     * string 1; the user bean is then kept in BaseApplication before onSuccess. Otherwise its
     * message goes to onFailed, and transport errors pass the exception message to onFailed.
     */
    private void requestServer(Map<String, Object> map, final OnLoginListener listener) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                listener.onLoading();
            }
        });
        ModelApiUtil.getInstance().getShiyuApi().postLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PUserInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(PUserInfoBean response) {
                        if ("1".equals(response.result)) {
                            BaseApplication.getInstance().setUserInfoBean(response);
                            listener.onSuccess();
                        } else {
                            listener.onFailed(response.message);
                        }
                    }
                });
    }
}
