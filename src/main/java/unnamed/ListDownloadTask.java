/*
 * Downloads one kind of play list and its media for a device service, then records that the
 * download is complete. Each run() starts a worker thread, which works through these steps:
 * setupRequest builds the request from the task type; the server gives the list location, or the
 * cached one is used offline; the list file is downloaded, decoded and parsed into a ProgramInfo;
 * and its items are downloaded over CDN, web or FTP according to mode. A failure reposts the same
 * task on device.handler, either after the list's time-window delay or after 20 seconds online or
 * 5 seconds offline. A failing transfer that moved at most 5 units rotates mode to the next
 * method. stop() sets cancelled, which checkCancelled turns into a DownloadStopException that ends
 * the worker without reposting.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.ralsadex.protocol.tcl.TclFileHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runnable posted repeatedly to device.handler; the same instance keeps its parsed list and mode
 * between runs, so a retry resumes at the item download.
 */
public class ListDownloadTask implements Runnable {

    public DeviceService device;

    public Context context;

    public String url;

    /**
     * File the list is downloaded into before decoding.
     */
    public String encodePath;

    /**
     * Decoded list file that is read and parsed.
     */
    public String decodePath;

    /**
     * Built by setupRequest; stays null for an unsupported type, and is the message of every
     * DownloadStopException.
     */
    public String requestUrl = null;

    public String key;

    /**
     * Boolean key in the resource.download preferences that markComplete sets to false; each type
     * has its own.
     */
    public String flagKey;

    /**
     * Set by runDownload when now lies outside the list's time window; run() consumes it once,
     * reposting after delayMillis.
     */
    public boolean timedMode = false;

    public long delayMillis = 0;

    /**
     * Directory passed to the item downloaders.
     */
    public String itemDir;

    public String fileName;

    /**
     * Set by stop() and after a successful download; once true, the next checkCancelled throws, so
     * a later run of this instance ends at once and is not reposted.
     */
    public boolean cancelled = false;

    /**
     * True while runDownload works; the worker clears it on its success, failure and exception
     * paths.
     */
    public boolean running = false;

    public boolean useNamedPath = true;

    /**
     * Set only after a freshly fetched list downloads fully; from then on getStatusText returns
     * statusLog alone.
     */
    public boolean finished = false;

    public int type;

    /**
     * Parsed list; while non-null, runDownload retries only the items instead of fetching the list
     * again.
     */
    public ProgramInfo xmlInfo = null;

    /**
     * Progress text; reset at the start of each run, then some failure branches replace it and
     * others append to it.
     */
    public String statusLog = "";

    /**
     * Chooses the item downloader: 0 CDN, 1 web, any other value FTP (the starting 2); the
     * download methods rotate it after failures.
     */
    public int mode = 2;

    /**
     * Downloader of the current attempt; each download method creates it and nulls it on failure,
     * so a non-null one is either running or has succeeded.
     */
    public HttpDownloader cdnTask;

    public HttpDownloader webTask;

    public FtpSession ftpTask;

    /**
     * Paths and the request are not filled in here; setupRequest does that at the start of each
     * worker run.
     */
    public ListDownloadTask(int type, DeviceService device, Context context) {
        this.type = type;
        this.context = context;
        this.device = device;
        finished = false;
    }

