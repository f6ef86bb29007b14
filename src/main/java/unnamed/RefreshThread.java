package unnamed;

/**
 * The terminal number was changed: registers under the new one and fetches settings and lists
 * again.
 */
public class RefreshThread extends Thread {
    public final DeviceService device;

    public RefreshThread(DeviceService device) {
        this.device = device;
    }

    @Override
    public void run() {
        // Cleared before the work restarts, while registerHash and activation are kept, unlike in
        // ResetThread.
        device.registered = false;
        device.startServerWork();
    }
}
