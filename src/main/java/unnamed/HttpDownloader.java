/*
 * Downloads files over HTTP or HTTPS and fetches text responses from a server, keeping progress
 * and status in public fields that other code reads while a download runs. downloadFiles walks a
 * list of ConfigEntry items and, for each entry, builds a target path, checks that it stays inside
 * the base directory and calls downloadAndVerify. downloadAndVerify skips files whose MD5 already
 * matches and picks resumeHttpsDownload or resumeHttpDownload by URL prefix. It then checks the
 * MD5 again and unzips .zip files. The resume methods write chunks of up to 1024 bytes and check
 * StoragePaths.storageReady and stopRequested after each chunk, so another thread can stop a
 * transfer by setting either flag.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownServiceException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * 使用HttpUrlConnection管理下载。
 */
public class HttpDownloader {
    /**
     * Set from the Content-Length header by the resume methods. It is -1 when the server sends no
     * length, and getProgress then reports 0.
     */
    public long totalSize;
    /**
     * Counts bytes already on disk, including any resumed prefix, plus the bytes read in the
     * current call. It is reset to 0 at the start of each resume call.
     */
    public long downloadedSize;
    /**
     * Counts only the bytes read in the current call. Only resumeHttpDownload resets and updates
     * it; the HTTPS path leaves it unchanged.
     */
    public long sessionSize;

    /**
     * Read by downloadFiles before each entry and by checkStop after each chunk. Setting it makes
     * the running download throw DownloadStopException.
     */
    public boolean stopRequested = false;
    /**
     * Holds the type of the ConfigEntry that downloadFiles is working on, so outside code can tell
     * what kind of file is in progress.
     */
    public int currentType = 0;

    /**
     * Holds human-readable progress or failure text that the download and verify methods overwrite
     * at each stage.
     */
    public String statusMessage = "";

    /**
     * 检查是否需要停止下载任务。
     *
     * @throws DownloadStopException - 通过抛出异常，停止下载任务
     */
    public final void checkStop() throws DownloadStopException {
        if (stopRequested) {
            throw new DownloadStopException("user stop");
        }
    }

    /**
     * 获得下载完成量
     *
     * @return 返回下载完成量的百分比
     */
    public double getProgress() {
        // Guards against division by zero, and also covers the -1 that an unknown Content-Length
        // gives.
        if (totalSize <= 0) {
            return 0.0;
        }
        // Uses long integer maths to get tenths of a percent, then divides by 10.0 for one decimal
        // place. For example, 1234 of 5000 bytes gives 1234000 / 5000 = 246, and 246 / 10.0 =
        // 24.6.
        return downloadedSize * 1000 / totalSize / 10.0;
    }

