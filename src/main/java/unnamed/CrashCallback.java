/*
 * Subclasses Bugly's crash-handling callback and keeps the app object it was built with.
 */
package unnamed;

import com.ralsadex.eshow.MainApp;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashCallback extends CrashReport.CrashHandleCallback {
    public final MainApp app;

    public CrashCallback(MainApp app) {
        this.app = app;
    }
}