    /**
     * Picks the file paths, item directory, preferences flag and request for the list type: 2
     * getpri, 3 getcpri, 0 getspacer, 1 getadv. The request is device.baseUrl plus an xmlString
     * parameter, with spaces already written as %20, carrying the user name, device number and MAC
     * address.
     */
    public void setupRequest(int type, DeviceService device) {
        switch (type) {
            case 2:
                encodePath = StoragePaths.downPriorityFile;
                decodePath = StoragePaths.appDownPriorityFile;
                key = "";
                itemDir = StoragePaths.priorityDir;
                fileName = StoragePaths.playPriorityFile;
                flagKey = "time.download";
                requestUrl = (new StringBuilder(String.valueOf(device.baseUrl))).append("&xmlString=").append("<request%20type=\"getpri\">").append(LogUtil.concat("<device%20username=\"", device.userName, "\"%20number=\"", device.deviceNumber, "\"%20mac=\"")).append(device.macAddress).append("\"/>").append("</request>").toString();
                break;

            case 3:
                encodePath = StoragePaths.downPriority0File;
                decodePath = StoragePaths.appDownPriority0File;
                key = "";
                itemDir = StoragePaths.priority0Dir;
                fileName = StoragePaths.playPriority0File;
                flagKey = "count.download";
                requestUrl = (new StringBuilder(String.valueOf(device.baseUrl))).append("&xmlString=").append("<request%20type=\"getcpri\">").append(LogUtil.concat("<device%20username=\"", device.userName, "\"%20number=\"", device.deviceNumber, "\"%20mac=\"")).append(device.macAddress).append("\"/>").append("</request>").toString();
                break;

            case 0:
                encodePath = StoragePaths.downDefaultFile;
                decodePath = StoragePaths.appDownDefaultFile;
                key = "";
                itemDir = StoragePaths.defaultDir;
                fileName = StoragePaths.playDefaultFile;
                flagKey = "default.download";
                requestUrl = (new StringBuilder(String.valueOf(device.baseUrl))).append("&xmlString=").append("<request%20type=\"getspacer\">").append(LogUtil.concat("<device%20username=\"", device.userName, "\"%20number=\"", device.deviceNumber, "\"%20mac=\"")).append(device.macAddress).append("\"/>").append("</request>").toString();
                break;

            case 1:
                encodePath = StoragePaths.downloadFile;
                decodePath = StoragePaths.appDownloadFile;
                key = "";
                itemDir = StoragePaths.mediaDir;
                fileName = StoragePaths.playlistFile;
                flagKey = "main.download";
                // Unlike the other types, this request ends with CRLF, and items are downloaded
                // with useNamedPath false.
                requestUrl = (new StringBuilder(String.valueOf(device.baseUrl))).append("&xmlString=").append(LogUtil.concat("<request%20type=\"getadv\"><device%20username=\"", device.userName, "\"%20number=\"", device.deviceNumber, "\"%20mac=\"")).append(device.macAddress).append("\"/></request>").append("\r\n").toString();
                useNamedPath = false;
                break;

            // An unknown type leaves every field at its prior value, requestUrl included.
            default:
                AppLog.logError(LogUtil.newBuilder("We not support this type(").append(this.type).append(")").toString());
                break;
        }
    }

