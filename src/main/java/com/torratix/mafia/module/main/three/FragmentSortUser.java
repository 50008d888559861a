/*
 * Shows a ranked list of users for one ranking type, which comes in the fragment arguments under
 * TYPE. A pull-to-refresh frame calls SortListPresenter.userSort(type), and the presenter answers
 * through the ListMvpView callbacks. Those callbacks refill or extend dataList and redraw it
 * through a header-and-footer wrapper adapter. When at least three entries exist, the first three
 * are also drawn in a separate header view with their own labels, text sizes and listeners. Its
 * listeners open a user's info screen or send an add-friend request over the network.
 */
package com.torratix.mafia.module.main.three;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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
import com.torratix.greendao.PUserSortBean;
import com.torratix.mafia.base.BaseFragment;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.SpacesItemDecoration;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.users.info.InfoActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentSortUser extends BaseFragment implements ListMvpView {

    /**
     * Argument key under which the ranking type string is passed; setDescriptValue tests that
     * string against "0" to "3".
     */
    public static final String TYPE = "TYPE";

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    FamilySortAdapter adapter;

    SortListPresenter presenter;

    String type;

    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    /**
     * The rows shown by the list. Refreshes clear and refill this same object rather than
     * replacing it, because this is the instance handed to UserSortAdapter in initRecyclerView.
     */
    private List dataList = new ArrayList<>();

    /**
     * Top-three header view. It is created hidden in initRecyclerView and its visibility is then
     * set by initheadview.
     */
    private View            mHeadView;

    @Override
    protected void initData() {
        // Throws if the fragment was created without arguments, since getArguments() would then be
        // null.
        type = getArguments().getString(TYPE);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_jiazu, container, false);
        return view;
    }

    @Override
    protected void initViewVisible() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();

        // The frame's last-update time is keyed to this fragment object.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the content cannot scroll further up, so pulling
                // inside a scrolled list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The presenter is assigned a few lines below, so this callback relies on no
                // refresh starting before then; the first automatic refresh is posted later, after
                // the assignment.
                presenter.userSort(type);
            }
        });

        presenter = new SortListPresenter();
        presenter.attachView(this);
        // Waits 150 ms before the automatic refresh, which shows the pull animation and then calls
        // onRefreshBegin, so the first load happens without user action.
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

    @Override
    public void showEmpty(int state) {
        // An empty result ends the pull animation and marks the footer as the end. The rows and
        // the header stay as they were.
        ptrFrameLayout.refreshComplete();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    @Override
    public void showRefreshResult(int state, List list) {
        ptrFrameLayout.refreshComplete();
        dataList.clear();
        dataList.addAll(list);
        initheadview();
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreResult(int state, List list) {
        dataList.addAll(list);
        initheadview();
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        // Ends the pull animation even on failure, otherwise the frame would stay in its
        // refreshing state.
        ptrFrameLayout.refreshComplete();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(aContext,0));
        recyclerView.addItemDecoration(decoration);
        // Reads type, which initData sets from the arguments, so the adapter gets the ranking type
        // chosen for this fragment.
        UserSortAdapter adapter = new UserSortAdapter(aContext, type, dataList);
        recyclerView.setAdapter(adapter);
        // The wrapper replaces the plain adapter on the list so that a header and a footer can be
        // added. All change notifications go through the wrapper.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // Inflated with no parent, so layout params come from the list when RecyclerViewUtils adds
        // it as the header.
        mHeadView = getActivity().getLayoutInflater().inflate(R.layout.fragment_killfriend_family_head, null, false);
        mHeadView.setVisibility(View.GONE);
        RecyclerViewUtils.setHeaderView(recyclerView, mHeadView);
    }

    private void initheadview(){
        // Three entries are needed to fill the first, second and third places. For example, a
        // result of two users hides the header, and the two users appear only as ordinary rows.
        if(dataList.size() < 3){
            mHeadView.setVisibility(View.GONE);
            return;
        }
        mHeadView.setVisibility(View.VISIBLE);
        // The casts require every one of the first three entries to be a PUserSortBean.
        final PUserSortBean userBeanFirst = (PUserSortBean) dataList.get(0);
        final PUserSortBean userBeanSecond = (PUserSortBean) dataList.get(1);
        final PUserSortBean userBeanThird = (PUserSortBean) dataList.get(2);
        //第二
        View second_contentlayout = mHeadView.findViewById(R.id.view_second);
        ImageView ivpicSecond = (ImageView) mHeadView.findViewById(R.id.image_killfriend_familypic_second);
        TextView tvNamesecond = (TextView) mHeadView.findViewById(R.id.text_killfriend_secondfamily_name);
        final TextView tvJianjieSecond = (TextView) mHeadView.findViewById(R.id.text_killfriend_second_family_jianjie);
        final TextView tvPersonNumSecond = (TextView) mHeadView.findViewById(R.id.text_killfriend_second_family_peoplenum);
        final TextView tvJoinSecond = (TextView) mHeadView.findViewById(R.id.text_killfriend_isadd_second_family);
        //第一
        View first_contentlayout = mHeadView.findViewById(R.id.view_first);
        ImageView ivpicFirst = (ImageView) mHeadView.findViewById(R.id.image_killfriend_familypic_first);
        TextView tvNameFirst = (TextView) mHeadView.findViewById(R.id.text_killfriend_firstfamily_name);
        final TextView tvJianjieFirst = (TextView) mHeadView.findViewById(R.id.text_killfriend_first_family_jianjie);
        final TextView tvPersonNumFirst = (TextView) mHeadView.findViewById(R.id.text_killfriend_first_family_peoplenum);
        final TextView tvJoinFirst = (TextView) mHeadView.findViewById(R.id.text_killfriend_isadd_first_family);
        //第三
        View third_contentlayout = mHeadView.findViewById(R.id.view_third);
        ImageView ivpicThird = (ImageView) mHeadView.findViewById(R.id.image_killfriend_familypic_third);
        TextView tvNameThird = (TextView) mHeadView.findViewById(R.id.text_killfriend_thirdfamily_name);
        final TextView tvJianjieThird = (TextView) mHeadView.findViewById(R.id.text_killfriend_third_family_jianjie);
        final TextView tvPersonNumThird = (TextView) mHeadView.findViewById(R.id.text_killfriend_third_family_peoplenum);
        final TextView tvJoinThird = (TextView) mHeadView.findViewById(R.id.text_killfriend_isadd_third_family);

        // Each place gets picture, nickname, then the type-dependent labels. The order of the
        // places does not matter because each writes only its own views.
        ImageLoadProxy.displayHeadIcon(userBeanSecond.getPicurl(), ivpicSecond);
        tvNamesecond.setText(StringUtils.getString(userBeanSecond.getNickname(), ""));
        setDescriptValue(userBeanSecond, tvJianjieSecond, tvPersonNumSecond, tvJoinSecond);

        ImageLoadProxy.displayHeadIcon(userBeanFirst.getPicurl(), ivpicFirst);
        tvNameFirst.setText(StringUtils.getString(userBeanFirst.getNickname(), ""));
        setDescriptValue(userBeanFirst, tvJianjieFirst, tvPersonNumFirst, tvJoinFirst);

        ImageLoadProxy.displayHeadIcon(userBeanThird.getPicurl(), ivpicThird);
        tvNameThird.setText(StringUtils.getString(userBeanThird.getNickname(), ""));
        setDescriptValue(userBeanThird, tvJianjieThird, tvPersonNumThird, tvJoinThird);

        // Listeners are replaced on every call, so after a refresh each place acts on the user now
        // shown there.
        tvJoinFirst.setOnClickListener(new AddClickListener(userBeanFirst.getUserid()));
        first_contentlayout.setOnClickListener(new ViewClickListener(userBeanFirst.getUserid(), userBeanFirst.getNickname()));

        tvJoinSecond.setOnClickListener(new AddClickListener(userBeanSecond.getUserid()));
        second_contentlayout.setOnClickListener(new ViewClickListener(userBeanSecond.getUserid(), userBeanSecond.getNickname()));

        tvJoinThird.setOnClickListener(new AddClickListener(userBeanThird.getUserid()));
        third_contentlayout.setOnClickListener(new ViewClickListener(userBeanThird.getUserid(), userBeanThird.getNickname()));
    }

    /**
     * Fills the three type-dependent labels of one place. The add-friend label is set only for
     * types "0" to "3", and other types leave the layout's own text. The intro label shows
     * supportnum for type "3" and city otherwise, and the count label is built from a per-type
     * prefix plus a value.
     */
    private void setDescriptValue(PUserSortBean userData, TextView tvJianjie, TextView tvPersonNum, TextView tvJoin){
        if(type.equals("0") || type.equals("1") || type.equals("2") || type.equals("3")){
            tvJoin.setText("加好友");
        }
        if(type.equals("3")){
            tvJianjie.setText(StringUtils.getString(userData.getSupportnum(), ""));
        }
        else{
            tvJianjie.setText(StringUtils.getString(userData.getCity(), ""));
        }
        // Stays empty for any type other than "0" to "3", which gives an empty count label at 11
        // sp.
        String descript = "";
        if(type.equals("1")){
            descript = "魅力值:"+ StringUtils.getString(userData.getMeili(), "");
        }
        else if(type.equals("0")){
            descript = "积分值:"+ StringUtils.getString(userData.getPoint(), "");
        }
        else if(type.equals("2")){
            descript = "金币数:"+ StringUtils.getString(userData.getGold(), "");
        }
        else if(type.equals("3")){
            descript = "打赏数:"+ StringUtils.getString(userData.getSupportgoldnum(), "");
        }

        // Longer texts get a smaller font. Each prefix is four characters (three plus ':'), so a
        // five-digit value gives length 9 and 11 sp, while a six-digit value gives length 10 and 9
        // sp.
        if((descript.length() > 9)){
            tvPersonNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        }else{
            tvPersonNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        tvPersonNum.setText(descript);
    }

    /**
     * Opens InfoActivity for one user, with isdialog set to true, when a top-three place is
     * tapped.
     */
    class ViewClickListener implements View.OnClickListener {

        private String mID;
        private String mNickName;

        public ViewClickListener(String id, String nickname) {
            this.mID = id;
            this.mNickName = nickname;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), InfoActivity.class);
            intent.putExtra("userid", mID);
            intent.putExtra("nickname", mNickName);
            intent.putExtra("isdialog", true);
            // Uses getActivity(), so a tap arriving while the fragment is detached would find it
            // null.
            getActivity().startActivity(intent);
        }
    }

    /**
     * Sends an add-friend request for one user id when that place's add label is tapped.
     */
    class AddClickListener implements View.OnClickListener {

        private String mID;

        public AddClickListener(String id) {
            this.mID = id;
        }

        @Override
        public void onClick(View v) {

            // The request body has one entry, toid, holding the target user id.
            Map<String, Object> params = MapParamsProxy.Builder()
                    .addParam("toid", mID)
                    .builder();

            // Shows a blocking hint dialog while the request runs. Both terminal callbacks below
            // dismiss it, because RxJava ends a stream with either onCompleted or onError.
            final Dialog loadDialog = ViewTools.showHintDialog(getContext(), "添加好友...");

            // The request runs on the io scheduler and its results are delivered on the main
            // thread, so the toasts and the dialog calls touch UI from the main thread.
            ModelApiUtil.getInstance().getShiyuApi().postAddAttention(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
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
                            // A result of "1" counts as success. Any other result shows the
                            // server's message text.
                            if("1".equals(response.result)){
                                ToastUtils.showShortMessage("添加好友成功");
                            }else{
                                ToastUtils.showShortMessage(response.message);
                            }
                        }
                    });
        }
    }
}
