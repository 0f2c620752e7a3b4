/*
 * Tests the Pictures tab of MainActivity: its Hot, New and Mine post lists, liking and commenting
 * on posts, and how the lists behave offline, when empty and after the screen is destroyed. The
 * expected rows come from calling the same backend API the app uses through `api()`, and the first
 * shown row is compared with the first returned item. `pictures`, `list` and `row0` are shared
 * steps, also used by PostNewTest. Several tests set `BaseApp.userId` to null to start logged out.
 * Tests that switch the network off or route traffic to another server switch it back themselves.
 */
package com.lantetro.main;

import static com.lantetro.main.PostNewTest.dialog;
import static com.lantetro.main.PostNewTest.elsewhere;
import static com.lantetro.main.PostNewTest.login;
import static com.lantetro.main.PostNewTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ui.adapter.PostListAdapter;
import com.android.wight.MyAdGallery;
import com.lantetro.backend.BackendServer;
import com.lantetro.global.BaseApp;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 12, 14, 15: the Pictures tab's post lists (Hot / New / Mine), liking and commenting a post. */
@RunWith(RobolectricTestRunner.class)
public class PicListTest extends AppTestSupport {

    static MainActivity pictures(MainActivity main) {
        main.findViewById(R.id.rbPicture).performClick();
        // The tab's fragment builds its views after the click, so the wait ends once listPost
        // exists.
        waitFor("the pictures tab", () -> main.findViewById(R.id.listPost) != null);
        return main;
    }

    static ListView list(MainActivity main, int id, int rows) {
        ListView l = main.findViewById(id);
        // A negative `rows` means any non-empty list; otherwise the count must match exactly. For
        // example, `list(main, R.id.listMyPost, 10)` waits until the adapter holds 10 posts. The
        // adapter check comes first because getCount is 0 without one.
        waitFor(rows + " rows", () -> l.getAdapter() != null && (l.getCount() == rows || rows < 0 && l.getCount() > 0));
        return l;
    }

    static String content(JSONArray items, int i) throws Exception {
        // Each list item nests the post itself under "blindingly".
        return items.getJSONObject(i).getJSONObject("blindingly").getString("content");
    }

    static String row0(ListView l) {
        // The child count is the number of rows laid out on screen, which can lag behind the
        // adapter's count.
        waitFor("the rows", () -> l.getChildCount() > 0);
        return texts(l.getChildAt(0));
    }

