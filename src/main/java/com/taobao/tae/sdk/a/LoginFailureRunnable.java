/*
 * Forwards to the owning LoginTask's onLoginFailure, so that failure handling can be queued as a
 * Runnable.
 */
package com.taobao.tae.sdk.a;

/**
 * 在 SdkCore.post 的线程上执行登录失败回调
 */
final class LoginFailureRunnable implements Runnable {
    final LoginTask owner;

    LoginFailureRunnable(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.onLoginFailure();
    }
}
