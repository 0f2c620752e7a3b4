/*
 * Opens MainActivity's home grid and taps the like control of grid rows, checking the toast text
 * that tap returns and the like count shown in the row. When signed out, a second tap on the same
 * row is refused and the count stays the same. When signed in, the server's answers are checked,
 * including a repeat like and a request made offline. Moving the adapter's lastLikeTime back by
 * 60000 ms lets a signed-out like through again.
 */
package com.android.ui.adapter;

import static com.lantetro.main.DesignDetailTest.login;
import static com.lantetro.main.DesignDetailTest.num;
import static com.lantetro.main.DesignDetailTest.tap;
import static com.lantetro.main.DesignDetailTest.views;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lantetro.global.BaseApp;
import com.lantetro.main.AppTestSupport;
import com.lantetro.main.MainActivity;
import com.lantetro.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: like a design from a home grid row; the 60 s repeat check and the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest extends AppTestSupport {

    View root;

    View like(int row) {
        // The clickable view is the parent of the like icon in the given row.
        return (View) views(root, R.id.imgDianzan).get(row).getParent();
    }

    int count(int row) {
        return num(views(root, R.id.tvHotDianzanCount).get(row));
    }

    void home() {
        root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        waitFor("the grid", () -> views(root, R.id.imgDianzan).size() > 1);
    }

    @Test
    public void likeDesignFromGrid() {
        // Signed out for this test.
        BaseApp.userId = null;
        home();
        int before = count(0);
        assertEquals("点赞成功", tap(like(0)));
        assertEquals(before + 1, count(0));
        assertEquals("短时间内对同一条点赞太多，休息一会再点！", tap(like(0)));
        assertEquals(before + 1, count(0));
    }

    @Test
    public void repeatCheckAndAnswers() throws Exception {
        login();
        home();
        // Signed in, repeat likes of row 0 are refused twice and its count stays where the first
        // like put it.
        assertEquals("点赞成功", tap(like(0)));
        int liked = count(0);
        assertEquals("点赞成功", tap(like(1)));
        assertEquals("您已赞过了.", tap(like(0)));
        assertEquals("您已赞过了.", tap(like(0)));
        assertEquals(liked, count(0));
        // After the failed offline request, row 1 still answers as already liked.
        offline(() -> assertEquals("点赞请求失败，网络异常!", tap(like(1))));
        assertEquals("您已赞过了.", tap(like(1)));
        // Signed out again; the next line moves the listener's adapter lastLikeTime back by a full
        // 60000 ms, so the repeat check treats the last like as old enough.
        BaseApp.userId = null;
        assertEquals("点赞成功", tap(like(0)));
        ((LikeClickListener) shadowOf(like(0)).getOnClickListener()).adapter.lastLikeTime -= 60000;
        assertEquals("点赞成功", tap(like(0)));
    }
}
