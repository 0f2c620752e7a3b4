/*
 * Seeds a fresh user with three contributions through the backend API and audits two of them, so
 * each review state appears once. It then checks the submission list rows, the details screen and
 * the new-contribution button. Each row is matched to its state by title, so the tests do not
 * depend on list order. The second test also covers the list's failure outcome, pull-to-refresh
 * and a details screen opened without an entity.
 */
package com.lantetro.main;

import static com.lantetro.main.CollectTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantetro.model.SubmitEntity;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 33: my submissions, their review icons, details, and the new-contribution button. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest extends AppTestSupport {
    /**
     * TITLES[k] and ICONS[k] go together: index 0 is passed, 1 not passed and 2 waiting. The
     * titles also serve as the state markers that submitThree and the row checks look for.
     */
    static final String[] TITLES = {"通过", "未通过", "待审"};
    static final int[] ICONS = {R.drawable.imgsubmitpass, R.drawable.imgsubmitunpass, R.drawable.imgsubmitshangjia};

    /** Three submissions of a fresh user: passed, not passed, waiting; the second's content is 16 characters. */
    static void submitThree() throws Exception {
        String me = newUser();
        for (String t : TITLES) {
            // Only the not-passed entry gets 16 characters of content and the other two get 15, so
            // the list's cut of long content shows up on that one row alone.
            api("addContribution_frontend.do?userId=" + me + "&title=" + URLEncoder.encode(t, "UTF-8") + "&content="
                    + URLEncoder.encode(t.equals("未通过") ? "一二三四五六七八九十一二三四五六" : "一二三四五六七八九十一二三四五", "UTF-8"), true);
        }
        // The entries come back in the backend's order, so each one is recognised by its title,
        // and the waiting entry is left unaudited.
        JSONArray mine = api("getContributionByUserId_frontend.do?userId=" + me).getJSONArray("data");
        for (int i = 0; i < 3; i++) {
            String title = mine.getJSONObject(i).getString("title");
            if (!title.equals("待审")) {
                // audit's flag is true only for the passed title, so the not-passed entry is
                // audited as rejected.
                backend.audit(mine.getJSONObject(i).getString("id"), title.equals("通过"));
            }
        }
    }

    static int icon(View v) {
        // Compares drawables by resource id: this reads the id that the view's background was
        // inflated from, which can be matched against ICONS.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Checks each row against its submission; opens the first row's details. */
    static MySubmitDetails rowsAndDetails(MySubmitList list) throws Exception {
        waitFor("the rows", () -> list.submitList.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            View row = list.submitList.getChildAt(i);
            // k is this row's index in TITLES, found from its title, whatever position the row has
            // in the list.
            int k = Arrays.asList(TITLES).indexOf(((TextView) row.findViewById(R.id.tvSubmitItemTitle)).getText().toString());
            // The item's date view shows the content. The 16-character content becomes its first
            // 15 characters plus "...", while 15-character content is shown whole.
            assertEquals(k == 1 ? "一二三四五六七八九十一二三四五..." : "一二三四五六七八九十一二三四五",
                    ((TextView) row.findViewById(R.id.tvSubmitItemDate)).getText().toString());
            assertEquals(ICONS[k], icon(row.findViewById(R.id.ibSubmitItemStatus)));
        }
        list.submitList.performItemClick(list.submitList.getChildAt(0), 0, 0);
        Intent i = started();
        // The details intent carries the adapter's first SubmitEntity as a Serializable extra
        // under "entity", and its text must match row 0's.
        assertEquals(list.adapter.getSubmit(0).getText(), ((SubmitEntity) i.getSerializableExtra("entity")).getText());
        return Robolectric.buildActivity(MySubmitDetails.class, i).setup().get();
    }

    @Test
    public void mySubmissions() throws Exception {
        submitThree();
        MySubmitList list = Robolectric.buildActivity(MySubmitList.class).setup().get();
        MySubmitDetails d = rowsAndDetails(list);
        SubmitEntity e = list.adapter.getSubmit(0);
        assertEquals(e.getText(), ((TextView) d.findViewById(R.id.tvHomeTitle)).getText().toString());
        assertEquals(e.getContent(), ((TextView) d.findViewById(R.id.tvSubmitContent)).getText().toString());
        assertEquals(ICONS[Arrays.asList(TITLES).indexOf(e.getText())], icon(d.findViewById(R.id.imgSubmitStatus)));
        assertEquals(1, ((LinearLayout) d.findViewById(R.id.llPics)).getChildCount());
        list.findViewById(R.id.ibCommomSubmit).performClick();
        Intent post = started();
        assertEquals(NewPostActivity.class.getName(), post.getComponent().getClassName());
        // The button opens NewPostActivity with type 2. getIntExtra's default of 0 would show that
        // the extra was missing.
        assertEquals(2, post.getIntExtra("type", 0));
    }

    @Test
    public void listOutcomesRefreshedRowsAndNoEntity() throws Exception {
        String me = newUser();
        // Runs CollectTest's shared list checks with this screen's failure text and an action that
        // adds one contribution for this user.
        CollectTest.listOutcomes(new Intent(RuntimeEnvironment.getApplication(), MySubmitList.class),
                "加载失败，点击重新加载！", () -> api("addContribution_frontend.do?title=t&content=c&userId=" + me, true));
        // submitThree calls newUser again, so the list that follows should hold exactly that
        // user's three rows.
        submitThree();
        MySubmitList list = Robolectric.buildActivity(MySubmitList.class).setup().get();
        waitFor("the rows", () -> list.submitList.getChildCount() == 3);
        // Keeps the current adapter so that the wait below ends only once the refresh has set a
        // new one.
        ListAdapter before = list.submitList.getAdapter();
        pull(list.pullRefresh, true);
        waitFor("the refresh", () -> list.submitList.getAdapter() != before);
        rowsAndDetails(list);
        // Built with no intent, so there is no "entity" extra. The screen shows its empty-data
        // text and hides the status icon.
        MySubmitDetails none = Robolectric.buildActivity(MySubmitDetails.class).setup().get();
        assertEquals("暂无数据", ((TextView) none.findViewById(R.id.tvExplain)).getText().toString());
        assertEquals(View.GONE, none.findViewById(R.id.imgSubmitStatus).getVisibility());
    }
}
