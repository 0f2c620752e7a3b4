/*
 * Taps the share button on the design and goods detail screens and reads the ACTION_SEND intent
 * that sits inside the chooser the screen starts. The shared text is checked as the item's title,
 * then the promotion line, the site link and the first picture link. When nothing is loaded, each
 * screen answers the tap with its own message and starts no activity.
 */
package com.lantetro.main;

import static com.lantetro.main.DesignDetailTest.goods;
import static com.lantetro.main.DesignDetailTest.open;
import static com.lantetro.main.DesignDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: share a design or goods through OnekeyShare's share chooser; the "not loaded" checks. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestSupport {

    /**
     * The promotion line goes right after the title in every shared text, ahead of the links, so
     * each expected string in shareDesignAndGoods is built as title + PROMO + links.
     */
    static final String PROMO = "。来自掌上软装导购专家@家居好帮手APP，下载地址：www.homehelper.example";

    /** Taps share; returns the text handed to the device's share chooser. */
    static String share(Activity a) {
        a.findViewById(R.id.ibCommomShare).performClick();
        // started() gives the chooser from Intent.createChooser; its title is in EXTRA_TITLE and
        // the actual send intent is nested in its EXTRA_INTENT extra.
        Intent chooser = started();
        assertEquals(a.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(a.getString(R.string.share), send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareDesignAndGoods() throws Exception {
        assertEquals("北欧风客厅" + PROMO + " http://homehelper.example http://203.0.113.1/home_app/upload/home/h01_1.jpg",
                share(open("h01", "北欧风客厅")));
        // The goods screen is opened with the intent from goods("h03", "e0301"), so the expected
        // picture link is the goods image and not the design image.
        assertEquals("简约双人床" + PROMO + " http://homehelper.example http://203.0.113.1/home_app/upload/goods/g05_1.jpg",
                share(Robolectric.buildActivity(GoodsDetailsActivity.class, goods("h03", "e0301")).setup().get()));
    }

    @Test
    public void nothingLoadedNothingShared() {
        Activity design = Robolectric.buildActivity(HomeDesigndetail.class).setup().get();
        assertEquals("未获取到家装图数据", tap(design.findViewById(R.id.ibCommomShare)));
        Activity goods = Robolectric.buildActivity(GoodsDetailsActivity.class).setup().get();
        assertEquals("未获取到相关商品数据", tap(goods.findViewById(R.id.ibCommomShare)));
        // started() is still null after both taps, so neither screen got as far as the chooser.
        assertNull(started());
    }
}
