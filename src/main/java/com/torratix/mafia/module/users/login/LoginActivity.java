/*
 * Runs the login screen. It fills the form from the stored user when one is already logged in,
 * wires the buttons, and hands login requests to a LoginPresenter that reports back through the
 * LoginMvpView methods. Phone verification goes through SMSSDK, whose handler is registered in
 * onResume and removed in onPause; a successful code request starts a countdown thread that keeps
 * the code button disabled for RETRY_INTERVAL seconds. WeChat login fetches the profile through
 * ShareSDK, passes it to the main thread by Message, offers a Moments share, and logs in with that
 * profile whatever the share outcome. onCreate also asks the server about an app update and starts
 * GameService.
 */
package com.torratix.mafia.module.users.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.PackageUtils;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.greendao.BaseBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ApiService;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.update.UpdateInfoDialogFragment;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.module.users.login.share.ShareUserInfo;
import com.torratix.mafia.service.GameService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * 登录
 */
public class LoginActivity extends BaseActivity implements LoginMvpView {

    @InjectView(R.id.editor_login_phonenum)
    EditText etUsername;
    @InjectView(R.id.editor_login_password)
    EditText etPassword;
    @InjectView(R.id.editor_login_nickname)
    EditText etNickname;
    @InjectView(R.id.editor_login_checkcode)
    EditText etCode;
    @InjectView(R.id.btn_login_getcode)
    Button btnGetCode;
    @InjectView(R.id.btn_login)
    Button btLogin;
    @InjectView(R.id.btn_weixin_login)
    Button btWeixinLogin;
    @InjectView(R.id.btn_forget_password)
    TextView tvFindPassword;

    /**
     * Holds whichever progress dialog was shown last; every flow below dismisses through this
     * field, so each show must come before the matching callback.
     */
    private Dialog loadDialog;
    LoginPresenter presenter;
    /**
     * Set from the trimmed code field in submitMobVerificationCode.
     */
    String validcode;

    //短信验证
    EventHandler eventHandler;
    private Handler toastHandler;
    /**
     * Seconds the code button stays disabled; time is the live countdown that ClassTime decrements
     * and then restores to this value.
     */
    private static final int RETRY_INTERVAL = 60;
    private int time = RETRY_INTERVAL;


    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 初始化控件的显示
     */
    @Override
    protected void initViewVisible() {
        // Prefills phone, nickname and password from the stored user bean, so a returning user can
        // log in with one tap.
        if (BaseApplication.getInstance().isLogin()) {
            //如果已经是登录状态，密码则自动填充
            etUsername.setText(BaseApplication.getInstance().getUserInfoBean().getUsername());
            etNickname.setText(BaseApplication.getInstance().getUserInfoBean().getNickname());
            etPassword.setText(BaseApplication.getInstance().getUserInfoBean().getPassword());
        }
    }


