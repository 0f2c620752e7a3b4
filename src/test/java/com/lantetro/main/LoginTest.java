/*
 * Tests the login screen: the dialogs for empty fields, the wrong-password toast, the offline
 * dialog and the rbSinaLogin button's network toast. Also tests the rbQQLogin button, whose first
 * use registers a new third-party user and whose second use logs the same user in. The static
 * helpers create unused names and fresh phone accounts, and read the latest toast or alert text
 * without ever returning null.
 */
package com.lantetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lantetro.global.BaseApp;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 and 22: log in with an account (its checks and failures), log in with QQ. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /** A login name nobody has: a phone number, or an e-mail. */
    public static String newName(boolean mail) {
        // Pads a number in 0 to 999,999,999 to nine digits, e.g. 42 becomes "000000042". A phone
        // name is therefore always 11 characters starting with 17.
        String n = String.format("%09d", ThreadLocalRandom.current().nextInt(1000000000));
        return mail ? "t8" + n + "@example.com" : "17" + n;
    }

    /** A fresh phone account on the stand-in with password pw1234 (an e-mail one: register). */
    public static String account() {
        String name = newName(false);
        // The SMS request for the number comes first; registration follows with pw1234 given twice
        // and rtype 0.
        api("sms_frontend.do?phonenum=" + name + "&context=123456");
        api("phoneRegister_frontend.do?userName=" + name + "&pwd=pw1234&pwd2=pw1234&rtype=0");
        return name;
    }

    public static String toast() {
        // String.valueOf turns a missing toast into the text "null" instead of a null reference.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    public static String dialog() {
        // Returns an empty string when no alert dialog has been shown, so comparisons with equals
        // never meet null.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void loginChecksAndFailures() {
        // Clearing the id first means the later assertNull proves the failed login stored nothing.
        BaseApp.userId = null;
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.ibLogin).performClick();
        assertEquals("用户名不能为空", dialog());
        type(a, R.id.edtUserName, "13800138000");
        a.findViewById(R.id.ibLogin).performClick();
        assertEquals("密码不能为空", dialog());
        type(a, R.id.edtPassword, "wrong");
        a.findViewById(R.id.ibLogin).performClick();
        waitToast("用户名或密码错误");
        assertFalse(a.isFinishing());
        assertNull(BaseApp.userId);
        // The network stays off for the rest of this test, so both the login and the rbSinaLogin
        // button fail.
        online(false);
        a.findViewById(R.id.ibLogin).performClick();
        waitFor("the network dialog", () -> dialog().equals("网络连接失败"));
        a.findViewById(R.id.rbSinaLogin).performClick();
        waitToast("网络不给力，请重试！");
        assertFalse(a.isFinishing());
    }

    @Test
    public void qqRegistersThenLogsIn() {
        // The user check must answer result true before the first rbQQLogin click, which then goes
        // through registration.
        assertTrue(api("exisuser_frontend.do?userName=qq_local_user").toString().contains("\"result\":true"));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.rbQQLogin).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        String id = BaseApp.userId;
        // The server login with the same name as password must return the id the app stored.
        assertTrue(api("loginApp_frontend.do?superName=qq_local_user&superPassword=qq_local_user").toString().contains(id));
        assertEquals("QQ", BaseApp.preferences.getString("platType", ""));
        assertEquals("QQ用户", BaseApp.preferences.getString("nickName", ""));
        assertEquals("http://203.0.113.10/home_app/upload/avatar/qq.jpg", BaseApp.userInfo.getLogoUrl());
        // Removing the platform account and clearing userId make the second attempt start logged
        // out.
        BaseApp.currentPlatform.removeAccount();
        BaseApp.userId = null;
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.rbQQLogin).performClick(); // exists now: the log-in chain, a second register would fail
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(id, BaseApp.userId);
    }
}
