/*
 * Shows a list of vote results, one row per voted-for player holding the seats of the players who
 * voted for them, with a result-text button that closes the dialog. There are three ways in:
 * show() with a list displays that list and closes itself after 5 seconds; show(activity) fetches
 * the results for the current room from the server; and show(activity, true) reuses the last
 * stored vote text. Fetched or stored data passes through the static VoteJsonString and resulttext
 * to the handler. The handler parses each line into a VoteResultBean, then sets the list adapter
 * and the button text. Each show() sets the static isdisplay to true.
 */
package com.torratix.mafia.module.game.content;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.VoteResultBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.dialogfragment.BaseDialogFragment;
import com.torratix.mafia.common.view.dialogfragment.SimpleDialogFragment;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoteResultDialogFragment extends SimpleDialogFragment {
    public static String TAG = "投票结果";
    private FragmentActivity mActivity;
    private List<VoteResultBean> data;
    private ListView lvVoteResult;
    private Button tvResult;
    /**
     * Set to true by every show(); only the handler's default branch sets it back to false.
     */
    public static boolean isdisplay = false;//投票结果是否正在显示

    /**
     * The what-code meaning vote data is ready. Any other code, including the 0 sent by the timed
     * show(), goes to the handler's dismiss branch.
     */
    private static final int HAND_DATA_COMPLETED = 4;
    /**
     * Vote lines separated by newlines. It is static, so show(activity, true) can redisplay the
     * last fetched result from a new instance.
     */
    public static String VoteJsonString = null;
    /**
     * The button text. It is static and replaced by show() with a list or by a successful fetch,
     * and the handler resets it to the default text when there is no vote data.
     */
    public static String resulttext = "暂无投票结果";

    public void show(FragmentActivity mActivity, List<VoteResultBean> data, String resulttext) {
        this.mActivity = mActivity;
        this.data = data;
        VoteResultDialogFragment.resulttext = resulttext;
        isdisplay = true;
        this.show(mActivity.getSupportFragmentManager(), TAG);
        // After 5000 ms, message 0 reaches the handler's default branch, which clears isdisplay
        // and closes the dialog even if its state is already saved.
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    public void show(FragmentActivity mActivity) {
        this.show(mActivity, false);
    }

    public void show(FragmentActivity mActivity, boolean lookresult) {
        this.mActivity = mActivity;
        isdisplay = true;
        this.show(mActivity.getSupportFragmentManager(), TAG);
        // The handler writes to lvVoteResult and tvResult, which build() assigns, so this message
        // must be handled only after the dialog's view has been built.
        if (!lookresult)
            getVoteData();
        else
            handler.sendEmptyMessage(HAND_DATA_COMPLETED);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Unlike the other dialogs, this one closes when touched outside.
        this.getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_vote_result, null);
        lvVoteResult = (ListView) view.findViewById(R.id.lvVoteResult);
        tvResult = (Button) view.findViewById(R.id.tvResult);
        // Only the show() that takes a list sets data beforehand. The other entry points leave the
        // list empty here, and the handler fills it in later.
        if (data != null) {
            lvVoteResult.setAdapter(new MyVoteListAdapter());
            // Text longer than 12 characters gets 12sp, otherwise 18sp. Example: a 15-character
            // result is drawn at 12sp.
            tvResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, resulttext.length() > 12 ? 12 : 18);
            tvResult.setText(resulttext);
        }
        //关闭投票结果弹窗
        tvResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        builder.setView(view);
        return builder;
    }

    //从服务器获取投票结果
    private void getVoteData() {
        // The room name comes from RoomHelper.getRoomName().
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getRoomName())
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(mActivity, "获取投票结果...");
        ModelApiUtil.getInstance().getShiyuApi().postGetVoteResultService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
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
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // On "1", the result text and the nested voteinfo.voteinfo string are
                            // stored in the statics, and the handler is told to show them. On "2"
                            // the server's message is shown, and on "3" a generic server-error
                            // toast; any other result does nothing.
                            if ("1".equals(jsonObject.getString("result"))) {
                                //更新数据
                                String voteresult = jsonObject.getString("voteresult");
                                JSONObject voteinfojson = jsonObject.getJSONObject("voteinfo");
                                String voteinfo= voteinfojson.getString("voteinfo");
                                VoteJsonString = voteinfo;
                                VoteResultDialogFragment.resulttext = voteresult;
                                handler.sendEmptyMessage(HAND_DATA_COMPLETED);
                            } else if ("2".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                            }
                            else if ("3".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 投票结果的列表适配器
     *
     */
    private class MyVoteListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while data is null.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data != null ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, so the seat area always starts empty before the
            // voter seats are added.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_vote_result_item, null, false);

            TextView itemNum = (TextView) view.findViewById(R.id.vote_result_item_num);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.vote_result_numbers_area);

            VoteResultBean bean = data.get(position);
            String userNum1 = bean.getUserNum();
            String itemNumMsg = null;
            // A null user number shows a placeholder face instead of a player number.
            if (userNum1 == null) {
                itemNumMsg = "(￣.￣)";
            }
            else{
                itemNumMsg = userNum1 + "号玩家";
            }
            itemNum.setText(itemNumMsg);

            String[] voteUsers = bean.getVoteUsers();
            if(voteUsers != null) {
                // Each voter gets a seat view followed by an empty 6dp-wide TextView that spaces
                // the seats apart.
                for (int i = 0; i < voteUsers.length; i++) {
                    ll.addView(createSeatForVoter(voteUsers[i]));
                    TextView v1 = new TextView(mActivity);
                    v1.setWidth(DensityUtil.dip2px(mActivity, 6));
                    ll.addView(v1);
                }
            }
            return view;
        }

        public TextView createSeatForUser(String seat)
        {
            TextView tvSeat= (TextView)((LayoutInflater)BaseApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seat_text_view_for_user, null);
            tvSeat.setWidth(DensityUtil.dip2px(mActivity, 21));
            tvSeat.setHeight(DensityUtil.dip2px(mActivity, 21));
            tvSeat.setText(seat);
            return tvSeat;
        }

        public TextView createSeatForVoter(String seat)
        {
            // Inflated through the application context and sized to a 21dp square in pixels for
            // the current screen density.
            TextView tvSeat= (TextView)((LayoutInflater)BaseApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seat_text_view_for_voter, null);
            tvSeat.setWidth(DensityUtil.dip2px(mActivity, 21));
            tvSeat.setHeight(DensityUtil.dip2px(mActivity, 21));
            tvSeat.setText(seat);

            // Searches CommonData.nowgamers for the gamer whose "seat" equals this seat and whose
            // "isfirstdead" is 1. Any exception, such as a non-numeric seat string, is printed and
            // leaves the flag false.
            boolean isfirstdead = false;
            try {
                for (int i = 0; i < CommonData.nowgamers.length(); i++) {
                    JSONObject mygamer = CommonData.nowgamers.getJSONObject(i);
                    int gamerseat = mygamer.getInt("seat");
                    if(gamerseat == Integer.valueOf(seat)){
                        int fdead = mygamer.getInt("isfirstdead");
                        if(fdead==1){
                            isfirstdead = true;
                            break;
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            //版本不同设置不同样式
            if(!isfirstdead && MyRoomHelper.roomVersion==6){
                tvSeat.setBackgroundResource(R.drawable.circle_red_orange_bg);
            }
            else {
                tvSeat.setBackgroundResource(R.drawable.circle_yellow_bg);
            }
            return tvSeat;
        }
    }

    /**
     * Created when the fragment is constructed, so it runs on the looper of the thread that built
     * this object. It handles both the data-ready message and the timed dismiss.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String []jsonStr;
            switch (msg.what) {
                case HAND_DATA_COMPLETED:
                    // A null or blank string resets the button text to the default and leaves the
                    // list unchanged. Otherwise each line becomes one bean, e.g. "a\nb" gives two
                    // rows.
                    if(VoteJsonString == null || "".equals(VoteJsonString.trim())){
                        resulttext = "暂无投票结果";
                        jsonStr = null;
                    }else {
                        jsonStr = VoteJsonString.split("\n");
                    }

                    //将json对象解析成组装好的投票结果列表
                    List<VoteResultBean> votes = new ArrayList<>();
                    if(jsonStr!=null) {
                        for (int j = 0; j < jsonStr.length; j++) {
                             String avote = jsonStr[j];
                             VoteResultBean vote = VoteResultBean.parse(avote);
                            votes.add(vote);
                        }
                        // The list is replaced only when there is vote text, and a new adapter is
                        // set so the ListView shows the new rows.
                        data=votes;
                        lvVoteResult.setAdapter(new VoteResultDialogFragment.MyVoteListAdapter());
                    }
                    //当文字太长时需要把字号调小
                    if(resulttext.length()>12){
                        tvResult.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    }else {
                        tvResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    tvResult.setText(resulttext);
                    break;
                default:
                    // Handles every code except HAND_DATA_COMPLETED, including the 0 sent by the
                    // timed show().
                    isdisplay = false;
                    VoteResultDialogFragment.this.dismissAllowingStateLoss();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and a plain
            // Handler leaves that empty.
            return false;
        }
    });

}