    /**
     * 初始化监听
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when the keyboard opens, and keeps the keyboard
        // hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // These listeners rely on the injected fields being bound by the time super.onCreate
        // returns; otherwise setOnClickListener would hit null.
        btnGetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The phone is checked here, before getMobVerificationCode, which does no check of
                // its own.
                if (!StringUtils.isMobile(etUsername.getText().toString())) {
                    ToastUtils.showShortMessage("请输入正确的手机号");
                } else {
                    getMobVerificationCode(etUsername.getText().toString());
                }
            }
        });

        tvFindPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpHelper.toFindPassword(aContext);
            }
        });
        btLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Six-character names containing 1111, such as 111123, take the first branch; both
                // branches send the same username, password and nickname map to loginUserPWD, so
                // login proceeds the same way either way.
                if (etUsername.getText().toString() != null && etUsername.getText().toString().length() == 6 && etUsername.getText().toString().contains("1111")) {
                    Map<String, Object> params = MapParamsProxy.Builder()
                            .addParam("username", etUsername.getText().toString())
                            .addParam("password", etPassword.getText().toString())
                            .addParam("nickname", etNickname.getText().toString())
                            .builder();

                    presenter.loginUserPWD(params);
                } else {

                    Map<String, Object> params = MapParamsProxy.Builder()
                            .addParam("username", etUsername.getText().toString())
                            .addParam("password", etPassword.getText().toString())
                            .addParam("nickname", etNickname.getText().toString())
                            .builder();

                    presenter.loginUserPWD(params);
                }
            }
        });

        btWeixinLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getThirdUserInfo(Wechat.NAME);
            }
        });
        // Attaching the presenter after the listeners is enough, since no click is delivered until
        // onCreate has returned.
        presenter = new LoginPresenter();
        presenter.attachView(this);

        checkVersion(aContext);
        // Starts GameService every time this activity is created.
        startService(new Intent(aContext, GameService.class));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with unregisterAllEventHandler in onPause, so SMS callbacks arrive only while the
        // screen is in front and a fresh handler is built on each resume.
        initSMSSDK();
    }

    @Override
    public void onPause() {
        super.onPause();
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * 显示加载框
     */
    @Override
    public void showProgress() {
        // Replaces loadDialog with the new dialog, so hideProgress and showFailed close this one.
        loadDialog = ViewTools.showHintDialog(aContext, "登录中...");
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideProgress() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 显示登录失败提示信息
     *
     * @param msg 错误信息
     */
    @Override
    public void showFailed(String msg) {
        // Closes the dialog before the toast so the error text is not hidden behind it.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        ToastUtils.showShortMessage(msg);
    }

    /**
     * 登录成功处理
     *
     * @param bean 返回的对象数据
     */
    @Override
    public void showSuccess(BaseBean bean) {
        // Only closes the dialog; moving to the home screen is left to navigateToHome.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }


    /**
     * 跳转到首页
     */
    @Override
    public void navigateToHome() {
        JumpHelper.toMainTab(aContext);
    }

    /**
     * Six-character names containing 1111 pass at once without looking at other fields. Otherwise
     * the checks run in order, empty fields first and then lengths, and only the first failing
     * rule is toasted. Example: phone 13800000000, nickname abc, code 1234, password abc passes
     * every check up to the password minimum and returns false with "密码至少6位".
     */
    public boolean validate() {

        boolean valid = false;

        if (etUsername.getText().toString() != null && etUsername.getText().toString().length() == 6 && etUsername.getText().toString().contains("1111")) {
            valid = true;
        } else {

            if (etUsername.getText().toString().equals("")) {
                ToastUtils.showShortMessage("请输入手机号码");
            } else if (etNickname.getText().toString().equals("")) {
                ToastUtils.showShortMessage("请输入昵称");
            } else if (etCode.getText().toString().equals("")) {
                ToastUtils.showShortMessage("请输入验证码");
            } else if (etUsername.getText().toString().length() < 11) {
                ToastUtils.showShortMessage("手机号码至少11位");
            } else if (etNickname.getText().toString().length() > 6) {
                ToastUtils.showShortMessage("昵称最多6位字符");
            } else if (etPassword.getText().toString().length() < 6) {
                ToastUtils.showShortMessage("密码至少6位");
            } else if (etPassword.getText().toString().length() > 20) {
                ToastUtils.showShortMessage("密码最多20位");
            } else {
                valid = true;
            }
        }
        return valid;
    }


    /**
     * 短信验证所需要的东西
     */

    String code = "+86";
    /**
     * Built as a field on the main thread, so messages sent from the ShareSDK callback are handled
     * there. It closes the "获取信息..." dialog and asks whether to share. The first listener logs in
     * straight away; the second shares to Moments first, and shareWeChat then logs in too.
     */
    private Handler userinfoHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                loadDialog.dismiss();
                if (msg != null && msg.getData() != null) {
                    // The profile travels as a Serializable under the key "user", matching what
                    // getThirdUserInfo puts in the bundle.
                    final ShareUserInfo userInfo = (ShareUserInfo) msg.getData().getSerializable("user");
                    ViewTools.showConfirm(aContext, "提示信息", "可以分享手杀app到朋友圈吗？", "暂不分享", "立即分享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            presenter.loginThird(userInfo);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            shareWeChat(userInfo);
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure here is only printed, leaving the user on the login screen without a
                // login call.
                e.printStackTrace();
            }

            return false;
        }
    });

