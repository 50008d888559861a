/*
 * Robolectric tests that walk the logged-in main screen's third tab through its ranking pages, the
 * friends conversation list, one private chat and the blacklist. Each test starts from
 * startLoggedIn and clicks real views. It checks both what the views show and which endpoints the
 * fake server recorded, read through server.last or by scanning server.requests. Steps must run in
 * their written order, because each click acts on views or activities that an earlier wait brought
 * up. The helpers at the bottom are shared: openFriends walks to the friends screen and is public
 * so other tests can reuse it, page finds a pager fragment's root view, and text reads a TextView
 * by id.
 */
package com.torratix.mafia.module.main.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.module.family.FamilyInfoActivity;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.users.info.InfoActivity;
import com.torratix.mafia.module.users.message.SendMessageActivity;
import com.torratix.mafia.openfire.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RankingsAndFriendsTest extends AppHarness {

    @Test
    public void rankingsShowFamiliesAndUsersWithJoinAddFriendAndCards() throws Exception {
        MainTabActivity main = startLoggedIn();
        main.findViewById(R.id.tvMainTabThree).performClick();
        waitFor("tab three", () -> main.findViewById(R.id.tabsThree) != null);
        // The tab views are the children of the first child of tabsThree, so child 0 is the first
        // tab, whose label is checked below.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabsThree)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("家族", ((TextView) tabs.getChildAt(0)).getText().toString());

        // the family ranking: its top three in the header, the rest as rows
        View families = page(main, FragmentSortJiazu.class, null);
        waitFor("the family ranking", () -> "月光家族".equals(text(families, R.id.text_killfriend_firstfamily_name)));
        assertEquals("杀手联盟", text(families, R.id.text_killfriend_thirdfamily_name));
        assertEquals("人数:25", text(families, R.id.text_killfriend_second_family_peoplenum));
        // The top three sit in the header, so the row at recycler child 1 is asserted to carry
        // rank 4; child 0 is not a ranked row.
        View row = ((RecyclerView) families.findViewById(R.id.recyclerView)).getChildAt(1);
        assertEquals("4", text(row, R.id.text_killfriend_listnum));
        assertEquals("平民公社", text(row, R.id.text_killfriend_jiazu_name));
        // The join button of the second header family sends that family's id, 302, with isinvite
        // "0"; the first family's id is 301, as the click below shows.
        click(families, R.id.text_killfriend_isadd_second_family);
        waitFor("the join request", () -> server.last("AddFamilyUserService") != null);
        assertEquals("302", server.last("AddFamilyUserService").params.get("familyid"));
        assertEquals("0", server.last("AddFamilyUserService").params.get("isinvite"));
        click(families, R.id.view_first);
        Intent family = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), family.getComponent().getClassName());
        assertEquals("301", family.getStringExtra(CommonData.INTENT_FAMILY_ID));

        // the charm ranking, by its tab
        tabs.getChildAt(1).performClick();
        // Several FragmentSortUser pages can exist side by side, so the TYPE argument "1" picks
        // the charm page among them.
        View users = page(main, FragmentSortUser.class, "1");
        waitFor("the charm ranking", () -> "小红".equals(text(users, R.id.text_killfriend_firstfamily_name)));
        // Other ranking pages may have loaded after this one, so all recorded requests are scanned
        // rather than only the last.
        assertTrue(server.requests().stream().anyMatch(r -> r.endpoint.equals("GetUserSortService")
                && "1".equals(r.params.get("type"))));
        assertEquals("魅力值:80", text(users, R.id.text_killfriend_first_family_peoplenum));
        assertEquals("大伟", text(users, R.id.text_killfriend_secondfamily_name));
        View fourth = ((RecyclerView) users.findViewById(R.id.recyclerView)).getChildAt(1);
        assertEquals("阿强", text(fourth, R.id.text_killfriend_jiazu_name));
        assertEquals("魅力值:10", text(fourth, R.id.text_killlfriend_room_peoplenum));

        // Adding the fourth-place user sends toid 20003. Adding the first header user then only
        // gets a refusal toast, because the server already counts that user as a friend.
        click(fourth, R.id.text_killfriend_addroom);
        waitFor("the friend added", () -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20003", server.last("AddAttentionService").params.get("toid"));
        click(users, R.id.text_killfriend_isadd_first_family);
        waitFor("the refusal", () -> "已经是好友了".equals(ShadowToast.getTextOfLatestToast()));

        fourth.performClick();
        pass(3); // the pull headers settle first
        // The clicked row's user id and nickname travel to the card as the extras "userid" and
        // "nickname".
        InfoActivity card = next(InfoActivity.class);
        assertEquals("20003", card.getIntent().getStringExtra("userid"));
        assertEquals("阿强", card.getIntent().getStringExtra("nickname"));
    }

    @Test
    public void friendsListTheConversationsAndALongPressDeletesAFriend() throws Exception {
        MyFriendsActivity friends = openFriends();
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.recyclerView);
        View row = list.getChildAt(0);
        assertEquals("今晚一起玩吗", text(row, R.id.messageShort));
        assertEquals("2016-08-01 20:30", text(row, R.id.tvCreatetime));
        // is_read is shown on this row, and the list was asked for with the logged-in user's id
        // 10001.
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_read).getVisibility());
        assertEquals("10001", server.last("GetAllMessageService").params.get("userid"));

        // a finger held on the row until the dialog shows, then lifted: no chat opens
        View held = row.findViewById(R.id.view);
        // Both events share a downTime of 0. The pass between them lets the long-press fire while
        // the finger is still down, so the up that follows must not also open the chat, which
        // peekNextStartedActivity checks without consuming anything.
        held.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        pass(1);
        held.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        pass(1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Confirming the dialog deletes the conversation partner 20001. That was the only row, so
        // the list ends empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the friend deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20001", server.last("RemoveMessageService").params.get("toid"));
        waitFor("the empty list", () -> list.getChildCount() == 0);
    }

    @Test
    public void privateChatListsSendsAndReloadsOnTheBroadcast() throws Exception {
        MyFriendsActivity friends = openFriends();
        ((RecyclerView) friends.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        SendMessageActivity chat = next(SendMessageActivity.class);
        assertEquals("与小红的聊天", text(chat.getWindow().getDecorView(), R.id.tvCenter));
        ListView messages = (ListView) chat.findViewById(R.id.listviewContent);
        // One stored message gives one adapter item, and the first load asks for page 1 of the
        // conversation with 20001.
        waitFor("the messages", () -> messages.getAdapter().getCount() == 1);
        Map<String, String> asked = server.last("GetMessageService").params;
        assertEquals("20001", asked.get("toid"));
        assertEquals("1", asked.get("pageindex"));
        assertEquals("今晚一起玩吗", newest(messages));
        // two pushes at once load the first page twice, without repeating its messages
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.message"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.message"));
        waitFor("the reloads", () -> server.requests().stream().filter(r -> r.endpoint.equals("GetMessageService")).count() == 3);
        pass(1);
        assertEquals(1, messages.getAdapter().getCount());

        // An empty message is refused on the client with a toast, before any AddMessageService
        // request is made.
        chat.findViewById(R.id.btnSend).performClick();
        assertEquals("请输入消息", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("AddMessageService"));
        type(chat, R.id.etMessage, "好啊，几点？");
        chat.findViewById(R.id.btnSend).performClick();
        // After a send, the list grows to two and the input field is cleared.
        waitFor("the message sent", () -> messages.getAdapter().getCount() == 2);
        assertEquals("好啊，几点？", server.last("AddMessageService").params.get("message"));
        assertEquals("20001", server.last("AddMessageService").params.get("toid"));
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.etMessage));
        assertEquals("好啊，几点？", newest(messages));

        // the friend answers: the push broadcast reloads the conversation
        server.state.getAsJsonArray("social_messages").add(new JsonParser().parse(
                "{userid:'20001',toid:'10001',message:'九点',createtime:'2016-08-01 20:40:00',isread:'0'}"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.message"));
        waitFor("the reload", () -> messages.getAdapter().getCount() == 3);
        assertEquals("九点", newest(messages));
    }

    @Test
    public void blacklistListsAndALongPressRemoves() throws Exception {
        MyFriendsActivity friends = openFriends();
        // tvRight opens a popup menu, and its menuBlack item leads to the blacklist screen.
        friends.findViewById(R.id.tvRight).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.menuBlack);
        MyBlackActivity black = next(MyBlackActivity.class);
        RecyclerView list = (RecyclerView) black.findViewById(R.id.recyclerView);
        waitFor("the blacklist", () -> list.getChildCount() == 1);
        assertEquals("大伟", text(list.getChildAt(0), R.id.blackNickname));
        assertEquals("2016-07-30 10:00", text(list.getChildAt(0), R.id.blackTime));
        pass(3);

        // A long press asks for confirmation; the positive button removes blackid 20004 and
        // empties the one-row list.
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the removal", () -> "移除黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20004", server.last("RemoveGameBlackListService").params.get("blackid"));
        waitFor("the empty list", () -> list.getChildCount() == 0);
    }

    /** From the main tabs, tab three's friends icon, until the conversations show. */
    public static MyFriendsActivity openFriends() throws Exception {
        // Each step waits on the view the previous click produced: tab three, then the charm
        // ranking loaded, then the friends screen with its first conversation row filled in.
        MainTabActivity main = startLoggedIn();
        main.findViewById(R.id.tvMainTabThree).performClick();
        waitFor("tab three", () -> main.findViewById(R.id.tabsThree) != null);
        // the next screen opens once the rankings' pull headers have settled
        View users = page(main, FragmentSortUser.class, "1");
        waitFor("the rankings", () -> "小红".equals(text(users, R.id.text_killfriend_firstfamily_name)));
        pass(3);
        // ivRight on the main screen is the entry to the friends list.
        main.findViewById(R.id.ivRight).performClick();
        MyFriendsActivity friends = next(MyFriendsActivity.class);
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.recyclerView);
        waitFor("the conversations", () -> list.getChildCount() > 0 && "小红".equals(text(list.getChildAt(0), R.id.nickName)));
        // The extra passes let the list settle before the caller starts clicking rows.
        pass(3);
        return friends;
    }

    /**
     * The newest message is the last adapter position. Its view is built fresh with a null
     * convertView, so it can be read even if the ListView has not laid that row out.
     */
    static String newest(ListView messages) {
        int last = messages.getAdapter().getCount() - 1;
        return text(messages.getAdapter().getView(last, null, messages), R.id.tvMessage);
    }

    /** The root view of the ranking page of this class (and TYPE), once the pager made it. */
    static View page(MainTabActivity main, Class<?> type, String sort) throws Exception {
        // A one-element array carries the result out of the lambda, which can only capture
        // effectively final locals. The loop keeps the last matching fragment that has a view. A
        // null sort matches any fragment of the class, and a non-null sort also has to equal the
        // fragment's "TYPE" argument.
        View[] found = new View[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null
                        && (sort == null || sort.equals(f.getArguments().getString("TYPE")))) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // Returns null when the id is not under root, so a wait can poll before a view exists and
        // assertEquals can compare against a missing view.
        return view == null ? null : view.getText().toString();
    }
}
