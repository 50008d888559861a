/*
 * Shows a family's members in a RecyclerView, one JSONObject per row, and lets the viewer add a
 * member as a friend, open the member's profile, kick the member or change the member's role. The
 * boolean constructor with true shows only the add-friend button. The other constructor leaves
 * isFamilyInfo false, which shows the kick and role buttons, and it supplies the OnChangeDataSoure
 * callback. Each button starts an RxJava request on the io scheduler behind a hint dialog and
 * handles the reply on the main thread. Kick and role clicks first store their row in
 * currentPosition, and a successful reply hands that position to ChangeDataSource.
 */
package com.torratix.mafia.module.family;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BaseResultBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.users.info.InfoActivity;
import com.torratix.mafia.openfire.FamilyHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rows are read straight from the JSONArray held in data, which this class never modifies. Whoever
 * edits the array must notify the adapter.
 */
public class FamilyUserAdapter extends RecyclerView.Adapter<FamilyUserAdapter.ViewHolder> {
    private Context context;
    private JSONArray data;
    /**
     * False unless the boolean constructor sets it. True hides the kick and role buttons and shows
     * add friend.
     */
    private boolean isFamilyInfo;
    /**
     * Only the first constructor sets this, so it stays null when the boolean constructor is used.
     * It is called after a successful kick or role change.
     */
    public OnChangeDataSoure onChangeDataSoure;
    /**
     * Holds the position of the row whose kick or role button was clicked last. Both requests
     * share it and read it when their reply arrives, so a second click before the reply changes
     * which row is reported.
     */
    private int currentPosition;

    public FamilyUserAdapter(Context context, JSONArray data, OnChangeDataSoure onChangeDataSoure) {
        this.context = context;
        this.data = data;
        this.onChangeDataSoure = onChangeDataSoure;
    }

    public FamilyUserAdapter(Context context, JSONArray data, boolean isFamilyInfo) {
        this.context = context;
        this.data = data;
        this.isFamilyInfo = isFamilyInfo;
    }

