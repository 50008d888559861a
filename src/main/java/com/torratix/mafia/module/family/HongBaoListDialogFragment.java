/*
 * Shows a dialog with the users who took gold from one hongbao, plus its total gold and
 * description, in a pull-to-refresh list. The caller sets the id with setHongbao and then calls
 * show, which displays the dialog and starts a load. build inflates the layout, wires
 * pull-to-refresh to the same getHongbaolist and posts an automatic refresh. getHongbaolist posts
 * the id to the server off the main thread. On a result of "1" it fills the header views and
 * installs a new adapter that reads the shared data array. Tapping a row opens that user's
 * InfoActivity.
 */
package com.torratix.mafia.module.family;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.dialogfragment.BaseDialogFragment;
import com.torratix.mafia.common.view.dialogfragment.ISimpleDialogListener;
import com.torratix.mafia.common.view.dialogfragment.SimpleDialogFragment;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.users.info.InfoActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HongBaoListDialogFragment extends SimpleDialogFragment{
	/**
	 * Used as the fragment tag in show; it is public and static but not final.
	 */
	public static String TAG = "发红包";
	private TextView tvTotalGoldNum;// 总金币数
	private TextView tvHongBaoDes;// 红包描述
	ListView listviewContent;// listview
	private HongBaoUserAdapter adapter;// 适配器
	/**
	 * Holds the parsed "list" array from the latest successful response; the adapter reads it on
	 * every getCount and getView, and it stays null until a result of "1" arrives.
	 */
	private JSONArray data;// 数据
	PtrClassicFrameLayout ptrFrameLayout;// 下拉刷新控件
	private Button hongbaoClose;// 关闭屏幕
	/**
	 * Sent as the "hongbaoid" request parameter, so setHongbao must be called before show or the
	 * parameter value is null.
	 */
	String hongbaoid;// 红包id

	/**
	 * Used to inflate views and start InfoActivity; show sets it, and build falls back to
	 * getActivity when show(FragmentActivity) was not the entry point.
	 */
	private FragmentActivity mActivity;

	/**
	 * The activity is stored before showing so that build can inflate with it; the list load
	 * starts right after the dialog is requested.
	 */
	public void show(FragmentActivity activity) {
		this.mActivity = activity;
		show(mActivity.getSupportFragmentManager(), TAG);
		getHongbaolist();
	}
	/**
	 * 传入红包id
	 * @param myhongbaoid
	 */
	public void setHongbao(String myhongbaoid){
		hongbaoid = myhongbaoid;
	}

	@Override
	public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		if (mActivity == null) {
			mActivity = getActivity();
		}
		View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_hongbaolist, null);
		tvTotalGoldNum = (TextView) view.findViewById(R.id.tvTotalGoldNum);// 总金币数
		tvHongBaoDes = (TextView) view.findViewById(R.id.tvHongBaoDes);// 红包描述
		listviewContent = (ListView) view.findViewById(R.id.listviewContent);// listview
		hongbaoClose = (Button) view.findViewById(R.id.hongbaoClose);// 关闭红包屏幕
		ptrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);// 下拉刷新控件

		builder.setView(view);
		

		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is allowed only when the list can't scroll further up, using the
				// library's default check.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getHongbaolist();
			}
		});

		// Posted 150 ms later on the layout's queue; autoRefresh(true) then shows the header and
		// calls onRefreshBegin, which reloads the list.
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh(true);
			}
		}, 150);
		
		hongbaoClose.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return builder;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This runs before super builds the content, because requestWindowFeature must come before
		// the content is set; the transparent background leaves only the inflated layout visible,
		// and a tap outside dismisses the dialog.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题  
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));  //背景透明
		getDialog().setCanceledOnTouchOutside(true); // 点击空白区域可销毁
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 获取红包内用户列表
	 */
	public void getHongbaolist() {
		try {
			// The request carries only the hongbao id; any exception while building or subscribing
			// is caught below and only printed.
			Map<String, Object> params = MapParamsProxy.Builder().addParam("hongbaoid", hongbaoid).builder();
			// Network work runs on the io scheduler and callbacks run on the main thread, so
			// onNext can update views directly.
			ModelApiUtil.getInstance().getShiyuApi().postGetHongBaoListService(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

				@Override
				public void onCompleted() {
					// Completion and error both stop the refresh header, and an error also shows
					// its message in a toast.
					ptrFrameLayout.refreshComplete();
				}

				@Override
				public void onError(Throwable e) {
					ptrFrameLayout.refreshComplete();
					ToastUtils.showShortMessage(e.getMessage());
				}

				@Override
				public void onNext(String response) {
					Logger.d("TEST", "拆红包 == " + response);
					try {
						JSONObject user = new JSONObject(response);
						// Result "1" fills goldnum, description and list; "2" toasts the server's
						// message; "3" toasts a fixed server-error text; any other value changes
						// nothing. A malformed body or a missing key is caught and printed, and
						// the previous list stays on screen.
						if ("1".equals(user.getString("result"))) {
							tvTotalGoldNum.setText(user.getString("goldnum"));// 设置金币数
							tvHongBaoDes.setText(user.getString("description"));// 设置描述
							
							// getString returns the value as text whether "list" holds an array or
							// a string, and the array is then reparsed from that text.
							data = new JSONArray(user.getString("list"));
							// A new adapter on each success makes the ListView return to the top.
							adapter = new HongBaoUserAdapter();
							listviewContent.setAdapter(adapter);
						}else if ("2".equals(user.getString("result"))){
							ToastUtils.showShortMessage(user.getString("message"));
						}else if ("3".equals(user.getString("result"))){
							ToastUtils.showShortMessage("服务器错误");
						}
					 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs right after subscribing, before any response arrives, so the listener's
		// positive callback fires with 0 on every load, including each pull-to-refresh.
		ISimpleDialogListener mDialogListener = getDialogListener();
		if (mDialogListener != null) {
			mDialogListener.onPositiveButtonClicked(0);
		}
	}
	
	/**
	 * Reads rows from the outer data field; it is only created after data is assigned, so getCount
	 * never sees null.
	 */
	public class HongBaoUserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row's JSON object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// Recycles rows: a new view stores its holder as the tag, and a reused view reads the
			// holder back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_list_hongbaouser, null);
				viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
				viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
				viewHolder.tvGoldNum = (TextView) convertView.findViewById(R.id.tvGoldNum);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			try {
				final JSONObject user = data.getJSONObject(position);
				ImageLoadProxy.displayHeadIcon(user.getString("picurl"), viewHolder.ivPic);
				
				viewHolder.tvNickName.setText(user.getString("nickname"));
				// For example, hongbaogold "20" is shown as 抢到20金.
				viewHolder.tvGoldNum.setText("抢到" + user.getString("hongbaogold") + "金");
				
				// The listener is replaced on each bind, so a recycled row opens the user it
				// currently shows.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(mActivity, InfoActivity.class);
							intent.putExtra("userid", user.getString("userid"));
							intent.putExtra("nickname", user.getString("nickname"));
							// InfoActivity receives userid, nickname and isdialog=true, and it is
							// launched through the enclosing fragment's startActivity.
							intent.putExtra("isdialog", true);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView ivPic;
			public TextView tvNickName;
			public TextView tvGoldNum;
		}
	}
}
