/*
 * Opens the articles tab of MainActivity and checks its list: twenty local entries, a toast naming
 * the tapped position, and pull-to-refresh and load-more, each showing its status text in the
 * pulled bar for exactly one second.
 */
package com.lantetro.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.lantetro.main.AppTestSupport;
import com.lantetro.main.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the articles tab. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListTest extends AppTestSupport {

    /** The pulled bar shows its text until the fragment ends it a second later. */
    static void pull(ArticleListFragment art, float from, float to, String text) {
        drag(art.pullRefresh, from, to);
        // drag and texts come from AppTestSupport; the text must show as soon as the drag ends.
        assertTrue(text, texts(art.pullRefresh).contains(text));
        // At 999 ms the text is still there; the next 1 ms reaches one second, and the text must
        // then be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(texts(art.pullRefresh).contains(text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(texts(art.pullRefresh).contains(text));
    }

    @Test
    public void articlesShowTheLocalListRefreshAndLoadMoreAnimateATapIsToasted() {
        ArticleListFragment art = HomeListTest.open(ArticleListFragment.class, "article", R.id.rbArticle);
        ListView list = art.getView().findViewById(R.id.listArticle);
        assertEquals(20, list.getCount());
        assertTrue(texts(list).startsWith("浴室岂能乱搞\n"));
        assertTrue(texts(list).contains("爱在家居\n1小时前\n"));
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("you click 3", ShadowToast.getTextOfLatestToast());
        pull(art, 20, 300, "正在刷新...");
        // Selecting the last row puts the list at its end, so the upward pull from 300 to 20 loads
        // more.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        pull(art, 300, 20, "正在加载...");
        // Loading more leaves the count at twenty.
        assertEquals(20, list.getCount());
    }
}
