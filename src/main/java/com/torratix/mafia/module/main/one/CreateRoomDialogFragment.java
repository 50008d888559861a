/*
 * Shows a form dialog for creating a game room, with password rooms limited to members.
 * show(FragmentActivity) first asks the server whether the user is a member and stores the answer
 * in isVIP and message. Only then does it show the dialog, so build reads those fields when it
 * inflates the form. On confirm, validate checks the typed values, and the switch choices and
 * optional fields are packed into a parameter map for the create-room request. A successful reply
 * is handed to RoomHelper.joinRoom with a title prefixed by the voice/text and version markers.
 */
package com.torratix.mafia.module.main.one;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.AutoSwitchButton;
import com.torratix.mafia.common.view.dialogfragment.BaseDialogFragment;
import com.torratix.mafia.common.view.dialogfragment.ISimpleDialogListener;
import com.torratix.mafia.common.view.dialogfragment.SimpleDialogFragment;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateRoomDialogFragment extends SimpleDialogFragment {

    /**
     * Used as the fragment tag when show(FragmentActivity) adds the dialog to the activity's
     * fragment manager.
     */
    public static String TAG ="创建房间";
    EditText etRoomName;
    EditText etMaxnum;
    EditText etPassword;
    EditText etSpeakTime;
    EditText etYoushanNum;

    Button negativeButton;
    Button positiveButton;
    AutoSwitchButton rgType;
    AutoSwitchButton rgPeiyin;
    TextView peiyinTag;//配音标签
    AutoSwitchButton rgRoom;
    TextView roomTag;//房间版本标签
    TextView tvPeiyinHint;

    /**
     * Default text shown to non-members who touch or fill the password field. It stays in place
     * when the membership reply is neither "1" nor "2" or cannot be parsed, and the reply "2"
     * replaces it with the not-a-member text.
     */
    String message = "获取会员身份失败，请重新进入创建房间页面";
    /**
     * Stays false until the membership reply carries result "1". build reads it once to decide
     * whether the password field is locked, so it must be set before the dialog is shown.
     */
    public boolean isVIP =false;

    /**
     * Set by show, or taken from getActivity in build when the dialog was shown another way. Used
     * for inflation, loading dialogs and joinRoom, including from callbacks that arrive after the
     * fragment is dismissed.
     */
    private FragmentActivity mActivity;

    /**
     * Entry point for showing the dialog. It sends an empty-parameter membership query and shows
     * the dialog only from onNext. On a network error, only a toast appears and no dialog.
     */
    public void show(FragmentActivity activity){
        mActivity=activity;

        Map<String, Object> params = MapParamsProxy.Builder().builder();
        final Dialog loadDialog = ViewTools.showHintDialog(mActivity, "获取信息中...");
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // may touch dialogs and toasts directly.
        ModelApiUtil.getInstance().getShiyuApi().postIsVIPService(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
            public void onNext(String getResult) {
                try {
                    JSONObject result=new JSONObject(getResult);
                    System.out.println("result=="+result.toString());
                    // "1" marks a member. "2" keeps isVIP false but swaps in the not-a-member
                    // message. Any other value keeps both defaults.
                    if("1".equals(result.getString("result"))){
                        isVIP=true;
                    }else if("2".equals(result.getString("result"))){
                        message="您还不是会员，不能创建带密码的房间";
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the dialog still opens with isVIP
                    // false and the default message.
                    e.printStackTrace();
                }
                // Called after the parse so that build sees the final isVIP and message values.
                show(mActivity.getSupportFragmentManager(), TAG);
            }
        });
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_createroom, null);
        etRoomName = (EditText) view.findViewById(R.id.etRoomName);
        etMaxnum = (EditText) view.findViewById(R.id.etMaxnum);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        etSpeakTime = (EditText) view.findViewById(R.id.etSpeakTime);
        etYoushanNum = (EditText) view.findViewById(R.id.etYoushanNum);

        rgType = (AutoSwitchButton) view.findViewById(R.id.rgType);
        rgPeiyin = (AutoSwitchButton) view.findViewById(R.id.rgPeiyin);
        rgRoom = (AutoSwitchButton) view.findViewById(R.id.rgRoom);
        peiyinTag=(TextView) view.findViewById(R.id.peiyinTag);
        roomTag=(TextView) view.findViewById(R.id.roomTag);
        negativeButton = (Button) view.findViewById(R.id.negativeButton);
        positiveButton = (Button) view.findViewById(R.id.positiveButton);

        // For non-members, the first tap on the field disables it and shows message. Nothing in
        // this class re-enables it while the dialog lives.
        etPassword.setEnabled(true);

        if(!isVIP){
            etPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etPassword.setEnabled(false);
                    ToastUtils.showShortMessage(message);
                }
            });
        }

        // The rgPeiyin callbacks toggle peiyinTag: hydropower hides it, and softFloor shows it
        // again.
        rgPeiyin.setHydropowerListener(new AutoSwitchButton.HydropowerListener() {
            @Override
            public void hydropower() {
                peiyinTag.setVisibility(View.INVISIBLE);
            }
        });
        rgPeiyin.setSoftFloorListener(new AutoSwitchButton.SoftFloorListener() {
            @Override
            public void softFloor() {
                peiyinTag.setVisibility(View.VISIBLE);
            }
        });

        // The rgRoom callbacks switch roomTag between the "80" and "40" texts.
        rgRoom.setHydropowerListener(new AutoSwitchButton.HydropowerListener() {
            @Override
            public void hydropower() {
                roomTag.setText("80(VIP免费)");
            }
        });
        rgRoom.setSoftFloorListener(new AutoSwitchButton.SoftFloorListener() {
            @Override
            public void softFloor() {
                roomTag.setText("40(VIP免费)");
            }
        });

        builder.setView(view);

        positiveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // validate calls Integer.parseInt, so non-numeric input such as a maximum
                        // of "abc" throws NumberFormatException. It is caught here and printed, no
                        // request is sent, and the listener below is still notified.
                        try{
                            if(validate()){

                                MapParamsProxy paramsProxy=MapParamsProxy.Builder();
                                // The "roomname" parameter carries the current user's id, while
                                // the typed room name goes into "roomtitle".
                                paramsProxy.addParam("roomname", BaseApplication.getInstance().getUserInfoBean().getId());
                                paramsProxy.addParam("roomnum",etMaxnum.getText().toString());
                                paramsProxy.addParam("speaktime",etSpeakTime.getText().toString());
                                //有限制友善值
                                if(!TextUtils.isEmpty(etYoushanNum.getText())){
                                    paramsProxy.addParam("minfriendly",etYoushanNum.getText().toString());
                                }
                                String isvoice;
                                String version;
                                // Checked rgType sends isvoice "1" with the 【语音】 prefix, and
                                // unchecked sends "0" with 【文字】. The prefix is kept locally and
                                // later added to the server's title.
                                if(rgType.isChecked()){
                                    paramsProxy.addParam("isvoice","1");//语音
                                    isvoice="【语音】";
                                    paramsProxy.addParam("roomtitle",etRoomName.getText().toString());
                                }else{
                                    paramsProxy.addParam("isvoice","0");//不是语音
                                    isvoice="【文字】";
                                    paramsProxy.addParam("roomtitle",etRoomName.getText().toString());
                                }

                                // Checked rgRoom means game version 2 with the "[2.0]" marker, and
                                // unchecked means version 6 with "[6.0]". These markers are what
                                // HouseAdapter later searches for between "[" and "版".
                                if(rgRoom.isChecked()){
                                    version="[2.0]";
                                    paramsProxy.addParam("gameversion","2");
                                }else{
                                    version="[6.0]";
                                    paramsProxy.addParam("gameversion","6");//6.0
                                }

                                if(rgPeiyin.isChecked()){
                                    paramsProxy.addParam("isusesound","1");//用声音
                                }else{
                                    paramsProxy.addParam("isusesound","0");//不用声音
                                }

                                // Members always send a password parameter, which may be an empty
                                // string.
                                if(isVIP){
                                    //如果是会员，则传递密码参数
                                    paramsProxy.addParam("password",etPassword.getText().toString());
                                }else{
                                    //只有会员才能输密码，不是会员时密码必须为空，不为空则提示没有权限
                                    if(!("".equals(etPassword.getText().toString()))){
                                        // A non-member with any typed password has it cleared and
                                        // sees message. The return leaves the whole onClick, so no
                                        // request is sent, the dialog stays open and the listener
                                        // is not called.
                                        etPassword.setText("");
                                        ToastUtils.showShortMessage(message);
                                        return;
                                    }
                                }

                                Map<String, Object> params = paramsProxy.builder();

                                final Dialog loadDialog = ViewTools.showHintDialog(mActivity, "创建房间中...");
                                // The prefixes are copied into locals so the anonymous subscriber
                                // can capture them.
                                String finalIsvoice = isvoice;
                                String finalVersion = version;
                                ModelApiUtil.getInstance().getShiyuApi().postCreateHouseService(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
                                    public void onNext(String result) {
                                        try {
                                            JSONObject jsResult=new JSONObject(result);
                                            // On "1", roomState is reset to -1 before joining. The
                                            // joined title is the voice prefix, then the version
                                            // marker, then the server title. For example, 【语音】 +
                                            // [2.0] + "abc" gives "【语音】[2.0]abc".
                                            if("1".equals(jsResult.getString("result"))){
                                                //成功,joinRoom
                                                MyRoomHelper.roomState=-1;
                                                String roomtitle = finalIsvoice + finalVersion + jsResult.getString("roomtitle");
                                                // The password is read from the field when the reply
                                                // arrives, not when the request was sent. speaktime
                                                // must be an integer in the reply, or getInt throws
                                                // and the join is skipped.
                                                RoomHelper.joinRoom(
                                                        mActivity,
                                                        jsResult.getString("roomname"),
                                                        jsResult.getString("roominfo"),
                                                        jsResult.getString("roomstate"),
                                                        jsResult.getString("roomnum"),
                                                        roomtitle,
                                                        etPassword.getEditableText().toString(),
                                                        true,
                                                        true,
                                                        jsResult.getInt("speaktime"));
                                            }else if("2".equals(jsResult.getString("result"))){
                                                // On "2", the server's message is toasted. Other
                                                // result values are ignored silently.
                                                ToastUtils.showShortMessage(jsResult.getString("message"));
                                            }
                                        }catch (Exception e){
                                            // A reply missing any key that is read above lands
                                            // here, and the room is not joined.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // The dialog is dismissed as soon as the request is subscribed,
                                // before any reply. The callbacks therefore rely on mActivity
                                // rather than on this fragment.
                                dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Reached after every click that does not hit the non-member password
                        // return, including clicks where validation failed. The listener always
                        // receives 0.
                        ISimpleDialogListener listener = getDialogListener();
                        if (listener != null) {
                            listener.onPositiveButtonClicked(0);
                        }

                    }
                }
        );

        // Cancel notifies the listener with 0 before dismissing.
        negativeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ISimpleDialogListener listener = getDialogListener();
                        if (listener != null) {
                            listener.onNegativeButtonClicked(0);
                        }
                        dismiss();
                    }
                }
        );

        return builder;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉dialog的标题，背景设为透明
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature must be requested before super.onCreateView sets the content, because
        // Android rejects feature requests after content is added. Colour 0 is fully transparent,
        // and outside touches do not close the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Checks the fields in order, and the first failure shows its toast and ends the chain.
     * Accepted ranges are a name of 1–12 characters, 8–16 players and 60–300 seconds. For example,
     * a maximum of "20" fails the ">16" check, and "5" fails the "<8" check.
     */
    private boolean validate(){
        boolean result =true;

        String roomName = etRoomName.getText().toString();
        String maxnum = etMaxnum.getText().toString();
        String speakTime = etSpeakTime.getText().toString();

        if("".equals(roomName)){
            result=false;
            ToastUtils.showShortMessage("请输入房间名称");
        }else if(roomName.length()>12){
            result=false;
            ToastUtils.showShortMessage("房间名称不能超过12个字符");
        }else if("".equals(maxnum)){
            result=false;
            ToastUtils.showShortMessage("请输入最大人数");
        }else if(Integer.parseInt(maxnum)>16){
            result=false;
            ToastUtils.showShortMessage("房间最大人数不能超过16");
        }else if(Integer.parseInt(maxnum)<8){
            result=false;
            ToastUtils.showShortMessage("房间最大人数不能小于8");
        }else if("".equals(speakTime)){
            result=false;
            ToastUtils.showShortMessage("输入发言时间（秒）");
        }else if(Integer.parseInt(speakTime)<60){
            result=false;
            ToastUtils.showShortMessage("发言时间不能低于60秒");
        }else if(Integer.parseInt(speakTime)>300){
            result=false;
            ToastUtils.showShortMessage("发言时间不能高于300秒");
        }
        return result;
    }
}
