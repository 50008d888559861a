package com.torratix.mafia.module.main.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.module.family.FamilyInfoActivity;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.users.info.InfoActivity;
import com.torratix.mafia.openfire.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RankingsAndFriendsTest extends AppHarness {

    @Test
    public void rankingsShowFamiliesAndUsersWithJoinAddFriendAndCards() throws Exception {
        MainTabActivity main = startLoggedIn();
        main.findViewById(R.id.tvMainTabThree).performClick();
        waitFor("tab three", () -> main.findViewById(R.id.tabsThree) != null);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabsThree)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("家族", ((TextView) tabs.getChildAt(0)).getText().toString());

        // the family ranking: its top three in the header, the rest as rows
        View families = page(main, FragmentSortJiazu.class, null);
        waitFor("the family ranking", () -> "月光家族".equals(text(families, R.id.text_killfriend_firstfamily_name)));
        assertEquals("杀手联盟", text(families, R.id.text_killfriend_thirdfamily_name));
        assertEquals("人数:25", text(families, R.id.text_killfriend_second_family_peoplenum));
        View row = ((RecyclerView) families.findViewById(R.id.recyclerView)).getChildAt(1);
        assertEquals("4", text(row, R.id.text_killfriend_listnum));
        assertEquals("平民公社", text(row, R.id.text_killfriend_jiazu_name));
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
        View users = page(main, FragmentSortUser.class, "1");
        waitFor("the charm ranking", () -> "小红".equals(text(users, R.id.text_killfriend_firstfamily_name)));
        assertTrue(server.requests().stream().anyMatch(r -> r.endpoint.equals("GetUserSortService")
                && "1".equals(r.params.get("type"))));
        assertEquals("魅力值:80", text(users, R.id.text_killfriend_first_family_peoplenum));
        assertEquals("大伟", text(users, R.id.text_killfriend_secondfamily_name));
        View fourth = ((RecyclerView) users.findViewById(R.id.recyclerView)).getChildAt(1);
        assertEquals("阿强", text(fourth, R.id.text_killfriend_jiazu_name));
        assertEquals("魅力值:10", text(fourth, R.id.text_killlfriend_room_peoplenum));

        click(fourth, R.id.text_killfriend_addroom);
        waitFor("the friend added", () -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20003", server.last("AddAttentionService").params.get("toid"));
        click(users, R.id.text_killfriend_isadd_first_family);
        waitFor("the refusal", () -> "已经是好友了".equals(ShadowToast.getTextOfLatestToast()));

        fourth.performClick();
        pass(1); // the pull headers settle first
        InfoActivity card = next(InfoActivity.class);
        assertEquals("20003", card.getIntent().getStringExtra("userid"));
        assertEquals("阿强", card.getIntent().getStringExtra("nickname"));
    }

    /** The root view of the ranking page of this class (and TYPE), once the pager made it. */
    static View page(MainTabActivity main, Class<?> type, String sort) throws Exception {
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

    static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
