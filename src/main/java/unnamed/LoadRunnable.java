package unnamed;

import java.util.List;

/**
 * Loads the logos of mainList's folders, off the main thread, then shows them.
 */
public class LoadRunnable implements Runnable {
    public final PictureLayout host;

    public LoadRunnable(PictureLayout host) {
        this.host = host;
    }

    public void run() {
        List<AddressData.AddressGroup> groups = host.pageData.dataGroups;
        // Stops at the shorter of groups and bitmaps; extra groups get no logo, extra bitmaps keep
        // theirs.
        for (int i = 0; i < groups.size() && i < host.bitmaps.size(); i++) {
            host.bitmaps.set(i, RefreshRunnable.loadLogo(groups.get(i).logo));
        }
        host.handler.post(host.refreshTask);
    }
}
