/*
 * Runs the Taobao SDK flows one after another on a TaobaoSdkTest instance and prints a line for
 * each. The steps are init, the login page, the two session tasks on a WebView, the two trade
 * runnables wrapped in GuardedRunTask, and logout. Each page step builds SdkPageActivity from the
 * intent the host started, presses its button and feeds the result back to the host. The host
 * passes it on to the SDK, whose callback lands in the shared calls list.
 */
package com.taobao.tae.sdk.a;

import static com.lantetro.main.AppTestSupport.texts;
import static com.lantetro.main.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.SdkPageActivity;
import com.taobao.tae.sdk.SessionManager;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.InternalOrderItem;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.TaokeParams;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** README "Taobao SDK example": calls the SDK's tasks that the app doesn't reach and prints what each gives. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoSdkExample {
    final TaobaoSdkTest sdk = new TaobaoSdkTest();

    /** Shows the page the SDK opened, presses its button; returns what the page showed and the callback got. */
    String page() {
        Intent intent = sdk.nextPage();
        SdkPageActivity page = Robolectric.buildActivity(SdkPageActivity.class, intent).setup().get();
        // Newlines are flattened so that a page's text prints on a single line.
        String shown = texts(page.getWindow().getDecorView()).replace('\n', ' ');
        page.findViewById(android.R.id.button1).performClick();
        // receiveResult makes Robolectric call the host's onActivityResult, which forwards the
        // result to CallbackContext and so to the waiting callback. sdk.next() then waits for the
        // entry that callback adds.
        shadowOf(sdk.host).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return "page [" + shown.trim() + "], back -> " + sdk.next();
    }

    @Test
    public void run() {
        sdk.setUp();
        sdk.init();
        System.out.println("SdkCore.asyncInit -> init result " + SdkCore.getInitResult());
        SdkCore.showLogin(sdk.host, new LoginCallback() {
            public void onSuccess(Session s) {
                // The login callback writes to the same calls list, so page() can return this line
                // through sdk.next().
                sdk.calls.add("session of " + s.getUserId() + " (" + s.getUser().nick + "), sid " + s.sid);
            }

            public void onFailure(int code, String message) {
                sdk.cb.onFailure(code, message);
            }
        });
        System.out.println("SdkCore.showLogin -> " + page());
        WebView web = new WebView(sdk.host);
        new RefreshSessionTask(web).execute();
        waitFor("reload", () -> shadowOf(web).getReloadInvocations() == 1);
        System.out.println("RefreshSessionTask -> page reloaded, sid " + SessionManager.getInstance().getSession().sid);
        new WebViewSessionTask(web).execute();
        // Reload counts add up on the same WebView, so the second task is awaited at 2, not 1.
        waitFor("reload", () -> shadowOf(web).getReloadInvocations() == 2);
        System.out.println("WebViewSessionTask -> page reloaded, sid " + SessionManager.getInstance().getSession().sid);
        InternalOrderItem item = new InternalOrderItem();
        item.itemId = "42";
        // GuardedRunTask runs the trade only after an SDK init has succeeded, which happened at
        // the start of run.
        new GuardedRunTask(sdk.host, sdk.cb, new TradeConfirmRunnable(Arrays.asList(item), sdk.host, sdk.cb)).execute();
        System.out.println("GuardedRunTask + TradeConfirmRunnable -> " + page());
        TaokeParams taoke = new TaokeParams();
        taoke.pid = "mm_1_2_3";
        new GuardedRunTask(sdk.host, sdk.cb, new TaokeTradeRunnable(item, taoke, sdk.host, sdk.cb)).execute();
        System.out.println("GuardedRunTask + TaokeTradeRunnable -> " + page());
        // Called with run() on the test thread instead of execute(). The session is printed only
        // after sdk.next() has returned the logout callback.
        new LogoutTask(sdk.cb).run();
        System.out.println("LogoutTask -> " + sdk.next() + ", session " + SessionManager.getInstance().getSession());
    }
}
