/*
 * Robolectric tests drive the app's dubbing screens against a local game server whose JSON state
 * they edit first, then check both what the screens show and the parameters each request carried.
 * Each test starts from a logged-in main tab, reaches the sound list through openSounds, and finds
 * lists, rows and labels by walking the view tree with list, withText and row. Audio is faked
 * through ShadowMediaPlayer: playable and record register media info for a data source so the
 * player can report a duration and start. settle is called before each move to another screen so
 * that no pull-to-refresh header is still animating when the next screen is set up.
 */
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
import android.widget.Button;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.common.Constant;
import com.torratix.mafia.common.service.ApiService;
import com.torratix.mafia.module.other.WebsiteActivity;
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

import java.io.File;
import java.util.Map;

import gameserver.GameServer;

/**
 * server, startLoggedIn, waitFor, next, pass, click and type are not declared or imported here, so
 * they are inherited from the AppHarness base.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest extends AppHarness {

    @Test
    public void tabsListSoundsBuyingSendsTheSoundAndOnlyBoughtOrTrialSoundsPlay() throws Exception {
        MainTabActivity main = startLoggedIn();
        SoundNavigationActivity sounds = openSounds(main);
        View hot = list(sounds, "1");
        waitFor("the hot list", () -> withText(hot, "月黑风高夜") != null);
        // Only the last list request with type 1 is checked, and its page index must be 1, the
        // first page.
        assertEquals("1", sent("GetSoundListService", "type", "1").get("pageindex"));
        // list returns the view found by R.id.recyclerView, so this cast holds.
        RecyclerView rows = (RecyclerView) hot;
        // Child 0 is the first laid-out row, so the server must send this title before the trial
        // sound found by text above.
        assertEquals("天黑请闭眼（低沉版）", ((TextView) rows.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("已售8", ((TextView) rows.getChildAt(0).findViewById(R.id.tvBuyNum)).getText().toString());

        // free to try: plays the sound's url
        playable("sound-502.mp3");
        View trial = row(withText(hot, "月黑风高夜"));
        click(trial, R.id.btnListen);
        // The listen button's tag reads "1" while a sound plays and "0" when idle, as these
        // assertions use it throughout.
        waitFor("the trial playing", () -> "1".equals(trial.findViewById(R.id.btnListen).getTag()));

        // neither bought nor free: asked to buy, nothing plays
        View paid = row(withText(hot, "天黑请闭眼（低沉版）"));
        click(paid, R.id.btnListen);
        // The tap on a sound that is neither bought nor free opens a dialog, which is the latest
        // one shown.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("购买该配音需要20金币", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        // The negative button declines, so the tag must stay "0" and no AddUserSoundService
        // request may have been recorded.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("0", paid.findViewById(R.id.btnListen).getTag());
        assertNull(server.last("AddUserSoundService"));

        // Buying also asks first; the positive button confirms, and the request must name this
        // row's sound, 501.
        click(paid, R.id.btnBuy);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the purchase", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("501", server.last("AddUserSoundService").params.get("soundid"));

        // the friends tab lists by its type
        withText(sounds.findViewById(R.id.tabsThree), "好友").performClick();
        View friends = list(sounds, "2");
        waitFor("the friends list", () -> withText(friends, "天黑请闭眼（低沉版）") != null);
        // withText returns null when no visible view has the text, so the hot-only sound is absent
        // from this list.
        assertNull(withText(friends, "月黑风高夜"));

        // opened again, the bought sound shows bought and plays
        settle(sounds);
        sounds.findViewById(R.id.ivLeft).performClick();
        // sounds is reassigned here, so the lambdas below capture the effectively final views
        // again and bought instead.
        sounds = openSounds(main);
        View again = list(sounds, "1");
        waitFor("the hot list", () -> withText(again, "天黑请闭眼（低沉版）") != null);
        View bought = row(withText(again, "天黑请闭眼（低沉版）"));
        assertEquals("已购买", ((TextView) bought.findViewById(R.id.btnBuy)).getText().toString());
        playable("sound-501.mp3");
        click(bought, R.id.btnListen);
        waitFor("the bought sound playing", () -> "1".equals(bought.findViewById(R.id.btnListen).getTag()));
    }

    @Test
    public void myDubbingListsBoughtAndPublishedAndItsSwitchesReachTheServer() throws Exception {
        // one more bought sound, for a row to be reused
        JsonObject more = new JsonParser().parse(server.state.getAsJsonArray("soundList").get(3).toString()).getAsJsonObject();
        more.addProperty("soundid", "600");
        more.addProperty("title", "第二段");
        server.state.getAsJsonArray("soundList").add(more);
        // A purchase by user 10001 of sound 600 puts it in the bought list, giving that list a
        // second row to rebind into below.
        JsonObject buy = new JsonObject();
        buy.addProperty("userid", "10001");
        buy.addProperty("soundid", "600");
        server.state.getAsJsonArray("soundBuys").add(buy);
        SoundNavigationActivity sounds = openSounds(startLoggedIn());
        settle(sounds);
        sounds.findViewById(R.id.tvRight).performClick();
        MySoundNavigationActivity mine = next(MySoundNavigationActivity.class);
        View bought = list(mine, "1");
        waitFor("the bought list", () -> withText(bought, "狼人请睁眼") != null);
        View row = row(withText(bought, "狼人请睁眼"));
        assertEquals("2015-11-06", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        // The bought list is asked for with isbuy 1, from the first page, on behalf of the
        // logged-in user 10001.
        assertEquals("1", sent("GetSoundListService", "isbuy", "1").get("pageindex"));
        assertEquals("10001", sent("GetSoundListService", "isbuy", "1").get("myuserid"));

        withText(row, "使用").performClick();
        waitFor("the use switch", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("504", server.last("UpdateSoundUseService").params.get("soundid"));
        assertEquals("1", server.last("UpdateSoundUseService").params.get("isuse"));
        // the row now offers to cancel, and a second tap cancels
        waitFor("the row in use", () -> withText(bought, "取消使用") != null);
        // Cleared so the next wait cannot pass on the success toast already shown by the first
        // switch.
        ShadowToast.reset();
        withText(bought, "取消使用").performClick();
        waitFor("the use cancelled", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server.last("UpdateSoundUseService").params.get("isuse"));
        // withText matches the whole text exactly, so the plain use label is not confused with the
        // cancel label.
        waitFor("the row not in use", () -> withText(bought, "使用") != null);
        playable("sound-504.mp3");
        View listen = row(withText(bought, "狼人请睁眼"));
        click(listen, R.id.btnListen);
        waitFor("the bought sound playing", () -> "1".equals(listen.findViewById(R.id.btnListen).getTag()));
        // its row reused for the other sound while it plays, as a scrolled list does, shows it idle
        RecyclerView rows = (RecyclerView) bought;
        // Binding position 1 into the playing row's holder mimics recycling: the row must then
        // show the second sound's title and an idle tag of "0".
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(listen), 1);
        assertEquals("第二段", ((TextView) listen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("0", listen.findViewById(R.id.btnListen).getTag());

        withText(mine.findViewById(R.id.tabsThree), "已发布").performClick();
        // The published page's fragment carries ISBUY "0"; list also reads "0" for a fragment that
        // has neither argument.
        View published = list(mine, "0");
        waitFor("the published list", () -> withText(published, "小明的天黑") != null);
        assertNull(withText(published, "狼人请睁眼"));
        ShadowToast.reset();
        // The delist button of sound 503's row sends isshow 0 for it.
        withText(row(withText(published, "小明的天黑")), "下架").performClick();
        waitFor("the show switch", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("503", server.last("UpdateSoundShowService").params.get("soundid"));
        assertEquals("0", server.last("UpdateSoundShowService").params.get("isshow"));
        // its row now offers to list it again; its use switch flips the same way
        waitFor("the row delisted", () -> withText(published, "上架") != null);
        ShadowToast.reset();
        withText(row(withText(published, "小明的天黑")), "使用").performClick();
        waitFor("the use switch", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("503", server.last("UpdateSoundUseService").params.get("soundid"));
        waitFor("the row in use", () -> withText(published, "取消使用") != null);
    }

    @Test
    public void aRecordingIsPlayedBackUploadedAndPublishedWithPriceTitleAndSwitches() throws Exception {
        SoundPublishActivity publish = openPublish();
        // The recording is registered as 3000 ms long, which the play button reports as 3 seconds.
        File file = record(publish, 3000);
        Button play = (Button) publish.findViewById(R.id.btnVoice);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals("开始播放(共3秒)", play.getText().toString());
        // A one-element array lets the listener lambda hand out the shadow of a player created
        // later.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        play.performClick();
        waitFor("the playback", () -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
        // The player must be reading the recorded file itself.
        assertEquals(DataSource.toDataSource(publish, Uri.parse(file.getPath())), player[0].getDataSource());

        type(publish, R.id.etPrice, "8");
        type(publish, R.id.etContent, "我的天黑");
        click(publish.getWindow().getDecorView(), R.id.checkboxIsshangjia);
        click(publish.getWindow().getDecorView(), R.id.tvRight);
        waitFor("the publishing", () -> "发布配音成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload's stored name must end with the local file's name, and its copy under
        // target/server-uploads must have the same length, so the whole file arrived.
        String uploaded = server.last("UploadService").params.get("file");
        assertTrue(uploaded.endsWith(file.getName()));
        assertEquals(file.length(), new File("target/server-uploads", uploaded).length());
        Map<String, String> added = server.last("AddSoundService").params;
        assertEquals("8", added.get("price"));
        assertEquals("我的天黑", added.get("title"));
        // The sound url is the server base plus "files/" plus the stored name; isshow is 1 because
        // the listing box was checked, and istry is 0.
        assertEquals(server.base() + "files/" + uploaded, added.get("soundurl"));
        assertEquals("1", added.get("isshow"));
        assertEquals("0", added.get("istry"));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void aRefusedPurchaseShowsTheServersMessageAndAnEmptyTabSaysSo() throws Exception {
        // With gold at 5 the server refuses the purchase, and the toast must show the message it
        // returns.
        server.state.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("gold", "5");
        // Replacing soundCircles with an empty object leaves the friends tab with no rows, which
        // the screen reports by a toast while the hot tab still fills.
        server.state.add("soundCircles", new com.google.gson.JsonObject());
        SoundNavigationActivity sounds = openSounds(startLoggedIn());
        View hot = list(sounds, "1");
        waitFor("the hot list", () -> withText(hot, "月黑风高夜") != null);
        waitFor("the empty friends tab", () -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
        click(row(withText(hot, "月黑风高夜")), R.id.btnBuy);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Publishing is tried after each missing input in turn, and each attempt must name the first
     * missing one in the toast.
     */
    @Test
    public void publishingRefusesAMissingOrTooShortRecordingPriceOrTitleAndLinksItsRules() throws Exception {
        SoundPublishActivity publish = openPublish();
        View root = publish.getWindow().getDecorView();
        click(root, R.id.tvRight);
        assertEquals("请录制配音", ShadowToast.getTextOfLatestToast());
        click(root, R.id.btnVoice);
        assertEquals("没有录音文件", ShadowToast.getTextOfLatestToast());

        // A 1000 ms recording is refused and hides the play button; 2500 ms is accepted.
        record(publish, 1000);
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, publish.findViewById(R.id.btnVoice).getVisibility());
        record(publish, 2500);
        click(root, R.id.tvRight);
        assertEquals("请输入售价", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.etPrice, "8");
        click(root, R.id.tvRight);
        assertEquals("请输入配音说明", ShadowToast.getTextOfLatestToast());
        // A second of game time passes so that any stray request would have reached the server.
        pass(1);
        assertNull(server.last("UploadService"));

        // a recording still running is not sent, and the earlier recordings' time limit doesn't end it
        type(publish, R.id.etContent, "我的天黑");
        // The new recording starts two seconds later; after 29 more seconds its button still
        // offers to stop, so it is still running.
        pass(2);
        Button startStop = (Button) publish.findViewById(R.id.btnStartStop);
        startStop.performClick();
        pass(29);
        assertEquals("停止录音", startStop.getText().toString());
        click(root, R.id.tvRight);
        assertEquals("请先停止录音", ShadowToast.getTextOfLatestToast());
        pass(1);
        assertNull(server.last("UploadService"));

        click(root, R.id.tvRule);
        WebsiteActivity rules = next(WebsiteActivity.class);
        assertEquals("配音规则", rules.getIntent().getStringExtra("intent_web_name"));
        // The rules page gets the rules url with a query string appended.
        assertTrue(rules.getIntent().getStringExtra("intent_web_url").startsWith(ApiService.SOUND_URL + "?"));
    }

    /** From tab two through the dubbing screen's publish button. */
    static SoundPublishActivity openPublish() throws Exception {
        SoundNavigationActivity sounds = openSounds(startLoggedIn());
        // Lists must be at rest before the publish screen opens.
        settle(sounds);
        sounds.findViewById(R.id.btnSoundPublish).performClick();
        return next(SoundPublishActivity.class);
    }

    /** Records for a moment; the host's player then reads the file as this many ms long. */
    static File record(SoundPublishActivity publish, int millis) throws Exception {
        // One tap starts recording and the button label changes; a second tap stops it.
        Button button = (Button) publish.findViewById(R.id.btnStartStop);
        button.performClick();
        assertEquals("停止录音", button.getText().toString());
        File file = null;
        // The newest recording is taken as the .mp3 whose name sorts last across both folders; a
        // folder that does not exist adds nothing.
        for (File dir : new File[]{new File(Constant.AUDIO_PATH), publish.getFilesDir()}) {
            for (File f : dir.isDirectory() ? dir.listFiles() : new File[0]) {
                if (f.getName().endsWith(".mp3") && (file == null || f.getName().compareTo(file.getName()) > 0)) {
                    file = f;
                }
            }
        }
        // Media info is registered before stopping, so any duration read after stopping gives
        // millis.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(publish, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
        // Real time passes so the recorder has written bytes before it stops, which the length
        // check below confirms.
        Thread.sleep(200);
        button.performClick();
        assertEquals("开始录音", button.getText().toString());
        assertTrue(file.length() > 0);
        return file;
    }

    /** The params of the last request to this endpoint that had this param. */
    static Map<String, String> sent(String endpoint, String key, String value) {
        // Every match overwrites the last, so the result is the last matching request in the order
        // requests() lists them; for example, with two type-1 list requests for pages 1 and 2, the
        // page-2 params are returned.
        Map<String, String> found = null;
        for (GameServer.Request r : server.requests()) {
            if (r.endpoint.equals(endpoint) && value.equals(r.params.get(key))) {
                found = r.params;
            }
        }
        // Fails with the endpoint and param in the message when no request matched.
        assertNotNull(endpoint + " with " + key + "=" + value, found);
        return found;
    }

    /** Tab two's 配音圈 row. */
    static SoundNavigationActivity openSounds(MainTabActivity main) throws Exception {
        // Opens tab two and waits for its row and its news request before settling and tapping the
        // row.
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
        pass(1); // the lists start loading 150 ms after they are shown
        waitFor("the lists at rest", () -> atRest(activity.getWindow().getDecorView()));
        pass(1); // the headers' closing scroll runs for up to a second
    }

    /**
     * A PtrFrameLayout is at rest when it is not refreshing and its content is back at top 0; its
     * own children are not checked, and any view that is neither a PtrFrameLayout nor a ViewGroup
     * with children counts as at rest.
     */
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
        // A one-element array carries the match out of the lambda; each pass scans every fragment
        // with a view, and the last match is kept.
        Fragment[] found = new Fragment[1];
        waitFor("the page " + type, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Arguments must be present; TYPE is read when present, otherwise ISBUY,
                // defaulting to "0", so a fragment with only ISBUY "1" matches list(activity,
                // "1").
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
        // The data source is the server's base url plus "files/" and the name, built on the
        // application context, and is given 5000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(server.base() + "files/" + file)), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Depth first, the first TextView whose whole text equals text and that is shown, meaning it
     * and its ancestors are visible; hidden matches are skipped and null means none.
     */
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
        // Climbs parents until the view is a direct child of a RecyclerView; a view that already
        // is one is returned as is, and v must lie inside a RecyclerView.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
