package unnamed;

import android.content.Context;

/**
 * The minutes of a countdown, within the hour: since the target (mode 0) or until it.
 */
public class MinuteCountdownView extends DayCountdownView {

    public MinuteCountdownView(Context context, String end, int countdown) {
        super(context, end, countdown);
    }

    @Override
    public long count(long ms) {
        // Example: 7,530,000 ms is 2 h 5 min 30 s, which gives 5.
        return ms % 3600000L / 60000L;
    }
}
