package com.lantetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantetro.global.BaseApp;
import com.lantetro.otherplatform.Taobao;
import com.taobao.tae.sdk.SdkPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 22 (Taobao): the button, the SDK's login page, exists-check, register (first time) or log in (second time), MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoLoginTest extends AppTestSupport {
    /** Presses the Taobao button, authorizes on the SDK's page and returns what the login screen started. */
    static Intent logInWithTaobao() {
        // Presses the Taobao button, opens the SDK page it started for a result, and confirms it
        // with button1.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rbTaobaoLogin).performClick();
        ShadowActivity shadow = shadowOf(login);
        waitFor("the Taobao login page", () -> shadow.peekNextStartedActivityForResult() != null);
        Intent page = shadow.getNextStartedActivityForResult().intent;
        SdkPageActivity sdk = Robolectric.buildActivity(SdkPageActivity.class, page).setup().get();
        sdk.findViewById(android.R.id.button1).performClick();
        // The page's result goes back to the login screen, which hands it to the SDK and goes on
        // to the backend.
        shadow.receiveResult(page, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        return nextStarted(login);
    }

    @Test
    public void taobaoButtonRegistersThenLogsIn() throws Exception {
        // The test starts with no SDK session.
        Taobao.session = null;
        // A true result means the name is free, so the first login must register.
        assertTrue("the stand-in's Taobao user is new", api("exisuser_frontend.do?userName=taobao_local_user").getBoolean("result"));
        Intent first = logInWithTaobao();
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        // The registration used the Taobao user name as both the name and the password.
        JSONObject user = api("loginApp_frontend.do?superName=taobao_local_user&superPassword=taobao_local_user");
        assertTrue(user.getBoolean("result"));
        assertEquals("淘宝用户", user.getString("nickname"));
        // The login records the platform and keeps the backend's verification value as the user
        // id.
        assertEquals("taobao", BaseApp.preferences.getString("platType", ""));
        assertEquals(user.getString("verification"), BaseApp.userId);
        assertEquals("淘宝用户", BaseApp.userInfo.getNickname());

        Taobao.session = null; // what the exit on the individual tab does
        BaseApp.userId = null;
        Intent second = logInWithTaobao(); // exists now: straight log-in, a second register would fail
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(user.getString("verification"), BaseApp.userId);
    }
}