    /**
     * 下载Http服务端文件
     *
     * @param path       url
     * @param targetFile 目标文件
     * @return 是否成功
     */
    public static synchronized boolean downloadHttpFile(String path, String targetFile) {
        // Being static synchronized, this locks on the class, so it runs one at a time with
        // downloadHttpsFile but not with the instance-level synchronized methods.
        URL url;
        File file = new File(targetFile);
        // Deleting before connecting means a failed request leaves no earlier copy of the file
        // behind.
        if (file.exists()) {
            file.delete();
        }
        try {
            HttpURLConnection connection;
            url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // Copies the whole body in 1024-byte chunks with no resume, progress or stop checks.
            try (BufferedInputStream bis = new BufferedInputStream(inputStream);
                 FileOutputStream outStream = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                while (true) {
                    int i = bis.read(buf);
                    if (i == -1) {
                        break;
                    }
                    outStream.write(buf, 0, i);
                }
                outStream.flush();
                // Forces the written bytes to the storage device before the method reports
                // success.
                outStream.getFD().sync();
            } catch (Exception e) {
                e.printStackTrace();
                // Wraps any failure while copying in an IOException, so the outer handler logs it
                // and the method returns false.
                throw new IOException(e);
            }
            connection.disconnect();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLog.insertLog("EShowService", "---httpdownload fail:" + path + "|" + targetFile);
        return false;
    }

    /**
     * 通过https方式下载文件
     *
     * @param path       url
     * @param targetFile 存储路径
     * @return 是否成功
     */
    public static synchronized boolean downloadHttpsFile(String path, String targetFile) {
        URL url;
        File file = new File(targetFile);
        if (file.exists()) {
            file.delete();
        }
        try {
            HttpsURLConnection connection;
            url = new URL(path);
            // The path must be an https URL; for any other scheme this cast throws
            // ClassCastException, which this method does not catch.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            try (BufferedInputStream bis = new BufferedInputStream(inputStream);
                 FileOutputStream outStream = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                while (true) {
                    int i = bis.read(buf);
                    if (i == -1) {
                        break;
                    }
                    outStream.write(buf, 0, i);
                }
                outStream.flush();
                outStream.getFD().sync();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(e);
            }
            connection.disconnect();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLog.insertLog("EShowService", "---httpsdownload fail:" + path + "|" + targetFile);
        return false;
    }

    /**
     * 下载更新列表中的所有文件
     *
     * @param list     文件列表
     * @param path     路径
     * @param useNamedPath 为true时保存到path/文件名，否则保存到path+url
     * @param mode   http或https
     * @return 是否成功
     * @throws DownloadStopException
     */
    public boolean downloadFiles(List<ConfigEntry> list, String path, boolean useNamedPath, int mode)
            throws DownloadStopException {
        // Starts as true, so an empty or null list returns true without downloading anything.
        boolean isOK = true;
        int i = 0;
        ConfigEntry entry;
        try {
            if (list != null && list.size() > 0) {
                // Handles every entry except the last; the last one is handled after the loop with
                // different path and overwrite rules.
                while (i < list.size() - 1) {
                    entry = list.get(i);

                    String filePath;
                    if (useNamedPath) {
                        filePath = path + "/" + entry.fileName;
                    } else {
                        filePath = path + entry.url;
                    }
                    // Canonical paths stop entries whose fileName or url climbs out of path, for
                    // example with "../". One such entry ends the whole list with false.
                    if (!isInsideDirectory(path, filePath)) {
                        return false;
                    }

                    currentType = entry.type;
                    // Clearing StoragePaths.storageReady aborts the list through the IOException
                    // handler below, which returns false. A stop request instead passes
                    // DownloadStopException on to the caller.
                    if (!StoragePaths.storageReady) {
                        throw new IOException();
                    }
                    if (stopRequested) {
                        throw new DownloadStopException(filePath);
                    }

                    String url = null;
                    // mode 0 takes the URL from httpUrl, and any other value takes it from
                    // webUrl. An empty URL ends the list with false.
                    if (mode == 0) {
                        url = entry.httpUrl;
                    } else {
                        //https
                        url = entry.webUrl;
                    }
                    if (url == null || url.equals("")) {
                        return false;
                    }
                    // 下载失败时重试当前文件
                    isOK = downloadAndVerify(url, filePath, entry.md5, entry.size, false);
                    // downloadAndVerify throws IOException when the transfer fails, which ends the
                    // list through the handler below. It returns false only when the MD5 check
                    // fails, and that case retries the same index because i is not advanced.
                    if (!isOK) {
                        continue;
                    }
                    // The index moves on only after a verified download, so when the loop ends
                    // isOK is true.
                    i++;
                }
                // The last entry is always saved as path/fileName whatever useNamedPath says. It is
                // downloaded with overwrite set, so it is never resumed.
                entry = list.get(list.size() - 1);
                String url = null;
                if (mode == 0) {
                    url = entry.httpUrl;
                } else {
                    url = entry.webUrl;
                }
                if (url == null || url.equals("")) {
                    return false;
                }
                currentType = entry.type;
                String filePath = path + "/" + entry.fileName;
                if (!isInsideDirectory(path, filePath)) {
                    return false;
                }
                if (!StoragePaths.storageReady) {
                    throw new IOException();
                }
                if (stopRequested) {
                    throw new DownloadStopException(filePath);
                }
                // isOK is still true here, because the loop above only finishes after a success or
                // when it never ran.
                isOK = isOK && downloadAndVerify(url, filePath, entry.md5, entry.size, true);
                // Repeats the last file until its MD5 matches. Transfer failures still leave
                // through the IOException handler.
                while (!isOK) {
                    isOK = downloadAndVerify(url, filePath, entry.md5, entry.size, true);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            isOK = false;
        }
        return isOK;
    }

    /**
     * 判断保存路径是否位于指定目录之内
     *
     * @param base     目录
     * @param filePath 保存路径
     * @return 是否位于目录之内
     * @throws IOException
     */
    private static boolean isInsideDirectory(String base, String filePath) throws IOException {
        // A null or empty base is treated as the file-system root, so every path counts as inside
        // it.
        File baseDir = new File((base == null || base.isEmpty()) ? File.separator : base).getCanonicalFile();
        File target = new File(filePath).getCanonicalFile();
        // Path.startsWith compares whole name elements, so "/data/app2/x" is not inside
        // "/data/app" even though the strings share a prefix.
        return target.toPath().startsWith(baseDir.toPath());
    }

    /**
     * 续传下载
     *
     * @param path     下载地址
     * @param filePath 保存位置
     * @param overwrite 是否覆盖本地文件
     * @return 是否下载成功
     * @throws DownloadStopException
     */
    public synchronized boolean resumeHttpsDownload(String path, String filePath, boolean overwrite)
            throws DownloadStopException {
        boolean result = true;
        URL url;
        File file = new File(filePath);
        // Creates missing parent directories so that the FileOutputStream below can open the
        // target.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Resetting here keeps getProgress from showing the previous file's count while the
        // headers are fetched.
        downloadedSize = 0;
        InputStream inputStream = null;
        HttpsURLConnection connection;
        HttpsURLConnection bodyConnection = null;
        FileOutputStream outStream = null;
        try {
            url = new URL(path);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setReadTimeout(5000);
            // The first connection only supplies Content-Length and ETag. The body is fetched on
            // bodyConnection so that the Range headers can be set before its request is sent.
            int size = connection.getContentLength();
            /** 取得通用的ETag */
            String etagStr = connection.getHeaderField("ETag");
            // getContentLength returns -1 when the header is absent, and that flows into totalSize
            // and into the seek check below.
            totalSize = size;
            AppLog.logDebug("EShowService", "https filesize:" + size);
            bodyConnection = (HttpsURLConnection) url.openConnection();
            bodyConnection.setConnectTimeout(5000);
            bodyConnection.setReadTimeout(5000);
            bodyConnection.setRequestMethod("GET");
            // With overwrite set, the file is truncated and the whole body is requested with no
            // Range header.
            if (overwrite) {
                long seek = 0;
                outStream = new FileOutputStream(file);
                downloadedSize = seek;
            } else {
                // Resumes from the current file length. For example, 4000 bytes on disk of a
                // 10000-byte file sends Range bytes=4000- and appends the rest.
                long seek = file.length();
                // A local file longer than the remote size cannot be a prefix of it, so it is
                // deleted and the download restarts from 0. With an unknown size of -1, any
                // existing file is deleted this way.
                if (seek > size) {
                    file.delete();
                    seek = 0;
                }
                downloadedSize += seek;
                outStream = new FileOutputStream(file, true);
            }
            long startPos = downloadedSize;
            AppLog.logDebug("EShowService", "startPos:" + startPos);
            // If-Range carries the ETag from the first connection, so a server whose copy has
            // changed can answer with the full body instead of the range.
            if (startPos > 0) {
                bodyConnection.setRequestProperty("If-Range", etagStr);
                bodyConnection.setRequestProperty("Range", "bytes=" + startPos + "-");
            }
            // getResponseCode sends the request, so the Range headers must be set before this
            // line.
            AppLog.logDebug("EShowService", "https code:" + bodyConnection.getResponseCode());
            inputStream = bodyConnection.getInputStream();
            try {
                byte[] buf = new byte[1024];
                int i;
                // From here on, each chunk adds to downloadedSize, which getProgress reads while
                // the loop runs.
                statusMessage = "正在下载:" + filePath + "\n";
                while ((i = inputStream.read(buf, 0, 1024)) != -1) {
                    outStream.write(buf, 0, i); // 覆盖写，使用原数据,随机写；如果append设为true，追加写
                    downloadedSize += i;
                    // Checked after each chunk of up to 1024 bytes. Clearing
                    // StoragePaths.storageReady closes everything and throws DownloadStopException,
                    // and checkStop throws when stopRequested is set.
                    if (StoragePaths.storageReady) {
                        checkStop();
                    } else {
                        inputStream.close();
                        outStream.close();
                        connection.disconnect();
                        bodyConnection.disconnect();
                        throw new DownloadStopException("user stop");
                    }
                }
                // The normal path closes and syncs everything itself; the finally blocks below
                // close the streams again whichever way the block exits.
                inputStream.close();
                outStream.flush();
                outStream.getFD().sync();
                /** 注意，要将输出流关闭，否则最后可能会有很多数据在缓存中，导致最后读取到的文件和下载的不一致 */
                outStream.close();
                connection.disconnect();
                bodyConnection.disconnect();
            } finally {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Failures become a false result with a status message rather than an exception. The
            // caller, downloadAndVerify, turns that into an IOException.
            result = false;
            statusMessage = "下载失败:" + path + "\n";
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
            statusMessage = "下载失败:" + filePath + "\n";
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only failed transfers are written to the app log; successes are logged by
        // downloadAndVerify after the MD5 check.
        if (!result)
        {
            AppLog.insertLog("EShowService", "---httpsdownload fail:" + path + "|" + filePath);
        }
        return result;
    }

    /**
     * 下载，下载前后分别检验MD5码
     *
     * @param path       下载路径
     * @param filePath   下载文件保存路径
     * @param md5        文件MD5码
     * @param filesize   文件大小
     * @param overwrite  是否覆盖
     * @return 下载结果
     * @throws IOException
     * @throws DownloadStopException
     */
    public final boolean downloadAndVerify(String path, String filePath, String md5,
                                           long filesize, boolean overwrite) throws IOException,
            DownloadStopException {
        long downloadlogId;
        File file = new File(filePath);
        // An existing file whose MD5 already matches returns true at once, with no network access
        // and no download record.
        if (file.exists() && EShowDeviceHelper.compareFiles(filePath, md5)) {
            /** 文件已存在且MD5码一致，不进行下载*/
            return true;
        }
        /** 判断文件及目录是否存在，不存在则建立目录 */
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        /** 记录开始下载信息 */
        Date date = new Date();
        // The timestamp in this format gives the time text for the record, and its first 10
        // characters, the yyyy-MM-dd part, give the day key.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        downloadlogId = 0;
        String startTime = dt.format(date);
        StringBuffer startInfo = new StringBuffer();
        startInfo.append("");
        startInfo.append(path.substring(path.lastIndexOf("/") + 1));
        startInfo.append(",");
        startInfo.append(startTime);
        startInfo.append(",");
        String dateTime = startTime.substring(0, 10);
        // The first record is saved with a failure note before the transfer starts. The id it
        // returns is passed back later together with the outcome text.
        downloadlogId = AppLog.saveDownloadInfo(downloadlogId,
                dateTime, startInfo.toString() + "网络异常或断电;");

        /** 调用下载方法，下载文件 */
        if (path.equals("")) {
            AppLog.insertLog("EShowService", filePath + "服务器上该文件不存在或超时");
            statusMessage = "服务器上该文件不存在或超时：" + filePath + "\n";
            throw new IOException();
        }
        else if (path.startsWith("https://")) {
            if (!resumeHttpsDownload(path, filePath, overwrite)) {
                AppLog.insertLog("EShowService", filePath + "服务器上该文件不存在或超时");
                statusMessage = "服务器上该文件不存在或超时：" + filePath + "\n";
                throw new IOException();
            }
        } else {
            if (!resumeHttpDownload(path, filePath, overwrite)) {
                AppLog.insertLog("EShowService", filePath + "服务器上该文件不存在或超时");
                statusMessage = "服务器上该文件不存在或超时：" + filePath + "\n";
                throw new IOException();
            }
        }
        // When this line is reached, the transfer has succeeded; ret now depends only on the MD5
        // check.
        boolean ret = true;
        /** 判断下载后，该文件存在且MD5码一致*/
        if (EShowDeviceHelper.compareFiles(filePath, md5)) {
            AppLog.logDebug("EShowService", "http download over:\n   path : " + filePath);
            StringBuffer endInfo = new StringBuffer();
            endInfo.append(startInfo).append(dt.format(new Date())).append(",")
            /** 所要下载文件的文件大小*/
                    .append(filesize).append(",文件下载成功;");
            AppLog.saveDownloadInfo(downloadlogId, startTime.substring(0, 10),
                    endInfo.toString());
            AppLog.insertLog("EShowService", filePath + "文件下载成功!");
            /** 针对zip包进行解压缩 */
            if (filePath.endsWith(".zip")) {
                try {
                    // Extracts "/dir/a.zip" into "/dir/a". Unzip errors are only logged, so the
                    // method still returns true.
                    PermissionUtils.unzip(filePath,filePath.substring(0,filePath.length()-4));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.insertLog("TAG", "Unzip Exception e:" + e);
                }
            }
        } else {
            // Deletes the mismatched file so that the retry in downloadFiles starts from an empty
            // file instead of resuming a corrupt one.
            file.delete();
            /** 文件写入下载日志*/
            StringBuffer endInfo = new StringBuffer();
            endInfo.append(startInfo).append(dt.format(new Date()))
                    .append(", ").append(filesize).append(",*  下载文件MD5码校验失败;");
            AppLog.saveDownloadInfo(downloadlogId, startTime.substring(0, 10),
                    endInfo.toString());
            AppLog.insertLog("EShowService", filePath + "下载文件MD5码校验失败!");
            if (filePath.endsWith(".zip")) {
                PermissionUtils
                        .unzip(filePath.substring(0, filePath.length() - 4));
            }
            statusMessage = "MD5码校验失败：" + filePath + "\n";
            ret = false;
        }
        return ret;
    }

    /**
     * 通过https向后台服务(WS server)请求服务
     *
     * @param path url路径
     * @return 返回响应内容，请求失败返回null
     */
    public synchronized String requestHttps(String path) {
        // Stays null unless the whole body is read, so callers get null for any exception.
        String result = null;
        try {
            AppLog.logDebug("EShowService", "---download(path)Https request path is:" + path);
            URL url = new URL(path);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);// 设置连接超时时间
            connection.setReadTimeout(5000);// 设置读取数据超时
            connection.setDoOutput(true);// 设置是都向httpUrlConnection输出
            connection.setDoInput(true);// 设置是否从httpUrlConnection读入
            connection.setUseCaches(false);
            connection.connect();
            // 服务器返回的响应内容
            InputStream response = connection.getInputStream();
            // Reads the entire body into memory and decodes it as UTF-8; readStreamToString also
            // closes the stream.
            result = readStreamToString(response, "UTF-8");
            AppLog.logDebug("EShowService", "---download(path)Https response is:" + result);
            connection.disconnect();// 断开连接
        } catch (UnknownServiceException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 续传下载（Http方式）
     *
     * @param path     下载地址
     * @param filePath 保存位置
     * @param overwrite 是否覆盖本地文件
     * @return 是否下载成功
     * @throws DownloadStopException
     */
    public synchronized boolean resumeHttpDownload(String path, String filePath, boolean overwrite)
            throws DownloadStopException {
        URL url;
        boolean result = true;
        File file = new File(filePath);
        /** 查找所引用的文件夹目录是否创建于本地磁盘，如果没有则创建 */
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Both counters start at zero for each call, and then downloadedSize is raised by any
        // resumed prefix while sessionSize counts only new bytes.
        downloadedSize = 0;
        sessionSize = 0;
        FileOutputStream outStream = null;
        InputStream inputStream = null;
        HttpURLConnection connection;
        HttpURLConnection bodyConnection = null;
        try {
            url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(5000);
            int size = connection.getContentLength();
            /** 取得通用的ETag */
            String etagStr = connection.getHeaderField("ETag");
            totalSize = size;
            AppLog.logDebug("EShowService", "http path:" + path);
            AppLog.logDebug("EShowService", "http filesize:" + size);
            AppLog.logDebug("EShowService", "http etag:" + etagStr);
            bodyConnection = (HttpURLConnection) url.openConnection();
            bodyConnection.setConnectTimeout(5000);
            bodyConnection.setReadTimeout(5000);
            bodyConnection.setRequestMethod("GET");
            if (overwrite) {
                long seek = 0;
                outStream = new FileOutputStream(file);
                downloadedSize = seek;
            } else {
                long seek = file.length();
                // Same rule as the HTTPS path: for example, a 12000-byte local file against a
                // 10000-byte remote size is deleted and downloaded again from 0.
                if (seek > size) {
                    file.delete();
                    seek = 0;
                }
                downloadedSize += seek;
                outStream = new FileOutputStream(file, true);
            }
            long startPos = downloadedSize;
            AppLog.logDebug("EShowService", "startPos:" + startPos);
            if (startPos > 0) {
                bodyConnection.setRequestProperty("If-Range", etagStr);
                bodyConnection.setRequestProperty("Range", "bytes=" + startPos + "-");
            }
            AppLog.logDebug("EShowService", "http code:" + bodyConnection.getResponseCode());
            inputStream = bodyConnection.getInputStream();
            try {
                byte[] buf = new byte[1024];
                int i;
                statusMessage = "正在下载:" + filePath + "\n";
                while ((i = inputStream.read(buf, 0, 1024)) != -1) {
                    outStream.write(buf, 0, i); // 覆盖写，使用原数据，如果append设为true，追加写
                    downloadedSize += i;
                    // sessionSize excludes the resumed prefix. For example, resuming at 4000 of
                    // 10000 ends with downloadedSize 10000 and sessionSize 6000.
                    sessionSize += i;
                    /** 通过判断StoragePaths.storageReady来检测是否需要停止下载任务 */
                    if (StoragePaths.storageReady) {
                        checkStop();
                    } else {
                        inputStream.close();
                        outStream.close();
                        connection.disconnect();
                        bodyConnection.disconnect();
                        throw new DownloadStopException("user stop");
                    }
                }
                inputStream.close();
                outStream.flush();
                outStream.getFD().sync();
                /** 注意，要将输出流关闭，否则最后可能会有很多数据在缓存中，导致最后读取到的文件和下载的不一致 */
                outStream.close();
                connection.disconnect();
                bodyConnection.disconnect();
            } finally {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = false;
            statusMessage = "下载失败:" + path + "\n";
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
            statusMessage = "下载失败:" + filePath + "\n";
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!result)
        {
            AppLog.insertLog("EShowService", "---httpdownload fail:" + path + "|" + filePath);
        }
        return result;
    }

    /**
     * 通过http向后台服务(WS server)请求服务
     *
     * @param path url路径
     * @return 返回响应内容，请求失败返回null
     */
    public synchronized String requestHttp(String path) {
        // Apart from the extra error logging, this is the HTTP form of requestHttps, with the same
        // null-on-failure result.
        String result = null;
        try {
            AppLog.logDebug("EShowService", "---Http request begin path is:" + path);
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);// 设置连接超时时间
            connection.setReadTimeout(5000);// 设置读取数据超时
            connection.setDoOutput(true);// 设置是都向httpUrlConnection输出
            connection.setDoInput(true);// 设置是否从httpUrlConnection读入
            connection.setUseCaches(false);
            connection.connect();
            // 服务器返回的响应内容
            InputStream response = connection.getInputStream();
            result = readStreamToString(response, "UTF-8");
            AppLog.logDebug("EShowService", "---Http request path is:" + path);
            AppLog.logDebug("EShowService", "---Http response is:" + result);
            connection.disconnect();// 断开连接
        } catch (UnknownServiceException e) {
            e.printStackTrace();
            AppLog.logError("http request failed : " + path);
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.logError("http request failed : " + path);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("http request failed : " + path);
        }
        return result;
    }

    /**
     * 将一次流读取为string
     *
     * @param is 流
     * @throws IOException 读取字节流异常
     */
    public static String readStreamToString(InputStream is, String charset) throws IOException {
        // Collects the stream until EOF, so the whole response must fit in memory.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        byte[] byteArray = baos.toByteArray();
        baos.close();
        is.close();
        // An unknown charset name makes this throw UnsupportedEncodingException, which is an
        // IOException.
        return new String(byteArray, charset);
    }
}
