/*
 * Converts between schedule strings and millisecond times and tests whether a moment falls inside
 * a time window. The shared dateTimeFormat pattern has no separator, so callers build its input by
 * joining a yyyy-MM-dd date directly to an HH:mm:ss time. SimpleDateFormat is lenient by default,
 * which lets an hour of 24 roll over to midnight of the next day. Several methods catch parse
 * failures and return a fallback such as 0, -1 or false.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class TimeUtils {
	
	public static String dateTimePattern = "yyyy-MM-ddHH:mm:ss"; // 日期格式化
	public static String datePattern = "yyyy-MM-dd"; // 日期格式化
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern);
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
	
	static {
		Pattern.compile("[0-9]*");
	}
	
	 /**
     * 返回对应时间的毫秒数
     */
    public static long parseDuration(String info,boolean isStart) { 
     	
     	// Empty or missing input means an open bound: midnight for a start, a full 24 hours for an
     	// end.
     	if(info == null || info.trim().equals("")){
     		if(isStart){
     			return 0;
     		}else{
     			return 24*3600*1000;
     		}
     	} 
     	String[] infos = info.split(":");
     	
     	try {
			// End bounds round up by one unit: an end of "8" gives 9 hours, and an end of "8:30"
			// gives 8*3600000 + 30*60000 + 60000 = 30660000 ms. Three-part times are exact for
			// both bounds.
			if( infos.length == 1 ){
				if( isStart )
				{
					return Long.valueOf( infos[0])*3600*1000;
				}else{ 
					return Long.valueOf( infos[0])*3600*1000+3600*1000;
				}
			}
			else if( infos.length == 2){
				return Long.valueOf( infos[0])*3600*1000+Long.valueOf( infos[1])*60*1000+(isStart?0:60*1000);
			} else if( infos.length == 3){
				return Long.valueOf( infos[0])*3600*1000+Long.valueOf( infos[1])*60*1000+Long.valueOf( infos[2])*1000;
			}
		} catch (NumberFormatException e) {
			// Non-numeric parts give -1, as does any part count other than one to three.
			return -1;
		}
         

    	return -1;
    	
    }
    /**
     * 返回对应时间的毫秒数
     */
    public static long parseDateToMillis(String dateStr,boolean isStart) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	try {
			Date date = df.parse(dateStr);
			// Start is local midnight of the date and end adds a fixed 24 hours to it; an
			// unparsable date yields 0.
			return isStart?date.getTime():date.getTime()+24*3600*1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return 0;
    	
    }
    /**
	 * 指定日期的后一天
	 * @param specifiedDay
	 * @return
	 */
	public static String nextDay(String specifiedDay) {
	       SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	       Calendar calendar = Calendar.getInstance();
	       Date date = null;
	       try {
	           date = df.parse(specifiedDay);
	       } catch (ParseException e) {
	           e.printStackTrace();
	       }
	       calendar.setTime(date);

	       int day = calendar.get(Calendar.DATE);
	       // The lenient Calendar rolls day + 1 past the end of a month into the next month and
	       // year.
	       calendar.set(Calendar.DATE, day + 1);

	       return df.format(calendar.getTime());
	}
	
	public static long parseDateTime(String dateStr) {
        // Unlike dateTimePattern, this pattern has a space between date and time; unparsable input
        // returns 0.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
			Date date = df.parse(dateStr);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return 0;
    	
    }

	public static String formatTimeOfDay(long time) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        // Formatting in GMT makes a millisecond offset from midnight, such as parseDuration's
        // output, read as a clock time: 30660000 becomes 08:31.
        df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return df.format(time);
	}
	
	/**
	 * 指定日期的前dayCount天
	 * @param specifiedDay
	 * @param dayCount
	 * @return
	 */
	public static String previousDay(String specifiedDay,int dayCount) {
	       SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	       Calendar calendar = Calendar.getInstance();
	       Date date = null;
	       try {
	           date = df.parse(specifiedDay);
	       } catch (ParseException e) {
	           e.printStackTrace();
	       }
	       calendar.setTime(date);

	       int day = calendar.get(Calendar.DATE);
	       // Subtracts dayCount days, rolling back across month and year as needed.
	       calendar.set(Calendar.DATE, day - dayCount);

	       return df.format(calendar.getTime());
	}
	
	public static boolean isNowInRange(String startTime,String endTime){
        Date date =new Date();
        String dateStr=dateFormat.format(date);
        Date start = null;
        Date end = null;
        try {
			// Anchors both times to today's date; the window includes start and excludes end.
			start = dateTimeFormat.parse(dateStr+startTime);
			end = dateTimeFormat.parse(dateStr+endTime);
		} catch (ParseException e) {
			AppLog.insertLog("time parse error error--->"+startTime+" "+endTime);
			e.printStackTrace();
		}
        if( date.compareTo(start) >=0 && date.compareTo(end) <0)
        {  
        	System.out.println(LogUtil.newBuilder("start  :").append(start.getTime()));
        	System.out.println(LogUtil.newBuilder("current:").append(date.getTime()));
        	System.out.println(LogUtil.newBuilder("end    :").append(end.getTime()));  
            return true;  
        }else  
        { 
        	System.out.println(LogUtil.newBuilder("start  :").append(start.getTime()));
        	System.out.println(LogUtil.newBuilder("current:").append(date.getTime()));
        	System.out.println(LogUtil.newBuilder("end    :").append(end.getTime()));  
            return false;  
        }
	}
	/**
	 * 判断是否在时间段内
	 * @param startDate
	 * @param startTime
	 * @param endDate
	 * @param endTime
	 * @param date
	 */
	public static boolean isInDailyWindow(String startDate, String startTime,String endDate,String endTime,Date date){
		// A 00:00:00 to 00:00:00 window means the whole day, so the end becomes 24:00:00, which
		// parses to the following midnight.
		if("00:00:00".equals(startTime) && "00:00:00".equals(endTime)){
			endTime = "24:00:00";
		}
		Date sd = null;
		Date ed = null;
		try {
			// First check: date must lie between midnight of startDate and midnight after endDate,
			// both inclusive.
			sd = dateTimeFormat.parse(startDate + "00:00:00");
			ed = dateTimeFormat.parse(endDate + "24:00:00");
			if(date.before(sd)){
				return false;
			}
			if(date.after(ed)){
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		
		// Second check: on date's own day, the time must lie between startTime and endTime
		// inclusive.
		String dateStr=dateFormat.format(date);
		try {
			sd = dateTimeFormat.parse(dateStr+startTime);
			ed = dateTimeFormat.parse(dateStr+endTime);
			if(date.before(sd)){
				return false;
			}
			if(date.after(ed)){
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	*判断当前时间是是否在startTime和endTime之间 
	*/
	public static boolean isTimeOfDayBetween(Date startTime, Date endTime,Date currentTime)
	{
		
	    // Seconds since midnight from each Date's hour, minute and second in the default time
	    // zone; the day is ignored.
	    int start = startTime.getHours()*60*60+startTime.getMinutes()*60+startTime.getSeconds();
	    int current = currentTime.getHours()*60*60+currentTime.getMinutes()*60+currentTime.getSeconds();
	    int end = endTime.getHours()*60*60+endTime.getMinutes()*60+endTime.getSeconds();
	    AppLog.logDebug("ESHOW", "starttime:"+start);
	    AppLog.logDebug("ESHOW", "currenttime:"+current);
	    LogUtil.logValue(new StringBuilder().append("endtime:"), end, "ESHOW");
	    // Both ends are inclusive; if start is later than end, as in a window across midnight, no
	    // time matches.
	    if(start<=current&&current<=end){
			    AppLog.logDebug("ESHOW", "starttime<=currenttime&&currenttime<=endtime");
			    return true;
		}else{    
			    AppLog.logDebug("ESHOW", "starttime>=currenttime||currenttime>=endtime");
			    return false;
	
	    }   
	
	} 

	

}
