/*
 * Stores ReportTask rows in the SQLite table notication_click through a DBOpenHelper, whose column
 * descriptors supply names for writes and fixed indexes for cursor reads. save inserts a row,
 * update rewrites one by id, remove and removeAll delete rows, and find and getMessageList map
 * cursor rows back into ReportTask objects. getCount returns the number of rows. Each call asks
 * the helper for the database instead of holding one, and the reads use SELECT * with columnIndex,
 * so the table's column order must match those indexes.
 */
package com.alibaba.cchannel.kernel.persistence.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.cchannel.kernel.support.ReportTask;

import java.util.ArrayList;
import java.util.List;

public class MsgSqliteService {
    private static MsgSqliteService instance = null;

    private DBOpenHelper dbOpenHelper;

    /**
     * 构造函数
     */
    public MsgSqliteService(DBOpenHelper dbOpenHelper) {
        this.dbOpenHelper = dbOpenHelper;
    }

    // 增加
    public void save(ReportTask reportTask) {
        // Errors thrown inside the try are logged and swallowed, so callers cannot tell whether a
        // row was stored; no id value is put, so the row's id is whatever the table assigns.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(DBOpenHelper.MSG_ID_COLUMN.columnName, reportTask.getMsgId());
            values.put(DBOpenHelper.MSG_STATUS_COLUMN.columnName, reportTask.getStatus());
            values.put(DBOpenHelper.RUN_COUNT_COLUMN.columnName, reportTask.getRunCount());
            values.put(DBOpenHelper.APPID_COLUMN.columnName, reportTask.getAppID());
            db.insert("notication_click", null, values);
        } catch (Throwable e) {
            Log.e("insert", "save", e);
        }
    }

    // 删除
    public void remove(Long id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Deletes the row whose id column equals the given value; a null id throws
        // NullPointerException at toString.
        db.delete("notication_click", "id=?", new String[]{id.toString()});
    }

    public void removeAll() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // SQLiteDatabase.delete treats an empty where clause like null and deletes every row in
        // the table.
        db.delete("notication_click", "", null);
    }

    // 修改
    public void update(ReportTask reportTask) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBOpenHelper.MSG_ID_COLUMN.columnName, reportTask.getMsgId());
        values.put(DBOpenHelper.MSG_STATUS_COLUMN.columnName, reportTask.getStatus());
        values.put(DBOpenHelper.RUN_COUNT_COLUMN.columnName, reportTask.getRunCount());
        values.put(DBOpenHelper.MSG_APPID_COLUMN.columnName, reportTask.getAppID());
        // Matches on the task's id; if no row has that id, nothing changes and no error is raised.
        db.update("notication_click", values, "id=?", new String[]{reportTask.getId() + ""});
    }

    // 查询
    public ReportTask find(Integer id) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = "SELECT * FROM notication_click WHERE " + DBOpenHelper.ID_COLUMN.columnName + " = ?";
        // The id is bound as a query argument rather than concatenated into the SQL.
        Cursor cursor = db.rawQuery(sql, new String[]{Long.toString(id)});
        try {
            // Only the first matching row is read; the method returns null when none match.
            if (cursor.moveToFirst()) {
                ReportTask reportTask = new ReportTask();
                reportTask.setId(cursor.getInt(DBOpenHelper.ID_COLUMN.columnIndex));
                reportTask.setMsgId(cursor.getLong(DBOpenHelper.MSG_ID_COLUMN.columnIndex));
                // The status column is read as a long and narrowed to a byte.
                reportTask.setStatus((byte) cursor.getLong(DBOpenHelper.MSG_STATUS_COLUMN.columnIndex));
                reportTask.setRunCount(cursor.getLong(DBOpenHelper.RUN_COUNT_COLUMN.columnIndex));
                reportTask.setAppID(cursor.getInt(DBOpenHelper.MSG_APPID_COLUMN.columnIndex));
                return reportTask;
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    public List<ReportTask> getMessageList(int limit) {
        List<ReportTask> messageList = new ArrayList<ReportTask>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = null;
        Cursor cursor = null;
        try {
            if (sql == null) {
                // DBOpenHelper.createSelect builds the query; the arguments ask for at most limit
                // rows ordered by ascending id.
                sql = DBOpenHelper.createSelect(null, limit, new DBOpenHelper.Order(DBOpenHelper.ID_COLUMN, DBOpenHelper.Order.Type.ASC));
            }
            cursor = db.rawQuery(sql, new String[0]);
            while (cursor.moveToNext()) {
                ReportTask reportTask = new ReportTask();
                reportTask.setId(cursor.getInt(DBOpenHelper.ID_COLUMN.columnIndex));
                reportTask.setMsgId(cursor.getLong(DBOpenHelper.MSG_ID_COLUMN.columnIndex));
                reportTask.setStatus((byte) cursor.getLong(DBOpenHelper.MSG_STATUS_COLUMN.columnIndex));
                reportTask.setRunCount(cursor.getLong(DBOpenHelper.RUN_COUNT_COLUMN.columnIndex));
                reportTask.setAppID(cursor.getInt(DBOpenHelper.MSG_APPID_COLUMN.columnIndex));
                messageList.add(reportTask);
            }
        } catch (Exception e) {
            // Any failure makes the method return null rather than a partial list, so callers must
            // check for null, as OfflineTaskManager.executeOfflineTask does.
            messageList = null;
            Log.e("CloudChannel", "getMessageList", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageList;
    }

    public int getCount() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = "select count(*) from notication_click";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            // count(*) always yields exactly one row, so moveToFirst succeeds even on an empty
            // table and getInt returns 0.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
