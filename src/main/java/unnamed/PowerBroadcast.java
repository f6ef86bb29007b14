package unnamed;

/**
 * The notice of a power-off that is due; the binder's stop() cancels it while it is active.
 */
public class PowerBroadcast {
    /**
     * Starts false, so a new notice is not active.
     */
    public boolean active;
    public Player player;

    public PowerBroadcast(Player player) {
        this.player = player;
    }
}
