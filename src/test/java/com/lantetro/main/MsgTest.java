/*
 * Tests the message list opened from the main screen's Messages button. The user gets one reply
 * from another account and one system message for a contribution approved through the backend, and
 * the list must show both rows with their senders and dates. listOutcomes reruns CollectTest's
 * shared list scenario, using a new reply as the way to add an item.
 */
package com.lantetro.main;

import static com.lantetro.main.CollectTest.build;
import static com.lantetro.main.CollectTest.newUser;
import static com.lantetro.main.MyCommentTest.newPost;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 38: the message list from the top bar's Messages button. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest extends AppTestSupport {

    /** Another user comments on their post as a reply to me: I get a message. */
    static void messageFor(String me, String text) throws Exception {
        // The post belongs to another fresh account and its author comments with replyId set to
        // me, so the message goes to me.
        String[] post = newPost("新家");
        api("addComment_frontend.do?refId=" + post[0] + "&userId=" + post[1] + "&replyId=" + me + "&content="
                + URLEncoder.encode(text, "UTF-8"));
    }

    @Test
    public void messageList() throws Exception {
        String me = newUser();
        messageFor(me, "谢谢");
        api("addContribution_frontend.do?title=k&content=c&userId=" + me, true);
        // The test takes the first contribution listed for this user and approves it through the
        // backend, which produces the system message.
        backend.audit(api("getContributionByUserId_frontend.do?userId=" + me).getJSONArray("data").getJSONObject(0).getString("id"), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ibMsg).performClick();
        MsgListActivity list = (MsgListActivity) build(started()).setup().get();
        waitFor("the messages", () -> list.listView.getChildCount() == 2);
        String rows = texts(list.listView);
        // The system message row must come first, then the comment row; each date is only checked
        // to start with four digits.
        assertTrue(rows, rows.matches("\\[系统消息]您的投稿《k》已通过审核\n系统\n\\d{4}-[^\n]*\n"
                + "t9\\d+@example.com评论了您的炫图：谢谢\nt9\\d+@example.com\n\\d{4}-[^\n]*\n"));
    }

    @Test
    public void listOutcomes() throws Exception {
        String me = newUser();
        CollectTest.listOutcomes(new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class),
                "加载失败，点击重新加载！", () -> messageFor(me, "你好"));
    }
}
