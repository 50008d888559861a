/*
 * Runs the main lobby screen: a header showing the stored user's avatar, nickname, gold and VIP
 * badge, and below it a three-column pull-to-refresh grid of rooms loaded page by page through
 * HouseListPresenter. The presenter answers through the ListMvpView callbacks, which keep
 * dataList, page and the wrapping adapter in step. Header tiles open room creation or products, or
 * start a purchase. A purchase fetches a product list from the server, shows it in a popup, then
 * pays through WeChat or Alipay; the Alipay result comes back on a worker thread and reaches the
 * UI through mHandler. A broadcast and onResume both redraw the user header from the application's
 * stored user info.
 */
package com.torratix.mafia.module.main.one;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.HeaderSpanSizeLookup;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.commonutils.view.ListViewInScroll;
import com.torratix.greendao.BaseBean;
import com.torratix.greendao.BuyInfoBean;
import com.torratix.greendao.PHouseInfoBean;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.BaseFragment;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.SpacesItemDecoration;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.module.base.ListMvpView;
import com.torratix.mafia.module.game.content.LoudSpeakerDialogFragment;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;
import com.torratix.mafia.pay.alipay.AlipayHelper;
import com.torratix.mafia.pay.alipay.PayResult;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentOne extends BaseFragment implements ListMvpView {

    @InjectView(R.id.image_user_facepic)
    ImageView ivFacePic;
    @InjectView(R.id.text_user_nick_name)
    TextView tvNickname;
    /**
     * Holds the VIP badge image. bindTopRelayoutData swaps its drawable between a coloured and a
     * grey icon, and getUserIsVIP makes it visible.
     */
    @InjectView(R.id.image_user_vip)
    ImageView tvVip;
    /**
     * Shows the user's gold amount as text, taken from the stored user info.
     */
    @InjectView(R.id.image_user_gold)
    TextView tvGold;
    @InjectView(R.id.imageButton_laba)
    Button btnLoudspeaker;
    @InjectView(R.id.recyclerview)
    RecyclerView recyclerView;
    @InjectView(R.id.main_fragment_one_refresh)
    PtrClassicFrameLayout ptrFrameLayout;

    /**
     * These tiles are not injected because they live in layout_house_header, which
     * initRecyclerView inflates separately. They stay null until initRecyclerView runs, so their
     * listeners can only be attached after that call.
     */
    private RelativeLayout ivBuyVIP;
    private RelativeLayout ivQuickIn;
    private RelativeLayout ivCreateroom;
    private RelativeLayout ivGetGold;

    /**
     * The raw list is shared by reference with HouseAdapter, which reads it directly. Every change
     * must be followed by notifyDataSetChanged on the wrapping adapter. quickInRoom casts its
     * elements to PHouseInfoBean.
     */
    private List dataList = new ArrayList<>();

    /**
     * Wraps HouseAdapter so the header view sits at position 0. This is the adapter actually set
     * on recyclerView, so notifications go through it.
     */
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    HouseListPresenter presenter;
    /**
     * Holds the page to request next. It starts at 1 and becomes requestPage + 1 after a page with
     * data. After an empty page it is set to requestPage, and after a failure it is left
     * unchanged, so a retry asks for the same page again.
     */
    int page = 1;

    /**
     * Given to the footer only in the network-error state, by showFailed. Tapping the footer shows
     * the loading state and re-requests the current page value, which after a failure is still the
     * page that failed.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.Loading, null);
            presenter.houseList(page);
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned without being added to
        // container; the caller places it.
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        return view;
    }


    /**
     * Gates the page-1 reload in onResume.
     */
    private boolean isFirstLoad = false;
    @Override
    protected void initData() {

    }

    /**
     * Value of Message.what for the Alipay result that requestAlipay's worker thread posts;
     * handleMessage switches on it.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. That
     * lets handleMessage show toasts and touch views even though PayTask.pay ran on a background
     * thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the raw string that PayTask.pay returned, carried in
                    // msg.obj. Only its status takes part in the branching below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ViewTools.showShortToast(aContext, "支付成功");
                        // The purchased item arrives in the Message's data bundle, where
                        // requestAlipay put it under "buyinfo". Types "1" and "2" both lead to
                        // getUserIsVIP; any other type gets only the success toast.
                        BuyInfoBean buyInfo = (BuyInfoBean) msg.getData().getSerializable("buyinfo");
                        if ("1".equals(buyInfo.getType())){
                            getUserIsVIP(aContext, buyInfo);
                        } else if ("2".equals(buyInfo.getType())){
                            getUserIsVIP(aContext, buyInfo);
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShortMessage("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtils.showShortMessage("支付失败");

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void initViewVisible() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showEmpty(int requestPage) {
        // An empty page stops the pull spinner and marks the footer TheEnd. Setting page back to
        // requestPage means a later load asks for that same page rather than one past it.
        ptrFrameLayout.refreshComplete();
        page = requestPage;
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    @Override
    public void showRefreshResult(int requestPage, List data) {
        ptrFrameLayout.refreshComplete();
        // Example: a pull requests page 1, so page becomes 2 and the next load asks for page 2.
        page = requestPage + 1;
        // A refresh replaces the list instead of appending to it, so earlier pages are never
        // duplicated after a pull.
        dataList.clear();
        dataList.addAll(data);

        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreResult(int requestPage, List data) {
        // Unlike a refresh, this path appends and does not call refreshComplete. For example,
        // after requestPage 2 arrives, page becomes 3.
        page = requestPage + 1;
        dataList.addAll(data);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFailed(String msg) {
        // Failure leaves page unchanged. The footer switches to the network-error state with
        // mFooterClick attached, so tapping it retries the same page.
        ToastUtils.showShortMessage(msg);
        ptrFrameLayout.refreshComplete();
        RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.NetWorkError, mFooterClick);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindTopRelayoutData needs the injected header views. initRecyclerView must come before
        // the tile listeners further down because it is what assigns ivCreateroom, ivQuickIn,
        // ivBuyVIP and ivGetGold.
        bindTopRelayoutData();
        initRecyclerView();

        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the grid cannot scroll further up, as judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull reloads from page 1. The presenter then answers with
                // showRefreshResult, showEmpty or showFailed, and each of those ends the pull with
                // refreshComplete.
                presenter.houseList(1);
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

            }
        });

        btnLoudspeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoudSpeakerDialogFragment loudSpeakerDialogFragment = new LoudSpeakerDialogFragment();
                // The cast requires aContext to be a FragmentActivity; any other context fails
                // here when the button is tapped.
                loudSpeakerDialogFragment.show((FragmentActivity) aContext);
            }
        });

        ivCreateroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CreateRoomDialogFragment createRoomDialogFragment = new CreateRoomDialogFragment();
                createRoomDialogFragment.show((FragmentActivity) aContext);
            }
        });

        ivQuickIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toUserProduct(aContext);
            }
        });

        ivBuyVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyVIP2(aContext);
            }
        });

        ivGetGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBuyGoldList(aContext);
            }
        });

        ivFacePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toUpdateHeader(aContext);
            }
        });

        // The presenter is assigned after the refresh handler that uses it is registered. This
        // works because that handler fires only on a user pull or on the delayed autoRefresh
        // below, both of which come later.
        presenter = new HouseListPresenter();
        presenter.attachView(this);

        //进入自动刷新
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scheduled 150 ms later with postDelayed, so it runs after onActivityCreated
                // returns. autoRefresh triggers onRefreshBegin, which asks for page 1 just as a
                // manual pull does.
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

        // The receiver redraws the user header whenever CommonData.wechatFirstBroadcast is sent.
        // It is registered on the activity here and unregistered in onDestroy, so those two calls
        // must stay paired.
        IntentFilter familyFilter = new IntentFilter();
        familyFilter.addAction(CommonData.wechatFirstBroadcast);
        wechatPayBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent arg1) {
                bindTopRelayoutData();
            }
        };
        getActivity().registerReceiver(wechatPayBroadcastReceiver, familyFilter);
    }

    BroadcastReceiver wechatPayBroadcastReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onActivityCreated, through the same activity.
        getActivity().unregisterReceiver(wechatPayBroadcastReceiver);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        // The plain adapter is set first and then replaced by its header/footer wrapper. The
        // wrapper is what getAdapter returns a few lines down for the span lookup.
        HouseAdapter houseInfoAdapter = new HouseAdapter(aContext, dataList);
        recyclerView.setAdapter(houseInfoAdapter);

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(houseInfoAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        GridLayoutManager manager = new GridLayoutManager(aContext, 3);
        // HeaderSpanSizeLookup gives the header row all 3 spans so it stretches across the grid.
        // Room items take one span each, three per row.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), manager.getSpanCount()));

        recyclerView.setLayoutManager(manager);

        // Spacing of 4 dp between items, converted to pixels for the screen density.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(aContext, 4)));

        // Inflated with a null parent, so the inflater does not apply the header root's layout
        // params. RecyclerViewUtils.setHeaderView attaches the header to the wrapper adapter.
        View view = aContext.getLayoutInflater().inflate(R.layout.layout_house_header, null, false);
        //findview
        ivQuickIn = (RelativeLayout)view.findViewById(R.id.reLayout_daoju_center);
        ivCreateroom = (RelativeLayout)view.findViewById(R.id.reLayout_creatroom);
        ivBuyVIP = (RelativeLayout)view.findViewById(R.id.reLayout_buy_vip);
        ivGetGold = (RelativeLayout)view.findViewById(R.id.reLayout_buy_gold);

        RecyclerViewUtils.setHeaderView(recyclerView, view);
    }

    private void bindTopRelayoutData(){
        // Reads whatever user info the application holds when called. getIsvip must be non-null
        // because equals is called on it; "1" shows the coloured icon and anything else the grey
        // one. Nickname and gold fall back to "" through StringUtils.getString.
        PUserInfoBean pUserInfoBean = BaseApplication.getInstance().getUserInfoBean();
        if (pUserInfoBean.getIsvip().equals("1")){
            tvVip.setImageResource(R.mipmap.index_vip);
        } else{
            tvVip.setImageResource(R.mipmap.index_vip_grey);
        }
        tvNickname.setText(StringUtils.getString(pUserInfoBean.getNickname(), ""));
        tvGold.setText(StringUtils.getString(pUserInfoBean.getGold(), ""));
        ImageLoadProxy.displayHeadIcon(pUserInfoBean.getPicurl(), ivFacePic);
    }

    @Override
    public void onResume() {
        super.onResume();
        bindTopRelayoutData();
        if (isFirstLoad) {
            presenter.houseList(1);
            isFirstLoad = true;
        }
    }



    /**
     * Picks the room with the fewest free seats (maxnum - nownum) among those with at least one
     * free seat. Example with nownum/maxnum 3/8, 7/8, 8/8: leftnum becomes 5 at index 0, then 1 at
     * index 1; the full room gives 0 and is skipped, so index 1 is joined. An empty list, or one
     * where every room is full, leaves leftnum at 0 and only shows a toast.
     */
    public void quickInRoom() {
        //进入人数最多但未满的房间
        int leftnum = 0;
        int min = 0;
        for (int i = 0; i < dataList.size(); i++) {

            int nownum = ((PHouseInfoBean) dataList.get(i)).getNownum();
            int maxnum = ((PHouseInfoBean) dataList.get(i)).getMaxnum();

            if (leftnum == 0) {
                leftnum = maxnum - nownum;
                min = i;
            } else {
                if ((maxnum - nownum) > 0 && (maxnum - nownum) < leftnum) {
                    leftnum = maxnum - nownum;
                    min = i;
                }
            }
        }
        final int inroom = min;

        if(leftnum==0) {
            ToastUtils.showShortMessage("暂时没有合适的房间");
        } else {

            // The join request carries only the chosen room's name.
            final Map<String, Object> body = MapParamsProxy.Builder()
                    .addParam("roomname", ((PHouseInfoBean) dataList.get(inroom)).getRoomname())
                    .builder();
            final Dialog loadDialog = ViewTools.showHintDialog(aContext, "正在加入房间中...");
            ModelApiUtil.getInstance().getShiyuApi().postInHouseService(body)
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
                        public void onNext(String responseJson) {
                            try {
                                JSONObject responseObj = new JSONObject(responseJson);
                                // On result "1", roominfo.roomstate is stored in
                                // MyRoomHelper.roomState before joining. RoomHelper.joinRoom then
                                // gets the room name and title from the chosen list entry, and the
                                // roominfo text, roomstate, roomnum and speaktime from the
                                // response.
                                if ("1".equals(responseObj.getString("result"))) {
                                    MyRoomHelper.roomState = responseObj.getJSONObject("roominfo").getInt("roomstate");
                                    RoomHelper.joinRoom(aContext, ((PHouseInfoBean) dataList.get(inroom)).getRoomname(), responseObj.getString("roominfo"),
                                            responseObj.getString("roomstate"), responseObj.getString("roomnum"),
                                            ((PHouseInfoBean) dataList.get(inroom)).getRoomtitle(), "", true, true,
                                            responseObj.getInt("speaktime"));
                                } else {
                                    ToastUtils.showShortMessage(responseObj.getString("message"));
                                }

                            } catch (Exception e) {
                                // A missing key or a wrong type in the response is only printed.
                                // Because the exception is caught inside onNext, onCompleted still
                                // runs and dismisses the dialog.
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    /**
     * Sends type "1" to fetch VIP products; getBuyGoldList sends "2" for gold. A non-empty list
     * opens the option popup with flag 1. An empty or null list shows a toast, and any other
     * result shows the server's message.
     */
    public void buyVIP2(final Context context){
        final Map<String, Object> body = MapParamsProxy.Builder()
                .addParam("type", "1")
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(context, "获取购买信息中...");
        ModelApiUtil.getInstance().getShiyuApi().postGetAndroidProductService(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<BuyInfoBean>>() {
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
                    public void onNext(BaseResponse<BuyInfoBean> baseResponse) {
                        try {
                            if ("1".equals(baseResponse.result)) {
                                List<BuyInfoBean> dataList = baseResponse.list;
                                if (dataList != null && dataList.size() > 0) {
                                    // The raw List cast is needed because getPopupWindow takes
                                    // List<BaseBean>. The click handler casts each entry back to
                                    // BuyInfoBean.
                                    final PopupWindow popupWindow = getPopupWindow(context, (List)dataList, 1);
                                    popupWindow.showAtLocation(ivBuyVIP, Gravity.BOTTOM, 0, 0);
                                    popupWindow.update();
                                } else {
                                    ToastUtils.showShortMessage("暂无法购买");
                                }
                            } else {
                                ToastUtils.showShortMessage(baseResponse.message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The popup is full-screen and focusable. flag 1 means VIP options and flag 2 gold options;
     * the flag sets the title and decides what tapping an item does. The window closes on an
     * outside touch, a tap on spaceArea, the Cancel button, or any item tap.
     */
    private PopupWindow getPopupWindow(final Context context, final List<BaseBean> dataList, final int flag) {
        View conentView = aContext.getLayoutInflater().inflate(R.layout.popupwindow_get_gold, null);
        final PopupWindow popupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
        ListViewInScroll lvsGetGold = (ListViewInScroll) conentView.findViewById(R.id.lvsGetGold);
        View spaceArea = conentView.findViewById(R.id.spaceArea);
        BuyInfoAdapter buyInfoAdapter = new BuyInfoAdapter(context, dataList);
        lvsGetGold.setAdapter(buyInfoAdapter);
        if (flag == 1){
            tvTitle.setText("请选择要购买VIP的时长");
        } else {
            tvTitle.setText("请选择要购买的金币数");
        }
        popupWindow.setOutsideTouchable(true);
        //设置可以点击
        popupWindow.setTouchable(true);
        // A background drawable is set so the window can react to outside touches and the back
        // key; without one, PopupWindow on older platform versions ignores them.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //软键盘不会挡着popupwindow
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置好参数之后再show
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Outside touches are consumed and close the window; every other event is passed
                // on to the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        spaceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        lvsGetGold.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before any check, so even the early return for an active
                // member closes it. Both flags end in the same dialog to choose the payment method
                // for the tapped item; flag 1 first refuses when isvip is "1". Any other flag only
                // closes the window.
                popupWindow.dismiss();
                if (flag == 1){
                    // The check reads the cached user info in BaseApplication, not the server, so
                    // it reflects whatever value was last stored there.
                    if (BaseApplication.getInstance().getUserInfoBean().getIsvip().equals("1")){
                        ViewTools.showShortToast(context, "你的会员还未过期");
                        return;
                    } else {
                        final BuyInfoBean buyInfoBean = (BuyInfoBean) dataList.get(position);
                        ViewTools.showConfirm(aContext, "支付提示", "请选择支付方式", "微信支付", "支付宝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {   //微信支付
                                dialog.dismiss();
                                requestWechatPay(context, buyInfoBean);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { //支付宝
                                dialog.dismiss();
                                requestAlipay(context, buyInfoBean);
                            }
                        });

                    }

                } else if (flag == 2){
                    final BuyInfoBean buyInfoBean = (BuyInfoBean) dataList.get(position);
                    ViewTools.showConfirm(aContext, "支付提示", "请选择支付方式", "微信支付", "支付宝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {   //微信支付
                            dialog.dismiss();
                            requestWechatPay(context, buyInfoBean);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { //支付宝
                            dialog.dismiss();
                            requestAlipay(context, buyInfoBean);
                        }
                    });
                }
            }
        });
        conentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }

    /**
     * Reached from handleMessage after an Alipay success. It posts an empty body, and on result
     * "1" only makes the VIP badge visible; it does not reload the stored user info.
     */
    private void getUserIsVIP(final Context context, final BuyInfoBean buyInfo){
        final Map<String, Object> body = MapParamsProxy.Builder()
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(context, "请求中...");
        ModelApiUtil.getInstance().getShiyuApi().postIsVIPService(body)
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
                    public void onNext(String responseJson) {
                        try {
                            JSONObject responseObj = new JSONObject(responseJson);
                            if ("1".equals(responseObj.getString("result"))) {
                                tvVip.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.showShortMessage(responseObj.getString("message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //微信支付请求
    private void requestWechatPay(final Context context, final BuyInfoBean buyInfo){
        // The API object is created before the order request and captured by the callback, which
        // sends the payment request through it.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // The server builds the order from the product id and returns the parameters needed for
        // WeChat payment.
        final Map<String, Object> body = MapParamsProxy.Builder()
                .addParam("productid", buyInfo.getId())
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(context, "获取订单中...");
        ModelApiUtil.getInstance().getShiyuApi().postGetWXpayService(body)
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
                    public void onNext(String responseJson) {
                        try {
                            JSONObject json = new JSONObject(responseJson);
                            // A PayReq is built only when result_code equals "SUCCESS". Its fields
                            // are copied one to one from the server's order fields, including the
                            // signature; the client adds only the fixed packageValue.
                            if(null != json && json.has("result_code") && json.get("result_code").equals("SUCCESS")) {
                                PayReq req = new PayReq();
                                req.appId			= json.getString("appid");
                                req.partnerId		= json.getString("mch_id");
                                req.prepayId		= json.getString("prepay_id");
                                req.nonceStr		= json.getString("nonce_str");
                                req.timeStamp		= json.getString("timestamp");
                                req.packageValue	= "Sign=WXPay";
                                req.sign			= json.getString("sign");
                                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                msgApi.sendReq(req);
                            }else{
                                // Any other response, and any missing key in the success branch
                                // caught below, ends in the same order-error toast.
                                Logger.d("PAY_GET", "返回错误"+json.getString("return_msg"));
                                ToastUtils.showShortMessage("订单错误");
                            }
                        } catch(Exception e) {
                            ToastUtils.showShortMessage("订单错误");
                            e.printStackTrace();
                        }
                    }
                });
    }

    //支付宝支付
    private void requestAlipay(final Context context, final BuyInfoBean buyInfo){
        // The product name is used as both subject and body; the price and id come from buyInfo.
        String orderInfo = AlipayHelper.getOrderInfo(buyInfo.getProductname(), buyInfo.getProductname(), buyInfo.getNeedmoney(), buyInfo.getId());
        Logger.d("orderInfo==" + orderInfo);
        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = AlipayHelper.sign(orderInfo);
        // Only the signature is encoded. If UTF-8 were ever unsupported, the unencoded signature
        // would be used, but every Java platform provides UTF-8.
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayHelper.getSignType();

        // PayTask.pay blocks until the payment flow ends, so it runs on its own thread and hands
        // its result to mHandler. The context must be an Activity for the PayTask cast to succeed.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The item travels with the result because handleMessage needs its type.
                // BuyInfoBean has to be Serializable for putSerializable to accept it.
                Bundle buyInfoBundle = new Bundle();
                buyInfoBundle.putSerializable("buyinfo", buyInfo);
                Message msg = new Message();
                // Setting what to SDK_PAY_FLAG routes the message to handleMessage's only
                // non-default case.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                msg.setData(buyInfoBundle);
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // Each payment starts a fresh thread that ends after posting its one message.
        payThread.start();
    }



    /**
     * Works like buyVIP2 but sends type "2" and opens the popup with flag 2. Result "2" shows the
     * server's message, and any other non-"1" result shows nothing. Only the loading dialog closes
     * in that case.
     */
    private void getBuyGoldList(final Context context){
        final Map<String, Object> body = MapParamsProxy.Builder()
                .addParam("type", "2")
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(context, "获取购买信息中...");
        ModelApiUtil.getInstance().getShiyuApi().postGetAndroidProductService(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<BuyInfoBean>>() {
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
                    public void onNext(BaseResponse<BuyInfoBean> baseResponse) {
                        try {
                            if ("1".equals(baseResponse.result)) {
                                List<BuyInfoBean> dataList = baseResponse.list;
                                if(dataList != null && dataList.size() > 0) {
                                    PopupWindow popupWindow = getPopupWindow(context, (List)dataList, 2);
                                    popupWindow.showAtLocation(ivBuyVIP, Gravity.BOTTOM, 0, 0);
                                    popupWindow.update();
                                } else {
                                    ToastUtils.showShortMessage("暂无法购买");
                                }
                            } else if ("2".equals(baseResponse.result)) {
                                ToastUtils.showShortMessage(baseResponse.message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
