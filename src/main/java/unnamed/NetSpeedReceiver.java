package unnamed;

/**
 * Takes the receive speed a NetSpeedMonitor measured, in bytes a second.
 */
public class NetSpeedReceiver implements NetSpeedState.SpeedListener {
    /**
     * Last value reported, in bytes a second; 0 until the first report.
     */
    public float rxSpeed;
}
