/*
 * Drives search from the main screen's search button into SearchResultActivity, where the type,
 * the filter popups and the words are set. Searching opens SearchResultDataActivity, which loads
 * pages into a pull-to-refresh list. Type position 0 gives designs and position 1 gives goods, as
 * the detail screens they open show. The helpers wait on the list's refreshing flag and on popup
 * state rather than sleeping. names() reads the rows as text without the loading footer.
 */
package com.lantetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantetro.model.GoodsEntity;
import com.lantetro.model.HomeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 20: search from the top bar; the search's rules (design vs goods, filter options, sort, outcomes). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    static SearchResultActivity searchScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ibSearch).performClick();
        return next(SearchResultActivity.class);
    }

    static void pickType(SearchResultActivity s, int position) {
        s.findViewById(R.id.rbType).performClick();
        // typePopup is a static on the activity class, so it is read without the instance.
        ListView list = (ListView) SearchResultActivity.typePopup.getContentView();
        shadowOf(list).performItemClick(position);
    }

    /** Types the words and presses search; the results screen once its first page is in. */
    static SearchResultDataActivity search(SearchResultActivity s, String words) {
        type(s, R.id.edtSearchInput, words);
        s.findViewById(R.id.imgbtnSearch).performClick();
        SearchResultDataActivity d = next(SearchResultDataActivity.class);
        // The first page is in once the list stops refreshing.
        waitFor("the results", () -> !d.listView.isRefreshing());
        return d;
    }

    /** Shown result names, in order (after one pass of the looper lays the rows out). */
    static String names(SearchResultDataActivity d) {
        // The always-true condition gives the looper one pass, which lays the new rows out.
        waitFor("the rows", () -> true);
        // Removes the footer's loading text so only item names remain.
        return texts(d.listView).replace("正在加载...\n", "");
    }

    /** Opens a filter button's popup (options from the stand-in) and picks the option shown as name. */
    static String option(SearchResultActivity s, int button, String name) {
        s.findViewById(button).performClick();
        waitFor("the options", () -> s.optionPopup != null && s.optionPopup.isShowing());
        ListView list = (ListView) s.optionPopup.getContentView();
        StringBuilder shown = new StringBuilder();
        // pick stays -1 when no option matches; if several match, the last one wins.
        int pick = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row from the adapter because the popup's list has not been laid out.
            String t = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
            shown.append(t).append(' ');
            pick = t.equals(name) ? i : pick;
        }
        shadowOf(list).performItemClick(pick);
        // Choosing an option closes the popup.
        assertTrue(!s.optionPopup.isShowing());
        return shown.toString();
    }

    @Test
    public void searchFromTopBar() {
        SearchResultActivity s = searchScreen();
        SearchResultDataActivity d = search(s, "北欧");
        assertEquals("北欧风两居室\n北欧风客厅\n", names(d));
        // Tapping the first row's image opens the matching detail screen with the entity as an
        // extra.
        d.listView.findViewById(R.id.imgData).performClick();
        Intent open = started();
        assertEquals(HomeDesigndetail.class.getName(), open.getComponent().getClassName());
        assertEquals("北欧风两居室", ((HomeEntity) open.getSerializableExtra("entity")).getText());

        // Position 1 switches the search to goods.
        pickType(s, 1);
        d = search(s, "沙发");
        assertEquals("北欧布艺三人沙发\n北欧皮质沙发\n", names(d));
        d.listView.findViewById(R.id.imgData).performClick();
        open = started();
        assertEquals(GoodsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("北欧布艺三人沙发", ((GoodsEntity) open.getSerializableExtra("goods")).getText());

        // With no match, the app shows the no-data toast and leaves the list empty; tapping the
        // search box on the results screen then finishes that screen.
        d = search(s, "没有这种东西");
        waitFor("查无数据", () -> ShadowToast.showedToast("查无数据"));
        assertEquals("", names(d));
        d.findViewById(R.id.edtSearchInput).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void searchRules() {
        SearchResultActivity s = searchScreen();
        View options = s.findViewById(R.id.llOption);
        // Searching with no words and the default type gives the prompt for design keywords or a
        // type.
        s.findViewById(R.id.imgbtnSearch).performClick();
        assertEquals("请输入搜索家装图关键字或者选择搜索类型", ShadowToast.getTextOfLatestToast());
        pickType(s, 1);
        // The goods type hides the design filters and has its own prompt for missing words.
        assertEquals(View.GONE, options.getVisibility());
        s.findViewById(R.id.imgbtnSearch).performClick();
        assertEquals("请输入要搜索的单品关键字", ShadowToast.getTextOfLatestToast());
        pickType(s, 0);
        assertEquals(View.VISIBLE, options.getVisibility());

        // filter options: from the stand-in with "全部" first; a pick relabels, "全部" resets; designs need no words
        assertEquals("全部 北欧 中式 现代简约 欧式 ", option(s, R.id.rbFengge, "北欧"));
        option(s, R.id.rbKongjian, "客厅");
        // After a pick the button shows the option's name and is not left checked.
        assertTrue(!s.styleButton.isChecked() && s.styleButton.getText().toString().equals("北欧"));
        option(s, R.id.rbKongjian, "全部");
        // Picking the first option puts the button's default label back.
        assertEquals("空间", s.spaceButton.getText().toString());
        assertEquals("全部 整体家装 局部装修 软装搭配 ", option(s, R.id.rbHomeType, "整体家装"));
        // A design search with empty words is allowed once options are set. The search box shows
        // them joined by "、", home type before style; space was reset, so it is absent.
        SearchResultDataActivity d = search(s, "");
        assertEquals("整体家装、北欧", ((TextView) d.findViewById(R.id.edtSearchInput)).getText().toString());
        assertEquals("北欧风两居室\n北欧风客厅\n", names(d));
        // Once the toast says everything is loaded, the list still holds the same two rows,
        // without duplicates.
        waitToast("已加载完全部数据");
        assertEquals("北欧风两居室\n北欧风客厅\n", names(d));
        // The goods sort bar stays hidden for designs.
        assertEquals(View.GONE, d.findViewById(R.id.llGoodType).getVisibility());
        // Started directly with only the searchType extra, so the search box stays empty.
        SearchResultDataActivity none = Robolectric.buildActivity(SearchResultDataActivity.class, // no words, no option names
                new Intent().putExtra("searchType", "家装图")).setup().get();
        assertEquals("", ((TextView) none.findViewById(R.id.edtSearchInput)).getText().toString());

        // goods: sorted by price; a new sort applies at the next pull-to-refresh
        pickType(s, 1);
        d = search(s, "北欧");
        assertEquals(View.VISIBLE, d.findViewById(R.id.llGoodType).getVisibility());
        // Goods come back in price order.
        assertEquals("北欧实木餐桌\n北欧布艺三人沙发\n北欧皮质沙发\n", names(d));
        // Choosing another sort does not reload the list by itself.
        d.findViewById(R.id.rbSaleSoft).performClick();
        assertEquals("北欧实木餐桌\n北欧布艺三人沙发\n北欧皮质沙发\n", names(d));
        // The drag triggers pull-to-refresh, which reloads with the newly chosen sort.
        drag(d.listView, 5, 400);
        // d is reassigned above, so the lambda needs this separate local.
        SearchResultDataActivity r = d;
        waitFor("the refresh", () -> !r.listView.isRefreshing());
        assertEquals("北欧布艺三人沙发\n北欧实木餐桌\n北欧皮质沙发\n", names(d));

        // no network: the service error
        online(false);
        // A search while offline gives the service error toast.
        d.findViewById(R.id.imgbtnSearch).performClick();
        waitToast("服务异常，请重试");
    }
}
