package com.torratix.mafia.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.module.game.content.ChatFragment;
import com.torratix.mafia.module.game.left.PlayerFragment;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.main.one.CreateRoomDialogFragment;
import com.torratix.mafia.openfire.RoomHelper;
import com.torratix.mafia.openfire.XmppTool;
import com.torratix.mafia.service.GameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameRoomTest extends AppHarness {

    /** Logged in, with the device's XMPP account logged in by GameService. */
    static MainTabActivity startInGame() throws Exception {
        MainTabActivity main = startLoggedIn();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GameService.class, service).create().startCommand(0, 1);
        waitFor("the XMPP login", () -> XmppTool.getConnection().isAuthenticated());
        waitFor("the room list", () -> main.findViewById(R.id.reLayout_creatroom) != null);
        return main;
    }

    /**
     * The room's screen the app started, shown as AppHarness.next does but without its unbounded
     * idle: the right drawer's pull-to-refresh scroll checker re-posts itself at once.
     */
    static PlayGameActivity openGame() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PlayGameActivity.class, intent).create().start().postCreate(null).resume().get();
    }

    static <T extends Fragment> T fragment(PlayGameActivity game, Class<T> type) {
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
        main.findViewById(R.id.reLayout_creatroom).performClick();
        waitFor("the create dialog", () -> main.getSupportFragmentManager().findFragmentByTag(CreateRoomDialogFragment.TAG) != null);
        View dialog = ((CreateRoomDialogFragment) main.getSupportFragmentManager().findFragmentByTag(CreateRoomDialogFragment.TAG)).getDialog().findViewById(R.id.etRoomName).getRootView();
        ((EditText) dialog.findViewById(R.id.etRoomName)).setText("周末局");
        ((EditText) dialog.findViewById(R.id.etMaxnum)).setText("20");
        ((EditText) dialog.findViewById(R.id.etSpeakTime)).setText("90");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("房间最大人数不能超过16", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etMaxnum)).setText("8");
        ((EditText) dialog.findViewById(R.id.etSpeakTime)).setText("30");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("发言时间不能低于60秒", ShadowToast.getTextOfLatestToast());
        // a non-VIP may not set a password
        ((EditText) dialog.findViewById(R.id.etSpeakTime)).setText("90");
        dialog.findViewById(R.id.etPassword).performClick();
        assertEquals("您还不是会员，不能创建带密码的房间", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.positiveButton).performClick();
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
        assertEquals("8 / 8", text(chat, R.id.tvHouseNum).getText().toString());
    }

    /** The view showing this text, found anywhere under root. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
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
        while (item.getId() != R.id.item_view) {
            item = (View) item.getParent();
        }
        item.performClick();
        return null;
    }

    static boolean chatShows(ChatFragment chat, String text) {
        android.widget.ListAdapter a = ((android.widget.ListView) chat.getView().findViewById(R.id.listview)).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (String.valueOf(a.getItem(i)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    static void clickSeat(PlayGameActivity game, int seat) {
        GridView seats = (GridView) game.findViewById(R.id.gridview);
        seats.getAdapter().getView(seat - 1, null, seats).performClick();
    }

    @Test
    public void playsA20GameFromTheListToItsResult() throws Exception {
        MainTabActivity main = startInGame();
        enterFromList(main, "一起来玩");
        waitFor("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("r1@conference.localhost", server.last("InHouseService").params.get("roomname"));
        PlayGameActivity game = openGame();
        ChatFragment chat = fragment(game, ChatFragment.class);
        waitFor("the seats", () -> ((GridView) game.findViewById(R.id.gridview)).getAdapter().getCount() == 8);
        assertEquals("一起来玩", text(chat, R.id.tvRoomName).getText().toString());

        // ready: the roles are dealt (this seat is the police) and night falls
        click(chat.getView(), R.id.btReady);
        waitFor("the night", () -> chatShows(chat, "天黑了") && com.torratix.mafia.openfire.UserHelper.myselfispolice);
        assertTrue(chatShows(chat, "你的身份：警察"));
        assertEquals(1, com.torratix.mafia.openfire.UserHelper.role);

        // the night action: the police checks seat 1, day comes and it is this seat's turn
        clickSeat(game, 1);
        waitFor("the check's result", () -> chatShows(chat, "1号玩家是杀手"));
        GameServer.Request vote = server.last("AddVoteService");
        assertEquals("1", vote.params.get("votetype"));
        assertEquals("8", vote.params.get("fromseat"));
        assertEquals("1", vote.params.get("toseat"));
        waitFor("the speaking turn", () -> ShadowToast.showedToast("连麦成功，请发言"));
        assertEquals("结束发言", text(chat, R.id.btSpeakEnd).getText().toString());
        assertTrue(chatShows(chat, "请您发言"));
        assertEquals("r1@conference.localhost", server.last("AddSpeakInfoService").params.get("roomname"));

        // speaking ends, the vote starts; the vote ends the game
        click(chat.getView(), R.id.btSpeakEnd);
        waitFor("the vote", () -> chatShows(chat, "开始投票") && com.torratix.mafia.openfire.MyRoomHelper.roomState == 2);
        assertTrue(server.last("StopSpeakingService") != null);
        clickSeat(game, 2);
        waitFor("the vote's result", () -> game.getSupportFragmentManager().findFragmentByTag("投票结果") != null);
        assertEquals("0", server.last("AddVoteService").params.get("votetype"));
        waitFor("the game's result", () -> server.last("GetGameResultService") != null
                && game.getSupportFragmentManager().findFragmentByTag("游戏结束") != null);
        assertTrue(server.last("GetVoteResultService") != null);
        assertTrue(chatShows(chat, "游戏结束"));
    }

    @Test
    public void aPasswordRoomAsksFirstAndRefusesAWrongPassword() throws Exception {
        MainTabActivity main = startInGame();
        enterFromList(main, "熟人局");
        waitFor("the password dialog", () -> main.getSupportFragmentManager().findFragmentByTag("输入房间密码") != null);
        View dialog = ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("输入房间密码"))
                .getDialog().findViewById(R.id.etPassword).getRootView();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入房间密码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("InHouseService"));
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("1111");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor("the refusal", () -> "房间密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1111", server.last("InHouseService").params.get("password"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
