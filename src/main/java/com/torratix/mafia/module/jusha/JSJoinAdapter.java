/*
 * Fills a list view with one row per JSPlayerBean: avatar, nickname, phone and an add-friend
 * button. The button shows only for other users whose isfriend is 0. Tapping it posts an
 * add-attention request off the main thread, with a hint dialog and toasts for the outcome.
 * Tapping the row opens InfoActivity for that user. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.torratix.mafia.module.jusha;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BaseBean;
import com.torratix.greendao.BaseResultBean;
import com.torratix.greendao.JSPlayerBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.users.info.InfoActivity;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JSJoinAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Declared as BaseBean, but getView casts every element to JSPlayerBean.
	 */
	private List<BaseBean> list;
	LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public JSJoinAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
		init();
	}


	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when no recycled row exists; otherwise reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_jsjoin, null,
					false);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.tvAddUser = (TextView) convertView
					.findViewById(R.id.tvAddUser);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final JSPlayerBean bean = (JSPlayerBean) list.get(position);
		// The image is reloaded on every bind so a recycled ImageView is pointed at this bean's
		// picture.
		imageLoader.displayImage(bean.getPicurl(), holder.ivPhoto);
		holder.tvName.setText(bean.getNickname());
		holder.tvPhone.setText(bean.getPhonenum());

		// Three cases: the user's own row hides the button, a non-friend (isfriend 0) shows it,
		// and any other isfriend value hides it. A null userid here throws.
		if (bean.getUserid().equals(
				BaseApplication.getInstance().getUserInfoBean().getId())) {
			holder.tvAddUser.setVisibility(View.GONE);
		} else if (bean.getIsfriend() == 0) {
			holder.tvAddUser.setVisibility(View.VISIBLE);
			// The click listener is set only in the visible case; hidden rows keep whatever
			// listener they had, but a GONE view cannot be tapped.
			holder.tvAddUser.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, Object> params = MapParamsProxy.Builder()
							.addParam("toid", bean.getUserid()).builder();
					// The hint dialog is shown before the request and dismissed in onCompleted or onError.
					final Dialog loadDialog = ViewTools.showHintDialog(context, "添加好友...");
					// The request runs on the io scheduler and is observed on the main thread, so
					// the dialog and toasts are touched only there.
					ModelApiUtil.getInstance().getShiyuApi()
							.postAddAttention(params).subscribeOn(Schedulers.io())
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
									// Result "1" means success; otherwise the server's message is
									// shown. The bean's isfriend is not changed, so the button
									// stays visible until the data is reloaded.
									if ("1".equals(response.result)) {
										ToastUtils.showShortMessage("添加好友成功");
									} else {
										ToastUtils.showShortMessage(response.message);
									}
								}
							});
				}
			});
		} else {
			holder.tvAddUser.setVisibility(View.GONE);
		}

		// Reset on every bind so a recycled row opens the current user, passing userid, nickname
		// and isdialog=true to InfoActivity.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InfoActivity.class);
				intent.putExtra("userid", bean.getUserid());
				intent.putExtra("nickname", bean.getNickname());
				intent.putExtra("isdialog", true);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivPhoto;
		private TextView tvName;
		private TextView tvPhone;
		private TextView tvAddUser;
	}

}
