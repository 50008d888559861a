/*
 * Tests of the moments feature reached from tab two: feed paging, one user's posts, one's own
 * posts with delete, comments, tips, the picture viewer and the publish flow with its picker,
 * preview and upload. Views are found by their displayed text through text. row climbs from such a
 * view to its list row, and swipeUp fakes a drag to load the next page. returnTo hands a finished
 * screen's result back to its caller, since the publish flow depends on those results. The
 * w400dp-h3000dp qualifier gives a tall window, so many rows are laid out at once and text can see
 * them.
 */
package com.torratix.mafia.module.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.module.other.FragmentPic;
import com.torratix.mafia.module.other.ShowPicActivity;
import com.torratix.mafia.module.main.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import gameserver.GameServer;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MomentsTest extends AppHarness {

    /** From the app's start: tab two, then its category row with this title. */
    public static void openRow(String title) throws Exception {
        MainTabActivity main = startLoggedIn();
        main.findViewById(R.id.tvMainTabTwo).performClick();
        View root = main.getWindow().getDecorView();
        // The category title is polled until shown, then the row holding it is clicked.
        waitFor("the row " + title, () -> text(root, title) != null);
        row(text(root, title)).performClick();
    }

    /** The visible TextView showing exactly this text, or null. */
    public static TextView text(View v, String s) {
        // Only shown views count, so a null result also means the text is hidden or gone. The
        // search is depth-first and returns the first match in child order.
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
    public static View row(View v) {
        // The view has to sit inside a RecyclerView. At the top of the tree the parent is no
        // longer a View, and the cast fails.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The user's finger drags the list upwards. */
    static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and moves up in 20-pixel steps, 15 moves from 380 to 100.
        // Each event's time grows by the distance covered: y 380 is t+20 and y 100 is t+300. The
        // up is at t+300 and y 100, which scrolls the list toward its end.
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
        // The general feed sends no myuserid and starts at page 1. The page-two post is absent
        // until the swipe asks for pageindex 2.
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
        // On one's own feed the icon leading to one's own posts is hidden, and the delete button
        // sends actionid 502.
        assertEquals(View.GONE, mine.findViewById(R.id.tvRightUser).getVisibility());
        row(text(own, "我的第一张图")).findViewById(R.id.tvDelete).performClick();
        waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("502", server.last("RemoveActionService").params.get("actionid"));
        waitFor("the row gone", () -> text(own, "我的第一张图") == null);
        // Back on the general feed, another user's post has no delete button.
        assertEquals(View.GONE, row(text(root, "看我的战报")).findViewById(R.id.tvDelete).getVisibility());
    }

    /** From the app's start to the feed, its first page shown and settled. */
    static MomentsListActivity feed() throws Exception {
        openRow("杀友圈");
        MomentsListActivity feed = next(MomentsListActivity.class);
        waitFor("page one", () -> text(feed.getWindow().getDecorView(), "求组队") != null);
        pass(2);
        return feed;
    }

    @Test
    public void commentAndTipAMoment() throws Exception {
        MomentsListActivity feed = feed();
        View post = row(text(feed.getWindow().getDecorView(), "求组队"));
        post.findViewById(R.id.tvComment).performClick();
        MomentsCommentListActivity comments = next(MomentsCommentListActivity.class);
        // An empty comment is refused with a toast before any request. A real one sends
        // AddActionCommentService for post 506, and then the comment list for 506 is fetched again
        // to show it.
        click(comments.getWindow().getDecorView(), R.id.btSend);
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("AddActionCommentService"));
        type(comments, R.id.etContent, "我也来");
        click(comments.getWindow().getDecorView(), R.id.btSend);
        waitFor("the new comment", () -> text(comments.findViewById(R.id.recyclerView), "我也来") != null);
        assertEquals("506", server.last("AddActionCommentService").params.get("actionid"));
        assertEquals("506", server.last("GetActionCommentListService").params.get("actionid"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        pass(2);

        post.findViewById(R.id.tvReward).performClick();
        MomentsRewardListActivity tips = next(MomentsRewardListActivity.class);
        click(tips.getWindow().getDecorView(), R.id.btnRewardSubmit);
        assertEquals("请选择打赏金额", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("AddActionSupportService"));
        // A tip needs an amount chosen first. After the 100-gold tip the stored gold reads "0",
        // and the 200 attempt that follows is refused by the server with the gold unchanged.
        click(tips.getWindow().getDecorView(), R.id.btnReward100);
        click(tips.getWindow().getDecorView(), R.id.btnRewardSubmit);
        waitFor("the tip listed", () -> text(tips.getWindow().getDecorView(), "打赏100金币") != null);
        assertEquals("100", server.last("AddActionSupportService").params.get("goldnum"));
        assertEquals("0", BaseApplication.getInstance().getUserInfoBean().getGold());
        // the server refuses what the gold cannot pay
        click(tips.getWindow().getDecorView(), R.id.btnReward200);
        click(tips.getWindow().getDecorView(), R.id.btnRewardSubmit);
        waitFor("the refusal", () -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", BaseApplication.getInstance().getUserInfoBean().getGold());
    }

    @Test
    public void aPictureOfAMomentOpensTheListAtItsPlace() throws Exception {
        MomentsListActivity feed = feed();
        GridView grid = (GridView) row(text(feed.getWindow().getDecorView(), "求组队")).findViewById(R.id.gvPics);
        // The post's grid holds three pictures. Clicking the second opens a three-page pager
        // already on index 1.
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(1).performClick();
        ShowPicActivity pics = next(ShowPicActivity.class);
        ViewPager pager = (ViewPager) pics.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitFor("the page", () -> pics.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(pics.getSupportFragmentManager().getFragments().get(0) instanceof FragmentPic);
    }

    /** The screen that was started for a result finishes, and its caller gets that result. */
    static void returnTo(android.app.Activity caller, android.app.Activity callee) {
        // The callee must have finished. Its result code and intent are then passed to the
        // caller's shadow against the intent that started the callee.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void publishPicksPreviewsUploadsAndPosts() throws Exception {
        // Two 40x30 PNG files are written to the public pictures folder, so the picker has exactly
        // two images to offer.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : new String[] {"one.png", "two.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        MomentsListActivity feed = feed();
        feed.findViewById(R.id.ivRightPhoto).performClick();
        MomentsPublishActivity publish = next(MomentsPublishActivity.class);
        // Publishing checks the text first and the pictures second, each failure with its own
        // toast.
        click(publish.getWindow().getDecorView(), R.id.tvRight);
        assertEquals("请输入此刻的想法", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.etContent, "新的一天");
        click(publish.getWindow().getDecorView(), R.id.tvRight);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // the add cell opens the picker: both files ticked
        GridView grid = (GridView) publish.findViewById(R.id.gvPicture);
        // With no pictures chosen, the grid's only cell is the add cell.
        grid.getChildAt(0).performClick();
        MultiImageSelectorActivity picker = next(MultiImageSelectorActivity.class);
        // Inside the picker's content view, the layout's child 1 is the file list. Positions 0 and
        // 1 tick both files, and the done label counts 2 of 9.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) pickerRoot.getChildAt(1);
        files.performItemClick(files.getChildAt(0), 0, 0);
        files.performItemClick(files.getChildAt(1), 1, 1);
        text(pickerRoot, "完成(2/9)").performClick();
        returnTo(publish, picker);
        // Three cells means the two picked pictures plus the add cell.
        waitFor("two pictures and the add cell", () -> grid.getChildCount() == 3);

        // the preview removes the first
        grid.getChildAt(0).performClick();
        MomentShowPicActivity preview = next(MomentShowPicActivity.class);
        assertTrue(preview.getSupportFragmentManager().getFragments().get(0) instanceof FragmentMomentPic);
        // tvRight in the preview removes the shown picture, leaving one page. ivLeft then leaves,
        // and its result shrinks the grid to one picture plus the add cell.
        click(preview.getWindow().getDecorView(), R.id.tvRight);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.pager)).getAdapter().getCount());
        click(preview.getWindow().getDecorView(), R.id.ivLeft);
        returnTo(publish, preview);
        waitFor("one picture and the add cell", () -> grid.getChildCount() == 2);

        // Publishing uploads the picture first. The stored upload under target/server-uploads must
        // be non-empty.
        click(publish.getWindow().getDecorView(), R.id.tvRight);
        waitFor("the upload", () -> server.last("UploadFileService") != null);
        GameServer.Request upload = server.last("UploadFileService");
        assertTrue(new File("target/server-uploads", upload.params.get("file")).length() > 0);
        waitFor("the post", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The post's picurl is the upload's server URL, server.base() plus "files/" plus the
        // stored name, wrapped in "{$}" on both sides. After the success toast the publish screen
        // finishes.
        assertEquals("{$}" + server.base() + "files/" + upload.params.get("file") + "{$}",
                server.last("AddActionService").params.get("picurl"));
        assertTrue(publish.isFinishing());
    }
}
