/*
 * Sends feedback through the feedback screen and reads what the backend recorded through
 * lastFeedback(). send() types into the input and taps the commit button, on a new screen or on
 * one already built. Logged out, the feedback is recorded with an empty email. Logged in, it is
 * recorded with the account's e-mail and the text trimmed. A blank text, or no network, keeps the
 * screen open and shows a toast.
 */
package com.lantetro.main;

import static com.lantetro.main.CollectTest.build;
import static com.lantetro.main.CollectTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.lantetro.global.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 35: send feedback from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest extends AppTestSupport {

    static AdviceSubmitActivity send(String text) {
        return send(Robolectric.buildActivity(AdviceSubmitActivity.class).setup().get(), text);
    }

    static AdviceSubmitActivity send(AdviceSubmitActivity a, String text) {
        type(a, R.id.edtAdviceInput, text);
        a.findViewById(R.id.ibCommomCommit).performClick();
        return a;
    }

    @Test
    public void sendFeedback() throws Exception {
        // With no user info, the feedback goes out with an empty email field.
        BaseApp.userInfo = null;
        AdviceSubmitActivity out = send("匿名意见");
        waitFor("the screen to close", out::isFinishing);
        assertEquals("提交成功，谢谢您的反馈", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("匿名意见", backend.lastFeedback().get("context").getAsString());
        assertEquals("", backend.lastFeedback().get("email").getAsString());
        String[] u = register("");
        logIn(null, u[1], "pw1234");
        MySetting s = Robolectric.buildActivity(MySetting.class).setup().get();
        s.findViewById(R.id.rlMyAdvice).performClick();
        // The screen is built from the intent that the settings row started, and the text has
        // spaces at both ends to show that they are trimmed before sending.
        AdviceSubmitActivity a = send((AdviceSubmitActivity) build(started()).setup().get(), " 希望增加夜间模式 & 100% ");
        // Checked before waitFor idles the main looper, while the submit is still pending and the
        // progress dialog is up.
        assertEquals("正在提交...", shadowOf(a.progressDialog).getMessage());
        waitFor("the screen to close", a::isFinishing);
        assertEquals("提交成功，谢谢您的反馈", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式 & 100%", backend.lastFeedback().get("context").getAsString());
        assertEquals(u[1], backend.lastFeedback().get("email").getAsString());
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void refusedAndOffline() throws Exception {
        newUser();
        AdviceSubmitActivity empty = send("  ");
        waitToast("反馈内容不能为空");
        assertFalse(empty.isFinishing());
        // With no active network the request fails; the screen must neither close nor leave its
        // progress dialog showing.
        online(false);
        AdviceSubmitActivity offline = send("意见");
        waitToast("提交失败");
        assertFalse(offline.isFinishing() || offline.progressDialog.isShowing());
    }
}
