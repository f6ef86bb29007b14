/*
 * Serves one content provider over two SQLite databases: eshow.db, built and seeded by DataHelper,
 * and the log database opened through LogDatabaseHelper. Each call first resolves its table with
 * table(uri), which throws for any name outside TABLES. The call then goes to the log database
 * when LOG_TABLES holds that name and to eshow.db otherwise. Projections, selections and sort
 * orders pass to SQLiteDatabase unchanged.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * The app's settings and logs, content://com.ralsadex.eshow.data/&lt;table&gt;. The system, time and
 * sound tables hold one value per name; their rows are made here, so the setters only update them.
 */
public class EShowDataProvider extends ContentProvider {
    /**
     * The timesegment and soundsegment tables are not in LOG_TABLES, so they live in eshow.db
     * beside the name/value tables.
     */
    public static final List<String> TABLES = Arrays.asList("system", "time", "timesegment", "sound",
            "soundsegment", "errorinfo", "downloadinfo", "playlog");
    /** The log tables, served from the log database. */
    public static final List<String> LOG_TABLES = Arrays.asList("errorinfo", "downloadinfo", "playlog");

    /**
     * Built in onCreate; its database opens only on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public SQLiteOpenHelper helper;
    public LogDatabaseHelper logHelper;

    public static class DataHelper extends SQLiteOpenHelper {
        public DataHelper(Context context) {
            // Version 1 with no cursor factory; onCreate below runs only when the file is first
            // created, so the seeding happens once.
            super(context, "eshow.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // name is the primary key, so each table holds at most one row per name.
            db.execSQL("create table system(name TEXT primary key, value TEXT)");
            db.execSQL("create table time(name TEXT primary key, value TEXT)");
            db.execSQL("create table sound(name TEXT primary key, value TEXT)");
            db.execSQL("create table timesegment(id INTEGER primary key, week INTEGER, segment INTEGER,"
                    + " starttime TEXT, endtime TEXT)");
            db.execSQL("create table soundsegment(id INTEGER primary key, starttime TEXT, endtime TEXT,"
                    + " volume INTEGER)");
            String[][] system = {{"password", "0000"}, {"active", "false"}, {"register", "false"},
                    {"register_hashcode", ""}, {"ternimal", ""}, {"usercode", ""}, {"camera_code", ""},
                    {"playmode", "0"}, {"log", "2"}, {"memory", "1"}, {"sync", "0"}, {"relation_port", "0"},
                    {"firstup", "1"}, {"tcl_debug", "0"}, {"key", ""},
                    {"service.ip", ""}, {"port", ""}, {"service.http", ""}};
            for (String[] row : system) {
                seed(db, "system", row[0], row[1]);
            }
            seed(db, "time", "switch", "2");
            seed(db, "sound", "switch", "0");
            seed(db, "sound", "defaultvol", "30");
        }

        /**
         * SQLiteDatabase.insert returns -1 rather than throwing when the name already exists, and
         * that result is not checked here.
         */
        public static void seed(SQLiteDatabase db, String table, String name, String value) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("value", value);
            db.insert(table, null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The table a uri names; any other uri is refused.
     */
    public static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public boolean onCreate() {
        helper = new DataHelper(getContext());
        logHelper = new LogDatabaseHelper(getContext(), "eshowlog");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown uri throws before any database opens; groupBy and having are always null.
        if (LOG_TABLES.contains(table(uri))) return logHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = LOG_TABLES.contains(table(uri)) ? logHelper.getWritableDatabase().insert(table(uri), null, values)
                : helper.getWritableDatabase().insert(table(uri), null, values);
        // A failed insert, such as a second row for an existing name in system, gives null;
        // otherwise the new row id is appended, e.g. .../playlog/12.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the count of rows changed; a name with no row changes 0 rows, since nothing is
        // created here.
        if (LOG_TABLES.contains(table(uri))) return logHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (LOG_TABLES.contains(table(uri))) return logHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every table reports a directory type, e.g. "vnd.android.cursor.dir/sound".
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
