/*
 * Fills one row per BuyInfoBean from a list typed as BaseBean, reusing rows through a holder
 * stored as the view's tag. The name is always shown, while the price view is filled and shown
 * only when needmoney is non-empty, and hidden otherwise.
 */
package com.torratix.mafia.module.main.one;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.greendao.BaseBean;
import com.torratix.greendao.BuyInfoBean;

import java.util.List;

/**
 * Rows of the popupwindow_get_gold popup: one BuyInfoBean per row, its product name and, when the
 * bean carries one, its price in yuan. For example needmoney "20" shows "20元"; the family menu's
 * beans carry only a name, so their rows show no price. Clicks are handled by the caller's list.
 */
public class BuyInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Typed as BaseBean, but getView casts every element to BuyInfoBean, so any other subclass in
     * the list fails with a ClassCastException.
     */
    private List<BaseBean> list;

    public BuyInfoAdapter(Context context, List<BaseBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_buyinfo, parent, false);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BuyInfoBean bean = (BuyInfoBean) list.get(position);
        // A null name shows as an empty row title rather than the text "null".
        holder.tvProductName.setText(bean.getProductname() == null ? "" : bean.getProductname());
        // A recycled row must not keep the previous row's price.
        if (TextUtils.isEmpty(bean.getNeedmoney())) {
            holder.tvPrice.setText("");
            // GONE rather than INVISIBLE, so a row without a price takes no space for it.
            holder.tvPrice.setVisibility(View.GONE);
        } else {
            holder.tvPrice.setText(bean.getNeedmoney() + "元");
            holder.tvPrice.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvProductName;
        TextView tvPrice;
    }
}
