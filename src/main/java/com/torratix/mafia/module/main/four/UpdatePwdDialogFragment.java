/*
 * Dialog for changing the password, with old, new and confirm fields plus cancel and OK buttons.
 * onCreateView strips the title and background, inflates the layout and wires the buttons in
 * initView. OK runs validatePsd and, only if that passes, posts the new and old passwords. On a
 * success reply, the returned user bean is given the new password and the current username,
 * replaces the stored user in BaseApplication, and the dialog closes. show adds the fragment, or
 * shows it again if it is already added.
 */
package com.torratix.mafia.module.main.four;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @see "layout/activity_user_updatepwd.xml"
 */
public class UpdatePwdDialogFragment extends DialogFragment {

    /**
     * These fields are filled by initView from the inflated layout and are null until onCreateView
     * has run.
     */
    EditText etPWD;
    EditText etPWDNew;
    EditText etPWDNewAgain;
    Button negativeButton;
    Button positiveButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which is why
        // this happens here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background removes the default dialog frame around the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside do not close the dialog. Only Cancel, Back or a successful update do.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.activity_user_updatepwd, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        etPWD = (EditText)view.findViewById(R.id.etPWD);
        etPWDNew = (EditText)view.findViewById(R.id.etPWDNew);
        etPWDNewAgain = (EditText)view.findViewById(R.id.etPWDNewAgain);

        negativeButton = (Button) view.findViewById(R.id.negativeButton);
        positiveButton = (Button) view.findViewById(R.id.positiveButton);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every field is filled and the two new entries match.
                if (validatePsd()){
                    // password carries the new value and oldpassword the current one. The
                    // confirmation field is not sent.
                    Map<String,Object> params = MapParamsProxy.Builder()
                            .addParam("password",etPWDNew.getText().toString())
                            .addParam("oldpassword", etPWD.getText().toString())
                            .builder();
                    final Dialog loadDialog = ViewTools.showHintDialog(getContext(), "更新密码...");
                    ModelApiUtil.getInstance().getShiyuApi().postUpdatePassword(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<PUserInfoBean>() {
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
                                public void onNext(PUserInfoBean response) {
                                    // A result of "1" marks success. Otherwise the server's
                                    // message is shown and the dialog stays open for another try.
                                    if ("1".equals(response.result)) { // 更新密码成功，关闭dialog
                                        // The reply bean is completed locally before it is stored.
                                        // The new password comes from the field and the username
                                        // from the user stored before this call, so that stored
                                        // user must not be null here.
                                        response.setPassword(etPWDNew.getText().toString());
                                        response.setUsername(BaseApplication.getInstance().getUserInfoBean().getUsername());
                                        BaseApplication.getInstance().setUserInfoBean(response);
                                        ToastUtils.showShortMessage("更新密码成功");
                                        dismiss();
                                    } else {
                                        ToastUtils.showShortMessage(response.message);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Checks in a fixed order and reports only the first problem: old password, new password,
     * confirmation, then equality. For example, new "abc" with confirmation "abd" passes the first
     * three checks and fails the last.
     */
    private boolean validatePsd(){
        boolean isValidate = false;
        if (etPWD.getText().toString() == null || etPWD.getText().toString().equals("")){
            ToastUtils.showShortMessage("请输入旧密码");
        }else if (etPWDNew.getText().toString() == null || etPWDNew.getText().toString().equals("")){
            ToastUtils.showShortMessage("请输入新密码");
        }else if (etPWDNewAgain.getText().toString() == null || etPWDNewAgain.getText().toString().equals("")){
            ToastUtils.showShortMessage("请确认新密码");
        }else if (!etPWDNew.getText().toString().equals(etPWDNewAgain.getText().toString())){
            ToastUtils.showShortMessage("请确认新密码两输入是否一样");
        }else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * Adds the fragment with its class name as tag, or just shows it if this instance is already
     * added. commitAllowingStateLoss lets the commit go through, instead of throwing, even after
     * the activity's state has been saved.
     */
    public void show(FragmentManager manager) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (isAdded()) {
            fragmentTransaction.show(this).commitAllowingStateLoss();
        } else {
            fragmentTransaction.add(this, getClass().getName()).commitAllowingStateLoss();
        }
    }
}
