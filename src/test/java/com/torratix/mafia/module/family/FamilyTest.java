/*
 * Drives the family screens end to end, as a user would, against the game server that the harness
 * resets before each test. Each test edits server.state to set up its scenario, starts from the
 * app's launch, moves from screen to screen with next(), and checks both the requests the server
 * recorded (server.last) and the text the screens show. The static helpers find views by their
 * shown text (row, texts, shown, member), wait for an exact toast, drain the activities started
 * for a result, and act as another member by posting straight to the server. Room tests leave and
 * clear the room helpers in a finally block, so a failed check doesn't leave the app inside a game
 * room.
 */
package com.torratix.mafia.module.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.RoomHelper;
import com.torratix.mafia.module.game.PlayGameActivity;
import com.torratix.mafia.module.game.GameRoomTest;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.common.view.AutoSwitchButton;
import com.torratix.mafia.module.DemoActivity;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.users.info.InfoActivity;
import com.torratix.mafia.module.main.three.FragmentSortJiazu;
import com.torratix.mafia.openfire.FamilyHelper;
import com.torratix.mafia.service.GameService;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest extends AppHarness {

    /** Logged in, the game's service started, the user's family (if any) loaded and its room joined. */
    static MainTabActivity startWithFamily(boolean inFamily) throws Exception {
        // Logs in as the seeded user 13800000001 (小明), whose family, if any, comes from
        // server.state.
        MainTabActivity main = startLoggedIn();
        // The helper's family is reset before the service starts, so the wait below depends on
        // what this test's service loads.
        FamilyHelper.destoryFamily();
        // The login queued a start of GameService, but Robolectric only records started services.
        // The test takes that intent and runs the service's create and startCommand (flags 0,
        // startId 1) itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GameService.class, service).create().startCommand(0, 1);
        // When inFamily is false, the seeded user has no family and no room name ever arrives, so
        // waiting on it would time out after 30 seconds. In that case only the server's request is
        // awaited.
        waitFor("the family", () -> server.last("GetFamilyByUserService") != null
                && (!inFamily || FamilyHelper.getFamily().getFamilyXmppName() != null));
        return main;
    }

    /** The family page from the 聚杀 tab's "家族" row. */
    static FamilyActivity openFamily(MainTabActivity main) throws Exception {
        // Opens the second tab; its rows are filled in later, which is why the row is waited for
        // rather than looked up at once.
        main.findViewById(R.id.tvMainTabTwo).performClick();
        waitFor("the 我的家族 row", () -> row(main.getWindow().getDecorView(), "我的家族") != null);
        row(main.getWindow().getDecorView(), "我的家族").performClick();
        FamilyActivity family = next(FamilyActivity.class);
        // Waits until the adapter is set and holds at least one message, so callers can read
        // shown(list(family)) straight away.
        waitFor("the messages", () -> list(family).getAdapter() != null && list(family).getAdapter().getCount() > 0);
        return family;
    }

    static ListView list(FamilyActivity family) {
        return (ListView) family.findViewById(R.id.listviewContent);
    }

    /** The clickable row (or view) showing this text. */
    static View row(View root, String text) {
        // A depth-first search over the view tree; only a TextView, Button or EditText whose whole
        // text equals the argument matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    // On the way back up, an unclickable match is swapped for its parent whenever
                    // that parent is clickable, and a clickable result is kept above that. For a
                    // TextView "我的家族" in a clickable row inside an unclickable list, the row is
                    // returned. The first match in child order wins.
                    return found.isClickable() || !(root.isClickable()) ? found : root;
                }
            }
        }
        return null;
    }

    /**
     * Joins every TextView's text in depth-first order, ending each one with "|". So "小明|族员|"
     * means two TextViews side by side, and contains(name + "|") finds any text that ends with the
     * name.
     */
    static String texts(View root) {
        if (root instanceof TextView) {
            return ((TextView) root).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                b.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * Each row is built with getView(i, null, list), which makes a fresh view for every adapter
     * position, including rows that have not been laid out on screen.
     */
    static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return b.toString();
    }

    /**
     * Only the latest toast is compared, and it must match exactly. An older toast with this text
     * doesn't count, and if another toast replaces it before a poll, waitFor fails after its 30
     * seconds.
     */
    static void toast(String text) throws Exception {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen this activity started for a result (the system's camera, crop...). */
    static Intent forResult(Activity activity) {
        // Skips the app's own screens started for a result, whose intents have no action, until it
        // reaches a system one such as the camera or the crop.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (intent.getAction() == null);
        // Empties the plain started-activity queue, so that a later next() sees the app's next
        // screen rather than one of these intents.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Another member acts through the server (its line is pushed into the family's room). */
    public static void post(String endpoint, String query) throws Exception {
        // The URL is built the same way as the app's ModelApiUtil.HOST, with the parameters in the
        // query string and an empty POST body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "MafiaService/" + endpoint + "?" + query).openConnection();
        c.setRequestMethod("POST");
        // Reading the response code is what sends the request. A status other than 200 fails the
        // test at the point where it posted.
        assertEquals(200, c.getResponseCode());
    }

    /** Picks an entry in the picker popup (OptionsPopupWindow) and confirms it. */
    static void pick(int index) {
        // The popup's content has the NumberPicker as its second child. Its value is set directly,
        // and then the popup's "确定" button is found by its text and tapped.
        ViewGroup root = (ViewGroup) popup().getContentView();
        ((NumberPicker) root.getChildAt(1)).setValue(index);
        row(root, "确定").performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's row that shows this name, or null. */
    static View member(RecyclerView list, String name) {
        // Only the rows the RecyclerView currently has attached are searched, so a row that has
        // scrolled out of view reads as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name + "|")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Whichever popup the app showed most recently, such as the photo source picker, the option
     * picker or the plus menu.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void createFamilyChecksTheFieldsUploadsTheCameraLogoAndOpensTheFamilyPage() throws Exception {
        // Dropping the first family membership leaves 小明 with no family, which this test needs in
        // order to create one.
        server.state.getAsJsonArray("familyUsers").remove(0);
        MainTabActivity main = startWithFamily(false);
        main.findViewById(R.id.tvMainTabTwo).performClick();
        // The button is waited on until it is shown, because it only appears once tab two is in
        // front.
        waitFor("tab two", () -> main.findViewById(R.id.ivRight) != null && main.findViewById(R.id.ivRight).isShown());
        main.findViewById(R.id.ivRight).performClick();
        CreateFamilyActivity create = next(CreateFamilyActivity.class);

        // The checks run in order: name, then description, then a description of at least 10
        // characters. "太短的简介" has 5, so it is refused.
        click(create.getWindow().getDecorView(), R.id.btCreateFamily);
        assertEquals("请输入家族名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.etFamilyName, "杀手联盟");
        click(create.getWindow().getDecorView(), R.id.btCreateFamily);
        assertEquals("请输入家族简介", ShadowToast.getTextOfLatestToast());
        type(create, R.id.etFamilyDescription, "太短的简介");
        click(create.getWindow().getDecorView(), R.id.btCreateFamily);
        assertEquals("家族简介最少10个字符", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts sent anything to the server.
        assertNull(server.last("AddFamilyService"));

        // the logo: the camera writes its photo, the crop keeps it in place, then it is uploaded
        click(create.getWindow().getDecorView(), R.id.btnAddPhoto);
        // External storage is marked as mounted before the camera button is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        popup().getContentView().findViewById(R.id.btnCamera).performClick();
        Intent camera = forResult(create);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it writes a 40×40 JPEG to the file the app named in
        // EXTRA_OUTPUT.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The result intent is empty, so the app has to read the photo from the file it chose
        // itself.
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = forResult(create);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's result is empty as well, and the upload that follows is of the file already
        // written.
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor("the upload", () -> server.last("UploadFileService") != null);
        String file = server.last("UploadFileService").params.get("file");
        // The upload's file parameter ends with the photo's name, so it is the camera file that
        // went up.
        assertTrue(file.endsWith(photo.getName()));

        // "每晚八点一起玩杀人游戏" has 11 characters, so it passes the 10-character minimum.
        type(create, R.id.etFamilyDescription, "每晚八点一起玩杀人游戏");
        pass(1);
        click(create.getWindow().getDecorView(), R.id.btCreateFamily);
        waitFor("the family made", () -> server.last("AddFamilyService") != null);
        assertEquals("杀手联盟", server.last("AddFamilyService").params.get("familyname"));
        // The logo sent with the family is the server's base address, then "files/", then the name
        // the upload returned.
        assertEquals(server.base() + "files/" + file, server.last("AddFamilyService").params.get("familylogo"));
        // The success toast is up before the family page is started. pass(2) then lets its delay
        // run before next() takes the page.
        waitFor("the family page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("创建家族成功", ShadowToast.getTextOfLatestToast());
        pass(2);
        FamilyActivity family = next(FamilyActivity.class);
        // The new family's room name is what the server gave family id 3.
        waitFor("the family's room", () -> "family_3@conference.chat.example".equals(FamilyHelper.getFamily().getFamilyXmppName()));
        // "管理" is shown because 小明 created the family and is its head.
        assertEquals("管理", ((TextView) family.findViewById(R.id.tvRight)).getText().toString());
        waitFor("the join line", () -> list(family).getAdapter() != null && shown(list(family)).contains("小明加入了家族"));
    }

    @Test
    public void familyInfoShowsTheFamilyTakesGoldAndJoinsAnotherFromTheRankings() throws Exception {
        // 小明 is a member of 狼人之家, whose head is 小红
        server.state.getAsJsonArray("families").get(0).getAsJsonObject().addProperty("familycreator", "10002");
        // roleid 5 is the role shown as 族员 in the member list checked below.
        server.state.getAsJsonArray("familyUsers").get(0).getAsJsonObject().addProperty("roleid", "5");
        MainTabActivity main = startWithFamily(true);
        FamilyActivity family = openFamily(main);
        click(family.getWindow().getDecorView(), R.id.tvRight);
        FamilyInfoActivity info = next(FamilyInfoActivity.class);
        RecyclerView members = (RecyclerView) info.findViewById(R.id.recyclerView);
        waitFor("the members", () -> texts(members).contains("小明|族员|")
                && "狼人之家".equals(((TextView) info.findViewById(R.id.tvFamilyName)).getText().toString()));
        assertEquals("族长：小红", ((TextView) info.findViewById(R.id.tvFamilyCreator)).getText().toString());
        // The right-hand button is visible on the info page of the user's own family.
        assertEquals(View.VISIBLE, info.findViewById(R.id.tvRight).getVisibility());

        click(info.getWindow().getDecorView(), R.id.btJuanGold);
        // Confirming with the amount field empty only shows a toast, and no gold request is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("输入捐献金币数");
        assertNull(server.last("AddFamilyGoldService"));
        click(info.getWindow().getDecorView(), R.id.btJuanGold);
        AlertDialog gold = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) gold.findViewById(R.id.etContent)).setText("50");
        gold.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The seeded family's gold goes from 500 to 550 after the gift of 50.
        waitFor("the family's gold", () -> "550".equals(((TextView) info.findViewById(R.id.tvFamilyGold)).getText().toString()));
        assertEquals("50", server.last("AddFamilyGoldService").params.get("gold"));

        // another family, from the rankings: no settings; joining is refused while in a family
        main.findViewById(R.id.tvMainTabThree).performClick();
        // A one-element array lets the polling lambda keep the ranking view between polls, since a
        // lambda can only capture effectively final variables.
        View[] ranking = new View[1];
        waitFor("the ranking", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Takes the view of whichever FragmentSortJiazu has one, because several fragments
                // sit in the manager.
                ranking[0] = f instanceof FragmentSortJiazu && f.getView() != null ? f.getView() : ranking[0];
            }
            return ranking[0] != null && row(ranking[0], "月光家族") != null;
        });
        // Opens the first ranked family, which the server's data makes 月光家族 with id 301.
        click(ranking[0], R.id.view_first);
        FamilyInfoActivity other = next(FamilyInfoActivity.class);
        waitFor("its info", () -> "月光家族".equals(((TextView) other.findViewById(R.id.tvFamilyName)).getText().toString()));
        // The settings button is hidden on another family's page.
        assertEquals(View.GONE, other.findViewById(R.id.tvRight).getVisibility());
        click(other.getWindow().getDecorView(), R.id.text_addFamily);
        toast("您已经加入了家族");
        // Once the membership is removed on the server, the same tap succeeds and adds 小明 (10001)
        // to family 301.
        server.state.getAsJsonArray("familyUsers").remove(0);
        click(other.getWindow().getDecorView(), R.id.text_addFamily);
        toast("加入成功");
        assertEquals("301", server.last("AddFamilyUserService").params.get("familyid"));
        assertTrue(server.state.getAsJsonArray("familyUsers").toString().contains("{\"familyid\":\"301\",\"userid\":\"10001\""));
    }

    @Test
    public void myFamilyTappedBeforeTheServiceLogsInOpensOnceTheFamilyHasLoaded() throws Exception {
        // The service is not started here, so the family is not yet known when the row is tapped.
        MainTabActivity main = startLoggedIn();
        FamilyHelper.destoryFamily();
        main.findViewById(R.id.tvMainTabTwo).performClick();
        waitFor("the 我的家族 row", () -> row(main.getWindow().getDecorView(), "我的家族") != null);
        row(main.getWindow().getDecorView(), "我的家族").performClick();
        // This first tap only gives the no-family toast, and no page is opened.
        toast("您还没有加入任何家族");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GameService.class, service).create().startCommand(0, 1);
        // After the service has loaded the family, openFamily taps the row again, and this time
        // the family page opens.
        waitFor("the family", () -> FamilyHelper.getFamily().getFamilyXmppName() != null);
        openFamily(main);
    }

    @Test
    public void familyPageListsMessagesSendsALineAndShowsLinesPushedIntoTheRoom() throws Exception {
        FamilyActivity family = openFamily(startWithFamily(true));
        // The first load asks for the messages of family 1.
        assertEquals("1", server.last("GetFamilyMessageService").params.get("familyid"));
        assertTrue(shown(list(family)).contains("大家好|") && shown(list(family)).contains("小红加入了家族|"));
        // pulling down asks for the page before the one shown
        pass(2);
        ((PtrFrameLayout) family.findViewById(R.id.ptrClassicFrameLayout)).autoRefresh(true);
        // Pulling down asks for page 2, the one before the newest.
        waitFor("the earlier page", () -> "2".equals(server.last("GetFamilyMessageService").params.get("pageindex")));
        pass(2);

        click(family.getWindow().getDecorView(), R.id.btSend);
        // An empty message is refused with a toast, before anything is sent.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("AddFamilyMessageService"));
        type(family, R.id.etMsg, "今晚八点开局");
        click(family.getWindow().getDecorView(), R.id.btSend);
        // Waits for the toast that confirms the message was sent.
        toast("\u53d1\u9001\u6d88\u606f\u6210\u529f");
        assertEquals("今晚八点开局", server.last("AddFamilyMessageService").params.get("message"));
        assertEquals("1", server.last("AddFamilyMessageService").params.get("familyid"));
        waitFor("my line", () -> shown(list(family)).contains("今晚八点开局|"));
        // After sending, the newest page, pageindex 1, is loaded again.
        waitFor("the newest page again", () -> "1".equals(server.last("GetFamilyMessageService").params.get("pageindex")));

        // 小红's line comes in through the family's room, without a reload
        pass(1);
        // The number of message loads is counted before 小红 (10002) posts, and compared afterwards.
        int loads = (int) server.requests().stream().filter(r -> r.endpoint.equals("GetFamilyMessageService")).count();
        post("AddFamilyMessageService", "userid=10002&familyid=1&message=" + URLEncoder.encode("我马上到", "UTF-8"));
        waitFor("the pushed line", () -> shown(list(family)).contains("我马上到|"));
        // The count is unchanged, so the pushed line reached the list through the room and not
        // through a reload.
        assertEquals(loads, server.requests().stream().filter(r -> r.endpoint.equals("GetFamilyMessageService")).count());
    }

    @Test
    public void theHeadManagesRightsDescriptionAndLevel() throws Exception {
        FamilyActivity family = openFamily(startWithFamily(true));
        click(family.getWindow().getDecorView(), R.id.tvRight);
        FamilyManageActivity manage = next(FamilyManageActivity.class);
        // The seeded family's join setting is read back as "可以直接申请加入" once the manage page has
        // loaded.
        waitFor("the family", () -> "可以直接申请加入".equals(text(manage, R.id.btJoinSettings)));
        assertEquals("1级家族", text(manage, R.id.tvFamilyLevel));
        assertEquals("1000", text(manage, R.id.etHongbaoMax));

        click(manage.getWindow().getDecorView(), R.id.btJoinSettings);
        // Picker index 0 becomes "需要验证后加入", which is sent as jointype 1. Index 2 in the call
        // picker is sent as zhaojitype 3, so each sent value is its index plus one.
        pick(0);
        assertEquals("需要验证后加入", text(manage, R.id.btJoinSettings));
        click(manage.getWindow().getDecorView(), R.id.btZhaojiSettings);
        pick(2);
        type(manage, R.id.tvFamilyDescription, "每晚八点准时开局的家族");
        // An empty red-packet limit is refused with a toast, and no update reaches the server.
        type(manage, R.id.etHongbaoMax, "");
        click(manage.getWindow().getDecorView(), R.id.btnCommit);
        assertEquals("请输入红包上限", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("UpdateFamilyService"));
        type(manage, R.id.etHongbaoMax, "200");
        click(manage.getWindow().getDecorView(), R.id.btnCommit);
        toast("修改成功");
        assertEquals("1", server.last("UpdateFamilyService").params.get("jointype"));
        assertEquals("3", server.last("UpdateFamilyService").params.get("zhaojitype"));
        assertEquals("200", server.last("UpdateFamilyService").params.get("maxgold"));
        assertEquals("每晚八点准时开局的家族", server.last("UpdateFamilyService").params.get("familydescription"));

        // Raising the level costs gold: the page then shows 2级家族 and 400 gold.
        click(manage.getWindow().getDecorView(), R.id.ivImproveLevel);
        waitFor("the new level", () -> "2级家族".equals(text(manage, R.id.tvFamilyLevel)));
        assertEquals("400", text(manage, R.id.tvFamilyGold));
    }

    @Test
    public void aMemberSwitchesSettingsAndQuits() throws Exception {
        // With 小红 (10002) as head, 小明 is an ordinary member, so the right-hand button on the info
        // page opens the member settings and not management.
        server.state.getAsJsonArray("families").get(0).getAsJsonObject().addProperty("familycreator", "10002");
        FamilyActivity family = openFamily(startWithFamily(true));
        click(family.getWindow().getDecorView(), R.id.tvRight);
        FamilyInfoActivity info = next(FamilyInfoActivity.class);
        click(info.getWindow().getDecorView(), R.id.tvRight);
        FamilySettingActivity settings = next(FamilySettingActivity.class);
        // Waits until the red-packet switch shows the loaded setting as on, so the tap below turns
        // it off.
        waitFor("the settings", () -> server.last("GetFamilySettingService") != null
                && ((AutoSwitchButton) settings.findViewById(R.id.rgHongBao)).isChecked());
        click(settings.getWindow().getDecorView(), R.id.rgHongBao);
        toast("设置成功");
        assertEquals("红包", server.last("UpdateFamilySettingService").params.get("settingtype"));
        // The switch sends its new state, 0 for off, under the setting type 红包.
        assertEquals("0", server.last("UpdateFamilySettingService").params.get("settingvalue"));

        click(settings.getWindow().getDecorView(), R.id.btQuitFamily);
        // Quitting asks first, and the request is only sent after the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("已退出家族");
        assertEquals("1", server.last("QuitFamilyService").params.get("familyid"));
        assertTrue(settings.isFinishing());
        // After quitting, the helper holds no family id, the settings screen is finishing, and the
        // server no longer lists 10001 among the members.
        assertNull(FamilyHelper.getFamily().getFamilyId());
        assertTrue(!server.state.getAsJsonArray("familyUsers").toString().contains("10001"));
    }

    @Test
    public void theHeadRanksAndKicksMembersAndChecksRequests() throws Exception {
        FamilyActivity family = openFamily(startWithFamily(true));
        // The second right-hand button, shown to the head, opens the member list.
        click(family.getWindow().getDecorView(), R.id.tvRightSecond);
        FamilyUserActivity users = next(FamilyUserActivity.class);
        RecyclerView list = (RecyclerView) users.findViewById(R.id.recyclerView);
        waitFor("the members", () -> member(list, "小红") != null);
        click(member(list, "小红"), R.id.btUpdateLevel);
        // Picker index 1 sends roleid 3, which the list then shows as 长老.
        pick(1);
        toast("设置成功");
        assertEquals("10002", server.last("UpdateFamilyUserService").params.get("userid"));
        assertEquals("3", server.last("UpdateFamilyUserService").params.get("roleid"));
        waitFor("the new rank", () -> texts(member(list, "小红")).contains("长老|"));
        click(member(list, "小红"), R.id.btKick);
        toast("已踢出家族");
        assertEquals("10002", server.last("KickFamilyUserService").params.get("userid"));
        // The list drops 小红 and still shows 小明, which proves it was reloaded rather than emptied.
        waitFor("the member gone", () -> member(list, "小红") == null && member(list, "小明") != null);

        click(users.getWindow().getDecorView(), R.id.tvRight);
        CheckAddFamilyActivity check = next(CheckAddFamilyActivity.class);
        RecyclerView requests = (RecyclerView) check.findViewById(R.id.recyclerView);
        // Waiting for 小丽 also means 小刚 has arrived, because both come from the same load.
        waitFor("the requests", () -> member(requests, "小丽") != null);
        click(member(requests, "小刚"), R.id.btnCheckPass);
        toast("已通过");
        assertEquals("10003", server.last("UpdateFamilyShenQingService").params.get("userid"));
        // Approving sends shenqingstate 1 for user 10003, and refusing sends 2.
        assertEquals("1", server.last("UpdateFamilyShenQingService").params.get("shenqingstate"));
        click(member(requests, "小丽"), R.id.btnCheckRefused);
        toast("已拒绝");
        assertEquals("2", server.last("UpdateFamilyShenQingService").params.get("shenqingstate"));
        // A row that has been decided hides its pass button.
        assertEquals(View.GONE, member(requests, "小丽").findViewById(R.id.btnCheckPass).getVisibility());
        // the rows keep their decisions when they are bound again, as on scrolling
        RecyclerView.ViewHolder row = requests.getChildViewHolder(member(requests, "小刚"));
        // Binding the row again at its own position replays what scrolling does. The decision must
        // survive it, with the pass button hidden and the passed label shown.
        requests.getAdapter().bindViewHolder(row, row.getAdapterPosition());
        assertEquals(View.GONE, member(requests, "小刚").findViewById(R.id.btnCheckPass).getVisibility());
        assertEquals(View.VISIBLE, member(requests, "小刚").findViewById(R.id.tvCheckPass).getVisibility());
    }

    @Test
    public void aRedPacketIsCheckedSentAndOpensItsTakers() throws Exception {
        FamilyActivity family = openFamily(startWithFamily(true));
        click(family.getWindow().getDecorView(), R.id.familyPlusMenu);
        // The first entry in the plus menu opens the red-packet dialog fragment.
        ListView types = (ListView) popup().getContentView().findViewById(R.id.lvsGetGold);
        types.performItemClick(null, 0, 0);
        // The dialog fragment is only added after the looper has run, so the clock moves on before
        // it is looked up by its tag.
        pass(1);
        View dialog = ((HongBaoDialogFragment) family.getSupportFragmentManager().findFragmentByTag(HongBaoDialogFragment.TAG)).getDialog().getWindow().getDecorView();
        // Each row lists the gold, the count, the title and the toast that is expected. Empty gold
        // is refused first, and 60 gold in 2 packets is refused because fewer than 3 packets are
        // not allowed.
        String[][] refused = {{"", "", "", "请输入金币数量"}, {"60", "2", "", "红包数量不能少于3个"}};
        for (String[] r : refused) {
            ((TextView) dialog.findViewById(R.id.etGoldNum)).setText(r[0]);
            ((TextView) dialog.findViewById(R.id.etHongBaoNum)).setText(r[1]);
            ((TextView) dialog.findViewById(R.id.etHongBaoTitle)).setText(r[2]);
            click(dialog, R.id.positiveButton);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        // Neither refused attempt sent a red packet to the server.
        assertNull(server.last("AddHongBaoService"));
        ((TextView) dialog.findViewById(R.id.etHongBaoNum)).setText("3");
        ((TextView) dialog.findViewById(R.id.etHongBaoTitle)).setText("大家抢");
        click(dialog, R.id.positiveButton);
        toast("发包成功");
        assertEquals("60", server.last("AddHongBaoService").params.get("goldnum"));
        assertEquals("3", server.last("AddHongBaoService").params.get("hongbaonum"));
        assertEquals("1", server.last("AddHongBaoService").params.get("familyid"));

        // the red packet comes in through the room; tapping it lists who took what
        waitFor("the red packet", () -> list(family).getAdapter().getCount() >= 4);
        list(family).getAdapter().getView(3, null, list(family)).findViewById(R.id.ivMsgPic).performClick();
        pass(1);
        HongBaoListDialogFragment takers = (HongBaoListDialogFragment) family.getSupportFragmentManager().findFragmentByTag(HongBaoListDialogFragment.TAG);
        View shown = takers.getDialog().getWindow().getDecorView();
        // The takers come from the server's list for red packet 1, and the total shown is the 60
        // gold sent.
        waitFor("the takers", () -> texts(shown).contains("抢到20金|"));
        assertEquals("60", ((TextView) shown.findViewById(R.id.tvTotalGoldNum)).getText().toString());
        assertEquals("1", server.last("GetHongBaoListService").params.get("hongbaoid"));
        ListView got = (ListView) shown.findViewById(R.id.listviewContent);
        // Tapping a taker opens that user's info screen.
        got.getAdapter().getView(0, null, got).performClick();
        next(InfoActivity.class);
    }

    @Test
    public void aCallIsRefusedOutsideARoomAndTappingOneEntersItsRoom() throws Exception {
        FamilyActivity family = openFamily(startWithFamily(true));
        click(family.getWindow().getDecorView(), R.id.familyPlusMenu);
        ((ListView) popup().getContentView().findViewById(R.id.lvsGetGold)).performItemClick(null, 1, 1);
        assertEquals("\u52a0\u5165\u623f\u95f4\u540e\u624d\u80fd\u53d1\u53ec\u96c6\u4ee4", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("AddFamilyZhaojiService"));

        // 小红's call from a password room: asked first, then the room is entered with its password
        list(family).getAdapter().getView(2, null, list(family)).findViewById(R.id.ivMsgPic).performClick();
        // The call asks for confirmation first, then enters the room with the password 8888 taken
        // from the call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            waitFor("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals("r2p@conference.localhost", server.last("InHouseService").params.get("roomname"));
            assertEquals("8888", server.last("InHouseService").params.get("password"));
            assertEquals("r2p@conference.localhost", RoomHelper.getRoomName());
        } finally {
            // The room is left and cleared even when a check fails, so the next test doesn't start
            // inside it.
            RoomHelper.leaveRoom();
            MyRoomHelper.clearRoom();
        }
    }

    @Test
    public void aCallIsSentFromTheRoomsFamilyDrawer() throws Exception {
        // Here the user is inside room r1, so the drawer's call goes out with that room's name.
        PlayGameActivity game = GameRoomTest.enterRoom(startWithFamily(true), "一起来玩");
        try {
            FragmentFamily drawer = GameRoomTest.fragment(game, FragmentFamily.class);
            waitFor("the family drawer", () -> drawer.getView() != null);
            drawer.getView().findViewById(R.id.familyPlusMenu).performClick();
            ((ListView) popup().getContentView().findViewById(R.id.lvsGetGold)).performItemClick(null, 1, 1);
            waitFor("the call", () -> server.last("AddFamilyZhaojiService") != null);
            assertEquals("r1@conference.localhost", server.last("AddFamilyZhaojiService").params.get("roomname"));
            assertEquals("1", server.last("AddFamilyZhaojiService").params.get("familyid"));
        } finally {
            RoomHelper.leaveRoom();
            MyRoomHelper.clearRoom();
        }
    }

    @Test
    public void theDemoScreenOpensWhenStarted() {
        // The demo screen is built on its own, without the harness's launch or login.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertNotNull(demo.findViewById(R.id.btCreateFamily));
        // The left-hand back button finishes the screen.
        click(demo.getWindow().getDecorView(), R.id.ivLeft);
        assertTrue(demo.isFinishing());
    }
}
