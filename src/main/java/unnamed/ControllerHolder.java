package unnamed;

/**
 * The one background player of the process, kept across service restarts.
 */
public class ControllerHolder {
    /**
     * This field is static and null until something assigns it. Every caller in the process shares
     * it.
     */
    public static Player player;
}
