/*
 * Robolectric tests of finding players and acting on a player's card against the harness's game
 * server. openSearch goes from the friends screen through its pop-up menu to the search screen.
 * openCard searches for 小红 and opens her card once her family label has loaded, and the tests then
 * check the toasts and the request parameters the server recorded. The card covers adding a
 * friend, blacklisting, opening the family, sending gifts priced in gold, and inviting to the
 * user's own family, which needs the game service to load that family first.
 */
package com.torratix.mafia.module.users.info;

import static com.torratix.mafia.module.main.three.RankingsAndFriendsTest.openFriends;
import static com.torratix.mafia.module.main.three.RankingsAndFriendsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.module.family.FamilyInfoActivity;
import com.torratix.mafia.module.main.three.MyFriendsActivity;
import com.torratix.mafia.module.users.search.SearchUserActivity;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.FamilyHelper;
import com.torratix.mafia.service.GameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerCardTest extends AppHarness {

    @Test
    public void searchByNicknameAddsAFriendAndOpensTheCard() throws Exception {
        // Searching with an empty nickname is refused before any request is sent.
        SearchUserActivity search = openSearch();
        search.findViewById(R.id.btInvite).performClick();
        assertEquals("输入昵称", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("GetUserListService"));

        type(search, R.id.etSearchName, "没有这人");
        search.findViewById(R.id.btInvite).performClick();
        waitFor("the refusal", () -> "没有找到该玩家".equals(ShadowToast.getTextOfLatestToast()));

        // "小" matches three users, and the third row is 小刚.
        type(search, R.id.etSearchName, "小");
        search.findViewById(R.id.btInvite).performClick();
        ListView found = (ListView) search.findViewById(R.id.listviewContent);
        waitFor("the users", () -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
        assertEquals("小", server.last("GetUserListService").params.get("nickname"));
        // The adapter builds a fresh row view for position 2, and its buttons are clicked
        // directly.
        View gang = found.getAdapter().getView(2, null, found);
        assertEquals("小刚", text(gang, R.id.tvNickname));
        gang.findViewById(R.id.btAddFriend).performClick();
        waitFor("the friend added", () -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        // The friend request is sent to 小刚's id, 20002, which the card request below asks for too.
        assertEquals("20002", server.last("AddAttentionService").params.get("toid"));

        gang.findViewById(R.id.ivFacepic).performClick();
        InfoActivity card = next(InfoActivity.class);
        waitFor("the card", () -> "小刚".equals(text(card.getWindow().getDecorView(), R.id.tvNickName)));
        assertEquals("20002", server.last("GetUserInfoService").params.get("userid"));
    }

    @Test
    public void aPlayersCardAddsAFriendBlacklistsAndOpensTheFamily() throws Exception {
        // 小红's card is opened with her family already loaded.
        InfoActivity card = openCard();
        View root = card.getWindow().getDecorView();
        assertEquals("小红", text(root, R.id.tvNickName));
        assertEquals("500", text(root, R.id.tvGold));
        // The win record is shown as wins over games, here 5/9.
        assertEquals("5/9", text(root, R.id.tvPersonwin));
        // no kick outside a room
        assertEquals(View.INVISIBLE, card.findViewById(R.id.ivKickUser).getVisibility());

        // 小红 is already a friend, so adding her again only shows a toast.
        card.findViewById(R.id.btFriend).performClick();
        waitFor("already friends", () -> "已经是好友了".equals(ShadowToast.getTextOfLatestToast()));

        // The first click sends her id, 20001, to the blacklist. The second click is answered with
        // "已在黑名单中".
        card.findViewById(R.id.tvAddBlack).performClick();
        waitFor("blacklisted", () -> "加入黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20001", server.last("AddGameBlackListService").params.get("blackid"));
        card.findViewById(R.id.tvAddBlack).performClick();
        waitFor("already", () -> "已在黑名单中".equals(ShadowToast.getTextOfLatestToast()));

        card.findViewById(R.id.tvJiazu).performClick();
        // The family link starts FamilyInfoActivity with the card's family id, 301.
        Intent family = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), family.getComponent().getClassName());
        assertEquals("301", family.getStringExtra(CommonData.INTENT_FAMILY_ID));
    }

    @Test
    public void giftsCostWhatTheCodeNamesAndAreRefusedWithoutGold() throws Exception {
        InfoActivity card = openCard();
        card.findViewById(R.id.btFlower).performClick();
        waitFor("the flower", () -> "礼物已送出".equals(ShadowToast.getTextOfLatestToast()));
        // The gift type and its gold price are sent with the request: a flower costs 10.
        assertEquals("鲜花", server.last("AddGiftService").params.get("type"));
        assertEquals("10", server.last("AddGiftService").params.get("needgold"));
        assertEquals("20001", server.last("AddGiftService").params.get("toid"));
        // 100 gold less the flower's 10 does not buy a bomb
        card.findViewById(R.id.btBoom).performClick();
        waitFor("the refusal", () -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // The bomb's price of 100 is still sent, and the server's refusal is shown as a toast.
        assertEquals("100", server.last("AddGiftService").params.get("needgold"));
    }

    @Test
    public void aPlayerIsInvitedToMyFamily() throws Exception {
        InfoActivity card = openCard();
        // Clearing the loaded family makes sure the family id awaited below comes from the
        // service's own load.
        FamilyHelper.destoryFamily(); // as in a fresh app, no family loaded yet
        // the game's service the login started logs in to XMPP, then loads my family
        Robolectric.buildService(GameService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The service's start is awaited through its GetFamilyByUserService request and then
        // through the family id it stores.
        waitFor("my family asked", () -> server.last("GetFamilyByUserService") != null);
        waitFor("my family", () -> FamilyHelper.getFamily().getFamilyId() != null);
        card.findViewById(R.id.tvYaoqing).performClick();
        waitFor("the invite", () -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The invite sends the user's family id, 1, and 小红's id, 20001.
        assertEquals("1", server.last("InviteFamilyService").params.get("familyid"));
        assertEquals("20001", server.last("InviteFamilyService").params.get("friendid"));
    }

    /** From the app's start, the search, to 小红's card, shown. */
    private static InfoActivity openCard() throws Exception {
        SearchUserActivity search = openSearch();
        type(search, R.id.etSearchName, "小红");
        search.findViewById(R.id.btInvite).performClick();
        ListView found = (ListView) search.findViewById(R.id.listviewContent);
        // Exactly one user matches 小红, and her avatar opens the card.
        waitFor("the user", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.ivFacepic).performClick();
        InfoActivity card = next(InfoActivity.class);
        // The family label is the last part of the card to fill in, so waiting for it means the
        // card's info has loaded.
        waitFor("the card", () -> "家族:月光家族".equals(text(card.getWindow().getDecorView(), R.id.tvJiazu)));
        return card;
    }

    private static SearchUserActivity openSearch() throws Exception {
        MyFriendsActivity friends = openFriends();
        // The right-hand title button opens a pop-up window, and its search entry leads to the
        // search screen.
        friends.findViewById(R.id.tvRight).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.menuSearch);
        return next(SearchUserActivity.class);
    }
}