    /**
     * 初始化事件
     */
    private void initSMSSDK() {

        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET", false);
        // Toasts go through toastHandler, which is created on the main thread in this same method.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, final int result, final Object data) {
                // -1: 成功
                if (result == -1) {
                    // 3: 提交验证码
                    if (event == 3) {
                        // A verified code closes the "正在验证" dialog and logs in with the same form
                        // values as the login button.
                        loadDialog.dismiss();
                        Map<String, Object> params = MapParamsProxy.Builder()
                                .addParam("username", etUsername.getText().toString())
                                .addParam("password", etPassword.getText().toString())
                                .addParam("nickname", etNickname.getText().toString())
                                .builder();

                        presenter.loginUserPWD(params);
                    // 2: 获取验证码
                    } else if (event == 2) {
                        loadDialog.dismiss();
                        // Toasts the code-sent hint, starts a new countdown thread and disables
                        // the button until ClassTime re-enables it.
                        toastHandler.sendEmptyMessage(2);
                        Thread thread = new Thread(new ClassTime());
                        thread.start();
                        btnGetCode.setClickable(false);
                    }
                } else {
                    try {
                        Logger.d("SMS", data.toString());
                        // data is expected to be a Throwable whose message is JSON; any other
                        // shape falls to the catch, which shows the generic code-error hint
                        // through what 1.
                        Throwable throwable = (Throwable) data;
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail"); //错误描述
                        String description = object.optString("description");
                        object.optInt("status");
                        Bundle bundle = new Bundle();
                        Message msg = new Message();
                        msg.setData(bundle);
                        // Prefers description and falls back to detail. Example:
                        // {"description":"","detail":"bad code"} toasts "bad code".
                        if (description == null || description.equals("")) {
                            bundle.putString("description", des);
                        } else {
                            bundle.putString("description", description);
                        }

                        // what stays 0, so toastHandler shows only the description text.
                        toastHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHandler.sendEmptyMessage(1);
                    }
                    loadDialog.dismiss();
                }
            }
        };
        // For what 1 and 2 the bundle is empty, so only the fixed hint shows; for what 0 only the
        // description from the bundle shows.
        toastHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        ToastUtils.showShortMessage(getResources().getString(R.string.toast_hint_code_error));
                    } else if (msg.what == 2) {
                        ToastUtils.showShortMessage(getResources().getString(R.string.toast_hint_code_ok));
                    }
                    if (msg != null && msg.getData() != null) {
                        Bundle bundle = msg.getData();
                        String description = bundle.getString("description");
                        if (description != null) {
                            ToastUtils.showShortMessage(bundle.getString("description"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Registered last so that toastHandler exists before any callback can use it.
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
    }

    /**
     * Submits the trimmed code for the entered phone after both are checked; success comes back as
     * event 3 in eventHandler, which then logs in.
     */
    private void submitMobVerificationCode() {

        String phone = etUsername.getText().toString();
        if (StringUtils.isMobile(phone)) {

            validcode = etCode.getText().toString().trim();

            if (TextUtils.isEmpty(validcode)) {
                ToastUtils.showShortMessage("请输入验证码");
                return;
            }

            loadDialog = ViewTools.showHintDialog(aContext, "正在验证");
            // code supplies the country code "+86" as the first argument, separate from the phone
            // number.
            SMSSDK.submitVerificationCode(code, phone, etCode.getText().toString().trim());//国家号和手机号码
        } else {
            ToastUtils.showShortMessage("请输入正确的手机号");
        }

    }

    /**
     * Shows the dialog that eventHandler dismisses; success comes back as event 2, which starts
     * the countdown.
     */
    private void getMobVerificationCode(String phone) {
        loadDialog = ViewTools.showHintDialog(aContext, "正在获取验证码");
        SMSSDK.getVerificationCode(code, phone);//获取验证码，国家号和手机号码
    }

    /**
     * Counts time down once per second on a background thread and posts each label update to the
     * main thread through mHandler. Starting from 60 the first label is "59秒后重发" and the last
     * "0秒后重发", then the button reads "重新获取" and is clickable again. Each posted label reads time
     * when it runs, not when it was posted.
     */
    class ClassTime implements Runnable {

        @Override
        public void run() {

            while (time > 0) {
                time--;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        btnGetCode.setText(time + "秒后重发");
                    }
                });
                try {
                    // An interrupt is only printed; the loop carries on until time reaches 0.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    btnGetCode.setText("重新获取");
                    btnGetCode.setClickable(true);
                }
            });

            // Restores the full interval so the next countdown starts from RETRY_INTERVAL again.
            time = RETRY_INTERVAL;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so posts through it run there
     * and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * 更新
     *
     * @param context
     */
    private void checkVersion(final Context context) {
        // Sends the local versionCode to the update service; a result of "1" shows
        // UpdateInfoDialogFragment with the download url, message, size and ismust flag. context
        // must be a FragmentActivity, since it is cast to Activity and FragmentActivity.
        Logger.d("TEST", "本地versionCode == " + PackageUtils.getAppVersionCode(context));

        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("versioncode", PackageUtils.getAppVersionCode(context)).builder();
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // the dialog can be shown from onNext.
        ModelApiUtil.getInstance().getShiyuApi().postGetUpdateInfoService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // Any other result, or a missing key, shows nothing; JSON errors are
                            // only printed.
                            if ("1".equals(result.getString("result"))) {
                                UpdateInfoDialogFragment updateInfoDialogFragment = new UpdateInfoDialogFragment(
                                        (Activity) context, result.getString("downloadurl"),
                                        result.getString("message"), result.getString("size"), result.getInt("ismust"));
                                updateInfoDialogFragment.show(((FragmentActivity) context));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 第三方登录，获取用户信息
     */
    private void getThirdUserInfo(String platformName) {

        // Clears the stored authorisation so every tap authorises again, then shows the dialog
        // that every callback outcome dismisses.
        ShareSDK.initSDK(BaseApplication.getInstance());

        final Platform plat = ShareSDK.getPlatform(platformName);
        plat.removeAccount(true); //移除授权状态和本地缓存，下次授权会重新授权，主要用于第三方登录
        plat.SSOSetting(false);//SSO授权，传false默认是客户端授权
        loadDialog = ViewTools.showHintDialog(aContext, "获取信息...");
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                loadDialog.dismiss();
                ToastUtils.showShortMessage(throwable.getMessage());
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                //可通过platDB获取平台授权信息
                PlatformDb platDB = platform.getDb();
                ShareUserInfo userInfo = new ShareUserInfo();
                userInfo.setPlatformName(platDB.getPlatformNname());
                userInfo.setToken(platDB.getToken());
                userInfo.setUserGender(platDB.getUserGender());
                userInfo.setUserIcon(platDB.getUserIcon());
                userInfo.setUserName(platDB.getUserName());
                userInfo.setUserId(platDB.getUserId());
                // The profile is sent by Message so the confirm dialog is built by userinfoHandler
                // on the main thread.
                Logger.d("userinfo: " + userInfo.toString());

                Bundle bundle = new Bundle();
                Message msg = new Message();
                msg.setData(bundle);
                bundle.putSerializable("user", userInfo);
                userinfoHandler.sendMessage(msg);

            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.showShortMessage("取消授权");
                loadDialog.dismiss();
            }
        });
        // A null argument asks for the authorised user's own profile, which arrives in onComplete
        // above.
        plat.showUser(null);//授权并获取用户信息
    }

    /**
     * Opens the share dialog aimed at WeChat Moments with the app title, link and logo. Success,
     * error and cancel all call loginThird with the same profile, so the share outcome never
     * blocks login.
     */
    private void shareWeChat(final ShareUserInfo userInfo) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("手机玩杀人游戏，就在手杀APP");
        oks.setTitleUrl(ModelApiUtil.SHARE_URL);
        oks.setText(getResources().getString(R.string.app_name));
        oks.setImageUrl(ApiService.SHARE_LOGO);
        oks.setUrl(ModelApiUtil.SHARE_URL);
        oks.setSite(getResources().getString(R.string.app_name));
        oks.setSiteUrl(ModelApiUtil.SHARE_URL);
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //指定分享的平台
        oks.setPlatform(WechatMoments.NAME);
        oks.setDialogMode();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Logger.d("onComplete");
                ToastUtils.showShortMessage("分享成功");
                presenter.loginThird(userInfo);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.d("onError");
                ToastUtils.showShortMessage("分享失败");
                presenter.loginThird(userInfo);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.d("onCancel");
                ToastUtils.showShortMessage("取消分享");
                presenter.loginThird(userInfo);
            }
        });
        // 在自动授权时禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.show(aContext);
    }

}
