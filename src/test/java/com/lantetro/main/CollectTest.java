/*
 * Tests the favourites screens and holds helpers that other list tests reuse. build() turns a
 * started intent back into an activity controller. serve() and serverSays() point the app at a
 * separate local HTTP server for one step and then back at the shared backend. find() and
 * waitText() locate widgets and wait for the loading view's text. listOutcomes() walks one list
 * screen through no network, empty, data, load more, refresh, a failed refresh and a server
 * refusal; a caller supplies only the screen, its offline text and a step that adds one row.
 */
package com.lantetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wight.CommomLoading;
import com.android.wight.PullToRefreshView;
import com.lantetro.backend.BackendServer;
import com.lantetro.model.GoodsEntity;
import com.lantetro.model.HomeEntity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 31: my favourites (designs, goods); also the helpers of the My… and message list tests. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest extends AppTestSupport {
    /**
     * A Runnable that may throw checked exceptions, so steps can call api(...), register and the
     * waits directly.
     */
    interface Step {
        void run() throws Exception;
    }

    /** A fresh account, logged in through the login screen as a user does; its id. */
    static String newUser() throws Exception {
        // An empty nickname gives the account its e-mail as nickname; the login goes through the
        // real login screen, so the app's session fields are set as in use.
        String[] u = register("");
        logIn(null, u[1], "pw1234");
        return u[0];
    }

    /**
     * Loads the activity class named by the intent's component and builds it with that intent, so
     * the caller gets the exact screen the app started, extras included; the cast is unchecked
     * because the class comes from a name.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> build(Intent i) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Runs the step while every app call goes to a server with this handler (the stand-in after). */
    static void serve(HttpHandler h, Step step) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to aim the app's proxy
        // at this server.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", h);
        fake.start();
        BackendServer.useAsProxy(fake.getAddress().getPort());
        try {
            step.run();
        } finally {
            backend.useAsProxy();
            fake.stop(0);
        }
    }

    /** Runs the step while every app call is answered with body. */
    static void serverSays(String body, Step step) throws Exception {
        serve(ex -> {
            // Every request gets the same 200 reply with this body, whatever its path or
            // parameters.
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }, step);
    }

    /**
     * A depth-first search that returns the first view of the type, starting with v itself, or
     * null when none lies under it.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Looks up the common text view under v and waits until it shows exactly the text; waitFor
     * fails the test on timeout.
     */
    static void waitText(View v, String text) {
        TextView t = v.findViewById(R.id.tvCommomText);
        waitFor(text, () -> t.getText().toString().equals(text));
    }

    /**
     * The outcomes of a list screen (jobs 31-33, 38): first load with no network, empty, with data; load more,
     * refresh, failed refresh; the server's refusal on a refresh and on a first load. Every tap on the text reloads.
     */
    static void listOutcomes(Intent screen, String failText, Step addData) throws Exception {
        // Starting offline makes the first load fail, so the loading view must show the screen's
        // own failure text.
        online(false);
        Activity a = build(screen).setup().get();
        CommomLoading loading = find(a.getWindow().getDecorView(), CommomLoading.class);
        PullToRefreshView pull = find(a.getWindow().getDecorView(), PullToRefreshView.class);
        // Child 1 of the pull view is the list, the same layout that pull() relies on.
        ListView list = (ListView) pull.getChildAt(1);
        waitText(loading, failText);
        online(true);
        loading.findViewById(R.id.tvCommomText).performClick();
        // Back online but with no favourites yet, a tap reloads and the empty-list text appears.
        waitText(loading, "查无数据,点此刷新！");
        addData.run();
        loading.findViewById(R.id.tvCommomText).performClick();
        // Both conditions are awaited because the adapter may fill before the loading view is
        // hidden.
        waitFor("the rows", () -> list.getAdapter().getCount() > 0 && loading.getVisibility() == View.GONE);
        int n = list.getAdapter().getCount();
        // With only the added row there is no further page, so pulling up from the end toasts that
        // all data is loaded and the footer spinner must be hidden.
        pull(pull, false);
        waitToast("已加载完全部数据");
        // Child 2 of the pull view is the footer, and its first child is the spinner.
        View footerSpinner = ((ViewGroup) pull.getChildAt(2)).getChildAt(0);
        assertEquals(View.GONE, footerSpinner.getVisibility());
        Adapter before = list.getAdapter();
        pull(pull, true);
        // A refresh installs a new adapter object; the count check then shows that it reloaded the
        // same n rows.
        waitFor("the refresh", () -> list.getAdapter() != before);
        assertEquals(n, list.getAdapter().getCount());
        // An offline refresh toasts a different text from the screen's first-load failure text.
        online(false);
        pull(pull, true);
        waitToast("服务异常，请重试");
        online(true);
        Activity[] b = new Activity[1];
        // While this body answers every call, a refresh toasts its msg, and a screen opened fresh
        // shows that msg followed by the reload prompt.
        serverSays("{\"result\":false,\"msg\":\"系统维护\",\"data\":\"\"}", () -> {
            pull(pull, true);
            waitToast("系统维护");
            b[0] = build(screen).setup().get();
            waitText(b[0].getWindow().getDecorView(), "系统维护,点此重新加载");
        });
        // Once serverSays returns, the app points at the backend again, so the tap on the refused
        // screen reloads the real n rows.
        b[0].findViewById(R.id.tvCommomText).performClick();
        ListView again = (ListView) find(b[0].getWindow().getDecorView(), PullToRefreshView.class).getChildAt(1);
        waitFor("the rows again", () -> again.getAdapter().getCount() == n);
    }

    @Test
    public void favourites() throws Exception {
        String me = newUser();
        // Adds two favourites of type 0 and one of type 1; the loop below expects 2 rows on the
        // designs screen and 1 on the goods screen.
        for (String f : new String[]{"0&refId=h01", "0&refId=h03", "1&refId=g02"}) {
            api("fav_frontend.do?userId=" + me + "&type=" + f);
        }
        MyCollection my = Robolectric.buildActivity(MyCollection.class).setup().get();
        for (int row : new int[]{R.id.rlJiaZhuangTu, R.id.rlDanPin}) {
            boolean homes = row == R.id.rlJiaZhuangTu;
            my.findViewById(row).performClick();
            // Only create() runs at first, so the loading text can be checked before start and
            // resume trigger the load.
            ActivityController<Activity> c = build(started()).create();
            CommomLoading loading = find(c.get().getWindow().getDecorView(), CommomLoading.class);
            assertEquals("加载中", ((TextView) loading.findViewById(R.id.tvCommomText)).getText().toString());
            ListView list = c.start().resume().visible().get().findViewById(R.id.listCollect);
            // A child count above zero means the rows are laid out, which getChildAt(0) below
            // needs.
            waitFor("the favourites", () -> list.getAdapter().getCount() == (homes ? 2 : 1) && list.getChildCount() > 0);
            assertEquals(View.GONE, loading.getVisibility());
            String name = ((TextView) list.getChildAt(0).findViewById(R.id.tvGoodsName)).getText().toString();
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent detail = started();
            assertEquals(homes ? HomeDesigndetail.class.getName() : GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
            // The detail screen must carry the same entity as the tapped row, compared by its
            // shown name.
            assertEquals(name, homes ? ((HomeEntity) detail.getSerializableExtra("entity")).getText()
                    : ((GoodsEntity) detail.getSerializableExtra("goods")).getText());
            list.getChildAt(0).findViewById(R.id.imgbtnCancel).performClick();
            waitFor("the row to go", () -> list.getAdapter().getCount() == (homes ? 1 : 0));
            assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
            // The server's own list confirms that the cancel removed the favourite and not just
            // the row.
            JSONObject left = api((homes ? "getFavHomesByUser" : "getFavProductsByUser") + "_frontend.do?userId=" + me);
            assertEquals(homes ? 1 : 0, left.getJSONArray("data").length());
            assertFalse(left.toString().contains(name));
        }
    }

    @Test
    public void listOutcomesAndCancelFailures() throws Exception {
        String me = newUser();
        Context app = RuntimeEnvironment.getApplication();
        // The two screens show different first-load failure texts, so each call passes its own.
        listOutcomes(new Intent(app, CollectListActivity.class), "加载失败，点击重新加载！",
                () -> api("fav_frontend.do?type=0&refId=h02&userId=" + me));
        listOutcomes(new Intent(app, CollectListGoodsActivity.class), "网络异常，点击重新加载！",
                () -> api("fav_frontend.do?type=1&refId=g03&userId=" + me));
        // cancel refused by the server (already cancelled elsewhere), then with no network: the row stays
        CollectListActivity designs = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        waitFor("the row", () -> designs.listView.getChildCount() == 1);
        // Cancelling on the server first makes the in-app cancel a refusal, toasted with the
        // server's message.
        api("cancelFav_frontend.do?id=h02&userId=" + me);
        designs.listView.getChildAt(0).findViewById(R.id.imgbtnCancel).performClick();
        waitToast("未收藏");
        online(false);
        // Cancelling offline toasts a failure and keeps the row, so the adapter still holds 1.
        designs.listView.getChildAt(0).findViewById(R.id.imgbtnCancel).performClick();
        waitToast("操作失败，请重试！");
        assertEquals(1, designs.adapter.getCount());
        // two list screens loading at once (answered once both are open): each shows its own outcome
        online(true);
        // The latch holds every reply until both screens have sent their requests, so their loads
        // overlap.
        CountDownLatch bothOpen = new CountDownLatch(1);
        byte[] refusal = "{\"result\":false,\"msg\":\"系统维护\",\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
        serve(ex -> {
            try {
                bothOpen.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(200, refusal.length);
            ex.getResponseBody().write(refusal);
            // Closing the exchange ends the reply, since the body stream here is not closed by a
            // try-with-resources.
            ex.close();
        }, () -> {
            Activity goods = Robolectric.buildActivity(CollectListGoodsActivity.class).setup().get();
            Activity designsAgain = Robolectric.buildActivity(CollectListActivity.class).setup().get();
            // Counted down only after both setups, which releases the held replies together.
            bothOpen.countDown();
            // Each screen must show the refusal in its own loading view, so two loads in flight at
            // once each reach the screen that made them.
            waitText(goods.getWindow().getDecorView(), "系统维护,点此重新加载");
            waitText(designsAgain.getWindow().getDecorView(), "系统维护,点此重新加载");
        });
    }
}
