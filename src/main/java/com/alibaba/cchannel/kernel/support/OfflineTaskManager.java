/*
 * Queues work to run later and runs it on a Handler. ReportTask instances are persisted through
 * MsgSqliteService, and other tasks are held in an in-memory list. executeOfflineTask copies the
 * list, adds up to 1000 stored reports and posts each task. A task that returns without throwing
 * is then removed from the list or its row is deleted, so failed tasks stay queued for the next
 * run. The constructor also creates the AttachService that AppMappingHelper obtains through
 * getAttachService.
 */
package com.alibaba.cchannel.kernel.support;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.cchannel.kernel.persistence.AttachService;
import com.alibaba.cchannel.kernel.persistence.sqlite.DBOpenHelper;
import com.alibaba.cchannel.kernel.persistence.sqlite.MsgSqliteService;
import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;
import com.alibaba.cpush.client.CloudChannelClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineTaskManager {
    private final Context context;
    /**
     * Guards adds, removes and executeOfflineTask's copy of taskLists.
     */
    Object taskLock = new Object();
    /**
     * Holds the non-report tasks in memory only, so they are lost when the process ends.
     */
    private List<OfflineTask> taskLists = new ArrayList<OfflineTask>();//默认容量值是10，扩展成为原来的1.5倍
    private MsgSqliteService msgSqliteService;
    private AttachService attachService;

    public OfflineTaskManager(Context context) {
        this.context = context;

        String dbPath = getDbPath();
        DBOpenHelper dbOpenHelper = new DBOpenHelper(context, dbPath);
        msgSqliteService = new MsgSqliteService(dbOpenHelper);
        attachService = new AttachService(context);

        Log.i("CloudChannel", "init sqlite db success");
    }

    public AttachService getAttachService() {
        return attachService;
    }

    public MsgSqliteService getMsgSqliteService() {
        return msgSqliteService;
    }

    private String getDbPath() {
        File cacheFile = DynamicLibLoaderUtils.getCachePath(context);

        // The database file sits in a "database" folder under the cache directory given by
        // DynamicLibLoaderUtils.
        String dir = cacheFile.getAbsolutePath() + File.separator + "database";

        return dir + File.separator + "cpush_data.db";
    }

    /**
     * 添加任务到任务列表
     */
    public OfflineTaskManager addTask(OfflineTask task) {
        Log.i("CloudChannel", "OfflineTaskManager: add task ...");
        synchronized (taskLock) {
            add(task);
        }

        return this;
    }

    private void add(OfflineTask task) {
        // Reports go to SQLite instead of the list, so they survive until a successful run deletes
        // their row.
        if (task instanceof ReportTask) {
            ReportTask reportTask = (ReportTask) task;
            msgSqliteService.save(reportTask);
        } else {
            taskLists.add(task);
        }
    }

    /**
     * Callers must hold taskLock; reports are deleted by row id, and other tasks are removed from
     * the list by equals.
     */
    final void remove(OfflineTask task) {
        if (task instanceof ReportTask) {
            ReportTask reportTask = (ReportTask) task;
            msgSqliteService.remove(reportTask.getId());
        } else {
            taskLists.remove(task);
        }
    }

    public void executeOfflineTask(final CloudChannelClient client, Handler handler) {
        List<OfflineTask> offlineTasks;
        synchronized (taskLock) {
            // Tasks added after this copy is taken wait for the next call.
            offlineTasks = new ArrayList<OfflineTask>(taskLists);
        }
        // A null result means the query failed; then only the in-memory tasks run in this pass.
        List<ReportTask> reportTaskList = msgSqliteService.getMessageList(1000);
        if (reportTaskList != null && reportTaskList.size() > 0) {
            offlineTasks.addAll(reportTaskList);
        }

        for (final OfflineTask task : offlineTasks) {
            // Each task is posted as a separate message, so tasks run in posting order on the
            // handler's thread; calling this method again before they finish can post the same
            // task twice.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.execute(client);
                        // Removal happens only after execute returns normally; a thrown error is
                        // logged and the task stays queued.
                        synchronized (taskLock) {
                            remove(task);
                        }
                    } catch (Throwable e) {
                        Log.e("CloudChannel", "ex", e);
                    }
                }
            });
        }
    }
}
