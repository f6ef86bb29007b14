/*
 * Single-line, centred text view showing today's date, either as zero-padded year/month/day or,
 * when lunar is set, as the result of LunarData.cast on the joined digits. The constructor
 * registers a receiver for date-change, time-change and minute-tick broadcasts. Each broadcast
 * posts message 0 to refreshHandler, which rebuilds the text through updateDate.
 * unregisterDateReceiver undoes that registration on the same Context.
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

import com.ralsadex.eshow.data.LunarData;

import java.util.Calendar;

public class DateTextView extends TextView
{
    public Calendar calendar ;
    public boolean showLunar = false ;
    public String  year ;
    public String  month ;
    public String  day  ;
    public DateChangeReceiver dateReceiver ;
    public Context context ;
    /** 是否显示阴历 **/
    public boolean lunar = false ;
    public boolean registered;
    public DateTextView(Context context,boolean lunar)
    {
        super(context);
        this.lunar = lunar ;
        this.context = context ;
        this.setIncludeFontPadding(false);
        dateReceiver = new DateChangeReceiver();
        registerDateReceiver();
        setGravity(Gravity.CENTER);  
        setSingleLine();
        // Fills the text once at construction, so the view shows a date before any broadcast
        // arrives.
        updateDate();
    }

    public class DateChangeReceiver extends BroadcastReceiver 
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    public void registerDateReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);//日期改变
        filter.addAction(Intent.ACTION_TIME_CHANGED);//时间改变
        // TIME_TICK is delivered every minute, so the text is rebuilt at least once a minute as
        // well as on explicit date or clock changes.
        filter.addAction(Intent.ACTION_TIME_TICK);//时间改变
        context.registerReceiver(dateReceiver, filter);
    }

    public void unregisterDateReceiver()
    {
        context.unregisterReceiver(dateReceiver);
    }
    
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the view;
     * updateDate and setText therefore run on that thread, not in the receiver.
     */
    public Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {  
                case 0:
                    updateDate();
                // Case 0 falls through to default, which only breaks, so other message codes do
                // nothing.
                default:
                    break;
            }
        }
    };

    public final void updateDate()
    {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = "" + calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1: a zero-based value of 2 becomes 3 and then
        // "03" after padding.
        int monthValue          = calendar.get(Calendar.MONTH) + 1;
        int dayValue            = calendar.get(Calendar.DAY_OF_MONTH);
        if(monthValue<10)
        {
            month = "0" + monthValue ;
        }
        else
        {
            month = "" + monthValue ;
        }
        if(dayValue<10)
        {
            day = "0" + dayValue ;
        }
        else
        {
            day = "" + dayValue ;
        }
        if (lunar)
        {
            AppLog.logDebug("ESHOW", LogUtil.newBuilder("year:").append(year).append(",month:").append(month).append(",day:").append(day).toString());
            // The input is eight digits: four of year, then two of month and two of day, e.g.
            // month 3 and day 5 append "0305".
            setText(LunarData.cast(year+month+day));
        }
        else
        {
            setText(year + "/" + month + "/" + day);
        }
        invalidate();
    }
}
