/*
 * Drives the personal-info screen for a newly registered user and checks each outcome in three
 * places. Those places are the screen's views, the app's shared user fields and preferences, and
 * the server's own login answer. Saving goes through the edit button, the typed fields and the
 * save button, then waits for the reply toast. An avatar change goes through the avatar tap, the
 * choice dialog and a result delivered by hand to the activity. The camera test changes the static
 * AppConfig.sdCardAvailable, so the value read when the class loads is put back after every test.
 */
package com.lantetro.main;

import static com.lantetro.main.LoginTest.toast;
import static com.lantetro.main.PasswordTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.lantetro.global.AppConfig;
import com.lantetro.global.BaseApp;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 26 and 27: view and edit the profile, change the avatar from the gallery and the camera; their checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {
    /**
     * Read once, when the class loads, before any test has changed the static flag.
     */
    static final boolean SD_CARD = AppConfig.sdCardAvailable;

    /**
     * Runs after each test, so a test that forces the SD-card flag on or off leaves the next test
     * with the value the class started with.
     */
    @After
    public void restoreSdCard() {
        AppConfig.sdCardAvailable = SD_CARD;
    }

    /**
     * Logs in first because the screen fills itself from the logged-in user; setup() takes the
     * activity through create, start and resume.
     */
    static MyIndividualInfoActivity open(String name) {
        logIn(null, name, "pw1234");
        return Robolectric.buildActivity(MyIndividualInfoActivity.class).setup().get();
    }

    /**
     * The login answer carries the stored profile fields, so logging in again serves as the
     * server-side read-back of a save.
     */
    static JSONObject user(String name) throws Exception {
        return api("loginApp_frontend.do?superName=" + name + "&superPassword=pw1234");
    }

    /**
     * Fields go to the ids by position: fields[0] is the short name and fields[4] the e-mail.
     * Passing fewer leaves the later fields as they are, and passing none saves the values
     * unchanged.
     */
    static void save(MyIndividualInfoActivity p, String... fields) {
        int[] ids = {R.id.edtShortName, R.id.edtName, R.id.edtDes, R.id.edtMyPhone, R.id.edtMyEmail};
        // The edit button shows only in view mode, and its click unlocks the fields. After a
        // refused save the screen stays in edit mode, so the click is skipped.
        if (p.findViewById(R.id.ibCommomEdit).isShown()) {
            p.findViewById(R.id.ibCommomEdit).performClick();
        }
        for (int i = 0; i < fields.length; i++) {
            type(p, ids[i], fields[i]);
        }
        // Clears the last toast so the wait below can only be met by the answer to this save.
        ShadowToast.reset();
        p.findViewById(R.id.ibCommomSave).performClick();
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Taps the avatar, picks the dialog's item and returns the picker or camera the app starts. */
    static IntentForResult pick(MyIndividualInfoActivity p, int item) {
        p.findViewById(R.id.imgMyPhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(p).getNextStartedActivityForResult();
    }

    /** The gallery hands back a picture it holds (its file name, its type). */
    static void picked(MyIndividualInfoActivity p, IntentForResult pick, String name, String mime) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, mime);
        // The insert makes the resolver assign the row a file path, which the query then reads
        // from the DATA column.
        Uri uri = p.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Cursor c = p.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        // Writes a real 80x80 JPEG at that path so the app finds image bytes behind the returned
        // URI.
        jpeg(new File(c.getString(0)), 80, 80);
        c.close();
        ShadowToast.reset();
        // Hands the row's content URI back as the picker's result data, as a gallery would.
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void editAndSaveProfile() throws Exception {
        // Element 1 of register's result is the login name; the e-mail check below shows it also
        // fills the e-mail field.
        String name = register("")[1];
        MyIndividualInfoActivity p = open(name);
        assertEquals(name, text(p, R.id.tvNickName));
        assertEquals(name, text(p, R.id.edtMyEmail));
        assertFalse(p.findViewById(R.id.edtShortName).isEnabled());
        // The three values go to the short name, the name and the description; the phone and
        // e-mail fields are left as they were.
        save(p, "小王", "王五", "爱装修");
        assertEquals("保存成功！", toast());
        // After a successful save the screen is back in view mode: the fields are disabled again
        // and the edit button shows.
        assertFalse(p.findViewById(R.id.edtShortName).isEnabled());
        assertEquals("小王", text(p, R.id.tvNickName));
        assertEquals(View.VISIBLE, p.findViewById(R.id.ibCommomEdit).getVisibility());
        assertEquals("小王", BaseApp.userInfo.getNickname());
        assertEquals("爱装修", BaseApp.preferences.getString("post", ""));
        assertEquals("王五", BaseApp.preferences.getString("realName", ""));
        JSONObject u = user(name);
        assertEquals("小王", u.getString("nickname"));
        assertEquals("王五", u.getString("realName"));
        assertEquals("爱装修", u.getString("post"));
    }

    @Test
    public void saveChecks() throws Exception {
        String name = register("")[1];
        MyIndividualInfoActivity p = open(name);
        // Saving with nothing changed is refused, and the screen does not leave view mode.
        save(p);
        assertEquals("您没有做任何修改!", toast());
        assertFalse(p.findViewById(R.id.edtShortName).isEnabled());
        assertEquals(View.VISIBLE, p.findViewById(R.id.ibCommomEdit).getVisibility());
        // After this refusal the screen stays in edit mode, which is why save() skips the edit
        // click on the next calls.
        save(p, "");
        assertEquals("昵称不能为空", toast());
        // Blanking both the phone and the e-mail is refused because one of them is the login name.
        save(p, "小李", "", "", "", "");
        assertEquals("手机号或者邮箱作为登陆名，不能都为空", toast());
        // Another user's login name used as the e-mail is refused as already taken.
        save(p, "小李", "", "", "", register("")[1]);
        assertEquals("该邮箱已被使用", toast());
        // None of the refused saves reached the server or the in-memory user.
        assertEquals(name, user(name).getString("nickname"));
        assertEquals(name, BaseApp.userInfo.getNickname());
    }

    @Test
    public void changeAvatarFromGalleryAndCamera() throws Exception {
        String name = register("")[1];
        MyIndividualInfoActivity p = open(name);
        // Item 0 of the avatar dialog starts the gallery picker.
        IntentForResult gallery = pick(p, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        picked(p, gallery, "gallery.jpg", "image/jpeg");
        waitToast("保存成功！");
        String logo = user(name).getString("logoUrl");
        assertTrue(logo, logo.startsWith("upload/avatar/"));
        assertEquals("http://203.0.113.10/home_app/" + logo, BaseApp.preferences.getString("logoUrl", ""));
        // The picked image is copied under the activity's dicmDir, and the file served from the
        // new logoUrl must match that copy byte for byte.
        assertTrue(p.picturePath.startsWith(p.dicmDir));
        assertArrayEquals(Files.readAllBytes(new File(p.picturePath).toPath()),
                new URL("http://203.0.113.10/home_app/" + logo).openStream().readAllBytes());

        // Item 1 starts the camera only while this flag is true.
        AppConfig.sdCardAvailable = true;
        IntentForResult camera = pick(p, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names its output file. The test writes the JPEG there itself and
        // returns null data, so the app must read the file it chose.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()), 80, 80);
        ShadowToast.reset();
        shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitToast("保存成功！");
        String second = user(name).getString("logoUrl");
        // A second upload is stored under a new server path.
        assertFalse(second.equals(logo));
        assertEquals("http://203.0.113.10/home_app/" + second, BaseApp.preferences.getString("logoUrl", ""));
    }

    @Test
    public void avatarFileChecks() throws Exception {
        MyIndividualInfoActivity p = open(register("")[1]);
        IntentForResult gallery = pick(p, 0);
        // A gallery result with null data gives the file-choice error toast.
        shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, null);
        assertEquals("选择文件出错", toast());
        // A GIF is refused by its MIME type.
        picked(p, pick(p, 0), "anim.gif", "image/gif");
        assertEquals("选择图片文件不正确", toast());
        // With the flag false, the camera item stops at the SD-card toast.
        AppConfig.sdCardAvailable = false;
        pick(p, 1);
        assertEquals("请确保已插入SD卡", toast());
    }
}
