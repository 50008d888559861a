/*
 * Robolectric tests of what a seated or watching player does inside the room 一起来玩: leaving a seat
 * to watch and taking one back, entering a full room, the killer's reveal, speech input, queueing
 * for the mic, and voice lines. Each test enters through GameRoomTest's helpers, acts by clicking
 * views of the seat grid or the chat fragment, and checks toasts, view text and the requests the
 * harness server recorded. The seat, popup, room-line and playback helpers here are static so that
 * GameRoomTest reuses them.
 */
package com.torratix.mafia.module.game;

import static com.torratix.mafia.module.game.GameRoomTest.cell;
import static com.torratix.mafia.module.game.GameRoomTest.chatShows;
import static com.torratix.mafia.module.game.GameRoomTest.enterRoom;
import static com.torratix.mafia.module.game.GameRoomTest.fragment;
import static com.torratix.mafia.module.game.GameRoomTest.startInGame;
import static com.torratix.mafia.module.game.GameRoomTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.openfire.RoomHelper;
import com.iflytek.cloud.SpeechRecognizer;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.module.family.FamilyTest;
import com.torratix.mafia.module.game.content.ChatFragment;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.game.left.PlayerFragment;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.UserHelper;
import com.torratix.mafia.voice.VoiceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameRoomActionsTest extends AppHarness {

    /** The app leaves its room as its room screen does, so no room carries over to the next test. */
    @After
    public void leaveTheRoom() {
        RoomHelper.leaveRoom();
        MyRoomHelper.clearRoom();
    }

    /**
     * Reads the grid from the PlayerFragment's own view, so that fragment's view must exist;
     * fragment() fails the test with an AssertionError rather than returning null when the screen
     * has no PlayerFragment.
     */
    static GridView seats(PlayGameActivity game) {
        return (GridView) fragment(game, PlayerFragment.class).getView().findViewById(R.id.gridview);
    }

    /**
     * Seats are numbered from 1 and adapter positions from 0, so seat 8 is position 7. Each call
     * builds a fresh cell from the current adapter data with no recycled view, which is why the
     * tests call seat again after a wait instead of reusing an earlier cell.
     */
    static View seat(PlayGameActivity game, int seat) {
        return seats(game).getAdapter().getView(seat - 1, null, seats(game));
    }

    /** The grid of the player list popup last shown. */
    static GridView popupPlayers() {
        // Takes whatever popup window the shadow application recorded last, so it must run right
        // after the click that opens the player popup and before any other popup appears.
        return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvPlayer);
    }

    @Test
    public void watchesFromItsSeatShowsAmongTheObserversAndSitsAgain() throws Exception {
        PlayGameActivity game = enterRoom(startInGame(), "一起来玩");
        ChatFragment chat = fragment(game, ChatFragment.class);
        // The test account sits on seat 8 of this room, so its own cell, the last of eight,
        // carries the watch button.
        assertEquals(8, UserHelper.seat);
        View mine = seat(game, 8);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvPangguanBt).getVisibility());
        click(mine, R.id.tvPangguanBt);
        // While watching, the client holds -2 as its seat; the wait needs both the toast and that
        // value.
        waitFor("watching", () -> ShadowToast.showedToast("已切换为旁观") && UserHelper.seat == -2);
        assertEquals("playertoob", server.last("ObPlayerChangeService").params.get("type"));
        assertEquals("r1@conference.localhost", server.last("ObPlayerChangeService").params.get("roomname"));
        // The grid keeps all eight cells after the seat is left; the freed seat 8 shows an empty
        // nickname at position 7.
        waitFor("the free seat", () -> seats(game).getAdapter().getCount() == 8
                && "".equals(cell(seats(game), 7, R.id.tvNickname).getText().toString()));
        click(chat.getView(), R.id.btPangguan);
        // The observer popup lists one entry, this account, now that it has left its seat.
        GridView observers = popupPlayers();
        assertEquals(1, observers.getAdapter().getCount());
        assertEquals("小明", ((TextView) observers.getAdapter().getView(0, null, observers)).getText().toString());
        // Getting ready while watching is refused, and the toast below carries that refusal.
        click(chat.getView(), R.id.btReady);
        waitFor("the server's refusal", () -> ShadowToast.showedToast("旁观中不能准备"));

        // Tapping the avatar of the free seat asks to sit there; the request's type switches from
        // playertoob to obtoplayer.
        click(seat(game, 8), R.id.ivPic);
        waitFor("seated again", () -> ShadowToast.showedToast("已加入游戏") && UserHelper.seat == 8);
        assertEquals("obtoplayer", server.last("ObPlayerChangeService").params.get("type"));
        waitFor("its name on the seat", () -> "小明".equals(cell(seats(game), 7, R.id.tvNickname).getText().toString()));
    }

    @Test
    public void oneWhoEntersAFullRoomWatchesAndTakesASeatThatIsFreed() throws Exception {
        MainTabActivity main = startInGame();
        // Another user, 10002, enters the room first by a direct post, filling it so that this
        // client comes in as an observer.
        FamilyTest.post("InHouseService", "userid=10002&roomname=r1@conference.localhost");
        PlayGameActivity game = enterRoom(main, "一起来玩");
        waitFor("watching", () -> UserHelper.seat == -2);
        // That user then leaves its seat to watch; the test refreshes the player list so the freed
        // seat shows.
        FamilyTest.post("ObPlayerChangeService", "userid=10002&roomname=r1@conference.localhost&type=playertoob");
        pass(1);
        click(fragment(game, PlayerFragment.class).getView(), R.id.btRefresh);
        waitFor("the free seat", () -> "".equals(cell(seats(game), 7, R.id.tvNickname).getText().toString()));
        // Counts GetHouseinfoService requests before sitting down, so the wait below can demand at
        // least two fetches after the click.
        int asked = sent("GetHouseinfoService");
        click(seat(game, 8), R.id.ivPic);
        waitFor("seated", () -> ShadowToast.showedToast("已加入游戏") && UserHelper.seat == 8);
        assertEquals("obtoplayer", server.last("ObPlayerChangeService").params.get("type"));
        // the room's new subject brings the seats once more
        waitFor("its name on the seat", () -> sent("GetHouseinfoService") > asked + 1
                && "小明".equals(cell(seats(game), 7, R.id.tvNickname).getText().toString()));
    }

    @Test
    public void aKillerRevealsItselfFromTheDrawerByDayOnly() throws Exception {
        // Makes the server deal role 2 to this client; UserHelper.role shows it once night falls.
        server.state.addProperty("game_myrole", "2");
        PlayGameActivity game = enterRoom(startInGame(), "一起来玩");
        ChatFragment chat = fragment(game, ChatFragment.class);
        click(chat.getView(), R.id.btReady);
        waitFor("the night", () -> chatShows(chat, "天黑了") && UserHelper.role == 2);
        View mine = seat(game, 8);
        // For this role the seat's watch label reads 认匪, and at night tapping it only shows a
        // toast and sends no RenFeiService request.
        assertEquals("认匪", ((TextView) mine.findViewById(R.id.tvPangguan)).getText().toString());
        click(mine, R.id.tvPangguanBt);
        assertEquals("只有白天才能认匪", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("RenFeiService"));

        // Clicking seat 1 is this role's night vote, sent with votetype 2, after which day comes
        // and roomState turns 1.
        GameRoomTest.clickSeat(game, 1);
        waitFor("the day", () -> chatShows(chat, "请您发言") && MyRoomHelper.roomState == 1);
        assertEquals("2", server.last("AddVoteService").params.get("votetype"));
        click(seat(game, 8), R.id.tvPangguanBt);
        waitFor("the reveal", () -> ShadowToast.showedToast("认匪成功") && chatShows(chat, "8号玩家认匪"));
        assertEquals("8", server.last("RenFeiService").params.get("seat"));
        assertEquals("r1@conference.localhost", server.last("RenFeiService").params.get("roomname"));
        // After the reveal this seat is marked dead, which the client keeps as isdead 1.
        waitFor("its death", () -> UserHelper.isdead == 1);
    }

    @Test
    public void speechInputShowsWhatWasSaidAndTellsOfSilence() throws Exception {
        PlayGameActivity game = enterRoom(startInGame(), "一起来玩");
        Button recognize = (Button) fragment(game, PlayerFragment.class).getView().findViewById(R.id.btnRecognize);
        // Sets the text the recognizer reports for the next listen.
        SpeechRecognizer.setSpokenText("我是好人");
        recognize.performClick();
        // Checked straight after the click, before any wait: the label and the disabled state
        // change at once and return only when the result arrives.
        assertEquals("正在聆听...", recognize.getText().toString());
        assertTrue(!recognize.isEnabled());
        waitFor("the text", () -> ShadowToast.showedToast("我是好人"));
        assertEquals("语音识别", recognize.getText().toString());
        assertTrue(recognize.isEnabled());

        // With no spoken text the client shows an error toast and enables the button again.
        SpeechRecognizer.setSpokenText(null);
        recognize.performClick();
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast().startsWith("您好像没有说话哦."));
        assertTrue(recognize.isEnabled());
    }

    @Test
    public void queuesForTheMicSpeaksWhenCalledAndStops() throws Exception {
        PlayGameActivity game = enterRoom(startInGame(), "一起来玩");
        ChatFragment chat = fragment(game, ChatFragment.class);
        click(chat.getView(), R.id.btPaimaiList);
        // With nobody queued, the queue button shows a dialog rather than the player popup.
        assertEquals("暂无排麦玩家", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Joining the queue sends this seat, 8; as the only one queued it gets its turn,
        // publishes, and the hint names its nickname.
        click(chat.getView(), R.id.btStartFayan);
        waitFor("its turn", () -> chat.isPublishing && "小明发言".equals(GameRoomTest.text(chat, R.id.tvPaimaiHint).getText().toString()));
        assertEquals("8", server.last("AddPaiMaiService").params.get("seat"));
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.countDownTimerView).getVisibility());
        waitFor("the stop button", () -> "结束发言".equals(GameRoomTest.text(chat, R.id.btSpeakEnd).getText().toString()));
        click(chat.getView(), R.id.btPaimaiList);
        GridView queue = popupPlayers();
        assertEquals("小明", ((TextView) queue.getAdapter().getView(0, null, queue)).getText().toString());

        // Ending the turn sends StopPaiMaiService, clears the hint and turns the speak-end button
        // back into the leave-room button.
        click(chat.getView(), R.id.btSpeakEnd);
        waitFor("the stop", () -> !chat.isPublishing && "".equals(GameRoomTest.text(chat, R.id.tvPaimaiHint).getText().toString())
                && "退出房间".equals(GameRoomTest.text(chat, R.id.btSpeakEnd).getText().toString()));
        assertEquals("r1@conference.localhost", server.last("StopPaiMaiService").params.get("roomname"));
    }

    /** A line in the app's room, as another client sends it and the room master hands it on. */
    static void roomLine(String content, String userinfo) {
        // Only content is passed through JSONObject.quote, so it always lands as a JSON string,
        // even when it is JSON itself; userinfo goes in as it stands and must already be JSON
        // object text.
        String message = "{\"content\":" + org.json.JSONObject.quote(content) + ",\"userinfo\":" + userinfo + "}";
        // Posts through the app's own API client to the current room, so a room must be joined for
        // getMuc to give one, and blocks until the first answer arrives.
        ModelApiUtil.getInstance().getShiyuApi().postAddRoomMessageService(MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getMuc().getRoom()).addParam("message", message).builder()).toBlocking().first();
    }

    /** Whether a media player of the app plays this uri now. */
    static boolean plays(List<ShadowMediaPlayer> players, Uri uri) {
        // Builds the data source the same way the shadow records one for a uri, so equals can
        // match it.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        // A Collections.synchronizedList must be locked by hand while iterating, because the
        // create listener may add players from another thread.
        synchronized (players) {
            for (ShadowMediaPlayer p : players) {
                // Only a player in STARTED state counts; one created for the uri but not started,
                // or already stopped, does not.
                if (source.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void voiceLinesPlayTappedOrAtOnceAndNightFallsWithTheRoomsSound() throws Exception {
        // Collects the shadow of every media player the app creates from here on.
        List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Each source reports 60000 ms, which the voice row shows as 60".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayGameActivity game = enterRoom(startInGame(), "一起来玩");
        ChatFragment chat = fragment(game, ChatFragment.class);
        ListView lines = (ListView) chat.getView().findViewById(R.id.listview);

        String voice = server.base() + "files/20001-1.amr";
        roomLine("{\"url\":\"" + voice + "\"}", "{\"id\":\"20001\",\"nickname\":\"小红\",\"picurl\":\"\",\"seat\":\"1\",\"isvoice\":\"1\"}");
        // The line's stored text holds the url with each slash written as \/, the form the quoted
        // content takes.
        waitFor("the voice line", () -> chatShows(chat, voice.replace("/", "\\/")));
        int last = lines.getAdapter().getCount() - 1;
        int shown = 0;
        // Counts chat items holding the file name, so a line added twice would fail the check for
        // exactly one.
        for (int i = 0; i <= last; i++) {
            shown += String.valueOf(lines.getAdapter().getItem(i)).contains("20001-1.amr") ? 1 : 0;
        }
        assertEquals(1, shown);
        View row = lines.getAdapter().getView(last, null, lines);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btVoicePlay).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvMsg).getVisibility());
        assertEquals("60\"", ((TextView) row.findViewById(R.id.tvAudioTime)).getText().toString());
        assertEquals("小红", ((TextView) row.findViewById(R.id.tvNickname)).getText().toString());
        click(row, R.id.btVoicePlay);
        waitFor("the voice played", () -> plays(players, Uri.parse(voice)));

        // a system voice line plays at once, from the copy the app downloads
        Files.write(new File("target/server-uploads", "hint-1.mp3").toPath(), new byte[]{1, 2, 3});
        String hint = server.base() + "files/hint-1.mp3";
        roomLine("1号玩家请发言", "{\"issystem\":\"1\",\"isvoice\":\"1\",\"voiceurl\":\"" + hint + "\",\"color\":\"#FF0000\"}");
        // The hint plays from the local path VoiceHelper.getVoicePath gives for its url, not from
        // the server url, so the check uses a file uri.
        waitFor("the hint played", () -> plays(players, Uri.fromFile(new File(VoiceHelper.getVoicePath(hint)))));

        click(chat.getView(), R.id.btReady);
        // Getting ready makes night fall, and the room's night sound plays from the server's
        // files/night.mp3.
        waitFor("the night's sound", () -> chatShows(chat, "天黑了") && plays(players, Uri.parse(server.base() + "files/night.mp3")));
    }
}
