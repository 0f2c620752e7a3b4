/*
 * Holds shared SDK state and two execution paths: post sends work to the main thread, and execute
 * sends it to a pool of background threads. asyncInit records the application context, answers at
 * once when an earlier initialisation succeeded, and otherwise starts SdkInitTask. showLogin
 * builds on it by storing the login callback and activity in CallbackContext before opening the
 * login page, so the page's result can be routed back.
 */
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.tae.sdk.a.SdkInitTask;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.LoginCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SDK状态：应用上下文、初始化锁与结果、主线程与后台线程
 */
public final class SdkCore {
    public static Context context;
    public static final Lock initLock = new ReentrantLock();
    // null: 尚未完成初始化; false: 初始化失败; true: 初始化成功
    public static volatile Boolean initialized;
    // 使用的配置编号，见 ConfigLoader
    static final Integer CONFIG_ID = 0;

    /**
     * The cached pool reuses idle threads and creates new ones as needed; its daemon threads,
     * named tae-sdk, do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "tae-sdk");
            t.setDaemon(true);
            return t;
        }
    });

    public static Boolean getInitResult() {
        return initialized;
    }

    public static void post(Runnable runnable) {
        // Creates a new Handler on the main looper for each call, so callers on any thread reach
        // the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** 异步初始化SDK，已初始化成功时直接回调成功 */
    public static void asyncInit(Context ctx, final InitResultCallback callback) {
        // Stores the application context rather than the passed one, so this static field does not
        // hold a short-lived Activity.
        context = ctx.getApplicationContext();
        // Only TRUE short-cuts; both null (not finished) and FALSE (failed) start a new
        // SdkInitTask.
        if (Boolean.TRUE.equals(initialized)) {
            // Success is still delivered later on the main thread, never inside this call.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
            return;
        }
        new SdkInitTask(callback, CONFIG_ID).execute();
    }

    /** 初始化后打开登录页，登录页的结果经 CallbackContext 回到 callback */
    public static void showLogin(final Activity activity, final LoginCallback callback) {
        asyncInit(activity, new InitResultCallback() {
            @Override
            public void onSuccess() {
                // These must be set before the page opens, because
                // CallbackContext.onActivityResult reads them and then clears them.
                CallbackContext.loginCallback = callback;
                CallbackContext.loginActivity = activity;
                LoginService.getInstance();
                LoginService.showLogin(activity);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
