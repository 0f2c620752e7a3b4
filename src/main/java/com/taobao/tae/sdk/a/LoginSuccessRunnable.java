/*
 * Posted by LoginTask after a successful login so that the task's onLoginSuccess hook is invoked.
 */
package com.taobao.tae.sdk.a;

final class LoginSuccessRunnable implements Runnable {
	final LoginTask owner;
	
	LoginSuccessRunnable(LoginTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.onLoginSuccess();
	}
}
