/*
 * Shows the join requests for the current user's family in a pull-to-refresh list and lets the
 * family creator accept or refuse each one. Each pull-down refresh resets the page to 1 and
 * fetches requests, and a successful fetch replaces the adapter's rows. Each row's buttons call
 * updateCheckAddFamilyInfo. When that call succeeds, markShenqingState writes the new state into
 * the matching adapter rows, so each row is redrawn with a label in place of its buttons. Network
 * calls subscribe on the io scheduler and deliver on the main thread, where all list and view
 * state is changed.
 */
package com.torratix.mafia.module.family;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.greendao.AddFamilyUserInfoBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.openfire.FamilyHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckAddFamilyActivity extends BaseActivity {
	@InjectView(R.id.ivLeft)
	ImageView ivLeft;  //返回
	@InjectView(R.id.tvCenter)
	TextView tvCenter; //标题
	@InjectView(R.id.recyclerView)
	RecyclerView recyclerView;
	@InjectView(R.id.ptrClassicFrameLayout)
	PtrClassicFrameLayout ptrFrameLayout;
	/**
	 * The adapter copies rows into its own list, so assigning mlist alone does not change what is
	 * shown until initData copies it in.
	 */
	private CheckAddFamilyAdapter mAdapter;
	private ArrayList<AddFamilyUserInfoBean> mlist;
	/**
	 * The same codes carry two meanings: the decision sent as shenqingstate (1 pass, 2 refuse) and
	 * the result field the server returns (1 success, 2 failure).
	 */
	private final static String FAMILY_PASS= "1";
	private final static String FAMILY_NOTPASS= "2";
	/**
	 * Page sent with each list query. It starts at 1, is reset to 1 on each pull-down refresh, and
	 * is increased after each successful query, whether or not rows came back.
	 */
	int pageindex=1;  //页码
	@Override
	protected void initView() {
		setContentView(R.layout.activity_checkadd_family);
	}

	@Override
	protected void initViewVisible() {
		tvCenter.setText("验证消息");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views used below must already be bound when super.onCreate returns, or these calls
		// reach null fields.
		super.onCreate(savedInstanceState);
		initRecyclerView();
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) aContext).finish();
			}
		});
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-down always reloads from the first page, and a successful response replaces
				// the whole row list rather than appending.
				pageindex=1;
                getCheckAddFamilyInfo();
			}
		});

		// Starts a refresh in code shortly after creation, so the header appears and
		// onRefreshBegin loads page 1 without the user pulling.
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh(true);
			}
		}, 150);
	}

	private void initRecyclerView() {
		mlist = new ArrayList<AddFamilyUserInfoBean>();
		getCheckAddFamilyInfo();
		// The adapter is built while mlist is still empty, so the list starts blank and fills when
		// a fetch succeeds.
		mAdapter = new CheckAddFamilyAdapter(aContext, mlist);
		recyclerView.setHasFixedSize(true);
		//设置布局管理器
		recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
		recyclerView.setAdapter(mAdapter);
	}
	/**
	 * 查询家族申请信息列表
	 */
	private void getCheckAddFamilyInfo(){
		// FamilyHelper.getFamily() and the user info bean are dereferenced directly, so both must
		// be set before this screen requests data.
		Map<String,Object> params = MapParamsProxy.Builder()
		.addParam("familyid",FamilyHelper.getFamily().getFamilyId()) //家族id
		.addParam("pageindex",pageindex)  //当前页码
	    .addParam("userid", BaseApplication.getInstance().getUserInfoBean().getId()) //当前用户id
		.builder();
		ModelApiUtil.getInstance().getShiyuApi().postGetFamilyShenQingService(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BaseResponse<AddFamilyUserInfoBean>>() {
					// Completion and error both end the refresh animation, so the header does not
					// keep spinning after a request ends.
					@Override public void onCompleted() {
						ptrFrameLayout.refreshComplete();
					}

					@Override public void onError(Throwable e) {
						ptrFrameLayout.refreshComplete();
						ToastUtils.showShortMessage(e.getMessage()); //请求出错的情况
					}

					@Override public void onNext(BaseResponse<AddFamilyUserInfoBean> response) {
						// On result "1", a non-empty list replaces all rows through initData,
						// while an empty or null list keeps the current rows but the page still
						// advances. Example: page 1 returns 5 rows, the adapter shows 5, and
						// pageindex becomes 2 until the next refresh resets it to 1.
						if(FAMILY_PASS.equals(response.result)) {   //1成功
							if(response.list!=null&&response.list.size()>0){
								mlist= (ArrayList<AddFamilyUserInfoBean>) response.list;
								mAdapter.initData(mlist);
							}
							pageindex++; //页码自增
						}else {
							// Any other result shows the server's message and leaves both the rows
							// and the page unchanged.
							ToastUtils.showShortMessage(response.message);  //失败的情况
						}
					}
				});
	}

	/*
	审核家族申请（通过或拒绝）
	 */
	private void updateCheckAddFamilyInfo(final String userid,final String shenqingstate,final CheckAddFamilyViewHolder holder){
		// shenqingstate is FAMILY_PASS or FAMILY_NOTPASS. On success the adapter row for userid
		// takes the new state and is rebound.
		Map<String,Object> params = MapParamsProxy.Builder()
				.addParam("creator",BaseApplication.getInstance().getUserInfoBean().getId()) //族长id
				.addParam("userid", userid) //申请入族成员id
				.addParam("familyid",FamilyHelper.getFamily().getFamilyId()) //所加入的家族id
				.addParam("shenqingstate", shenqingstate) //1通过 2拒绝
				.builder();
		// The current user is sent as creator. The response arrives as a raw JSON string that
		// onNext parses itself.
		ModelApiUtil.getInstance().getShiyuApi().postUpdateFamilyShenQingService(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override public void onCompleted() {
						ptrFrameLayout.refreshComplete();
					}

					@Override public void onError(Throwable e) {
						ptrFrameLayout.refreshComplete();
						ToastUtils.showShortMessage(e.getMessage()); //请求出错的情况
					}

					@Override public void onNext(String data) {
						try {
							JSONObject result= new JSONObject(data);
							if(FAMILY_PASS.equals(result.getString("result"))){  //1成功 2失败
								// The row's stored state changes and it is rebound, so both buttons
								// are hidden after any accepted decision.
								markShenqingState(userid, shenqingstate);
								if(FAMILY_PASS.equals(shenqingstate)){
									ToastUtils.showShortMessage("已通过");
						        }else if(FAMILY_NOTPASS.equals(shenqingstate)){ //拒绝状态
									ToastUtils.showShortMessage("已拒绝");
								}
							}else if(FAMILY_NOTPASS.equals(result.getString("result"))){
								ToastUtils.showShortMessage(result.getString("message"));  //失败的情况
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Matches rows by user id and updates every match, not only the first, and a null userid
	 * matches nothing. Each match is redrawn at its position through notifyItemChanged, so
	 * onBindViewHolder swaps its buttons for the matching label.
	 */
	private void markShenqingState(String userid, String shenqingstate){
		for(int i=0;i<mAdapter.data.size();i++){
			AddFamilyUserInfoBean bean = mAdapter.data.get(i);
			if(userid!=null&&userid.equals(bean.getUserid())){
				bean.setShenqingstate(shenqingstate);
				mAdapter.notifyItemChanged(i);
			}
		}
	}
    /**
     * The activity reads data directly in markShenqingState, so the positions passed to
     * notifyItemChanged refer to this list's order.
     */
    class CheckAddFamilyAdapter extends RecyclerView.Adapter{
		private ArrayList<AddFamilyUserInfoBean> data = new ArrayList<>();
		private Context context;
		public CheckAddFamilyAdapter(Context mcontext,ArrayList<AddFamilyUserInfoBean> list) {
			this.context = mcontext;
			data.addAll(list);
		}

		/**
		 * Replaces rather than appends, so rows from earlier pages are dropped.
		 * notifyDataSetChanged then redraws every visible row.
		 */
		public void initData(ArrayList<AddFamilyUserInfoBean> list) {
			if (data != null) {
				data.clear();
			}
			data.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			CheckAddFamilyViewHolder holder = null;
			holder = new CheckAddFamilyViewHolder(View.inflate(CheckAddFamilyActivity.this,R.layout.iterm_check_family_user,null));
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final CheckAddFamilyViewHolder checkFamilyHolder = (CheckAddFamilyViewHolder) holder;
			final AddFamilyUserInfoBean  userInfo= data.get(position);
			final String userid=userInfo.getUserid();  //申请人用户id
			final String shenqingState=userInfo.getShenqingstate();  //申请状态
            ImageLoadProxy.displayHeadIcon(userInfo.getPicurl(),checkFamilyHolder.ivUserPic);
			checkFamilyHolder.tvUserName.setText(userInfo.getNickname());  //用户昵称

			// Example: state "0" shows both buttons and hides both labels, "1" shows only the pass
			// label, and "2" only the refused label. Any other value, or null, keeps whatever
			// visibility the reused view last had.
			if("0".equals(shenqingState)){   // 0未验证 1通过 2拒绝
				checkFamilyHolder.btnCheckPass.setVisibility(View.VISIBLE);
				checkFamilyHolder.btnCheckRefused.setVisibility(View.VISIBLE);
				checkFamilyHolder.tvCheckPass.setVisibility(View.GONE);
				checkFamilyHolder.tvCheckRefused.setVisibility(View.GONE);
			}else if("1".equals(shenqingState)){ //已经通过
				checkFamilyHolder.btnCheckPass.setVisibility(View.GONE);
				checkFamilyHolder.btnCheckRefused.setVisibility(View.GONE);
				checkFamilyHolder.tvCheckPass.setVisibility(View.VISIBLE);
				checkFamilyHolder.tvCheckRefused.setVisibility(View.GONE);
			}else if("2".equals(shenqingState)){  //已拒绝
				checkFamilyHolder.btnCheckPass.setVisibility(View.GONE);
				checkFamilyHolder.btnCheckRefused.setVisibility(View.GONE);
				checkFamilyHolder.tvCheckPass.setVisibility(View.GONE);
				checkFamilyHolder.tvCheckRefused.setVisibility(View.VISIBLE);
			}
			// Listeners are set on every bind, replacing those from the row the holder last
			// showed. Only when the current user id equals the family creator do they send a
			// decision, and otherwise they only show a message. The current user's id must be
			// non-null for this comparison.
			if(BaseApplication.getInstance().getUserInfoBean().getId().equals(FamilyHelper.getFamily().getFamilyCreator())){ //只有族长才能对家族申请审核
				    checkFamilyHolder.btnCheckPass.setOnClickListener(new View.OnClickListener() {
				    	@Override
				    	public void onClick(View v) {
				    		// userid is captured at bind time, so a reused holder sends the id of
				    		// the row it was most recently bound to.
				    		updateCheckAddFamilyInfo(userid,FAMILY_PASS,checkFamilyHolder);
				    	}
				    });
				    checkFamilyHolder.btnCheckRefused.setOnClickListener(new View.OnClickListener() {
				    	@Override
				    	public void onClick(View v) {
				    		updateCheckAddFamilyInfo(userid,FAMILY_NOTPASS,checkFamilyHolder);
				    	}
				    });
			  }else {
				  checkFamilyHolder.btnCheckPass.setOnClickListener(new View.OnClickListener() {
				   	@Override
				    	public void onClick(View v) {
				     		ToastUtils.showShortMessage("只有族长才能通过验证");
				    	}
				   });
				   checkFamilyHolder.btnCheckRefused.setOnClickListener(new View.OnClickListener() {
				   	@Override
				   	public void onClick(View v) {
				  		ToastUtils.showShortMessage("只有族长才能通过验证");
				  	}
				    });
			  }
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

	}
	class CheckAddFamilyViewHolder extends RecyclerView.ViewHolder {
		@InjectView(R.id.ivUserPic) ImageView ivUserPic; //用户头像
		@InjectView(R.id.tvUserName)TextView tvUserName; //用户昵称
		@InjectView(R.id.tvCheckRefused)TextView tvCheckRefused; //拒绝 TextView
		@InjectView(R.id.tvCheckPass)TextView tvCheckPass; //通过 TextView
		@InjectView(R.id.btnCheckRefused)Button btnCheckRefused;  //拒绝
		@InjectView(R.id.btnCheckPass)Button btnCheckPass;  //通过
		/**
		 * Binding happens once per holder, so a recycled holder keeps the same widget references
		 * across binds.
		 */
		public CheckAddFamilyViewHolder(View view) {
			super(view);
			ButterKnife.inject(this,view);
		}
	}
}
