package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The marquee of subtitle.xml: its texts and how they show. repeatCount 0 plays it by time, while
 * now is inside its window; otherwise it plays all its texts repeatCount times and is then used
 * up, which the end file records.
 */
public class MarqueeInfo {
    public String marqueeId;
    public int txtSize;
    public int background;
    public int foreground;
    public float speed;
    public int interval;
    public int repeatCount;
    public int playedCount;
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
    public ArrayList<String> texts = new ArrayList<>();
    public int textIndex;

    /**
     * The text to show now, in turn, or null when the marquee is outside its time or used up.
     */
    public String nextText() {
        if (texts.isEmpty()) {
            return null;
        }
        if (repeatCount == 0) {
            // Without a start date only the times of day are checked.
            boolean inTime = startDate == null ? TimeUtils.isNowInRange(startTime, endTime)
                    : TimeUtils.isInDailyWindow(startDate, startTime, endDate, endTime, new Date());
            return inTime ? texts.get(textIndex++ % texts.size()) : null;
        }
        // A round is counted each time textIndex reaches a multiple of the texts' size. Example: 2
        // texts and count 1 give text 0, text 1, then null on the third call.
        if (textIndex % texts.size() == 0) {
            playedCount++;
        }
        // Once used up, textIndex stops growing, so every later call counts another round and
        // returns null again.
        if (playedCount > repeatCount) {
            try {
                // createNewFile leaves an existing file as it is.
                new File(StoragePaths.subtitleEndFile).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        return texts.get(textIndex++ % texts.size());
    }
}
