/*
 * A single test that walks the app's start, from the activity the manifest marks as launcher
 * through the guide, welcome and login screens to the main tabs, saving a PNG of each screen at
 * 480 by 800. Unlike AppHarness.startToLogin, it always expects the guide and presses its button.
 * It also starts GameService itself from the intent the app queued before it waits for the update
 * check.
 */
package com.torratix.mafia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.service.GameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the game's server stand-in, then the app from its manifest's launcher under
 * Robolectric, as a phone would run it; each screen it shows is saved as a PNG under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHarness {

    /**
     * Counter for file names. It is increased before each save, so the first file is numbered 01.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // The launcher intent comes from the package manager, so the test starts whichever
        // activity the manifest names, not a fixed class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        splash.onWindowFocusChanged(true);
        // The splash is saved only after the settings request arrives, and pass(3) then lets it
        // move on to the guide.
        waitFor("the settings", () -> server.last("GetAndroidSettingService") != null);
        save(splash);
        pass(3);
        Activity guide = next(com.torratix.mafia.module.welcome.GuideActivity.class);
        save(guide);
        ((ViewPager) guide.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.btnFind).performClick();
        next(com.torratix.mafia.module.welcome.WelcomeActivity.class);
        Activity login = next(com.torratix.mafia.module.users.login.LoginActivity.class);
        // getNextStartedService takes the service intent the app queued. Robolectric does not run
        // services on its own, so the service is built here and given one start command.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GameService.class, service).create().startCommand(0, 1);
        waitFor("the update check", () -> server.last("GetUpdateInfoService") != null);
        save(login);
        type(login, R.id.editor_login_phonenum, "13800000001");
        type(login, R.id.editor_login_password, "123456");
        type(login, R.id.editor_login_nickname, "小明");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the main tabs", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = next(com.torratix.mafia.module.main.MainTabActivity.class);
        // A real-time sleep lets background loading finish before the app clock runs on for the
        // last screenshot.
        Thread.sleep(1000);
        pass(1);
        save(main);
        // Prints every request the server recorded during the run.
        System.out.println("requests: " + server.requests());
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed 480 by 800 before it is drawn, so
        // every PNG has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names come out like 01-SpanshActivity.png, numbered in the order the screens were saved.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for the lossless PNG format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
