package com.lantetro.main;

import static com.lantetro.main.DesignDetailTest.goods;
import static com.lantetro.main.DesignDetailTest.open;
import static com.lantetro.main.DesignDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: share a design or goods through OnekeyShare; the "not loaded" checks. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestSupport {

    static final String PROMO = "。来自掌上软装导购专家@家居好帮手APP，下载地址：www.homehelper.example";

    static OnekeyShare share(Activity a) {
        OnekeyShare.lastShown = null;
        a.findViewById(R.id.ibCommomShare).performClick();
        OnekeyShare s = OnekeyShare.lastShown;
        assertEquals(a.getString(R.string.share), s.title);
        assertEquals("http://homehelper.example", s.titleUrl);
        assertEquals(a.getString(R.string.app_name), s.site);
        assertEquals("http://www.homehelper.example", s.siteUrl);
        assertTrue(s.dialogMode && !s.silent);
        return s;
    }

    @Test
    public void shareDesignAndGoods() throws Exception {
        OnekeyShare s = share(open("h01", "北欧风客厅"));
        assertEquals("北欧风客厅" + PROMO, s.text);
        assertEquals("http://203.0.113.1/home_app/upload/home/h01_1.jpg", s.imageUrl);
        s = share(Robolectric.buildActivity(GoodsDetailsActivity.class, goods("h03", "e0301")).setup().get());
        assertEquals("简约双人床" + PROMO, s.text);
        assertEquals("http://203.0.113.1/home_app/upload/goods/g05_1.jpg", s.imageUrl);
    }

    @Test
    public void nothingLoadedNothingShared() {
        OnekeyShare.lastShown = null;
        Activity design = Robolectric.buildActivity(HomeDesigndetail.class).setup().get();
        assertEquals("未获取到家装图数据", tap(design.findViewById(R.id.ibCommomShare)));
        Activity goods = Robolectric.buildActivity(GoodsDetailsActivity.class).setup().get();
        assertEquals("未获取到相关商品数据", tap(goods.findViewById(R.id.ibCommomShare)));
        assertNull(OnekeyShare.lastShown);
    }
}
