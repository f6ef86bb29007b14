/*
 * Keeps a power-on/power-off timetable for the device and acts on it from one Handler thread.
 * readSwitchTask loads the timetable from the content provider's time and timesegment tables into
 * a PowerStyle, as one everyday schedule or seven weekday schedules, and applyStyle writes one
 * back; both swap the style field under lock and then call scheduleCheck. checkPowerTask runs
 * checkPowerState, which turns the style into millisecond delays to the next start and stop
 * through scheduleTodaySegments and then scheduleFutureSegments, and then either reposts itself
 * for the nearer one or runs the shutdown sequence that ends in a simulated power key. The delay
 * and flag fields are scratch state, reset at the top of every check and shared by the two
 * helpers, so the second helper depends on what the first left behind.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.KeyEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.PowerStyle.DaySchedule;
import unnamed.PowerStyle.TimeSegment;

public class PowerScheduler
{
    /**
     * Only read in the shutdown path, where it is cast to DeviceService; while it is null no
     * power-off report is sent.
     */
    public StateListener listener;
    public Context context;
    /**
     * Created on the Looper passed to the constructor; the reload and every check run as tasks
     * posted to it.
     */
    public Handler handler;
    /**
     * Supplies playState, which postpones shutdown while positive, plus the powerBroadcast notice
     * and the report fields written before power-off.
     */
    public DeviceService device;
    /**
     * Active timetable; null means no schedule. It is only ever replaced whole, under lock, and
     * never edited in place in this class.
     */
    public PowerStyle style;
    /**
     * Delay in milliseconds from the moment of the current check to the next scheduled power-on;
     * Long.MAX_VALUE means none was found.
     */
    public long nextStartTime = Long.MAX_VALUE;
    /**
     * Same as nextStartTime but for the next power-off; stays Long.MAX_VALUE when no end time is
     * found within the search.
     */
    public long nextStopTime = Long.MAX_VALUE;
    /**
     * Stays true only while none of today's non-blank times has passed yet; scheduleTodaySegments
     * also clears it when either delay is missing.
     */
    public boolean startsToday = true;
    /**
     * False sends checkPowerState into the power-off path; scheduleTodaySegments sets it from the
     * latest of today's times already passed, where a start leaves it true and an end clears it.
     */
    public boolean stopsToday = true;
    /**
     * Set when today has no stop left before midnight, asking scheduleFutureSegments to take the
     * stop time from a later day.
     */
    public boolean pendingNextDay = false;
    /**
     * Number of later days visited with no end time while pendingNextDay was set; added as whole
     * days to the stop delay once an end is found.
     */
    public int dayOffset = 0;
    /**
     * Guards style; checkPowerTask holds it for the whole check, including the five-second wait
     * before power-off, while the loaders hold it only for the swap.
     */
    public Object lock = new Object();
    public boolean running = true;
    /**
     * Runs on the thread that delivers broadcasts, so it only queues the reload on the handler
     * instead of querying the provider there.
     */
    public BroadcastReceiver powerReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            final String action = intent.getAction();
            AppLog.logDebug("EShowService", "BroadcastReceiver mPowerReceiver");
            // Only the action registered in the constructor triggers a reload; each such broadcast
            // queues another full read of both tables.
            if (action.equals("tcl.time.manager.change")) {
                AppLog.logDebug("EShowService", "TclBroadcastUtils.ACTION_TIME_CONTROL_CHANGE");
                handler.post(readSwitchTask);
            }
        }
    };

    /**
     * Rebuilds the style from the provider, where the switch value selects everyday (0),
     * per-weekday (1) or no schedule. It ends by installing the new style and arming a check 30 s
     * later, or by clearing style, in which case no check is armed and any check already queued
     * finds style null and stops.
     */
    public Runnable readSwitchTask = new Runnable()
    {
        @Override
        public void run()
        {
            final ContentResolver contentResolver = context
                    .getContentResolver();
            Uri powerUri = Uri
                    .parse("content://com.ralsadex.eshow.data/time");
            Cursor powerCursor = contentResolver.query(powerUri, null,
                    "name=?", new String[] { "switch" }, null);
            // Assumes the switch row exists; the value of the first matching row is taken and must
            // parse as an integer once trimmed.
            powerCursor.moveToNext();
            String powerswitchStr = powerCursor
                    .getString(powerCursor
                            .getColumnIndex("value"));
            powerCursor.close();
            int powerswitch = Integer.valueOf(powerswitchStr.trim());

            PowerStyle newStyle = null;

            // Values below 2, negative ones included, build a schedule; 2 and above clear it.
            if (powerswitch < 2) {

                final ContentResolver resolver = context
                        .getContentResolver();
                final Uri segmentUri = Uri
                        .parse("content://com.ralsadex.eshow.data/timesegment");

                // 时间段表为空时不读取设置，查询出错时仍继续读取
                boolean noSegments = false;
                try {
                    boolean hasSegments;
                    // try-with-resources closes the probe cursor; a null cursor counts as an empty
                    // table.
                    try (Cursor cursor = resolver.query(segmentUri, null,
                            null, null, "id")) {
                        hasSegments = cursor != null && cursor.moveToNext();
                    }
                    noSegments = !hasSegments;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty segment table leaves newStyle null, which clears the active schedule
                // below.
                if (!noSegments) {

                    AppLog.logDebug("EShowService",
                            "--- next----\n");
                    // Filled day by day below; day fields the chosen mode does not query keep
                    // whatever PowerStyle starts them with.
                    newStyle = new PowerStyle();

                    // for everyday

                    if (powerswitch == 0) {
                        // Mode 0 reads only rows with week 0, the day value given to the everyday
                        // schedule below and written back as week by applyStyle.
                        DaySchedule everyday = new DaySchedule();

                        Cursor cursorDay = resolver
                                .query(segmentUri,
                                        null,
                                        "week=" + 0,
                                        null,
                                        "id");
                        if (cursorDay != null) {
                            while (cursorDay
                                    .moveToNext()) {

                                TimeSegment everydayItem = new TimeSegment();
                                // segment is kept only so applyStyle can write it back; the
                                // scheduling methods never read it.
                                everydayItem.segment = cursorDay
                                        .getInt(cursorDay
                                                .getColumnIndex("segment"));
                                AppLog.logDebug("EShowService",
                                        "--- powerItem.segment----"
                                                + everydayItem.segment
                                                + "\n");

                                String starttime = cursorDay
                                        .getString(cursorDay
                                                .getColumnIndex("starttime"));
                                // An empty or null time becomes -1, the marker for a blank time
                                // that both scheduling helpers skip.
                                if ("".equals(starttime)
                                        || starttime == null)
                                    everydayItem.startTime = -1;
                                else {
                                    // The parsed value is compared directly with the millisecond
                                    // time of day in checkPowerState.
                                    everydayItem.startTime = TimeUtils
                                            .parseDuration(
                                                    starttime,
                                                    true);
                                }
                                AppLog.logDebug("EShowService",
                                        "--- powerItem.starttime----"
                                                + everydayItem.startTime
                                                + "\n");

                                String overtime = cursorDay
                                        .getString(cursorDay
                                                .getColumnIndex("endtime"));
                                if ("".equals(overtime)
                                        || overtime == null)
                                    everydayItem.endTime = -1;
                                else
                                    everydayItem.endTime = TimeUtils
                                            .parseDuration(
                                                    overtime,
                                                    true);

                                AppLog.logDebug("EShowService",
                                        "--- powerItem.overtime----"
                                                + everydayItem.endTime
                                                + "\n");
                                // 过滤开始时间与结束时间相同的数据
                                if (everydayItem.startTime != everydayItem.endTime) {
                                    // This also drops rows whose two times are both blank, since
                                    // both become -1.
                                    everyday.segments
                                            .add(everydayItem);
                                }
                            }// 遍历一天

                            // Set after the loop, so an everyday schedule whose rows were all
                            // filtered out is still installed, and checkPowerState then treats its
                            // empty list as no everyday schedule.
                            everyday.day = 0;
                            newStyle.everyday = everyday;

                            cursorDay.close();
                        }
                    } else {

                        // for every week

                        for (int powerIndex = 1; powerIndex < 8; powerIndex++) {
                            DaySchedule daySchedule = new DaySchedule();

                            AppLog.logDebug("EShowService",
                                    "--- day----"
                                            + powerIndex
                                            + "\n");
                            // One query per weekday; a null cursor leaves that weekday field
                            // unassigned.
                            Cursor cursorDay = resolver
                                    .query(segmentUri,
                                            null,
                                            "week="
                                                    + powerIndex,
                                            null,
                                            "id");
                            if (cursorDay != null) {

                                while (cursorDay
                                        .moveToNext()) {
                                    TimeSegment daypowerItem = new TimeSegment();
                                    daypowerItem.segment = cursorDay
                                            .getInt(cursorDay
                                                    .getColumnIndex("segment"));
                                    AppLog.logDebug("EShowService",
                                            "--- daypowerItem.segment----"
                                                    + daypowerItem.segment
                                                    + "\n");

                                    String starttime = cursorDay
                                            .getString(cursorDay
                                                    .getColumnIndex("starttime"));
                                    if ("".equals(starttime)
                                            || starttime == null)
                                        daypowerItem.startTime = -1;
                                    else {
                                        daypowerItem.startTime = TimeUtils
                                                .parseDuration(
                                                        starttime,
                                                        true);
                                    }
                                    AppLog.logDebug("EShowService",
                                            "--- daypowerItem.starttime----"
                                                    + starttime
                                                    + "\n");

                                    String overtime = cursorDay
                                            .getString(cursorDay
                                                    .getColumnIndex("endtime"));
                                    if ("".equals(overtime)
                                            || overtime == null)
                                        daypowerItem.endTime = -1;
                                    else
                                        daypowerItem.endTime = TimeUtils
                                                .parseDuration(
                                                        overtime,
                                                        true);

                                    AppLog.logDebug("EShowService",
                                            "--- daypowerItem.overtime----"
                                                    + overtime
                                                    + "\n");

                                    if (daypowerItem.startTime != daypowerItem.endTime) {
                                        daySchedule.segments
                                                .add(daypowerItem);
                                    }
                                }// 遍历一天

                                // day keeps the provider numbering so applyStyle writes each
                                // segment back under the same week value.
                                daySchedule.day = powerIndex;

                                switch (powerIndex) {
                                    case 1:
                                        newStyle.monday = daySchedule;
                                        break;
                                    case 2:
                                        newStyle.tuesday = daySchedule;
                                        break;
                                    case 3:
                                        newStyle.wednesday = daySchedule;
                                        break;
                                    case 4:
                                        newStyle.thursday = daySchedule;
                                        break;
                                    case 5:
                                        newStyle.friday = daySchedule;
                                        break;
                                    case 6:
                                        newStyle.saturday = daySchedule;
                                        break;
                                    case 7:
                                        newStyle.sunday = daySchedule;
                                        break;
                                }
                                cursorDay.close();
                            }

                        }
                    }
                }

                if (newStyle != null) {
                    // state is what checkPowerState tests against 2 before doing anything else.
                    newStyle.state = powerswitch;
                    // The swap waits for any check in progress, which holds the same lock, so a
                    // check never sees style change part-way through.
                    synchronized (lock) {
                        style = newStyle;
                    }

                    // Replaces any queued check with one 30 s later, so each successful reload
                    // restarts the check cycle.
                    scheduleCheck();
                    AppLog.logDebug("EShowService",
                            "notifyChange();");
                    return;
                } else {
                    AppLog.logDebug("EShowService",
                            "style == null");
                }
            } else {
                AppLog.logDebug("EShowService",
                        "Powerswitch >= 2");
            }

            // Reached for switch values of 2 or more and for an empty segment table.
            synchronized (lock) {
                style = null;
            }
            // Reset here as in every path of checkPowerState except the one that shuts down.
            device.playState = 0;
        }
    };


    /**
     * Registers the reload broadcast and schedules the first read 5 s later, so style stays null
     * and no check runs until that read installs one.
     */
    public PowerScheduler(Context c, Looper l, DeviceService service)
    {
        context = c;
        handler = new Handler(l);
        device = service;
        IntentFilter filter = new IntentFilter();
        filter.addAction("tcl.time.manager.change");
        context.registerReceiver(powerReceiver, filter);

        handler.postDelayed(readSwitchTask, 5000);
    }

    /**
     * Posted only through handler, so checks run one at a time on its Looper; the lock makes a
     * style swap from applyStyle wait until the check ends.
     */
    public Runnable checkPowerTask = new Runnable()
    {
        @Override
        public void run()
        {
            synchronized (lock) {
                checkPowerState(PowerScheduler.this);
            }
        }
    };

    /**
     * Reads and resets the given scheduler's shared fields, so it is called with that scheduler's
     * lock held, as checkPowerTask does. It works out how far away the next start and stop are,
     * then either reposts the check for the nearer one or shuts the device down.
     */
    public static void checkPowerState(PowerScheduler scheduler)
    {

        // Every check starts from nothing found; the helpers then lower or overwrite these values.
        scheduler.nextStartTime = Long.MAX_VALUE;
        scheduler.nextStopTime = Long.MAX_VALUE;
        scheduler.startsToday = true;
        scheduler.stopsToday = true;
        scheduler.pendingNextDay = false;
        scheduler.dayOffset = 0;
        if( scheduler.style!=null && (scheduler.style.state < 2) )
        {
            AppLog.logDebug("EShowService", scheduler.style.toString());
            // The local time of day is rebuilt from the formatted clock, e.g. 13:05:20 gives
            // 13*3600000 + 5*60000 + 20*1000 = 47120000 ms; int arithmetic is enough since the
            // largest value stays below 86400000.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date now = new Date();
            String timeRaw = format.format(now);
            String[] timePart= timeRaw.split(":");
            int hour = Integer.parseInt(timePart[0]);
            int minute = Integer.parseInt(timePart[1]);
            int second = Integer.parseInt(timePart[2]);
            long time	= hour*60*60*1000 + minute*60*1000 + second*1000;
            // A non-empty everyday list takes precedence over the weekday lists; the same list
            // then serves as today and, when nothing starts later today, as tomorrow.
            if(scheduler.style.everyday.segments != null &&
                    scheduler.style.everyday.segments.size() > 0) {
                AppLog.logDebug("EShowService",
                        "\n--- 对每天设置-----\n");
                boolean checkAllDay = scheduler.scheduleTodaySegments(
                        scheduler.style.everyday.segments, time);
                // true means no start remains before midnight, so tomorrow's earliest start, and
                // its earliest end when a stop is pending, replace the delays.
                if (checkAllDay) {
                    scheduler.scheduleFutureSegments(
                            scheduler.style.everyday.segments, time);
                }
            }
            else
            {
                AppLog.logDebug("EShowService",
                        "\n--- 对当天设置-----\n");
                // Walks from today to the same weekday one week later, eight days in all: today
                // through scheduleTodaySegments, later days through scheduleFutureSegments until
                // one has a start.
                boolean firstDay = true;
                boolean keepSearching = true;

                Calendar calendar = Calendar.getInstance();
                // Calendar numbers days 1 = Sunday to 7 = Saturday, which is why case 1 reads the
                // sunday list.
                int powerDay = calendar.get(Calendar.DAY_OF_WEEK);

                int index = 1;
                // index counts days visited and is incremented once more after the last pass, so
                // it ends at 2 when today has a start, 3 for tomorrow, and at most 9.
                for(;keepSearching;index++)
                {
                    AppLog.logDebug("EShowService",
                            "======weekday====="+powerDay+"\n");
                    switch (powerDay) {
                        case 1:
                            if(firstDay)
                            {
                                firstDay = false;
                                keepSearching = scheduler.scheduleTodaySegments( scheduler.style.sunday.segments, time);
                            }else if (keepSearching) {
                                keepSearching = scheduler.scheduleFutureSegments( scheduler.style.sunday.segments, time);
                            }
                            break;
                        case 2:
                            if(firstDay)
                            {
                                firstDay = false;
                                keepSearching = scheduler.scheduleTodaySegments( scheduler.style.monday.segments, time);
                            }else if (keepSearching) {
                                keepSearching = scheduler.scheduleFutureSegments( scheduler.style.monday.segments, time);
                            }
                            break;
                        case 3:
                            if(firstDay)
                            {
                                firstDay = false;
                                keepSearching = scheduler.scheduleTodaySegments( scheduler.style.tuesday.segments, time);
                            }else if (keepSearching) {
                                keepSearching = scheduler.scheduleFutureSegments( scheduler.style.tuesday.segments, time);
                            }
                            break;
                        case 4:
                            if(firstDay)
                            {
                                firstDay = false;
                                keepSearching = scheduler.scheduleTodaySegments( scheduler.style.wednesday.segments, time);
                            }else if (keepSearching) {
                                keepSearching = scheduler.scheduleFutureSegments( scheduler.style.wednesday.segments, time);
                            }
                            break;
                        case 5:
                            if(firstDay)
                            {
                                firstDay = false;
                                keepSearching = scheduler.scheduleTodaySegments( scheduler.style.thursday.segments, time);
                            }else if (keepSearching) {
                                keepSearching = scheduler.scheduleFutureSegments( scheduler.style.thursday.segments, time);
                            }
                            break;
                        case 6:
                            if(firstDay)
                            {
                                firstDay = false;
                                keepSearching = scheduler.scheduleTodaySegments( scheduler.style.friday.segments, time);
                            }else if (keepSearching) {
                                keepSearching = scheduler.scheduleFutureSegments( scheduler.style.friday.segments, time);
                            }
                            break;
                        case 7:
                            if(firstDay)
                            {
                                firstDay = false;
                                keepSearching = scheduler.scheduleTodaySegments( scheduler.style.saturday.segments, time);
                            }else if (keepSearching) {
                                keepSearching = scheduler.scheduleFutureSegments( scheduler.style.saturday.segments, time);
                            }
                            break;

                    }
                    powerDay++;

                    if(powerDay == 8)
                    {
                        powerDay = 1;
                    }
                    // Hard stop after the eighth day; if no day has any start, nextStartTime stays
                    // Long.MAX_VALUE.
                    if(index == 8)
                    {
                        keepSearching = false;
                    }
                }
                // scheduleFutureSegments always measures as if its day were tomorrow, so each
                // further day adds one DAY_IN_MILLIS: a start found on the third day visited
                // leaves index 4 and adds 4 - 3 = 1 day.
                if(index > 3)
                {
                    if(scheduler.nextStartTime != Long.MAX_VALUE)
                    {
                        scheduler.nextStartTime += (index - 3)*DateUtils.DAY_IN_MILLIS;
                    }
                }
            }

            SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currtime = new Date();

            AppLog.logDebug("EShowService",
                    "currtime:" + logFormat.format(currtime));

            // Taken after the delays were computed, so it is slightly later than the clock those
            // delays were measured from.
            long curTime = currtime.getTime();

            // 此处只判断开机
            if (scheduler.nextStartTime != Long.MAX_VALUE) {
                AppLog.logDebug("EShowService",
                        "----(" + scheduler.nextStartTime
                                + ")毫秒后开机-----");

                // Called whenever any future start is known, before the stop decision below; the
                // delay itself is only logged here.
                EShowDeviceHelper.releaseResources();
            } else {
                AppLog.logDebug("EShowService",
                        "!(nextStartTime != Long.MAX_VALUE)");
            }

            // 此处只判断关机
            if (!scheduler.stopsToday) {
                // A positive playState postpones shutdown: 11 re-arms the check for the nearer
                // start or stop, any other positive value retries in 30 s, and both reset
                // playState to 0 so the next check shuts down unless it is raised again.
                if (scheduler.device.playState > 0) {
                    if (scheduler.device.playState == 11) {
                        scheduler.device.playState = 0;

                        // If the two delays are equal, for instance both Long.MAX_VALUE, neither
                        // branch posts and the check cycle stops.
                        if (scheduler.nextStartTime < scheduler.nextStopTime) {
                            scheduler.handler.postDelayed(
                                    scheduler.checkPowerTask,
                                    scheduler.nextStartTime + 1000);
                        } else if (scheduler.nextStartTime > scheduler.nextStopTime) {
                            scheduler.device.powerBroadcast.active = true;
                            scheduler.handler.postDelayed(
                                    scheduler.checkPowerTask,
                                    scheduler.nextStopTime + 1000);
                        }
                    } else {
                        // 30秒后再次检测
                        scheduler.device.playState = 0;
                        scheduler.handler.postDelayed(scheduler.checkPowerTask, 30 * 1000);
                    }
                } else {

                    EShowDeviceHelper.setSystemTime(scheduler.context, curTime);
                    AppLog.logInfo("EShowService",
                            "---关机前处理数据-----");

                    // 记录关机时间和下次开机时间
                    if (scheduler.listener != null) {
                        long nextOnTime = scheduler.nextStartTime;
                        DeviceService service = (DeviceService) scheduler.listener;
                        if (service.socketState == 2) {
                            Date reportDate = new Date();
                            // The pattern puts a literal %20 between date and time, so each string
                            // reads as the date, %20, then hours:minutes.
                            SimpleDateFormat reportFormat = new SimpleDateFormat("yyyy-MM-dd%20HH:mm");
                            service.poweroffTime = reportFormat.format(reportDate);
                            long reportTime = reportDate.getTime();
                            if (nextOnTime == Long.MAX_VALUE) {
                                service.poweronTime = "";
                            } else {
                                // Next power-on is reported as now plus the start delay plus 10 s,
                                // e.g. a delay of 3600000 ms gives the clock time 1 h 0 min 10 s
                                // ahead, cut to minutes.
                                reportDate.setTime(reportTime + nextOnTime + 10000L);
                                service.poweronTime = reportFormat.format(reportDate);
                            }
                            service.powerState = 1;
                            service.reportPowerMode();
                        }
                    }

                    // 写入关机播放日志

                    final ContentResolver contentResolver = scheduler.context.getContentResolver();
                    final Uri logUri = Uri
                            .parse("content://com.ralsadex.eshow.data/playlog");
                    // One playlog row marks the shutdown: date, weekday name and time of the
                    // check, blank media columns and extra set to POWER OFF.
                    ContentValues values = new ContentValues();

                    String logTime;
                    String logDate;
                    // 获取当前时间
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    SimpleDateFormat timeFormat = new SimpleDateFormat(
                            "HH:mm:ss");

                    logDate = dateFormat.format(currtime);
                    logTime = timeFormat.format(currtime);
                    String[] weeks = { "Sunday", "Monday", "Tuesday",
                            "Wednesday", "Thursday", "Friday", "Saturday" };

                    values.put("date", logDate);
                    // Date.getDay() returns 0 for Sunday, matching the first entry of the array.
                    values.put("week", weeks[currtime.getDay()]);
                    values.put("time", logTime);

                    values.put("fullpath", "");
                    values.put("groups", "");
                    values.put("unit", "");
                    values.put("count", "");
                    values.put("extra", "POWER OFF");

                    // Written before the wait and the key press, so the row is stored before the
                    // device goes down.
                    contentResolver.insert(logUri, values);

                    // 间隔5秒钟后关机
                    try {
                        // The sleep runs on the handler thread with lock held, so queued tasks and
                        // style swaps wait until it ends.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    AppLog.logInfo("EShowService",
                            "---关机-----");
                    // Shutdown is done by injecting the power key; this path posts no further
                    // check.
                    EShowDeviceHelper.simulateKeyPress(KeyEvent.KEYCODE_POWER);

                }
            } else {
                scheduler.device.playState = 0;

                // The nearer delay wins and 1 s is added so the next check lands after that
                // moment: at 10:00 with an everyday 08:00-18:00 segment, the stop is 28800000 ms
                // away and the start 79200000, so the check runs at 18:00:01, when the end has
                // passed and the power-off path is taken.
                if (scheduler.nextStartTime < scheduler.nextStopTime) {
                    AppLog.logDebug("EShowService",
                            "---"
                                    + scheduler.nextStartTime
                                    + " 毫秒后再次检测开关机状态-----");
                    scheduler.handler.postDelayed(scheduler.checkPowerTask,
                            scheduler.nextStartTime + 1000);
                } else if (scheduler.nextStartTime > scheduler.nextStopTime)
                {
                    AppLog.logDebug("EShowService",
                            "---"
                                    + scheduler.nextStopTime
                                    + " 毫秒后再次检测开关机状态-----");
                    // a power-off is due next: its notice is up, and the binder's stop() cancels it
                    scheduler.device.powerBroadcast.active = true;
                    scheduler.handler.postDelayed(scheduler.checkPowerTask,
                            scheduler.nextStopTime + 1000);
                }
            }
        }else
        {
            AppLog.logDebug("EShowService",
                    "!(mStyle!=null && mStyle.power_style<2)");

            scheduler.device.playState = 0;
        }
    }

    /**
     * Scans today's segments against now, in ms since local midnight, lowering the delays to the
     * nearest start and end and counting times already passed as tomorrow's occurrence, and sets
     * startsToday and stopsToday. Returns false only when a start remains later today; otherwise
     * returns true, and when no stop remains today it clears nextStopTime and sets pendingNextDay
     * for scheduleFutureSegments.
     */
    public final boolean scheduleTodaySegments(List<TimeSegment> segments, long now)
    {
        // startTime and overTime hold the latest start and end still ahead today; summaryEndTime
        // holds the latest time already passed, starting at -1 so any passed time, even 0, beats
        // it.
        long startTime = 0;
        long overTime =  0;
        long summaryEndTime = -1;

        if(segments != null && segments.size() > 0)
        {
            for(TimeSegment item: segments)
            {
                if(item.startTime != -1)
                {
                    // A start exactly at now counts as still ahead, with a delay of 0.
                    if(now <= item.startTime)
                    {
                        long startFuture = item.startTime - now;
                        if(nextStartTime > startFuture)
                        {
                            nextStartTime = startFuture;
                        }

                        if(item.startTime > startTime)
                        {
                            startTime = item.startTime;
                        }
                    }
                    else
                    {
                        // A passed start is measured to tomorrow's occurrence: now 20:00
                        // (72000000) and start 08:00 (28800000) give 86400000 - 72000000 +
                        // 28800000 = 43200000, 12 h ahead.
                        long startFutureNew = DateUtils.DAY_IN_MILLIS - now + item.startTime;
                        if(nextStartTime > startFutureNew)
                        {
                            nextStartTime = startFutureNew;
                        }

                        // On a tie between a passed start and a passed end, the start wins in
                        // either list order, since starts replace on <= and ends only on <.
                        if(summaryEndTime <= item.startTime)
                        {
                            summaryEndTime = item.startTime;
                            stopsToday = true;
                        }
                        // Cleared for passed starts here and passed ends below, so startsToday
                        // ends true only if every non-blank time is still ahead.
                        startsToday = false;
                    }
                }

                if(item.endTime != -1)
                {
                    if(now <= item.endTime)
                    {
                        long overFuture = item.endTime - now;
                        if(nextStopTime > overFuture)
                        {
                            nextStopTime = overFuture;
                        }

                        if(item.endTime > overTime)
                        {
                            overTime = item.endTime;
                        }
                    }
                    else
                    {
                        long overFutureNew = DateUtils.DAY_IN_MILLIS - now + item.endTime;
                        if(nextStopTime > overFutureNew)
                        {
                            nextStopTime = overFutureNew;
                        }

                        startsToday = false;
                        if(summaryEndTime < item.endTime)
                        {
                            summaryEndTime = item.endTime;
                            stopsToday = false;
                        }
                    }
                }
            }
        }

        // Without both a start and a stop somewhere, startsToday is forced false and stopsToday
        // keeps what the loop set.
        if(nextStartTime == Long.MAX_VALUE || nextStopTime == Long.MAX_VALUE)
        {
            startsToday = false;
        }
        else {
            // Nothing has passed yet today: if the last remaining start comes before the last
            // remaining end, stopsToday is cleared, e.g. a 09:00-12:00 segment checked at 07:00
            // selects the power-off path.
            if (startsToday) {
                if(startTime < overTime)
                {
                    stopsToday = false;
                }
            }
        }

        // A start before midnight ends the day search; this early return also skips the stop
        // clearing below, so nextStopTime may still point into tomorrow.
        if(nextStartTime != Long.MAX_VALUE && (nextStartTime + now) < DateUtils.DAY_IN_MILLIS)
        {
            return false;
        }

        // A stop only counts if it falls before midnight: at 20:00 an end of 18:00 gives 79200000
        // + 72000000 = 151200000, past 86400000, so it is cleared and left to a later day.
        if(nextStopTime == Long.MAX_VALUE || (nextStopTime + now) >= DateUtils.DAY_IN_MILLIS)
        {
            nextStopTime = Long.MAX_VALUE;
            pendingNextDay = true;
        }
        return true;
    }

    /**
     * Handles one later day: takes its earliest non-negative start and end and measures them as if
     * that day were tomorrow. Returns false once it finds a start, which ends the weekday walk;
     * the caller adds the days beyond tomorrow.
     */
    public final boolean scheduleFutureSegments(List<TimeSegment> segments, long now)
    {
        boolean cont = true;
        // Long.MAX_VALUE means not found; blank (-1) times never qualify.
        long startTime = Long.MAX_VALUE;
        long overTime =  Long.MAX_VALUE;

        if(segments != null && segments.size() > 0)
        {
            for(TimeSegment item: segments)
            {
                if(item.startTime < startTime && item.startTime >= 0)
                {
                    startTime = item.startTime;
                }

                if(item.endTime < overTime && item.endTime >= 0)
                {
                    overTime = item.endTime;
                }
            }
        }

        // Fills the stop still owed from today; each day without an end adds to dayOffset, e.g.
        // now 22:00 (79200000), one empty day, then an end at 08:00 (28800000) gives 86400000 +
        // 86400000 - 79200000 + 28800000 = 122400000, 34 h ahead.
        if(pendingNextDay) {
            if(overTime != Long.MAX_VALUE)
            {
                nextStopTime = DateUtils.DAY_IN_MILLIS*dayOffset + DateUtils.DAY_IN_MILLIS - now + overTime;
                pendingNextDay = false;
            }
            else
            {
                dayOffset += 1;
            }
        }

        // Overwrites rather than lowers nextStartTime, so a start carried over from today's passed
        // times gives way to this day's earliest start.
        if(startTime != Long.MAX_VALUE)
        {
            nextStartTime = DateUtils.DAY_IN_MILLIS - now + startTime;
            cont = false;
        }

        return cont;
    }

    /**
     * Declares no methods; the listener field is only used through its cast to DeviceService.
     */
    public interface StateListener
    {
    }

    /**
     * Installs newStyle and persists it, rewriting the switch row and replacing every timesegment
     * row, then rearms the check; newStyle must not be null. State below 2 with a non-empty
     * everyday list stores mode 0 and the everyday rows, otherwise mode 1 and the non-empty
     * weekday lists; state 2 or more stores mode 2 and no rows, matching what readSwitchTask reads
     * back.
     */
    public void applyStyle(PowerStyle newStyle)
    {

        synchronized (lock)
        {
            style = newStyle;
        }

        // save

        final ContentResolver contentResolver = context
                .getContentResolver();
        final Uri powerUri = Uri
                .parse("content://com.ralsadex.eshow.data/time");

        ContentValues powerSwitch = new ContentValues();

        // The mode written below is chosen from the lists, not copied from newStyle.state, so a
        // style with state 0 but no everyday rows is stored as mode 1.
        if (newStyle.state < 2) {
            // for everyday

            List<TimeSegment> everydayList = style.everyday.segments;
            if (everydayList != null &&
                    everydayList.size() > 0) {
                powerSwitch.put("value", 0);
                contentResolver.update(powerUri, powerSwitch,
                        "name= ?", new String[] { "switch" });

                final Uri segmentUri = Uri
                        .parse("content://com.ralsadex.eshow.data/timesegment");

                contentResolver.delete(segmentUri, null, null);// 删除以前的数据

                // One ContentValues is reused for every insert; all five columns are put again
                // each time, so no value from the previous row carries over.
                ContentValues values = new ContentValues();

                for (TimeSegment item: style.everyday.segments) {
                    values.put("week", style.everyday.day);

                    values.put("segment", item.segment);

                    // -1 is stored as an empty string, which readSwitchTask turns back into -1.
                    if (item.startTime == -1) {
                        values.put("starttime", "");
                    } else {
                        String powerTime = TimeUtils
                                .formatTimeOfDay((item.startTime));
                        values.put("starttime", powerTime);
                    }
                    AppLog.logDebug("EShowService",
                            "everyday.starttime:"
                                    + TimeUtils
                                    .formatTimeOfDay(
                                            item.startTime));

                    if (item.endTime == -1) {
                        values.put("endtime", "");
                    } else {
                        String powerTime = TimeUtils
                                .formatTimeOfDay((item.endTime));
                        values.put("endtime", powerTime);
                    }

                    AppLog.logDebug("EShowService",
                            "everyday.overtime:"
                                    + TimeUtils
                                    .formatTimeOfDay(
                                            item.endTime));

                    // 插入所有定时数据
                    contentResolver.insert(segmentUri, values);
                }
            } else {
                powerSwitch.put("value", 1);
                contentResolver.update(powerUri, powerSwitch,
                        "name= ?", new String[] { "switch" });

                final Uri segmentUri = Uri
                        .parse("content://com.ralsadex.eshow.data/timesegment");

                contentResolver.delete(segmentUri, null, null);// 删除以前的数据

                ContentValues values = new ContentValues();

                // for every week
                for (int daynum = 1; daynum < 8; daynum++) {
                    // Days with null or empty lists produce no rows; if every day is empty the
                    // table ends up empty and the next readSwitchTask clears the style.
                    DaySchedule powerDayItem = null;

                    switch (daynum) {
                        case 1:
                            if (style.monday.segments != null
                                    && style.monday.segments
                                    .size() > 0) {
                                powerDayItem = style.monday;
                            }
                            break;
                        case 2:
                            if (style.tuesday.segments != null
                                    && style.tuesday.segments
                                    .size() > 0) {
                                powerDayItem = style.tuesday;
                            }
                            break;
                        case 3:
                            if (style.wednesday.segments != null
                                    && style.wednesday.segments
                                    .size() > 0) {
                                powerDayItem = style.wednesday;
                            }
                            break;
                        case 4:
                            if (style.thursday.segments != null
                                    && style.thursday.segments
                                    .size() > 0) {
                                powerDayItem = style.thursday;
                            }
                            break;
                        case 5:
                            if (style.friday.segments != null
                                    && style.friday.segments
                                    .size() > 0) {
                                powerDayItem = style.friday;
                            }
                            break;
                        case 6:
                            if (style.saturday.segments != null
                                    && style.saturday.segments
                                    .size() > 0) {
                                powerDayItem = style.saturday;
                            }
                            break;
                        case 7:
                            if (style.sunday.segments != null
                                    && style.sunday.segments
                                    .size() > 0) {
                                powerDayItem = style.sunday;
                            }
                            break;
                    }

                    if (powerDayItem != null) {
                        for (TimeSegment powerItem: powerDayItem.segments) {
                            // week comes from the day field rather than daynum; for styles built
                            // by readSwitchTask the two agree, 1 to 7 for Monday to Sunday.
                            values.put("week",
                                    powerDayItem.day);
                            values.put("segment", powerItem.segment);

                            if (powerItem.startTime == -1) {
                                values.put("starttime",
                                        "");
                            } else {
                                String powerTime = TimeUtils
                                        .formatTimeOfDay((powerItem.startTime));
                                values.put("starttime",
                                        powerTime);
                            }

                            AppLog.logDebug("EShowService",
                                    "powerDay.starttime:"
                                            + TimeUtils
                                            .formatTimeOfDay(
                                                    powerItem.startTime));

                            if (powerItem.endTime == -1) {
                                values.put("endtime", "");

                            } else {
                                String powerTime = TimeUtils
                                        .formatTimeOfDay((powerItem.endTime));
                                values.put("endtime",
                                        powerTime);
                            }
                            AppLog.logDebug("EShowService",
                                    "powerDay.overtime:"
                                            + TimeUtils
                                            .formatTimeOfDay(
                                                    powerItem.endTime));

                            // 插入所有定时数据
                            contentResolver.insert(segmentUri,
                                    values);

                        }
                    }

                }
            }
        } else {
            // Mode 2 keeps no segment rows, and readSwitchTask then clears the style.
            powerSwitch.put("value", 2);
            contentResolver.update(powerUri, powerSwitch,
                    "name= ?", new String[] { "switch" });

            final Uri segmentUri = Uri
                    .parse("content://com.ralsadex.eshow.data/timesegment");

            contentResolver.delete(segmentUri, null, null);// 删除以前的数据
        }

        // Rearmed in every mode; with mode 2 the check only resets playState and ends.
        scheduleCheck();
    }

    /**
     * removeCallbacks drops every queued checkPowerTask first, so repeated calls leave exactly one
     * check pending, 30 s after the latest call; a check already running is not affected.
     */
    public void scheduleCheck()
    {
        handler.removeCallbacks(checkPowerTask);
        handler.postDelayed(checkPowerTask, 30000);
    }

}
