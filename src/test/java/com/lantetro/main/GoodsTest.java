/*
 * Tests the goods-detail screen, opened with intents from DesignDetailTest.goods: its pictures,
 * name and price, the favourite and like buttons, and their failure toasts. Also tests GoodsWeb,
 * the buy page reached from the buy icon, including its link handling, back navigation and lookup
 * failures. The web checks read the WebView through Robolectric's ShadowWebView, whose history the
 * test pushes by hand. logOut clears the static BaseApp.userId after each test.
 */
package com.lantetro.main;

import static com.lantetro.main.DesignDetailTest.goods;
import static com.lantetro.main.DesignDetailTest.login;
import static com.lantetro.main.DesignDetailTest.num;
import static com.lantetro.main.DesignDetailTest.tap;
import static com.lantetro.main.PasswordTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lantetro.global.BaseApp;
import com.lantetro.model.GoodsEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 10 (goods details, favourite, like) and 11 (buy: the buy link in GoodsWeb). */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends AppTestSupport {

    /**
     * Opens the detail screen for the first goods of the given home and element, clicks buy, and
     * uses next from AppTestSupport to build GoodsWeb from the started intent.
     */
    static GoodsWeb buy(String home, String element) throws Exception {
        GoodsDetailsActivity a = Robolectric.buildActivity(GoodsDetailsActivity.class, goods(home, element)).setup().get();
        a.findViewById(R.id.imgGoodsBuy).performClick();
        return next(GoodsWeb.class);
    }

    static void back(GoodsWeb w) {
        // A back press is sent as a down event followed by an up event.
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @After
    public void logOut() {
        BaseApp.userId = null;
    }

    @Test
    public void goodsDetailsFavouriteAndLike() throws Exception {
        String user = login();
        GoodsDetailsActivity a = Robolectric.buildActivity(GoodsDetailsActivity.class, goods("h03", "e0301")).setup().get();
        // The goods of h03/e0301 has two pictures in the pager.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vpGoodsImg)).getAdapter().getCount());
        assertEquals("简约双人床 ￥1999.00", text(a, R.id.tvGoodsName) + " " + text(a, R.id.tvGoodsPrice));
        View fav = a.findViewById(R.id.tvGoodsCollectNum), likes = a.findViewById(R.id.tvGoodsDianzanNum);
        int favs = num(fav), hits = num(likes);
        assertEquals("操作成功!", tap(a.findViewById(R.id.imgGoodsCollect)));
        assertEquals("操作成功!", tap(a.findViewById(R.id.imgGoodsDianzan)));
        assertEquals(favs + 1, num(fav));
        assertEquals(hits + 1, num(likes));
        // g05 is this goods' id, so the user's favourite products must now contain it.
        assertTrue(api("getFavProductsByUser_frontend.do?userId=" + user).getJSONArray("data").toString().contains("\"id\":\"g05\""));
    }

    @Test
    public void goodsChecksAndFailures() throws Exception {
        Robolectric.buildActivity(GoodsDetailsActivity.class).setup();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        GoodsEntity g = new GoodsEntity();
        // When price is the string "null", the price view shows the currency sign alone.
        g.setDatas(new JSONObject().put("id", "g05").put("price", "null"));
        GoodsDetailsActivity bare = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("goods", g)).setup().get();
        assertEquals("￥", text(bare, R.id.tvGoodsPrice));
        login();
        GoodsDetailsActivity a = Robolectric.buildActivity(GoodsDetailsActivity.class, goods("h06", "e0601")).setup().get();
        View icon = a.findViewById(R.id.imgGoodsCollect);
        assertEquals("操作成功!", tap(icon));
        String favs = text(a, R.id.tvGoodsCollectNum);
        assertEquals("您已收藏过了", tap(icon));
        // An offline like gets the retry toast, and the favourite count keeps the value read after
        // the first tap.
        offline(() -> assertEquals("操作失败，请重试!", tap(a.findViewById(R.id.imgGoodsDianzan))));
        assertEquals(favs, text(a, R.id.tvGoodsCollectNum));
    }

    @Test
    public void buyGoodsInWebView() throws Exception {
        GoodsWeb w = buy("h01", "e0101");
        WebView web = w.findViewById(R.id.webGoods);
        ShadowWebView page = shadowOf(web);
        // The page URL is built from the goods id g01, and the progress dialog must be closed once
        // the page has loaded.
        waitFor("the buy page", () -> "http://203.0.113.10/home_app/item/g01.html".equals(page.getLastLoadedUrl()));
        assertFalse(w.progressDialog.isShowing());
        assertTrue(AppTestSupport.texts(w.getWindow().getDecorView()).startsWith("商品详情"));
        // The shadow does not record history on load, so each loaded URL is pushed by hand to give
        // canGoBack two entries.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        // Returning true means the client handles the link itself and loads it in the same view,
        // as the last loaded URL then shows.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.10/home_app/item/g02.html"));
        page.pushEntryToHistory(page.getLastLoadedUrl());
        assertEquals("http://203.0.113.10/home_app/item/g02.html", page.getLastLoadedUrl());
        // With two history entries, the first back steps back one page and keeps the activity.
        // Nothing is left to go back to after that, so the second back finishes it.
        back(w);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(w.isFinishing());
        back(w);
        assertTrue(w.isFinishing());
    }

    @Test
    public void buyLinkFailures() {
        // The intent asks for goods g99 directly. Offline, the request gets the retry toast;
        // online, the server reports the goods as missing, the dialog closes and no URL is loaded.
        Intent unknown = new Intent().putExtra("type", "goods").putExtra("id", "g99");
        offline(() -> {
            Robolectric.buildActivity(GoodsWeb.class, unknown).setup();
            waitToast("操作失败，请重试!");
        });
        GoodsWeb w = Robolectric.buildActivity(GoodsWeb.class, unknown).setup().get();
        waitToast("商品不存在");
        assertFalse(w.progressDialog.isShowing());
        assertEquals(null, shadowOf((WebView) w.findViewById(R.id.webGoods)).getLastLoadedUrl());
    }
}
