package unnamed;

/**
 * The logo the player shows over the program: its width and height, the picture's path under the
 * storage's root and its corner (location: 0 top-left, else top-right).
 */
public class LogoSetting {
    public int width;
    public int height;
    /**
     * Only 0 means top-left; every other value, negative too, is top-right.
     */
    public int location;
    public String path;
}
