/*
 * Drives the app from cold start through login under Robolectric, against the harness's local game
 * server. Each test starts the app through the harness, acts on views by id and polls a condition
 * with waitFor. It then checks the requests the server recorded, the latest toast, the started
 * activities and services, and the stored user. Most tests begin at startToLogin, so a change to
 * the guide or welcome flow shows up first in the splash test. The WeChat test sets an authorized
 * user in ShareSDK and clears it in finally. The update tests change the server's update state
 * before startToLogin, so the app's update check sees the new values.
 */
package com.torratix.mafia.module.users.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.update.UpdateInfoDialogFragment;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.main.four.FragmentUerInfo;
import com.torratix.mafia.module.main.one.FragmentOne;
import com.torratix.mafia.module.main.three.FragmentThree;
import com.torratix.mafia.module.main.two.FragmentTwo;
import com.torratix.mafia.module.users.edit.FindPasswordActivity;
import com.torratix.mafia.module.welcome.GuideActivity;
import com.torratix.mafia.service.GameService;
import com.torratix.mafia.module.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.SMSSDK;
import gameserver.GameServer;
import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends AppHarness {

    @Test
    public void splashKeepsTheServersSettingsAndOpensTheGuideThenLogin() throws Exception {
        // The settings are polled for rather than read at once, and the XMPP host being stored is
        // what ends the wait before the other values are checked.
        launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        waitFor("the settings", () -> "localhost".equals(prefs.getString("SP_OPENFIRE_URL", null)));
        // The splash keeps the harness server's base URL in preferences and builds the share URL
        // by appending share to it, so ModelApiUtil's static fields must agree with the stored
        // values.
        assertEquals(server.base(), prefs.getString("SP_SERVER_URL", null));
        assertEquals("localhost", ModelApiUtil.OPENFIREURL);
        assertEquals(server.base() + "share", ModelApiUtil.SHARE_URL);
        // Two passes must leave no activity started, and the guide must follow the third, so a
        // splash that moves on early or late fails here.
        pass(2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        pass(1);
        // first start of this build: the guide shows its page, whose button leads on
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        // The guide has exactly one page, and the button on that page must start the welcome
        // screen with sp_welcome set to guide.
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).findViewById(R.id.btnFind).performClick();
        // peek leaves the intent queued, so the next call can still take it.
        Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("guide", welcome.getStringExtra("sp_welcome"));
        next(WelcomeActivity.class);
        next(LoginActivity.class);

        // a second start of the same build goes past the guide at once
        startToLogin();
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainTabs() throws Exception {
        // Logs in with the harness's default account; the request's fields and the single stored
        // user row are checked against it.
        MainTabActivity main = startLoggedIn();
        GameServer.Request login = server.last("LoginService");
        assertEquals("13800000001", login.params.get("username"));
        assertEquals("123456", login.params.get("password"));
        assertEquals("android", login.params.get("platform"));
        assertTrue(BaseApplication.getInstance().isLogin());
        List<PUserInfoBean> stored = BaseApplication.getInstance().getDaoSession().getPUserInfoBeanDao().loadAll();
        // Exactly one row, so a login must not leave a second copy of the user in the DAO.
        assertEquals(1, stored.size());
        assertEquals("10001", stored.get(0).getId());
        assertEquals("小明", stored.get(0).getNickname());

        // the game's service that the login started does not hold the app up without an XMPP server
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GameService.class.getName(), service.getComponent().getClassName());
        // Wall time is taken around create and startCommand, which must return within 2000 ms, so
        // a service that blocks while connecting fails here.
        long before = System.currentTimeMillis();
        Robolectric.buildService(GameService.class, service).create().startCommand(0, 1);
        assertTrue(System.currentTimeMillis() - before < 2000);

        // the four tabs, switched by the bottom bar
        assertTrue(fragment(main, 0) instanceof FragmentOne);
        main.findViewById(R.id.tvMainTabTwo).performClick();
        // The instanceof check is false for a tab not yet added, whose tag lookup gives null, and
        // && then keeps isVisible from being called on it.
        waitFor("tab two", () -> fragment(main, 1) instanceof FragmentTwo && fragment(main, 1).isVisible());
        assertFalse(fragment(main, 0).isVisible());
        main.findViewById(R.id.tvMainTabThree).performClick();
        waitFor("tab three", () -> fragment(main, 2) instanceof FragmentThree && fragment(main, 2).isVisible());
        main.findViewById(R.id.tvMainTabFour).performClick();
        waitFor("tab four", () -> fragment(main, 3) instanceof FragmentUerInfo && fragment(main, 3).isVisible());
    }

    @Test
    public void aNewPhoneGetsAnAccountOfItsOwnAndItsOwnFigures() throws Exception {
        // Uses a number other than the default account's, with its own nickname, so the name shown
        // must come from this account.
        MainTabActivity main = startLoggedInAs("13912345678", "夜猫");
        main.findViewById(R.id.tvMainTabFour).performClick();
        // Waiting for both the user-info request and the end of the pull-to-refresh keeps the name
        // check from running before the response has filled the view.
        waitFor("the user's figures", () -> server.last("GetUserInfoService") != null
                && !((PtrFrameLayout) fragment(main, 3).getView().findViewById(R.id.ptrClassicFrameLayout)).isRefreshing());
        assertEquals("夜猫", ((TextView) main.findViewById(R.id.text_personal_name)).getText().toString());
    }

    /**
     * Tab fragments are tagged main_tab_ plus their index, 0 to 3; a tab never shown gives null.
     */
    private static android.support.v4.app.Fragment fragment(MainTabActivity main, int tab) {
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + tab);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = startToLogin();
        type(login, R.id.editor_login_phonenum, "13800000001");
        // The password differs from the default account's 123456, so the server refuses; its
        // message must appear as the toast, with no activity started and the login flag still
        // false.
        type(login, R.id.editor_login_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(BaseApplication.getInstance().isLogin());
    }

    @Test
    public void smsCodeOnlyForAMobileNumberThenCountsDown() throws Exception {
        LoginActivity login = startToLogin();
        // Four digits is not a mobile number, so the app must warn and send no code.
        type(login, R.id.editor_login_phonenum, "1234");
        login.findViewById(R.id.btn_login_getcode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(SMSSDK.getSentCode("+86", "1234"));

        type(login, R.id.editor_login_phonenum, "13912345678");
        login.findViewById(R.id.btn_login_getcode).performClick();
        Button getCode = (Button) login.findViewById(R.id.btn_login_getcode);
        // The label is matched by its suffix, because the count in front of it keeps changing.
        waitFor("the countdown", () -> getCode.getText().toString().endsWith("秒后重发"));
        assertNotNull(SMSSDK.getSentCode("+86", "13912345678"));
        assertEquals(login.getString(R.string.toast_hint_code_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginCancelsWithoutAUserAndLogsInWithOne() throws Exception {
        LoginActivity login = startToLogin();
        // With no WeChat user authorized, the click must end in the cancel toast and send no login
        // request.
        login.findViewById(R.id.btn_weixin_login).performClick();
        waitFor("the cancel", () -> "取消授权".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.last("LoginService"));

        // The finally clears this user even when an assertion fails, so no later test meets an
        // authorized WeChat user.
        ShareSDK.setAuthorizedUser(Wechat.NAME, "wx-openid-1", "微信用户", "", "m", "token");
        try {
            login.findViewById(R.id.btn_weixin_login).performClick();
            waitFor("the share question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // Answering the question with the positive button is expected to lead on to the main
            // tabs.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("the main tabs", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            next(MainTabActivity.class);
            GameServer.Request sent = server.last("LoginService");
            // A WeChat login sends logintype wx, the openid as username and the WeChat nickname.
            assertEquals("wx", sent.params.get("logintype"));
            assertEquals("wx-openid-1", sent.params.get("username"));
            assertEquals("微信用户", sent.params.get("nickname"));
        } finally {
            ShareSDK.setAuthorizedUser(Wechat.NAME, null, null, null, null, null);
        }
    }

    @Test
    public void findPasswordChecksTheSmsCodeThenSetsTheNewPassword() throws Exception {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.btn_forget_password).performClick();
        FindPasswordActivity find = next(FindPasswordActivity.class);
        type(find, R.id.etUsername, "13800000001");
        find.findViewById(R.id.btnGetCode).performClick();
        waitFor("the code", () -> SMSSDK.getSentCode("+86", "13800000001") != null);
        // Picks a code that is sure to differ from the one sent: if 0000 was sent, 1111 is typed,
        // otherwise 0000.
        type(find, R.id.etCode, "0000".equals(SMSSDK.getSentCode("+86", "13800000001")) ? "1111" : "0000");
        type(find, R.id.etPassword, "abcdef");
        find.findViewById(R.id.btnSave).performClick();
        // The code-sent toast may still be the latest, so the wait is for any other toast, and no
        // password update may have been requested.
        waitFor("the wrong code refused", () -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().equals(find.getString(R.string.toast_hint_code_ok)));
        assertNull(server.last("UpdatePasswordService"));

        // the number the code was sent to gets the password, though the field was edited since
        type(find, R.id.etUsername, "13800000009");
        // The correct code, the one sent to the first number.
        type(find, R.id.etCode, SMSSDK.getSentCode("+86", "13800000001"));
        find.findViewById(R.id.btnSave).performClick();
        waitFor("the success", () -> "设置成功,请登录".equals(ShadowToast.getTextOfLatestToast()));
        GameServer.Request sent = server.last("UpdatePasswordService");
        // isforget must be 1, and the user name must be the number the code went to, not the one
        // now in the field.
        assertEquals("1", sent.params.get("isforget"));
        assertEquals("13800000001", sent.params.get("username"));
        assertEquals("abcdef", sent.params.get("password"));
        assertTrue(find.isFinishing());
    }

    @Test
    public void aNewerBuildIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
        // Sets the offered build above the one the app reports (301) and marks it required, before
        // the app starts and asks.
        server.state.getAsJsonObject("update").addProperty("versioncode", 302);
        server.state.getAsJsonObject("update").addProperty("ismust", 1);
        LoginActivity login = startToLogin();
        waitFor("the update dialog", () -> login.getSupportFragmentManager().findFragmentByTag("软件更新") != null);
        assertEquals("301", server.last("GetUpdateInfoService").params.get("versioncode"));
        UpdateInfoDialogFragment dialog = (UpdateInfoDialogFragment) login.getSupportFragmentManager().findFragmentByTag("软件更新");
        // button searches the whole dialog view, so null means there is no cancel button anywhere
        // in it.
        assertNull("a required update has no cancel", button(dialog.getView(), "取消"));
        // the phone turned: the dialog the system makes again still offers the same required build
        dialog = (UpdateInfoDialogFragment) AppHarness.<LoginActivity>recreate().getSupportFragmentManager().getFragments().get(0);
        assertEquals(server.state.getAsJsonObject("update").get("message").getAsString(),
                ((TextView) dialog.getView().findViewById(R.id.tvUpdateInfo)).getText().toString());
        assertNull(button(dialog.getView(), "取消"));
        button(dialog.getView(), "更新").performClick();
        // The progress bar's id comes from another module's R class, not the app's.
        ProgressBar progress = (ProgressBar) dialog.getView().findViewById(com.zshu.emptyview.R.id.progress_horizontal);
        waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // When the installer starts, the bar must already stand at 100.
        assertEquals(100, progress.getProgress());
        // getNext takes off the queue the intent that peek only looked at.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the intent points to must hold the expected 20480 bytes in full.
        assertEquals(20480, new File(install.getData().getPath()).length());
    }

    @Test
    public void aBuildOfOver21MBStillReachesTheInstaller() throws Exception {
        server.state.getAsJsonObject("update").addProperty("versioncode", 302);
        // 22 << 20 is 22 × 1,048,576 = 23,068,672 bytes, above 21 << 20 = 22,020,096, and the file
        // must still arrive whole.
        server.state.getAsJsonObject("update").addProperty("bytes", 22 << 20);
        LoginActivity login = startToLogin();
        waitFor("the update dialog", () -> login.getSupportFragmentManager().findFragmentByTag("软件更新") != null);
        // The update is not marked required here, so only the update button is clicked and the
        // cancel button is not checked.
        button(((UpdateInfoDialogFragment) login.getSupportFragmentManager().findFragmentByTag("软件更新")).getView(), "更新").performClick();
        waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(22 << 20, new File(install.getData().getPath()).length());
    }

    /**
     * Searches depth first, checking the root before its children and the children in index order,
     * and returns the first Button whose text matches exactly, or null when none does.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
