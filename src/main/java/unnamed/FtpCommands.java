package unnamed;

import org.apache.commons.net.ftp.FTPCommand;

/**
 * The FTP command names by their FTPCommand numbers (13 RETR, 26 LIST).
 */
public class FtpCommands {
    /**
     * There is one slot for each command number from 0 up to MLST.
     */
    public static final String[] NAMES = new String[FTPCommand.MLST + 1];

    static {
        for (int i = 0; i < NAMES.length; i++) {
            NAMES[i] = FTPCommand.getCommand(i);
        }
    }
}
