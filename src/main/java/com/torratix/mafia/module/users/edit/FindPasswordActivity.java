/*
 * Resets a forgotten password by SMS check: the user requests a code for a mobile number, submits
 * it, and once the SMS SDK confirms it the new password is posted to the API. SDK results arrive
 * in an EventHandler that forwards them as messages to toastHandler on the main thread, which
 * shows toasts, records the number and starts the password update. The handler is registered in
 * onResume and all handlers are removed in onPause. After a code is sent, a ClassTime thread
 * counts down sixty seconds on the get-code button before re-enabling it.
 */
package com.torratix.mafia.module.users.edit;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FindPasswordActivity extends BaseActivity {
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.etUsername)
    EditText etUsername;
    @InjectView(R.id.etPassword)
    EditText etPassword;
    @InjectView(R.id.etCode)
    EditText etCode;
    @InjectView(R.id.btnGetCode)
    Button btnGetCode;
    @InjectView(R.id.btnSave)
    Button btnSave;

    /**
     * 短信验证
     * 手机所在国家的 默认地区码
     */
    String code = "+86";
    /**
     * 用户名，手机号
     */
    String nickName;
    /**
     * 用户填写的验证码
     */
    String validcode;
    /**
     * 用于提示验证结果的handler
     */
    private Handler toastHandler;
    /**
     * 调用注销反注册接口的eventHandler
     */
    EventHandler eventHandler;
    /**
     * 显示请求，请稍候
     */
    private Dialog loadDialog;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_find_password);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("找回密码");
    }

    @Override
    public void onResume() {
        // SMS setup runs on every resume because onPause removes all SDK event handlers; the event
        // handler and toastHandler are rebuilt each time.
        super.onResume();
        // 初始化短信验证码
        initSMSSDK();
    }

    /* 注销eventHandler */
    @Override
    public void onPause() {
        super.onPause();
        // Unregisters every SDK handler, not just this screen's, so results for a request still
        // pending while paused are not delivered to this screen.
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below dereference the injected views, so those fields must be set by the
        // time super.onCreate returns.
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isMobile(etUsername.getText().toString())) {
                    getMobVerificationCode(etUsername.getText().toString());
                }else{
                    ToastUtils.showShortMessage("请输入正确的手机号");
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMobVerificationCode();
            }
        });
    }

    /* 做手机号验证 获取验证码的方法接口   */
    private void getMobVerificationCode(String phone) {
        // The dialog is kept in the loadDialog field so the SMS callback can dismiss it when the
        // result arrives.
        loadDialog = ViewTools.showHintDialog(aContext, "正在获取验证码");
        /* 验证手机号  +86（对应地区码） */
        SMSSDK.getVerificationCode(code, phone);
    }

    /* 数据验证编辑正确  提交手机号验证  */
    private void submitMobVerificationCode() {
        validcode = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(validcode)) {
            ToastUtils.showShortMessage("请输入验证码");
        } else {
            loadDialog = ViewTools.showHintDialog(aContext, "正在验证");
            // The code is checked against nickName, which is set only after a code was sent, so it
            // pairs with the number the code went to even if the username field was edited since.
            SMSSDK.submitVerificationCode(code, nickName, etCode.getText().toString().trim());
        }

    }

    public boolean validate() {
        // Checks run in order and only the first failure shows a toast; e.g. an 11-digit number, a
        // filled code and a 5-character password passes the length-11 check and stops at 密码至少6位.
        boolean valid = false;
        //手机验证 读取条件关闭
        if (etUsername.getText().toString() != null && etUsername.getText().toString().length() == 6 && etUsername.getText().toString().contains("1111")) {
            valid = true;
        } else if (etUsername.getText().toString().equals("")) {
            ToastUtils.showShortMessage("请输入手机号码");
        } else if (etCode.getText().toString().equals("")) {
            ToastUtils.showShortMessage("请输入验证码");
        } else if (etUsername.getText().toString().length() < 11) {
            ToastUtils.showShortMessage("手机号码至少11位");
        } else if (etPassword.getText().toString().length() < 6) {
            ToastUtils.showShortMessage("密码至少6位");
        } else if (etPassword.getText().toString().length() > 20) {
            ToastUtils.showShortMessage("密码最多20位");
        } else {
            valid = true;
        }
        return valid;
    }

    /*短信验证*/
    private void initSMSSDK() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET", false);
        // UI work is forwarded to toastHandler as messages: 3 means the code was verified, 2 that
        // it was sent, 1 a failure whose details could not be read.
        eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {//如果操作成功
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//校验验证码，返回校验的手机和国家代码
                        loadDialog.dismiss();
                        toastHandler.sendEmptyMessage(3);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功，开始倒计时
                        loadDialog.dismiss();
                        toastHandler.sendEmptyMessage(2);
                        // The countdown runs on its own thread that sleeps between ticks and posts
                        // label updates through mHandler.
                        Thread timer = new Thread(new ClassTime());
                        timer.start();
                    }
                } else {//如果操作失败
                    try {
                        Logger.d("SMS",data.toString());
                        // On failure data is treated as a Throwable whose message is JSON; any
                        // cast or parse error falls to the catch and sends message 1 instead.
                        Throwable throwable = (Throwable) data;
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");
                        String description = object.optString("description");
                        int status = object.optInt("status");
                        Bundle bundle = new Bundle();
                        // This message keeps the default what of 0, so handleMessage skips the
                        // numbered branches and only shows the bundled text.
                        Message msg = new Message();
                        msg.setData(bundle);
                        // description is preferred, falling back to detail when description is
                        // empty.
                        if (description != null && !description.equals("")) {
                            bundle.putString("description", description);
                        } else {
                            bundle.putString("description", des);
                        }
                        toastHandler.sendMessage(msg);
                    } catch (Exception el) {
                        el.printStackTrace();
                        toastHandler.sendEmptyMessage(1);
                    }
                    // The dialog is dismissed on every failure path, after the message is queued.
                    loadDialog.dismiss();
                }
            }
        };
        // Built on the current thread's Looper, the main thread here since initSMSSDK runs from
        // onResume; it is assigned before registerEventHandler so callbacks never find it null.
        toastHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        ToastUtils.showShortMessage(getResources().getString(R.string.toast_hint_code_error));
                    } else if (msg.what == 2) {
                        ToastUtils.showShortMessage(getResources().getString(R.string.toast_hint_code_ok));
                        // The number is recorded only once a code was actually sent, and the
                        // button stays unclickable until ClassTime re-enables it.
                        nickName = etUsername.getText().toString();//记录为用户名
                        btnGetCode.setClickable(false);
                    } else if (msg.what == 3) {
                        // The new password is read from its field at verification time, not when
                        // the code was requested.
                        setForgetPassword(nickName,etPassword.getText().toString());
                    }
                    // Every message is also checked for a description; messages 1 to 3 carry none,
                    // so only the failure message built in afterEvent shows this toast.
                    if (msg != null && msg.getData() != null) {
                        Bundle bundle = msg.getData();
                        String description = bundle.getString("description");
                        if(description != null){
                            ToastUtils.showShortMessage(bundle.getString("description"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void setForgetPassword(String username,String password) {
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("username", username)
                .addParam("password", password)
                .addParam("isforget", 1)
                .builder();
        // This local dialog shadows the loadDialog field and is dismissed by onCompleted or
        // onError, whichever ends the request.
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "设置新密码...");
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
                        // Only result "1" counts as success, and then the screen closes; any other
                        // result shows the server message and leaves the screen open for another
                        // try.
                        if ("1".equals(response.result)) {
                            ToastUtils.showShortMessage("设置成功,请登录");
                            finish();
                        } else {
                            ToastUtils.showShortMessage(response.message);
                        }
                    }
                });
    }

    /**
     * RETRY_INTERVAL is the countdown length in seconds; time is shared between the timer thread
     * and the runnables it posts.
     */
    private static final int RETRY_INTERVAL = 60;
    private Handler mHandler = new Handler();
    private int time = RETRY_INTERVAL;
    class ClassTime implements Runnable {
        public void run() {
            // Each tick decrements before posting the label, so the labels run from 59 down to 0
            // over about a minute.
            while (time > 0) {
                time--;
                mHandler.post(new Runnable() {
                    public void run() {
                        btnGetCode.setText(time + "秒后重发");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After the loop the button is re-enabled on the main thread and time goes back to 60
            // so the next countdown starts fresh.
            mHandler.post(new Runnable() {
                public void run() {
                    btnGetCode.setText("重新获取");
                    btnGetCode.setClickable(true);
                }
            });
            time = RETRY_INTERVAL;
        }
    }
}
