/*
 * Robolectric tests for the design-detail screen. Each test opens the screen with a home entity
 * built from an id and a text, waits for its asynchronous loading, and checks the pictures, title,
 * favourite count, element strip and goods grid. Other tests cover bad arguments, a missing
 * design, offline loading and the favourite button's answers. The static helpers are imported by
 * other test classes and build on AppTestSupport's waitFor, api, register and offline.
 * BaseApp.userId is global state: login sets it and logOut clears it after every test, so a login
 * never carries into the next test.
 */
package com.lantetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lantetro.global.BaseApp;
import com.lantetro.model.GoodsEntity;
import com.lantetro.model.HomeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: design details (pictures, elements, goods) and favouriting a design; helpers for the t5 tests. */
@RunWith(RobolectricTestRunner.class)
public class DesignDetailTest extends AppTestSupport {

    /** A fresh e-mail account on the stand-in, logged in as BaseApp.userId. */
    public static String login() throws JSONException {
        // register("") returns an array whose element 0 is used as the user id; it is stored in
        // BaseApp.userId and returned in one expression.
        return BaseApp.userId = register("")[0];
    }

    /**
     * Collects, depth first and in pre-order, every view under root (root included) whose id
     * equals id. A view that is not a ViewGroup fails the loop condition at once, which ends the
     * recursion. The list is empty when nothing matches.
     */
    public static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    public static int num(View v) {
        // Throws ClassCastException when v is not a TextView, and NumberFormatException when its
        // text is not a plain integer, for example when it is empty.
        return Integer.parseInt(((TextView) v).getText().toString());
    }

