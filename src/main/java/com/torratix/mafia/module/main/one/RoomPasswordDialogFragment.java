/*
 * Shows a dialog asking for a room password. When the positive button is pressed with a non-empty
 * entry, it passes the static roomname and the typed password to MyRoomHelper.gointoRoomPwd and
 * dismisses itself. Callers set roomname and roomtitle, then show the dialog through
 * show(FragmentActivity), which stores the activity that build() and joinRoom rely on. Both
 * buttons also forward to the dialog listener, if one is set, with request code 0. onCreateView
 * removes the title, makes the window background transparent and blocks dismissal by outside
 * touches before the base view is built. joinRoom is a separate path that joins a multi-user chat
 * and opens PlayGameActivity.
 */
package com.torratix.mafia.module.main.one;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.dialogfragment.BaseDialogFragment;
import com.torratix.mafia.common.view.dialogfragment.ISimpleDialogListener;
import com.torratix.mafia.common.view.dialogfragment.SimpleDialogFragment;
import com.torratix.mafia.module.game.PlayGameActivity;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomPasswordDialogFragment extends SimpleDialogFragment {

    /**
     * Static, so every instance shares it; it must be assigned before the positive button is
     * pressed, because this value is sent as the room to enter.
     */
    public static String roomname;
    public static String roomtitle;
    public static String TAG = "输入房间密码";
    /**
     * Set by show(FragmentActivity), or by build() when that was skipped; joinRoom dereferences it
     * without a null check.
     */
    private FragmentActivity mActivity;
    private EditText etPassword;

    /**
     * Use this instead of the FragmentManager overload: build() and joinRoom() read mActivity,
     * which this method sets before the dialog is built.
     */
    public void show(FragmentActivity activity) {
        mActivity = activity;
        super.show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {



        // Inflates with mActivity, taken from the host activity when the system re-created the
        // dialog without show(FragmentActivity).
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // The view is inflated with no parent and then handed to the builder as the whole dialog
        // body.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_password_toroom, null);
        builder.setView(view);
        ((View) view.findViewById(R.id.positiveButton))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // The lookup goes through getView() at click time, when the dialog's
                            // view already exists.
                            etPassword = (EditText) getView().findViewById(R.id.etPassword);

                            // validate() rejects an empty entry with a toast, and the dialog then
                            // stays open; any exception from the lookup or the room call is
                            // printed and swallowed.
                            if (validate()) {
                                MyRoomHelper.gointoRoomPwd(
                                        getContext()
                                        , roomname
                                        , etPassword.getText().toString());//进入房间
                                dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }




                        // This runs whether or not validation passed, so the listener hears about
                        // every press of the positive button.
                        ISimpleDialogListener listener = getDialogListener();
                        if (listener != null) {
                            listener.onPositiveButtonClicked(0);
                        }
                    }
                });
        ((View) view.findViewById(R.id.negativeButton))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ISimpleDialogListener listener = getDialogListener();
                        if (listener != null) {
                            listener.onNegativeButtonClicked(0);


                        }
                        // Dismisses after notifying the listener, whether or not a listener is
                        // set.
                        dismiss();
                    }
                });
        return builder;
    }

    /**
     * Builds a JSON payload from the user's nickname and id, joins the chat room with it and the
     * password, then starts PlayGameActivity with roominfo and the static roomtitle.
     * PlayGameActivity starts only if the join returns without throwing; any exception from the
     * join or the launch shows the wrong-password toast instead.
     */
    public void joinRoom(final String room, String pwd, String roominfo) {

        JSONObject jsonObject = new JSONObject();
        try {
            // If a JSONException is thrown here, the object is left partly filled and the join
            // still goes ahead with it.
            jsonObject.put("nickname", ((BaseApplication) mActivity.getApplication()).getUserInfoBean()
                    .getNickname());
            jsonObject.put("userid", ((BaseApplication) mActivity.getApplication()).getUserInfoBean()
                    .getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            RoomHelper.joinMultiUserChat(jsonObject.toString(), pwd,room, true);
            Intent intent = new Intent(mActivity, PlayGameActivity.class);
            intent.putExtra("roominfo", roominfo);
            intent.putExtra("roomtitle", roomtitle);

            mActivity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortMessage("密码不正确，加入房间失败");

            e.printStackTrace();
        }

    }

    /**
     * 校验输入的房间密码
     */
    private boolean validate() {
        boolean valid = true;
        // Only the exact empty string fails, so input made only of spaces passes.
        EditText etPassword = (EditText) getView().findViewById(R.id.etPassword);
        String name = etPassword.getText().toString();
        if ("".equals(name)) {
            valid = false;
            ToastUtils.showShortMessage("请输入房间密码");
        }
        return valid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before super.onCreateView builds the content, because a window feature can only
        // be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));// 设置Dialog背景色透明
        // 禁止点击外部窗口隐藏Dialog
        getDialog().setCanceledOnTouchOutside(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