    /** A post's like count on the stand-in. */
    static int hits(String id) throws Exception {
        // A page size of 1000 fetches the whole New list in one call, so any post can be found by
        // id. An unknown id fails the test.
        JSONArray all = api("getNewBlindinglys_frontend.do?page=1&size=1000").getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i).getJSONObject("blindingly");
            if (b.getString("id").equals(id)) {
                return b.getInt("hits");
            }
        }
        throw new AssertionError("no post " + id);
    }

    @Test
    public void postListsHotNewMine() throws Exception {
        BaseApp.userId = null;
        MainActivity main = pictures(Robolectric.buildActivity(MainActivity.class).setup().get());
        JSONArray hot = api("getHotBlindinglys_frontend.do?page=1&size=10").getJSONArray("data");
        assertTrue(row0(list(main, R.id.listPost, hot.length())).contains(content(hot, 0)));
        main.findViewById(R.id.rbPostNew).performClick();
        JSONArray fresh = api("getNewBlindinglys_frontend.do?page=1&size=10").getJSONArray("data");
        assertTrue(row0(list(main, R.id.listNewPost, fresh.length())).contains(content(fresh, 0)));
        Fragment posts = main.getSupportFragmentManager().findFragmentByTag("picture");
        // Detaching and attaching the fragment rebuilds its view, and both lists must load and
        // show the same first rows again.
        main.getSupportFragmentManager().beginTransaction().detach(posts).commit(); // its view is made again
        main.getSupportFragmentManager().beginTransaction().attach(posts).commit();
        assertTrue(row0(list(main, R.id.listPost, hot.length())).contains(content(hot, 0)));
        main.findViewById(R.id.rbPostNew).performClick();
        assertTrue(row0(list(main, R.id.listNewPost, fresh.length())).contains(content(fresh, 0)));

        main.findViewById(R.id.rbPostMy).performClick();
        assertEquals("您还未登陆，去登陆？", dialog(AlertDialog.BUTTON_POSITIVE));
        // The positive button on the login prompt starts LoginActivity. That intent is passed to
        // `login` so the login happens on the screen the app opened.
        Intent toLogin = started(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        String[] me = register("t6mine");
        // Eleven posts is one more than a page of 10. The first page shows the newest, mine11, at
        // the top.
        for (int i = 1; i <= 11; i++) {
            api("addBlindingly_frontend.do?userId=" + me[0] + "&content=mine" + i);
        }
        main = pictures(login(toLogin, me[1]));
        main.findViewById(R.id.rbPostMy).performClick();
        assertTrue(row0(list(main, R.id.listMyPost, 10)).contains("mine11"));
        // Pulling for more (`false`) loads the next page, giving 11 rows. Pulling to refresh
        // (`true`) resets to the first page of 10.
        pull(main.findViewById(R.id.mMyPicPullRefresh), false);
        list(main, R.id.listMyPost, 11);
        pull(main.findViewById(R.id.mMyPicPullRefresh), true);
        list(main, R.id.listMyPost, 10);
    }

    /** A fresh post (first in the New list) and the New list showing it. */
    static ListView freshPost(MainActivity main, String text) throws Exception {
        // A brand-new user's post is the newest one, so it heads the New list.
        api("addBlindingly_frontend.do?userId=" + register("t6p")[0] + "&content=" + text);
        main.findViewById(R.id.rbPostNew).performClick();
        ListView l = list(main, R.id.listNewPost, -1);
        assertTrue(row0(l).contains(text));
        return l;
    }

    static String id(ListView l, int row) {
        // The id comes from the adapter's post object, which is what the app sends when liking.
        return ((PostListAdapter) l.getAdapter()).getPost(row).getBlindingly().getId();
    }

    @Test
    public void likePost() throws Exception {
        BaseApp.userId = null;
        ListView l = freshPost(pictures(Robolectric.buildActivity(MainActivity.class).setup().get()), "likeme");
        TextView agree = l.getChildAt(0).findViewById(R.id.rbAgree), count = l.getChildAt(0).findViewById(R.id.tvDianzanNum);
        assertEquals("0", count.getText().toString());
        toast("点赞成功", agree::performClick);
        assertEquals("1", count.getText().toString());
        assertEquals("已赞 ", agree.getText().toString());
        // The like also reached the server, where the hit count is now 1.
        assertEquals(1, hits(id(l, 0)));
    }

    @Test
    public void likeRepeatFailureAndNetworkError() throws Exception {
        BaseApp.userId = null;
        MainActivity main = pictures(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Added before `freshPost`'s post, so it becomes the second row.
        api("addBlindingly_frontend.do?userId=" + register("t6p")[0] + "&content=likeother");
        ListView l = freshPost(main, "likeagain");
        View agree = l.getChildAt(0).findViewById(R.id.rbAgree), other = l.getChildAt(1).findViewById(R.id.rbAgree);
        toast("点赞成功", agree::performClick);
        toast("短时间内对同一条点赞太多，休息一会再点！", agree::performClick);
        assertEquals(1, hits(id(l, 0)));
        online(false);
        toast("点赞请求失败，网络异常", other::performClick); // another post is not held back
        online(true);
        elsewhere(() -> toast("点赞失败，请重试", other::performClick)); // the error lifted the 60 s check
        toast("点赞成功", other::performClick); // so did the failure
        // Only the last attempt reached this server, because the one before went to the other
        // server, so its count is 1.
        assertEquals(1, hits(id(l, 1)));
    }

    @Test
    public void commentPost() throws Exception {
        String[] me = register("t6c");
        MainActivity main = pictures(login(null, me[1]));
        ListView l = freshPost(main, "commentme");
        View bar = main.findViewById(R.id.rlCommentInput);
        // Tapping a row's comment button opens the shared input bar at the bottom of the screen.
        l.getChildAt(0).findViewById(R.id.rbComment).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        type(main, R.id.edtCommentInput, "nice one");
        toast("评论成功", () -> main.findViewById(R.id.btnCommentSend).performClick());
        assertEquals(View.GONE, bar.getVisibility());
        // The row now lists the comment as the commenter's name, a full-width colon, then the
        // text.
        assertTrue(row0(l).contains("t6c：nice one"));
        assertEquals("nice one", api("getCommentByUserId_frontend.do?userId=" + me[0] + "&page=1&size=10")
                .getJSONArray("data").getJSONObject(0).getString("content"));
        // A refresh sets a new adapter, so waiting for the reference to change tells when the
        // reload is done.
        Object before = l.getAdapter();
        pull(main.findViewById(R.id.mNewPicPullRefresh), true);
        waitFor("the refresh", () -> l.getAdapter() != before);
        assertTrue(row0(l).contains("commentme") && row0(l).contains("t6c：nice one"));
    }

    @Test
    public void commentRules() throws Exception {
        BaseApp.userId = null;
        MainActivity main = pictures(Robolectric.buildActivity(MainActivity.class).setup().get());
        View send = main.findViewById(R.id.btnCommentSend);
        // While logged out, tapping a row's comment field and then send leads to the login prompt.
        list(main, R.id.listPost, -1).getChildAt(0).findViewById(R.id.edtCommentItemInput).performClick();
        send.performClick();
        assertEquals("登陆才能评论，现在去登陆?", dialog(AlertDialog.BUTTON_POSITIVE));
        Intent toLogin = started(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        MainActivity in = pictures(login(toLogin, register("t6r")[1]));
        ListView l = freshPost(in, "rules");
        String shown = row0(l);
        View comment = l.getChildAt(0).findViewById(R.id.rbComment), bar = in.findViewById(R.id.rlCommentInput);
        View sendIn = in.findViewById(R.id.btnCommentSend);
        comment.performClick();
        toast("评论失败，请重试！", sendIn::performClick); // no empty-text check: the stand-in refuses it
        comment.performClick();
        type(in, R.id.edtCommentInput, "offline");
        online(false);
        toast("评论请求失败，请重试！", sendIn::performClick);
        online(true);
        // After a refused comment and an offline one, the row's text is unchanged.
        assertEquals(shown, row0(l));
        comment.performClick();
        // Switching to the Hot sub-tab closes an open comment bar.
        in.findViewById(R.id.rbPostHot).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void postListOutcomes() throws Exception {
        BaseApp.userId = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is true at once; the call is made only for the waiting step it runs.
        waitFor("the home tab", () -> true);
        online(false);
        toast("网络异常，请重试", () -> pictures(main));
        ListView hot = main.findViewById(R.id.listPost);
        assertEquals(0, hot.getCount());
        online(true);
        main.findViewById(R.id.rbPostHot).performClick(); // an empty list loads again on its tab
        list(main, R.id.listPost, -1);
        main.findViewById(R.id.rbPostMy).performClick();
        // Declining the login prompt leaves Mine without data, so both refresh and load-more
        // report that everything is loaded.
        dialog(AlertDialog.BUTTON_NEGATIVE);
        toast("已加载完全部数据", () -> pull(main.findViewById(R.id.mMyPicPullRefresh), true));
        toast("已加载完全部数据", () -> pull(main.findViewById(R.id.mMyPicPullRefresh), false));
    }

    @Test
    public void repliesThatComeAfterTheScreenClosedAreDropped() throws Exception {
        // `asked` opens when a post-list request reaches the server. `answer` holds back every
        // reply until the screen has been destroyed.
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each held request its own thread, so one waiting request can't block
        // the others.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", ex -> { // holds every request, then answers it with no data
            if (ex.getRequestURI().toString().contains("Blindinglys")) {
                asked.countDown();
            }
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // 25 is the exact byte length of the JSON body written below.
            ex.sendResponseHeaders(200, 25);
            ex.getResponseBody().write("{\"result\":true,\"data\":[]}".getBytes());
            ex.close();
        });
        slow.start();
        // Every request from the app now goes to this server.
        BackendServer.useAsProxy(slow.getAddress().getPort());
        try {
            MyAdGallery.listAdvert = new ArrayList<>();
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            // Opening the hot sales and pictures tabs leaves their requests waiting too, alongside
            // the home screen's.
            c.get().findViewById(R.id.rbHotSales).performClick();
            pictures(c.get());
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            c.pause().stop().destroy();
            answer.countDown();
            for (int i = 0; i < 20; i++) { // the adverts, home, hot sales and posts replies come back to the closed screen
                waitFor("the replies", () -> true);
                Thread.sleep(25);
            }
        } finally {
            // Counting down again here frees the held handler threads if the test failed before
            // the normal release.
            answer.countDown();
            // The usual backend takes app traffic again before the server stops.
            backend.useAsProxy();
            slow.stop(0);
        }
    }
}
