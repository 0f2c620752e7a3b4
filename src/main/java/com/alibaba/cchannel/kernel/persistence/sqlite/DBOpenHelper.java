/*
 * Describes one SQLite table through static Column constants, builds its CREATE statement from the
 * COLUMNS array when the database is first created, and drops and recreates the table on any
 * version change, which loses the stored rows. createSelect builds a whole-table select ordered by
 * one column. Callers read the result by Column.columnIndex, which works because each index
 * matches the column's place in COLUMNS and so its position in SELECT *.
 */
package com.alibaba.cchannel.kernel.persistence.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The kernel's database at an absolute path: table notication_click, one row a pending report.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * A column's name, its 0-based position in the table (used to read cursor rows), and the SQL
     * type text that follows the name in CREATE TABLE.
     */
    public static class Column {
        public final String columnName;
        public final int columnIndex;
        final String type;

        Column(String columnName, int columnIndex, String type) {
            this.columnName = columnName;
            this.columnIndex = columnIndex;
            this.type = type;
        }
    }

    /**
     * A sort column and direction; ASC is the only direction defined.
     */
    public static class Order {
        public enum Type {
            ASC
        }

        final Column column;
        final Type type;

        public Order(Column column, Type type) {
            this.column = column;
            this.type = type;
        }
    }

    public static final Column ID_COLUMN = new Column("id", 0, "INTEGER PRIMARY KEY AUTOINCREMENT");
    public static final Column MSG_ID_COLUMN = new Column("msg_id", 1, "INTEGER");
    public static final Column MSG_STATUS_COLUMN = new Column("status", 2, "INTEGER");
    public static final Column RUN_COUNT_COLUMN = new Column("run_count", 3, "INTEGER");
    public static final Column MSG_APPID_COLUMN = new Column("app_id", 4, "INTEGER");
    /**
     * The same column as MSG_APPID_COLUMN.
     */
    public static final Column APPID_COLUMN = MSG_APPID_COLUMN;

    /**
     * This order fixes both the CREATE TABLE layout and the positions SELECT * returns, so each
     * columnIndex must equal its place here; APPID_COLUMN is left out because it is the same
     * object as MSG_APPID_COLUMN.
     */
    private static final Column[] COLUMNS = {ID_COLUMN, MSG_ID_COLUMN, MSG_STATUS_COLUMN, RUN_COUNT_COLUMN,
            MSG_APPID_COLUMN};

    private static final String TABLE = "notication_click";

    public DBOpenHelper(Context context, String path) {
        // Version 1: opening a file stored with any other version runs onUpgrade and empties the
        // table.
        super(context, path, null, 1);
        // SQLiteOpenHelper opens the file only on the first getReadableDatabase or
        // getWritableDatabase, so making the parent folders after super still happens before the
        // file is created.
        new File(path).getParentFile().mkdirs();
    }

    /**
     * SELECT * in an order, with a row limit (none when limit <= 0); its one caller has no where clause.
     */
    public static String createSelect(String where, int limit, Order order) {
        // For example, limit 10 with new Order(ID_COLUMN, Type.ASC) gives "SELECT * FROM
        // notication_click ORDER BY id ASC LIMIT 10".
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(TABLE)
                .append(" ORDER BY ").append(order.column.columnName).append(' ').append(order.type.name());
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(TABLE).append(" (");
        for (int i = 0; i < COLUMNS.length; i++) {
            // The separator is added before every column except the first, giving "(id INTEGER
            // PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, status INTEGER, run_count INTEGER, app_id
            // INTEGER)".
            sql.append(i > 0 ? ", " : "").append(COLUMNS[i].columnName).append(' ').append(COLUMNS[i].type);
        }
        db.execSQL(sql.append(')').toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any stored rows are dropped rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
