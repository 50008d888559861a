/*
 * Shows the logged-in user's profile and game statistics with pull-to-refresh. onResume fills the
 * views at once from the user bean cached in BaseApplication. A pull, the automatic refresh after
 * onActivityCreated, or a payment broadcast on CommonData.wechatBroadcast fetches fresh data
 * through UserInfoPresenter. bindDataView writes the data to the views, copies gold and VIP state
 * back into the cached bean, and sends CommonData.wechatFirstBroadcast so other screens can
 * update.
 */
package com.torratix.mafia.module.main.four;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.greendao.BaseBean;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.BaseFragment;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.module.base.SingleMvpView;
import com.torratix.mafia.module.users.UserInfoPresenter;
import com.torratix.mafia.openfire.CommonData;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class FragmentUerInfo extends BaseFragment {
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;//下拉刷新
    @InjectView(R.id.reLayout_personal_daoju_center)
    RelativeLayout btProduct;
    @InjectView(R.id.image_personal_pic)
    ImageView ivHeader;
    @InjectView(R.id.text_personal_name)
    TextView tvNickName;
    @InjectView(R.id.text_personal_vip_time)
    TextView tvAssociator;
    @InjectView(R.id.text_personal_meili_num)
    TextView tvMeili;
    @InjectView(R.id.text_personal_pingjia_num)
    TextView tvYoushan;
    @InjectView(R.id.text_personal_MVP_num)
    TextView tvMVP;
    @InjectView(R.id.text_personal_gold_num)
    TextView tvGold;
    @InjectView(R.id.text_personal_pingming_num)
    TextView tvPersonwin;
    @InjectView(R.id.text_personal_police_num)
    TextView tvPolicewin;
    @InjectView(R.id.text_personal_shashou_num)
    TextView tvKillerwin;
    @InjectView(R.id.text_personal_dengji_num)
    TextView tvLevel;
    @InjectView(R.id.text_personal_jifen_num)
    TextView tvPoint;

    /**
     * Kept in a field so the same instance can be unregistered later; it is registered on the host
     * activity, not the fragment.
     */
    BroadcastReceiver wechatPayBroadcastReceiver;

    @Override
    protected void initData() {

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);

        return view;
    }


    /**
     * Binds the cached bean on every resume, so the screen has content before any network refresh
     * finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        //进行 界面的绑定 显示
        bindDataView(BaseApplication.getInstance().getUserInfoBean());

    }

    @Override
    protected void initViewVisible() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header's "last updated" time is tracked per this fragment.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Allows a pull only when the content is at its top, using the library's default
                // check.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                //进行刷新数据
                bindUserInfo();

            }
        });
        //延迟 刷新数据
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoRefresh(true) calls onRefreshBegin, so the first fetch uses the same
                // bindUserInfo path as a manual pull.
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toUpdateHeader(aContext);
            }
        });
        btProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toUserProduct(aContext);
            }
        });
        // The settings view has no injected field, so it is looked up directly from the fragment's
        // root view.
        getView().findViewById(R.id.text_personal_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toPersonalSettig(aContext);
            }
        });
        //注册 微信支付广播
        IntentFilter familyFilter = new IntentFilter();
        familyFilter.addAction(CommonData.wechatBroadcast);
        // If onActivityCreated runs again, the old receiver is removed first, so only one receiver
        // stays registered.
        if (wechatPayBroadcastReceiver != null)
            getActivity().unregisterReceiver(wechatPayBroadcastReceiver);
        wechatPayBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 付费成功后 刷新 金币等信息
                bindUserInfo();

            }
        };
        // Registered on the activity, so onDestroy must unregister it with that same activity.
        getActivity().registerReceiver(wechatPayBroadcastReceiver, familyFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(wechatPayBroadcastReceiver);
    }

    /**
     * 获取 用户信息
     */
    private void bindUserInfo() {
        // A new presenter and view are created on each refresh; results arrive through the
        // SingleMvpView callbacks below.
        UserInfoPresenter presenter = new UserInfoPresenter();
        presenter.attachView(new SingleMvpView() {
            @Override
            public void showSuccess(BaseBean response) {
                // refreshComplete is called on both success and failure, so the indicator always
                // stops.
                ptrFrameLayout.refreshComplete();
                //进行 界面的绑定 显示
                bindDataView((PUserInfoBean) response);
            }

            @Override
            public void showProgress() {

            }

            @Override
            public void hideProgress() {

            }

            @Override
            public void showFailed(String msg) {
                ptrFrameLayout.refreshComplete();
                ToastUtils.showShortMessage(msg);
            }
        });
        // The request uses the id of the cached user bean, so that bean must already be set in
        // BaseApplication.
        presenter.userInfo(BaseApplication.getInstance().getUserInfoBean().getId());
    }

    /**
     * Also called from onResume with the cached bean itself, in which case the copy-back below
     * writes the bean's values onto the same object.
     */
    private void bindDataView(PUserInfoBean userInfoBean) {
        //头像
        ImageLoadProxy.displayHeadIcon(userInfoBean.getPicurl(), ivHeader);
        //名称
        tvNickName.setText(StringUtils.getString(userInfoBean.getNickname(), ""));
        // Point and gold fall back to ""; the counters fall back to "0" and are only updated when
        // non-null, so otherwise the previous text stays.
        tvPoint.setText(StringUtils.getString(userInfoBean.getPoint(), ""));
        //等级
        if (userInfoBean.getLevelname() != null)
            tvLevel.setText(StringUtils.getString(userInfoBean.getLevelname(), ""));
        //vip 是否 过期
        if ("1".equals(userInfoBean.getIsvip())) {
            // An isvip of "1" shows the coloured VIP icon left of the name; any other value,
            // including null, shows the grey one.
            tvNickName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.index_vip, 0, 0, 0);
        } else {
            tvNickName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.index_vip_grey, 0, 0, 0);
        }

        //过期时间
        if (userInfoBean.getOvertime() != null)
            tvAssociator.setText(StringUtils.getString(userInfoBean.getOvertime(), ""));

        //魅力值
        if (userInfoBean.getMeili() != null)
            tvMeili.setText(StringUtils.getString(userInfoBean.getMeili(), "0"));
        //友善值
        if (userInfoBean.getFriendly() != null)
            tvYoushan.setText(StringUtils.getString(userInfoBean.getFriendly(), "0"));
        //mvp
        if (userInfoBean.getMvpnum() != null)
            tvMVP.setText(StringUtils.getString(userInfoBean.getMvpnum(), "0"));

        //金币
        tvGold.setText(StringUtils.getString(userInfoBean.getGold(), ""));
        //平民 胜率
        if (userInfoBean.getPersonwin() != null) {
            // Shows wins over games played, for example personwin "3" and personnum "10" give
            // "3/10"; a missing count shows as "0".
            tvPersonwin.setText(
                    StringUtils.getString(userInfoBean.getPersonwin(), "0")
                            + "/" + StringUtils.getString(userInfoBean.getPersonnum(), "0")
            );
        }
        //警察 胜率
        if (userInfoBean.getPolicewin() != null) {
            tvPolicewin.setText(
                    StringUtils.getString(userInfoBean.getPolicewin(), "0")
                            + "/" + StringUtils.getString(userInfoBean.getPolicenum(), "0")
            );
        }
        //杀手 胜率
        if (userInfoBean.getKillerwin() != null) {
            tvKillerwin.setText(
                    StringUtils.getString(userInfoBean.getKillerwin(), "0")
                            + "/" + StringUtils.getString(userInfoBean.getKillernum(), "0")
            );
        }
        //这里进行 更新
        PUserInfoBean olduserBean = BaseApplication.getInstance().getUserInfoBean();
        // Only gold and isvip are copied into the cached bean; all of its other fields keep their
        // old values.
        olduserBean.setGold(userInfoBean.getGold());
        olduserBean.setIsvip(userInfoBean.getIsvip());
        BaseApplication.getInstance().setUserInfoBean(olduserBean);

        //这里进行 发送 广播 更新 其他界面
        Intent intent = new Intent();
        intent.setAction(CommonData.wechatFirstBroadcast);
        // Sent through the application context on every bind, including each onResume, so
        // listeners may receive it repeatedly.
        BaseApplication.getContext().sendBroadcast(intent);
    }

}
