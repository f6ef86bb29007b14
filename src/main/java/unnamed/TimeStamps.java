/*
 * Holds two process-wide timestamps in static fields that any code may set and read.
 */
package unnamed;

public class TimeStamps {
    public static long startTime;
    public static long endTime;

}
