package unnamed;

/**
 * The reply to the settings request: the FTP server and the paths there of the settings files.
 */
public class SettingsResponse {
    public String host;
    public int port;
    public String username;
    public String password;
    /**
     * These are paths on the FTP server; StoragePaths holds local paths of the same names.
     */
    public String updateIniFile;
    public String bootAnimationFile;
    public String iconFile;
    public String settingsFile;
}
