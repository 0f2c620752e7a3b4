/*
 * Runs RunnableTasks either directly, deferred until the IPC channel is ready, or synchronously
 * with a timeout. Asynchronous tasks run on a shared thread pool, and their callbacks are posted
 * through the caller's Handler. Each asynchronous item also sits in a DelayQueue ordered by
 * expiry, which a single daemon checker thread polls to fail expired items with
 * RunnableTimeoutException. Whichever side removes an item from that queue first, worker or
 * checker, delivers the outcome, and the other drops it. Deferred tasks wait in a map until
 * executeAsyncTasks dispatches them.
 */
package com.alibaba.cchannel.core.task;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.cchannel.CloudChannelConstants;
import com.alibaba.cchannel.core.IChannelService;
import com.alibaba.cchannel.utils.ThreadPoolFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 封装被管理{@link com.alibaba.cchannel.core.task.RunnableTask} 执行器抽象。
 * <p>任务执行成功后调用{@link com.alibaba.cchannel.core.task.RunnableCallback#onSuccess(Object)} 方法。
 * 若发生异常，将调用{@link com.alibaba.cchannel.core.task.RunnableCallback#onFailed(Exception)} 方法。</p>
 */
public class RunnableTaskManager {
    //IPC通道
    private IChannelService remoteService;

    /**
     * Tasks deferred by addTask because the channel was not ready, keyed by task instance. Adding
     * the same task again replaces its map entry.
     */
    private Map<RunnableTask, DelayedItem> runnableTasks = new ConcurrentHashMap<>();
    /**
     * Every pending or running asynchronous item; poll returns only items whose delay has run out,
     * so the checker sees expired items only.
     */
    DelayQueue<DelayedItem> delayTaskQueue = new DelayQueue<>();

    private Thread backgroundTaskCheckerThread;

    /**
     * Shares its lock with stopCheckThread, so at most one checker is alive and it cannot exit
     * right after a new item arrives. It only starts when the queue holds an item.
     */
    public synchronized void startCheckThread() {
        if (delayTaskQueue.size() >= 1 && (backgroundTaskCheckerThread == null || !backgroundTaskCheckerThread.isAlive())) {
            backgroundTaskCheckerThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    checkTimeoutTask();

                }
            }, "backgroundTaskCheckerThread");
            // A daemon thread does not keep the process alive just to wait for timeouts.
            backgroundTaskCheckerThread.setDaemon(true);
            backgroundTaskCheckerThread.start();
        }
    }

    /**
     * Dispatches every deferred task without checking readiness itself. Each item keeps the expiry
     * it got in addTask, so time spent waiting counts against its timeout.
     */
    public void executeAsyncTasks(Handler handler){
        // A copy of tasks to be executed, prevent ConcurrentModificationException happen.
        Map<RunnableTask, DelayedItem> tasks = new HashMap<>(runnableTasks);

        for(Map.Entry<RunnableTask, DelayedItem> entry : tasks.entrySet()){
            RunnableTask task = entry.getKey();
            DelayedItem item = entry.getValue();

            // The item is already in delayTaskQueue from addTask, so it is not added again.
            doExecuteAsyncTask(handler, item);

            //从监控对列中删除
            runnableTasks.remove(task);
        }
    }

    /**
     * 在Handler中异步执行{@link com.alibaba.cchannel.core.task.RunnableTask}.
     * <p>参见{@link #executeAsyncTaskImmediately(android.os.Handler, RunnableTask, RunnableCallback)} 方法，
     * 此方法增加了判断是否能够通信的判断。</p>
     *
     * @param handler {@link android.os.Handler} 当异步操作完成后，由此Handler调用{@link com.alibaba.cchannel.core.task.RunnableCallback} 回调操作。
     * @param task    {@code RunnableTask} 待执行的任务。
     * @param callback {@code RunnableCallback} 异步操作的回调。
     */

    public void executeAsyncTask(Handler handler, RunnableTask task, RunnableCallback callback) {
        // Non-priority by default, so when the channel is not ready the task is deferred rather
        // than failed.
        executeAsyncTask(handler, task, callback, false);
    }

    /**
     * Three outcomes: run now when the channel is ready; fail a priority task at once on the
     * calling thread, not via the Handler; otherwise defer it with the default timeout.
     */
    public void executeAsyncTask(Handler handler, RunnableTask task, RunnableCallback callback, boolean isPriorityTask) {
        if (isReadyForCommunicate()) {
            executeAsyncTaskImmediately(handler, task, callback);
        } else {
            if (isPriorityTask) {
                // not ready to communicate: fail immediately instead of queueing
                if (callback != null) {
                    callback.onFailed(new RunnableTimeoutException());
                }
            } else {

                addTask(task, callback);
            }
        }
    }


    /**
     * 在Handler中异步执行{@link com.alibaba.cchannel.core.task.RunnableTask}.
     *
     * @param handler  {@link android.os.Handler} 当异步操作完成后，由此Handler调用{@link com.alibaba.cchannel.core.task.RunnableCallback} 回调操作。
     * @param task     {@code RunnableTask} 待执行的任务。
     * @param callback {@code RunnableCallback} 异步操作的回调。
     */
    public void executeAsyncTaskImmediately(Handler handler, RunnableTask task, RunnableCallback callback) {
        // Immediate tasks get a fixed 15000 ms lifetime, unlike the configurable timeout used by
        // addTask.
        DelayedItem item = new DelayedItem(task, callback, 15000L);
        // Queued before dispatch. If a fast task finished before the add, its processResult would
        // find nothing to remove, drop the result, and the item would later time out.
        delayTaskQueue.add(item);
        doExecuteAsyncTask(handler, item);

        // Called after the add, so the size check inside sees at least one item.
        startCheckThread();
    }

    /**
     * 执行有返回数据的任务。
     * <p>{@link com.alibaba.cchannel.core.task.RunnableTask#execute()} 方法抛出异常，实现的操作为阻塞操作。<br/>
     * 若代码执行异常，则通过异常的形式抛出。否则通过返回值的方式，将结果返回给调用方。</p>
     *
     * @param task {@link RunnableTask} 异步执行的{@link com.alibaba.cchannel.core.task.RunnableTask}
     * @return 在{@link com.alibaba.cchannel.core.task.RunnableTask} 实现方法中返回的操作结果。
     * @throws RunnableException
     * @throws TimeoutException
     */
    public <T> T executeTask(final RunnableTask<T> task) throws RunnableException, TimeoutException{
        // The latch hands the single result from the worker thread to this caller; countDown also
        // makes the list contents visible here.
        final CountDownLatch latch = new CountDownLatch(1);
        final List list = new ArrayList();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object result = task.execute();
                    list.add(result);
                } catch (Exception ex) {
                    Log.e("CloudChannel", "Failed to execute task .", ex);
                    list.add(ex);
                } finally {
                    latch.countDown();
                }
            }
        }, "(RunnableTaskManager):executeTask").start();

        //等待响应
        try{
            // On timeout the worker thread keeps running and whatever it produces later is
            // discarded.
            int timeout = CloudChannelConstants.get_DATA_RESPONSE_TIMEOUT();

            if(!latch.await(timeout, TimeUnit.MILLISECONDS)){
                Log.e("CloudChannel",
                        "Watting for service response timeout (" + timeout + ").");
                throw new TimeoutException();
            }
        }catch (InterruptedException ex){
            // Interruption of the waiting caller is reported as RunnableException.
            throw new RunnableException(ex);
        }

        // After a successful await the worker has added exactly one entry. A task returning null
        // adds a null entry, which is returned as null.
        if(list.size() == 1){
            Object result = list.get(0);

            if(result instanceof Exception){
                throw new RunnableException((Exception)result);
            }else{
                return (T)result;
            }
        }else {
            Log.e("CloudChannel", "Result is empty.");
            throw new TimeoutException("Result is empty.");
        }
    }

    public  void addTask(RunnableTask task, RunnableCallback callback) {
        // The default lifetime comes from the configured response timeout.
        addTask(task, callback, CloudChannelConstants.get_DATA_RESPONSE_TIMEOUT());
    }

    public void addTask(RunnableTask task, RunnableCallback callback, long timeout) {
        // The item goes into both structures: the map lets executeAsyncTasks find the task later,
        // and the queue enforces its timeout.
        DelayedItem item = new DelayedItem(task, callback, timeout);
        runnableTasks.put(task, item);
        delayTaskQueue.add(item);

        startCheckThread();
    }

    final void checkTimeoutTask() {
        // The queue size is checked first, so stopCheckThread is consulted only when the queue
        // looks empty, and it rechecks under the lock.
        while (delayTaskQueue.size() > 0 || !stopCheckThread()) {
            DelayedItem delayedItem = delayTaskQueue.poll();
            if (delayedItem != null) {
                // Dropping the map entry keeps executeAsyncTasks from running a task whose
                // callback already failed.
                runnableTasks.remove(delayedItem.getTask());
                RunnableCallback callback = delayedItem.getCallback();
                if (callback != null) {
                    // Timeout callbacks run on the checker thread, not through the Handler.
                    callback.onFailed(new RunnableTimeoutException());
                }
            }
            try {
                // Polling every 100 ms means a timeout can fire up to about that much later than
                // its expiry.
                Thread.sleep(100);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Lets the checker exit only while the queue is empty, under startCheckThread's lock.
     */
    private synchronized boolean stopCheckThread() {
        if (delayTaskQueue.size() > 0) {
            return false;
        }
        // Clearing the field lets the next startCheckThread create a fresh checker.
        backgroundTaskCheckerThread = null;
        return true;
    }

    public void setRemoteService(IChannelService remoteService) {
        this.remoteService = remoteService;
    }

    //---------------------------- Inner class ------------------------------------//
    public static class DelayedItem implements Delayed {

        private RunnableTask task;
        private RunnableCallback callback;

        /**
         * Absolute expiry as wall-clock milliseconds: e.g. a liveTime of 15000 created at time
         * 1000000 gives 1015000.
         */
        private long removeTime;

        private long liveTime;

        public DelayedItem(RunnableTask task, RunnableCallback callback, long liveTime) {
            this.task = task;
            this.callback = callback;
            this.liveTime = liveTime;
            this.removeTime = TimeUnit.MILLISECONDS.convert(liveTime, TimeUnit.MILLISECONDS)
                    + System.currentTimeMillis();
        }

        @Override
        public int compareTo(Delayed other) {
            if (other == null) {
                // A null argument sorts after this item.
                return 1;
            }

            if (other == this) {
                return 0;
            }

            // Two DelayedItems are ordered by their removeTime, so the head expires first. Other
            // Delayed types fall back to remaining delay.
            if (other instanceof DelayedItem) {
                DelayedItem x = (DelayedItem) other;
                long diff = removeTime - x.removeTime;
                if (diff < 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

            long d = (getDelay(TimeUnit.MILLISECONDS) - other.getDelay(TimeUnit.MILLISECONDS));
            if (d < 0) {
                return -1;
            } else if (d == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public long getDelay(TimeUnit timeUnit) {
            // Returns removeTime minus the current time; once that is zero or less the item is
            // expired and the queue hands it out.
            return timeUnit.convert(removeTime - System.currentTimeMillis(), timeUnit);
        }

        public RunnableTask getTask() {
            return task;
        }

        public RunnableCallback getCallback() {
            return callback;
        }
    }

    //---------------------------- Private method ------------------------------------//

    private void doExecuteAsyncTask(final Handler handler, final DelayedItem item) {
        // Runs on the shared pool, so tasks may finish in any order relative to one another.
        ThreadPoolFactory.getMultiThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // An exception thrown by the task is passed on as the result and reaches
                    // onFailed.
                    Object result = item.getTask().execute();
                    processResult(result);
                } catch (Exception ex) {
                    processResult(ex);
                } finally {
                    //从对列中移除
                    delayTaskQueue.remove(item);
                }
            }

            private void processResult(final Object result) {
                // An item the checker already took has had its timeout callback.
                if (!delayTaskQueue.remove(item)) {
                    return;
                }
                final RunnableCallback callback = item.getCallback();

                if (callback != null) {
                    // The callback runs on the Handler's thread, so handler must be non-null
                    // whenever a callback is given.
                    handler.post(new Runnable() {
                        @SuppressWarnings({"unchecked", "ThrowableResultOfMethodCallIgnored"})
                        @Override
                        public void run() {
                            if (result instanceof Exception) {
                                callback.onFailed((Exception) result);
                            } else {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } else if (result instanceof Exception) {
                    // Without a callback, failures are only logged and successful results are
                    // dropped.
                    Log.e("CloudChannel", "execute RunnableTask failed !", (Exception) result);
                }
            }
        });
    }

    private boolean isReadyForCommunicate() {
        try {
            // A missing service or a failed IPC call both count as not ready.
            return remoteService != null && remoteService.isReadyForCommunicate();
        } catch (RemoteException ex) {
            return false;
        }
    }
}
