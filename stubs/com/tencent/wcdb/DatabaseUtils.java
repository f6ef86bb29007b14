package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Stand-in for WCDB's com.tencent.wcdb.DatabaseUtils (WCDB's Android native library can't load on
 * the JVM): only the members the app calls, handed on to android.database.DatabaseUtils.
 */
public class DatabaseUtils {
    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    public static String stringForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        return android.database.DatabaseUtils.stringForQuery(db.db, query, selectionArgs);
    }

    public static long longForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        return android.database.DatabaseUtils.longForQuery(db.db, query, selectionArgs);
    }
}
