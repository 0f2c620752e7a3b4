/*
 * Checks the Individual tab through Robolectric. Logged out, it shows the login button, hides the
 * nickname and disables the info area. Logged in, it shows the nickname and opens the personal
 * info screen. Sharing must produce a chooser that wraps a plain-text send intent. Logging out
 * must clear the global session fields, the preferences and the third-party authorisation, start
 * the login screen and finish the main screen. After each change of login state the tab is opened
 * again, so the checks see a view built under the new state.
 */
package com.lantetro.fragments;

import static com.lantetro.fragments.HomeListTest.open;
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

    @Test
    public void tabLoggedOutThenIn() throws Exception {
        // Clearing the global user id before opening makes the tab draw its logged-out layout.
        BaseApp.userId = null;
        View v = open(IndividualFragment.class, "individual", R.id.rbIndividual).getView();
        assertTrue(v.findViewById(R.id.imgbtnIndividualLogin).isShown());
        assertFalse(v.findViewById(R.id.tvNickName).isShown());
        assertFalse(v.findViewById(R.id.rlMyLogininfoArea).isEnabled());
        v.findViewById(R.id.imgbtnIndividualLogin).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // An empty nickname makes the account take its e-mail as nickname, which is why tvNickName
        // is expected to equal the e-mail below.
        String name = register("")[1];
        logIn(null, name, "pw1234");
        // The tab is opened again so that its view is built after the login.
        v = open(IndividualFragment.class, "individual", R.id.rbIndividual).getView();
        assertFalse(v.findViewById(R.id.imgbtnIndividualLogin).isShown());
        assertEquals(name, ((TextView) v.findViewById(R.id.tvNickName)).getText().toString());
        assertTrue(v.findViewById(R.id.imgbtnToChangeInfo).isShown());
        v.findViewById(R.id.rlMyLogininfoArea).performClick();
        assertEquals(MyIndividualInfoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void shareTheApp() {
        open(IndividualFragment.class, "individual", R.id.rbIndividual).getView().findViewById(R.id.rlMyShare).performClick();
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
        // Tapping the third-party login button and waiting for the login screen to finish leaves
        // that platform authorised, which the isValid check below relies on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rbSinaLogin).performClick();
        nextStarted(login);
        IndividualFragment tab = open(IndividualFragment.class, "individual", R.id.rbIndividual);
        MainActivity main = (MainActivity) tab.getActivity();
        View v = tab.getView();
        // The platform must be authorised before the exit, so the false result later shows that
        // the exit removed the authorisation.
        assertTrue(new SinaWeibo(main).isValid());
        v.findViewById(R.id.rlMyExit).performClick();
        assertNull(BaseApp.userId);
        assertNull(BaseApp.userInfo);
        assertNull(BaseApp.currentPlatform);
        assertTrue(BaseApp.preferences.getAll().isEmpty());
        assertFalse(new SinaWeibo(main).isValid());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // The exit also finishes the main screen, so the tab is opened afresh below to see the
        // logged-out layout.
        assertTrue(main.isFinishing());
        v = open(IndividualFragment.class, "individual", R.id.rbIndividual).getView();
        assertTrue(v.findViewById(R.id.imgbtnIndividualLogin).isShown());
        assertFalse(v.findViewById(R.id.tvNickName).isShown());
    }
}
