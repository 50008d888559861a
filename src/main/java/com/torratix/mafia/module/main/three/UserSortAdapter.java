/*
 * RecyclerView adapter for a user ranking that lists entries from the fourth onward. Each row
 * shows an avatar, nickname, rank number and one statistic chosen by type. Its add-friend button
 * posts a follow request, and a tap on the row opens InfoActivity for that user. The adapter reads
 * the caller's list directly and casts each item to PUserSortBean, so the list must hold only that
 * type.
 */
package com.torratix.mafia.module.main.three;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BaseResultBean;
import com.torratix.greendao.PUserSortBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.users.info.InfoActivity;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserSortAdapter extends RecyclerView.Adapter<UserSortAdapter.ViewHolder> {

    private Context context;
    /**
     * Ranking kind: "0" shows points, "1" charm, "2" gold and "3" tips. It must not be null,
     * because onBindViewHolder calls equals on it.
     */
    private String type;
    private List list;

    public UserSortAdapter(Context context, String type, List list) {
        this.context = context;
        this.type = type;
        this.list = list;
    }

    @Override
    public UserSortAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_family_sort, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The first three entries are skipped: row 0 shows list index 3, labelled rank 4, and row
        // 1 shows index 4 as rank 5.
        final PUserSortBean bean = (PUserSortBean) list.get(position + 3);
        holder.tvPosition.setText(StringUtils.getString(position + 4, ""));
        ImageLoadProxy.displayHeadIcon(bean.getPicurl(), holder.ivPic);
        holder.tvFamilyName.setText(StringUtils.getString(bean.getNickname(), ""));
        // For a type outside "0".."3", neither the statistic nor the button label is set, so a
        // recycled row keeps its previous text.
        if (type.equals("1")) {
            holder.tvFamilyNum.setText("魅力值:" + StringUtils.getString(bean.getMeili(), ""));
            holder.btJoin.setText("加好友");
        } else if (type.equals("0")) {
            holder.tvFamilyNum.setText("积分值:" + StringUtils.getString(bean.getPoint(), ""));
            holder.btJoin.setText("加好友");
        } else if (type.equals("2")) {
            holder.tvFamilyNum.setText("金币数:" + StringUtils.getString(bean.getGold(), ""));
            holder.btJoin.setText("加好友");
        } else if (type.equals("3")) {
            holder.tvFamilyNum.setText("打赏数:" + StringUtils.getString(bean.getSupportgoldnum(), ""));
            holder.btJoin.setText("加好友");
        }
        // For type "3" the second line shows the support count instead of the city.
        if (type.equals("3")) {
            holder.tvFamilyDescription.setText(StringUtils.getString(bean.getSupportnum(), ""));
        } else {
            holder.tvFamilyDescription.setText(StringUtils.getString(bean.getCity(), ""));
        }
        // Each tap sends an add-attention request for this row's user. A hint dialog stays up
        // until the stream completes or errors, and the outcome is shown as a toast.
        holder.btJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = MapParamsProxy.Builder()
                        .addParam("toid", bean.getUserid())
                        .builder();

                final Dialog loadDialog = ViewTools.showHintDialog(context, "添加好友...");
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
                                // Only result "1" counts as success; otherwise the server's
                                // message is shown.
                                if ("1".equals(response.result)) {
                                    ToastUtils.showShortMessage("添加好友成功");
                                } else {
                                    ToastUtils.showShortMessage(response.message);
                                }
                            }
                        });
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context must be an Activity, because it is cast to one for startActivity. The
                // extras carry the user's id and nickname, with isdialog set to true.
                Intent intent = new Intent(context, InfoActivity.class);
                intent.putExtra("userid", bean.getUserid());
                intent.putExtra("nickname", bean.getNickname());
                intent.putExtra("isdialog", true);
                ((Activity) context).startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Row count is the list size minus the three skipped entries, so 10 items give 7 rows. A
        // null list, or one with three or fewer items, gives 0.
        return list != null && list.size() > 3 ? list.size() - 3 : 0;
    }

    /**
     * Holds one row's views, bound from the row's root view by ButterKnife.inject in the
     * constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_view)
        View view;
        @InjectView(R.id.text_killfriend_listnum)
        TextView tvPosition;
        @InjectView(R.id.iamge_killfriend_facepic)
        ImageView ivPic;
        @InjectView(R.id.text_killfriend_jiazu_name)
        TextView tvFamilyName;
        @InjectView(R.id.text_killfriend_jiazu_jianjie)
        TextView tvFamilyDescription;
        @InjectView(R.id.text_killlfriend_room_peoplenum)
        TextView tvFamilyNum;
        @InjectView(R.id.text_killfriend_addroom)
        TextView btJoin;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
