/*
 * Applies the volume level of whichever segment covers the current time of day, on the given
 * looper. It then reschedules itself for the nearest segment edge, or for midnight.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Sets the music volume by the time segments of the server's volume setting: in a segment its
 * level, and again at the next segment's edge.
 */
public class VolumeManager {
    public Context context;
    public Handler handler;
    public TimeIndex schedule;

    public Runnable applyTask = new Runnable() {
        public void run() {
            apply();
        }
    };

    public VolumeManager(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper);
    }

    public void applySchedule(TimeIndex schedule) {
        this.schedule = schedule;
        // Removing pending runs first keeps only one chain of applyTask alive when the schedule is
        // replaced.
        handler.removeCallbacks(applyTask);
        handler.post(applyTask);
    }

    public void apply() {
        if (schedule == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        // Milliseconds since local midnight: 14:30:05 gives 52205000.
        long time = ((now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60
                + now.get(Calendar.SECOND)) * 1000;
        // Starts with the time left until midnight and shrinks it to the nearest end of the
        // current segment or start of a later one. At 52205000, a segment from 54000000 to
        // 72000000 makes next 1795000.
        long next = DateUtils.DAY_IN_MILLIS - time;
        for (TimeIndex.VolumeSegment segment : schedule.entries) {
            if (segment.startTime <= time && time < segment.endTime) {
                // Where segments overlap, each covering one sets the volume in list order, so the
                // last one wins.
                EShowDeviceHelper.setMusicVolume(context, segment.level);
                next = Math.min(next, segment.endTime - time);
            } else if (segment.startTime > time) {
                next = Math.min(next, segment.startTime - time);
            }
        }
        // The extra second makes the next run land just past the edge, where startTime <= time
        // already holds.
        handler.postDelayed(applyTask, next + 1000);
    }
}
