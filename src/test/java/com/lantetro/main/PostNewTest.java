/*
 * Tests NewPostActivity in both of its modes: type 1, a picture post from the Pictures tab, and
 * type 2, a contribution from My submissions. It also covers attaching photos through
 * AlbumActivity and ImageGridActivity, and through the camera intent. Photos come from `Media`, a
 * content provider registered under MediaStore.AUTHORITY that `album` fills with rows pointing at
 * real JPEG files. The open post screen is held in `screen` so `attach` and `back` can drive its
 * lifecycle, and `leave` destroys it after each test. Uploads are checked by downloading the
 * stored files and comparing their bytes. `login`, `toast`, `dialog` and `elsewhere` are shared
 * with the other test classes.
 */
package com.lantetro.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantetro.backend.BackendServer;
import com.lantetro.global.AppConfig;
import com.lantetro.global.BaseApp;
import com.zenmevan.utils.ImageUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17, 18, 19: attach photos, a new post from the Pictures tab, a new contribution from My submissions. */
@RunWith(RobolectricTestRunner.class)
public class PostNewTest extends AppTestSupport {
    /**
     * Set by `open`. A test that destroys the screen itself sets this to null, so `leave` doesn't
     * destroy it twice.
     */
    ActivityController<NewPostActivity> screen;

    @After
    public void leave() {
        if (screen != null) {
            // Destroying the screen empties the shared ImageUtils.paths and deletes the resized
            // copies, as attachPhotos asserts, so the next test starts with no photos.
            screen.pause().stop().destroy();
        }
    }