    @Override
    public FamilyUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_list_user with attachToRoot false, because RecyclerView attaches the row
        // itself. The holder constructor then injects the views.
        FamilyUserAdapter.ViewHolder holder = new FamilyUserAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_user, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final FamilyUserAdapter.ViewHolder holder,final int position) {
        // A missing JSON key throws here and the catch below only logs it. The rest of that row
        // then keeps whatever text and listeners the reused holder last had.
        try {
            final JSONObject user = data.getJSONObject(position);
            final String userid=user.getString("userid");
            ImageLoadProxy.displayHeadIcon(user.getString("picurl"), holder.ivPic);
            holder.tvNickName.setText(user.getString("nickname"));
            holder.tvUserNum.setText(user.getString("rolename"));
            holder.tvUserLocation.setText("贡献值：" + user.getString("contribution"));
            // Visibility is set in both branches because holders are recycled and keep the state
            // of the row they showed before.
            if (isFamilyInfo) {
                holder.btAddFriend.setVisibility(View.VISIBLE);
                holder.btKick.setVisibility(View.GONE);
                holder.btUpdateLevel.setVisibility(View.GONE);
            } else {
                holder.btAddFriend.setVisibility(View.GONE);
                holder.btUpdateLevel.setVisibility(View.VISIBLE);
                holder.btKick.setVisibility(View.VISIBLE);
            }
            // Listeners are replaced on every bind and capture this row's user and position, so a
            // recycled holder acts on its current row.
            holder.btAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> params = MapParamsProxy.Builder()
                            .addParam("toid", userid)
                            .builder();
                    final Dialog loadDialog = ViewTools.showHintDialog(context, "添加好友...");
                    // The request runs on the io scheduler and the callbacks run on the main
                    // thread, where the dialog and toasts are touched. The dialog is closed on
                    // completion or on error.
                    ModelApiUtil.getInstance().getShiyuApi().postAddAttention(params).subscribeOn(Schedulers.io())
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
                                    // A result field of "1" means success. Any other value shows
                                    // the server's message.
                                    if ("1".equals(response.result)) {
                                        ToastUtils.showShortMessage("添加好友成功");
                                    } else {
                                        ToastUtils.showShortMessage(response.message);
                                    }
                                }
                            });
                }
            });
            holder.btKick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Stored before the request so the success handler can report this row.
                        currentPosition=position;
                        kickUser(user.getString("userid"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.btUpdateLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        currentPosition=position;
                        final OptionsPopupWindow pwOptions = new OptionsPopupWindow(context);
                        final ArrayList<String> options1Items = new ArrayList<String>();
                        final ArrayList<String> options2Items = new ArrayList<String>();
                        // The role ids line up with the labels in options1Items by index, so
                        // picking the first label sends "2" and picking the fourth sends "5".
                        options2Items.add("2");
                        options2Items.add("3");
                        options2Items.add("4");
                        options2Items.add("5");
                        options1Items.add("副族长");
                        options1Items.add("长老");
                        options1Items.add("堂主");
                        options1Items.add("族员");
                        // Only the first wheel is filled, so options1 is the chosen index and the
                        // other two arguments are not used.
                        pwOptions.setPicker(options1Items);

                        //监听确定选择按钮
                        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3) {
                                //返回的分别是三个级别的选中位置
                                try {
                                    updateUserLevel(user.getString("userid"), options2Items.get(options1));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        pwOptions.showAtLocation(holder.btUpdateLevel, Gravity.BOTTOM, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The context must be an Activity for the startActivity cast below. The
                        // profile screen also receives the user id, the nickname and isdialog set
                        // to true.
                        Intent intent = new Intent(context, InfoActivity.class);
                        intent.putExtra("userid", user.getString("userid"));
                        intent.putExtra("nickname", user.getString("nickname"));
                        intent.putExtra("isdialog", true);
                        ((Activity) context).startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a role change for userid in the current family, with the logged-in user's id as
     * creator. The roleid is one of "2" to "5" from the picker. FamilyHelper.getFamily() must
     * return a family here, since getFamilyId is called on it directly.
     */
    public void updateUserLevel(String userid, String roleid) {
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("familyid", FamilyHelper.getFamily().getFamilyId())
                .addParam("creator", BaseApplication.getInstance().getUserInfoBean().getId())
                .addParam("userid", userid)
                .addParam("roleid", roleid)
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(context, "更新...");
        ModelApiUtil.getInstance().getShiyuApi().postUpdateFamilyUserService(params).subscribeOn(Schedulers.io())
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
                    public void onNext(String content) {
                        // The body is raw JSON text. A result of "1" reports the stored row and
                        // shows a toast, "2" shows the server message, and any other value gives
                        // no feedback. Malformed JSON is only logged.
                        try {
                            JSONObject result = new JSONObject(content);
                            if ("1".equals(result.getString("result"))) {
                                onChangeDataSoure.ChangeDataSource(currentPosition);
                                ToastUtils.showShortMessage("设置成功");
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Removes kickid from the current family. It sends the same familyid and creator fields as
     * updateUserLevel and uses the same dialog and threading.
     */
    public void kickUser(String kickid) {
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("familyid", FamilyHelper.getFamily().getFamilyId())
                .addParam("creator", BaseApplication.getInstance().getUserInfoBean().getId())
                .addParam("userid", kickid)
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(context, "踢出玩家中...");
        ModelApiUtil.getInstance().getShiyuApi().postKickFamilyUserService(params).subscribeOn(Schedulers.io())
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

                    @Override public void onNext(String content) {
                        try {
                            JSONObject result = new JSONObject(content);
                            // Uses the same codes as the role change, plus "3", which shows a
                            // fixed server-error toast. On "1" the owner receives the stored
                            // position.
                            if ("1".equals(result.getString("result"))) {
                                onChangeDataSoure.ChangeDataSource(currentPosition);
                                ToastUtils.showShortMessage("已踢出家族");
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            } else if ("3".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // One row per array element, so an empty array shows no rows.
        return data.length();
    }

    /**
     * The fields are package-private because the ViewInjector assigns them directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.view)
        View view;
        @InjectView(R.id.ivPic)
        ImageView ivPic;
        @InjectView(R.id.tvNickName)
        TextView tvNickName;
        @InjectView(R.id.tvUserLocation)
        TextView tvUserLocation;
        @InjectView(R.id.tvUserNum)
        TextView tvUserNum;
        @InjectView(R.id.btKick)
        Button btKick;
        @InjectView(R.id.btUpdateLevel)
        Button btUpdateLevel;
        @InjectView(R.id.btAddFriend)
        Button btAddFriend;

        ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Implemented by the list's owner. It receives the position stored in currentPosition after a
     * successful kick or role change.
     */
    public interface OnChangeDataSoure {
        public void ChangeDataSource(int position);
    }

}
