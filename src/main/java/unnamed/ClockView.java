/*
 * A centred single-line text view that shows the current time as HH:mm on a 24-hour clock. A
 * receiver registered at construction listens for date, time and per-minute tick broadcasts. Each
 * broadcast posts an empty message to the handler, which calls updateTime on the handler's thread.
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

import java.util.Calendar;

/**
 * The Class Clock.
 *
 */
public class ClockView extends TextView {

    public boolean registered=false;
    public Context context;
    public String hourText;
    public String minuteText;

    /** The handler. */
    public Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            updateTime();
        }

    };

    /** The calendar. */
    public Calendar calendar=Calendar.getInstance();

    /** The receiver. */
    public TimeChangeReceiver receiver;

    /**
     * Instantiates a new clock.
     *
     * @param context the context
     */
    public ClockView(Context context) {
        super(context);
        this.context=context;
        setIncludeFontPadding(false);
        receiver=new TimeChangeReceiver();
        registerReceiver();
        setGravity(Gravity.CENTER);//设置内容居中显示
        setSingleLine();//设置单行显示
        updateTime();
    }

    /**
     * Register receiver.
     */
    public void registerReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // TIME_TICK is sent once a minute and only to receivers registered in code, which is why
        // registration happens here at runtime.
        filter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(receiver, filter);

    }


    public void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);
        // Pads single digits with a leading zero: 9:05 becomes "09:05", while 14:30 stays "14:30".
        if(hour<10){
            hourText="0"+hour;
        }else{
            hourText=""+hour;
        }
        if(minute<10){
            minuteText="0"+minute;
        }else{
            minuteText=""+minute;
        }
        setText(hourText+":"+minuteText);
        invalidate();
    }



    /**
     * The Class TimeChangeReceiver.
     */
    public class TimeChangeReceiver extends BroadcastReceiver{


        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(0);
            AppLog.logWarning("ESHOW", "----------------receiver time change");
        }

    }






}