    static byte[] file(String path) throws Exception {
        // Reads back a file the backend stored after an upload. `path` is the fileName from the
        // post's pics.
        try (InputStream in = new URL("http://203.0.113.10/home_app/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Logs in on the login screen as the user does; returns the main screen it opens. */
    static MainActivity login(Intent loginScreen, String name) {
        // Every test user has the password pw1234. The intent `logIn` returns is the one that
        // starts MainActivity.
        return Robolectric.buildActivity(MainActivity.class, logIn(loginScreen, name, "pw1234")).setup().get();
    }

    /** Does the step and waits for the toast. */
    static void toast(String text, Runnable step) {
        // Clearing earlier toasts means only a toast shown after this step can end the wait.
        ShadowToast.reset();
        step.run();
        waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    static String dialog(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click, because clicking the button dismisses the dialog.
        String msg = String.valueOf(shadowOf(d).getMessage());
        d.getButton(button).performClick();
        return msg;
    }

    /** Runs the step against another stand-in, one that knows nothing made since the seed. */
    static void elsewhere(Runnable step) {
        // A second server on a free port holds only the seed data, so users and posts made in the
        // test are unknown to it. The finally block restores the main backend and stops this one
        // even if the step fails.
        BackendServer other = BackendServer.start(0).useAsProxy();
        try {
            step.run();
        } finally {
            backend.useAsProxy();
            other.stop();
        }
    }

    /** The phone's media store (MediaStore.AUTHORITY): the rows inserted through the ContentResolver, per table. */
    public static class Media extends ContentProvider {
        /**
         * Keyed by the URI's path. Each insert is appended, including duplicates.
         */
        final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>()).add(values);
            // Returns the given URI unchanged instead of one with a row id.
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The cursor has exactly the requested columns, and a column a row lacks gives null.
            // The selection, its arguments and the sort order are not used, so rows come back in
            // insert order.
            MatrixCursor c = new MatrixCursor(columns);
            for (ContentValues v : tables.getOrDefault(uri.getPath(), new ArrayList<>())) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = v.get(columns[i]);
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** n photos in the phone's album "Camera": JPEG files in the test's storage, rows in the media store. */
    static void album(int n) throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (int i = 0; i < n; i++) {
            File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + i + ".jpg");
            // Widths of 1200, 1300, 1400 and so on make each file different; all are 900 high.
            jpeg(f, 1200 + 100 * i, 900);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media._ID, i);
            v.put(MediaStore.Images.Media.DATA, f.getPath());
            // Every photo shares one bucket, so the album screen lists a single album "Camera(n)".
            v.put(MediaStore.Images.Media.BUCKET_ID, "cam");
            v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    ActivityController<NewPostActivity> open(Intent intent) {
        return screen = Robolectric.buildActivity(NewPostActivity.class, intent).setup();
    }

    static GridView tiles(Activity a) {
        return a.findViewById(R.id.gvNewPostImg);
    }

    static void tap(AdapterView<?> g, int position) {
        waitFor("the grid", () -> g.getChildCount() > position);
        // The position is passed as the item id as well.
        g.performItemClick(g.getChildAt(position), position, position);
    }

    /** Taps the add tile and picks "album" (0) or "camera" (1). */
    static void add(NewPostActivity a, int source) {
        // The add tile is always the last one in the grid.
        tap(tiles(a), tiles(a).getCount() - 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
    }

    /** The album screen lists "Camera(n)"; opening it gives the image grid screen. */
    static ImageGridActivity albumGrid(NewPostActivity a, int n) {
        add(a, 0);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, started(a)).setup().get();
        ListView albums = album.findViewById(R.id.lvAlbum);
        waitFor("the albums", () -> albums.getChildCount() == 1);
        assertEquals("Camera(" + n + ")\n", texts(albums));
        tap(albums, 0);
        // Opening an album finishes the album screen and starts the image grid, whose intent is
        // read next.
        assertTrue(album.isFinishing());
        return Robolectric.buildActivity(ImageGridActivity.class, started(album)).setup().get();
    }

    /** Long-presses a thumbnail and confirms the removal. */
    static void remove(NewPostActivity a, int tile) {
        // The long-click listener is called directly with the tile's view and position.
        tiles(a).getOnItemLongClickListener().onItemLongClick(tiles(a), tiles(a).getChildAt(tile), tile, tile);
        dialog(AlertDialog.BUTTON_POSITIVE);
    }

    static void pick(ImageGridActivity grid, int... images) {
        GridView g = grid.findViewById(R.id.gridview);
        for (int i : images) {
            waitFor("the image grid", () -> g.getChildCount() > i);
            // The tap goes to the image inside the cell, which toggles that photo's selection.
            g.getChildAt(i).findViewById(R.id.image).performClick();
        }
    }

    /** Back on the screen after the album: the picked photos load into the grid. */
    void back(int tiles) {
        // Passing through stop and restart copies what happens when the user returns from the
        // image grid. The picked photos are loaded on this return.
        screen.pause().stop().restart().resume();
        waitFor(tiles + " tiles", () -> tiles(screen.get()).getCount() == tiles);
    }

    /** Attaches n album photos as the user does; n + 1 tiles with the add tile. */
    void attach(int n) throws Exception {
        album(n);
        ImageGridActivity grid = albumGrid(screen.get(), n);
        for (int i = 0; i < n; i++) {
            pick(grid, i);
        }
        // `bt` is the done button, whose label counts the chosen photos.
        grid.findViewById(R.id.bt).performClick();
        back(n + 1);
    }

    @Test
    public void attachPhotos() throws Exception {
        NewPostActivity a = open(new Intent().putExtra("type", 1)).get();
        album(3);
        ImageGridActivity grid = albumGrid(a, 3);
        pick(grid, 0, 2);
        assertEquals("完成(已选择2)", ((TextView) grid.findViewById(R.id.bt)).getText().toString());
        grid.findViewById(R.id.bt).performClick();
        assertTrue(grid.isFinishing());
        back(3);
        for (String p : a.imagePaths) {
            // Each attached path names a non-empty file.
            assertTrue(p, new File(p).length() > 0);
        }
        String first = ImageUtils.paths.get(0);
        tap(tiles(a), 0);
        Intent preview = started(a);
        assertEquals(ImageViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("file://" + first, preview.getStringExtra("imageUrl"));
        remove(a, 0);
        waitFor("2 tiles", () -> tiles(a).getCount() == 2);
        // The removal drops the photo from both the shared list and the screen's own list.
        assertEquals(1, ImageUtils.paths.size());
        assertEquals(1, a.imagePaths.size());
        assertFalse(ImageUtils.paths.contains(first));
        String kept = a.imagePaths.get(0);
        screen.pause().stop().destroy(); // leaving clears the shared lists and the resized copies
        screen = null;
        assertTrue(ImageUtils.paths.isEmpty() && !new File(kept).exists());
    }

    @Test
    public void cameraAndRemoveThenAdd() throws Exception {
        // The flag is global, so its value is saved here and restored in the finally block.
        boolean sd = AppConfig.sdCardAvailable;
        NewPostActivity a = open(new Intent().putExtra("type", 1)).get();
        try {
            AppConfig.sdCardAvailable = false;
            // With no SD card, choosing the camera only shows a toast.
            toast("请确保已插入SD卡", () -> add(a, 1));
            AppConfig.sdCardAvailable = true;
            add(a, 1);
            screen.pause().stop().restart(); // back from a camera that saved nothing: its path is dropped
            // The result for the first camera intent arrives although no file was written there.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            screen.resume();
            waitFor("the missing photo dropped", ImageUtils.paths::isEmpty);
            add(a, 1);
        } finally {
            AppConfig.sdCardAvailable = sd;
        }
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera is given an output URI, and the test writes a JPEG at that path as a camera
        // would.
        File photo = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        jpeg(photo, 1600, 900); // what the camera saves
        screen.pause().stop().restart(); // back from the camera: onRestart, then the result, then onResume
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        screen.resume();
        waitFor("the photo's tile", () -> tiles(a).getCount() == 2);
        assertEquals(photo.getPath(), ImageUtils.paths.get(0));
        remove(a, 0);
        waitFor("no photo", () -> tiles(a).getCount() == 1);
        attach(1); // a photo added after a removal shows too
        // The tile's path is the album file, showing that adding after a removal works.
        assertTrue(ImageUtils.paths.get(0).endsWith("IMG_0.jpg"));
    }

    @Test
    public void newPostFromTopBar() throws Exception {
        String[] me = register("t6post");
        MainActivity main = PicListTest.pictures(login(null, me[1]));
        main.findViewById(R.id.ibFabiao).performClick();
        NewPostActivity a = open(started(main)).get();
        // The top bar button opens the screen in picture-post mode.
        assertEquals(1, a.type);
        attach(2);
        type(a, R.id.edtInputNewPost, "t6 new post");
        toast("发布成功!", () -> a.findViewById(R.id.ibCommomCommit).performClick());
        assertTrue(a.isFinishing());
        JSONObject b = api("getBlindinglysByUserId_frontend.do?userId=" + me[0] + "&page=1&size=10")
                .getJSONArray("data").getJSONObject(0).getJSONObject("blindingly");
        assertEquals("t6 new post", b.getString("content"));
        JSONArray pics = b.getJSONArray("pics");
        assertEquals(2, pics.length());
        for (int i = 0; i < 2; i++) {
            // The server's stored files match the app's files byte for byte, in the same order.
            assertArrayEquals(Files.readAllBytes(new File(a.imagePaths.get(i)).toPath()), file(pics.getJSONObject(i).getString("fileName")));
        }
        main.findViewById(R.id.rbPostNew).performClick();
        assertTrue(PicListTest.row0(PicListTest.list(main, R.id.listNewPost, -1)).contains("t6 new post"));
    }

    @Test
    public void newPostChecks() throws Exception {
        BaseApp.userId = null;
        MainActivity main = PicListTest.pictures(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.ibFabiao).performClick();
        assertEquals("您还未登陆，去登陆？", dialog(AlertDialog.BUTTON_POSITIVE));
        Intent toLogin = started(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        String[] me = register("t6chk");
        main = PicListTest.pictures(login(toLogin, me[1]));
        main.findViewById(R.id.ibFabiao).performClick();
        NewPostActivity a = open(started(main)).get();
        View commit = a.findViewById(R.id.ibCommomCommit);
        EditText content = a.findViewById(R.id.edtInputNewPost);
        content.setText("words");
        // With text but no photo, the photo check fails first.
        toast("请添加上传图片", commit::performClick);
        attach(1);
        // Text that is only a space counts as no content.
        content.setText(" ");
        toast("请输入内容", commit::performClick);
        content.setText("words");
        elsewhere(() -> toast("发布失败!", commit::performClick)); // a server that doesn't know the user
        CollectTest.serverSays("<html>", () -> toast("发布失败!", commit::performClick)); // an answer that isn't JSON
        // Both failures keep the screen open, and the main backend has no post for this user.
        assertFalse(a.isFinishing());
        assertEquals(0, api("getBlindinglysByUserId_frontend.do?userId=" + me[0] + "&page=1&size=10").getJSONArray("data").length());
    }

    @Test
    public void newContributionFromMySubmissions() throws Exception {
        String[] me = register("t6sub");
        MainActivity main = login(null, me[1]);
        main.findViewById(R.id.rbIndividual).performClick();
        waitFor("the individual tab", () -> main.findViewById(R.id.rlMySubmit) != null);
        main.findViewById(R.id.rlMySubmit).performClick();
        MySubmitList list = Robolectric.buildActivity(MySubmitList.class, started(main)).setup().get();
        list.findViewById(R.id.ibCommomSubmit).performClick();
        NewPostActivity a = open(started(list)).get();
        // My submissions opens the screen in contribution mode.
        assertEquals(2, a.type);
        attach(1);
        type(a, R.id.edtSubmitTitleInput, "t6 title");
        type(a, R.id.edtInputNewPost, "t6 body");
        toast("投稿成功!", () -> a.findViewById(R.id.ibCommomCommit).performClick());
        assertTrue(a.isFinishing());
        JSONObject k = api("getContributionByUserId_frontend.do?userId=" + me[0] + "&page=1&size=10").getJSONArray("data").getJSONObject(0);
        assertEquals("t6 title", k.getString("title"));
        assertEquals("t6 body", k.getString("content"));
        assertArrayEquals(Files.readAllBytes(new File(a.imagePaths.get(0)).toPath()),
                file(k.getJSONArray("pics").getJSONObject(0).getString("fileName")));
        // Pulling to refresh reloads the list so the new contribution appears.
        pull(list.findViewById(R.id.mMySubmitPull), true);
        waitFor("the contribution in My submissions", () -> texts(list.submitList).contains("t6 title"));
    }

    @Test
    public void contributionChecksAndLimit() throws Exception {
        String[] me = register("t6lim");
        login(null, me[1]);
        NewPostActivity a = open(new Intent().putExtra("type", 2)).get();
        View commit = a.findViewById(R.id.ibCommomCommit);
        EditText title = a.findViewById(R.id.edtSubmitTitleInput);
        title.setText("title");
        toast("请添加上传图片", commit::performClick);
        // There are four photos, one more than the limit of three.
        album(4);
        ImageGridActivity grid = albumGrid(a, 4);
        pick(grid, 0, 1, 2);
        // The fourth photo is refused on the grid itself, and the count stays at three.
        toast("最多选择3张", () -> pick(grid, 3));
        assertEquals("完成(已选择3)", ((TextView) grid.findViewById(R.id.bt)).getText().toString());
        grid.findViewById(R.id.bt).performClick();
        // Three photos plus the add tile make four tiles.
        back(4);
        // With three photos attached, tapping the add tile at index 3 is refused with a toast.
        toast("最多只能上传3张!", () -> tap(tiles(a), 3));
        title.setText("");
        type(a, R.id.edtInputNewPost, "body");
        // An empty title gives the same content toast as empty text.
        toast("请输入内容", commit::performClick);
        title.setText("title");
        type(a, R.id.edtInputNewPost, "");
        elsewhere(() -> toast("投稿失败，请重试!", commit::performClick)); // sent without content; that server doesn't know the user
        CollectTest.serverSays("<html>", () -> toast("投稿失败，请重试!", commit::performClick));
        assertFalse(a.isFinishing());
    }
}
