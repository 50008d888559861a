/*
 * Lets the signed-in user change their password. Tapping the title-bar save text runs validatePsd,
 * and only when it passes does it post the new and old passwords, with a loading dialog shown
 * until the request ends. On a success result, the returned user is given the new password and the
 * stored username, replaces the user held by BaseApplication, and the screen closes. Otherwise the
 * response message is shown.
 */
package com.torratix.mafia.module.users.edit;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePWDActivity extends BaseActivity {
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;

    @InjectView(R.id.tvCenter)
    TextView tvCenter;

    @InjectView(R.id.tvRight)
    TextView tvRight;

    @InjectView(R.id.etPWD)
    EditText etPWD;

    @InjectView(R.id.etPWDNew)
    EditText etPWDNew;

    @InjectView(R.id.etPWDNewAgain)
    EditText etPWDNewAgain;

    @InjectView(R.id.btnCommit)
    Button btnCommit;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_updatepwd);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("修改密码");
        // The right-hand text reads 'save' and acts as the submit action.
        tvRight.setText("保存");
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below use the injected views, so those fields must already be bound by the
        // time super.onCreate returns.
        super.onCreate(savedInstanceState);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)aContext).finish();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validatePsd()){
                    // The new password is sent under password and the current one under
                    // oldpassword, both exactly as typed.
                    Map<String, Object> params = MapParamsProxy.Builder().
                            addParam("password", etPWDNew.getText().toString()).
                            addParam("oldpassword", etPWD.getText().toString()).builder();
                    // Dismissed in both onCompleted and onError, so it closes whichever way the
                    // stream ends.
                    final Dialog loadDialog = ViewTools.showHintDialog(aContext,"更新密码...");
                    ModelApiUtil.getInstance().getShiyuApi().postUpdatePassword(params).
                            subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new Subscriber<PUserInfoBean>() {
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
                                    // Any result other than "1" leaves the stored user untouched
                                    // and keeps the screen open for another try.
                                    if ("1".equals(response.result)) {
                                        // The password stored locally is the one just typed, not a
                                        // value taken from the response.
                                        response.setPassword(etPWDNew.getText().toString());
                                        response.setUsername(BaseApplication.getInstance().getUserInfoBean().getUsername());
                                        BaseApplication.getInstance().setUserInfoBean(response);
                                        ToastUtils.showShortMessage("更新密码成功");
                                        // The screen closes only on a success result.
                                        finish();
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
     * Checks in a fixed order and toasts only the first problem: empty old password, empty new
     * password, empty confirmation, then a mismatch. For example, old "a", new "b", confirm "c"
     * passes the three emptiness checks and fails at the mismatch. Returns true only when all four
     * checks pass.
     */
    private boolean validatePsd(){
        boolean result=false;
        if(etPWD.getText().toString()==null||etPWD.getText().toString().equals("")) {
            ToastUtils.showShortMessage("请输入旧密码");
        }else{
            if(etPWDNew.getText().toString()==null||etPWDNew.getText().toString().equals("")) {
                ToastUtils.showShortMessage("请输入新密码");
            }else{
                if(etPWDNewAgain.getText().toString()==null||etPWDNewAgain.getText().toString().equals("")) {
                    ToastUtils.showShortMessage("请确认新密码");
                }else{
                    // The comparison is exact, so differing case or trailing spaces count as a
                    // mismatch.
                    if(!etPWDNew.getText().toString().equals(etPWDNewAgain.getText().toString())){
                        ToastUtils.showShortMessage("请确认新密码两输入是否一样");
                    }else{
                        result=true;
                    }
                }
            }
        }
        return result;
    }
}