    /** Clicks and returns the toast the click leads to. */
    public static String tap(View v) {
        // The count is read before the click so the wait ends only on a toast shown after it; a
        // toast left over from earlier steps cannot satisfy it.
        int shown = ShadowToast.shownToastCount();
        v.performClick();
        waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The entity travels under the extra "entity"; the wait ends once a.detail has an id, meaning
     * the design request has answered.
     */
    static HomeDesigndetail open(String id, String text) throws JSONException {
        HomeEntity h = new HomeEntity();
        h.setDatas(new JSONObject().put("id", id).put("text", text));
        HomeDesigndetail a = Robolectric.buildActivity(HomeDesigndetail.class, new Intent().putExtra("entity", h)).setup().get();
        waitFor("the design", () -> a.detail.getId() != null);
        return a;
    }

    /** The goods screen's intent, with the stand-in's first goods of a design's element. */
    static Intent goods(String home, String element) throws JSONException {
        GoodsEntity g = new GoodsEntity();
        // Takes entry 0 of the "data" array returned for this home and element; getJSONObject(0)
        // throws JSONException when the array is empty.
        g.setDatas(api("getProductsByHomeAndElement_frontend.do?homeId=" + home + "&elementId=" + element).getJSONArray("data").getJSONObject(0));
        return new Intent().putExtra("goods", g);
    }

    static View element(HomeDesigndetail a, int i) {
        // Relies on the nesting inside elementContainer: each child is a frame whose first child's
        // first child is the clickable element view.
        return ((ViewGroup) ((ViewGroup) a.elementContainer.getChildAt(i)).getChildAt(0)).getChildAt(0);
    }

    static int border(HomeDesigndetail a, int i) {
        // The frame's background colour marks selection: designDetails expects holo red light on
        // the selected element and white on the others.
        return ((ColorDrawable) a.elementContainer.getChildAt(i).getBackground()).getColor();
    }

    @After
    public void logOut() {
        BaseApp.userId = null;
    }

    @Test
    public void designDetails() throws Exception {
        HomeDesigndetail a = open("h01", "北欧风客厅");
        ViewPager pager = a.findViewById(R.id.vpHomeImg);
        // The pager builds its pages asynchronously, so the test waits for at least one tvVpPager
        // counter before reading it.
        waitFor("the pictures", () -> views(pager, R.id.tvVpPager).size() > 0);
        // "1/2" is the counter on the first of the design's two pictures.
        assertEquals("1/2", ((TextView) views(pager, R.id.tvVpPager).get(0)).getText().toString());
        assertEquals("北欧风客厅", ((TextView) a.findViewById(R.id.tvHomeDesignImgTitle)).getText().toString());
        // The count on screen must equal the "favourite" field the server returns for h01.
        assertEquals(api("getHomeById_frontend.do?id=h01").getJSONObject("data").getString("favourite"),
                ((TextView) a.findViewById(R.id.tvCollectNum)).getText().toString());
        assertEquals(2, a.elementContainer.getChildCount());
        GridView grid = a.findViewById(R.id.gvDanpin);
        // The first element's goods load without a click; h01's first element has two goods.
        waitFor("the first element's goods", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // texts puts each text of the row on its own line: the price, then the source.
        assertEquals("￥2599.00\n天猫\n", texts(grid.getAdapter().getView(0, null, grid)));
        element(a, 1).performClick();
        // The loading layout shows right after the click, before the answer for element 1 arrives.
        assertEquals(View.VISIBLE, a.loadingLayout.getVisibility());
        waitFor("the second element's goods", () -> grid.getAdapter().getCount() == 1);
        assertEquals(a.getColor(android.R.color.holo_red_light), border(a, 1));
        assertEquals(a.getColor(android.R.color.white), border(a, 0));
        // Clicking the single remaining item starts the goods screen; started() returns the intent
        // it launched.
        grid.performItemClick(null, 0, 0);
        Intent next = started();
        assertEquals("实木圆形茶几", ((GoodsEntity) next.getSerializableExtra("goods")).getText());
    }

    @Test
    public void detailChecksAndFailures() throws Exception {
        // One activity gets no extras and one gets an entity without data; each shows a toast, so
        // the count is 2.
        Robolectric.buildActivity(HomeDesigndetail.class).setup();
        HomeDesigndetail bad = Robolectric.buildActivity(HomeDesigndetail.class, new Intent().putExtra("entity", new HomeEntity())).setup().get();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        // The id stays null because no design was loaded.
        assertEquals(null, bad.detail.getId());
        HomeEntity missing = new HomeEntity();
        missing.setDatas(new JSONObject().put("id", "h99"));
        Robolectric.buildActivity(HomeDesigndetail.class, new Intent().putExtra("entity", missing)).setup();
        waitToast("该家装不存在");
        // The same missing design, requested while offline, gives the network-failure toast
        // instead.
        offline(() -> {
            Robolectric.buildActivity(HomeDesigndetail.class, new Intent().putExtra("entity", missing)).setup();
            waitToast("加载失败，网络异常");
        });
        HomeDesigndetail none = open("h04", "欧式厨房");
        // h04 has no elements, so both the element strip and the loading layout stay hidden.
        assertEquals(View.GONE, none.elementContainer.getVisibility());
        assertEquals(View.GONE, none.loadingLayout.getVisibility());

        HomeDesigndetail a = open("h01", "北欧风客厅");
        GridView grid = a.findViewById(R.id.gvDanpin);
        waitFor("the first element's goods", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The element click made offline fails and leaves loadFailedView showing; clicking it
        // after coming back online reloads the goods.
        offline(() -> {
            element(a, 1).performClick();
            waitFor("the failure text", () -> a.loadFailedView.getVisibility() == View.VISIBLE);
        });
        a.loadFailedView.performClick();
        waitFor("the reloaded goods", () -> grid.getAdapter().getCount() == 1 && a.loadingLayout.getVisibility() == View.GONE);
        // A hand-built message with arg1 set to 2 is passed straight to the handler, which reads
        // obj as a goods reply. The checks below show the two cases: an empty data array gives the
        // no-goods text, and a false result shows msg followed by the reload prompt.
        Message m = Message.obtain();
        m.arg1 = 2;
        m.obj = "{\"result\":true,\"msg\":\"\",\"data\":[]}";
        a.handler.handleMessage(m);
        assertEquals("暂无商品信息", a.loadFailedView.getText().toString());
        m.obj = "{\"result\":false,\"msg\":\"服务器错误\",\"data\":\"\"}";
        a.handler.handleMessage(m);
        assertEquals("服务器错误,点击重新加载!", a.loadFailedView.getText().toString());
        assertTrue(a.loadFailedView.isShown());
    }

    @Test
    public void favouriteDesign() throws Exception {
        // Logging in first makes the favourite request carry a user id.
        String user = login();
        HomeDesigndetail a = open("h02", "中式书房");
        View count = a.findViewById(R.id.tvCollectNum);
        // tap waits for the answer toast, so the count read afterwards already includes the
        // change.
        int before = num(count);
        assertEquals("操作成功!", tap(a.findViewById(R.id.imgHomeDetailCollect)));
        assertEquals(before + 1, num(count));
        // The server's list of this user's favourite homes must now contain h02.
        assertTrue(api("getFavHomesByUser_frontend.do?userId=" + user).getJSONArray("data").toString().contains("\"id\":\"h02\""));
    }

    @Test
    public void favouriteAnswers() throws Exception {
        login();
        HomeDesigndetail a = open("h05", "北欧风两居室");
        View count = a.findViewById(R.id.tvCollectNum), icon = a.findViewById(R.id.imgHomeDetailCollect);
        // The first tap succeeds and later taps only answer. A repeat gets the already-favourited
        // toast and an offline tap gets the retry toast; neither changes the count.
        assertEquals("操作成功!", tap(icon));
        int after = num(count);
        assertEquals("您已收藏过了", tap(icon));
        offline(() -> assertEquals("操作失败，请重试!", tap(icon)));
        assertEquals(after, num(count));
    }
}
