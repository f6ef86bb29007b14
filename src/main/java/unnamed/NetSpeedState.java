package unnamed;

/**
 * What a NetSpeedMonitor runs for: while running it reports the receive speed to its listener.
 */
public class NetSpeedState {
    public interface SpeedListener {
    }

    /**
     * Starts true, so a new state has its monitor reporting from the start.
     */
    public boolean running = true;
    /**
     * Null until set; nothing here supplies a listener.
     */
    public SpeedListener listener;
}
