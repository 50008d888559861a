/*
 * Feeds a RecyclerView with news rows taken from a list of PNewsBean objects that the caller
 * supplies. onCreateViewHolder inflates the row layout, and its ViewHolder binds the views and
 * sizes the picture from the screen width. onBindViewHolder fills the title, picture and
 * description for one position and makes the picture open that item's link in a web page. The
 * adapter keeps the caller's list reference, not a copy.
 */
package com.torratix.mafia.module.main.two;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.ScreenSizeUtil;
import com.torratix.commonutils.StringUtils;
import com.torratix.greendao.PNewsBean;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private Context context;
    /**
     * Untyped: every element is cast to PNewsBean in onBindViewHolder, so any other element type
     * fails there with a ClassCastException.
     */
    private List list;

    public NewsAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is still
        // passed so the row's layout params are built for it.
        ViewHolder myViewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_news, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below can read this position's bean.
        final PNewsBean bean = (PNewsBean) list.get(position);
        holder.tvTitle.setText(StringUtils.getString(bean.getNewstitle(), ""));
        ImageLoadProxy.displayListItem(bean.getPicurl(), holder.ivContent, R.mipmap.ic_loading_400x400);
        holder.tvDescription.setText(StringUtils.getString(bean.getNewsdescription(), ""));
        // A new listener replaces the one from the row's previous item on each bind, so a recycled
        // row opens the link of the item it now shows.
        holder.ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toWebsite(context, "手杀资讯", bean.getNewsurl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner, non-static class, so the constructor can read the adapter's context when it sizes
     * the picture.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.tvTitle)
        TextView tvTitle;
        @InjectView(R.id.ivContent)
        ImageView ivContent;
        @InjectView(R.id.tvDescription)
        TextView tvDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // Width is the screen width less 10 dp, and height is three fifths of that. For a 1080
            // px screen where 10 dp comes to 30 px, that is 1050 x 630 px. The cast requires
            // context to be an Activity.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ScreenSizeUtil.getScreenWidth((Activity) context) - DensityUtil.dip2px(context, 10), (ScreenSizeUtil.getScreenWidth((Activity) context) - DensityUtil.dip2px(context, 10)) * 3 / 5);
            ivContent.setLayoutParams(layoutParams);
        }
    }
}
