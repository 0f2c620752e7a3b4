/*
 * Drives the hot sales tab through Robolectric against the local backend. loaded() opens the tab
 * and waits until its adapter has rows and no refresh is running, and both tests start from that
 * state. One test checks that the rows outlive a rebuilt view, that a pull-down swaps in a new
 * adapter with the same ids, and that reaching the end adds no rows. The other checks that a
 * failed request and a server refusal each toast and leave the shown rows as they were.
 */
package com.lantetro.fragments;

import static com.lantetro.fragments.HomeListTest.*;
import static org.junit.Assert.*;

import com.android.ui.adapter.HotGridAdapter;
import com.lantetro.main.AppTestSupport;
import com.lantetro.main.R;
import com.lantetro.model.HomeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the hot sales list. */
@RunWith(RobolectricTestRunner.class)
public class HotSalesListTest extends AppTestSupport {

    static HotSalesFragment loaded() {
        HotSalesFragment hot = open(HotSalesFragment.class, "hotsales", R.id.rbHotSales);
        waitFor("the hot sales", () -> hot.adapter.getCount() > 0 && !hot.listView.isRefreshing());
        return hot;
    }

    @Test
    public void hotSalesLoadRefreshAndLoadMore() throws Exception {
        HotSalesFragment hot = loaded();
        // Detaching and re-attaching rebuilds the fragment's view, so the checks below show that
        // the adapter and row texts survive a new view.
        hot.getFragmentManager().beginTransaction().detach(hot).commit(); // its view is made again
        hot.getFragmentManager().beginTransaction().attach(hot).commit();
        // A condition that is already true still idles the main looper once, which lets the attach
        // transaction take effect.
        waitFor("the new view", () -> true);
        assertEquals(ids("getHotSaleHomes_frontend.do"), ids(hot.adapter));
        assertTrue(texts(hot.listView).contains(((HomeEntity) hot.adapter.getItem(0)).getText()));
        HotGridAdapter first = hot.adapter;
        drag(hot.listView, 100, 500);
        assertTrue(hot.listView.isRefreshing());
        // Waiting for a different adapter object, not only for the spinner to stop, proves that a
        // refresh happened and the old data was not simply kept.
        waitFor("the refresh", () -> hot.adapter != first && !hot.listView.isRefreshing());
        assertEquals(ids(first), ids(hot.adapter));
        toEnd(hot.listView);
        waitFor("the next page", () -> ShadowToast.showedToast("已加载完全部数据"));
        assertEquals(ids(first), ids(hot.adapter));
        // After one load-more, pageNumber is 2 while the ids are still those of the first page.
        assertEquals(2, hot.pageNumber);
    }

    @Test
    public void aFailedRequestOrAServerMessageIsToldAndTheListKept() throws Exception {
        HotSalesFragment hot = loaded();
        String shown = ids(hot.adapter);
        unreachable(() -> {
            drag(hot.listView, 100, 500);
            waitFor("the failure", () -> ShadowToast.showedToast("网络异常，请重试"));
        });
        assertFalse(hot.listView.isRefreshing());
        assertEquals(shown, ids(hot.adapter));
        // Hands the handler a reply body directly, without a request, so the refusal path is
        // checked on its own: the body's msg becomes the toast and the rows stay.
        hot.handler.handleMessage(hot.handler.obtainMessage(0, 1, 0, "{\"result\":false,\"msg\":\"服务器维护中\"}"));
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ids(hot.adapter));
    }
}
