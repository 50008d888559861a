/*
 * Feeds a RecyclerView with family ranking rows taken from a JSONArray, skipping the array's first
 * three entries. Each bound row shows the rank, logo, name, description and member count, and
 * wires two taps. The join button posts an add-family request on the io scheduler, shows a hint
 * dialog while it runs, and reports the result on the main thread. A tap on the row itself opens
 * the family's info screen. The array is held by reference and read on each bind.
 */
package com.torratix.mafia.module.main.three;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.BaseResultBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilySortAdapter extends RecyclerView.Adapter<FamilySortAdapter.ViewHolder> {

    private Context context;

    /**
     * Held by reference; items are read by index at bind time, so changes to this array appear
     * after a notify call.
     */
    private JSONArray list;

    public FamilySortAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public FamilySortAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_family_sort, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(FamilySortAdapter.ViewHolder holder, int position1) {
        try {


            // Adapter position 0 maps to array index 3, so the first three families are left out
            // of this list; getItemCount subtracts the same three.
            int position = position1 + 3;

            final JSONObject family = list.getJSONObject(position);


            // The rank is the array index plus one, so adapter position 0 (index 3) shows 4.
            holder.mKillFriendListnum.setText(StringUtils.getString(position + 1, ""));

            // getString throws JSONException when a key is missing, which ends this bind early.
            // The holder's later fields and listeners then keep whatever they held from its
            // previous use.
            ImageLoadProxy.displayHeadIcon(family.getString("familylogo"), holder.mKillFriendJiazuFacepic);
            holder.mKillFriendJiazuName.setText(StringUtils.getString(family.getString("familyname"), ""));
            holder.mKillFriendJiazuJianjie.setText(StringUtils.getString(family.getString("familydescription"), ""));

            holder.mKillFriendJiazuPeoplenum.setText("人数:" + StringUtils.getString(family.getString("familynum"), ""));


            holder.mKillFriendJiazuIsadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {


                        // The family id is read at click time from the captured JSON object, and
                        // isinvite is sent as "0" with it.
                        Map<String, Object> params = MapParamsProxy.Builder()
                                .addParam("familyid", family.getString("s_family.id"))
                                .addParam("isinvite", "0")
                                .builder();

                        // This dialog is dismissed in onCompleted or in onError, whichever ends
                        // the stream.
                        final Dialog loadDialog = ViewTools.showHintDialog(context, "申请加入中...");

                        ModelApiUtil.getInstance()
                                .getShiyuApi()
                                .postAddFamilyUser(params)
                                .subscribeOn(Schedulers.io())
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

                                        // Only a result of "1" counts as success; any other result
                                        // shows the server's message.
                                        if ("1".equals(response.result)) {
                                            ToastUtils.showShortMessage("加入成功");
                                        } else {
                                            ToastUtils.showShortMessage(response.message);
                                        }

                                    }
                                });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            holder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Any exception, including a missing s_family.id, is printed and the tap
                        // does nothing.
                        JumpHelper.toFamilyInfo(context, family.getString("s_family.id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array, or one with three or fewer entries, gives an empty list. With 10 entries
        // the list shows 7 rows, with positions 0 to 6 reading indices 3 to 9.
        return (list != null && list.length() > 3) ? list.length() - 3 : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.text_killfriend_listnum)
        TextView mKillFriendListnum;
        @InjectView(R.id.iamge_killfriend_facepic)
        ImageView mKillFriendJiazuFacepic;
        @InjectView(R.id.text_killfriend_jiazu_name)
        TextView mKillFriendJiazuName;
        @InjectView(R.id.text_killfriend_jiazu_jianjie)
        TextView mKillFriendJiazuJianjie;
        @InjectView(R.id.text_killlfriend_room_peoplenum)
        TextView mKillFriendJiazuPeoplenum;
        @InjectView(R.id.text_killfriend_addroom)
        TextView mKillFriendJiazuIsadd;
        @InjectView(R.id.item_view)
        View mItemView;

        /**
         * Binds the annotated fields from the row view; those fields must stay non-private so the
         * injector can assign them.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

    }
}
