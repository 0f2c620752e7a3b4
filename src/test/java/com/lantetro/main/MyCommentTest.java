/*
 * Tests the list of my comments. A fresh user comments on another account's post, and the row must
 * show the comment, the post's text and its picture; clicking the row starts nothing. A second
 * comment on a post without pictures checks that a reused row hides the picture. Further tests
 * cover a reply whose item lacks its post, and the shared list scenario from CollectTest.
 */
package com.lantetro.main;

import static com.lantetro.main.CollectTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 32: my comments, with the posts they were made on. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest extends AppTestSupport {

    /** A post with one picture by another fresh account: {post id, author id}. */
    static String[] newPost(String text) throws Exception {
        // The author is a fresh account, so the first entry of its list is the post just added.
        String author = register("")[0];
        api("addBlindingly_frontend.do?userId=" + author + "&content=" + URLEncoder.encode(text, "UTF-8"), true);
        return new String[]{api("getBlindinglysByUserId_frontend.do?userId=" + author).getJSONArray("data")
                .getJSONObject(0).getJSONObject("blindingly").getString("id"), author};
    }

    static void comment(String post, String by, String text) throws Exception {
        api("addComment_frontend.do?refId=" + post + "&userId=" + by + "&content=" + URLEncoder.encode(text, "UTF-8"));
    }

    @Test
    public void myComments() throws Exception {
        String me = newUser();
        comment(newPost("阳台花园")[0], me, "好漂亮");
        MyCommentListActivity a = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        waitFor("my comment", () -> a.listView.getChildCount() == 1);
        View row = a.listView.getChildAt(0);
        assertEquals("好漂亮\n阳台花园\n", texts(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgBlingdly).getVisibility());
        a.listView.performItemClick(row, 0, 0);
        // Clicking a comment row must not start any activity.
        assertNull(started());
        // a row reused for a comment on a post without pictures hides the picture
        String author = register("")[0];
        // This post is added without the extra argument, so it has no picture.
        api("addBlindingly_frontend.do?userId=" + author + "&content=" + URLEncoder.encode("客厅", "UTF-8"));
        comment(api("getBlindinglysByUserId_frontend.do?userId=" + author).getJSONArray("data").getJSONObject(0)
                .getJSONObject("blindingly").getString("id"), me, "简洁");
        MyCommentListActivity b = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        waitFor("both comments", () -> b.listView.getAdapter().getCount() == 2);
        // The test does not assume row order: it finds which position holds the comment on the
        // post with a picture.
        int withPicture = texts(b.listView.getAdapter().getView(0, null, b.listView)).startsWith("好漂亮") ? 0 : 1;
        // The picture row's view is passed as convertView for the other row, so the adapter must
        // hide the picture that view had shown.
        View reused = b.listView.getAdapter().getView(1 - withPicture,
                b.listView.getAdapter().getView(withPicture, null, b.listView), b.listView);
        assertEquals(View.GONE, reused.findViewById(R.id.imgBlingdly).getVisibility());
    }

    /** A reply with an item that lacks its post: the first load fails as with no answer, so does a refresh. */
    @Test
    public void malformedReply() throws Exception {
        newUser();
        CollectTest.serverSays("{\"result\":true,\"data\":[{\"id\":\"c1\",\"content\":\"好\"}]}", () -> {
            MyCommentListActivity a = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
            // The first load puts the failure text in the loading view, and a pull to refresh with
            // the same reply gives the service-error toast.
            CollectTest.waitText(a.loading, "加载失败，点击重新加载！");
            pull(a.pullRefresh, true);
            waitToast("服务异常，请重试");
        });
    }

    @Test
    public void listOutcomes() throws Exception {
        String me = newUser();
        CollectTest.listOutcomes(new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class),
                "加载失败，点击重新加载！", () -> comment(newPost("书房")[0], me, "不错"));
    }
}
