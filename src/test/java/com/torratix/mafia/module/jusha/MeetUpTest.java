/*
 * Robolectric tests of the meet-up screens: the city-filtered list, a meet-up's detail with its
 * sign-up and report dialogs, the player list, and creating a meet-up. Each test starts from the
 * fixed location set in atZhongguancun, which forgetLocation removes afterwards. Most tests reach
 * the list through locatedList, which opens it from tab two and presses the city icon. Each step
 * acts on a view and then waits, through waitFor, until the harness server has recorded a request,
 * a toast appears or a list fills. The test then checks the request's params and the views the app
 * filled from the answer.
 */
package com.torratix.mafia.module.jusha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.common.CommonStaticData;
import com.torratix.mafia.common.Constant;
import com.torratix.mafia.module.main.two.JushaTabTest;
import com.torratix.mafia.module.other.ShowPicActivity;
import com.torratix.mafia.module.other.WebsiteActivity;
import com.torratix.mafia.module.users.info.InfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetUpTest extends AppHarness {

    /** The seeded meet-ups' playtime, 1471601958000 ms, as the app shows a time of a former year. */
    static final String PLAYTIME = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1471601958000L));

    /**
     * Runs before every test, so each test starts with no stored city but with a known location
     * ready to be read.
     */
    @Before
    public void atZhongguancun() {
        // Clearing the stored city makes the list start unlocated, which the first test checks: it
        // shows 未知 and sends an empty city param until the city icon is pressed.
        CommonStaticData.LocationAll.City = null;
        // These coordinates and the city name come back later in the UpdateLocationService params
        // and in the city param of the list and sign-up requests.
        LocationClient.setLocation(39.98, 116.31, "北京市", "北京市", "北京市海淀区中关村大街27号");
    }

    @After
    public void forgetLocation() {
        // Clearing the location keeps it from carrying over to tests that expect to start without
        // one.
        LocationClient.clearLocation();
    }

    /** From the app's start: tab two, its left icon, the list; located by the city icon. */
    static MianshaListActivity locatedList() throws Exception {
        JushaTabTest.tabTwo().findViewById(R.id.ivLeft).performClick();
        MianshaListActivity list = next(MianshaListActivity.class);
        // It waits for the refresh to end as well as for the request, so the city click does not
        // overlap the first load.
        waitFor("the first list", () -> server.last("GetJuShaListService") != null && !list.ptrFrameLayout.isRefreshing());
        pass(2);
        list.ivCity.performClick();
        // One row is the single seeded meet-up for the located city; the create test later expects
        // two after adding one.
        waitFor("the city's list", () -> list.listviewContent.getChildCount() == 1);
        pass(2);
        return list;
    }

    static Intent started() {
        // The intent is taken from the application's queue, so launches from any activity are
        // seen; each call removes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the click that opens the dialog and takes the newest dialog. It fills etCount when
     * field is "count" and etContent for any other value, then presses the positive button. The
     * dialog is returned so callers can check whether it stayed open after a refusal.
     */
    static AlertDialog dialog(Runnable open, String field, String text) {
        open.run();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field.equals("count") ? R.id.etCount : R.id.etContent)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    static void toast(String text) throws Exception {
        // Passes as soon as the latest toast has this text, so an earlier toast with the same text
        // would also satisfy it.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theListTakesTheCityFromTheLocationAndListsItsMeetUps() throws Exception {
        JushaTabTest.tabTwo().findViewById(R.id.ivLeft).performClick();
        MianshaListActivity list = next(MianshaListActivity.class);
        // Before the location is read, the city label shows 未知 and the first list request carries
        // an empty city.
        assertEquals("未知", list.tvCity.getText().toString());
        waitFor("the first list", () -> server.last("GetJuShaListService") != null);
        assertEquals("", server.last("GetJuShaListService").params.get("city"));
        waitFor("the first list shown", () -> !list.ptrFrameLayout.isRefreshing());
        pass(2);

        // Pressing the city icon makes the app read the location: it sends UpdateLocationService
        // and then asks for the list again with the city name.
        list.ivCity.performClick();
        waitFor("the city's list", () -> list.listviewContent.getChildCount() == 1);
        assertEquals("北京市", list.tvCity.getText().toString());
        GameServer.Request at = server.last("UpdateLocationService");
        assertEquals("39.98", at.params.get("latitude"));
        // The server expects the key spelled lontitude, so the test asserts that spelling.
        assertEquals("116.31", at.params.get("lontitude"));
        assertEquals("北京市海淀区中关村大街27号", at.params.get("addr"));
        assertEquals("北京市", server.last("GetJuShaListService").params.get("city"));
        // 2位杀友 is the number of players for the city, taken from the server's answer.
        waitFor("the count", () -> "2位杀友".equals(list.tvCityPlayer.getText().toString()));
        View row = list.listviewContent.getChildAt(0);
        assertEquals("中关村周五面杀", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("30元/人", ((TextView) row.findViewById(R.id.tvPrice)).getText().toString());
        // PLAYTIME is formatted with the test JVM's default time zone, so this only matches when
        // the app uses the same pattern and zone.
        assertEquals(PLAYTIME, ((TextView) row.findViewById(R.id.tvTime)).getText().toString());

        list.ivRule.performClick();
        // The rule icon opens WebsiteActivity with a URL that ends in the rule page's file name.
        Intent rule = started();
        assertEquals(WebsiteActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(rule.getStringExtra("intent_web_url").endsWith("jusha.html"));
    }

    @Test
    public void detailSignsUpReportsAndListsThePlayers() throws Exception {
        locatedList().listviewContent.getChildAt(0).performClick();
        JushaDetailActivity detail = next(JushaDetailActivity.class);
        waitFor("the detail", () -> "中关村周五面杀".equals(detail.tvTitle.getText().toString()));
        // The first row is meet-up id 1, which is also the id the sign-up and player list requests
        // must carry.
        assertEquals("1", server.last("GetJuShaInfoService").params.get("jushaid"));
        assertEquals("已报名2人", detail.tvNownum.getText().toString());
        assertEquals(PLAYTIME, detail.tvTime.getText().toString());
        assertEquals(2, detail.lvsPhoto.getAdapter().getCount());
        // The second photo's cell is built through the adapter and clicked. ShowPicActivity should
        // then get the full list of photo URLs with POSITION 1, so it opens at b.jpg.
        detail.lvsPhoto.getAdapter().getView(1, null, detail.lvsPhoto).findViewById(R.id.ivPhoto).performClick();
        Intent pic = started();
        assertEquals(ShowPicActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals("http://127.0.0.1/files/b.jpg", pic.getStringArrayListExtra(Constant.IntentKey.SHOW_PIC).get(1));
        assertEquals(1, pic.getIntExtra(Constant.IntentKey.POSITION, -1));

        // Signs up three people. The name field is prefilled from the logged-in account, and the
        // dialog sends the meet-up id, the count and the located city.
        AlertDialog join = dialog(() -> detail.tvUserJoin.performClick(), "count", "3");
        assertEquals("13800000001", ((EditText) join.findViewById(R.id.etName)).getText().toString());
        toast("参加成功");
        GameServer.Request in = server.last("InJuShaService");
        assertEquals("1", in.params.get("jushaid"));
        assertEquals("3", in.params.get("peoplenum"));
        assertEquals("北京市", in.params.get("city"));

        // Reporting uses the same dialog helper, this time filling etContent.
        dialog(() -> detail.ivReport.performClick(), "content", "没有场地");
        toast("举报成功");
        assertEquals("没有场地", server.last("AddReportService").params.get("content"));

        detail.ivPlayer.performClick();
        JushaJoinListActivity players = next(JushaJoinListActivity.class);
        waitFor("the players", () -> players.listviewContent.getChildCount() == 2);
        assertEquals("1", server.last("GetInJuShaListService").params.get("jushaid"));
        View other = players.listviewContent.getChildAt(0);
        // The second player's row hides its 加好友 button, while the first row's button adds player
        // 10002 as a friend.
        assertEquals(View.GONE, players.listviewContent.getChildAt(1).findViewById(R.id.tvAddUser).getVisibility());
        other.findViewById(R.id.tvAddUser).performClick();
        toast("添加好友成功");
        assertEquals("10002", server.last("AddAttentionService").params.get("toid"));
        // Clicking the row itself opens InfoActivity for the same user id.
        other.performClick();
        Intent info = started();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("10002", info.getStringExtra("userid"));

        // opened again, the list offers no 加好友 to the new friend
        detail.ivPlayer.performClick();
        JushaJoinListActivity again = next(JushaJoinListActivity.class);
        waitFor("the players again", () -> again.listviewContent.getChildCount() == 2);
        // Reopening the list fetches it again, so the hidden button shows that the app now knows
        // the friendship made above.
        assertEquals(View.GONE, again.listviewContent.getChildAt(0).findViewById(R.id.tvAddUser).getVisibility());
    }

    @Test
    public void signUpAndReportRefuseEmptyFieldsAndShowTheServersRefusal() throws Exception {
        locatedList().listviewContent.getChildAt(0).performClick();
        JushaDetailActivity detail = next(JushaDetailActivity.class);
        waitFor("the detail", () -> detail.tvTitle.getText().length() > 0);

        // An empty count is refused locally with a toast, and the dialog stays open so the user
        // can correct it.
        AlertDialog join = dialog(() -> detail.tvUserJoin.performClick(), "count", "");
        toast("请输入报名人数");
        pass(1);
        assertTrue(join.isShowing());
        ((EditText) join.findViewById(R.id.etCount)).setText("9");
        join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("报名人数已满");

        AlertDialog report = dialog(() -> detail.ivReport.performClick(), "content", "");
        toast("请输入举报信息");
        pass(1);
        assertTrue(report.isShowing());
        // An empty report is refused before any request, so AddReportService was never called.
        assertNull(server.last("AddReportService"));
        // The negative button closes the dialog without sending anything.
        report.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(1);
        assertFalse("cancel closes it", report.isShowing());
    }

    @Test
    public void createSendsTheMeetUpAndReturnsToTheList() throws Exception {
        MianshaListActivity list = locatedList();
        list.ivCreate.performClick();
        JushaCreateActivity create = next(JushaCreateActivity.class);
        type(create, R.id.etTitle, "五道口面杀");
        type(create, R.id.etAddress, "五道口1号");
        type(create, R.id.etMaxnum, "8");
        type(create, R.id.etPercost, "20");
        type(create, R.id.etContacts, "小明");
        type(create, R.id.etContactnum, "13800000001");
        // Tapping tvTime opens a date picker first; the time picker only appears after the date is
        // confirmed, which is why the test waits for it.
        click(create.getWindow().getDecorView(), R.id.tvTime);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month in updateDate counts from zero, so 8 is September and the field later shows
        // 2016-09-20.
        date.updateDate(2016, 8, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the time", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(19, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView shown = (TextView) create.findViewById(R.id.tvTime);
        waitFor("the time shown", () -> "2016-09-20 19:30".equals(shown.getText().toString()));

        GridView pictures = (GridView) create.findViewById(R.id.gvPicture);
        // Cell 0 of the picture grid opens the image picker for a result.
        pictures.getAdapter().getView(0, null, pictures).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        // The picker's result has to point at a readable file, so a real 40x40 JPEG is written to
        // the cache directory and its path is returned in EXTRA_RESULT.
        File image = new File(create.getCacheDir(), "meet.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(image.getPath()))));

        // tvRight submits the form; after 创建成功 the screen finishes.
        click(create.getWindow().getDecorView(), R.id.tvRight);
        toast("创建成功");
        assertTrue(create.isFinishing());
        GameServer.Request sent = server.last("AddJuShaService");
        assertEquals("五道口面杀", sent.params.get("title"));
        assertEquals("北京市", sent.params.get("city"));
        assertEquals("8", sent.params.get("maxnum"));
        assertEquals("13800000001", sent.params.get("contactnum"));
        // playtime is sent as epoch milliseconds. Reading it back in the default zone gives 2016
        // and hour 19, the values chosen in the pickers.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(Long.parseLong(sent.params.get("playtime")));
        assertEquals(2016, at.get(Calendar.YEAR));
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        // picurl is the uploaded file's URL under the server base, with digits and underscores in
        // its name, and {$} written before and after it.
        assertTrue(sent.params.get("picurl").matches("\\{\\$\\}" + server.base() + "files/[0-9_]+\\.jpg\\{\\$\\}"));

        // back on the list, a pull shows the new meet-up
        list.ptrFrameLayout.autoRefresh(true);
        // The refreshed list now shows the seeded meet-up and the new one.
        waitFor("the new meet-up", () -> list.listviewContent.getChildCount() == 2);
    }

    @Test
    public void createRefusesEmptyRequiredFields() throws Exception {
        locatedList().ivCreate.performClick();
        JushaCreateActivity create = next(JushaCreateActivity.class);
        // With every field empty, the title is the first check to fail.
        click(create.getWindow().getDecorView(), R.id.tvRight);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(create, R.id.etTitle, "五道口面杀");
        type(create, R.id.etAddress, "五道口1号");
        // Once the title and address are filled, the start time is the next check, before the
        // player count or price.
        click(create.getWindow().getDecorView(), R.id.tvRight);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        pass(1);
        // No refusal along the way ever sent a create request.
        assertNull(server.last("AddJuShaService"));
    }
}
