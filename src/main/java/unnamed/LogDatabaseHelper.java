/*
 * Opens the encrypted log database logWC.db with the given password. On first creation it either
 * copies an existing log.db into it or creates the downloadinfo, errorinfo and playlog tables. The
 * schema version is 1, and onUpgrade does nothing.
 */
package unnamed;

import android.content.Context;

import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

/**
 * 日志数据库
 */
public class LogDatabaseHelper extends SQLiteOpenHelper {


    public Context context;

    /**
     * password.getBytes uses the platform default charset; a null password throws here, before any
     * file is opened.
     */
    public LogDatabaseHelper(Context context, String password) {
        super(context, "logWC.db", password.getBytes(), null,
                null, 1, null);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        AppLog.logInfo("DBLogHelper", " DBLogHelper onCreate");
        File oldDBFile = context.getDatabasePath("log.db");
        if (oldDBFile.exists()) {
            AppLog.logInfo("DBLogHelper", "Migrating setting database to encrypted one.");

            // onCreate is entered inside the helper's transaction, and SQLite refuses ATTACH
            // inside a transaction, so that transaction is ended first. The beginTransaction near
            // the end reopens one for the helper to close.
            db.endTransaction();

            db.execSQL(String.format(
                    "ATTACH DATABASE %s AS oldLogBD KEY '';",
                    DatabaseUtils.sqlEscapeString(oldDBFile.getPath())));
            db.beginTransaction();

            // sqlcipher_export copies the schema and rows of the attached database into main,
            // inside a transaction of its own.
            DatabaseUtils.stringForQuery(db,
                    "SELECT sqlcipher_export('main', 'oldLogBD');", null);
            db.setTransactionSuccessful();

            db.endTransaction();
            // Migrate version

            int oldVersion = (int) DatabaseUtils.longForQuery(db,
                    "PRAGMA oldLogBD.user_version;", null);
            db.execSQL("DETACH DATABASE oldLogBD;");

            // The old file is deleted only after the export and detach, so an exception thrown
            // earlier leaves it in place.
            oldDBFile.delete();

            db.beginTransaction();

            if (oldVersion > 1) {
                onDowngrade(db, oldVersion, 1);
            }
        } else {

            db.beginTransaction();

            // Fresh install: the three tables are created in one transaction.
            db.execSQL("create table downloadinfo(id LONG primary key,"
                    + "tag[TEXT],info[TEXT]);");

            db.execSQL("create table errorinfo(tag[TEXT],info[TEXT]);");

            db.execSQL("create table playlog(id INTEGER primary key ,"
                    + "date [text],week [text],time [text],"
                    + "fullpath [text],groups [text],unit [text],count INTEGER ,"
                    + "extra [text]);");

            db.setTransactionSuccessful();

            db.endTransaction();
        }
    }

}
