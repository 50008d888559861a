/*
 * Binds a list of PHouseInfoBean rooms to RecyclerView rows. Each room title is parsed into a
 * display name, version and description, password rooms get a lock icon, and rows are coloured by
 * version and state. Tapping a row joins the room. Version 6 rooms first offer a rules page,
 * password rooms go through RoomPasswordDialogFragment, and other rooms join through
 * MyRoomHelper.gointoRoom.
 */
package com.torratix.mafia.module.main.one;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.greendao.PHouseInfoBean;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.openfire.MyRoomHelper;

import java.util.List;

public class HouseAdapter extends RecyclerView.Adapter<HouseAdapter.ViewHolder> {
    /**
     * Untyped list; every element must be a PHouseInfoBean because onBindViewHolder casts it.
     */
    private List list;
    private Context context;
    private Resources mResource;

    public HouseAdapter(Context context,List list) {
        this.context = context;
        this.list = list;
        mResource = context.getResources();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_house, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // position indexes list directly, so getItemCount and this cast depend on the same list.
        PHouseInfoBean houseInfoBean = (PHouseInfoBean)list.get(position);

        final ViewHolder mRoomHolder = holder;

        String roomtitle = houseInfoBean.getRoomtitle();
        Logger.d("TEST","roomtitle == "+roomtitle);

        // 房间名称
        String roomName = "";
        // 判断出括号括号的位置 获取出center中的内容
        if (roomtitle.contains("】")){
            // Takes the text between the first "【" and the first "】". For example, "【语音】[2.0版]abc"
            // gives "语音". Without "】", roomName stays empty.
            roomName = roomtitle.substring(roomtitle.indexOf("【") + 1, roomtitle.indexOf("】"));
        }
        // 完整的版本具体信息
        String version = "";
        // 判断出括号括号的位置 获取出center中的内容
        int versionStart = roomtitle.indexOf("[") + 1;
        // Without "[", versionStart is 0 and the search for "版" starts at the beginning of the
        // title.
        int versionEnd = roomtitle.indexOf("版", versionStart);
        if (roomtitle.contains("]") && versionEnd >= 0){
            // A title containing "]" gets a version only when "版" follows "[".
            version = roomtitle.substring(versionStart, versionEnd);
        }

        // Only an exact "2.0" gets roomName1. An empty or any other version gets roomName2.
        if ("2.0".equals(version)){
            mRoomHolder.mRoomName.setTextColor(mResource.getColor(R.color.roomName1));
        }else {
            mRoomHolder.mRoomName.setTextColor(mResource.getColor(R.color.roomName2));
        }
        mRoomHolder.mRoomName.setText(roomName + " " + version);
        // 是不是密码房
        String endChar = houseInfoBean.getRoomname().split("@")[0];
        if (endChar.endsWith("p")){
            mRoomHolder.mRoomLock.setVisibility(View.VISIBLE);
        }else{
            mRoomHolder.mRoomLock.setVisibility(View.GONE);
        }
        // 建房间者的简介
        String jianjie = roomtitle.substring(roomtitle.indexOf("]") + 1);
        mRoomHolder.mRoomJianjie.setText(jianjie);
        // 房间状态是已经开始还是未开始
        if ("等待开始".equals(houseInfoBean.getRoomstate())){
            // 未开始
            mRoomHolder.mRoomPeoplleNum.setTextColor(mResource.getColor(R.color.roomState2));
            mRoomHolder.mRoomState.setTextColor(mResource.getColor(R.color.roomState2));
        }else {
            // 已经开始或者游戏结束
            mRoomHolder.mRoomPeoplleNum.setTextColor(mResource.getColor(R.color.roomState1));
            mRoomHolder.mRoomState.setTextColor(mResource.getColor(R.color.roomState1));
        }
        // Shows the current and maximum player counts, for example "5/12".
        mRoomHolder.mRoomPeoplleNum.setText(houseInfoBean.getNownum() + "/" + houseInfoBean.getMaxnum());
        mRoomHolder.mRoomState.setText(houseInfoBean.getRoomstate());

        // 加入房间的操作
        mRoomHolder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only game versions 6 and 2 react to a tap. Any other version does nothing.
                if (houseInfoBean.getGameversion() == 6){
                    // The first button closes the prompt and opens the rules page in a web view.
                    // The second button closes it and continues into the room.
                    ViewTools.showConfirm(context, "房间提示", "该房间为6.0版杀人，直接进入还是看看规则？", "看规则", "进入",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    JumpHelper.toWebsite(context, "手杀6.0版规则说明", "http://mp.weixin.qq.com/s?__biz=MzI0MjEwMzc4NQ==&mid=401745391&idx=1&sn=c51d99707288a00aa066c94be15fceb3#rd");
                                }
                            }, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // 判断是否含有密码
                                    if (!houseInfoBean.getRoomname().split("@")[0].endsWith("p")){
                                        MyRoomHelper.gointoRoom(context,houseInfoBean.getRoomname());
                                    }else {
                                        RoomPasswordDialogFragment roomPasswordDialogFragment = new RoomPasswordDialogFragment();
                                        // The password dialog reads these static fields, so they
                                        // are set before show. Each tap overwrites them for every
                                        // instance.
                                        RoomPasswordDialogFragment.roomname = houseInfoBean.getRoomname();
                                        RoomPasswordDialogFragment.roomtitle = houseInfoBean.getRoomtitle();
                                        // Assumes the adapter's context is a FragmentActivity; any
                                        // other context makes this cast throw.
                                        roomPasswordDialogFragment.show((FragmentActivity) context);
                                    }
                                }
                            });
                } else if (houseInfoBean.getGameversion() == 2){
                    // 判断是否含有密码
                    if (!houseInfoBean.getRoomname().split("@")[0].endsWith("p")){
                        MyRoomHelper.gointoRoom(context, houseInfoBean.getRoomname());
                    }else {
                        RoomPasswordDialogFragment roomPasswordDialogFragment = new RoomPasswordDialogFragment();
                        RoomPasswordDialogFragment.roomname = houseInfoBean.getRoomname();
                        RoomPasswordDialogFragment.roomtitle = houseInfoBean.getRoomtitle();
                        roomPasswordDialogFragment.show((FragmentActivity) context);

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.textview_room_name) TextView mRoomName;
        @InjectView(R.id.iamge_room_lock) ImageView mRoomLock;
        @InjectView(R.id.textview_room_jianjie) TextView mRoomJianjie;
        @InjectView(R.id.textview_room_people_number) TextView mRoomPeoplleNum;
        @InjectView(R.id.textview_room_state) TextView mRoomState;
        @InjectView(R.id.item_view) View mItemView;

        public ViewHolder(View view) {
            super(view);
            // Resolves to HouseAdapter$ViewHolder$$ViewInjector.inject, which fills the six fields
            // from this row view.
            ButterKnife.inject(this, view);
        }
    }
}
