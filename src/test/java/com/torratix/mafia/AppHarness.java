package com.torratix.mafia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.PopWindowsTools;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.users.login.LoginActivity;
import com.torratix.mafia.module.welcome.GuideActivity;
import com.torratix.mafia.module.welcome.SpanshActivity;
import com.torratix.mafia.module.welcome.WelcomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.Callable;
import java.time.Duration;

import gameserver.GameServer;

/**
 * Runs the app from its start against the game's server stand-in: the server is started once,
 * reset before each test, and ModelApiUtil points at it before the app asks anything.
 */
public abstract class AppHarness {

    protected static GameServer server;

    /** The screen in front, paused as on a phone when the next one opens. */
    private static ActivityController<? extends Activity> front;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            server = GameServer.start();
        }
        server.reset();
        front = null;
        // a banner a former test left up belongs to its process, not to this one
        PopWindowsTools.isShown = false;
        ModelApiUtil.HTTP = server.base();
        ModelApiUtil.HOST = ModelApiUtil.HTTP + "MafiaService/";
    }

    /**
     * The app's clock moves on by 10 ms, running the main looper's tasks that fall due. The tasks
     * run at one instant are bounded, as an animation that re-posts itself at once (ultra-ptr's
     * scroll checker) would otherwise hold the clock still for ever.
     */
    public static void step() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
    }

    /** Runs the app, and lets background work go on, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            step();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Lets the app's clock run on by this many seconds. */
    public static void pass(long seconds) {
        for (long i = 0; i < seconds * 100; i++) {
            step();
        }
    }

    /** The next activity the app started, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (front != null && !front.get().isFinishing()) {
            front.pause();
        }
        front = Robolectric.buildActivity(expected, intent).setup();
        return (T) front.get();
    }

    /** The screen in front, destroyed and made again by the system, as when the phone is turned. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate() {
        front.recreate();
        return (T) front.get();
    }

    /** The launcher screen, shown and focused as on a phone. */
    public static SpanshActivity launch() {
        front = Robolectric.buildActivity(SpanshActivity.class).setup();
        SpanshActivity splash = (SpanshActivity) front.get();
        splash.onWindowFocusChanged(true);
        return splash;
    }

    /** From the app's start to the login screen: the splash, then the guide and welcome screens. */
    public static LoginActivity startToLogin() throws Exception {
        launch();
        waitFor("the settings", () -> server.last("GetAndroidSettingService") != null);
        pass(3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (intent != null && intent.getComponent().getClassName().endsWith("GuideActivity")) {
            GuideActivity guide = next(GuideActivity.class);
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
                // a build's first start: the guide's page, then its button
                ((ViewPager) guide.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.btnFind).performClick();
            }
            next(WelcomeActivity.class);
        }
        return next(LoginActivity.class);
    }

    /** From the app's start, logged in as the seeded user, on the main tabs. */
    public static MainTabActivity startLoggedIn() throws Exception {
        return startLoggedInAs("13800000001", "小明");
    }

    /** From the app's start, logged in with this phone (a new one gets an account), on the main tabs. */
    public static MainTabActivity startLoggedInAs(String phone, String nickname) throws Exception {
        LoginActivity login = startToLogin();
        type(login, R.id.editor_login_phonenum, phone);
        type(login, R.id.editor_login_password, "123456");
        type(login, R.id.editor_login_nickname, nickname);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the main tabs", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(MainTabActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
