/*
 * Binds the list's JSTypeBeans to recycler rows of icon and name, and sets a click listener on
 * each bind. The listener switches on the bean's type to call one JumpHelper method.
 */
package com.torratix.mafia.module.main.two;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.greendao.JSTypeBean;
import com.torratix.mafia.module.JumpHelper;

import java.util.List;

/**
 * The fixed category rows of FragmentJusha, one JSTypeBean each: icon, title and an arrow. A tap
 * opens the screen of the row's type: 1 the moments feed (杀友圈), 2 the dubbing navigation
 * (配音圈), 3 the user's family (我的家族) and 4 the game reports (我的战报).
 */
public class JushaTypeAdapter extends RecyclerView.Adapter<JushaTypeAdapter.ViewHolder> {

    private Context context;
    /**
     * A raw List: every element is cast to JSTypeBean in onBindViewHolder, so the list must hold
     * only those.
     */
    private List list;

    public JushaTypeAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_jusha_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JSTypeBean bean = (JSTypeBean) list.get(position);
        // getResId must be a drawable resource id, since it goes straight to setImageResource.
        holder.ivIcon.setImageResource(bean.getResId());
        holder.tvName.setText(bean.getName());
        // Set on every bind, so a recycled holder opens the screen of the row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is final and captured per bind, so the switch uses the bean of the row the
                // holder now shows.
                switch (bean.getType()) {
                    case 1:
                        JumpHelper.toMomentsList(context);
                        break;
                    case 2:
                        JumpHelper.toSoundNavigation(context);
                        break;
                    case 3:
                        JumpHelper.toFamily(context);
                        break;
                    case 4:
                        JumpHelper.toReportList(context);
                        break;
                    // Any type outside 1 to 4 makes the row do nothing on tap.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the icon and title once per holder, so binds only set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
