/*
 * Static FTP helpers built around a Connection object. connect opens the control socket, logs in,
 * and sets up passive data connections and a TYPE command; getRemoteFileSize, retrieveStream and
 * downloadFile then take that Connection to list, stream or download files. uploadFile opens and
 * closes its own Connection through connect. State kept on the Connection, such as replyCode, the
 * working directory and the cached entry parser, carries over between calls, so getRemoteFileSize
 * leaves the working directory changed for whatever runs next. Failures come back as exceptions,
 * false or null results, log entries and the static lastErrorMessage, depending on the method.
 */
package unnamed;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCommand;
import org.apache.commons.net.ftp.parser.ParserInitializationException;
import org.apache.commons.net.io.FromNetASCIIInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

public class FtpHelper {

    /**
     * Static and shared by every call. Only uploadFile writes it in this class, and it does not
     * reset it on success, so after a good upload it can still hold an earlier failure's text.
     */
    public static String lastErrorMessage = "";

    /**
     * Returns a logged-in Connection or throws IOException. On a rejected greeting or login it
     * logs out before throwing, and the log line shows host, port and user but masks the password.
     */
    public static Connection connect(String host, int port, String username, String password) throws IOException {
        Connection connection = new Connection();
        AppLog.logDebug("EShowService","------FTP openConnect---------");
        connection.controlEncoding = "utf-8";
        LogUtil.logValue("connect FTPServerIP = ",host,"EShowService");
        connection.connectTimeout = 10000;
        InetAddress address = InetAddress.getByName(host);
        Socket socket = connection.socket = connection.socketFactory.createSocket();
        // A buffer size of -1 means unset, which leaves the socket's platform default in place.
        int receiveBufferSize = connection.receiveBufferSize;
        if (receiveBufferSize != -1) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
        int sendBufferSize = connection.sendBufferSize;
        if (sendBufferSize != -1) {
            connection.socket.setSendBufferSize(sendBufferSize);
        }
        // The 10-second connect timeout set above bounds the TCP handshake. The replyCode left
        // after afterConnect is the greeting code checked next.
        connection.socket.connect(new InetSocketAddress(address, port), connection.connectTimeout);
        connection.afterConnect();
        int connectReply = connection.replyCode;
        Log.i("EShowService", "\nconnect: " + connectReply);
        if (!ActivityLauncher.isPositiveReply(connectReply)) {
            connection.logout();
            AppLog.insertLog("EShowService", "FTP connect fail:" + host + "|" + port + "|" + username + "|***");
            throw new IOException("connect fail: " + connectReply);
        }
        // user name first, then the password if the server asks for one (3xx reply)
        connection.sendCommand(FTPCommand.USER, username);
        if (!ActivityLauncher.isPositiveReply(connection.replyCode)) {
            // Example: a USER reply of 331 that the check does not accept falls in 300–399, so
            // PASS is sent and its code is judged below. A USER reply of 530 sends no PASS, so 530
            // fails the login check.
            int userReply = connection.replyCode;
            if (userReply >= 300 && userReply < 400) {
                connection.sendCommand(FTPCommand.PASS, password);
            }
        }
        AppLog.logDebug("EShowService", "FTP try login");
        // This code comes from whichever command ran last, USER or PASS.
        int loginReply = connection.replyCode;
        Log.i("EShowService", "\nlogin: " + loginReply);
        if (!ActivityLauncher.isPositiveReply(loginReply)) {
            connection.logout();
            AppLog.insertLog("EShowService", "FTP login fail:" + host + "|" + port + "|" + username + "|***");
            throw new IOException("connect fail: " + loginReply);
        }
        // Because this config is stored, getRemoteFileSize later builds its parser from
        // config.serverSystemKey instead of probing the server with SYST.
        FtpClientConfig conf = new FtpClientConfig("UNIX");
        connection.controlEncoding = "utf-8";
        conf.serverLanguageCode = "zh";
        connection.config = conf;
        // Selects passive data connections and clears any stored passive host and port.
        connection.dataConnectionMode = FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE;
        connection.passiveHost = null;
        connection.passivePort = -1;
        int ftpConnectTimeOut = 10000;
        // The 10-second read timeout is set on the live socket and also recorded in socketTimeout.
        connection.socket.setSoTimeout(ftpConnectTimeOut);
        connection.socketTimeout = ftpConnectTimeOut;
        // fileType changes locally only when the server accepts the TYPE command. Otherwise the
        // Connection keeps its earlier type.
        if (ActivityLauncher.isPositiveReply(connection.sendCommand(FTPCommand.TYPE, "AEILNTCFRPSBC".substring(2, 3)))) {
            connection.fileType = FTP.BINARY_FILE_TYPE;
        }
        AppLog.logDebug("EShowService","login: ");
        return connection;
    }

