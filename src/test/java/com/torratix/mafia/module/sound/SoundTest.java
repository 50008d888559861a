package com.torratix.mafia.module.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.module.main.MainTabActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest extends AppHarness {

    @Test
    public void tabsListSoundsBuyingSendsTheSoundAndOnlyBoughtOrTrialSoundsPlay() throws Exception {
        MainTabActivity main = startLoggedIn();
        SoundNavigationActivity sounds = openSounds(main);
        View hot = list(sounds, "1");
        waitFor("the hot list", () -> withText(hot, "月黑风高夜") != null);
        assertEquals("1", server.last("GetSoundListService").params.get("pageindex"));
        RecyclerView rows = (RecyclerView) hot;
        assertEquals("天黑请闭眼（低沉版）", ((TextView) rows.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("已售8", ((TextView) rows.getChildAt(0).findViewById(R.id.tvBuyNum)).getText().toString());

        // free to try: plays the sound's url
        playable("sound-502.mp3");
        View trial = row(withText(hot, "月黑风高夜"));
        click(trial, R.id.btnListen);
        waitFor("the trial playing", () -> "1".equals(trial.findViewById(R.id.btnListen).getTag()));

        // neither bought nor free: asked to buy, nothing plays
        View paid = row(withText(hot, "天黑请闭眼（低沉版）"));
        click(paid, R.id.btnListen);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("购买该配音需要20金币", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("0", paid.findViewById(R.id.btnListen).getTag());
        assertNull(server.last("AddUserSoundService"));

        click(paid, R.id.btnBuy);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the purchase", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("501", server.last("AddUserSoundService").params.get("soundid"));

        // the friends tab lists by its type
        withText(sounds.findViewById(R.id.tabsThree), "好友").performClick();
        View friends = list(sounds, "2");
        waitFor("the friends list", () -> withText(friends, "天黑请闭眼（低沉版）") != null);
        assertNull(withText(friends, "月黑风高夜"));

        // opened again, the bought sound shows bought and plays
        settle(sounds);
        sounds.findViewById(R.id.ivLeft).performClick();
        sounds = openSounds(main);
        View again = list(sounds, "1");
        waitFor("the hot list", () -> withText(again, "天黑请闭眼（低沉版）") != null);
        View bought = row(withText(again, "天黑请闭眼（低沉版）"));
        assertEquals("已购买", ((TextView) bought.findViewById(R.id.btnBuy)).getText().toString());
        playable("sound-501.mp3");
        click(bought, R.id.btnListen);
        waitFor("the bought sound playing", () -> "1".equals(bought.findViewById(R.id.btnListen).getTag()));
    }

    /** Tab two's 配音圈 row. */
    static SoundNavigationActivity openSounds(MainTabActivity main) throws Exception {
        main.findViewById(R.id.tvMainTabTwo).performClick();
        View root = main.getWindow().getDecorView();
        waitFor("the 配音圈 row", () -> withText(root, "配音圈") != null);
        waitFor("the news asked", () -> server.last("GetNewsService") != null);
        settle(main);
        row(withText(root, "配音圈")).performClick();
        return next(SoundNavigationActivity.class);
    }

    /**
     * Waits until every pull-to-refresh list of the screen is back at rest and its scroll done, so that no header
     * animation is running when the next screen is set up.
     */
    static void settle(Activity activity) throws Exception {
        waitFor("the lists at rest", () -> atRest(activity.getWindow().getDecorView()));
        pass(1); // the headers' closing scroll runs for up to a second
    }

    static boolean atRest(View v) {
        if (v instanceof PtrFrameLayout) {
            return !((PtrFrameLayout) v).isRefreshing() && ((PtrFrameLayout) v).getContentView().getTop() == 0;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (!atRest(((ViewGroup) v).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The list of the page whose fragment has this TYPE (or ISBUY) argument. */
    static View list(FragmentActivity activity, String type) throws Exception {
        Fragment[] found = new Fragment[1];
        waitFor("the page " + type, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f != null && f.getView() != null && type.equals(f.getArguments().getString(
                        f.getArguments().containsKey("TYPE") ? "TYPE" : "ISBUY", "0"))) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].getView().findViewById(R.id.recyclerView);
    }

    /** The host's player knows this file on the server (5 s long). */
    static void playable(String file) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(server.base() + "files/" + file)), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row holding this view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
