package com.lantetro.fragments;

import static com.lantetro.main.LoginTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantetro.global.BaseApp;
import com.lantetro.main.AppTestSupport;
import com.lantetro.main.LoginActivity;
import com.lantetro.main.MainActivity;
import com.lantetro.main.MyIndividualInfoActivity;
import com.lantetro.main.R;

import cn.sharesdk.sina.weibo.SinaWeibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 28, 29, 30: the Individual tab logged out and in, share the app, log out. */
@RunWith(RobolectricTestRunner.class)
public class IndividualTest extends AppTestSupport {

    /** The main screen (from the intent given, or a new one) on its Individual tab: the tab's view. */
    static View tab(MainActivity[] main, Intent intent) {
        main[0] = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main[0].findViewById(R.id.rbIndividual).performClick();
        waitFor("the tab", () -> main[0].getSupportFragmentManager().findFragmentByTag("individual") != null);
        return main[0].getSupportFragmentManager().findFragmentByTag("individual").getView();
    }

    @Test
    public void tabLoggedOutThenIn() {
        BaseApp.userId = null;
        MainActivity[] main = new MainActivity[1];
        View v = tab(main, null);
        assertTrue(v.findViewById(R.id.imgbtnIndividualLogin).isShown());
        assertFalse(v.findViewById(R.id.tvNickName).isShown());
        assertFalse(v.findViewById(R.id.rlMyLogininfoArea).isEnabled());
        v.findViewById(R.id.imgbtnIndividualLogin).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        String name = account(true);
        v = tab(main, logIn(null, name, "pw1234"));
        assertFalse(v.findViewById(R.id.imgbtnIndividualLogin).isShown());
        assertEquals(name, ((TextView) v.findViewById(R.id.tvNickName)).getText().toString());
        assertTrue(v.findViewById(R.id.imgbtnToChangeInfo).isShown());
        v.findViewById(R.id.rlMyLogininfoArea).performClick();
        assertEquals(MyIndividualInfoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void shareTheApp() {
        MainActivity[] main = new MainActivity[1];
        tab(main, null).findViewById(R.id.rlMyShare).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("找家庭装修设计，上装上瘾APP，与时尚零距离，给你不一样的感觉。下载地址：www.baidu.com",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rbSinaLogin).performClick();
        MainActivity[] main = new MainActivity[1];
        View v = tab(main, nextStarted(login));
        assertTrue(new SinaWeibo(main[0]).isValid());
        v.findViewById(R.id.rlMyExit).performClick();
        assertNull(BaseApp.userId);
        assertNull(BaseApp.userInfo);
        assertNull(BaseApp.currentPlatform);
        assertTrue(BaseApp.preferences.getAll().isEmpty());
        assertFalse(new SinaWeibo(main[0]).isValid());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(main[0].isFinishing());
        v = tab(main, null);
        assertTrue(v.findViewById(R.id.imgbtnIndividualLogin).isShown());
        assertFalse(v.findViewById(R.id.tvNickName).isShown());
    }
}
