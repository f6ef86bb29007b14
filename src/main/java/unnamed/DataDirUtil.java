/*
 * Returns the app's private data directory path: Context.getDataDir on API 24 and later, or an
 * empty string if that is null; ApplicationInfo.dataDir on older versions.
 */
package unnamed;

import android.os.Build;

import java.io.File;

public final class DataDirUtil {

    /**
     * 獲取appdata目錄
     */
    public static String getDataPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = ActivityLauncher.getContext().getDataDir();
            return file != null ? file.getAbsolutePath() : "";
        }
        return ActivityLauncher.getContext().getApplicationInfo().dataDir;
    }
}
