/*
 * Shows a RecyclerView list of game reports, one card per PReportBean, and sends taps onward: the
 * card opens the report through JumpHelper and the share button calls ShareSDKHelper.
 * onBindViewHolder reads version, role, result, time, seat and player count from the bean and
 * formats them into the holder's views. It then works out from role and result whether the player
 * won, and colours the whole card to match. ButterKnife binds the holder views when each
 * ViewHolder is built.
 */
package com.torratix.mafia.module.users.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.logger.Logger;
import com.torratix.greendao.PReportBean;
import com.torratix.mafia.common.helper.ShareSDKHelper;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.openfire.UserHelper;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

    private Context context;
    /**
     * Raw list whose items must be PReportBean, because onBindViewHolder casts each one; its size
     * is the item count.
     */
    private List list;

    public ReportAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is still
        // passed so the layout's root layout params are kept.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_report, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bean is final so the two click listeners below can capture it for this position.
        final PReportBean bean = (PReportBean) list.get(position);
        Logger.e("main", "bean = " + bean.toString());
        boolean isKilller = false;//是否是杀手
        boolean isWin = false;//是否胜利

        // Version "2" has a single role code, and role "2" marks the player as a killer; for
        // example, playerrole "2" sets isKilller.
        if (bean.getGameversion() != null && bean.getGameversion().equals("2")) {  //如果是2.0版
            holder.tvGameVersion.setText("2.0版");
            holder.tvPlayerRole.setText("身份: " + UserHelper.getRoleText(Integer.valueOf(bean.getPlayerrole())));
            if ("2".equals(bean.getPlayerrole())) {  //如果是杀手
                isKilller = true;
            }
        } else if (bean.getGameversion() != null && bean.getGameversion().equals("6")) {  //如果是6.0版
            holder.tvGameVersion.setText("6.0版");
            // Version "6" stores two one-digit role codes in one string, shown as two role texts
            // joined by "+"; for example, "25" shows the texts for 2 and 5. The role line is set
            // only when the string is exactly two characters long.
            if (bean.getPlayerrole() != null && bean.getPlayerrole().length() == 2)
                holder.tvPlayerRole.setText("身份: " + UserHelper.getRoleText(Integer.valueOf(bean.getPlayerrole().substring(0, 1))) + "+" + UserHelper.getRoleText(Integer.valueOf(bean.getPlayerrole().substring(1, 2))));
            // Code 2 or 5 anywhere in the string counts as killer, so "25" and "52" both set
            // isKilller while "13" does not.
            if (bean.getPlayerrole() != null && (bean.getPlayerrole().contains("2") || bean.getPlayerrole().contains("5"))) {
                isKilller = true;
            }
        }

        //判断是否胜利
        if ("1".equals(bean.getGameresult())) {
            // The image chosen here is replaced further down by the myreport image that isWin
            // picks.
            holder.ivPic.setImageResource(R.mipmap.zhanbao_win);
        } else {
            holder.ivPic.setImageResource(R.mipmap.zhanbao_lose);
        }

        //显示时间
        holder.tvGameTime.setText(bean.getCreatetime().substring(0, bean.getCreatetime().indexOf(" ")));

        //座位号
        if (Integer.valueOf(bean.getSeat()) >= 10) {
            holder.tvSeat.setText("座位号: " + StringUtils.getString(bean.getSeat(), ""));
        } else
            holder.tvSeat.setText("座位号: " + "0" + StringUtils.getString(bean.getSeat(), ""));

        //游戏人数
        if (Integer.valueOf(bean.getPlaynum()) >= 10) {

            holder.tvNum.setText("游戏人数: " + StringUtils.getString(bean.getPlaynum(), ""));
        } else {
            holder.tvNum.setText("游戏人数: " + "0" + StringUtils.getString(bean.getPlaynum(), ""));

        }

        // Tapping the card's view opens the full report for this bean.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toReportWebsite(context, bean);
            }
        });

        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSDKHelper.showShare(context, bean);
            }
        });

        //判断各个文字颜色
        if (bean.getGameresult() != null) {
            if (bean.getGameresult().equals("警民胜利")) {
                if (isKilller) {  //如果是杀手
                    isWin = false;
                } else {
                    isWin = true;
                }

            } else {
                if (isKilller) {  //如果是杀手
                    isWin = true;
                } else {
                    isWin = false;
                }
            }
        }
        // Both branches set the same six things (the image and five text colours), so a recycled
        // holder ends up fully in win or lose styling.
        if (isWin) {
            holder.ivPic.setImageResource(R.mipmap.myreport_win);
            holder.tvSeat.setTextColor(context.getResources().getColor(R.color.myreportWin));
            holder.tvNum.setTextColor(context.getResources().getColor(R.color.myreportWin));
            holder.tvPlayerRole.setTextColor(context.getResources().getColor(R.color.myreportWin));
            holder.tvGameTime.setTextColor(context.getResources().getColor(R.color.myreportWin));
            holder.tvGameVersion.setTextColor(context.getResources().getColor(R.color.myreportWin));
        } else {
            holder.ivPic.setImageResource(R.mipmap.myreport_lose);
            holder.tvSeat.setTextColor(context.getResources().getColor(R.color.myreportLose));
            holder.tvNum.setTextColor(context.getResources().getColor(R.color.myreportLose));
            holder.tvPlayerRole.setTextColor(context.getResources().getColor(R.color.myreportLose));
            holder.tvGameTime.setTextColor(context.getResources().getColor(R.color.myreportLose));
            holder.tvGameVersion.setTextColor(context.getResources().getColor(R.color.myreportLose));
        }

    }

    @Override
    public int getItemCount() {
        // The count is read straight from the list, so the list given to the constructor must not
        // be null.
        return list.size();
    }

    /**
     * Holds one card's views; the fields are package-visible so the injector class can assign
     * them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ivPic)
        ImageView ivPic; //是否胜利图片
        @InjectView(R.id.tvGameVersion)
        TextView tvGameVersion; //游戏版本
        @InjectView(R.id.tvSeat)
        TextView tvSeat; //座位号
        @InjectView(R.id.tvNum)
        TextView tvNum; //游戏人数
        @InjectView(R.id.tvPlayerRole)
        TextView tvPlayerRole; //游戏身份
        @InjectView(R.id.tvGameTime)
        TextView tvGameTime; //游戏开始时间
        @InjectView(R.id.btnShare)
        Button btnShare; //分享
        @InjectView(R.id.view)
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
