/*
 * Lists the players signed up for one listing whose id comes from the launching intent. onCreate
 * sets the back button and a pull-to-refresh handler. It then schedules an automatic refresh, so
 * the first load and every later pull both go through onRefreshData. Each refresh posts the id on
 * an IO thread, sets a fresh adapter on the main thread and ends the refresh animation whether the
 * request succeeds or fails.
 */
package com.torratix.mafia.module.jusha;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.greendao.JSPlayerBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JushaJoinListActivity extends BaseActivity {


    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @InjectView(R.id.listviewContent)
    ListView listviewContent;


    /**
     * Read from the intent_jusha_id extra and sent as jushaid on every refresh; it is null if the
     * extra is absent.
     */
    private String  jushaId ;


    @Override
    protected void initData() {
        jushaId=getIntent().getStringExtra("intent_jusha_id");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jusha_join_list);

    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("报名玩家");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)aContext).finish();
            }
        });

        // Ties the header's last-update time to this activity, so that time is kept for this
        // screen on its own.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the library's default check finds the list at
                // its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefreshData();
            }
        });
        // The 150 ms delay lets the layout settle before autoRefresh(true) opens the header and
        // calls onRefreshBegin, which performs the first load.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

    }

    private void onRefreshData() {
        Map<String,Object> map= MapParamsProxy.Builder().addParam("jushaid",jushaId).builder();
        ModelApiUtil.getInstance().getShiyuApi().postGetInJuShaListService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<JSPlayerBean>>() {
                    // refreshComplete runs on both completion and error, so the header closes
                    // whether or not the request succeeds.
                    @Override
                    public void onCompleted() {
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrFrameLayout.refreshComplete();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<JSPlayerBean> response) {
                        // Unlike the detail screen, every result other than 1 shows the server
                        // message. Each success builds a new adapter on response.list instead of
                        // updating the old one.
                        if("1".equals(response.result)){
                            JSJoinAdapter mJSInfoAdapter=new JSJoinAdapter(aContext,response.list);
                            listviewContent.setAdapter(mJSInfoAdapter);
                        }else{
                            ToastUtils.showShortMessage(response.message);
                        }
                    }
                });
    }
}
