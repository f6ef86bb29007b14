package unnamed;

/**
 * Starts the server work over: registration from scratch, then settings and lists.
 */
public class ResetThread extends Thread {
    public final DeviceService device;

    public ResetThread(DeviceService device) {
        this.device = device;
    }

    @Override
    public void run() {
        // Unlike RefreshThread, this also forgets the registration hash and the activation, so
        // registration begins as for a new device.
        device.registered = false;
        device.registerHash = "";
        device.activated = false;
        device.startServerWork();
    }
}
