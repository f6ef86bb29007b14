/*
 * Caches one SharedPrefs wrapper per preferences file name, created from the application context
 * on first request. getInstance maps a null or all-whitespace name to "spUtils". It then checks
 * the cache, locks and checks again, so concurrent first calls build only one instance per name.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("ApplySharedPref")
public final class SharedPrefs {
    public SharedPreferences prefs;

    public static final Map<String, SharedPrefs> cache = new ConcurrentHashMap<>();

    public SharedPrefs(String sharedPrefsName, int mode) {
        prefs = ActivityLauncher.getApplicationContext().getSharedPreferences(sharedPrefsName, mode);
    }

    public static SharedPrefs getInstance(String sharedPrefsName, int mode) {
        // a null or whitespace-only name falls back to the default file
        boolean blank = true;
        if (sharedPrefsName != null) {
            for (int i = 0; i < sharedPrefsName.length(); i++) {
                if (!Character.isWhitespace(sharedPrefsName.charAt(i))) {
                    blank = false;
                    break;
                }
            }
        }
        if (blank) sharedPrefsName = "spUtils";
        SharedPrefs sharedPrefs = cache.get(sharedPrefsName);
        // The mode counts only on the first call for a name; later calls get the cached instance
        // whatever mode they pass.
        if (sharedPrefs == null) {
            synchronized (SharedPrefs.class) {
                sharedPrefs = cache.get(sharedPrefsName);
                if (sharedPrefs == null) {
                    sharedPrefs = new SharedPrefs(sharedPrefsName, mode);
                    cache.put(sharedPrefsName, sharedPrefs);
                }
            }
        }
        return sharedPrefs;
    }
}
