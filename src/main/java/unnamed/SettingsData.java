package unnamed;

/**
 * The system menu settings that the server sends.
 */
public class SettingsData {
    public int language;
    public int memory;
    public int logLevel;
    public int rotation;
    /**
     * Starts at -1, so a value left unset differs from a 0 that was set.
     */
    public int bootMode = -1;
    public int enableRemote = -1;
}
