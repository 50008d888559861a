/*
 * Binds each string of the list to one row's ImageView through ImageLoadProxy, reusing rows
 * through a holder stored as the view's tag. A click hands the whole list and that row's index to
 * JumpHelper.
 */
package com.torratix.mafia.module.jusha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;

import java.util.List;

/**
 * The pictures of a jusha on its detail page, one full-width picture per row. Tapping a picture
 * opens the picture viewer on all of them, starting at that one.
 */
public class PhotoAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public PhotoAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without attaching to parent, as the adapter contract requires; the list
            // view attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_jusha_photo, parent, false);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The loading mipmap is passed to the loader to use while the picture is fetched.
        ImageLoadProxy.displayListItem(list.get(position), holder.ivPhoto, R.mipmap.ic_loading_400x400);
        // Set on every bind, so a recycled row opens the picture it now shows.
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured for this bind, so each click opens the
                // viewer at the row's current index.
                JumpHelper.toShowPic(context, list, position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView ivPhoto;
    }
}
