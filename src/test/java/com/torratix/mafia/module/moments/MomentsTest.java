package com.torratix.mafia.module.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.module.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MomentsTest extends AppHarness {

    /** From the app's start: tab two, then its category row with this title. */
    static void openRow(String title) throws Exception {
        MainTabActivity main = startLoggedIn();
        main.findViewById(R.id.tvMainTabTwo).performClick();
        View root = main.getWindow().getDecorView();
        waitFor("the row " + title, () -> text(root, title) != null);
        row(text(root, title)).performClick();
    }

    /** The visible TextView showing exactly this text, or null. */
    static TextView text(View v, String s) {
        if (v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), s);
                if (t != null) {
                    return t;
                }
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

    /** The user's finger drags the list upwards. */
    static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 100; y -= 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + (400 - y), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void feedListsPagesOpensAUsersPostsAndDeletesOwnPost() throws Exception {
        openRow("杀友圈");
        MomentsListActivity feed = next(MomentsListActivity.class);
        View root = feed.getWindow().getDecorView();
        waitFor("page one", () -> text(root, "求组队") != null);
        assertNull(server.last("GetActionListService").params.get("myuserid"));
        assertEquals("1", server.last("GetActionListService").params.get("pageindex"));
        // multiple, single and link rows
        assertNotNull(row(text(root, "求组队")).findViewById(R.id.gvPics));
        assertNotNull(row(text(root, "又赢了")).findViewById(R.id.ivContent));
        assertNotNull(text(row(text(root, "看我的战报")), "小红的战报"));
        assertNull(text(root, "今晚谁来杀一局"));
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recyclerView);
        swipeUp(list);
        waitFor("page two", () -> text(root, "今晚谁来杀一局") != null);
        assertEquals("2", server.last("GetActionListService").params.get("pageindex"));

        pass(2); // the pull header closes
        // a user's avatar shows that user's posts
        row(text(root, "看我的战报")).findViewById(R.id.ivHeader).performClick();
        MomentsListActivity hers = next(MomentsListActivity.class);
        waitFor("her posts", () -> text(hers.getWindow().getDecorView(), "警察好难") != null);
        assertEquals("10002", server.last("GetActionListService").params.get("myuserid"));
        assertNull(text(hers.getWindow().getDecorView(), "又赢了"));

        pass(2);
        // the right icon shows one's own, which one may delete
        hers.findViewById(R.id.tvRightUser).performClick();
        MomentsListActivity mine = next(MomentsListActivity.class);
        View own = mine.getWindow().getDecorView();
        waitFor("my posts", () -> text(own, "我的第一张图") != null);
        assertEquals("我的动态", ((TextView) mine.findViewById(R.id.tvCenter)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.tvRightUser).getVisibility());
        row(text(own, "我的第一张图")).findViewById(R.id.tvDelete).performClick();
        waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("502", server.last("RemoveActionService").params.get("actionid"));
        waitFor("the row gone", () -> text(own, "我的第一张图") == null);
        assertEquals(View.GONE, row(text(root, "看我的战报")).findViewById(R.id.tvDelete).getVisibility());
    }
}
