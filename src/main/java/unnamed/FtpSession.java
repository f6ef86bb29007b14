/*
 * Opens one FTP connection for a list and walks its items in order, skipping any whose local copy
 * already matches its MD5, downloading the rest through a DownloadTask on that connection and
 * checking each result. The first failure stops the walk and leaves a message in statusMessage,
 * and the connection is closed on every path. cancelled is checked before each item and, once set,
 * ends the walk with DownloadStopException. getStatusText joins statusMessage with the current
 * task's own status text.
 */
package unnamed;

import android.content.Context;

import com.ralsadex.protocol.tcl.TclFileHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Downloads the items of a list from the list's FTP server (host, port, user, password), each
 * resumed where an earlier try left it and checked by its MD5. The FTP counterpart of
 * HttpDownloader: items land under dir + url, or dir/fileName with useNamedPath.
 */
public class FtpSession {
    public Context context;
    public String host;
    public int port;
    public String user;
    public String password;
    public DownloadTask task;
    public boolean cancelled;
    /**
     * Type of the item in hand, set before that item is checked and kept after the walk ends.
     */
    public int currentType;
    public String statusMessage = "";

    public FtpSession(Context context, String host, int port, String user, String password) {
        this.context = context;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getStatusText() {
        // Until a first task exists, only statusMessage shows; afterwards the last task's text is
        // appended, even once the walk is over.
        return task != null ? statusMessage + task.statusText : statusMessage;
    }

    public boolean downloadItems(List<ConfigEntry> items, String dir, boolean useNamedPath) throws DownloadStopException {
        if (items == null) {
            return false;
        }
        Connection connection = null;
        try {
            connection = FtpHelper.connect(host, port, user, password);
            for (ConfigEntry item : items) {
                if (cancelled) {
                    throw new DownloadStopException(item.url);
                }
                currentType = item.type;
                // Example: dir /a with url /v/x.mp4 gives /a/v/x.mp4, while useNamedPath with
                // fileName x.mp4 gives /a/x.mp4. url is appended as it stands, so without a
                // leading slash it runs on from dir's last name.
                String local = useNamedPath ? dir + "/" + item.fileName : dir + item.url;
                // An item whose path resolves outside dir, e.g. a url holding ../, fails the whole
                // list without setting a message.
                if (!new File(local).getCanonicalPath().startsWith(new File(dir).getCanonicalPath())) {
                    return false;
                }
                // An item already on disk with the right MD5 is not fetched again.
                if (new File(local).exists() && TclFileHelper.compare(local, item.md5)) {
                    continue;
                }
                task = new DownloadTask(connection);
                if (!task.download(item.url, local, false)) {
                    statusMessage = "下载失败:" + item.url + "\n";
                    return false;
                }
                // A downloaded file with the wrong MD5 is deleted, so a later run does not find
                // and keep it.
                if (!TclFileHelper.compare(local, item.md5)) {
                    new File(local).delete();
                    statusMessage = "MD5码校验失败：" + local + "\n";
                    AppLog.insertLog("EShowService", local + "下载文件MD5码校验失败!");
                    return false;
                }
            }
            return true;
        } catch (DownloadStopException e) {
            // Rethrown before the general catch, so a cancel reaches the caller instead of turning
            // into a false result.
            throw e;
        } catch (Exception e) {
            if (e instanceof DownloadStopException) {
                throw (DownloadStopException) e;
            }
            e.printStackTrace();
            statusMessage = "ftp下载失败:" + e.getMessage() + "\n";
            return false;
        } finally {
            try {
                // Runs even when connect threw, with connection still null.
                FtpHelper.disconnect(connection);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
