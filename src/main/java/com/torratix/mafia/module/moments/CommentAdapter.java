/*
 * Feeds a RecyclerView with comment rows from a list of PCommentBean objects that the caller
 * supplies. onCreateViewHolder inflates the comment row layout, and the ViewHolder binds its views
 * through Butter Knife. onBindViewHolder fills the header image, nickname, content and relative
 * creation time for one position. The adapter holds the caller's list reference rather than a
 * copy.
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
import com.torratix.greendao.PCommentBean;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private Context context;
    /**
     * Untyped: each element is cast to PCommentBean when bound, so any other type fails there.
     */
    private List list;

    public CommentAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches rows itself.
        ViewHolder myViewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_comment, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PCommentBean bean = (PCommentBean) list.get(position);
        ImageLoadProxy.displayHeadIcon(bean.getPicurl(), holder.ivHeader);
        holder.tvNickname.setText(StringUtils.getString(bean.getNickname(), ""));
        holder.tvContent.setText(StringUtils.getString(bean.getContent(), ""));
        // The time text comes from TimeUtils.cntTimeDifference, given the creation time and a
        // suffix string.
        holder.tvTime.setText(TimeUtils.cntTimeDifference(bean.getCreatetime(), "前"));
    }

    @Override
    public int getItemCount() {
        // Reads the list size on each call, so it follows changes the caller makes to the shared
        // list.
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

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
