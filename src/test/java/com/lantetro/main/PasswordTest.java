/*
 * Drives the forgotten-password screen, which is opened from the login screen's link, and the
 * change-password screen, which is opened from the personal info screen. It checks each outcome by
 * the toast or dialog the app shows and by what the backend recorded. The reset tests read the SMS
 * code and the new password straight from `backend`, then prove the swap by logging in through the
 * UI and calling the login API directly. `openReset`, `click` and `text` are shared steps. `click`
 * only returns once the request it started has finished, so the assertions that follow see that
 * request's result.
 */
package com.lantetro.main;

import static com.lantetro.main.CollectTest.newUser;
import static com.lantetro.main.LoginTest.dialog;
import static com.lantetro.main.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 24 and 25: reset a forgotten password by phone and by e-mail, change the password; their checks. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestSupport {

    static ResetPasswordActivity openReset() {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tvFindPassword).performClick();
        return next(ResetPasswordActivity.class);
    }

    static void click(ResetPasswordActivity r, int id) {
        // Clearing the field first means a dialog left over from an earlier click can't end the
        // wait early. If this click shows no dialog, the condition holds at once and the wait
        // ends.
        r.progressDialog = null;
        r.findViewById(id).performClick();
        waitFor("the answer", () -> r.progressDialog == null || !r.progressDialog.isShowing());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the step while the app's hosts answer every call with a page that is not JSON. */
    static void notJson(CollectTest.Step step) throws Exception {
        CollectTest.serverSays("<html>busy</html>", step);
    }

    static boolean works(String name, String password) {
        // Success is judged on the raw JSON text containing "result":true, so an unparseable
        // answer also counts as false.
        return api("loginApp_frontend.do?superName=" + name + "&superPassword=" + password).toString().contains("\"result\":true");
    }

    @Test
    public void resetByPhoneThenLogIn() {
        String phone = LoginTest.account();
        ResetPasswordActivity r = openReset();
        type(r, R.id.edtPhoneInput, phone);
        click(r, R.id.ibGetMsgPWD);
        assertEquals("验证码获取成功,请输入获取到的验证码进行密码重置！", toast());
        View get = r.findViewById(R.id.ibGetMsgPWD);
        assertFalse(get.isEnabled());
        // One simulated second on the main looper ticks the countdown once, and the label reads
        // 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59", text(r, R.id.tvTime));
        type(r, R.id.edtMsgPWD, backend.smsCode(phone));
        // The code is right but the number is now a different account's, so the reset must be
        // refused: the code is tied to the phone it was sent to.
        type(r, R.id.edtPhoneInput, LoginTest.account()); // the code went to the other phone
        r.findViewById(R.id.ibReset).performClick();
        assertEquals("请输入正确的短信验证码，若已失效，请重新获取验证码！", toast());
        type(r, R.id.edtPhoneInput, phone);
        click(r, R.id.ibReset);
        assertEquals("重置成功，重置密码已发送到您的手机，请妥善保管！", toast());
        String password = backend.password(phone);
        // The old password pw1234 stops working, and the password the backend generated logs in
        // and reaches MainActivity.
        assertFalse(works(phone, "pw1234"));
        assertEquals(MainActivity.class.getName(), logIn(null, phone, password).getComponent().getClassName());
        // Sixty more simulated seconds let the countdown run out, and the get-code button is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(get.isEnabled());
    }

    @Test
    public void resetByEmailThenLogIn() throws Exception {
        String mail = register("")[1];
        ResetPasswordActivity r = openReset();
        r.findViewById(R.id.rbByEmail).performClick();
        // Choosing e-mail hides the phone section, so only the e-mail field is checked on reset.
        assertFalse(r.findViewById(R.id.llByPhone).isShown());
        type(r, R.id.edtEmailInput, mail);
        click(r, R.id.ibReset);
        assertEquals("重置成功，重置密码已发送到您的邮箱中，请妥善保管！", toast());
        assertFalse(works(mail, "pw1234"));
        assertEquals(MainActivity.class.getName(), logIn(null, mail, backend.password(mail)).getComponent().getClassName());
    }

    @Test
    public void resetChecks() throws Exception {
        ResetPasswordActivity r = openReset();
        r.findViewById(R.id.ibGetMsgPWD).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(r, R.id.edtPhoneInput, LoginTest.newName(false));
        click(r, R.id.ibGetMsgPWD); // nobody has it: the countdown stops
        assertEquals("用户不存在", dialog());
        assertTrue(r.findViewById(R.id.ibGetMsgPWD).isEnabled());
        assertNull(backend.smsCode(text(r, R.id.edtPhoneInput)));
        notJson(() -> click(r, R.id.ibGetMsgPWD)); // an answer that is not JSON: the dialog goes, the countdown stops
        assertEquals("服务异常，请重试", toast());
        assertTrue(r.findViewById(R.id.ibGetMsgPWD).isEnabled());
        // Each row holds a field's id name, the text to type and the expected toast. Typed text
        // stays in the field, so the rows build on each other. For example, 1380013800 has only 10
        // digits and is rejected as a number. The 11-digit number then passes and only the code is
        // missing. The last row adds a wrong code.
        String[][] steps = {{"edtPhoneInput", "1380013800", "请输入正确的手机号！"}, {"edtPhoneInput", "13800138000", "请输入短信验证码！"},
                {"edtMsgPWD", "000000", "请输入正确的短信验证码，若已失效，请重新获取验证码！"}};
        for (String[] s : steps) {
            // getIdentifier turns a field name such as edtPhoneInput into its R.id value at run
            // time.
            type(r, r.getResources().getIdentifier(s[0], "id", r.getPackageName()), s[1]);
            r.findViewById(R.id.ibReset).performClick();
            // The typed text is the assertion message, so a failure names the row.
            assertEquals(s[1], s[2], toast());
        }
        r.findViewById(R.id.rbByEmail).performClick();
        r.findViewById(R.id.ibReset).performClick();
        assertEquals("请输入正确Email！", toast());
        type(r, R.id.edtEmailInput, LoginTest.newName(true));
        click(r, R.id.ibReset);
        assertEquals("用户不存在", toast());
    }

    @Test
    public void changePasswordThenLogIn() throws Exception {
        String name = register("")[1];
        logIn(null, name, "pw1234");
        Robolectric.buildActivity(MyIndividualInfoActivity.class).setup().get().findViewById(R.id.llChangePassword).performClick();
        ChangePsdActivity c = next(ChangePsdActivity.class);
        type(c, R.id.edtOldPassword, "pw1234");
        type(c, R.id.edtNewPassword, "pw&56#78");
        type(c, R.id.edtConfirmPassword, "pw&56#78");
        c.findViewById(R.id.ibCommomCommit).performClick();
        waitToast("修改成功！");
        assertFalse(works(name, "pw1234"));
        assertEquals(MainActivity.class.getName(), logIn(null, name, "pw&56#78").getComponent().getClassName());
    }

    @Test
    public void changePasswordChecks() throws Exception {
        newUser();
        Robolectric.buildActivity(MyIndividualInfoActivity.class).setup().get().findViewById(R.id.llChangePassword).performClick();
        ChangePsdActivity c = next(ChangePsdActivity.class);
        View commit = c.findViewById(R.id.ibCommomCommit);
        type(c, R.id.edtOldPassword, "pw1234");
        type(c, R.id.edtNewPassword, "pw5678");
        commit.performClick();
        assertEquals("输入不能为空", toast());
        type(c, R.id.edtConfirmPassword, "pw567");
        commit.performClick();
        assertEquals("两次输入新密码不一致，请重新输入", toast());
        // A mismatched confirmation empties the confirm field, which is why it is typed again
        // below.
        assertEquals("", text(c, R.id.edtConfirmPassword));
        type(c, R.id.edtOldPassword, "wrong");
        type(c, R.id.edtConfirmPassword, "pw5678");
        commit.performClick();
        // The wrong old password is only found by the server, so this waits for the toast instead
        // of reading it at once.
        waitToast("原密码错误");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logging in through the rbSinaLogin button makes a third-party user, for whom changing
        // the password is blocked.
        login.findViewById(R.id.rbSinaLogin).performClick();
        nextStarted(login);
        MyIndividualInfoActivity info = Robolectric.buildActivity(MyIndividualInfoActivity.class).setup().get();
        View row = info.findViewById(R.id.llChangePassword);
        assertFalse(row.isEnabled());
        row.performClick();
        assertEquals("第三方登陆用户不可修改密码", toast());
        // The row is disabled and only toasts, so no screen is started.
        assertNull(started());
    }
}
