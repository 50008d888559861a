/*
 * Shows gatherings for the user's current city, together with a count of players in that city, in
 * a pull-to-refresh list. A pull, or the automatic refresh after onCreate, runs two parallel
 * requests that both read the city from the shared static CommonStaticData.LocationAll. The
 * location listener is registered in onStart and removed in onStop, but a fix is only requested
 * when the city button is tapped. A received fix rewrites that shared location, reports it to the
 * server, and triggers a new refresh, so the list follows the new city.
 */
package com.torratix.mafia.module.jusha;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.logger.Logger;
import com.torratix.greendao.JSInfoBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.CommonStaticData;
import com.torratix.mafia.common.service.ApiService;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.location.LocationService;
import com.torratix.mafia.module.JumpHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MianshaListActivity extends BaseActivity {
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCity)
    TextView tvCity;
    @InjectView(R.id.tvCityPlayer)
    TextView tvCityPlayer;
    @InjectView(R.id.ivRule)
    ImageView ivRule;
    @InjectView(R.id.ivCreate)
    ImageView ivCreate;
    @InjectView(R.id.ivCity)
    ImageView ivCity;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;//下拉刷新
    @InjectView(R.id.listviewContent)
    ListView listviewContent;

    /**
     * Fetched from the application in each onStart and released in onStop; the city button and
     * mListener both use it, so it is null until the first onStart.
     */
    private LocationService locationService;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The layout must contain every id the view injector looks up, or injection fails.
        setContentView(R.layout.activity_miansha_list);

    }

    @Override
    protected void initViewVisible() {
        // Shows the cached city, with "未知" as the fallback passed to StringUtils.getString.
        tvCity.setText(StringUtils.getString(CommonStaticData.LocationAll.City, "未知"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached after super.onCreate, so the injected view fields must already be
        // bound at this point.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });
        ivRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toWebsite(aContext, "聚杀规则", ApiService.JUSHA);
            }
        });
        ivCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toJushaCreate(aContext);
            }
        });
        ivCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a fix; the result arrives in mListener, which updates the city and
                // refreshes the list.
                locationService.start();
            }
        });
        // The header's "last updated" time is tracked per this activity.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Allows a pull only when the list content is at its top, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                onRefreshData();

            }
        });

        //延迟 刷新数据
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoRefresh(true) shows the header and calls onRefreshBegin, so the first load
                // takes the same path as a manual pull; it is posted 150 ms later on the view's
                // queue rather than run inside onCreate.
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

    }


    /**
     * 进行 数据请求
     */
    public void onRefreshData() {
        // Both requests run at once; only the list request ends the refresh indicator, so the
        // player count may arrive after the spinner stops.
        getJushaList();
        getTongchengInfo();
    }

    /**
     * 获取聚杀列表
     */
    private void getJushaList() {

        Logger.d("CommonStaticData.LOCATION_CITY " + CommonStaticData.LocationAll.City);
        // Sends the cached city with "" as the fallback value, so the request is made even before
        // any location is known.
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("city",
                        StringUtils.getString(CommonStaticData.LocationAll.City, ""))
                .builder();

        // Network work runs on Schedulers.io and callbacks on the main thread, which is why the
        // subscriber touches views directly.
        ModelApiUtil.getInstance().getShiyuApi().postGetJuShaListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<JSInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        // The indicator is ended in both onCompleted and onError, so it stops
                        // whether the request succeeds or fails.
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrFrameLayout.refreshComplete();
                        ToastUtils.showShortMessage(e.getMessage());

                    }

                    @Override
                    public void onNext(BaseResponse<JSInfoBean> response) {
                        // A result of "1" marks success; a new adapter is built from response.list
                        // each time, replacing the previous one instead of appending.
                        if ("1".equals(response.result)) {
                            JSInfoAdapter mJSInfoAdapter = new JSInfoAdapter(aContext, response.list);
                            listviewContent.setAdapter(mJSInfoAdapter);
                        } else {
                            ToastUtils.showShortMessage(response.message);
                        }
                    }
                });

    }


    /**
     * 获取 同城信息
     */
    private void getTongchengInfo() {
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("city",
                        StringUtils.getString(CommonStaticData.LocationAll.City, ""))
                .builder();

        // The reply arrives as a raw String and is parsed here as JSON.
        ModelApiUtil.getInstance().getShiyuApi().postGetTongChengService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // getString throws when a key is missing; the catch below only prints
                            // the trace, so tvCityPlayer keeps its previous text. Example:
                            // {"result":"1","peoplenum":"12"} shows "12位杀友".
                            if ("1".equals(result.getString("result"))) {
                                tvCityPlayer.setText(result.getString("peoplenum") + "位杀友");

                            } else {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * Removes the listener before stopping the service, so no fix is delivered to this activity
     * while it is not visible.
     */
    @Override
    public void onStop() {
        // 停止定位服务
        locationService.unregisterListener(mListener); // 注销掉监听
        locationService.stop(); // 停止定位服务
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start; together with onStop this keeps mListener registered only
        // between onStart and onStop.
        locationService = ((BaseApplication) getApplication()).locationService;
        locationService.registerListener(mListener); // 注册监听函数
        // Applies the service's own option; no fix is requested here, only when ivCity calls
        // start.
        locationService.setLocationOption(locationService.getOption());

    }

    /**
     * 定位监听，更新城市并上报位置，然后刷新数据
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores null results and location type 167; any other fix overwrites the shared
            // static location that both list requests read.
            if (location != null && location.getLocType() != 167) {
                CommonStaticData.LocationAll.Province = location.getProvince();
                CommonStaticData.LocationAll.City = location.getCity();
                CommonStaticData.LocationAll.Address = location.getAddrStr();
                CommonStaticData.LocationAll.CurrentLat = location.getLatitude();
                CommonStaticData.LocationAll.CurrentLng = location.getLongitude();
                tvCity.setText(StringUtils.getString(CommonStaticData.LocationAll.City, "未知"));
                //停止定位
                locationService.stop();
                // Reports the fix to the server; the reply body is ignored and only errors appear
                // as a toast.
                Map<String, Object> params = MapParamsProxy.Builder()
                        .addParam("createtime", location.getTime())
                        .addParam("latitude", String.valueOf(location.getLatitude()))
                        .addParam("lontitude", String.valueOf(location.getLongitude()))
                        .addParam("radius", String.valueOf(location.getRadius()))
                        .addParam("addr", location.getAddrStr())
                        .addParam("province", location.getProvince())
                        .builder();
                ModelApiUtil.getInstance().getShiyuApi().postUpdateLocationService(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showShortMessage(e.getMessage());
                            }

                            @Override
                            public void onNext(String response) {

                            }
                        });
                //延迟 刷新数据
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the list and player count with the city just received.
                        ptrFrameLayout.autoRefresh(true);
                    }
                }, 150);

            }
        }
    };
}
