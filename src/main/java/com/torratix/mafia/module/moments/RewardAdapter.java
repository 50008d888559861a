/*
 * Renders each reward as a row showing the giver's avatar, nickname, gold amount and elapsed time.
 * The list it reads is the same object the activity clears and fills, so the row count and
 * contents follow those changes once the wrapping adapter is notified. The comment-item layout is
 * inflated for every row, and each new holder binds its views in its constructor.
 */
package com.torratix.mafia.module.moments;

import android.content.Context;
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
import com.torratix.commonutils.TimeUtils;
import com.torratix.greendao.PRewardBean;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {
    private Context context;
    private List list;

    public RewardAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RewardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row takes its layout parameters
        // from the parent and the RecyclerView attaches it itself.
        RewardAdapter.ViewHolder holder = new RewardAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_comment, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RewardAdapter.ViewHolder holder, int position) {
        // Every element in the list must be a PRewardBean, or this cast throws.
        PRewardBean bean = (PRewardBean) list.get(position);
        ImageLoadProxy.displayHeadIcon(bean.getPicurl(),holder.ivHeader);

        holder.tvNickname.setText(StringUtils.getString(bean.getNickname(),""));
        // The content text is recoloured on every bind, so recycled rows always show the reward
        // colour.
        holder.tvContent.setTextColor(context.getResources().getColor(R.color.roomState2));
        holder.tvContent.setText("打赏"+StringUtils.getString(bean.getGoldnum(),"")+"金币");
        holder.tvTime.setText(TimeUtils.cntTimeDifference(bean.getCreatetime(),"前"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ivHeader)
        ImageView ivHeader;
        @InjectView(R.id.tvNickname)
        TextView tvNickname;
        @InjectView(R.id.tvContent)
        TextView tvContent;
        @InjectView(R.id.tvTime)
        TextView tvTime;
        /**
         * Views are bound once per holder here, before onBindViewHolder first uses them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
