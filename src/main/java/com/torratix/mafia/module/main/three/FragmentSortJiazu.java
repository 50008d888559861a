/*
 * Shows a ranked list of families, with the top three entries also shown as cards in a header
 * above the list. Once the activity exists, onActivityCreated sets up the list and a
 * pull-to-refresh handler, then starts a refresh, which runs familySort. familySort fetches the
 * ranking off the main thread and builds the adapter, its header wrapper and the header cards.
 * initheadview fills the cards and gives each one two listeners. ViewClickListener opens a
 * family's info page, and AddClickListener sends a request to join that family.
 * familySortSubscription is shared between familySort and onDestroyView so a pending fetch can be
 * cancelled when the views go away.
 */
package com.torratix.mafia.module.main.three;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BaseResultBean;
import com.torratix.mafia.base.BaseFragment;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.SpacesItemDecoration;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentSortJiazu extends BaseFragment{

    private List dataList = new ArrayList();

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    FamilySortAdapter adapter;

    /**
     * Holds only the latest fetch started by familySort. Each refresh overwrites it, so
     * onDestroyView can cancel only that one.
     */
    private Subscription familySortSubscription;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_jiazu, container, false);
        return view;
    }

    @Override
    protected void initViewVisible() {

    }

    /**
     * initRecyclerView and the handler must be in place before the delayed auto refresh fires,
     * because the refresh goes through onRefreshBegin to familySort.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
        // Ties the "last updated" time shown in the pull header to this fragment instance.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content is scrolled to its top, so pulling down
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                familySort();
            }
        });

        // Starts the refresh 150 ms later through the view's message queue. autoRefresh(true)
        // shows the header and then calls onRefreshBegin, so the first load looks like a user
        // pull.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //自动刷新
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        // Cancels an unfinished fetch before the view hierarchy is torn down, so its callbacks do
        // not touch views of a destroyed layout.
        if (familySortSubscription != null && !familySortSubscription.isUnsubscribed()) {
            familySortSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void initRecyclerView() {
        // A spacing of 0 dp converts to 0 px, so the decoration adds no gap between rows.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
        SpacesItemDecoration decoration=new SpacesItemDecoration(DensityUtil.dip2px(aContext,0));
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Sends an empty parameter map. The request runs on the io scheduler and results come back on
     * the main thread. Both onCompleted and onError end the refresh indicator, so the pull header
     * never stays open after the request ends.
     */
    public void familySort(){
        Map<String, Object> params = MapParamsProxy.Builder()
                .builder();
        familySortSubscription = ModelApiUtil.getInstance().getShiyuApi().postGetFamilySort(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrFrameLayout.refreshComplete();
                        // On a network or parse failure inside the stream, the exception message
                        // is shown as a toast.
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonobject=new JSONObject(response);
                            // Result "1" builds the list, "2" shows the server's message and "3"
                            // shows a generic server-error toast. Any other code changes nothing
                            // on screen. A missing key throws JSONException, which is caught
                            // below, and onCompleted still ends the refresh.
                            if("1".equals(jsonobject.getString("result"))){
                                // getString returns the value's JSON text, which is parsed again.
                                // This means "list" may arrive either as a nested array or as a
                                // string holding one.
                                JSONArray jsonArray=new JSONArray(jsonobject.getString("list"));
                                // Exactly the first three entries are read for the header. With
                                // fewer than three, getJSONObject throws, and nothing below runs,
                                // so the list keeps whatever adapter it had before.
                                JSONObject first= jsonArray.getJSONObject(0);
                                JSONObject second=jsonArray.getJSONObject(1);
                                JSONObject third= jsonArray.getJSONObject(2);
                                // The whole array, top three included, goes to the adapter. This
                                // local variable shadows the adapter field.
                                FamilySortAdapter adapter = new FamilySortAdapter(aContext,jsonArray);
                                recyclerView.setAdapter(adapter);
                                // The wrapper lets a header view sit above the adapter's rows. It
                                // must be the adapter attached to recyclerView before
                                // RecyclerViewUtils.setHeaderView is called. Each successful
                                // refresh replaces the adapters and the header instead of updating
                                // them.
                                HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                                recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
                                //添加头布局
                                View headview= getActivity().getLayoutInflater().inflate(R.layout.fragment_killfriend_family_head,null,false);
                                // If any card field is missing, initheadview throws. In that case
                                // the wrapped list is already shown, but setHeaderView is skipped,
                                // so the list appears without a header.
                                initheadview(first,second,third,headview);
                                RecyclerViewUtils.setHeaderView(recyclerView, headview);
                            }else if("2".equals(jsonobject.getString("result"))){
                                ToastUtils.showShortMessage(jsonobject.getString("message"));
                            }else if("3".equals(jsonobject.getString("result"))){
                                ToastUtils.showShortMessage("服务器错误");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Looks up three groups of card views by id in headview, fills each card from the matching
     * JSON object, and attaches listeners carrying that family's "s_family.id". Any missing key
     * throws JSONException back to onNext, which leaves the remaining cards partly filled.
     */
    private void initheadview(JSONObject first,JSONObject second,JSONObject third,View headview) throws JSONException {
        View linear_two = headview.findViewById(R.id.view_second);
        ImageView image_killfriend_familypic_second = (ImageView) headview.findViewById(R.id.image_killfriend_familypic_second);
        TextView text_killfriend_secondfamily_name = (TextView) headview.findViewById(R.id.text_killfriend_secondfamily_name);
        TextView text_killfriend_second_family_jianjie = (TextView) headview.findViewById(R.id.text_killfriend_second_family_jianjie);
        TextView text_killfriend_second_family_peoplenum = (TextView) headview.findViewById(R.id.text_killfriend_second_family_peoplenum);
        TextView text_killfriend_isadd_second_family = (TextView) headview.findViewById(R.id.text_killfriend_isadd_second_family);
        //第一
         View linear_one = headview.findViewById(R.id.view_first);
        ImageView image_killfriend_familypic_first = (ImageView) headview.findViewById(R.id.image_killfriend_familypic_first);
        TextView text_killfriend_firstfamily_name = (TextView) headview.findViewById(R.id.text_killfriend_firstfamily_name);
        TextView text_killfriend_first_family_jianjie = (TextView) headview.findViewById(R.id.text_killfriend_first_family_jianjie);
        TextView text_killfriend_first_family_peoplenum = (TextView) headview.findViewById(R.id.text_killfriend_first_family_peoplenum);
        TextView text_killfriend_isadd_first_family = (TextView) headview.findViewById(R.id.text_killfriend_isadd_first_family);
        //第三
         View linear_three = headview.findViewById(R.id.view_third);
         ImageView image_killfriend_familypic_third = (ImageView) headview.findViewById(R.id.image_killfriend_familypic_third);
        TextView text_killfriend_thirdfamily_name = (TextView) headview.findViewById(R.id.text_killfriend_thirdfamily_name);
        TextView text_killfriend_third_family_jianjie = (TextView) headview.findViewById(R.id.text_killfriend_third_family_jianjie);
        TextView text_killfriend_third_family_peoplenum = (TextView) headview.findViewById(R.id.text_killfriend_third_family_peoplenum);
        TextView text_killfriend_isadd_third_family = (TextView) headview.findViewById(R.id.text_killfriend_isadd_third_family);

        // The second card is filled before the first and third. The order has no effect because
        // each card uses only its own object.
        ImageLoadProxy.displayHeadIcon(second.getString("familylogo"),image_killfriend_familypic_second);
        text_killfriend_secondfamily_name.setText(StringUtils.getString(second.getString("familyname"), ""));
        text_killfriend_second_family_jianjie.setText(StringUtils.getString(second.getString("familydescription"),""));
        // The count is prefixed, so a familynum of 12 shows as "人数:12".
        text_killfriend_second_family_peoplenum.setText("人数:"+StringUtils.getString(second.getString("familynum"),""));
        //第一
        ImageLoadProxy.displayHeadIcon(first.getString("familylogo"),image_killfriend_familypic_first);
        text_killfriend_firstfamily_name.setText(StringUtils.getString(first.getString("familyname"), ""));
        text_killfriend_first_family_jianjie.setText(StringUtils.getString(first.getString("familydescription"),""));
        text_killfriend_first_family_peoplenum.setText("人数:"+StringUtils.getString(first.getString("familynum"),""));
        //第三
        ImageLoadProxy.displayHeadIcon(third.getString("familylogo"),image_killfriend_familypic_third);
        text_killfriend_thirdfamily_name.setText(StringUtils.getString(third.getString("familyname"), ""));
        text_killfriend_third_family_jianjie.setText(StringUtils.getString(third.getString("familydescription"),""));
        text_killfriend_third_family_peoplenum.setText("人数:"+StringUtils.getString(third.getString("familynum"),""));

        // On each card, the join label sends a join request, while a tap anywhere else on the card
        // opens the family's info page. Both use the same id.
        text_killfriend_isadd_first_family.setOnClickListener(new AddClickListener(first.getString("s_family.id")));
        linear_one.setOnClickListener(new ViewClickListener(first.getString("s_family.id")));

        text_killfriend_isadd_second_family.setOnClickListener(new AddClickListener(second.getString("s_family.id")));
        linear_two.setOnClickListener(new ViewClickListener(second.getString("s_family.id")));

        text_killfriend_isadd_third_family.setOnClickListener(new AddClickListener(third.getString("s_family.id")));
        linear_three.setOnClickListener(new ViewClickListener(third.getString("s_family.id")));
    }

    /**
     * Opens the info page for the family id it was built with. Any exception from the jump is
     * caught and printed, so a tap cannot crash the fragment.
     */
    class ViewClickListener implements View.OnClickListener {

        private String mID;


        public ViewClickListener(String mID) {
            this.mID=mID;

        }

        @Override
        public void onClick(View v) {
            try {
                JumpHelper.toFamilyInfo(getContext(),mID);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Sends a join request for one family: familyid is the stored id and isinvite is 0. A blocking
     * hint dialog is shown until the request completes or fails.
     */
    class AddClickListener implements View.OnClickListener {

        private String mID;

        public AddClickListener(String mID) {
            this.mID=mID;
        }

        @Override
        public void onClick(View v) {
            Map<String, Object> params = MapParamsProxy.Builder()
                    .addParam("familyid", mID)
                    .addParam("isinvite", 0)
                    .builder();
            // The dialog is created before the request, and both onCompleted and onError dismiss
            // it, so it closes on every outcome.
            final Dialog loadDialog = ViewTools.showHintDialog(getContext(), "申请加入中...");
            ModelApiUtil.getInstance().getShiyuApi().postAddFamilyUser(params).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResultBean>() {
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
                        public void onNext(BaseResultBean response) {
                            // Result "1" shows the success toast. Any other result shows the
                            // server's message. Neither case refreshes the ranking list.
                            if ("1".equals(response.result)) {
                                ToastUtils.showShortMessage("加入成功");
                            } else {
                                ToastUtils.showShortMessage(response.message);
                            }

                        }
                    });

        }
    }
}
