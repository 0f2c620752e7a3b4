/*
 * Covers the home tab's advert banner and design lists against the test backend. Tests open
 * MainActivity, switch tabs by clicking a radio button, and fetch the fragment by its tag. They
 * compare the ids an adapter holds with the ids the backend returns for page one, drive
 * pull-to-refresh with drag and load-more by scrolling to the end, and read results from toasts,
 * started intents and adapter fields. unreachable sends every app call to a port that was just
 * closed, to cause network failures, then points calls back at the backend.
 */
package com.lantetro.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.ui.adapter.HotGridAdapter;
import com.android.wight.MyAdGallery;
import com.lantetro.backend.BackendServer;
import com.lantetro.main.AppTestSupport;
import com.lantetro.main.GoodsWeb;
import com.lantetro.main.HomeDesigndetail;
import com.lantetro.main.MainActivity;
import com.lantetro.main.R;
import com.lantetro.model.HomeEntity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 (advert banner) and 4 (home design lists). */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest extends AppTestSupport {
    /** The ids the stand-in answers for a list, and the ids an adapter holds. */
    static String ids(String endpoint) throws Exception {
        // Asks for page one with size 20; each id is followed by a space, the same format as the
        // adapter overload uses, so the two strings compare directly.
        JSONArray a = api(endpoint + "?page=1&size=20").getJSONArray("data");
        String s = "";
        for (int i = 0; i < a.length(); i++) {
            s += a.getJSONObject(i).getString("id") + " ";
        }
        return s;
    }

    static String ids(HotGridAdapter adapter) {
        String s = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            s += ((HomeEntity) adapter.getItem(i)).getId() + " ";
        }
        return s;
    }

    /**
     * The tab's fragment appears asynchronously after the click, so it is polled by tag before
     * being cast.
     */
    static <T> T open(Class<T> fragment, String tab, int radio) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        main.findViewById(radio).performClick();
        waitFor("the tab", () -> main.getSupportFragmentManager().findFragmentByTag(tab) != null);
        return fragment.cast(main.getSupportFragmentManager().findFragmentByTag(tab));
    }

    /** Runs the step while every app call goes to a closed port (the stand-in after). */
    static void unreachable(Runnable step) throws Exception {
        // Binds a free port and closes it at once, so the app is sent to a port nothing is
        // listening on.
        try (ServerSocket closed = new ServerSocket(0)) {
            BackendServer.useAsProxy(closed.getLocalPort());
        }
        try {
            step.run();
        } finally {
            // backend is the shared server from AppTestSupport; it becomes the proxy again even if
            // the step fails.
            backend.useAsProxy();
        }
    }

    /** Scrolls to the end, where the list asks for the next page. */
    static void toEnd(com.huewu.pla.lib.MultiColumnPullToRefreshListView list) {
        // 80 scrolls of 20 px, 1600 px in all, then one idle to run the page request this
        // triggers.
        for (int i = 0; i < 80; i++) {
            list.scrollListBy(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void advertBannerSlidesWithDotsAndTapOpensTheAdvertInGoodsWeb() {
        // Cleared first, so the count of 4 reflects adverts loaded in this test only.
        MyAdGallery.listAdvert = new ArrayList<>();
        HomeFragment home = open(HomeFragment.class, "main", R.id.rbIndex);
        waitFor("the adverts", () -> home.dotLayout.getChildCount() == 4 && MyAdGallery.listAdvert.size() == 4);
        MyAdGallery gallery = home.getView().findViewById(R.id.adgallery);
        // the designs' adapter re-attaches the banner header, which restarts its timer: wait for it first
        waitFor("the first dot and the designs", () -> focusedDot(home) == 0 && home.newAdapter != null && !home.listView.isRefreshing());
        // Up to 100 steps of 50 ms, 5 s of looper time, covers one 3 s slide; the loop stops as
        // soon as dot 1 is focused.
        for (int i = 0; i < 100 && focusedDot(home) != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a slide every 3 s, laid out on a later frame
        }
        waitFor("the next slide", () -> gallery.getSelectedItemPosition() == 1 && focusedDot(home) == 1);
        gallery.performItemClick(gallery.getSelectedView(), 1, 1);
        // The intent the banner tap launched, taken through AppTestSupport.
        Intent web = started();
        assertEquals(GoodsWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("北欧家具特惠", web.getStringExtra("title"));
        assertEquals("http://203.0.113.10/home_app/advert/a02.html", web.getStringExtra("url"));
        GoodsWeb page = Robolectric.buildActivity(GoodsWeb.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webGoods)).getLastLoadedUrl());
    }

    /**
     * Index of the dot whose drawable was made from the focused-dot resource, or -1 if there is
     * none.
     */
    static int focusedDot(HomeFragment home) {
        for (int i = 0; i < home.dotLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) home.dotLayout.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dot_focused_img) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void homeListsLoadRefreshLoadMoreSwitchTabsAndOpenADesign() throws Exception {
        HomeFragment home = open(HomeFragment.class, "main", R.id.rbIndex);
        waitFor("the new designs", () -> home.newAdapter.getCount() > 0 && !home.listView.isRefreshing());
        assertEquals(ids("getNewHomes_frontend.do"), ids(home.newAdapter));
        assertTrue(texts(home.listView).contains(((HomeEntity) home.newAdapter.getItem(0)).getText()));
        HotGridAdapter first = home.newAdapter;
        drag(home.listView, 100, 500);
        assertTrue(home.listView.isRefreshing());
        // A refresh replaces the adapter with a new one holding the same ids, and the page counter
        // moves to 2.
        waitFor("the refresh", () -> home.newAdapter != first && !home.listView.isRefreshing());
        assertEquals(ids(first), ids(home.newAdapter));
        assertEquals(2, home.newPage);
        toEnd(home.listView);
        assertEquals(View.VISIBLE, home.typeMenuGroup.getVisibility());
        // Load-more finds nothing beyond page one, so the ids and page counter stay as they were.
        waitFor("the next page", () -> ShadowToast.showedToast("已加载完全部数据"));
        assertEquals(ids(first), ids(home.newAdapter));
        assertEquals(2, home.newPage);

        // The radio in the list body and its copy in the floating header stay in step: clicking
        // one checks the other.
        home.getView().findViewById(R.id.rbGunazhu3).performClick();
        assertTrue(((android.widget.RadioButton) home.typeMenuHeader.findViewById(R.id.rbGunazhu2)).isChecked());
        waitFor("the followed designs", () -> home.hotAdapter.getCount() > 0);
        assertEquals(ids("getHotHomes_frontend.do"), ids(home.hotAdapter));
        home.typeMenuHeader.findViewById(R.id.rbTuijian2).performClick();
        assertTrue(((android.widget.RadioButton) home.getView().findViewById(R.id.rbTuijian3)).isChecked());
        waitFor("the recommended designs", () -> home.recommendAdapter.getCount() > 0);
        assertEquals(ids("getRecommendHomes_frontend.do"), ids(home.recommendAdapter));
        assertFalse(ShadowToast.showedToast("网络异常，请重试"));
        HotGridAdapter kept = home.newAdapter;
        home.typeMenuHeader.findViewById(R.id.rbNew2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the new tab reuses the adapter already loaded instead of building another.
        assertSame(kept, home.newAdapter);
        assertTrue(texts(home.listView).contains(((HomeEntity) home.newAdapter.getItem(0)).getText()));
        // Detach then attach rebuilds the fragment's view, and the list must show the kept items
        // again.
        home.getFragmentManager().beginTransaction().detach(home).commit(); // its view is made again
        home.getFragmentManager().beginTransaction().attach(home).commit();
        waitFor("the new view", () -> true);
        assertTrue(texts(home.listView).contains(((HomeEntity) home.newAdapter.getItem(0)).getText()));

        // Tapping the first design's image opens its detail screen with the entity passed as a
        // serializable extra.
        home.listView.findViewById(R.id.imgHotHomedesigne).performClick();
        Intent details = started();
        assertEquals(HomeDesigndetail.class.getName(), details.getComponent().getClassName());
        assertEquals(((HomeEntity) home.newAdapter.getItem(0)).getId(),
                ((HomeEntity) details.getSerializableExtra("entity")).getId());
    }

    @Test
    public void aFailedRequestOrAServerMessageIsToldAndTheListKept() throws Exception {
        HomeFragment home = open(HomeFragment.class, "main", R.id.rbIndex);
        waitFor("the new designs", () -> home.newAdapter.getCount() > 0 && !home.listView.isRefreshing());
        String shown = ids(home.newAdapter);
        unreachable(() -> {
            drag(home.listView, 100, 500);
            // The failed refresh must be toasted, stop refreshing and leave the shown ids
            // unchanged.
            waitFor("the failure", () -> ShadowToast.showedToast("网络异常，请重试"));
        });
        assertFalse(home.listView.isRefreshing());
        assertEquals(shown, ids(home.newAdapter));
        // A message with a false result and a server text is passed straight to handleMessage, so
        // the toast and list are checked synchronously.
        Message m = home.handler.obtainMessage(0, 0, 2, "{\"result\":false,\"msg\":\"服务器维护中\"}");
        home.handler.handleMessage(m);
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ids(home.newAdapter));
    }

    @Test
    public void aNewTabLeftEmptyByAFailureShowsItsDesignsWhenTappedAgain() throws Exception {
        HomeFragment[] opened = new HomeFragment[1];
        unreachable(() -> {
            opened[0] = open(HomeFragment.class, "main", R.id.rbIndex);
            waitFor("the failure", () -> ShadowToast.showedToast("网络异常，请重试"));
        });
        HomeFragment home = opened[0];
        // The first load failed, so the new tab stays empty until it is tapped again.
        assertEquals(0, home.newAdapter.getCount());
        home.getView().findViewById(R.id.rbGunazhu3).performClick();
        waitFor("the followed designs", () -> home.hotAdapter.getCount() > 0 && !home.listView.isRefreshing());
        home.getView().findViewById(R.id.rbNew3).performClick();
        waitFor("the new designs", () -> home.newAdapter.getCount() > 0 && !home.listView.isRefreshing());
        String shown = texts(home.listView);
        int first = shown.indexOf(((HomeEntity) home.newAdapter.getItem(0)).getText());
        int followed = shown.indexOf(((HomeEntity) home.hotAdapter.getItem(0)).getText());
        // The new designs must appear in the view text before any followed designs still shown, so
        // the list shows the new tab's items first.
        assertTrue(shown, first >= 0 && (followed < 0 || first < followed));
    }
}
