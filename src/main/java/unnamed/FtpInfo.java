/*
 * A plain holder for FTP server settings; the port is kept as text.
 */
package unnamed;

/**
 * FTP服务器相关信息
 */

public class FtpInfo {

    public String host;
    public String port;
    public String username;
    public String password;
    public String remotePath;

}
