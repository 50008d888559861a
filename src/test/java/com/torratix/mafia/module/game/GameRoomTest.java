/*
 * Robolectric tests that run the app against the harness game server and an XMPP server on
 * localhost through whole room flows: creating and entering rooms, password rooms, room chat,
 * loudspeakers, invites, kicks, full games of both room kinds to their results, and dialogs that
 * outlive a stopped or recreated screen. startInGame logs in and runs GameService until XMPP is
 * authenticated; enterRoom clicks a list item, then inRoom opens the started room screen once its
 * eight seats show. Tests act through clicks, then poll the screen, static helper fields and the
 * server's recorded requests with waitFor. Edits to server.state before or during a test shape
 * what the server answers.
 */
package com.torratix.mafia.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.PopWindowsTools;
import com.torratix.mafia.module.DebugActivity;
import com.torratix.mafia.module.family.HongBaoDialogFragment;
import com.torratix.mafia.module.family.HongBaoListDialogFragment;
import com.torratix.mafia.module.game.content.ChatFragment;
import com.torratix.mafia.module.game.content.GameResultDialogFragment;
import com.torratix.mafia.module.game.content.GameResultV6DialogFragment;
import com.torratix.mafia.module.game.content.LoudSpeakerDialogFragment;
import com.torratix.mafia.module.game.content.SortRoleDialogFragment;
import com.torratix.mafia.module.game.content.VoteResultDialogFragment;
import com.torratix.mafia.module.game.left.PlayerFragment;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.main.four.UpdatePwdDialogFragment;
import com.torratix.mafia.module.main.one.CreateRoomDialogFragment;
import com.torratix.mafia.module.users.info.InfoActivity;
import com.torratix.mafia.module.users.search.InviteFriendListActivity;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;
import com.torratix.mafia.openfire.UserHelper;
import com.torratix.mafia.openfire.XmppTool;
import com.torratix.mafia.service.GameService;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameRoomTest extends AppHarness {

    /** The app leaves its room as its room screen does, so no room carries over to the next test. */
    @After
    public void leaveTheRoom() {
        RoomHelper.leaveRoom();
        MyRoomHelper.clearRoom();
    }

    /** Logged in, with the device's XMPP account logged in by GameService. */
    static MainTabActivity startInGame() throws Exception {
        return inGame(startLoggedIn());
    }

    /** The main tabs, once GameService has logged the device's XMPP account in. */
    static MainTabActivity inGame(MainTabActivity main) throws Exception {
        // Logging in starts GameService, which Robolectric only records; the test takes that
        // intent and runs the service's create and start command itself, with start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GameService.class, service).create().startCommand(0, 1);
        waitFor("the XMPP login", () -> XmppTool.getConnection().isAuthenticated());
        // The create-room button shows that the room list tab is laid out.
        waitFor("the room list", () -> main.findViewById(R.id.reLayout_creatroom) != null);
        return main;
    }

    /**
     * The room's screen the app started, shown as AppHarness.next does but without its unbounded
     * idle: the right drawer's pull-to-refresh scroll checker re-posts itself at once.
     */
    static PlayGameActivity openGame() {
        return open(PlayGameActivity.class);
    }

    static <T extends Activity> T open(Class<T> type) {
        // Consumes the next started-activity intent, so each open matches one start, and fails if
        // that intent is for another class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Drives the lifecycle through resume but not visible, so the window is not attached;
        // openShown adds that step.
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
    }

    /** As open, and attached to its window (its views' posted work runs). */
    static <T extends Activity> T openShown(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().visible().get();
    }

    public static <T extends Fragment> T fragment(PlayGameActivity game, Class<T> type) {
        // Returns the first fragment of the type and fails the test if there is none, unlike
        // dialog, which returns null and also requires isAdded.
        for (Fragment f : game.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static TextView text(Fragment f, int id) {
        return (TextView) f.getView().findViewById(id);
    }

    @Test
    public void createRoomChecksItsFieldsThenOpensTheRoomWithItsSeats() throws Exception {
        MainTabActivity main = startInGame();
        // The create button on the room list opens the create dialog.
        main.findViewById(R.id.reLayout_creatroom).performClick();
        waitFor("the create dialog", () -> main.getSupportFragmentManager().findFragmentByTag(CreateRoomDialogFragment.TAG) != null);
        // Takes the root of the dialog's window so every field and button can be found from one
        // view.
        View dialog = ((CreateRoomDialogFragment) main.getSupportFragmentManager().findFragmentByTag(CreateRoomDialogFragment.TAG)).getDialog().findViewById(R.id.etRoomName).getRootView();
        ((EditText) dialog.findViewById(R.id.etRoomName)).setText("周末局");
        ((EditText) dialog.findViewById(R.id.etMaxnum)).setText("20");
        ((EditText) dialog.findViewById(R.id.etSpeakTime)).setText("90");
        // A maximum of 20 is refused before any request goes out; the limit is 16.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("房间最大人数不能超过16", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etMaxnum)).setText("8");
        ((EditText) dialog.findViewById(R.id.etSpeakTime)).setText("30");
        dialog.findViewById(R.id.positiveButton).performClick();
        // A speak time of 30 is refused; 60 seconds is the floor.
        assertEquals("发言时间不能低于60秒", ShadowToast.getTextOfLatestToast());
        // a non-VIP may not set a password
        ((EditText) dialog.findViewById(R.id.etSpeakTime)).setText("90");
        // Tapping the password field is where a non-VIP is refused; the field stays empty and the
        // room can still be made.
        dialog.findViewById(R.id.etPassword).performClick();
        assertEquals("您还不是会员，不能创建带密码的房间", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.positiveButton).performClick();
        // A started activity, peeked but not consumed, marks that the room was created; openGame
        // consumes it later.
        waitFor("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        GameServer.Request sent = server.last("CreateHouseService");
        assertEquals("10001", sent.params.get("roomname"));
        assertEquals("8", sent.params.get("roomnum"));
        assertEquals("周末局", sent.params.get("roomtitle"));
        assertEquals("10001@conference.localhost", RoomHelper.getRoomName());

        PlayGameActivity game = openGame();
        waitFor("the seats", () -> ((GridView) game.findViewById(R.id.gridview)).getAdapter() != null
                && ((GridView) game.findViewById(R.id.gridview)).getAdapter().getCount() == 8);
        ChatFragment chat = fragment(game, ChatFragment.class);
        assertEquals("周末局", text(chat, R.id.tvRoomName).getText().toString());
        waitFor("the room's state", () -> "等待开始".equals(text(chat, R.id.tvHouseStatus).getText().toString()));
        // Eight of eight seats, matching roomnum 8.
        assertEquals("8 / 8", text(chat, R.id.tvHouseNum).getText().toString());
    }

    /** The view showing this text, found anywhere under root. */
    static View withText(View root, String text) {
        // Searches depth-first in child order; only a TextView whose whole text equals the given
        // text matches, and null comes back when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the room list on the first tab into the room with this title. */
    static PlayGameActivity enterFromList(MainTabActivity main, String title) throws Exception {
        waitFor("the room in the list", () -> withText(main.getWindow().getDecorView(), title) != null);
        View item = withText(main.getWindow().getDecorView(), title);
        // Climbs from the matching text to the list row's item_view, the view whose click enters
        // the room.
        while (item.getId() != R.id.item_view) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Always null: callers get the room screen from inRoom or openGame once the app starts it.
        return null;
    }

    static boolean chatShows(ChatFragment chat, String text) {
        return chatCount(chat, text) > 0;
    }

    /** How many of the chat's lines hold this text. */
    static int chatCount(ChatFragment chat, String text) {
        ListAdapter a = ((ListView) chat.getView().findViewById(R.id.listview)).getAdapter();
        int n = 0;
        // A missing adapter counts as no lines; a line is counted once however often it holds the
        // text, so 开始投票 on two lines gives 2.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            n += String.valueOf(a.getItem(i)).contains(text) ? 1 : 0;
        }
        return n;
    }

    static void clickSeat(PlayGameActivity game, int seat) {
        GridView seats = (GridView) game.findViewById(R.id.gridview);
        // Seats are 1-based; the cell is built fresh and clicked directly, so only a listener the
        // adapter set on the cell fires, not the grid's item listener.
        seats.getAdapter().getView(seat - 1, null, seats).performClick();
    }

    static int sent(String endpoint) {
        int n = 0;
        // Counts every recorded request to the endpoint, across the whole test.
        for (GameServer.Request r : server.requests()) {
            n += r.endpoint.equals(endpoint) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void playsA20GameOfTwoDaysFromTheListToItsResult() throws Exception {
        // Sets the server's game to two days, so the second day's vote ends it.
        server.state.addProperty("game_days", 2);
        List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // a new player, whom the room master has not seen in any room yet
        MainTabActivity main = inGame(startLoggedInAs("13912345678", "夜猫"));
        enterFromList(main, "一起来玩");
        waitFor("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Entering the list item sends InHouseService for r1.
        assertEquals("r1@conference.localhost", server.last("InHouseService").params.get("roomname"));
        PlayGameActivity game = openGame();
        ChatFragment chat = fragment(game, ChatFragment.class);
        waitFor("the seats", () -> ((GridView) game.findViewById(R.id.gridview)).getAdapter().getCount() == 8);
        assertEquals("一起来玩", text(chat, R.id.tvRoomName).getText().toString());

        // ready: the roles are dealt (this seat is the police) and night falls
        click(chat.getView(), R.id.btReady);
        // Getting ready deals the roles; this seat gets the police, role 1, and night falls.
        waitFor("the night", () -> chatShows(chat, "天黑了") && UserHelper.myselfispolice);
        assertTrue(chatShows(chat, "你的身份：警察"));
        assertEquals(1, UserHelper.role);

        // the night action: the police checks seat 1, day comes and it is this seat's turn
        clickSeat(game, 1);
        // The check of seat 1 goes out as a vote with votetype 1 from seat 8 to seat 1, and the
        // chat answers that seat 1 is the killer.
        waitFor("the check's result", () -> chatShows(chat, "1号玩家是杀手"));
        GameServer.Request vote = server.last("AddVoteService");
        assertEquals("1", vote.params.get("votetype"));
        assertEquals("8", vote.params.get("fromseat"));
        assertEquals("1", vote.params.get("toseat"));
        // The speaking turn starts with a toast and flips the speak-end button to 结束发言;
        // AddSpeakInfoService records the turn.
        waitFor("the speaking turn", () -> ShadowToast.showedToast("连麦成功，请发言"));
        assertEquals("结束发言", text(chat, R.id.btSpeakEnd).getText().toString());
        assertTrue(chatShows(chat, "请您发言"));
        assertEquals("r1@conference.localhost", server.last("AddSpeakInfoService").params.get("roomname"));

        // speaking ends, its turn to publish stops and the vote starts
        click(chat.getView(), R.id.btSpeakEnd);
        // As the waits in this file use it, roomState is 0 at night, 1 by day and 2 during the
        // vote.
        waitFor("the vote", () -> chatShows(chat, "开始投票") && MyRoomHelper.roomState == 2
                && "点击发言".equals(text(chat, R.id.btStartSpeak).getText().toString()));
        assertTrue(server.last("StopSpeakingService") != null);
        assertEquals("退出房间", text(chat, R.id.btSpeakEnd).getText().toString());
        clickSeat(game, 2);
        // Voting for seat 2 sends votetype 0, fetches the vote result, and shows it in a fragment
        // tagged 投票结果.
        waitFor("the vote's result", () -> game.getSupportFragmentManager().findFragmentByTag("投票结果") != null);
        assertEquals("0", server.last("AddVoteService").params.get("votetype"));
        assertTrue(server.last("GetVoteResultService") != null);

        // the second night: the room's voice stops, and a voice line plays when tapped
        waitFor("the second night", () -> MyRoomHelper.roomState == 0);
        // Seat 1's voice line arrives through the room like another client's; tapping the newest
        // row plays it.
        String voice = server.base() + "files/20001-2.amr";
        GameRoomActionsTest.roomLine("{\"url\":\"" + voice + "\"}", "{\"id\":\"20001\",\"nickname\":\"小红\",\"seat\":\"1\",\"isvoice\":\"1\"}");
        ListView lines = (ListView) chat.getView().findViewById(R.id.listview);
        waitFor("the voice line", () -> chatShows(chat, "20001-2.amr"));
        click(lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines), R.id.btVoicePlay);
        waitFor("the voice played", () -> GameRoomActionsTest.plays(players, Uri.parse(voice)));

        // the second day: this seat speaks again; the last vote ends the game
        int turns = sent("AddSpeakInfoService");
        // The count taken just before lets the wait below see a new AddSpeakInfoService after the
        // second night's click on seat 3; the start button then reads 暂停发言.
        clickSeat(game, 3);
        waitFor("the second speaking turn", () -> sent("AddSpeakInfoService") > turns
                && "暂停发言".equals(text(chat, R.id.btStartSpeak).getText().toString()));
        click(chat.getView(), R.id.btSpeakEnd);
        // The second vote is known by a second 开始投票 line, since the first one stays in the chat.
        waitFor("the second vote", () -> chatCount(chat, "开始投票") == 2);
        clickSeat(game, 4);
        // Voting for seat 4 ends the game: the result is fetched and shown in a fragment tagged
        // 游戏结束.
        waitFor("the game's result", () -> server.last("GetGameResultService") != null
                && game.getSupportFragmentManager().findFragmentByTag("游戏结束") != null);
        assertTrue(chatShows(chat, "游戏结束"));
        waitFor("the exit button", () -> "退出房间".equals(text(chat, R.id.btSpeakEnd).getText().toString()));
    }

    @Test
    public void aPasswordRoomAsksFirstAndRefusesAWrongPassword() throws Exception {
        MainTabActivity main = startInGame();
        enterFromList(main, "熟人局");
        // A password room asks first, with a dialog tagged 输入房间密码, instead of entering.
        waitFor("the password dialog", () -> main.getSupportFragmentManager().findFragmentByTag("输入房间密码") != null);
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("输入房间密码"))
                .getDialog().findViewById(R.id.etPassword).getRootView();
        // An empty password is refused on the client, and no InHouseService request goes out.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入房间密码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("InHouseService"));
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("1111");
        dialog.findViewById(R.id.positiveButton).performClick();
        // A wrong password goes to the server with the request and is refused there; no room
        // screen starts.
        waitFor("the refusal", () -> "房间密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1111", server.last("InHouseService").params.get("password"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Into the room with this title from the list, its seats shown. */
    public static PlayGameActivity enterRoom(MainTabActivity main, String title) throws Exception {
        enterFromList(main, title);
        return inRoom();
    }

    static PlayGameActivity inRoom() throws Exception {
        // Peeks, leaving the intent for openGame to consume.
        waitFor("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PlayGameActivity game = openGame();
        // Checks the adapter first because it is null until the seats arrive; the count must then
        // reach 8.
        waitFor("the seats", () -> ((GridView) game.findViewById(R.id.gridview)).getAdapter() != null
                && ((GridView) game.findViewById(R.id.gridview)).getAdapter().getCount() == 8);
        return game;
    }

    static TextView cell(AdapterView<?> list, int position, int id) {
        // Position is 0-based, and the view is built fresh from the adapter's current data.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void roomChatComesBackThroughTheRoomWithItsSenderAndTheDrawerShowsTheSeats() throws Exception {
        PlayGameActivity game = enterRoom(startInGame(), "一起来玩");
        ChatFragment chat = fragment(game, ChatFragment.class);
        // a voice room opens on its voice row; 切换 shows the typing row
        assertEquals(View.GONE, chat.getView().findViewById(R.id.rlText).getVisibility());
        click(chat.getView(), R.id.btChangeType);
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.rlText).getVisibility());
        assertEquals(View.GONE, chat.getView().findViewById(R.id.rlVoice).getVisibility());
        // Sending with an empty field only shows a toast.
        click(chat.getView(), R.id.btSend);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.getView().findViewById(R.id.etMsg)).setText("大家好");
        click(chat.getView(), R.id.btSend);
        // The typed line shows only once it comes back through the room; AddRoomMessageService is
        // then checked for room, seat 8 and text.
        waitFor("the line back from the room", () -> chatShows(chat, "大家好"));
        GameServer.Request sent = server.last("AddRoomMessageService");
        assertEquals("r1@conference.localhost", sent.params.get("roomname"));
        assertEquals("8", sent.params.get("fromseat"));
        assertTrue(sent.params.get("message").contains("大家好"));
        ListView lines = (ListView) chat.getView().findViewById(R.id.listview);
        int last = lines.getAdapter().getCount() - 1;
        // The newest row shows the text with this account's nickname.
        assertEquals("大家好", cell(lines, last, R.id.tvMsg).getText().toString());
        assertEquals("小明", cell(lines, last, R.id.tvNickname).getText().toString());

        click(chat.getView(), R.id.btPlayersInfo);
        // The players button opens the left drawer that holds the seat grid.
        waitFor("the players' drawer", () -> game.drawerLayout.isDrawerOpen(Gravity.LEFT));
        GridView seats = (GridView) fragment(game, PlayerFragment.class).getView().findViewById(R.id.gridview);
        // Seat 1 shows 1号机器人 and seat 8 this account.
        assertEquals("1号机器人", cell(seats, 0, R.id.tvNickname).getText().toString());
        assertEquals("8", cell(seats, 7, R.id.tvSeat).getText().toString());
        assertEquals("小明", cell(seats, 7, R.id.tvNickname).getText().toString());
    }

    @Test
    public void aLoudspeakerFromTheRoomMasterShowsItsBannerInFront() throws Exception {
        PlayGameActivity game = enterRoom(startInGame(), "一起来玩");
        // The broadcast button opens the loudspeaker dialog.
        click(fragment(game, ChatFragment.class).getView(), R.id.btBroadcast);
        waitFor("the loudspeaker dialog", () -> game.getSupportFragmentManager().findFragmentByTag(LoudSpeakerDialogFragment.TAG) != null);
        View dialog = ((LoudSpeakerDialogFragment) game.getSupportFragmentManager().findFragmentByTag(LoudSpeakerDialogFragment.TAG))
                .getDialog().findViewById(R.id.etLoudspeaker).getRootView();
        ((EditText) dialog.findViewById(R.id.etLoudspeaker)).setText("今晚八点开局");
        dialog.findViewById(R.id.positiveButton).performClick();
        // Sending shows a banner on a window of its own, found through the window manager.
        waitFor("the banner", () -> banner("今晚八点开局") != null);
        assertEquals("今晚八点开局", server.last("AddLoudspeakerService").params.get("message"));
        assertEquals("小明", ((TextView) banner("今晚八点开局").findViewById(R.id.tvNickname)).getText().toString());

        // another player's loudspeaker, as their client sends it, shows with their name
        ModelApiUtil.getInstance().getShiyuApi().postAddLoudspeakerService(MapParamsProxy.Builder()
                .addParam("userid", "20001").addParam("message", "一起玩吧").builder()).toBlocking().first();
        // A loudspeaker posted for user 20001 shows with that user's nickname, 小红.
        waitFor("their banner", () -> banner("一起玩吧") != null);
        assertEquals("小红", ((TextView) banner("一起玩吧").findViewById(R.id.tvNickname)).getText().toString());
    }

    /** The loudspeaker banner on the screen showing this text, or null. */
    static View banner(String text) {
        // Scans every view the shadow window manager holds, popup windows included, for the
        // banner's message view.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View w : windows) {
            TextView msg = (TextView) w.findViewById(R.id.tvloudspeakermsg);
            // PopWindowsTools.isShown must be set too, so a banner view present while that flag is
            // false is not counted.
            if (PopWindowsTools.isShown && msg != null && text.equals(msg.getText().toString())) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void invitesAFriendFromTheDrawerThenLeavesTheRoom() throws Exception {
        PlayGameActivity game = enterRoom(startInGame(), "一起来玩");
        click(fragment(game, PlayerFragment.class).getView(), R.id.btInvite);
        // The invite list opens attached to its window, so its posted work runs and the friend
        // list fills.
        InviteFriendListActivity invite = openShown(InviteFriendListActivity.class);
        ListView friends = (ListView) invite.findViewById(R.id.listviewContent);
        waitFor("the friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        View row = friends.getAdapter().getView(0, null, friends);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tvNickname)).getText().toString());
        click(row, R.id.btInvite);
        waitFor("the invitation", () -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful invite the row hides its invite button.
        assertEquals(View.GONE, row.findViewById(R.id.btInvite).getVisibility());
        assertEquals("20001", server.last("InviteFriendService").params.get("friendid"));
        assertEquals("r1@conference.localhost", server.last("InviteFriendService").params.get("roomname"));
        invite.finish();

        ChatFragment chat = fragment(game, ChatFragment.class);
        assertEquals("退出房间", text(chat, R.id.btSpeakEnd).getText().toString());
        // Keeps the room chat object because RoomHelper drops it on leaving, and the test must
        // still check that it left the room.
        MultiUserChat muc = RoomHelper.getMuc();
        click(chat.getView(), R.id.btSpeakEnd);
        // Leaving asks for confirmation first; the positive button leaves and finishes the screen.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认要离开房间？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the room left", () -> game.isFinishing());
        assertEquals(null, RoomHelper.getMuc());
        assertTrue(!muc.isJoined());
    }

    /** A second player's own client, 小红 on seat 1 of 一起来玩, logged in to the XMPP server. */
    static XMPPTCPConnection otherPlayer() throws Exception {
        // A second connection to the XMPP server on localhost, port 5222, with an account of its
        // own.
        XMPPTCPConnection other = new XMPPTCPConnection(new ConnectionConfiguration("localhost", 5222, "localhost"));
        other.connect();
        try {
            AccountManager.getInstance(other).createAccount("player20001", "123456");
        } catch (XMPPException e) {
            // registered in an earlier run
        }
        // Logs in with the resource android, the same resource the app's account uses.
        other.login("player20001", "123456", "android");
        // Puts 小红, id 20001, on seat 1 of the first room in the server state, so the seat lists
        // the server sends name that player.
        synchronized (server) {
            JsonObject seat1 = server.state.getAsJsonArray("game_rooms").get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
            seat1.addProperty("userid", "20001");
            seat1.getAsJsonObject("userinfo").addProperty("nickname", "小红");
        }
        return other;
    }

    @Test
    public void aRoomEnteredAgainStillHearsItsPlayersAfterItsFormerObjectIsCollected() throws Exception {
        MainTabActivity main = startInGame();
        PlayGameActivity game = enterRoom(main, "一起来玩");
        // Leaves the room through the confirm dialog, then enters again from the same main screen.
        click(fragment(game, ChatFragment.class).getView(), R.id.btSpeakEnd);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the room left", () -> game.isFinishing());
        ChatFragment chat = fragment(enterRoom(main, "一起来玩"), ChatFragment.class);
        // Three rounds of collection and finalization give the former room's objects the chance to
        // be collected before the other player joins.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
        XMPPTCPConnection other = otherPlayer();
        // The other client joins with its nickname as JSON-like text; the join line in the new
        // chat shows the new room still hears join events.
        new MultiUserChat(other, "r1@conference.localhost").join("{'nickname':'小红','userid':'20001'}");
        waitFor("the other player", () -> chatShows(chat, "小红 进入了房间"));
        other.disconnect();
    }

    @Test
    public void kicksAnotherPlayerFromTheCardAndIsKickedItself() throws Exception {
        PlayGameActivity game = enterRoom(startInGame(), "一起来玩");
        ChatFragment chat = fragment(game, ChatFragment.class);
        XMPPTCPConnection other = otherPlayer();
        MultiUserChat otherMuc = new MultiUserChat(other, "r1@conference.localhost");
        otherMuc.join("{'nickname':'小红','userid':'20001'}");
        GridView seats = (GridView) fragment(game, PlayerFragment.class).getView().findViewById(R.id.gridview);
        // Waits for both the join line and seat 1's name, which otherPlayer set in the server's
        // seat list.
        waitFor("the second player", () -> chatShows(chat, "小红 进入了房间") && "小红".equals(cell(seats, 0, R.id.tvNickname).getText().toString()));

        // Clicking seat 1's cell opens that player's card.
        seats.getAdapter().getView(0, null, seats).performClick();
        InfoActivity card = open(InfoActivity.class);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivKickUser).getVisibility());
        click(card.getWindow().getDecorView(), R.id.ivKickUser);
        // Counts toasts before the kick, so any new toast ends the wait and its text is checked
        // after.
        int toasts = ShadowToast.shownToastCount();
        waitFor("the kick's answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("踢出玩家成功", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        assertEquals("20001", server.last("KickUserService").params.get("kickid"));
        assertEquals("r1@conference.localhost", server.last("KickUserService").params.get("roomname"));
        // The kicked client is out of the room, and this chat shows that it was removed.
        waitFor("the kicked client out", () -> !otherMuc.isJoined() && chatShows(chat, "小红 被请出了房间"));
        other.disconnect();

        // the room master kicks this client too: it leaves the room
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", "r1@conference.localhost").addParam("kickid", "10001").builder();
        // Here the kick targets this account, 10001, and the room screen finishes with a toast.
        ModelApiUtil.getInstance().getShiyuApi().postKickUserService(params).toBlocking().first();
        waitFor("this client out", () -> game.isFinishing());
        assertTrue(ShadowToast.showedToast("您被请出了房间"));
    }

    static <T extends Fragment> T dialog(FragmentActivity a, Class<T> type) {
        // Only fragments still added count, so a dismissed dialog left in the list is not found;
        // null comes back otherwise, for use in waits.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void plays60WithItsRoleOrderToItsResultAndRatesAPlayer() throws Exception {
        enterFromList(startInGame(), "六点零");
        // A 6.0 room asks before entering; the negative button enters directly.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该房间为6.0版杀人，直接进入还是看看规则？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PlayGameActivity game = inRoom();
        ChatFragment chat = fragment(game, ChatFragment.class);
        click(chat.getView(), R.id.btReady);
        // Getting ready first shows the role order dialog with this seat's two roles.
        waitFor("the role order", () -> dialog(game, SortRoleDialogFragment.class) != null);
        View sort = dialog(game, SortRoleDialogFragment.class).getDialog().findViewById(R.id.tvSubmit).getRootView();
        assertEquals("你的身份是警察+医生", ((TextView) sort.findViewById(R.id.tvHint)).getText().toString());
        click(sort, R.id.tvSubmit);
        waitFor("the night", () -> chatShows(chat, "天黑了") && UserHelper.myselfispolice);
        // Submitting the order sends UpdateRoleService with playerrole 13 and shows a success
        // toast.
        assertEquals("13", server.last("UpdateRoleService").params.get("playerrole"));
        assertTrue(ShadowToast.showedToast("切换成功"));
        // a voice line to the police shows once; a player's voice line to all shows too
        String voice = server.base() + "files/20001-1.amr";
        // A voice line with torole 1 is meant for the police; sent before a normal voice line, it
        // must show exactly once by the time that line arrives.
        GameRoomActionsTest.roomLine("你想要验谁？", "{\"id\":\"20001\",\"nickname\":\"小红\",\"seat\":\"1\",\"isvoice\":\"1\",\"torole\":1}");
        GameRoomActionsTest.roomLine("{\"url\":\"" + voice + "\"}", "{\"id\":\"20001\",\"nickname\":\"小红\",\"seat\":\"1\",\"isvoice\":\"1\"}");
        waitFor("the voice line", () -> chatShows(chat, voice.replace("/", "\\/")));
        assertEquals(1, chatCount(chat, "你想要验谁？"));

        // Clicking seat 1 is the police's check, sent with votetype 1, and the speaking turn
        // follows.
        clickSeat(game, 1);
        waitFor("the speaking turn", () -> ShadowToast.showedToast("连麦成功，请发言"));
        assertEquals("1", server.last("AddVoteService").params.get("votetype"));
        click(chat.getView(), R.id.btSpeakEnd);
        waitFor("the vote", () -> chatShows(chat, "开始投票") && MyRoomHelper.roomState == 2);
        clickSeat(game, 2);
        // The vote on seat 2 ends this game, and its result shows in the 6.0 result dialog.
        waitFor("the result", () -> dialog(game, GameResultV6DialogFragment.class) != null && server.last("GetGameResultService") != null);
        GridView result = (GridView) dialog(game, GameResultV6DialogFragment.class).getDialog().findViewById(R.id.lvResult);
        // The grid must have laid-out children, since the rating clicks child 0.
        waitFor("the players", () -> result.getAdapter() != null && result.getAdapter().getCount() == 8 && result.getChildCount() > 0);

        // rating seat 1: good, then MVP
        result.performItemClick(result.getChildAt(0), 0, 0);
        // The item click opens a popup; its 好评 button sends UpdateFriendlyService with type 1 for
        // seat 1's user, 90001.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btnHaoPin);
        waitFor("the rating", () -> ShadowToast.showedToast("评价成功"));
        GameServer.Request rated = server.last("UpdateFriendlyService");
        assertEquals("90001", rated.params.get("toid"));
        assertEquals("1", rated.params.get("type"));
        // The rating carries the game's id, which starts with g and is reused for the MVP vote.
        assertTrue(rated.params.get("gameid").startsWith("g"));
        result.performItemClick(result.getChildAt(0), 0, 0);
        // A second click on the same item opens the popup again, this time for the MVP vote.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btnMVP);
        waitFor("the MVP vote", () -> ShadowToast.showedToast("评价MVP成功"));
        assertEquals("90001", server.last("AddMvpVoteService").params.get("toid"));
        assertEquals(rated.params.get("gameid"), server.last("AddMvpVoteService").params.get("gameid"));
    }

    @Test
    public void a60KillerKingSecondConfessesOnlyOnItsOwnSeatAndItsCancelKillsNoOne() throws Exception {
        // Makes the server deal role 2 to this client.
        server.state.addProperty("game_myrole", "2");
        enterFromList(startInGame(), "六点零");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PlayGameActivity game = inRoom();
        ChatFragment chat = fragment(game, ChatFragment.class);
        click(chat.getView(), R.id.btReady);
        waitFor("the role order", () -> dialog(game, SortRoleDialogFragment.class) != null);
        click(dialog(game, SortRoleDialogFragment.class).getDialog().findViewById(R.id.tvSubmit).getRootView(), R.id.tvSubmit);
        waitFor("the night", () -> chatShows(chat, "天黑了") && UserHelper.myselfiskiller);
        // the server deals the killer king as second role to this client (seat 8) and to seat 3
        for (JsonElement room : server.state.getAsJsonArray("game_rooms")) {
            // Only the 六点零 room changes: seat 3 gets 05 and seat 8 gets 15.
            if (room.getAsJsonObject().get("title").getAsString().equals("六点零")) {
                for (JsonElement player : room.getAsJsonObject().getAsJsonArray("list")) {
                    int seat = player.getAsJsonObject().get("seat").getAsInt();
                    if (seat == 3 || seat == 8) {
                        player.getAsJsonObject().addProperty("playerrole", seat == 3 ? "05" : "15");
                    }
                }
            }
        }
        // Fetches the room info again so the client takes the edited roles.
        MyRoomHelper.getRoominfo();
        waitFor("the new roles", () -> "15".equals(UserHelper.playerrole));
        // This seat now shows 认匪, while seat 3, another player's seat, shows no such button.
        assertEquals("认匪", ((TextView) GameRoomActionsTest.seat(game, 8).findViewById(R.id.tvPangguan)).getText().toString());
        assertTrue(View.VISIBLE != GameRoomActionsTest.seat(game, 3).findViewById(R.id.tvPangguanBt).getVisibility());

        // Counts votes first, so the count after the cancel shows that no vote went out.
        int votes = sent("AddVoteService");
        clickSeat(game, 1);
        // Clicking a seat gives a choice dialog whose negative button reads 取消.
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // pass(1) gives a vote request time to go out before the count is compared.
        pass(1);
        assertEquals(votes, sent("AddVoteService"));
    }

    @Test
    public void aSecondStartOfTheGameServiceFindsTheAccountAndLogsIn() throws Exception {
        startInGame();
        XMPPTCPConnection con = XmppTool.getConnection();
        String user = con.getUser();
        // The JID ends with @localhost/android: the account's domain and the app's resource.
        assertTrue(user.endsWith("@localhost/android"));
        // the app's process ends; the next start connects again and starts GameService
        con.disconnect();
        con.connect();
        // The service is built with no intent and start id 2, so it must find the account and log
        // in on its own.
        Robolectric.buildService(GameService.class).create().startCommand(0, 2);
        waitFor("the login again", () -> con.isAuthenticated());
        // The second login gives the same full user JID.
        assertEquals(user, con.getUser());
        // a new process holds none of Smack's room listeners that the closed connection ended
        Field rooms = Class.forName("org.jivesoftware.smackx.muc.RoomListenerMultiplexor").getDeclaredField("monitors");
        // The field is private and static, so it is opened with setAccessible and read with a null
        // target.
        rooms.setAccessible(true);
        Map<?, ?> byConnection = (Map<?, ?>) rooms.get(null);
        synchronized (byConnection) {
            byConnection.clear();
        }
    }

    static List<Fragment> fragments(FragmentActivity a) {
        List<Fragment> all = a.getSupportFragmentManager().getFragments();
        // getFragments may give null when no fragment was ever added; an empty list keeps size()
        // and stream() usable.
        return all == null ? new ArrayList<>() : all;
    }

    @Test
    public void resultAndRoleDialogsOutliveAStoppedOrRecreatedScreen() throws Exception {
        startLoggedIn();
        // setup takes DebugActivity through create, start, resume and visible.
        ActivityController<DebugActivity> screen = Robolectric.buildActivity(DebugActivity.class).setup();
        // asked twice while the vote window is open, then the screen stops before the delay ends
        VoteResultDialogFragment.isdisplay = true;
        try {
            GameResultDialogFragment result = new GameResultDialogFragment();
            result.show(screen.get(), "好人胜利");
            // Each dialog is shown twice; the count below expects one of each class.
            result.show(screen.get(), "好人胜利");
            GameResultV6DialogFragment result6 = new GameResultV6DialogFragment();
            result6.show(screen.get(), "好人胜利");
            result6.show(screen.get(), "好人胜利");
            screen.pause().saveInstanceState(new Bundle()).stop();
            // pass(61) lets the delay run out while the screen is stopped; after restart and
            // pass(1) exactly two result fragments are added, one per class, and both show.
            pass(61);
            screen.restart().resume();
            pass(1);
            assertEquals(2, fragments(screen.get()).stream().filter(f -> (f instanceof GameResultDialogFragment
                    || f instanceof GameResultV6DialogFragment) && f.isAdded()).count());
            assertTrue(result.getDialog().isShowing());
            assertEquals("好人胜利", ((TextView) result6.getDialog().findViewById(R.id.tvResult)).getText().toString());
        } finally {
            // The flag is static, so it is reset even when an assertion fails.
            VoteResultDialogFragment.isdisplay = false;
        }

        // the role order dialog keeps its two roles when the system makes the screen again
        click(screen.get().getWindow().getDecorView(), R.id.debug_role_6_0_room);
        waitFor("the role order", () -> dialog(screen.get(), SortRoleDialogFragment.class) != null);
        String roles = ((TextView) dialog(screen.get(), SortRoleDialogFragment.class).getDialog().findViewById(R.id.tvHint)).getText().toString();
        // recreate destroys the screen and builds a new one from saved state, so the dialog found
        // next is the restored one.
        screen.recreate();
        Dialog again = dialog(screen.get(), SortRoleDialogFragment.class).getDialog();
        assertEquals(roles, ((TextView) again.findViewById(R.id.tvHint)).getText().toString());
        // The restored pager still holds 20 pages.
        assertEquals(20, ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void theDebugScreenOpensEachDialog() throws Exception {
        MainTabActivity main = startLoggedIn();
        DebugActivity.startActivity(main);
        DebugActivity debug = open(DebugActivity.class);
        // Pairs each debug button with the fragment class its click must add.
        Object[][] dialogs = {
                {R.id.debug_gamme_result_2_0, GameResultDialogFragment.class},
                {R.id.debug_gamme_result_6_0, GameResultV6DialogFragment.class},
                {R.id.debug_gamme_falaba_dialog, LoudSpeakerDialogFragment.class},
                {R.id.debug_toupiao_result_dialog, VoteResultDialogFragment.class},
                {R.id.debug_create_room_dialog, CreateRoomDialogFragment.class},
                {R.id.debug_update_pwd_dialog, UpdatePwdDialogFragment.class},
                {R.id.debug_send_hongbao_dialog, HongBaoDialogFragment.class},
                {R.id.debug_chai_hongbao_dialog, HongBaoListDialogFragment.class},
                {R.id.debug_role_6_0_room, SortRoleDialogFragment.class}};
        for (Object[] d : dialogs) {
            // The test takes the fragment at the old list size as the one just added, so each
            // click must add exactly one fragment at the end.
            int before = fragments(debug).size();
            click(debug.getWindow().getDecorView(), (Integer) d[0]);
            waitFor("a dialog", () -> fragments(debug).size() > before);
            Fragment shown = fragments(debug).get(before);
            assertTrue(((DialogFragment) shown).getDialog().isShowing());
            assertEquals(d[1], shown.getClass());
        }
        // The queue list button shows a popup, the message button a dialog about no observers, and
        // the last button a loudspeaker banner.
        click(debug.getWindow().getDecorView(), R.id.debug_gamme_paimai_list);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(debug.getWindow().getDecorView(), R.id.debug_message);
        assertEquals("暂无旁观玩家", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(debug.getWindow().getDecorView(), R.id.debug_show_laba);
        waitFor("the banner", () -> banner("快到上美来避雨☔️送cp，送美女，送帅哥") != null);
    }
}
