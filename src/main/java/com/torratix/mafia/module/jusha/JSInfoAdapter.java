/*
 * Fills a list view with one row per JSInfoBean, showing title, address, contact, phone,
 * per-person price, time, prepaid gold and sign-up count. Tapping a row opens the detail screen
 * through JumpHelper with that bean's id. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.torratix.mafia.module.jusha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.TimeUtils;
import com.torratix.greendao.BaseBean;
import com.torratix.greendao.JSInfoBean;
import com.torratix.mafia.module.JumpHelper;

import java.util.List;

public class JSInfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Declared as BaseBean, but getView casts every element to JSInfoBean, so any other element
	 * type throws ClassCastException.
	 */
	private List<BaseBean> list;
	LayoutInflater mInflater;

	/**
	 * The caller's list is stored by reference, not copied; after changing it, the adapter must be
	 * notified to redraw.
	 */
	public JSInfoAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
		init();
	}


	@Override
	public int getCount() {
		// A null list shows zero rows, which keeps getItem and getView from being called on it.
		return list != null ? list.size() : 0;
	}

	private void init() {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled; otherwise the cached holder from the
		// tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_jushainfo, null,
					false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.tvContacts = (TextView) convertView
					.findViewById(R.id.tvContacts);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvGold = (TextView) convertView.findViewById(R.id.tvGold);
			holder.tvNownum = (TextView) convertView.findViewById(R.id.tvNownum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final JSInfoBean jsInfoBean = (JSInfoBean) list.get(position);
		holder.tvTitle.setText(StringUtils.getString(jsInfoBean.getTitle(), ""));
		holder.tvAddress.setText(StringUtils.getString(jsInfoBean.getAddress(), ""));
		holder.tvContacts.setText(StringUtils.getString(jsInfoBean.getContacts(),
				""));
		holder.tvPhone.setText(StringUtils.getString(jsInfoBean.getContactnum(),
				""));
		// Values get unit text around them; percost "30" shows as "30元/人", and paygold "5" as
		// "预付5金".
		holder.tvPrice.setText(StringUtils.getString(jsInfoBean.getPercost(), "")
				+ "元/人");
		holder.tvTime
				.setText(TimeUtils.getNewsTime(jsInfoBean.getPlaytime()));
		holder.tvGold.setText("预付"
				+ StringUtils.getString(jsInfoBean.getPaygold(), "") + "金");
		holder.tvNownum.setText("已报名"
				+ StringUtils.getString(jsInfoBean.getNownum(), "") + "人");
		// The listener is replaced on every bind so a recycled row opens the current bean's id,
		// not an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpHelper.toJushaDetail(context, jsInfoBean.getId());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
		private TextView tvAddress;
		private TextView tvContacts;
		private TextView tvPhone;
		private TextView tvPrice;
		private TextView tvTime;
		private TextView tvGold;
		private TextView tvNownum;
	}

}
