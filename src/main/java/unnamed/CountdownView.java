/*
 * Shows a whole-hour count between now and a minute-precision target time in a centered
 * single-line TextView, and redraws it when the system time changes. The constructor parses the
 * target, registers a TimeChangeReceiver with the context and calls refresh once. Each later
 * broadcast posts an empty message to tickHandler, whose handleMessage calls refresh on that
 * handler's thread. refresh shows the count while it is zero or more; once it is negative it stops
 * updating the text and may signal the listener's owner instead.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 倒计时view
 */
public class CountdownView extends TextView {
    public SimpleDateFormat dateFormat;
    public Calendar calendar;
    public Context context;

    public Date targetDate;
    /**
     * 0 counts hours elapsed since targetDate; any other value counts hours remaining until it.
     */
    public int mode;

    public String displayText;
    public TimeChangeReceiver receiver;
    public boolean enabled;

    public CountdownListener completionListener;

    /**
     * 计时view
     * @param context
     * @param end           目标时间
     * @param countdown       0：距离开始时间小时数；1：距离结束时间小时数
     */
    public CountdownView(Context context, String end, int countdown) {
        super(context);
        enabled = false;
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.context = context;
        setIncludeFontPadding(false);

        try {
            // A string that does not match the pattern, for example one without the minute part,
            // falls back to the current time, so the first count is 0.
            targetDate = dateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
            targetDate = new Date();
        }
        mode = countdown;
        receiver = new TimeChangeReceiver();
        registerTimeReceiver();
        setGravity(Gravity.CENTER);
        setSingleLine();
        refresh();
        setSingleLine();
    }

    public interface CountdownListener {
    }

    public void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DATE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        // TIME_TICK is sent by the system every minute, so the count is re-evaluated at least once
        // a minute while the receiver stays registered.
        context.registerReceiver(receiver, intentFilter);
    }

    public void refresh() {
        if (mode == 0) {
            displayText = hoursBetween(targetDate, new Date()) + "";
        } else {
            displayText = hoursBetween(new Date(), targetDate) + "";
        }
        // The value goes negative only after at least one full hour past the target, because
        // hoursBetween truncates: 30 minutes past still gives 0 and stays on screen.
        if (Integer.parseInt(displayText) < 0) {
            if (completionListener != null) {
                CountdownListener listener = completionListener;
                // completionListener must be a ShowController.HourCountdownListener or this cast
                // throws ClassCastException. Message 110 goes to its outer uiHandler only when the
                // play list's count data has a null minute; the text keeps its last non-negative
                // value.
                ShowController.HourCountdownListener countdownListener = (ShowController.HourCountdownListener) listener;
                if (countdownListener.outer.playListController.playList.getCountData().minute == null) {
                    android.os.Message message = countdownListener.outer.uiHandler.obtainMessage();
                    message.what = 110;
                    message.sendToTarget();
                }
            }
            return;
        } else {
            setText(displayText);
            invalidate();
            return;
        }
    }

    public void setOnCompletionListener(CountdownListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Returns end minus start in whole hours, truncated toward zero, after whole days are dropped.
     * For example, 30 hours is 108000000 ms, % 86400000 leaves 21600000, and / 3600000 gives 6. A
     * -2.5 hour gap gives -2, so results range from -23 to 23.
     */
    public int hoursBetween(Date start, Date end) {
        calendar.setTime(start);
        long ms = calendar.getTimeInMillis();
        calendar.setTime(end);
        long me = calendar.getTimeInMillis();

        String h = String.valueOf((me - ms) % 86400000L / 3600000);

        return Integer.parseInt(h);
    }

    public class TimeChangeReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // 发送空消息，触发刷新
            tickHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Field initializers run before the constructor body, so this Handler exists before the
     * receiver is registered. The no-argument Handler binds to the looper of the thread that
     * builds the view.
     */
    public Handler tickHandler = new Handler() {
        public void handleMessage(Message msg) {
            refresh();
        }
    };
}
