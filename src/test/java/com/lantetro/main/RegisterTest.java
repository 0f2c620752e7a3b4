/*
 * Runs registration from the login screen's register link, which opens RegisterByPhone; the same
 * screen also switches into e-mail mode. Phone registration needs an SMS code, and code() requests
 * one and reads back the code the server issued. Each successful path checks that the main screen
 * is started and the user fields and preferences are filled, then logs in again with the new
 * details. The checks test walks the register button's validation in the order the screen applies
 * it, each step fixing the error before.
 */
package com.lantetro.main;

import static com.lantetro.main.LoginTest.dialog;
import static com.lantetro.main.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lantetro.global.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 23: register by phone with the SMS code (then log in with it, job 21) and by e-mail; the register checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

    static RegisterByPhone open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        // next() returns the activity the click started.
        return next(RegisterByPhone.class);
    }

    static String code(RegisterByPhone r, String phone) {
        type(r, R.id.edtPhoneInput, phone);
        r.findViewById(R.id.ibGetMsgPWD).performClick();
        // The request shows a progress dialog that the answer dismisses, so this waits for the
        // server's reply.
        waitFor("the code", () -> !r.progressDialog.isShowing());
        return backend.smsCode(phone);
    }

    @Test
    public void registerByPhoneThenLogIn() {
        // newName(false) gives a fresh phone-style name; newName(true) gives an e-mail.
        String phone = LoginTest.newName(false);
        RegisterByPhone r = open();
        String code = code(r, phone);
        assertEquals("验证码获取成功,请完善注册信息！", toast());
        type(r, R.id.edtMsgPWD, code);
        type(r, R.id.edtPasswordInput, "pw1234");
        type(r, R.id.edtPasswordInputAgain, "pw1234");
        r.findViewById(R.id.ibRegister).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(r).getComponent().getClassName());
        assertEquals("注册成功，正在跳转至首页", toast());
        String id = BaseApp.userId;
        assertEquals(phone, BaseApp.userInfo.getMobileTelephone());
        // Phone registration records platType "0", and it is recorded again after the next login.
        assertEquals("0", BaseApp.preferences.getString("platType", ""));

        // Clears the in-memory login and every stored preference, so the login below must set all
        // of them again.
        BaseApp.userId = null;
        BaseApp.userInfo = null;
        BaseApp.preferences.edit().clear().commit();
        assertEquals(MainActivity.class.getName(), logIn(null, phone, "pw1234").getComponent().getClassName());
        assertEquals("登录成功", toast());
        assertEquals(id, BaseApp.userId);
        // A user registered by phone gets the phone number as nickname.
        assertEquals(phone, BaseApp.userInfo.getNickname());
        assertEquals(id, BaseApp.preferences.getString("userId", ""));
        assertEquals("pw1234", BaseApp.preferences.getString("password", ""));
        assertEquals("0", BaseApp.preferences.getString("platType", ""));
    }

    @Test
    public void registerByEmail() {
        String mail = LoginTest.newName(true);
        RegisterByPhone r = open();
        r.findViewById(R.id.tvRegisterByEmail).performClick();
        assertTrue(r.findViewById(R.id.edtEmailInput).isShown());
        type(r, R.id.edtEmailInput, mail);
        // The & and # check that the app encodes the password; the server call below sends them as
        // %26 and %23.
        type(r, R.id.edtPasswordInput, "pw&12#34");
        type(r, R.id.edtPasswordInputAgain, "pw&12#34");
        // Choosing the designer role stores type "5".
        r.findViewById(R.id.rbDesigner).performClick();
        r.findViewById(R.id.ibRegister).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(r).getComponent().getClassName());
        assertEquals(mail, BaseApp.userInfo.getEmail());
        assertEquals("5", BaseApp.preferences.getString("type", ""));
        String id = BaseApp.userId;
        assertTrue(api("loginApp_frontend.do?superName=" + mail + "&superPassword=pw%2612%2334").toString().contains(id));
        assertEquals(MainActivity.class.getName(), logIn(null, mail, "pw&12#34").getComponent().getClassName());
        assertEquals(id, BaseApp.userId);
    }

    @Test
    public void registerChecksInOrder() throws Exception {
        RegisterByPhone r = open();
        // Each row holds a field's resource name (empty means type nothing), its text and the
        // dialog expected. An empty phone and a 10-digit number both fail on the phone. 11 digits
        // moves on to the empty code, and a code typed before one was requested fails next.
        String[][] steps = { // field, text, then the dialog the register button gives
                {"", "", "手机号输入有误,请检查！"},
                {"edtPhoneInput", "1360000000", "手机号输入有误,请检查！"},
                {"edtPhoneInput", "13600000000", "验证码不能为空！！"},
                {"edtMsgPWD", "123456", "请为该注册手机号获取验证码！！"}};
        for (String[] s : steps) {
            if (!s[0].isEmpty()) {
                // Looks the field up by its resource name at run time.
                type(r, r.getResources().getIdentifier(s[0], "id", r.getPackageName()), s[1]);
            }
            r.findViewById(R.id.ibRegister).performClick();
            // The typed text doubles as the failure message.
            assertEquals(s[1], s[2], dialog());
        }
        String phone = LoginTest.newName(false);
        String code = code(r, phone);
        // A code with an extra digit is refused as wrong.
        type(r, R.id.edtMsgPWD, code + "9");
        r.findViewById(R.id.ibRegister).performClick();
        assertEquals("请输入正确验证码，若未收到短信请重新获取验证码！", dialog());
        type(r, R.id.edtMsgPWD, code);
        r.findViewById(R.id.ibRegister).performClick();
        assertEquals("密码不能为空！", dialog());
        type(r, R.id.edtPasswordInput, "pw1234");
        // With only the first password typed, the passwords still count as empty.
        r.findViewById(R.id.ibRegister).performClick();
        assertEquals("密码不能为空！", dialog());
        type(r, R.id.edtPasswordInputAgain, "pw12345");
        r.findViewById(R.id.ibRegister).performClick();
        assertEquals("两次输入密码不相等，请确认", dialog());
        // A mismatch also clears the second password field.
        assertEquals("", ((TextView) r.findViewById(R.id.edtPasswordInputAgain)).getText().toString());
        r.findViewById(R.id.tvRegisterByEmail).performClick();
        type(r, R.id.edtEmailInput, "not-a-mail");
        r.findViewById(R.id.ibRegister).performClick();
        assertEquals("邮件地址输入有误，请检查", dialog());
        // A second click switches back to phone mode, which code() needs because it types into the
        // phone field.
        r.findViewById(R.id.tvRegisterByEmail).performClick();
        // When the code answer is not JSON, the progress dialog goes and the service toast shows.
        PasswordTest.notJson(() -> code(r, LoginTest.newName(false))); // an answer that is not JSON: the dialog goes
        assertEquals("服务异常，请重试", toast());
        code(r, "13800138000"); // a registered phone: the server's refusal, no code
        assertEquals("该用户已注册", dialog());
        // The code button checks the phone's length too.
        type(r, R.id.edtPhoneInput, "12");
        r.findViewById(R.id.ibGetMsgPWD).performClick();
        assertEquals("手机号输入有误,请检查！", dialog());
        // None of these refusals closed the screen.
        assertFalse(r.isFinishing());
    }
}
