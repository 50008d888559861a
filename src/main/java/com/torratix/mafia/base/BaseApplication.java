/*
 * Sets up process-wide services at app start and keeps them reachable through static accessors:
 * the local greenDAO database, the cached logged-in user, the Smack XMPP library, the Baidu
 * location and map SDK, iFlytek speech, and Crashlytics. The order in onCreate matters because
 * later steps read state that earlier ones set. The current user is cached in memory and mirrored
 * as the only row of its table.
 */
package com.torratix.mafia.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.crashlytics.android.Crashlytics;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.torratix.greendao.DaoSession;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.common.db.MDaoMaster;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.location.LocationService;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.jivesoftware.smack.SmackAndroid;

public class BaseApplication extends MultiDexApplication {


    private static BaseApplication instance;
    private static Context context;

    public DaoSession daoSession;
    public MDaoMaster.DevOpenHelper helper;
    public SQLiteDatabase db;
    public MDaoMaster daoMaster;

    public LocationService locationService;
    public Vibrator mVibrator;

    private PUserInfoBean userInfoBean;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // instance and context are set first because initUserInfo reaches the DAO through
        // getInstance() and initAsmack passes getContext(); both accessors return null before this
        // point.
        instance = (BaseApplication) getApplicationContext();
        context = this;
        initOKHttpConfig();
        ImageLoadProxy.initImageLoader(this);
        // The database must be open before initUserInfo, which queries it.
        setupDatabase();
        initUserInfo();
        StatService.setDebugOn(false);

        initAsmack();

        initBaiduLocation();

        initXunfei();

        //崩溃信息收集
        Fabric.with(this, new Crashlytics());

    }

    /**
     * True once a user bean is cached, whether it was loaded from the database at startup or set
     * later; setUserInfoBean(null) makes it false.
     */
    public boolean isLogin() {
        return userInfoBean != null;
    }

    private void initUserInfo() {
        userInfoBean = getUserInfoBean();
    }

    /**
     * Returns the cached bean, or else loads the first row of the user table and caches it. An
     * empty table, or a query exception (which is printed), yields null, and the query runs again
     * on the next call.
     */
    public PUserInfoBean getUserInfoBean() {
        if (userInfoBean != null) {
            return userInfoBean;
        } else {
            try {
                List<PUserInfoBean> beans = getInstance().getDaoSession().getPUserInfoBeanDao().queryBuilder().list();
                if (beans != null && beans.size() >= 1) {
                    userInfoBean = beans.get(0);
                    return userInfoBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfoBean;
    }

    /**
     * Deletes every stored user before inserting, so the table holds at most one row and the
     * first-row read in getUserInfoBean finds it; passing null clears both the table and the
     * cache.
     */
    public void setUserInfoBean(PUserInfoBean userInfoBean) {
        getInstance().getDaoSession().getPUserInfoBeanDao().deleteAll();
        if (userInfoBean != null) {
            getInstance().getDaoSession().insertOrReplace(userInfoBean);
        }
        this.userInfoBean = userInfoBean;
    }


    private void initOKHttpConfig() {
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 配置数据库
     */
    private void setupDatabase() {
        //创建数据库Maifa.db
        helper = new MDaoMaster.DevOpenHelper(this, "Maifa.db", null);
        //获取可写数据库
        db = helper.getWritableDatabase();
        //获取数据库对象
        daoMaster = new MDaoMaster(db);
        //获取Dao对象管理者
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    private void initAsmack() {
        SmackAndroid.init(BaseApplication.getContext());
        // Makes the JVM prefer IPv4 for network connections opened after this call.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        System.setProperty("java.net.preferIPv4Stack", "true");
    }

    private void initBaiduLocation() {
        /***
         * 初始化定位sdk
         */
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());
    }

    private void initXunfei() {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(getApplicationContext(), SpeechConstant.APPID +"=YOUR_APPID");
    }

}
