/*
 * Shows the rewards given to one moment and lets the user send a new reward of 100, 200, 500 or
 * 1000 gold. onCreate wires the click handlers, builds the recycler view, and attaches a
 * pull-to-refresh handler that asks the presenter for page 1. It also adds an endless-scroll
 * listener that asks for the current page, then creates the presenter and starts a refresh. The
 * presenter answers through showRefreshResult, showMoreResult, showEmpty and showFailed, which
 * update the shared page counter, the list the adapter reads and the footer state. A successful
 * reward deducts the gold from the cached user info and refreshes the list.
 */
package com.torratix.mafia.module.moments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.Constant;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.SpacesItemDecoration;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.base.ListMvpView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MomentsRewardListActivity extends BaseActivity implements ListMvpView {
    MomentRewardListPresenter presenter;
    /**
     * The same list object is handed to RewardAdapter, so clearing or adding here changes what the
     * rows show once the wrapper adapter is notified.
     */
    private List dataList = new ArrayList();
    /**
     * Page the scroll listener and the footer retry request next. The presenter callbacks set it:
     * nextPage + 1 after results, or nextPage when a page comes back empty.
     */
    int page = 1;
    String momentID;
    /**
     * Wraps RewardAdapter and is the adapter the recycler view actually holds, so change
     * notifications go through it.
     */
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.btnReward100)
    RadioButton btnReward100;
    @InjectView(R.id.btnReward200)
    RadioButton btnReward200;
    @InjectView(R.id.btnReward500)
    RadioButton btnReward500;
    @InjectView(R.id.btnReward1000)
    RadioButton btnReward1000;
    @InjectView(R.id.btnRewardSubmit)
    Button btnRewardSubmit;
    @Override
    protected void initData() {
        momentID = getIntent().getStringExtra(Constant.IntentMoments.ID);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_moments_list_reward);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("打赏");
    }

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All code below uses the injected view fields, so they must be bound by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)aContext).finish();
            }
        });

        btnRewardSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Radio buttons are checked in a fixed order and the first checked one wins. For
                // example, with only the 500 button checked, addReward(500) runs. With none
                // checked, only a toast is shown and no request is made.
                if (btnReward100.isChecked()){
                    addReward(100);
                }
                else if (btnReward200.isChecked()){
                    addReward(200);
                }
                else if (btnReward500.isChecked()){
                    addReward(500);
                }
                else if (btnReward1000.isChecked()){
                    addReward(1000);
                }
                else{
                    ToastUtils.showShortMessage("请选择打赏金额");
                }
            }
        });
        initRecyclerView();
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh always reloads from page 1, whatever the current value of page.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start a refresh only when the default check finds the content can be
                // pulled down, meaning it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.newsList(momentID,1);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

                // A footer already in the Loading state means a request is still in flight, so a
                // second scroll event does not request the same page twice.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState((Activity) aContext, recyclerView, LoadingFooter.State.Loading, null);
                presenter.newsList(momentID,page);
            }
        });
        // The listeners above only call the presenter on later events, which arrive after it is
        // created and attached here.
        presenter = new MomentRewardListPresenter();
        presenter.attachView(this);

        // Starts the first load after 150 ms. autoRefresh fires onRefreshBegin, which requests
        // page 1.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Shows the end-of-list footer. page is set to nextPage without the + 1 used by the result
     * callbacks, so a later request asks for that same page again.
     */
    @Override
    public void showEmpty(int nextPage) {
        page = nextPage;
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    /**
     * Replaces the whole list. For example, nextPage 1 leaves page at 2 for the next scroll load.
     * It also ends the pull-to-refresh animation and resets the footer to Normal.
     */
    @Override
    public void showRefreshResult(int nextPage, List data) {
        ptrFrameLayout.refreshComplete();
        page = nextPage + 1;
        dataList.clear();
        dataList.addAll(data);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void showMoreResult(int nextPage, List data) {
        // Appends to the list instead of replacing it. For example, nextPage 2 makes page 3.
        page = nextPage + 1;
        dataList.addAll(data);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    /**
     * Handles a failed refresh or page load alike. It stops the refresh animation and shows an
     * error footer whose click retries through mFooterClick.
     */
    @Override
    public void showFailed(String message) {
        ToastUtils.showShortMessage(message);
        ptrFrameLayout.refreshComplete();
        RecyclerViewStateUtils.setFooterViewState((Activity) aContext, recyclerView, LoadingFooter.State.NetWorkError, mFooterClick);
    }

    /**
     * Retries the page that failed. The footer is set to Loading first, so the scroll listener
     * ignores scroll events until the answer arrives.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState((Activity) aContext, recyclerView, LoadingFooter.State.Loading, null);
            presenter.newsList(momentID,page);
        }
    };

    private void initRecyclerView(){
        recyclerView.setHasFixedSize(false);
        // RewardAdapter is set here but replaced at once by its wrapper, which stays the recycler
        // view's adapter.
        RewardAdapter mAdapter = new RewardAdapter(aContext, dataList);
        recyclerView.setAdapter(mAdapter);

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);

        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));

        // Row spacing is 2 dp, converted to pixels for the current screen density.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(aContext,2));
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Posts the moment id and gold amount, and shows a hint dialog that onCompleted or onError
     * dismisses. The JSON field "result" picks the outcome: "1" is success, "2" shows the server's
     * message, "3" shows a generic error toast. Any other value shows nothing.
     */
    private void addReward(int goldNum){
        Map<String, Object> map = MapParamsProxy.Builder().addParam("actionid", momentID)
                .addParam("goldnum", goldNum).builder();
        final Dialog loadDialog = ViewTools.showHintDialog(aContext,"打赏中...");
        ModelApiUtil.getInstance().getShiyuApi().postAddActionSupportService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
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
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("1".equals(jsonObject.getString("result"))){
                                ToastUtils.showShortMessage("打赏成功");
                                PUserInfoBean userInfoBean = BaseApplication.getInstance().getUserInfoBean();
                                // Subtracts the reward from the cached gold string. For example,
                                // "800" with goldNum 200 is stored as "600". If the gold string is
                                // not a number, the exception is caught below after the success
                                // toast has already shown, and the list is not refreshed.
                                int gold = Integer.valueOf(BaseApplication.getInstance().getUserInfoBean().getGold())-goldNum;
                                userInfoBean.setGold(String.valueOf(gold));
                                BaseApplication.getInstance().setUserInfoBean(userInfoBean);
                                // Reloads the list after 150 ms so that the new reward appears.
                                ptrFrameLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ptrFrameLayout.autoRefresh(true);
                                    }
                                }, 150);
                            }
                            else if ("2".equals(jsonObject.getString("result"))){
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                            }
                            else if ("3".equals(jsonObject.getString("result"))){
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        }
                        catch (Exception e){
                            // Malformed JSON or a missing "result" field lands here and is only
                            // printed, with no message to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
