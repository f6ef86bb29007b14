package unnamed;

/**
 * The logo the player shows over the program: picture path, corner and how long.
 */
public class LogoSetting {
    public int type;
    public int index;
    public int duration;
    public String path;
}