    /**
     * Clears this type's flag while holding device.downloadLock; commit() returns only after the
     * write.
     */
    public final void markComplete() {
        synchronized (device.downloadLock) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "resource.download", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(flagKey, false).commit();
            AppLog.logInfo("EShowService", (new StringBuilder("download ok (下载结束)类型: ")).append(type).toString());
        }
    }

    /**
     * Reports the first existing downloader in the order CDN, web, FTP, with FTP progress coming
     * from its inner transfer; returns 0.0 when none exists, as before the first item download or
     * after a failed one was nulled.
     */
    public double getProgress() {
        if (cdnTask != null)
            return cdnTask.getProgress();
        if (webTask != null)
            return webTask.getProgress();
        if (ftpTask != null) {
            DownloadTask transfer = ftpTask.task;
            if (transfer != null)
                return transfer.getProgress();
        }
        return 0.0D;
    }

    /**
     * Appends the first existing downloader's message to statusLog while the task is not finished.
     */
    public String getStatusText() {
        if (cdnTask != null && !finished)
            return (new StringBuilder(String.valueOf(statusLog))).append(cdnTask.statusMessage).toString();
        if (webTask != null && !finished)
            return (new StringBuilder(String.valueOf(statusLog))).append(webTask.statusMessage).toString();
        if (ftpTask != null && !finished)
            return (new StringBuilder(String.valueOf(statusLog))).append(ftpTask.getStatusText()).toString();
        else
            return statusLog;
    }

    /**
     * Returns currentType of the first existing downloader, in the same order as getProgress, or 0
     * when none exists.
     */
    public int getStatusCode() {
        if (cdnTask != null)
            return cdnTask.currentType;
        if (webTask != null)
            return webTask.currentType;
        if (ftpTask != null)
            return ftpTask.currentType;
        else
            return 0;
    }

    /**
     * Drops any pending repost of this Runnable, asks each live downloader to stop and clears the
     * flag. The worker thread is not interrupted; it ends at its next checkCancelled and, since
     * cancelled is set, does not repost itself.
     */
    public void stop() {
        AppLog.logDebug("EShowService", LogUtil.newBuilder("----停止下载-----").append("download is ").append(running).toString());
        cancelled = true;
        device.handler.removeCallbacks(this);
        if (cdnTask != null)
            cdnTask.stopRequested = true;
        if (webTask != null)
            webTask.stopRequested = true;
        if (ftpTask != null) {
            if (ftpTask.task != null)
                ftpTask.task.cancelled = true;
            ftpTask.cancelled = true;
        }
        markComplete();
    }

    /**
     * Does the work on a new thread so the handler thread running this Runnable is not blocked;
     * every run, repost included, starts another thread.
     */
    @Override
    public void run() {
        (new Thread() {

            @Override
            public void run() {
                super.run();
                boolean downloaded;
                try {
                    // Reset on every run, so messages from earlier attempts are dropped.
                    statusLog = "开始启动下载...\n";
                    setupRequest(type, device);
                    checkCancelled();
                    downloaded = runDownload(ListDownloadTask.this);
                    if (downloaded) {
                        // On success cancelled is set, so this instance does nothing if it runs
                        // again; device.requestDownloadIfIdle is then called.
                        running = false;
                        cancelled = true;
                        device.requestDownloadIfIdle();
                        return;
                    }
                    // Outside the time window, xmlInfo is cleared so the next run fetches the list
                    // again and rechecks the window.
                    if (timedMode) {
                        AppLog.insertLog("EShowService", (new StringBuilder("downtime is: ")).append(delayMillis).toString());
                        statusLog = (new StringBuilder(String.valueOf(statusLog))).append("http信息：定时下载开启\n").toString();
                        timedMode = false;
                        xmlInfo = null;
                        device.handler.postDelayed(ListDownloadTask.this, delayMillis);
                    } else {
                        // A plain failure keeps any parsed xmlInfo, so the repost retries only the
                        // items with the current mode.
                        AppLog.insertLog("EShowService", (new StringBuilder("--下载失败download failed: url = ")).append(url).append(" , encodePath = ").append(encodePath).append(" , decodePath = ").append(decodePath).append(" , key = ").append(key).append(" , ftpPath = ").append(itemDir).toString());
                        if (!device.offlineMode)
                            device.handler.postDelayed(ListDownloadTask.this, 20000L);
                        else
                            device.handler.postDelayed(ListDownloadTask.this, 5000L);
                    }
                    running = false;
                    return;
                } catch (DownloadStopException e) {
                    e.printStackTrace();
                }
                // Reached only through DownloadStopException, which is thrown when storageReady
                // is false, when the task was cancelled or when the list does not parse. After
                // stop() cancelled is set, so nothing is reposted.
                AppLog.insertLog("EShowService", (new StringBuilder("--下载异常downlaod failed(")).append(StoragePaths.storageReady).append(")---").toString());
                running = false;
                if (!cancelled) {
                    if (!device.offlineMode) {
                        device.handler.postDelayed(ListDownloadTask.this, 20000L);
                        return;
                    }
                    device.handler.postDelayed(ListDownloadTask.this, 5000L);
                }
            }
        }).start();
    }

    /**
     * Returns true only when all items have downloaded. With a list already parsed it only retries
     * the items; otherwise it gets the list location, downloads, decodes and parses the list,
     * checks its time window and downloads the items. It returns false for a retryable failure and
     * throws DownloadStopException when storage is not ready, the task is cancelled or the list
     * does not parse.
     */
    public static boolean runDownload(ListDownloadTask task) throws DownloadStopException {
        if (!StoragePaths.storageReady)
            throw new DownloadStopException(task.requestUrl);
        task.running = true;
        task.checkCancelled();
        // Retry with the list kept from an earlier run: mode picks CDN (0), web (1) or FTP (any
        // other value).
        if (task.xmlInfo != null && task.mode == 0) {
            if (task.downloadCdn(task.xmlInfo)) {
                task.markComplete();
                if (task.device.downloadListener != null)
                    task.device.downloadListener.notifyStateChanged(task.type, task.fileName);
                task.running = false;
                AppLog.logDebug("EShowService", "下载成功！\n\n----cdn downlaod ok!!");
                return true;
            }
        } else if (task.xmlInfo != null && task.mode == 1) {
            if (task.downloadWeb(task.xmlInfo)) {
                task.markComplete();
                if (task.device.downloadListener != null)
                    task.device.downloadListener.notifyStateChanged(task.type, task.fileName);
                task.running = false;
                AppLog.logDebug("EShowService", "下载成功！\n\n----web downlaod ok!!");
                return true;
            }
        } else if (task.xmlInfo != null && task.downloadFtp(task.xmlInfo)) {
            task.markComplete();
            if (task.device.downloadListener != null)
                task.device.downloadListener.notifyStateChanged(task.type, task.fileName);
            task.running = false;
            AppLog.logDebug("EShowService", "下载成功！\n\n----ftp downlaod ok!!");
            return true;
        }
        // an already parsed list is only retried, the list itself is not fetched again
        if (task.xmlInfo != null)
            return false;
        // Offline, the cached list location is used without contacting the server.
        if (task.device.offlineMode) {
            task.url = task.device.cachedUrl;
        } else {
            String response = task.device.postRequest(task.requestUrl);
            if (response == null || response.equals("")) {
                AppLog.insertLog("EShowService", (new StringBuilder("---httpRequest is failed:")).append(task.requestUrl).toString());
                task.statusLog = "http信息：获取http Response失败\n";
                return false;
            }
            task.checkCancelled();
            // A null result means the response did not parse; a String is the list location, and
            // any other result is treated as an ErrorResponse.
            Object obj = ActivityLauncher.parseResponse(response);
            if (obj == null) {
                AppLog.insertLog("EShowService", LogUtil.newBuilder("---reportDownlaodResource is failed:").append(task.requestUrl).append("|").append(response).toString());
                task.statusLog = "http信息：解析http Response失败\n";
                return false;
            }
            if (obj instanceof String) {
                task.url = (String) obj;
            } else {
                ErrorResponse errorResponse = (ErrorResponse) obj;
                AppLog.insertLog("EShowService", LogUtil.newBuilder("Error:").append(errorResponse.toString()).toString());
                task.statusLog = "http信息：解析http Response失败\n";
                return false;
            }
        }
        // Storage is checked again after the request round trip.
        if (!StoragePaths.storageReady) {
            throw new DownloadStopException(task.requestUrl);
        } else {
            task.checkCancelled();
            String url = task.url;
            String encodePath = task.encodePath;
            String decodePath = task.decodePath;
            String key = task.key;
            LogUtil.logValue("ftpDownload: ", url, "EShowService");
            boolean downloadOk = false;
            if (!StoragePaths.storageReady) {
                throw new DownloadStopException(task.requestUrl);
            } else {
                downloadOk = false;
                // A null or empty url leaves downloadOk false, which ends with the list download
                // failure message below.
                if (url != null && !url.equals(""))
                    if (url.startsWith("https://"))
                        downloadOk = HttpDownloader.downloadHttpsFile(url,
                                encodePath);
                    else
                        downloadOk = HttpDownloader.downloadHttpFile(url,
                                encodePath);
                task.checkCancelled();
                boolean downloaded = false;
                AppLog.logDebug("EShowService", (new StringBuilder("isOk :  ")).append(downloadOk).append("  encodeFile:").append(encodePath).append("  httpPath:").append(url).toString());
                if (downloadOk) {
                    task.checkCancelled();
                    // decodePath, read next, is expected to come from this call; if it is missing,
                    // the FileInputStream below throws FileNotFoundException, which is reported as
                    // a decryption failure.
                    TclFileHelper.decodeFileBykey(encodePath, decodePath, key);
                }
                if (downloadOk) {
                    try {
                        FileInputStream stream = new FileInputStream(decodePath);
                        String listXml = FtpHelper.readToString(stream, null);
                        AppLog.logDebug("EShowService", (new StringBuilder("Note :\n\n\n  ")).append(listXml).toString());
                        task.checkCancelled();
                        // Kept in the task so that a failed item download is retried without
                        // fetching the list again.
                        task.xmlInfo = ActivityLauncher.parseProgramInfo(listXml);
                        AppLog.logDebug("EShowService", "----开始下载-----");
                        if (task.xmlInfo == null) {
                            task.statusLog = (new StringBuilder(String.valueOf(task.statusLog))).append("http信息：xml解析失败\n").toString();
                            throw new DownloadStopException(task.requestUrl);
                        }
                        task.checkCancelled();
                        Date date = new Date();
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                        String nowText = format.format(date);
                        // startTime and endTime hold the window start and end. Times are
                        // milliseconds since midnight, as the 86400000 day length below implies.
                        long windowStart = TimeUtils.parseDuration(task.xmlInfo.startTime, true);
                        long windowEnd = TimeUtils.parseDuration(task.xmlInfo.endTime, false);
                        long now = TimeUtils.parseDuration(nowText, true);

                        // A window applies only when windowStart is positive. Example: a start of
                        // 08:00 is 28,800000; at 07:30 (27,000,000) the delay is 1,800,000, or 30
                        // minutes. With an end of 22:00 and now 23:00 (82,800,000), the delay is
                        // 86,400,000 − 82,800,000 + 1,000 = 3,601,000, one second past midnight.
                        if (windowStart > 0L) {
                            if (now < windowStart) {
                                task.timedMode = true;
                                task.delayMillis = windowStart - now;
                                return false;
                            } else if (now >= windowEnd) {
                                task.timedMode = true;
                                task.delayMillis = DateUtils.DAY_IN_MILLIS - now + 1000L;
                                return false;
                            }
                        }


                        task.checkCancelled();
                        task.device.requestDownload(1);
                        // Same mode choice as the retry path; a failure here may change mode for
                        // the next run.
                        if (task.mode == 0)
                            downloaded = task.downloadCdn(task.xmlInfo);
                        else if (task.mode == 1)
                            downloaded = task.downloadWeb(task.xmlInfo);
                        else
                            downloaded = task.downloadFtp(task.xmlInfo);
                        if (downloaded) {
                            task.markComplete();
                            if (task.device.downloadListener != null)
                                task.device.downloadListener.notifyStateChanged(task.type, task.fileName);
                            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String finishTime = format.format(new Date());
                            task.statusLog = (new StringBuilder("下载完成（")).append(finishTime).append("）\n").toString();
                            task.finished = true;
                            task.running = false;
                            AppLog.logDebug("EShowService", "----main play downlaod ok!!");
                            return true;
                        }
                    } catch (FileNotFoundException e) {
                        task.statusLog = (new StringBuilder(String.valueOf(task.statusLog))).append("http信息：xml解密失败\n").toString();
                        e.printStackTrace();

                    } catch (IOException e) {
                        task.statusLog = (new StringBuilder(String.valueOf(task.statusLog))).append("http信息：xml读取失败\n").toString();
                        e.printStackTrace();
                    }
                } else {
                    task.statusLog = (new StringBuilder(String.valueOf(task.statusLog))).append("http信息：下载xml列表失败\n").toString();
                }
                return false;
            }
        }
    }

    /**
     * Opens an FTP session with the list's host, port and credentials and downloads its items. On
     * failure, if the inner transfer moved at most 5 bytes or never existed, mode switches to CDN
     * for the next attempt; otherwise FTP is tried again. The session status is appended to
     * statusLog and ftpTask is nulled.
     */
    public final boolean downloadFtp(ProgramInfo info) throws DownloadStopException {
        ftpTask = new FtpSession(context, info.host, info.port, info.user, info.password);
        if (!StoragePaths.storageReady)
            throw new DownloadStopException(requestUrl);
        checkCancelled();
        if (ftpTask.downloadItems(info.items, itemDir, useNamedPath)) {
            AppLog.logDebug("EShowService", "----ftp下载 成功-----");
            return true;
        }
        if (ftpTask != null) {
            if ((ftpTask.task != null ? ftpTask.task.sessionBytes : 0L) <= 5L)
                mode = 0;
            statusLog = (new StringBuilder(String.valueOf(statusLog))).append(ftpTask.getStatusText()).toString();
        }
        ftpTask = null;
        return false;
    }

    /**
     * Like downloadCdn, but a failure with sessionSize at most 5 switches mode to FTP (2).
     * Together the three methods rotate mode CDN, web, FTP, CDN, and each switch happens only
     * after an attempt with a small session size.
     */
    public final boolean downloadWeb(ProgramInfo info) throws DownloadStopException {
        webTask = new HttpDownloader();
        if (!StoragePaths.storageReady)
            throw new DownloadStopException(requestUrl);
        checkCancelled();
        if (webTask.downloadFiles(info.items, itemDir, useNamedPath, mode)) {
            AppLog.logDebug("EShowService", "----weburl http下载 成功-----");
            return true;
        }
        if (webTask != null) {
            if (webTask.sessionSize <= 5L)
                mode = 2;
            statusLog = (new StringBuilder(String.valueOf(statusLog))).append(webTask.statusMessage).toString();
        }
        webTask = null;
        return false;
    }

    /**
     * Called between the steps of a download so that stop() takes effect at the next step; the
     * exception carries requestUrl.
     */
    public final void checkCancelled() throws DownloadStopException {
        if (cancelled)
            throw new DownloadStopException(requestUrl);
        else
            return;
    }

    /**
     * Downloads the list's items with a new HttpDownloader, passing mode along. On failure, a
     * sessionSize of at most 5 switches mode to web (1), while a larger one keeps CDN for the
     * retry; either way the downloader's message is appended to statusLog and cdnTask is nulled.
     */
    public final boolean downloadCdn(ProgramInfo info) throws DownloadStopException {
        cdnTask = new HttpDownloader();
        if (!StoragePaths.storageReady)
            throw new DownloadStopException(requestUrl);
        checkCancelled();
        if (cdnTask.downloadFiles(info.items, itemDir, useNamedPath, mode)) {
            AppLog.logDebug("EShowService", "----cdn http下载 成功-----");
            return true;
        } else {
            if (cdnTask != null) {
                if (cdnTask.sessionSize <= 5L)
                    mode = 1;
                statusLog = (new StringBuilder(String.valueOf(statusLog))).append(cdnTask.statusMessage).toString();
            }
            cdnTask = null;
            return false;
        }
    }

}