    /**
     * Returns the size of the entry matching the last path segment, from a listing of its
     * directory. For example, "/a/b.txt" lists "/a" and looks for "b.txt". Returns 0 if the client
     * is null or disconnected, the directory cannot be entered, or no name matches. remoteFile
     * must contain "/", or substring throws.
     */
    public static long getRemoteFileSize(Connection ftpClient, String remoteFile) {
        long res = 0;
        try {
            if (ftpClient != null && ftpClient.isConnected()) {
                String path = remoteFile.substring(0, remoteFile.lastIndexOf("/"));
                // Side effect: the connection's working directory becomes the file's parent and
                // stays there after return.
                if (ftpClient.changeWorkingDirectory(path)) {
                    // pick the entry parser for the server's system type
                    if (ftpClient.entryParser == null || !ftpClient.entryParserKey.equals(null)) {
                        // With a config present, the parser key is config.serverSystemKey, and the
                        // config is passed to the factory.
                        FtpClientConfig config = ftpClient.config;
                        if (config != null) {
                            ParserFactory factory = ftpClient.parserFactory;
                            ftpClient.entryParser = factory.createParser(config.serverSystemKey, config);
                            ftpClient.entryParserKey = ftpClient.config.serverSystemKey;
                        } else {
                            // Without a config, the systemType property overrides detection.
                            // Otherwise SYST is sent once and its answer is cached in systemName
                            // for later calls.
                            String systemType = System.getProperty("org.apache.commons.net.ftp.systemType");
                            if (systemType == null) {
                                if (ftpClient.systemName == null) {
                                    if (ActivityLauncher.isPositiveReply(ftpClient.sendCommand(FTPCommand.SYST))) {
                                        ArrayList<String> replyLines = ftpClient.replyLines;
                                        // This takes the last reply line without its code and
                                        // separator. For example, "215 UNIX Type: L8" becomes
                                        // "UNIX Type: L8".
                                        ftpClient.systemName = replyLines.get(replyLines.size() - 1).substring(4);
                                    } else {
                                        // If SYST is refused, a default property is used. If that
                                        // is also absent, the IOException is thrown and escapes
                                        // unchecked through the catch below.
                                        String defaultType = System.getProperty("org.apache.commons.net.ftp.systemType.default");
                                        if (defaultType == null) {
                                            throw new IOException(LogUtil.newBuilder("Unable to determine system type - response: ")
                                                    .append(ftpClient.getReplyString()).toString());
                                        }
                                        ftpClient.systemName = defaultType;
                                    }
                                }
                                systemType = ftpClient.systemName;
                                // An alias table, when present, can map the detected name to a
                                // different parser key.
                                Properties aliases = Connection.SystemTypes.properties;
                                if (aliases != null) {
                                    String alias = aliases.getProperty(systemType);
                                    if (alias != null) {
                                        systemType = alias;
                                    }
                                }
                            }
                            ParserFactory factory = ftpClient.parserFactory;
                            if (factory == null) {
                                throw new NullPointerException();
                            }
                            if (systemType == null) {
                                throw new ParserInitializationException("Parser key cannot be null");
                            }
                            ftpClient.entryParser = factory.createParser(systemType, null);
                            ftpClient.entryParserKey = systemType;
                        }
                    }
                    EntryParser parser = ftpClient.entryParser;
                    LinkedList<String> entries = new LinkedList<>();
                    entries.listIterator();
                    // Hidden entries are requested only when listHiddenFiles is set, by adding the
                    // -a argument.
                    String listArgument = ftpClient.listHiddenFiles ? "-a" : null;
                    // A null socket means no listing was opened. entries then stays empty and the
                    // result stays 0.
                    Socket socket = ftpClient.openDataConnection(FtpCommands.NAMES[FTPCommand.LIST], listArgument);
                    if (socket != null) {
                        try {
                            InputStream inputStream = socket.getInputStream();
                            String encoding = ftpClient.controlEncoding;
                            entries = new LinkedList<>();
                            BufferedReader reader;
                            if (encoding == null) {
                                reader = new BufferedReader(new InputStreamReader(inputStream));
                            } else {
                                reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
                            }
                            // readNextEntry returns one raw entry per call and null at the end of
                            // the stream. preParse gets the whole list before any entry is parsed.
                            for (String entry = parser.readNextEntry(reader); entry != null; entry = parser.readNextEntry(reader)) {
                                entries.add(entry);
                            }
                            reader.close();
                            parser.preParse(entries);
                            entries.listIterator();
                        } finally {
                            // The data socket is closed even if reading or preParse throws.
                            try {
                                socket.close();
                            } catch (IOException ignored) {
                            }
                        }
                        // This runs only when a listing was opened, and only after its data socket
                        // is closed.
                        ftpClient.completePendingCommand();
                    }
                    EntryFilter filter = EntryFilters.NON_NULL;
                    ArrayList<FtpFile> accepted = new ArrayList<>();
                    Iterator<String> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        // Each raw entry is parsed and kept only if the filter accepts it, in
                        // listing order.
                        FtpFile file = parser.parseEntry(iterator.next());
                        if (filter.accept(file)) {
                            accepted.add(file);
                        }
                    }
                    FtpFile[] files = accepted.toArray(new FtpFile[accepted.size()]);
                    for (FtpFile entry : files) {
                        // Names must match exactly, including case. The first match wins.
                        if (entry.name.equals(remoteFile.substring(remoteFile.lastIndexOf("/") + 1))) {
                            res = entry.size;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable thr) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so callers
            // can receive an IOException even though none is declared.
            throw sneakyThrow(thr);
        }
        return res;
    }

    /**
     * A null connection is ignored. Otherwise an IOException from logout reaches the caller.
     */
    public static void disconnect(Connection connection) throws IOException {
        if (connection != null) {
            connection.logout();
            AppLog.logDebug("Ftp", "----------closeConnect logout------------");
        }
    }

    /**
     * Opens a RETR data connection and returns a stream over it. Returns null when no socket opens
     * or an IOException occurs, which is only logged.
     */
    public static InputStream retrieveStream(Connection ftpClient, String remotePath) {
        InputStream stream = null;
        try {
            Socket socket = ftpClient.openDataConnection(FtpCommands.NAMES[FTPCommand.RETR], remotePath);
            if (socket != null) {
                InputStream inputStream = socket.getInputStream();
                // In ASCII mode the raw stream is buffered with the Connection's bufferSize and
                // its network line endings are converted to local ones. Other file types pass
                // through unchanged.
                if (ftpClient.fileType == FTP.ASCII_FILE_TYPE) {
                    BufferedInputStream buffered = new BufferedInputStream(inputStream, ftpClient.bufferSize);
                    inputStream = new FromNetASCIIInputStream(buffered);
                }
                // The returned stream holds the socket along with the data stream. The socket is
                // not closed in this method.
                stream = new ClosingSocketInputStream(socket, inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.logInfo("ESHOW", "retrieveFileStream error");
        }
        return stream;
    }

    /**
     * Replaces localFile with the remote file named by remoteFile and returns retrieveFile's result.
     */
    public static boolean downloadFile(Connection ftpClient, String localFile, String remoteFile) {
        boolean result = true;
        AppLog.logDebug("EShowService", "开始下载，文件名字为"+ remoteFile);
        File localFileObject = new File(localFile);//本地文件
        // Example: for "/data/x.bin", an existing x.bin is deleted first. If it is absent, /data
        // and its parents are created when missing.
        if (localFileObject.exists()) {
            localFileObject.delete();
        } else {
            if (localFileObject.getParentFile().mkdirs()) {
                AppLog.logDebug("EShowService", "---create---");
            }
        }
        // try-with-resources closes the local file before returning. Any exception, including a
        // failed open, gives false, while retrieveFile's own boolean is passed through.
        try (OutputStream outputStream = new FileOutputStream(localFile)) {
            result = ftpClient.retrieveFile(remoteFile, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static String readToString(InputStream inputStream, String charsetName) {
        String result = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer=new byte[1024];
            int readBytesCount = 0;
            // Reads in 1024-byte chunks until read returns -1. An empty stream gives an empty
            // string.
            while ((readBytesCount = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, readBytesCount);
            }
            byte[] data = out.toByteArray();
            out.close();
            // The caller's stream is closed here after a full read.
            inputStream.close();
            // A null charset means UTF-8. An unknown charset name's UnsupportedEncodingException
            // escapes unchecked through sneakyThrow.
            if (charsetName == null) {
                charsetName = "UTF-8";
            }
            result = new String(data, charsetName);
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
        return result;
    }

    /**
     * Logs in, makes sure directory remoteDir exists, stores local as remoteFile and logs out.
     * Returns false on failure. Login, directory and store failures also set lastErrorMessage.
     */
    public static boolean uploadFile(String ip, int port, String username, String password, String remoteDir, String remoteFile, InputStream local) {
        // This placeholder gives the finally block a non-null client when connect throws.
        Connection ftpClient = new Connection();
        boolean result = true;

        try {
            try {
                // A connect failure returns false at once, with the exception message stored in
                // lastErrorMessage.
                ftpClient = connect(ip, port, username, password);
            } catch (Exception e) {
                e.printStackTrace();
                lastErrorMessage = "ftp登陆失败（"+e.getMessage()+")";
                return false;
            }

            try {
                // command 3 changes into a directory, command 24 creates one
                if (!remoteDir.equals("") && !ActivityLauncher.isPositiveReply(ftpClient.sendCommand(FTPCommand.CWD, remoteDir))) {
                    // Example: "/a/b" splits to "", "a", "b". The blank is skipped, then a is
                    // entered, or created and entered, then the same for b. Segments resolve from
                    // the current directory, so the leading slash has no effect in this walk.
                    String[] dirs = remoteDir.split("/");
                    for (int i = 0; i < dirs.length; i++) {
                        if (dirs[i].trim().length() != 0) {
                            if (!ActivityLauncher.isPositiveReply(ftpClient.sendCommand(FTPCommand.CWD, dirs[i]))) {
                                if (ActivityLauncher.isPositiveReply(ftpClient.sendCommand(FTPCommand.MKD, dirs[i]))) {
                                    if (!ActivityLauncher.isPositiveReply(ftpClient.sendCommand(FTPCommand.CWD, dirs[i]))) {
                                        lastErrorMessage = "ftp不能远程进入" + dirs[i] + "目录";
                                        AppLog.insertLog("EShowService", "不能转到" + dirs[i] + "目录");
                                        return false;
                                    }
                                } else {
                                    lastErrorMessage = "ftp不能远程建立" + dirs[i] + "目录";
                                    AppLog.insertLog("EShowService", "不能在ftp服务器上建立" + dirs[i] + "目录");
                                    return false;
                                }
                            }
                        }
                    }
                }

                // A relative remoteFile lands in the directory just entered, or in the login
                // directory when remoteDir is empty.
                if (ftpClient.storeFile(remoteFile, local)) {
                    AppLog.logDebug("EShowService", "成功上传"+remoteFile);
                } else {
                    lastErrorMessage = "ftp storeFile失败";
                    AppLog.logDebug("EShowService", "error: " + ftpClient.getReplyString() + " " + ftpClient.replyCode);
                    AppLog.insertLog("EShowService", "不能上传" + remoteFile);
                    result = false;
                }
            }
            catch (IOException e) {
                // An IOException during directory setup or the store returns false at once. The
                // finally block still runs.
                result = false;
                AppLog.insertLog("EShowService", "上传"+remoteFile+"失败!");
                e.printStackTrace();
                return result;
            }

            // a failure while closing keeps the upload result
            try {
                // local is closed and QUIT is sent only when the upload path got this far.
                local.close();
                ftpClient.sendCommand(FTPCommand.QUIT);
            }
            catch (IOException e) {
                AppLog.insertLog("EShowService", "上传"+remoteFile+"失败!");
                e.printStackTrace();
            }
        } finally {
            // This runs on every return path, including the early ones, and logs out only a client
            // that reports itself connected.
            if (ftpClient.isConnected()) {
                ftpClient.logout();
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
