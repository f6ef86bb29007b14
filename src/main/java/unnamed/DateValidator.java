package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks the dates LogHandler builds its export file names from.
 */
public class DateValidator {
    /**
     * True only for a real date written yyyy-MM-dd, e.g. "2024-02-29"; null, "2024-2-1",
     * "2023-02-29" and "../x" are refused.
     */
    public static boolean isDateValid(String date) {
        // The regex fixes the width. The parse alone would accept "2024-2-1" or trailing text such
        // as "2024-02-01x".
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Without leniency, 2023-02-29 throws instead of rolling over to March 1.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
