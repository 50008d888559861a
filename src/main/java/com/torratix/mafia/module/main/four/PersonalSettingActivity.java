/*
 * Runs the settings screen: a back arrow, cache clearing, a password-change dialog, a logout
 * confirmation and two buttons that open this app's page in an app market. initView sets the
 * layout and initViewVisible sets the title. onCreate attaches every click listener right after
 * super.onCreate, directly on the injected fields. Logout clears the stored user in
 * BaseApplication, opens login and finishes all screens. Both market buttons go through the static
 * turnToAppShop with this app's own package name.
 */
package com.torratix.mafia.module.main.four;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ActivityManager;
import com.torratix.commonutils.PackageUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;

/**
 * 系统设置页面
 */
public class PersonalSettingActivity extends BaseActivity {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvTiele;
    @InjectView(R.id.button_change_password)
    TextView btnChangePassword;
    @InjectView(R.id.button_goto_tucao)
    TextView btnGotoTucao;
    @InjectView(R.id.button_goto_haoping)
    TextView btnGotoHaoping;
    @InjectView(R.id.button_clean_cache)
    TextView btnCleanCache;
    @InjectView(R.id.button_quick_login)
    TextView btnQuickLogin;

    /**
     * Empty, since the screen has nothing to load before it is shown.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_setting);
    }

    @Override
    protected void initViewVisible() {
        tvTiele.setText("设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below dereference the injected fields, so those must already be bound when
        // this call returns.
        super.onCreate(savedInstanceState);
        // Back arrow closes the screen; the cast requires aContext to be an Activity.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });
        btnCleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoadProxy.clearCache();
                ToastUtils.showShortMessage("清理缓存成功");
            }
        });
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog instance is made on each click and added through its own show
                // method, which takes the support fragment manager.
                new UpdatePwdDialogFragment().show(getSupportFragmentManager());
            }
        });
        btnQuickLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before logging out. Only the OK listener clears the user, while Cancel just
                // closes the dialog.
                ViewTools.showAppSystemMessage(
                        aContext, "退出提示", "真的要退出登录吗？", getResources().getString(R.string.dialog_ok),
                        getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored user is cleared before the login screen opens, and
                                // every open screen is then finished so Back cannot return to the
                                // screens of a logged-out user.
                                BaseApplication.getInstance().setUserInfoBean(null);
                                JumpHelper.toUserLogin(aContext);
                                ActivityManager.getAppManager().finishAllActivity();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        btnGotoTucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the next one both open the same market page, for the package
                // name read at runtime.
                turnToAppShop(PersonalSettingActivity.this, PackageUtils.getPackageName(PersonalSettingActivity.this));
            }
        });
        btnGotoHaoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToAppShop(PersonalSettingActivity.this, PackageUtils.getPackageName(PersonalSettingActivity.this));
            }
        });
    }

     /**
     * 跳转到应用市场详情
     *
     * @param aContext
     * @param packageName
     */
    public static void turnToAppShop(Activity aContext, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Starts the market in a task separate from this app's screens.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aContext.startActivity(goToMarket);
        } catch (Exception e) {
            // Reached when startActivity throws, which is how Android reports that no installed
            // app handles the market URI. The user gets a toast instead of a crash.
            Toast.makeText(aContext, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
