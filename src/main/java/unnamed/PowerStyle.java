package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The power schedule: state 0 the same segments every day, 1 one list a weekday, 2 none. Times
 * are milliseconds of the day, -1 for an edge that is not set.
 */
public class PowerStyle {

    public static class TimeSegment {
        /**
         * Position of the segment in its day.
         */
        public int segment;
        public long startTime = -1;
        public long endTime = -1;
    }

    public static class DaySchedule {
        /**
         * Which weekday this list belongs to; 0 unless set.
         */
        public int day;
        public List<TimeSegment> segments = new ArrayList<>();
    }

    /**
     * 2 by default, so a new schedule has no power times.
     */
    public int state = 2;
    /**
     * Read in state 0; the seven weekday lists are read in state 1.
     */
    public DaySchedule everyday = new DaySchedule();
    public DaySchedule monday = new DaySchedule();
    public DaySchedule tuesday = new DaySchedule();
    public DaySchedule wednesday = new DaySchedule();
    public DaySchedule thursday = new DaySchedule();
    public DaySchedule friday = new DaySchedule();
    public DaySchedule saturday = new DaySchedule();
    public DaySchedule sunday = new DaySchedule();

    @Override
    public String toString() {
        // Counts only the everyday segments, whatever the state.
        return "PowerStyle state=" + state + " everyday=" + everyday.segments.size();
    }
}
