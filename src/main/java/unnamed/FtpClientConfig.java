/*
 * Holds per-server FTP listing date settings and maps a language code to the DateFormatSymbols
 * used for month names. Each table entry is either a Locale, which becomes that locale's symbols,
 * or a pipe-separated list of twelve short month names. Such a list is parsed into US symbols with
 * those names swapped in. Unknown codes fall back to US symbols.
 */
package unnamed;

import java.text.DateFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * This class represents localized DateFormatSymbols objects, looked up
 * by a language string. If the language string is not in the table,
 * the default is the US English variant.
 *
 *
 * @see java.text.DateFormatSymbols
 * @see java.util.Locale
 */
public class FtpClientConfig {

    /**
     * Values are either Locale or String, and forLanguage branches on the runtime type; a value of
     * any other type would also fall through to US symbols.
     */
    public static final Map<String, Object> localeTable = new TreeMap<>();

    static {
        localeTable.put("en", Locale.ENGLISH);
        localeTable.put("de", Locale.GERMAN);
        localeTable.put("it", Locale.ITALIAN);

        localeTable.put("es", new Locale("es", "", ""));
        localeTable.put("pt", new Locale("pt", "", ""));
        localeTable.put("da", new Locale("da", "", ""));
        localeTable.put("sv", new Locale("sv", "", ""));
        localeTable.put("no", new Locale("no", "", ""));
        localeTable.put("nl", new Locale("nl", "", ""));
        localeTable.put("ro", new Locale("ro", "", ""));
        localeTable.put("sq", new Locale("sq", "", ""));
        localeTable.put("sh", new Locale("sh", "", ""));
        localeTable.put("sk", new Locale("sk", "", ""));
        localeTable.put("sl", new Locale("sl", "", ""));

        // French is given as an explicit month list rather than a Locale, so its lookup goes
        // through parseShortMonths.
        localeTable.put("fr", "jan|f\u00e9v|mar|avr|mai|jun|jui|ao\u00fb|sep|oct|nov|d\u00e9c");
    }

    public final String serverSystemKey;
    public String defaultDateFormatStr = null;
    public String recentDateFormatStr = null;
    public boolean lenientFutureDates = true;
    public String serverLanguageCode = null;
    public String shortMonthNames = null;
    public String serverTimeZoneId = null;

    public FtpClientConfig(String serverSystemKey) {
        this.serverSystemKey = serverSystemKey;
    }

    /** a quick and dirty hack to allow language-specific short month names. */
    public static DateFormatSymbols parseShortMonths(String list) {
        StringTokenizer tok = new StringTokenizer(list, "|");
        // StringTokenizer skips empty tokens, so "a||b" counts two tokens; anything other than
        // exactly twelve is rejected.
        if (12 != tok.countTokens()) {
            throw new IllegalArgumentException(
                    "expecting a pipe-delimited string containing 12 tokens");
        }
        // Thirteen slots because DateFormatSymbols carries a thirteenth month; the loop fills
        // indexes 0 to 11 and index 12 is set to an empty string.
        String[] months = new String[13];
        int i = 0;
        while (tok.hasMoreTokens()) {
            months[i] = tok.nextToken();
            i++;
        }
        months[i] = "";
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        dfs.setShortMonths(months);
        return dfs;
    }

    public static DateFormatSymbols forLanguage(String languageTag) {
        // A TreeMap with natural ordering throws NullPointerException on a null key, so a null
        // code fails here rather than falling back.
        Object entry = localeTable.get(languageTag);
        if (null != entry) {
            if (entry instanceof Locale) {
                return new DateFormatSymbols((Locale) entry);
            } else if (entry instanceof String) {
                return FtpClientConfig.parseShortMonths((String) entry);
            }
        }
        return new DateFormatSymbols(Locale.US);
    }

    /**
     * Chains to the single-argument constructor and then overwrites the defaults;
     * lenientFutureDates stays true.
     */
    public FtpClientConfig(String serverSystemKey, String defaultDateFormatStr, String recentDateFormatStr,
                            String serverLanguageCode, String shortMonthNames, String serverTimeZoneId) {

        this(serverSystemKey);

        this.defaultDateFormatStr = defaultDateFormatStr;
        this.recentDateFormatStr = recentDateFormatStr;
        this.serverLanguageCode = serverLanguageCode;
        this.shortMonthNames = shortMonthNames;
        this.serverTimeZoneId = serverTimeZoneId;
    }
}
