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
}
