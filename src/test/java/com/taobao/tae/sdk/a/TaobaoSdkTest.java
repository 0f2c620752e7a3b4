/*
 * Tests the Taobao SDK against a Host activity that forwards activity results to CallbackContext,
 * and records every callback as a string in one list. next() waits until an entry exists and the
 * SDK's init lock is free, then takes the oldest entry, so assertions read callbacks in arrival
 * order. The tests cover init failing and succeeding and how GuardedRunTask reacts to each. They
 * follow a session from an auth code through restore, refresh, expiry and logout, and they run a
 * trade page that ends unpaid.
 */
package com.taobao.tae.sdk.a;

import static com.lantetro.main.AppTestSupport.texts;
import static com.lantetro.main.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.webkit.WebView;

import com.taobao.tae.sdk.LoginService;
import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.SdkPageActivity;
import com.taobao.tae.sdk.SessionManager;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.InternalOrderItem;
import com.taobao.tae.sdk.model.LoginResultData;
import com.taobao.tae.sdk.model.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The Taobao SDK: init result and lock, the session rules (login result, restore, expiry, refresh, logout), a trade. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoSdkTest {
    /** Hands its results to the SDK, as LoginActivity does. */
    public static class Host extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this forward, a page the SDK started would never reach its callback, and
            // next() would wait in vain.
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copy-on-write, because callbacks can arrive on other threads while the test thread reads and
     * removes entries.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final Callback cb = new Callback();
    Host host;

    /**
     * One object serves as the init, logout and trade callback. onSuccess records "ok", and
     * onFailure records the code and message joined by a space.
     */
    class Callback implements InitResultCallback, LogoutCallback, TradeProcessCallback {
        public void onSuccess() {
            calls.add("ok");
        }

        public void onFailure(int code, String message) {
            calls.add(code + " " + message);
        }
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    String next() {
        // Also waiting for the init lock keeps a callback from being taken while asyncInit still
        // holds that lock.
        waitFor("a callback", () -> !calls.isEmpty() && lockFree());
        return calls.remove(0);
    }

    static boolean lockFree() {
        // Only probes the lock: if it is free, it is taken and released at once.
        boolean free = SdkCore.initLock.tryLock();
        if (free) {
            SdkCore.initLock.unlock();
        }
        return free;
    }

    void init() {
        SdkCore.asyncInit(RuntimeEnvironment.getApplication(), cb);
        // Each test that needs the SDK calls this first, and the init callback must report
        // success.
        assertEquals("ok", next());
    }

    Intent nextPage() {
        ShadowActivity shadow = shadowOf(host);
        waitFor("an SDK page", () -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult().intent;
    }

    @Test
    public void initReportsItsResultAndFreesItsLock() {
        // Clearing the init result makes GuardedRunTask see an SDK that was never initialised, so
        // it reports SDK_NOT_INITED_EXCEPTION instead of running the action.
        SdkCore.initialized = null;
        Runnable action = () -> calls.add("ran");
        new GuardedRunTask(host, cb, action).execute();
        assertEquals(ResultCode.SDK_NOT_INITED_EXCEPTION.code + " SDK尚未初始化", next());
        // A context whose assets throw makes asyncInit fail. getApplicationContext returns the
        // same wrapper, so the SDK cannot reach working assets through the application.
        Context noConfig = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no config");
            }
        };
        SdkCore.asyncInit(noConfig, cb);
        assertEquals(ResultCode.INIT_EXCEPTION.code + " 初始化异常", next());
        // After a failed init the result is FALSE rather than null, and GuardedRunTask then
        // reports INIT_EXCEPTION instead of the not-initialised code.
        assertEquals(Boolean.FALSE, SdkCore.getInitResult());
        new GuardedRunTask(host, cb, action).execute();
        assertEquals(ResultCode.INIT_EXCEPTION.code + " 初始化异常", next());
        // A later successful init replaces the failed result, and guarded actions run again.
        init();
        assertEquals(Boolean.TRUE, SdkCore.getInitResult());
        new GuardedRunTask(host, cb, action).execute();
        assertEquals("ran", next());
    }

    /**
     * Runs LoginTask with the given auth code and records only whether it ended in success or
     * failure.
     */
    void login(String authCode) {
        new LoginTask(host) {
            protected void onLoginSuccess() {
                calls.add("login ok");
            }

            protected void onLoginFailure() {
                calls.add("login failed");
            }
        }.execute(authCode);
    }

    @Test
    public void sessionComesFromLoginIsRestoredRefreshedExpiresAndEnds() {
        init();
        LoginService.showLogin(host);
        SdkPageActivity page = Robolectric.buildActivity(SdkPageActivity.class, nextPage()).setup().get();
        page.findViewById(android.R.id.button1).performClick();
        // The SDK page puts the auth code in its result under EXTRA_AUTH_CODE. The test reads it
        // there directly instead of going through the host.
        String code = shadowOf(page).getResultIntent().getStringExtra(CallbackContext.EXTRA_AUTH_CODE);
        login(code);
        assertEquals("login ok", next());
        SessionManager manager = SessionManager.getInstance();
        Session session = manager.getSession();
        assertTrue(session.isLogin());
        assertEquals("taobao_local_user", session.getUserId());
        login(code); // an auth code counts once
        assertEquals("login failed", next());

        SessionManager restored = new SessionManager(); // as after a restart
        // restoreSession reads what the first manager saved, so the sid and nickname must match.
        restored.restoreSession();
        assertEquals(session.sid, restored.getSession().sid);
        assertEquals("淘宝用户", restored.getSession().getUser().nick);

        WebView web = new WebView(host);
        new RefreshSessionTask(web).execute();
        waitFor("a refreshed page", () -> shadowOf(web).getReloadInvocations() == 1);
        // A refresh replaces the sid while the session stays logged in.
        assertNotEquals(session.sid, manager.getSession().sid);
        assertTrue(manager.getSession().isLogin());
        assertNull(ShadowToast.getLatestToast()); // no error shown for a refresh that succeeds

        // A lifetime of 0 in the new login result leaves the session expired at once.
        manager.setLoginResult(new LoginResultData(manager.getSession().sid, 0, session.getUser()));
        assertTrue(SessionManager.isSessionExpired());
        assertFalse(manager.getSession().isLogin());
        new RefreshSessionTask(web).execute(); // expired: log in again
        // nextPage() only confirms that a login page was started; the page is never completed.
        nextPage();
        // A lifetime of 3600 keeps the session unexpired, so the refusal comes from the unknown
        // sid alone.
        manager.setLoginResult(new LoginResultData("unknown", 3600, session.getUser()));
        new RefreshSessionTask(web).execute(); // the sid is refused: log in again
        nextPage();
        new WebViewSessionTask(web).execute(); // the page reloads all the same
        waitFor("a reloaded page", () -> shadowOf(web).getReloadInvocations() == 2);

        new LogoutTask(cb).run();
        assertEquals("ok", next());
        // Logout clears both the in-memory and the stored session, so a fresh manager restores
        // nothing and refreshSession reports REFRESH_SID_EXCEPTION.
        assertNull(manager.getSession());
        restored = new SessionManager();
        restored.restoreSession();
        assertNull(restored.getSession());
        assertEquals(ResultCode.REFRESH_SID_EXCEPTION, manager.refreshSession());
    }

    @Test
    public void tradeShowsTheOrderAndEndsUnpaid() {
        init();
        InternalOrderItem item = new InternalOrderItem();
        item.itemId = "42";
        new GuardedRunTask(host, cb, new TradeConfirmRunnable(Arrays.asList(item), host, cb)).execute();
        Intent intent = nextPage();
        // The trade task parks its callback in CallbackContext for the page result. Waiting for
        // that keeps the result from being delivered before anything receives it.
        waitFor("the parked callback", () -> CallbackContext.tradeProcessCallback == cb);
        SdkPageActivity page = Robolectric.buildActivity(SdkPageActivity.class, intent).setup().get();
        String shown = texts(page.getWindow().getDecorView());
        // The page shows its title, then the order URL on the next line, ending with the item id
        // and then the unpaid status.
        assertTrue(shown, shown.startsWith("确认购买\nhttp://203.0.113.10/home_app/trade/confirm.htm?order="));
        assertTrue(shown, shown.contains("items=42\n待付款"));
        page.findViewById(android.R.id.button1).performClick();
        // Delivering the page's result through the host ends the trade through the parked callback
        // with TRADE_NOT_PAID.
        shadowOf(host).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(ResultCode.TRADE_NOT_PAID.code + " 订单未付款", next());
        // An empty item list fails with NO_ITEM before any page opens.
        new GuardedRunTask(host, cb, new TradeConfirmRunnable(new ArrayList<>(), host, cb)).execute();
        assertEquals(ResultCode.GET_ORDER_URL_EXCEPTION.code + " error: NO_ITEM", next());
    }
}
