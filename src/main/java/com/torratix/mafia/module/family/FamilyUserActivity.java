/*
 * Lists family members page by page, with pull to refresh, loading on scroll, and a header button
 * that opens the join-verification screen. pageindex is shared state. A refresh or an adapter
 * callback resets it to 1, and each successful load increments it. getFamilyUser rebuilds the data
 * and adapter for page 1 and appends for later pages. The footer state acts as a lock: Loading
 * blocks further scroll loads, Normal allows them, and TheEnd is set when the server answers "2".
 * The family id comes from FamilyHelper rather than the intent.
 */
package com.torratix.mafia.module.family;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.openfire.FamilyHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilyUserActivity extends BaseActivity {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRight)
    TextView tvRight;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    FamilyUserAdapter mAdapter;
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    /**
     * Holds the loaded members. Page 1 replaces it and builds a new adapter on it; later pages
     * append into this same array.
     */
    private JSONArray data = new JSONArray();
    /**
     * Number of the next page to request, starting at 1.
     */
    int pageindex= 1;
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_family_user);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("家族成员");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("验证");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)aContext).finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpHelper.toCheckAddFamily(aContext);
            }
        });

        initRecyclerView();
        // Passes this activity as the key the refresh header uses to track its last update time.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull always restarts from page 1, so the response replaces the list.
                pageindex = 1;
                getFamilyUser();
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View currentPage) {
                super.onLoadNextPage(currentPage);
                // If a load is already in flight, the footer still shows Loading, and this return
                // prevents a duplicate request.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if(state == LoadingFooter.State.Loading) {
                    return;
                }
                else {
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
                    getFamilyUser();
                }
            }
        });
        // The delay gives the layout time to appear before refresh starts. The automatic refresh
        // runs onRefreshBegin, which performs the first load.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

    }
    /**
     * Sets up the list with an initially empty adapter, wrapped so a footer can be shown.
     */
    private void initRecyclerView() {

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));

        // When the adapter reports a change, the list reloads from page 1.
        mAdapter = new FamilyUserAdapter(aContext,data,new FamilyUserAdapter.OnChangeDataSoure() {
            @Override
            public void ChangeDataSource(int postion) {
                pageindex = 1;
                getFamilyUser();
            }
        });
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Starting in Loading blocks scroll loading until the first successful response sets
        // Normal.
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
    }

    /**
     * Requests page pageindex. Unlike the settings screen, no dialog is shown here; the refresh
     * indicator is stopped in onCompleted or onError.
     */
    public void getFamilyUser(){
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("familyid", FamilyHelper.getFamily().getFamilyId())
                .addParam("pageindex", pageindex)
                .builder();
        ModelApiUtil.getInstance().getShiyuApi().postGetFamilyUserListService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Resetting the footer to Normal lets a later scroll retry the same page,
                        // since pageindex did not advance.
                        ptrFrameLayout.refreshComplete();
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String content) {
                        try {
                            JSONObject result = new JSONObject(content);
                            if ("1".equals(result.getString("result"))) {

                                // Example: a refresh loads page 1 and pageindex becomes 2. The
                                // next scroll load appends page 2 and sets pageindex to 3.
                                if(pageindex>1){
                                    JSONArray newArray = new JSONArray(result.getString("list"));
                                    if(newArray.length()>0){
                                        for(int i=0;i<newArray.length();i++){
                                            // Putting at index data.length() appends after the
                                            // last item. An empty page appends nothing, but
                                            // pageindex still advances.
                                            data.put(data.length(), newArray.get(i));
                                        }
                                    }
                                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                                }
                                else{
                                    // Page 1 replaces the array, so the adapter and its wrapper
                                    // are rebuilt and set on the list.
                                    data = new JSONArray(result.getString("list"));
                                    mAdapter = new FamilyUserAdapter(aContext,data,new FamilyUserAdapter.OnChangeDataSoure() {
                                        @Override
                                        public void ChangeDataSource(int postion) {
                                            pageindex = 1;
                                            getFamilyUser();
                                        }
                                    });
                                    mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
                                    recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                                }
                                // Normal re-enables scroll loading. After a parse failure the
                                // footer stays Loading, and scroll loading remains blocked until a
                                // later success.
                                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                                // Advances only on result "1", after the footer has been unlocked.
                                pageindex++;
                            }
                            else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                                // Result "2" shows the server message and marks the end of the
                                // list. pageindex stays unchanged.
                                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
