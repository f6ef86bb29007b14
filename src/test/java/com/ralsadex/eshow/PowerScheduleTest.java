package com.ralsadex.eshow;

import static com.ralsadex.eshow.BackgroundServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.ralsadex.eshow.service.EShowService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.ControllerHolder;
import unnamed.DeviceService;
import unnamed.IEShowService;
import unnamed.PowerScheduler;
import unnamed.PowerStyle;
import unnamed.StoragePaths;

/**
 * J9: the power schedule. PowerScheduler, as DeviceService makes it, reads its on and off times
 * from the provider, powers the device off at an off time by the power key (the screen goes off)
 * and keeps the delay to the next on time; the binder's stop() cancels a power-off that is due.
 * Then its rules: the provider's times, today's segments, and which day's segments count. The
 * device's clock is set by moving the time zone, so "now" is a known time of day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PowerKey.class)
public class PowerScheduleTest {
	static final long HOUR = 3600000L;
	static final long DAY = 24 * HOUR;
	Application app;
	TimeZone zone;
	DeviceService device;
	IEShowService remote;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		zone = TimeZone.getDefault();
		// Cleared so startService does not read back an earlier test's player.
		ControllerHolder.player = null;
		// The old exported logs are removed so that powerOffRows counts only this test's.
		File[] logs = new File(StoragePaths.logDir).listFiles();
		for (int i = 0; logs != null && i < logs.length; i++) {
			logs[i].delete();
		}
	}

	@After
	public void tearDown() {
		if (device != null) {
			BackgroundServiceTest.stop(device);
		}
		// clockAt changes the JVM-wide default zone, so the zone from before the test is put back.
		TimeZone.setDefault(zone);
	}

	/** The device's clock shows h:m:s now: its time zone is moved, the clock runs on. */
	static void clockAt(int h, int m, int s) {
		// The offset is the wanted time of day minus the current UTC time of day. For example,
		// 11:58 is 43,080,000 ms. At UTC 10:00 (36,000,000 ms) the offset is 7,080,000 ms.
		long offset = ((h * 60 + m) * 60 + s) * 1000L - System.currentTimeMillis() % DAY;
		// This folds the offset into [-12 h, +12 h). For 01:00 wanted at UTC 23:00, the raw -22 h
		// becomes +2 h.
		offset = Math.floorMod(offset + DAY / 2, DAY) - DAY / 2;
		// SimpleTimeZone has no daylight saving, so the offset stays fixed. The clock runs on, so
		// later asserts allow a few seconds of drift.
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "device"));
	}

	/** The rows another app (the device's time manager) writes into the provider. */
	void schedule(String powerSwitch, String[]... segments) {
		ContentValues value = new ContentValues();
		value.put("value", powerSwitch);
		app.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/time"), value, "name=?",
				new String[]{"switch"});
		for (String[] segment : segments) {
			ContentValues row = new ContentValues();
			row.put("week", segment[0]);
			row.put("segment", segment[1]);
			row.put("starttime", segment[2]);
			row.put("endtime", segment[3]);
			app.getContentResolver().insert(Uri.parse("content://com.ralsadex.eshow.data/timesegment"), row);
		}
	}

	/** The service as the player binds it; its DeviceService makes the PowerScheduler. */
	void startService() {
		// the groups the service receives, on this machine
		StoragePaths.syncGroup = StoragePaths.relationGroup = "127.0.0.1";
		EShowService service = Robolectric.buildService(EShowService.class).create().get();
		remote = IEShowService.EShowServiceStub.asInterface(service.onBind(new Intent()));
		device = (DeviceService) ControllerHolder.player;
	}

	/** The device's clock runs on by ms; the scheduler's thread does what fell due. */
	void run(long ms) {
		// The main looper runs first, so its due tasks can post work to the worker thread. The
		// worker looper then runs that work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		shadowOf(device.workerThread.getLooper()).idle();
	}

	/** The POWER OFF play logs, in the table or exported by the service's health check. */
	int powerOffRows() throws IOException {
		int logs = 0;
		File[] files = new File(StoragePaths.logDir).listFiles((dir, name) -> name.startsWith("Log_"));
		for (int i = 0; files != null && i < files.length; i++) {
			logs += (int) Files.readAllLines(files[i].toPath()).stream().filter(line -> line.endsWith("|POWER OFF")).count();
		}
		try (Cursor rows = app.getContentResolver().query(Uri.parse("content://com.ralsadex.eshow.data/playlog"),
				null, "extra=?", new String[]{"POWER OFF"}, null)) {
			// A power-off is counted once, whether it sits in the table or has already been
			// exported to a log file.
			return logs + rows.getCount();
		}
	}

	/** Everyday from 08:00 to 12:00, started at 11:58: the first check waits for the off time. */
	PowerScheduler scheduledTwoMinutesBeforeOff() {
		clockAt(11, 58, 0);
		schedule("0", new String[]{"0", "1", "08:00", "12:00"});
		startService();
		// the schedule is read after five seconds, and checked thirty seconds later
		run(5000);
		run(30000);
		PowerScheduler scheduler = device.powerController;
		assertTrue("the power-off is due", device.powerBroadcast.active);
		// nextStopTime is a delay in ms. 12:00 - 11:58 = 2 min, with 10 s allowed for the running
		// clock.
		assertEquals(2 * 60000, scheduler.nextStopTime, 10000);
		// the next on time, tomorrow 08:00
		assertEquals(20 * HOUR + 2 * 60000, scheduler.nextStartTime, 10000);
		assertTrue(PowerKey.isScreenOn());
		return scheduler;
	}

	@Test
	public void theScreenGoesOffAtTheOffTime() throws Exception {
		scheduledTwoMinutesBeforeOff();

		// The clock is set just past the off time, then run over two minutes so the delayed
		// power-off falls due.
		clockAt(12, 0, 2);
		run(2 * 60000 + 1000);
		// Waits until the injected power key has turned the screen off.
		await("the power key", () -> !PowerKey.isScreenOn());
		assertEquals(1, powerOffRows());
		// Now counted from 12:00: tomorrow 08:00 is 20 h away.
		assertEquals("the next on time", 20 * HOUR, device.powerController.nextStartTime, 10000);
	}

	@Test
	public void theBindersStopCancelsThePowerOff() throws Exception {
		PowerScheduler scheduler = scheduledTwoMinutesBeforeOff();

		remote.stop();
		assertFalse(device.powerBroadcast.active);
		clockAt(12, 0, 2);
		run(2 * 60000 + 1000);
		assertTrue(PowerKey.isScreenOn());
		assertEquals(0, powerOffRows());
		assertEquals("the cancel is spent", 0, device.playState);
		// the check comes back at the next on time, and the schedule goes on: the off time is due
		clockAt(8, 0, 2);
		// Twenty hours of looper time bring the check up to the next on time.
		run(20 * HOUR);
		assertTrue(device.powerBroadcast.active);
		// The next off time, 12:00, is 4 h after 08:00.
		assertEquals(4 * HOUR, scheduler.nextStopTime, 10000);
		assertEquals(0, powerOffRows());
	}

	@Test
	public void theProviderKeepsTheTimesAsHoursAndMinutes() {
		startService();
		PowerScheduler scheduler = device.powerController;
		PowerStyle style = new PowerStyle();
		style.state = 1;
		PowerStyle.TimeSegment monday = new PowerStyle.TimeSegment();
		monday.segment = 1;
		monday.startTime = 8 * HOUR + 30 * 60000;
		style.monday.day = 1;
		style.monday.segments.add(monday);
		// the server's style is written as "08:30" and "" (no off time) ...
		scheduler.applyStyle(style);
		// The "7" row runs from 09:00 to 09:00, so it starts as it ends. The "0" row is the
		// everyday segment.
		schedule("1", new String[]{"7", "1", "09:00", "09:00"}, new String[]{"0", "1", "10:00", "11:00"});

		// ... and read back: weekdays from their own rows, a segment that starts as it ends left out
		scheduler.readSwitchTask.run();
		assertEquals(8 * HOUR + 30 * 60000, scheduler.style.monday.segments.get(0).startTime);
		// An empty off time is read back as -1.
		assertEquals(-1, scheduler.style.monday.segments.get(0).endTime);
		assertEquals(0, scheduler.style.sunday.segments.size());
		assertEquals(0, scheduler.style.everyday.segments.size());

		schedule("0");
		scheduler.readSwitchTask.run();
		assertEquals(11 * HOUR, scheduler.style.everyday.segments.get(0).endTime);
		assertEquals(0, scheduler.style.monday.segments.size());

		schedule("2");
		scheduler.readSwitchTask.run();
		assertNull(scheduler.style);
	}

	/** Today's segments at the given time, as checkPowerState folds them. */
	static boolean today(PowerScheduler scheduler, long now, long start, long end) {
		// Each call starts from a fresh state, where Long.MAX_VALUE means no event has been found
		// yet.
		scheduler.nextStartTime = scheduler.nextStopTime = Long.MAX_VALUE;
		scheduler.startsToday = scheduler.stopsToday = true;
		scheduler.pendingNextDay = false;
		scheduler.dayOffset = 0;
		PowerStyle.TimeSegment segment = new PowerStyle.TimeSegment();
		segment.startTime = start;
		segment.endTime = end;
		return scheduler.scheduleTodaySegments(List.of(segment), now);
	}

	@Test
	public void todaysSegmentsSayWhetherTheDeviceIsOff() {
		startService();
		PowerScheduler scheduler = device.powerController;

		// before the on time the device is still in last night's off time; the on time is ahead
		assertFalse(today(scheduler, 6 * HOUR, 8 * HOUR, 22 * HOUR));
		assertFalse(scheduler.stopsToday);
		// 08:00 - 06:00 = 2 h.
		assertEquals(2 * HOUR, scheduler.nextStartTime);
		// 22:00 - 06:00 = 16 h.
		assertEquals(16 * HOUR, scheduler.nextStopTime);

		// between the on and off times it is on, and the off time is the next event
		assertTrue(today(scheduler, 12 * HOUR, 8 * HOUR, 22 * HOUR));
		assertTrue(scheduler.stopsToday);
		// 22:00 - 12:00 = 10 h.
		assertEquals(10 * HOUR, scheduler.nextStopTime);

		// after the off time it is off; the next off time is looked for on the days after
		assertTrue(today(scheduler, 23 * HOUR, 8 * HOUR, 22 * HOUR));
		assertFalse(scheduler.stopsToday);
		// With no off time left today, this stays unset, and pendingNextDay sends the search to
		// the days after.
		assertEquals(Long.MAX_VALUE, scheduler.nextStopTime);
		assertTrue(scheduler.pendingNextDay);
		PowerStyle.TimeSegment tomorrow = new PowerStyle.TimeSegment();
		tomorrow.startTime = 8 * HOUR;
		tomorrow.endTime = 22 * HOUR;
		assertFalse(scheduler.scheduleFutureSegments(List.of(tomorrow), 23 * HOUR));
		// Tomorrow 08:00 from 23:00 is 9 h.
		assertEquals(9 * HOUR, scheduler.nextStartTime);
		// Tomorrow 22:00 from 23:00 is 23 h.
		assertEquals(23 * HOUR, scheduler.nextStopTime);
	}

	@Test
	public void theWeekdaysSegmentsCountFromTheirOwnDay() {
		clockAt(12, 0, 0);
		startService();
		PowerScheduler scheduler = device.powerController;
		PowerStyle style = new PowerStyle();
		style.state = 1;
		PowerStyle.DaySchedule[] days = {style.sunday, style.monday, style.tuesday, style.wednesday,
				style.thursday, style.friday, style.saturday};
		// today and tomorrow have no segments; the day after tomorrow is on from 08:00 to 20:00
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		PowerStyle.TimeSegment segment = new PowerStyle.TimeSegment();
		segment.startTime = 8 * HOUR;
		segment.endTime = 20 * HOUR;
		// The % 7 wraps past saturday back to sunday.
		days[(today + 2) % 7].segments.add(segment);
		scheduler.style = style;

		PowerScheduler.checkPowerState(scheduler);
		assertTrue(scheduler.stopsToday);
		// The day after tomorrow at 08:00, from 12:00 today, is 12 h + 24 h + 8 h = 44 h = DAY +
		// 20 h.
		assertEquals(DAY + 20 * HOUR, scheduler.nextStartTime, 5000);
		// The day after tomorrow at 20:00 is 44 h + 12 h = 56 h = DAY + 32 h.
		assertEquals(DAY + 32 * HOUR, scheduler.nextStopTime, 5000);

		// an everyday list, when there is one, counts instead of the weekdays'
		style.everyday.segments.add(segment);
		PowerScheduler.checkPowerState(scheduler);
		// The everyday segment ends today at 20:00, which is 8 h after 12:00.
		assertEquals(8 * HOUR, scheduler.nextStopTime, 5000);
	}
}
