/*
 * Turns messages carrying an AppLog.LogRecord into writes. Error and download records become rows
 * through AppLog.contentResolver, records are appended to a log file kept in AppLog.logStream, and
 * stored rows are exported to files under StoragePaths.logDir. LOG_TO_FILE keeps one stream open
 * across calls and posts CLOSE_FILE to AppLog.dbHandler five seconds ahead, cancelling the pending
 * one first, so the stream closes only after five quiet seconds. SQL_TO_FILE writes the counters
 * kept in the log_data preferences plus that day's rows, and resets them once the day has changed.
 * DOWN_TO_FILE appends rows to per-day files and deletes the rows it wrote.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogHandler extends Handler {
        private static final String TAG = "ESHOW";

        /**
         * Values of msg.what; any other value matches no case and does nothing.
         */
        private static final int EMERG_LOG = 2;
        private static final int DOWNLOAD_LOG = 3;
        private static final int DOWNLOAD_LOG_UPDATE = 4;
        private static final int LOG_TO_FILE = 5;
        private static final int CLOSE_FILE = 9;
        private static final int SQL_TO_FILE = 10;
        private static final int DOWN_TO_FILE = 11;

        public LogHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the looper's thread one message at a time, so no two cases ever run at once on
         * this handler.
         */
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Today's date as yyyy-MM-dd in the default time zone; only SQL_TO_FILE reads it, to
            // store as the counting day and to detect a day change.
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String today = formatter.format(date);

            // Cast for every message, so obj must be an AppLog.LogRecord or null; CLOSE_FILE,
            // SQL_TO_FILE and DOWN_TO_FILE never read it.
            AppLog.LogRecord rd = (AppLog.LogRecord)msg.obj;

            switch (msg.what) {
                case EMERG_LOG:
                {
                    // if abnormal.
                    Uri uri = Uri.parse("content://com.ralsadex.eshow.data/errorinfo");
                    // Each error record becomes one new row holding its tag and message.
                    ContentValues values = new ContentValues();
                    values.put("tag", rd.tag);
                    values.put("info", rd.message);
                    AppLog.contentResolver.insert(uri, values);
                    break;
                }
                case DOWNLOAD_LOG:
                {
                    // if download.
                    Uri uri = Uri.parse("content://com.ralsadex.eshow.data/downloadinfo");
                    ContentValues values = new ContentValues();
                    // The record's key becomes the row id, which DOWNLOAD_LOG_UPDATE later matches
                    // to replace info.
                    values.put("id", Long.valueOf(rd.key));
                    values.put("tag", rd.tag);
                    values.put("info", rd.message);
                    AppLog.contentResolver.insert(uri, values);
                    break;
                }
                case DOWNLOAD_LOG_UPDATE:
                {
                    // if download end.
                    Uri uri = Uri.parse("content://com.ralsadex.eshow.data/downloadinfo");
                    ContentValues values = new ContentValues();
                    values.put("info", rd.message);
                    // Only info changes, on rows whose id equals the key; tag and id stay as
                    // inserted.
                    AppLog.contentResolver.update(uri, values, "id=" + rd.key, null);
                    break;
                }
                case LOG_TO_FILE:
                {
                    // Drops the pending close so a record arriving within five seconds of the last
                    // one reuses the open stream.
                    AppLog.dbHandler.removeMessages(CLOSE_FILE);
                    try {
                        if (null == AppLog.logStream) {
                            // Opened lazily in append mode, so earlier content survives each
                            // reopen after a close.
                            AppLog.logStream = new FileOutputStream("/data/data/com.ralsadex.eshow/public.log", true);
                        }
                        // Bytes in the platform default charset; no separator is added here, so
                        // any line break must come from toString.
                        AppLog.logStream.write(rd.toString().getBytes());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (null != AppLog.logStream) {
                            try {
                                AppLog.logStream.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                        // Clearing the stream after a failure makes the next record reopen the
                        // file.
                        AppLog.logStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (null != AppLog.logStream) {
                            try {
                                AppLog.logStream.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                        AppLog.logStream = null;
                    }
                    // Posted even after a failure; CLOSE_FILE then finds no stream and only resets
                    // the field.
                    AppLog.dbHandler.sendEmptyMessageDelayed(CLOSE_FILE, 5000);
                    break;
                }
                case CLOSE_FILE:
                {
                    if (null != AppLog.logStream) {
                        try {
                            AppLog.logStream.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                    // Null lets the next LOG_TO_FILE reopen the file.
                    AppLog.logStream = null;
                    break;
                }
                case SQL_TO_FILE:
                {
                    AppLog.logDebug(TAG, "SQL_TO_FILE begin !");

                    SharedPreferences sp = AppLog.context.getSharedPreferences("log_data", Context.MODE_PRIVATE);
                    String dateStr = sp.getString("date", "");
                    // With no stored day, the first export only starts counting from today and
                    // writes nothing.
                    if (TextUtils.isEmpty(dateStr)) {
                        Log.w(TAG, "sp get log_data is empty!");
                        sp.edit().putString("date", today).commit(); // counting starts today
                        break;
                    }
                    long rxBytes = sp.getLong("rxBytes", 0L);
                    long txBytes = sp.getLong("txBytes", 0L);
                    // Negative stored counters are written as zero.
                    if (rxBytes < 0) {
                        rxBytes = 0;
                    }
                    if (txBytes < 0) {
                        txBytes = 0;
                    }
                    long onlineSecond = sp.getLong("online", 0L);
                    // Content URI of the table to export, passed in the message data under uri;
                    // the same URI is used below to delete the exported rows.
                    String uriStr = msg.getData().getString("uri");

                    File dir = new File(StoragePaths.logDir);
                    // A failed mkdirs is not reported here; opening the file below then fails and
                    // the case ends.
                    if (!dir.exists()) {
                        if (dir.mkdirs()) {
                            AppLog.logDebug(TAG, StoragePaths.logDir + " is mkdirs success");
                        }
                    }

                    // 写入本地路径需要判断路径参数是否合法
					
					String path = EshowSystemStore.getTerminal(AppLog.context);
					boolean isSafe = true;
					// A terminal name containing a slash or a dot is rejected; an empty one passes
					// this check with only a warning.
					if (!TextUtils.isEmpty(path)) {
						String[] unsafeParts = {"/", "."};
						for (String part : unsafeParts) {
							if (path.contains(part)) {
								isSafe = false;
								break;
							}
						}
					} else {
                        Log.w(TAG, "isDig path is empty!");
					}

                    // Leaving here keeps the stored day and counters unchanged, so a later export
                    // can retry them.
                    if (!isSafe || !DateValidator.isDateValid(dateStr)) {
                        Log.e(TAG, "path is no safe : " + path + " " + dateStr);
						break;
					}
                    path = AppLog.sanitizePath(path);
                    String safeDate = AppLog.sanitizePath(dateStr);

                    String log_path;
                    StringBuffer buffer;
                    FileOutputStream fos = null;
                    Uri uri;

                    // The name is the terminal, an underscore, the stored day with dashes removed,
                    // then .cnt; a day in yyyy-MM-dd form gives yyyyMMdd.
                    log_path = StoragePaths.logDir + "/" + path + "_" + safeDate.replace("-", "") + ".cnt";
                    File file = new File(log_path);

                    try {
                        // Opened without append, so each export of the same day rewrites the whole
                        // file with the current totals.
                        fos = new FileOutputStream(file.getCanonicalFile());
                        // First line is received and sent kilobytes by integer division, e.g. 5000
                        // bytes gives 4.
                        fos.write((rxBytes / 1024 + "," + txBytes / 1024 + "\r\n").getBytes());
                        // Second line splits online seconds: 3725 gives 3725/3600 = 1 hour, 125/60
                        // = 2 minutes and 125%60 = 5 seconds, each passed through
                        // AppLog.padTwoDigits.
                        fos.write((AppLog.padTwoDigits(onlineSecond / 3600) + "," + AppLog.padTwoDigits(onlineSecond % 3600 / 60) + "," + AppLog.padTwoDigits((onlineSecond % 3600) % 60) + "\r\n").getBytes());

                        uri = Uri.parse(uriStr);
                        // Rows tagged with the stored day follow, one info value per line.
                        Cursor cursor = AppLog.contentResolver.query(uri, null, "tag='" + dateStr + "'", null, null);
                        while (cursor != null && cursor.moveToNext()) {
                            String info = cursor.getString(cursor.getColumnIndex("info"));
                            buffer = new StringBuffer();
                            buffer.append(info);
                            buffer.append("\r\n");
                            try {
                                fos.write(buffer.toString().getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed row write ends copying but not the export: the file is
                                // closed and the reset below still runs.
                                break;
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        fos.close();
                        fos = null;
                    } catch (FileNotFoundException e) {
                        // A failed open or write ends the case before the reset, so counters and
                        // rows remain for the next export.
                        e.printStackTrace();
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    } finally {
                        // Closes the stream only when the try left it open; the normal path has
                        // already closed it and set it to null.
                        try {
                            if (null != fos) {
                                fos.close();
                            }
                        } catch (Throwable ioe) {
                            // ignored, the original error is reported
                        }
                    }
                    AppLog.logDebug(TAG, "SQL_TO_FILE end !");

                    if (!dateStr.equals(today)) { // when change date, clear; otherwise read | write db.
                        if (!"".equals(dateStr)) {
                            // Rows of a finished day are removed only after their file has been
                            // written.
                            AppLog.contentResolver.delete(uri, "tag='" + dateStr + "'", null);
                        }
                        SharedPreferences cursp = AppLog.context.getSharedPreferences("log_data", Context.MODE_PRIVATE);
                        // The new day starts with all counters at zero; on the same day nothing is
                        // reset, so totals keep growing between exports.
                        cursp.edit().putString("date", today).commit();
                        cursp.edit().putLong("rxBytes", 0L).commit();
                        cursp.edit().putLong("txBytes", 0L).commit();
                        cursp.edit().putLong("online", 0L).commit();
                    }
                    break;
                }
                case DOWN_TO_FILE:
                {
                    FileOutputStream fos = null;
                    StringBuffer buffer = null;
                    String log_path;
                    File dir = new File(StoragePaths.logDir);
                    if (!dir.exists()) {
                        if (dir.mkdirs()) {
                            Log.d(TAG, "mkdirs success " + StoragePaths.logDir);
                        }
                    }
                    Bundle bd = msg.getData();
                    Uri uri = Uri.parse(bd.getString("uri"));
                    // Rows come in ascending id order, so the handled rows are exactly those with
                    // id up to doneId.
                    Cursor cursor = AppLog.contentResolver.query(uri, null, null, null, "id");
                    // The id of the last row handled: rows up to it are deleted below.
                    String doneId = null;
                    while (cursor != null && cursor.moveToNext()) {
                        String rowDate = cursor.getString(cursor.getColumnIndex("date"));
						// A bad date ends the loop; that row, which no file can take, is
						// deleted with those before it.
						if (!DateValidator.isDateValid(rowDate)) {
							Log.e(TAG, "get date for BD is error : " + rowDate);
                            doneId = cursor.getString(cursor.getColumnIndex("id"));
                            cursor.close();
							break;
						}
						String safeDate = AppLog.sanitizePath(rowDate);
                        // One file per row date, Log_yyyyMMdd.log, so rows of different days go to
                        // different files.
                        log_path = StoragePaths.logDir + "/Log_" + safeDate.replace("-", "") + ".log";
                        File file = new File(log_path);

                        try {
                            // Opened in append mode and closed after each row, so earlier lines of
                            // the day are kept.
                            fos = new FileOutputStream(file.getCanonicalFile(), true);
                            String week = cursor.getString(cursor.getColumnIndex("week"));
                            String timet = cursor.getString(cursor.getColumnIndex("time"));
                            String path = cursor.getString(cursor.getColumnIndex("fullpath"));
                            String group = cursor.getString(cursor.getColumnIndex("groups"));
                            String count = cursor.getString(cursor.getColumnIndex("count"));
                            String unit = cursor.getString(cursor.getColumnIndex("unit"));
				    	    String extra = cursor.getString(cursor.getColumnIndex("extra"));
							// A non-empty extra replaces group, unit, count and path: the line
							// becomes date|week|time|extra, with the date's dashes turned into
							// slashes.
							if (!"".equals(extra)) {
								buffer = new StringBuffer();
								buffer.append(rowDate.replace("-", "/"));
								buffer.append("|");
								buffer.append(week);
								buffer.append("|");
								buffer.append(timet);
								buffer.append("|");
								buffer.append(extra);
								buffer.append("\r\n");
								fos.write(buffer.toString().getBytes());
								fos.close();
								fos = null;
								doneId = cursor.getString(cursor.getColumnIndex("id"));
								continue;
							}
                            // A local path is cut to its file name, e.g. /a/b/c.mp4 gives c.mp4; a
                            // path with :// is kept whole.
                            if (!path.contains("://")) { // if this path is local.
                                path = path.substring(path.lastIndexOf("/") + 1);
                            }
                            // Regular line: date|week|time|group|unit|count|path, ended by CRLF.
                            buffer = new StringBuffer();
                            buffer.append(rowDate.replace("-", "/"));
                            buffer.append("|");
                            buffer.append(week);
                            buffer.append("|");
                            buffer.append(timet);
                            buffer.append("|");
                            buffer.append(group);
                            buffer.append("|");
                            buffer.append(unit);
                            buffer.append("|");
                            buffer.append(count);
                            buffer.append("|");
                            buffer.append(path);
                            buffer.append("\r\n");
                            fos.write(buffer.toString().getBytes());
                            fos.close();
                            fos = null;
                            // doneId advances only after the write has succeeded.
                            doneId = cursor.getString(cursor.getColumnIndex("id"));
                        } catch (FileNotFoundException e) {
                            // A write failure stops the loop with doneId still at the last written
                            // row, so the failed row is kept.
                            e.printStackTrace();
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }finally {
                            try {
                                if (null != fos) {
                                    fos.close();
                                }
                            } catch (Throwable ioe) {
                                // ignored, the original error is reported
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Clears the rows written; a row that could not be written and those after
                    // it stay for the next export.
                    if (doneId != null) {
                        AppLog.contentResolver.delete(uri, "id<=?", new String[]{doneId});
                    }
                    break;
                }
            }// end switch.

        }
    }
