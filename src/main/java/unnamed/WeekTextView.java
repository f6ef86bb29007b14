/*
 * Shows the current weekday's full name and rewrites it on every minute tick, time change or date
 * change broadcast, once registerReceiver has been called.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today's weekday, kept up to date by the time broadcasts.
 */
public class WeekTextView extends TextView {
    public boolean registered;
    public Context context;
    /**
     * The receiver ignores which of the three actions arrived and always recomputes the text from
     * the current clock.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWeek();
        }
    };

    public WeekTextView(Context context) {
        super(context);
        this.context = context;
        setIncludeFontPadding(false);
        updateWeek();
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // The receiver is registered with the context passed to the constructor, which is the same
        // one that would be needed to unregister it.
        context.registerReceiver(receiver, filter);
    }

    public void updateWeek() {
        // "EEEE" is the full weekday name in the default locale.
        setText(new SimpleDateFormat("EEEE").format(new Date()));
    }
}
