/*
 * Shows a full-screen splash and, once its window has focus, fetches server settings and schedules
 * the move to GuideActivity. navigateToNext posts a settings request on an IO thread and handles
 * the reply on the main thread. The reply updates ModelApiUtil's static addresses and stores the
 * two server addresses in shared preferences. The delayed start does not wait for that reply.
 */
package com.torratix.mafia.module.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.SharedPreUtils;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.JumpHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpanshActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and full-screen flags are set before the content view, because window features
        // must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_spansh);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 图片渲染完，打开下一个Activity
        if (hasFocus) {
            // This runs each time the window regains focus, so each regain sends another request
            // and posts another delayed start.
            navigateToNext();
            // The next screen opens 3000 ms later whether or not the settings request has
            // finished. This activity is not finished here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The guide shows its pages on a build's first start, else it goes on through
                    // the welcome screen to the login.
                    startActivity(new Intent(SpanshActivity.this, GuideActivity.class));
                    finish();
                }
            }, 3000);
        }
    }

    public void navigateToNext() {
        Map<String, Object> params = MapParamsProxy.Builder().builder();
        ModelApiUtil.getInstance().getShiyuApi().postGetAndroidSettingServicee(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows its message; the delayed start still runs.
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String data) {
                        try {
                            // A reply that is not JSON throws here and is only printed, and no
                            // setting changes.
                            JSONObject result = new JSONObject(data);
                            // Each address has its own try, so a missing key skips only that
                            // address; an empty value keeps the current one.
                            try{
                                String openfileurl = result.getString("openfireurl");
                                if(openfileurl!=null&&!"".equals(openfileurl)){
                                    // The new address is kept in shared preferences as well as in
                                    // the static field.
                                    ModelApiUtil.OPENFIREURL = openfileurl;
                                    SharedPreUtils.setString(SpanshActivity.this,"SP_OPENFIRE_URL",ModelApiUtil.OPENFIREURL);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            try{
                                String http = result.getString("http");
                                if(http!=null&&!"".equals(http)){
                                    ModelApiUtil.HTTP = http;
                                    SharedPreUtils.setString(SpanshActivity.this,"SP_SERVER_URL",ModelApiUtil.HTTP);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            // shareurl sits outside the inner tries. If it is missing, the outer
                            // catch prints the error, and any address already stored above stays
                            // set.
                            ModelApiUtil.SHARE_URL=result.getString("shareurl");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }
}
