/*
 * Tests start-up and the main screen. The splash loads adverts, then opens the main screen on the
 * home tab. A saved login is read back when the Application is created again. The bottom tabs show
 * exactly one fragment, the top bar follows the tab, the message broadcast drives the badge, and
 * two back presses within two seconds leave. A further test recreates the activity and checks that
 * tabs still switch. bar and shown reduce the screen state to strings so each check is a single
 * assertEquals.
 */
package com.lantetro.main;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wight.MyAdGallery;
import com.lantetro.global.BaseApp;
import com.lantetro.slidemenu.Fr_MainSildeMenu;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 (start) and 2 (main screen). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /**
     * Returns the title plus one flag per view for search, post, messages and the badge. For
     * example "家装导购 1010" means search and messages are shown while post and badge are hidden.
     */
    static String bar(MainActivity m) {
        String s = "";
        for (int id : new int[]{R.id.ibSearch, R.id.ibFabiao, R.id.ibMsg, R.id.tvMsgCount}) {
            s += m.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return ((TextView) m.findViewById(R.id.tvIndexTitle)).getText() + " " + s;
    }

    @Test
    public void splashLoadsAdvertsThenOpensMainOnHomeTab() throws Exception {
        // A fresh list ensures the advert name read afterwards comes from this splash's load.
        MyAdGallery.listAdvert = new ArrayList<>();
        Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("夏季家装节", MyAdGallery.listAdvert.get(0).getAdvertName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("家装导购 1010", bar(main));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main").isVisible());

        // a captive portal's page instead of the advert list: the splash still goes on to the main screen
        CollectTest.serverSays("<html>login</html>", () -> assertEquals(MainActivity.class.getName(),
                nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName()));
    }

    @Test
    public void loginSavedAtSignInIsReadBackWhenTheAppStartsAgain() {
        BaseApp.userId = null;
        // logIn comes from AppTestSupport; the id it stores is kept so it can be compared after
        // the reload.
        logIn(null, "zhang@example.com", "abc123");
        String id = BaseApp.userId;
        BaseApp.userId = null;
        BaseApp.userInfo = null;
        // Running the Application's onCreate again must read the saved login back into BaseApp.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(id, BaseApp.userId);
        assertEquals("小张", BaseApp.userInfo.getNickname());
        assertEquals("zhang@example.com", BaseApp.userInfo.getEmail());
        BaseApp.userId = null;
        BaseApp.userInfo = null;
    }

    @Test
    public void tabsSwitchFragmentsTopBarFollowsBadgeBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag("main");
        // A broadcast with msgCount 3 turns the badge flag, the last digit of bar, to 1.
        main.sendBroadcast(new Intent("com.lantetro.msg.broadcast.receiver").putExtra("msgCount", 3));
        waitFor("the badge", () -> bar(main).equals("家装导购 1011"));
        assertEquals("3", ((TextView) main.findViewById(R.id.tvMsgCount)).getText().toString());
        int[] tabs = {R.id.rbHotSales, R.id.rbPicture, R.id.rbArticle, R.id.rbIndividual, R.id.rbIndex};
        String[] tags = {"hotsales", "picture", "article", "individual", "main"};
        String[] bars = {"热卖 1011", "晒图 0100", "文章 1011", "个人中心 0000", "家装导购 1011"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitFor("tab " + tags[i], () -> true);
            for (String tag : tags) {
                Fragment f = fm.findFragmentByTag(tag);
                // The tag is the assertion message: only the fragment for the clicked tab may be
                // visible.
                assertEquals(tag, tag.equals(tags[i]), f != null && f.isVisible());
            }
            assertEquals(bars[i], bar(main));
        }
        // The home fragment is the same instance after all the switches, so tabs hide and show
        // fragments rather than recreating them.
        assertSame(home, fm.findFragmentByTag("main"));
        ListView menu = (ListView) ((ViewGroup) fm.findFragmentById(R.id.menu_frame).getView()).getChildAt(0);
        assertTrue(fm.findFragmentById(R.id.menu_frame) instanceof Fr_MainSildeMenu);
        // Clicks menu item 1; the toast names the current tab and the item.
        menu.performItemClick(null, 1, 1);
        assertEquals("you click  rbindex and menu 1", ShadowToast.getTextOfLatestToast());
        // The same KeyEvent is sent twice: the first press only warns, and the second, within two
        // seconds, finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    static String shown(FragmentManager fm) {
        String s = "";
        for (String tag : new String[]{"main", "hotsales", "picture", "article", "individual"}) {
            // Each visible tag is followed by a space, in this fixed order, so a single visible
            // tab gives e.g. "hotsales ".
            s += fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isVisible() ? tag + " " : "";
        }
        return s;
    }

    @Test
    public void afterRecreationTheTabKeepsItsBarAndTabsStillSwitch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.rbHotSales).performClick();
        waitFor("the hot sales tab", () -> c.get().findViewById(R.id.listHot) != null);
        MultiColumnPullToRefreshListView hot = c.get().findViewById(R.id.listHot);
        waitFor("the hot sales", () -> !hot.isRefreshing());
        // The test waits for the hot sales load to end before recreating; the restored activity
        // must keep that tab's bar and show only its fragment.
        MainActivity main = c.recreate().get();
        waitFor("the restored tabs", () -> true);
        FragmentManager fm = main.getSupportFragmentManager();
        assertEquals("热卖 1010", bar(main));
        assertEquals("hotsales ", shown(fm));
        main.findViewById(R.id.rbPicture).performClick();
        waitFor("the pictures tab", () -> true);
        assertEquals("晒图 0100", bar(main));
        assertEquals("picture ", shown(fm));
        Fragment home = fm.findFragmentByTag("main");
        main.findViewById(R.id.rbIndex).performClick();
        waitFor("the home tab", () -> true);
        assertEquals("main ", shown(fm));
        assertSame(home, fm.findFragmentByTag("main"));
        // Home, hot sales and pictures, the three tabs visited, have views in content_frame;
        // hidden fragments keep their views.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.content_frame)).getChildCount());
    }

    @Test
    public void backPressedAgainAfterTwoSecondsOnlyWarnsAgain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // Sleeping past two seconds makes the second press count as a new first press, so it only
        // warns again.
        Thread.sleep(2100);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
    }
}
