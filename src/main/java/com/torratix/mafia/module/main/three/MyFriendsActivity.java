/*
 * Screen listing the user's friends: a pull-to-refresh frame around a RecyclerView, under a title
 * bar whose right button toggles a drop-down menu. onCreate sets up the list and the refresh
 * handler, creates and attaches the presenter, then starts an automatic refresh. Each refresh asks
 * the presenter for friendSort, and the presenter answers through the ListMvpView methods here.
 * Results go into dataList, the list handed to FriendAdapter, and the header/footer wrapper is
 * notified. The refresh, empty and failure callbacks each end the pull animation.
 */
package com.torratix.mafia.module.main.three;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.SpacesItemDecoration;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.module.base.ListMvpView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

//我的好友
public class MyFriendsActivity extends BaseActivity implements ListMvpView {

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRight)
    TextView tvRight;
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    /**
     * A new popup is made each time the menu opens; the reference is kept so a second tap on the
     * right button can dismiss the one showing.
     */
    private PopupWindow mMenuPopupWindow;


    FriendAdapter adapter;
    FriendListPresenter presenter;

    /**
     * The list passed to the adapter; results change its contents in place rather than replacing
     * the object.
     */
    private List dataList = new ArrayList<>();
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_myfriends);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRecyclerView();

        // ptrFrameLayout is used right after super.onCreate, so the views must already be bound by
        // then.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only when the content can be pulled down, as PtrDefaultHandler
        // decides, and a started refresh reloads friends through the presenter.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.friendSort();
            }
        });

        // presenter is assigned after the handler that uses it is installed; this works because
        // onRefreshBegin runs later, at the earliest from the delayed autoRefresh below.
        presenter = new FriendListPresenter();
        presenter.attachView(this);
        // Posting with a 150 ms delay runs the first refresh after onCreate has returned and the
        // presenter is attached.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("我的好友");

        // The right button shows only an icon: its text is cleared and the icon is set as its
        // background.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("");
        tvRight.setBackgroundResource(R.mipmap.myfriends_topmenu_icon2x);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopupWindow();

            }
        });
    }

    /**
     * Toggle: if the popup is showing, this call only dismisses it. Otherwise a fresh full-screen,
     * focusable popup is inflated and dropped below tvRight.
     */
    private void showMenuPopupWindow() {
        if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
            mMenuPopupWindow.dismiss();
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_myfriends_menu, null);
        mMenuPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mMenuPopupWindow.setContentView(contentView);
        mMenuPopupWindow.setOutsideTouchable(true);
        mMenuPopupWindow.showAsDropDown(tvRight);

        // The popup fills the screen, so a tap on it that no menu item handles closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuPopupWindow.dismiss();
            }
        });
        // Each menu item closes the popup before navigating, so it is not still open on return.
        contentView.findViewById(R.id.menuSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuPopupWindow.dismiss();
                JumpHelper.toUserSearch(aContext);
            }
        });
        contentView.findViewById(R.id.menuBlack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuPopupWindow.dismiss();
                JumpHelper.toUserBlackList(aContext);
            }
        });
    }

    /**
     * Vertical list with zero item spacing. The plain adapter is set first and then replaced by
     * the header/footer wrapper around it, which is the adapter that stays attached.
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
        SpacesItemDecoration decoration = new SpacesItemDecoration(0);
        recyclerView.addItemDecoration(decoration);
        adapter = new FriendAdapter(aContext, dataList);
        recyclerView.setAdapter(adapter);

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showEmpty(int page) {
        // Any empty result ends the pull animation and marks the footer as TheEnd.
        ptrFrameLayout.refreshComplete();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    /**
     * A page-1 result replaces the whole contents of dataList, so a repeated refresh does not
     * duplicate rows.
     */
    @Override
    public void showRefreshResult(int page, List list) {
        ptrFrameLayout.refreshComplete();
        dataList.clear();
        dataList.addAll(list);

        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreResult(int page, List list) {
        // Later pages are appended to the end of dataList.
        dataList.addAll(list);
    }

    /**
     * Shows the message as a toast and stops the pull animation; dataList keeps its previous
     * contents.
     */
    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        ptrFrameLayout.refreshComplete();
    }

    /**
     * Starts this screen with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyFriendsActivity.class);
        context.startActivity(intent);
    }
}
