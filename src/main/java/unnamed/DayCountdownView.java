package unnamed;

import android.content.Context;

import java.util.Date;

/**
 * The days of a countdown: since the target (mode 0) or until it.
 */
public class DayCountdownView extends CountdownView {

    public interface CompletionListener extends CountdownListener {
        void onCompletion();
    }

    public DayCountdownView(Context context, String end, int countdown) {
        super(context, end, countdown);
    }

    @Override
    public void refresh() {
        // This is positive after the target in mode 0, or before it in any other mode. A negative
        // value means the countdown is over.
        long ms = (mode == 0 ? 1 : -1) * (new Date().getTime() - targetDate.getTime());
        if (ms < 0) {
            // The listener is cast, so a plain CountdownListener throws ClassCastException once
            // the count runs out.
            if (completionListener != null) {
                ((CompletionListener) completionListener).onCompletion();
            }
            return;
        }
        setText(String.valueOf(count(ms)));
    }

    /** The count shown for ms since or until the target. */
    public long count(long ms) {
        // Counts whole days, rounded down: 129600000 ms (a day and a half) shows 1.
        return ms / 86400000L;
    }
}
