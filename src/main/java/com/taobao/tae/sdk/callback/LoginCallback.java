/*
 * Login callback: onSuccess receives the session that SessionManager holds after login.
 */
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.Session;

public interface LoginCallback extends FailureCallback {
    void onSuccess(Session session);
}
