/*
 * Shows a short Toast whose text is the string resource named resName, looked up through
 * SdkCore.context when run rather than when constructed.
 */
package com.taobao.tae.sdk.b;

import android.widget.Toast;

import com.taobao.tae.sdk.SdkCore;

final class ToastRunnable implements Runnable {
    final String resName;
    
    ToastRunnable(String resName) {
        this.resName = resName;
    }

    @Override
    public final void run() {
         Toast.makeText(SdkCore.context, ResourceUtils.getString(resName), Toast.LENGTH_SHORT).show();
    }
}
