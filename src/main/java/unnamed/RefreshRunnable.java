package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Loads the logos of chooseList's folders, off the main thread, then shows them.
 */
public class RefreshRunnable implements Runnable {
    public final ChoosePlayLayout host;

    public RefreshRunnable(ChoosePlayLayout host) {
        this.host = host;
    }

    public void run() {
        List<AddressData.AddressGroup> groups = host.addressData.videoGroups;
        // Stops at the shorter of the two lists, so a group without a bitmap slot is skipped and
        // any extra slots keep their old bitmap.
        for (int i = 0; i < groups.size() && i < host.bitmaps.size(); i++) {
            host.bitmaps.set(i, loadLogo(groups.get(i).logo));
        }
        // The bitmaps are filled on this thread, and notifyTask goes to host.handler only after
        // every logo has been tried.
        host.handler.post(host.notifyTask);
    }

    /**
     * A folder's logo, an address on the server or a file of the device; null when it can't be read.
     */
    public static Bitmap loadLogo(String logo) {
        if (logo == null || logo.equals("")) {
            return null;
        }
        // A logo starting with "http" is opened as a URL and anything else as a file path; either
        // stream is closed on leaving.
        try (InputStream in = logo.startsWith("http") ? new URL(logo).openStream() : new FileInputStream(logo)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            AppLog.logWarning("ESHOW", "folder logo " + logo + ": " + e);
            return null;
        }
    }
}
