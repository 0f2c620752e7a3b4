/*
 * Runs a network task on its own new thread while holding a partial wake lock, so the CPU can stay
 * awake until the task ends. A ChannelException from invoke goes to the task's onException. The
 * wake lock is released in finally whatever the outcome, while other exceptions end the thread
 * uncaught.
 */
package com.alibaba.cchannel.kernel;

import android.content.Context;
import android.os.PowerManager;

import com.alibaba.cpush.client.ChannelException;

class NetworkTaskHelper {

    interface NetworkTask {

        void invoke() throws ChannelException;

        void onException(ChannelException e);
    }

    PowerManager powerManager;

    public NetworkTaskHelper(ChannelService channelService) {

        // The PowerManager is taken from the host service of the given ChannelService.
        powerManager = (PowerManager) channelService.getHostService().getSystemService(Context.POWER_SERVICE);
    }

    public void executeNetworkTask(final NetworkTask task, final String tag) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Uses a partial (CPU only) wake lock tagged with the caller's tag. Its acquire and
                // release failures are swallowed so that the task still runs.
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);

                try {

                    try {
                        wakeLock.acquire();
                    } catch (Throwable e) {

                    }

                    task.invoke();

                } catch (ChannelException e) {

                    task.onException(e);

                } finally {

                    try {
                        wakeLock.release();
                    } catch (Throwable e) {
                    }
                }

            }
        }, "(NetworkTaskHelper): executeNetworkTask").start();

    }

}
