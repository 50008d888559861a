/*
 * Robolectric tests of the profile tab and the screens reached from it: the user's figures, buying
 * a listed avatar, making one's own avatar from the camera or the gallery, settings, and the
 * change-password screen. The logged-in user is the first entry of the server's users array,
 * reached through serverUser, and also the first locally stored row, reached through stored. Tests
 * change serverUser before opening a screen so the server answers with chosen values. They then
 * compare the views, the stored row and the recorded request params. The avatar tests feed camera,
 * gallery and crop results back by hand through receiveResult, in the order the app starts them.
 */
package com.torratix.mafia.module.main.four;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.google.gson.JsonObject;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.users.edit.UpdatePWDActivity;
import com.torratix.mafia.module.users.edit.UpdateHeaderActivity;
import com.torratix.mafia.module.users.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppHarness {

    /**
     * Edits to this object change what later server answers say about the logged-in user, who is
     * user 10001 in the asserted params.
     */
    private static JsonObject serverUser() {
        return server.state.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /**
     * Assumes the local store holds exactly one user row, the logged-in one; logging out empties
     * it.
     */
    private static PUserInfoBean stored() {
        return BaseApplication.getInstance().getDaoSession().getPUserInfoBeanDao().loadAll().get(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MainTabActivity tabFour() throws Exception {
        MainTabActivity main = startLoggedIn();
        main.findViewById(R.id.tvMainTabFour).performClick();
        // The figures view only exists once the tab has been built, so it is checked for null
        // before its text; 120 is the seeded value.
        waitFor("the user's figures", () -> server.last("GetUserInfoService") != null && main.findViewById(R.id.text_personal_jifen_num) != null
                && "120".equals(text(main, R.id.text_personal_jifen_num)));
        pass(2); // the pull header settles
        return main;
    }

    @Test
    public void ownStatsShowTheServersFiguresAndKeepGoldAndVip() throws Exception {
        // Set before the tab opens so the user info answer carries the new gold and VIP values.
        serverUser().addProperty("gold", "300");
        serverUser().addProperty("isvip", "1");
        MainTabActivity main = tabFour();
        assertEquals("10001", server.last("GetUserInfoService").params.get("userid"));
        assertEquals("300", text(main, R.id.text_personal_gold_num));
        assertEquals("3", text(main, R.id.text_personal_meili_num));
        assertEquals("新手", text(main, R.id.text_personal_dengji_num));
        // The figures are also written to the local store, not only shown.
        assertEquals("300", stored().getGold());
        assertEquals("1", stored().getIsvip());
    }

    @Test
    public void changeAvatarListsFacesAndSetsOne() throws Exception {
        MainTabActivity main = startLoggedIn();
        // Waiting for the room list lets the main screen finish its first load before the avatar
        // is tapped.
        waitFor("the rooms", () -> server.last("GetHouseListService") != null);
        pass(2);
        main.findViewById(R.id.image_user_facepic).performClick();
        UpdateHeaderActivity header = next(UpdateHeaderActivity.class);
        GridView grid = (GridView) header.findViewById(R.id.gvHeader);
        waitFor("the faces", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        View face = grid.getAdapter().getView(1, null, grid);
        // The second face costs 50 gold, and buying it must be confirmed in an alert.
        assertEquals("50金", ((TextView) face.findViewById(R.id.tvPrice)).getText().toString());
        face.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the change", () -> "更换成功".equals(ShadowToast.getTextOfLatestToast()));
        // Position 1 in the grid is face id 2, and its picture URL becomes the stored avatar.
        assertEquals("2", server.last("UpdateFaceService").params.get("faceid"));
        assertEquals("http://127.0.0.1/face/2.png", stored().getPicurl());
        // After the purchase the header shows 50, which is the seeded 100 gold shown in the room
        // tests minus the face's 50.
        assertEquals("50", text(header, R.id.tvGold));
    }

    @Test
    public void ownAvatarFromTheCameraIsCroppedUploadedAndSet() throws Exception {
        PesonalDefineFacapicActivity own = openOwnAvatar();
        // Saving before any picture is uploaded is refused.
        own.findViewById(R.id.btnSaveFacepic).performClick();
        assertEquals("请先上传头像", ShadowToast.getTextOfLatestToast());

        own.findViewById(R.id.btnUploadPhoto).performClick();
        waitFor("the choice", () -> popup(own) != null);
        popup(own).findViewById(R.id.btnCamera).performClick();
        // the camera: writes its picture where it was asked to
        Intent camera = shadowOf(own).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the file the camera should fill through EXTRA_OUTPUT, and the test writes
        // a real 40x40 JPEG there.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null because the picture is already in the file.
        shadowOf(own).receiveResult(camera, Activity.RESULT_OK, null);
        // the crop writes back into the same file
        Intent crop = shadowOf(own).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result also has no data; the app then uploads the file.
        shadowOf(own).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor("the upload", () -> server.last("UploadFileService") != null);
        String saved = server.last("UploadFileService").params.get("file");
        // The upload must send the file the camera wrote.
        assertTrue(saved.endsWith(photo.getName()));
        // The progress dialog closes once the upload is answered, and only then does saving have a
        // picture to use.
        waitFor("the upload's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        own.findViewById(R.id.btnSaveFacepic).performClick();
        waitFor("the new face", () -> "创建头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new face URL is the server base plus files/ plus the uploaded name, both in the
        // request and in the server's user record.
        assertEquals(server.base() + "files/" + saved, server.last("AddUserFaceService").params.get("picurl"));
        assertEquals(server.base() + "files/" + saved, serverUser().get("picurl").getAsString());
        assertTrue(own.isFinishing());
    }

    /** From the main tabs' face through the avatar list's add button. */
    static PesonalDefineFacapicActivity openOwnAvatar() throws Exception {
        // External storage is reported mounted for both avatar tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainTabActivity main = startLoggedIn();
        waitFor("the rooms", () -> server.last("GetHouseListService") != null);
        pass(2);
        main.findViewById(R.id.image_user_facepic).performClick();
        UpdateHeaderActivity header = next(UpdateHeaderActivity.class);
        // Waiting before pressing the add button gives the avatar list time to settle.
        pass(2);
        header.findViewById(R.id.ivRightadd).performClick();
        return next(PesonalDefineFacapicActivity.class);
    }

    @Test
    public void ownAvatarFromTheGalleryIsCroppedIntoANewFileAndThePictureIsKept() throws Exception {
        PesonalDefineFacapicActivity own = openOwnAvatar();
        own.findViewById(R.id.btnUploadPhoto).performClick();
        waitFor("the choice", () -> popup(own) != null);
        popup(own).findViewById(R.id.btnSDCard).performClick();
        Intent pick = shadowOf(own).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery file only holds three bytes, not an image, because the test checks the bytes
        // and never the picture.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/party.jpg");
        picture.getParentFile().mkdirs();
        byte[] original = {1, 2, 3};
        Files.write(picture.toPath(), original);
        // The app resolves the picked content URI through a query, and this cursor answers with
        // the file's path in the DATA column.
        Uri content = Uri.parse("content://gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{picture.getPath()}});
        shadowOf(own.getContentResolver()).setCursor(content, cursor);
        shadowOf(own).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        // the crop writes its picture where it was asked to
        Intent crop = shadowOf(own).getNextStartedActivityForResult().intent;
        // The crop is asked to write to its own EXTRA_OUTPUT file, and the test fills that file
        // with different bytes.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), new byte[]{9, 9});
        shadowOf(own).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor("the upload", () -> server.last("UploadFileService") != null);
        // The upload must send the cropped file.
        assertTrue(server.last("UploadFileService").params.get("file").endsWith(cropped.getName()));
        // The gallery file still holds its original bytes, so the crop did not write back over the
        // user's picture.
        assertArrayEquals(original, Files.readAllBytes(picture.toPath()));
    }

    @Test
    public void settingsClearCacheChangePasswordAndLogOut() throws Exception {
        MainTabActivity main = tabFour();
        main.findViewById(R.id.text_personal_setting).performClick();
        PersonalSettingActivity settings = next(PersonalSettingActivity.class);
        settings.findViewById(R.id.button_clean_cache).performClick();
        assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.button_change_password).performClick();
        // The dialog fragment is looked up by its class name, which is the tag it is shown with.
        waitFor("the dialog", () -> settings.getSupportFragmentManager().findFragmentByTag(UpdatePwdDialogFragment.class.getName()) != null);
        View dialog = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(UpdatePwdDialogFragment.class.getName())).getView();
        // An empty form is refused first for the old password.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etPWD)).setText("123456");
        ((EditText) dialog.findViewById(R.id.etPWDNew)).setText("abcdef");
        ((EditText) dialog.findViewById(R.id.etPWDNewAgain)).setText("abcdeg");
        // abcdef and abcdeg differ, so the mismatch is refused locally and no request is sent.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("请确认新密码两输入是否一样", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("UpdatePasswordService"));
        ((EditText) dialog.findViewById(R.id.etPWDNewAgain)).setText("abcdef");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor("the new password", () -> "更新密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the new password is written to the local store as well as sent with the
        // old one.
        assertEquals("abcdef", stored().getPassword());
        assertEquals("abcdef", server.last("UpdatePasswordService").params.get("password"));
        assertEquals("123456", server.last("UpdatePasswordService").params.get("oldpassword"));

        pass(1);
        // Resetting the alert record makes sure the dialog taken next is the logout confirmation
        // and not an earlier one.
        ShadowAlertDialog.reset();
        settings.findViewById(R.id.button_quick_login).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step();
        // Logging out empties the local user store, clears the login state, and finishes both
        // settings and the main tabs before LoginActivity starts.
        assertTrue(BaseApplication.getInstance().getDaoSession().getPUserInfoBeanDao().loadAll().isEmpty());
        assertTrue(!BaseApplication.getInstance().isLogin());
        assertTrue(settings.isFinishing());
        assertTrue("the main tabs stay under the login", main.isFinishing());
        next(LoginActivity.class);
    }

    /** The popup window on screen holding the camera button. */
    private static View popup(Activity a) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.btnCamera) != null && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void updatePwdScreenRefusesAWrongOldPasswordAndSavesTheNewPassword() throws Exception {
        MainTabActivity main = startLoggedIn();
        JumpHelper.toUserUpdatePWD(main);
        UpdatePWDActivity update = next(UpdatePWDActivity.class);
        // The server's user password is 123456, so 654321 is refused by the server with 原密码错误 and
        // the stored password stays unchanged.
        type(update, R.id.etPWD, "654321");
        type(update, R.id.etPWDNew, "abcdef");
        type(update, R.id.etPWDNewAgain, "abcdef");
        update.findViewById(R.id.tvRight).performClick();
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", serverUser().get("password").getAsString());
        // Only the old password is typed again; the new password fields keep their earlier text.
        type(update, R.id.etPWD, "123456");
        update.findViewById(R.id.tvRight).performClick();
        waitFor("the saved password", () -> "更新密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abcdef", server.last("UpdatePasswordService").params.get("password"));
        assertTrue(update.isFinishing());
    }
}
