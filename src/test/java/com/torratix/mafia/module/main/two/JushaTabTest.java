/*
 * Tests of tab two: its news banner, the category rows that open their screens, and the my-family
 * row with and without a family. tabTwo reaches the tab, and started reads and consumes the next
 * started intent. row finds a category row by its title among the recycler's attached children,
 * which depend on the screen height that the h900dp qualifier sets. myFamilyLoaded runs, by hand,
 * the GameService that the login queued, so that the family lookup reaches the fake server before
 * the row is clicked.
 */
package com.torratix.mafia.module.main.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.common.Constant;
import com.google.gson.JsonArray;
import com.torratix.mafia.module.family.FamilyActivity;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.moments.MomentsListActivity;
import com.torratix.mafia.module.other.WebsiteActivity;
import com.torratix.mafia.module.sound.SoundNavigationActivity;
import com.torratix.mafia.module.users.report.ReportListActivity;
import com.torratix.mafia.openfire.FamilyHelper;
import com.torratix.mafia.service.GameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class JushaTabTest extends AppHarness {

    /** From the app's start to tab two (聚杀); its view. */
    public static View tabTwo() throws Exception {
        MainTabActivity main = startLoggedIn();
        main.findViewById(R.id.tvMainTabTwo).performClick();
        // The fragment tagged "main_tab_1" is tab two. It has to exist and be visible before its
        // view is returned.
        waitFor("tab two", () -> tab(main) != null && tab(main).isVisible());
        return tab(main).getView();
    }

    private static Fragment tab(MainTabActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_1");
    }

    static Intent started() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts. A null means nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void newsBannerOpensTheNewsAndTheRowsOpenTheirScreens() throws Exception {
        View two = tabTwo();
        ViewPager banner = (ViewPager) two.findViewById(R.id.topViewPager);
        waitFor("the news", () -> banner.getAdapter() != null && banner.getChildCount() > 0);
        assertEquals("1", server.last("GetNewsService").params.get("pageindex"));
        // Two news items give two banner pages and two indicator children. The first page's
        // picture opens WebsiteActivity with its url extra.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) two.findViewById(R.id.llIndicator)).getChildCount());
        View page = banner.getChildAt(0);
        assertEquals("周末聚杀大赛开赛", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        page.findViewById(R.id.ivPic).performClick();
        Intent news = started();
        assertEquals(WebsiteActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news/1.html", news.getStringExtra("intent_web_url"));

        row(two, "杀友圈").performClick();
        Intent moments = started();
        assertEquals(MomentsListActivity.class.getName(), moments.getComponent().getClassName());
        // Without the MYUSERID extra, the feed opens for everyone rather than for one user.
        assertFalse(moments.hasExtra(Constant.IntentMoments.MYUSERID));
        row(two, "配音圈").performClick();
        assertEquals(SoundNavigationActivity.class.getName(), started().getComponent().getClassName());
        row(two, "我的战报").performClick();
        assertEquals(ReportListActivity.class.getName(), started().getComponent().getClassName());
        // The family row is only checked to exist here, because what it does depends on the family
        // lookup that the tests below control.
        assertNotNull(row(two, "我的家族"));
    }

    @Test
    public void myFamilyRowWithoutAFamilyShowsItsToast() throws Exception {
        // Replacing familyUsers with an empty array before the lookup makes the server report no
        // family, so the row only toasts and starts nothing.
        server.state.add("familyUsers", new JsonArray());
        row(myFamilyLoaded(), "我的家族").performClick();
        assertEquals("您还没有加入任何家族", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myFamilyRowOpensMyFamily() throws Exception {
        View two = myFamilyLoaded();
        // The family id set on FamilyHelper by the lookup has to be present before the row opens
        // FamilyActivity.
        waitFor("my family", () -> FamilyHelper.getFamily().getFamilyId() != null);
        row(two, "我的家族").performClick();
        FamilyActivity family = next(FamilyActivity.class);
        assertEquals("我的家族", ((TextView) family.findViewById(R.id.tvCenter)).getText().toString());
    }

    /** Tab two, once the game's service the login started has logged in to XMPP and asked for my family. */
    private static View myFamilyLoaded() throws Exception {
        View two = tabTwo();
        FamilyHelper.destoryFamily(); // as in a fresh app, no family loaded yet
        // The service start that the login requested is queued on the application shadow rather
        // than run. So the service is built from that intent and given onCreate and onStartCommand
        // with flags 0 and startId 1.
        Robolectric.buildService(GameService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitFor("my family asked", () -> server.last("GetFamilyByUserService") != null);
        // One more pass lets the family response be handled after the request is recorded.
        pass(1);
        return two;
    }

    private static View row(View two, String name) {
        RecyclerView rows = (RecyclerView) two.findViewById(R.id.recyclerView);
        // Only attached children are searched, and the title is read from each row's tvName. A
        // missing row throws an AssertionError that names it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.tvName);
            if (title != null && name.equals(title.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
