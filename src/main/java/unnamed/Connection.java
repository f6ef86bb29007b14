package unnamed;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Properties;

import javax.net.SocketFactory;

/**
 * The FTP control connection that FtpHelper drives: commons-net's FTPClient, with the settings
 * FtpHelper writes as fields. They are handed to the client before each transfer.
 */
public class Connection extends FTPClient {

    /** The system type aliases a user may put in /systemType.properties, as FTPClient reads them. */
    public static class SystemTypes {
        public static Properties properties = load();

        static Properties load() {
            // A missing resource or a read failure leaves properties null, not empty.
            try (InputStream in = FTPClient.class.getResourceAsStream(SYSTEM_TYPE_PROPERTIES)) {
                if (in == null) {
                    return null;
                }
                Properties properties = new Properties();
                properties.load(in);
                return properties;
            } catch (IOException e) {
                return null;
            }
        }
    }

    public String controlEncoding;
    public int connectTimeout;
    public Socket socket;
    public SocketFactory socketFactory = SocketFactory.getDefault();
    public int receiveBufferSize = -1;
    public int sendBufferSize = -1;
    public int replyCode;
    /**
     * Holds the same list object as the inherited _replyLines, not a copy made at construction.
     */
    public ArrayList<String> replyLines = _replyLines;
    public FtpClientConfig config;
    /** 2 is local passive mode. */
    public int dataConnectionMode;
    public String passiveHost;
    public int passivePort = -1;
    public int socketTimeout;
    /** 0 ASCII, 2 binary. */
    public int fileType;
    public EntryParser entryParser;
    public String entryParserKey;
    public ParserFactory parserFactory = new ParserFactory();
    public String systemName;
    public boolean listHiddenFiles;
    public int bufferSize = 8192;
    public long restartOffset;

    /**
     * Starts as ASCII, FTP's default type, so TYPE is sent only on a change.
     */
    private int clientFileType = FTP.ASCII_FILE_TYPE;

    /** Takes over the socket FtpHelper connected and reads the server's greeting. */
    public void afterConnect() throws IOException {
        // socket must already be connected; _connectAction_ sets up the control streams on it and
        // reads the greeting.
        _socket_ = socket;
        setConnectTimeout(connectTimeout);
        if (controlEncoding != null) {
            setControlEncoding(controlEncoding);
        }
        _connectAction_();
        replyCode = getReplyCode();
    }

    @Override
    public int sendCommand(String command, String args) throws IOException {
        return replyCode = super.sendCommand(command, args);
    }

    @Override
    public int getReply() throws IOException {
        return replyCode = super.getReply();
    }

    /** Reads the reply that ends a transfer. */
    public int readReply(int timeoutSeconds) throws IOException {
        return getReply();
    }

    /** Whether the transfer whose reply readReply read has ended well. */
    public boolean completeTransfer() {
        return FTPReply.isPositiveCompletion(replyCode);
    }

    public Socket openDataConnection(String command, String arg) throws IOException {
        // apply runs first so mode, restart offset and file type are in place before the data
        // socket opens.
        apply();
        return _openDataConnection_(command, arg);
    }

    @Override
    public boolean retrieveFile(String remote, OutputStream local) throws IOException {
        apply();
        return super.retrieveFile(remote, local);
    }

    @Override
    public boolean storeFile(String remote, InputStream local) throws IOException {
        apply();
        return super.storeFile(remote, local);
    }

    /** Says goodbye and closes the connection; it never throws. */
    @Override
    public boolean logout() {
        try {
            return isConnected() && super.logout();
        } catch (IOException e) {
            return false;
        } finally {
            close();
        }
    }

    public void close() {
        try {
            disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void apply() throws IOException {
        // Any other mode value leaves the client's current mode as it is; nothing here returns to
        // active mode.
        if (dataConnectionMode == PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
            enterLocalPassiveMode();
        }
        setBufferSize(bufferSize);
        setListHiddenFiles(listHiddenFiles);
        setRestartOffset(restartOffset);
        // Cleared after use, so an offset applies to one transfer only; the next starts from byte
        // 0 unless set again.
        restartOffset = 0;
        int type = fileType == 2 ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE;
        // clientFileType changes only when setFileType succeeds, so a refused switch is tried
        // again on the next transfer.
        if (type != clientFileType && setFileType(type)) {
            clientFileType = type;
        }
    }
}
