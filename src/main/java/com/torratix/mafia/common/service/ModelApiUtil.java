/*
 * Lazily builds one Retrofit client rooted at HOST and keeps the ApiService proxy it creates.
 * Callers share that proxy through getInstance().getShiyuApi().
 */
package com.torratix.mafia.common.service;

import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MyGsonConverterFactory;
import com.torratix.mafia.base.net.OkHttpUtils;
import com.torratix.mafia.base.net.ToStringConverterFactory;

import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * Description：网络请求工具
 */
public class ModelApiUtil {
    public static String HTTP = "http://game.example/";
    public static String OPENFIREURL ="rtmp.game.example";
    /**
     * Computed once at class initialization, so a later change to HTTP does not update HOST. The
     * trailing slash makes relative endpoint paths append after "MafiaService" instead of
     * replacing it.
     */
    public static String HOST = HTTP + "MafiaService/";
    public static String SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ch.mafiaandroid&g_f=991653";
    private static ModelApiUtil mInstance;
    private ApiService api;
    private ModelApiUtil() {
        try {
           // Converter factories are consulted in the order they are added, so
           // ToStringConverterFactory gets the first chance at each type. Any exception thrown
           // while building is caught below.
           Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HOST)
                    .client(OkHttpUtils.getInstance(BaseApplication.getInstance().getApplicationContext()))
                    .addConverterFactory(new ToStringConverterFactory()) //自定义的ToStringConverter
                    .addConverterFactory(MyGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            api = retrofit.create(ApiService.class);
        } catch (Exception e) {
            // On failure api stays null but the instance is still cached, so getShiyuApi returns
            // null from then on.
            e.printStackTrace();
        }
    }

    public static ModelApiUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ModelApiUtil();
        }
        return mInstance;
    }

    public ApiService getShiyuApi() {
        return api;
    }
}
