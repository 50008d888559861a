/*
 * Drives the report screens under Robolectric as a user would, and checks both what is shown and
 * the requests that AppHarness's fake server received. reports() opens the list from the profile
 * row, and both tests start from it, then act on the row for seat 03. The comment test follows
 * that row into the report web page and then into its discussion. The share test presses the same
 * row's share button three times, steering the OnekeyShare stub to a cancel, then a platform
 * share, then the custom moments entry.
 */
package com.torratix.mafia.module.users.report;

import static com.torratix.mafia.module.moments.MomentsTest.openRow;
import static com.torratix.mafia.module.moments.MomentsTest.row;
import static com.torratix.mafia.module.moments.MomentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ReportTest extends AppHarness {

    /**
     * Static so other tests can start from the same list. The assertion ties the list request to
     * user 10001, and the returned activity is the one later rows are looked up in.
     */
    static ReportListActivity reports() throws Exception {
        openRow("我的战报");
        ReportListActivity list = next(ReportListActivity.class);
        // The rows arrive with an asynchronous server reply, so text() stays null until the row
        // for seat 03 is drawn.
        waitFor("the report", () -> text(list.getWindow().getDecorView(), "座位号: 03") != null);
        assertEquals("10001", server.last("GetReportListService").params.get("userid"));
        pass(2);
        return list;
    }

    @Test
    public void aReportOpensItsPageTakesACommentAndItsDiscussion() throws Exception {
        ReportListActivity list = reports();
        row(text(list.getWindow().getDecorView(), "座位号: 03")).performClick();
        ReportWebsiteActivity page = next(ReportWebsiteActivity.class);
        // The page URL carries the row's game id (9101) and the user id used for the list request
        // (10001).
        assertEquals("http://game.example/report?gameid=9101&userid=10001",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Sending with an empty box is stopped inside the app: a toast asks for a comment and no
        // AddReportCommentService request goes out.
        click(page.getWindow().getDecorView(), R.id.btSend);
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("AddReportCommentService"));
        type(page, R.id.etContent, "精彩");
        click(page.getWindow().getDecorView(), R.id.btSend);
        // The success toast appears only after the server answers, so the test waits for it before
        // reading the request.
        waitFor("the comment sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9101", server.last("AddReportCommentService").params.get("gameid"));

        // The discussion must show both the comment just sent and one the server already had.
        click(page.getWindow().getDecorView(), R.id.tvRightSecond);
        ReportCommentListActivity talk = next(ReportCommentListActivity.class);
        waitFor("the discussion", () -> text(talk.getWindow().getDecorView(), "精彩") != null
                && text(talk.getWindow().getDecorView(), "打得好") != null);
        assertEquals("9101", server.last("GetReportCommentListService").params.get("gameid"));
    }

    @Test
    public void shareAReportCancelledToAPlatformAndToTheMoments() throws Exception {
        ReportListActivity list = reports();
        try {
            // With nothing picked, the stub calls onCancel, so the app shows the cancel toast and
            // reports nothing to the server.
            OnekeyShare.setChosenPlatform(null);
            click(row(text(list.getWindow().getDecorView(), "座位号: 03")), R.id.btnShare);
            waitFor("the cancel", () -> "取消分享".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(server.last("ShareReportCallBackService"));

            // A platform pick leads to onComplete; the app then reports the share, with sharetype
            // 2 for this platform.
            OnekeyShare.setChosenPlatform(SinaWeibo.NAME);
            click(row(text(list.getWindow().getDecorView(), "座位号: 03")), R.id.btnShare);
            waitFor("the callback", () -> server.last("ShareReportCallBackService") != null);
            assertEquals("9101", server.last("ShareReportCallBackService").params.get("gameid"));
            assertEquals("2", server.last("ShareReportCallBackService").params.get("sharetype"));

            // This label matches the app's custom menu entry, so the stub runs that entry's
            // listener instead of sharing, and the listener opens a dialog for the post text.
            OnekeyShare.setChosenPlatform("杀友圈");
            click(row(text(list.getWindow().getDecorView(), "座位号: 03")), R.id.btnShare);
            waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.etContent)).setText("来看我的战报");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("the post", () -> server.last("AddActionService") != null);
            // 801 is the row's report id, sent together with its game id.
            assertEquals("801", server.last("AddActionService").params.get("reportid"));
            assertEquals("9101", server.last("AddActionService").params.get("gameid"));
            assertEquals("来看我的战报", server.last("AddActionService").params.get("title"));
            waitFor("the success", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // chosenPlatform is static in the stub, so it is reset here even when an assertion
            // fails, which keeps later tests from inheriting a pick.
            OnekeyShare.setChosenPlatform(null);
        }
    }
}
