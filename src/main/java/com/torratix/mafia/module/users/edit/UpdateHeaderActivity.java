/*
 * Shows the signed-in user's avatar, nickname, gold and VIP badge above a grid of avatars the user
 * can switch to. onCreate wires the title-bar icons, binds the header from the user object held by
 * BaseApplication, and attaches a HeaderListPresenter. It then starts a pull-to-refresh whose
 * onRefreshBegin asks the presenter for the avatar list. The ListMvpView callbacks close the
 * refresh, and showRefreshResult fills the grid with HeaderGridAdapter. Tapping a cell asks for
 * confirmation, posts the chosen face id, and on success stores the returned user and rebinds the
 * header.
 */
package com.torratix.mafia.module.users.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BaseBean;
import com.torratix.greendao.HeaderPicBean;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.module.base.ListMvpView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateHeaderActivity extends BaseActivity implements ListMvpView{
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;

    @InjectView(R.id.tvCenter)
    TextView tvCenter;

    @InjectView(R.id.ivRightadd)
    ImageView ivRight;

    @InjectView(R.id.ivHeader)
    ImageView ivHeader;

    @InjectView(R.id.tvNickName)
    TextView tvNickName;

    @InjectView(R.id.tvGold)
    TextView tvGold;

    @InjectView(R.id.image_user_vip)
    ImageView ivIsVip;

    @InjectView(R.id.gvHeader)
    GridView gvHeader;

    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    /**
     * Assigned in onCreate before the refresh handler is installed, so onRefreshBegin never sees
     * it null.
     */
    HeaderListPresenter presenter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_update_header);
    }

    @Override
    protected void initViewVisible() {
        // The title text means 'change avatar'. The right-hand icon is made visible here and opens
        // the custom avatar screen.
        tvCenter.setText("修改头像");
        ivRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below dereference the injected views, so those fields must already be
        // bound by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)aContext).finish();
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toPersonalDefineFacepic(aContext);
            }
        });
        // Fills the header from the stored user before any network call, so it shows whatever user
        // data the app already holds.
        bindUserView();
        presenter=new HeaderListPresenter();
        presenter.attachView(UpdateHeaderActivity.this);
        // Associates the last-update time shown by the refresh header with this activity.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // A pull is allowed only when the grid content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Each pull, including the automatic one below, requests the avatar list again,
                // and a result replaces the whole grid in showRefreshResult.
                presenter.headerFace();
            }
        });
        // Starts the first load without a user gesture: 150 ms after creation, autoRefresh shows
        // the refresh header and calls onRefreshBegin.
        ptrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh(true);
                }
            }, 150);
    }

    private void bindUserView(){
        // Reads every value from the user object BaseApplication currently holds. Calling it again
        // after that object is replaced therefore updates the header.
        ImageLoadProxy.displayHeadIcon(BaseApplication.getInstance().getUserInfoBean().getPicurl(),ivHeader);
        tvNickName.setText(BaseApplication.getInstance().getUserInfoBean().getNickname());
        tvGold.setText(BaseApplication.getInstance().getUserInfoBean().getGold());
        // Only the string "1" counts as VIP. Any other value, including null, shows the grey
        // badge.
        if("1".equals(BaseApplication.getInstance().getUserInfoBean().getIsvip())){
            ivIsVip.setImageResource(R.mipmap.index_vip);
        }else{
            ivIsVip.setImageResource(R.mipmap.index_vip_grey);
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showFailed(String msg) {
        // The failure, empty and success callbacks all call refreshComplete, so each outcome
        // closes the refresh header.
        ToastUtils.showShortMessage(msg);
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void showEmpty(int page) {
        // On an empty result the grid keeps its previous adapter and contents.
        ptrFrameLayout.refreshComplete();

    }

    @Override
    public void showRefreshResult(int page, List list) {
        ptrFrameLayout.refreshComplete();
        // A new adapter is built on every refresh and replaces the old one. The raw list is passed
        // on unchecked, and each item must be a HeaderPicBean because getView casts it.
        HeaderGridAdapter headerGridAdapter=new HeaderGridAdapter(aContext,list);
        gvHeader.setAdapter(headerGridAdapter);

    }

    @Override
    public void showMoreResult(int page, List list) {

    }

    private class HeaderGridAdapter extends BaseAdapter {
        Context context;
        /**
         * Holds the list passed in by reference. getView casts each entry to HeaderPicBean.
         */
        List<BaseBean> data;
        public HeaderGridAdapter(Context context,List<BaseBean> data) {
            this.context = context;
            this.data=data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            final ViewHolder holder;
            // A cell is inflated only when the grid has no recycled view. Otherwise the ViewHolder
            // stored in the tag avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_header, parent, false);
                holder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
                holder.tvPrice=(TextView)convertView.findViewById(R.id.tvPrice);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HeaderPicBean headerPicBean=(HeaderPicBean)data.get(position);
            final String isbuy=headerPicBean.getIsbuy();
            ImageLoadProxy.displayHeadIcon(headerPicBean.getPicurl(), holder.ivHeader);
            // Label cases: needgold "0" shows the free-avatar text; otherwise isbuy "1" shows the
            // purchased text; otherwise the price shows, e.g. needgold "50" gives "50金". Free
            // takes priority over purchased here.
            if("0".equals(headerPicBean.getNeedgold())){
                holder.tvPrice.setText("免费头像");
            }else {
                if("1".equals(isbuy)){
                    holder.tvPrice.setText("已购买");
                }else{
                    holder.tvPrice.setText(headerPicBean.getNeedgold()+"金");
                }
            }
            // The listener is set on every bind, not only at inflation, because a recycled cell
            // must act on the bean now at this position, which the final locals capture.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message precedence differs from the label. The cost text is the default,
                    // free replaces it, and bought replaces both and also changes the title. For
                    // example, needgold "0" with isbuy "1" shows the already-bought message.
                    String hint="此头像需要消耗"+headerPicBean.getNeedgold()+"个金币，确认要更换吗？(只有vip才能保留多个头像)";
                    String title="更换提示";
                    if("0".equals( headerPicBean.getNeedgold())){
                        hint="此头像是免费的，确认要更换吗？";
                    }
                    if("1".equals(isbuy)) {
                        hint = "您已购过买此头像，确认要更换吗？";
                        title="购买提示";
                    }
                    // "是" (yes) runs the update request, while "否" (no) only closes the dialog.
                    ViewTools.showAppSystemMessage(context, title, hint, "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request carries only the avatar's id, under the key faceid.
                            Map<String, Object> params = MapParamsProxy.Builder().
                                    addParam("faceid", headerPicBean.getId()).builder();
                            final Dialog loadDialog = ViewTools.showHintDialog(context,"请稍后...");
                            // The call runs on an io thread and its results arrive on the main
                            // thread, so the callbacks can touch dialogs and views.
                            ModelApiUtil.getInstance().getShiyuApi().postUpdateFace(params).
                                    subscribeOn(Schedulers.io()).
                                    observeOn(AndroidSchedulers.mainThread()).
                                    subscribe(new Subscriber<PUserInfoBean>() {
                                        @Override
                                        public void onCompleted() {
                                            // The loading dialog is dismissed in both onCompleted
                                            // and onError, so it closes whichever way the stream
                                            // ends.
                                            loadDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadDialog.dismiss();
                                            ToastUtils.showShortMessage(e.getMessage());
                                        }

                                        @Override
                                        public void onNext(PUserInfoBean response) {
                                            // Result "1" means success. Any other value shows the
                                            // response message and keeps the current stored user.
                                            if ("1".equals(response.result)) {
                                                // The stored password and username are copied onto
                                                // the response before it replaces the stored user,
                                                // so those two values carry over across the swap.
                                                response.setPassword(BaseApplication.getInstance().getUserInfoBean().getPassword());
                                                response.setUsername(BaseApplication.getInstance().getUserInfoBean().getUsername());
                                                BaseApplication.getInstance().setUserInfoBean(response);
                                                // Rebinding reads the newly stored user, so the
                                                // header picture and gold update without a refresh.
                                                // The grid's labels are not reloaded.
                                                bindUserView();
                                                ToastUtils.showShortMessage("更换成功");
                                            } else {
                                                ToastUtils.showShortMessage(response.message);
                                            }
                                        }
                                    });
                            // Closes the confirm dialog right after subscribing. The request keeps
                            // running, and loadDialog shows its progress.
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            return convertView;
        }
        private class ViewHolder {
            private TextView tvPrice;
            private ImageView ivHeader;
        }
    }
}
