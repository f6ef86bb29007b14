package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.ralsadex.eshow.service.EShowService;
import com.ralsadex.protocol.tcl.TclFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Fields such as baseUrl, deviceNumber, userName, macAddress, registered, registerHash, rotator,
 * handler and downloadListener are not declared here and are inherited from SocketEventService;
 * this class reads and writes them directly.
 */
public class DeviceService extends SocketEventService implements PowerScheduler.StateListener {

  /**
   * One slot per download type code used by startDownloadTask: 1 main, 3 count-based, 2
   * time-based, 0 default. Each slot holds the latest task; starting a new task of the same type
   * replaces the slot and stops the old task. requestDownloadIfIdle and StatusReporter type 4 read
   * these slots.
   */
  public ListDownloadTask mainDownloadTask;
  public ListDownloadTask countDownloadTask;
  public ListDownloadTask timeDownloadTask;
  public ListDownloadTask defaultDownloadTask;
  /**
   * Last volume schedule delivered through settingsCallback.applyVolume; it is stored even when
   * volumeManager is null.
   */
  public TimeIndex volumeSetting;
  public WebPlayInfo webPlayInfo;
  /**
   * Reassigned from the WebPlay preference file on each saveWebPlayConfig call.
   */
  public SharedPreferences webPlayPrefs;

  // setting.xml download task waiting for a retry
  public SettingsDownloadTask settingsRetryTask = null;
  /**
   * Created once, by the first uploadlog reply that parses as FtpInfo; later replies only replace
   * its uploadInfo, because the task keeps rescheduling itself on the handler. StatusReporter type
   * 3 prints its uploadStatus.
   */
  public LogUploadTask uploadLogTask = null;
  public boolean configured = false;
  public boolean ready = false;
  public int retryCount = 0;
  /**
   * Monitor held around every commit to the resource.download preferences in this class, so
   * startDownloadTask and the settings thread do not interleave their edits.
   */
  public Object downloadLock = new Object();
  /**
   * Set by the first successful activateDevice call and never cleared here, so the upgrade check
   * and power-mode report run at most once per instance.
   */
  public boolean activated = false;
  /**
   * True from the start of a settings download thread until it succeeds or fails;
   * restartSettingsDownload polls it once a second.
   */
  public boolean settingsDownloading = false;
  /**
   * Raised by restartSettingsDownload only while it waits; checkNotWaiting throws while it is set,
   * pushing a running settings download into its failure path.
   */
  public boolean waitingForStop = false;
  /**
   * Written by workTimeTask: true after the stop command is applied, false after the start
   * command.
   */
  public boolean stopped = false;

  /**
   * Restarts work flagged as unfinished in the resource.download preferences, in the order main
   * (1), time (2), count (3), default (0), then settings. startDownloadTask sets each list flag to
   * true; the settings flag is set when a settings download starts and cleared only when it
   * succeeds. startResourceDownload runs this on its own thread because restartSettingsDownload
   * can sleep while an earlier settings download winds down.
   */
  public Runnable resumeDownloadsTask = new Runnable() {
    @Override
    public void run() {
      // MODE_MULTI_PROCESS makes the preferences re-read from disk, so flags committed by another
      // process are seen.
      SharedPreferences prefs = context.getSharedPreferences("resource.download", Context.MODE_MULTI_PROCESS);
      if (prefs.getBoolean("main.download", false)) {
        AppLog.logDebug("EShowService", "---开始未完成的主播下载任务---");
        startDownloadTask(1);
      }
      if (prefs.getBoolean("time.download", false)) {
        AppLog.logDebug("EShowService", "---开始未完成的按时插播下载任务---");
        startDownloadTask(2);
      }
      if (prefs.getBoolean("count.download", false)) {
        AppLog.logDebug("EShowService", "---开始未完成的按次插播下载任务---");
        startDownloadTask(3);
      }
      if (prefs.getBoolean("default.download", false)) {
        AppLog.logDebug("EShowService", "---开始未完成的垫片插播下载任务---");
        startDownloadTask(0);
      }
      if (prefs.getBoolean("setting.download", false)) {
        AppLog.logDebug("EShowService", "---开始未完成的Settings下载任务---");
        DeviceService.this.restartSettingsDownload();
      }
    }
  };
  /**
   * Polls every 10 seconds until storage is ready, then exports the error log and asks AppLog for
   * play and download info once a minute. The first run is posted 10 seconds after construction.
   */
  public Runnable healthCheckTask = new Runnable() {
    @Override
    public void run() {
      if (StoragePaths.storageReady) {
        AppLog.exportErrorLog(StoragePaths.errorLogFile);
        AppLog.requestPlayLog();
        AppLog.requestDownloadInfo();
        handler.postDelayed(healthCheckTask, 60000);
      } else {
        handler.postDelayed(healthCheckTask, 10000);
      }
    }
  };
  /**
   * Deletes expired log files every two hours (7,200,000 ms). LogUploadTask removes the pending
   * instance and posts it at once after each upload run, which restarts the two-hour cycle rather
   * than adding a second loop.
   */
  public Runnable cleanLogTask = new Runnable() {
    @Override
    public void run() {
      cleanOldLogs();
      handler.postDelayed(cleanLogTask, 7200000);
    }
  };

  /**
   * Receives the sections parsed from setting.xml: SettingsDownloadTask hands this object to
   * ActivityLauncher.parseSettings, which calls these methods on the settings download thread.
   */
  public SettingsListener settingsCallback = new SettingsListener() {
    public void applyDeviceConfig(DeviceConfig settings) {
      AppLog.logDebug("EShowService", "-----Picture Set---");
      // A null config is ignored; otherwise it goes to the device helper's validateConfig with the
      // context.
      if (settings != null) {
        EShowDeviceHelper.validateConfig(context, settings);
      }
    }

    public void applyVolume(TimeIndex volume) {
      AppLog.logDebug("EShowService", "----Volume Set------");
      DeviceService.this.volumeSetting = volume;
      VolumeManager manager = volumeManager;
      if (manager != null) {
        manager.applySchedule(volume);
      }
    }

    // Forwards the power style only when powerController exists; otherwise the setting is dropped.
    public void applyPowerStyle(PowerStyle power) {
      AppLog.logDebug("EShowService", "----PowerStyle set-----");
      PowerScheduler controller = powerController;
      if (controller != null) {
        controller.applyStyle(power);
      }
    }

    // A value of -1 in bootMode or enableRemote marks the field as absent, and only other values
    // overwrite the service fields. enableRemote counts as enabled when greater than zero, e.g. 1
    // or 2, and the values are then committed to the log_data preferences.
    public void applySystemMenu(SettingsData data) {
      AppLog.logDebug("EShowService", "----System Menu-----");
      if (data != null) {
        EShowDeviceHelper.applySettings(context, data);
      }
      if (data.bootMode != -1) {
        DeviceService.this.bootMode = data.bootMode;
      }
      if (data.enableRemote != -1) {
        DeviceService.this.remoteEnabled = data.enableRemote > 0;
        SharedPreferences prefs = context.getSharedPreferences("log_data", Context.MODE_PRIVATE);
        prefs.edit().putInt("bootmode", data.bootMode).commit();
        prefs.edit().putInt("enableremote", data.enableRemote).commit();
      }
    }

    // Sends the logo width, height, path and location to the remote callback of the service behind
    // downloadListener. The listener must be a PlayCallback because the cast is unchecked; a
    // RemoteException is printed and the setting is not retried.
    public void applyLogoSetting(LogoSetting logo) {
      AppLog.logDebug("EShowService", "----LogoSetting set-----");
      if (DeviceService.this.downloadListener != null) {
        ServiceCallbackListener listener = ((EShowService.PlayCallback) DeviceService.this.downloadListener).service.callback;
        if (listener != null) {
          try {
            listener.notifyProgressDetail(logo.width, logo.height, logo.path, logo.location);
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      }
    }
  };
  /**
   * Applies a stored start or stop command. log_data holds workon ("0" stop, "1" start) and
   * worktime as yyyy-MM-dd HH:mm:ss; if either is empty nothing happens and nothing is
   * rescheduled. Before worktime the task reposts itself for the remaining time, e.g. worktime
   * 10:30:00 at 10:00:00 gives 1,800,000 ms; at or after worktime it calls onStop or notifyStart
   * on the remote callback and sets stopped. Other workon values do nothing once the time is
   * reached.
   */
  public Runnable workTimeTask = new Runnable() {
    @Override
    public void run() {
      SharedPreferences prefs = context.getSharedPreferences("log_data", Context.MODE_PRIVATE);
      String workOn = prefs.getString("workon", "");
      String worktime = prefs.getString("worktime", "");
      AppLog.logDebug("EShowService", "======Runnable workon:" + workOn);
      if ("".equals(workOn) || "".equals(worktime)) {
        return;
      }
      // The current time is formatted and parsed back through TimeUtils.parseDateTime so both
      // sides of the comparison come from the same parser.
      SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String time = sf.format(new Date());
      long nowtime = TimeUtils.parseDateTime(time);
      long msworktime = TimeUtils.parseDateTime(worktime);
      AppLog.logDebug("EShowService", "======Runnable time:" + time + ",nowtime:" + nowtime);
      AppLog.logDebug("EShowService", "======Runnable worktime:" + worktime + ",msworktime:" + msworktime);
      if (nowtime >= msworktime) {
        if (workOn.equals("0")) {
          AppLog.logDebug("EShowService", "=======onStop=======");
          if (DeviceService.this.downloadListener != null) {
            ServiceCallbackListener listener = ((EShowService.PlayCallback) DeviceService.this.downloadListener).service.callback;
            if (listener != null) {
              try {
                listener.onStop();
              } catch (RemoteException e) {
                e.printStackTrace();
              }
            }
          }
          stopped = true;
        } else if (workOn.equals("1")) {
          AppLog.logDebug("EShowService", "=======onStart=======");
          if (DeviceService.this.downloadListener != null) {
            ServiceCallbackListener listener = ((EShowService.PlayCallback) DeviceService.this.downloadListener).service.callback;
            if (listener != null) {
              try {
                listener.notifyStart();
              } catch (RemoteException e) {
                e.printStackTrace();
              }
            }
          }
          stopped = false;
        }
      } else {
        long delay = msworktime - nowtime;
        AppLog.logDebug("EShowService", "======Runnable msworktime-nowtime:" + delay);
        handler.postDelayed(workTimeTask, delay);
      }
    }
  };

  public DownloadTask fileTransfer = null;
  /**
   * Chooses the code passed to downloadListener.notifyCode from the vga_* values in log_data. It
   * acts only when vga_actived is 1 and initiative is 1 or rotator is 0 or 2; otherwise it sends
   * 0. Play modes 1 and 5 send 2 and mode 4 sends 3, without rescheduling. Modes 2, 3 and 6 are
   * timed: inside a daily window and a minute range of each ten-minute cycle they send 2 (modes 2
   * and 6) or 3 (mode 3), elsewhere 0, and the task reposts itself at the next boundary.
   */
  public Runnable vgaScheduleTask = new Runnable() {
    @Override
    public void run() {
      SharedPreferences prefs = context.getSharedPreferences("log_data", Context.MODE_PRIVATE);
      int vga_actived = prefs.getInt("vga_actived", 0);
      int playmode = prefs.getInt("vga_playmode", 0);
      String mvga_starttime = prefs.getString("vga_starttime", "");
      String mvga_endtime = prefs.getString("vga_endtime", "");
      int switchtime = prefs.getInt("vga_switchtime", 0);
      int switchendtime = prefs.getInt("vga_switchendtime", 0);
      int playside = prefs.getInt("initiative", 0);
      AppLog.logDebug("EShowService", "======Runnable vga_actived:" + vga_actived);
      AppLog.logDebug("EShowService", "======Runnable playmode:" + playmode);
      AppLog.logDebug("EShowService", "======Runnable switchtime:" + switchtime);
      AppLog.logDebug("EShowService", "======Runnable switchendtime:" + switchendtime);
      LogUtil.logValue(new StringBuilder().append("======Runnable initiative:"), playside, "EShowService");

      if (vga_actived == 1 && (playside == 1 || rotator == 0 || rotator == 2)) {
        if (playmode == 1) {
          if (downloadListener != null) {
            downloadListener.notifyCode(2);
          }
          return;
        } else if (playmode == 4) {
          if (downloadListener != null) {
            downloadListener.notifyCode(3);
          }
          return;
        } else if (playmode == 5) {
          if (downloadListener != null) {
            downloadListener.notifyCode(2);
          }
          return;
        }
        // Any mode other than 2, 3 or 6, an empty start or end time, or switchtime equal to
        // switchendtime sends 0 and returns without reposting, so the schedule stays idle until
        // the task is posted again.
        if ((playmode != 2 && playmode != 3 && playmode != 6)
            || "".equals(mvga_starttime)
            || "".equals(mvga_endtime)
            || switchtime == switchendtime) {
          if (downloadListener != null) {
            downloadListener.notifyCode(0);
          }
          return;
        }
        // The three times are compared as millisecond offsets from midnight, which the midnight
        // repost with DateUtils.DAY_IN_MILLIS relies on; the current time is formatted to HH:mm:ss
        // first so it is parsed the same way as the stored strings.
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
        long hhmmss_start = TimeUtils.parseDuration(mvga_starttime, true);
        long hhmmss_end = TimeUtils.parseDuration(mvga_endtime, true);
        long hhmmss_now = TimeUtils.parseDuration(sf.format(new Date()), true);
        // Only a window whose end is after its start is handled; an end at or before the start
        // falls to the final else below, which sends 0 without reposting.
        if (hhmmss_end > hhmmss_start) {
          if (hhmmss_now < hhmmss_start) {
            // Before the window, wake exactly at its start, e.g. start 08:00:00 at 07:30:00
            // reposts in 1,800,000 ms.
            handler.postDelayed(this, hhmmss_start - hhmmss_now);
            if (downloadListener != null) {
              downloadListener.notifyCode(0);
            }
            return;
          }
          if (hhmmss_now >= hhmmss_end) {
            // After the window, wake at the next midnight, where the before-window branch then
            // schedules the start.
            handler.postDelayed(this, DateUtils.DAY_IN_MILLIS - hhmmss_now);
            if (downloadListener != null) {
              downloadListener.notifyCode(0);
            }
            return;
          }
          // Splits the time of day into the minute within each ten-minute cycle (min_tail) and the
          // second within that minute. Example: 10:24:15 is 37,455,000 ms, giving 624 whole
          // minutes, min_tail 4 and sec_remain 15.
          long sec_remain = hhmmss_now / 1000 % 60;
          long min_remain = hhmmss_now / 1000 / 60;
          long min_tail = min_remain % 10;
          AppLog.logDebug("EShowService", "======Runnable sec_remain:" + sec_remain);
          AppLog.logDebug("EShowService", "======Runnable min_tail:" + min_tail);
          // switchtime and switchendtime are minute offsets within the ten-minute cycle. With end
          // after start the active range is [switchtime, switchendtime). Example: 3 and 7 at
          // 10:24:15 is active and reposts in (7-4)*60,000 - 15,000 = 165,000 ms, i.e. at
          // 10:27:00.
          if (switchendtime > switchtime) {
            if (min_tail < switchtime) {
              handler.postDelayed(this, (switchtime - min_tail) * 60 * 1000 - sec_remain * 1000);
              if (downloadListener != null) {
                downloadListener.notifyCode(0);
              }
              return;
            } else if (min_tail >= switchendtime) {
              // Past the active range: wake at the next ten-minute boundary, where min_tail is 0
              // and the task waits for switchtime again.
              handler.postDelayed(this, (10 - min_tail) * 60 * 1000 - sec_remain * 1000);
              if (downloadListener != null) {
                downloadListener.notifyCode(0);
              }
              return;
            } else {
              // The repost is queued before the code is sent, so the end of the range is rechecked
              // even though each mode branch returns.
              handler.postDelayed(this, (switchendtime - min_tail) * 60 * 1000 - sec_remain * 1000);
              if (playmode == 2) {
                if (downloadListener != null) {
                  downloadListener.notifyCode(2);
                }
                return;
              } else if (playmode == 3) {
                if (downloadListener != null) {
                  downloadListener.notifyCode(3);
                }
                return;
              } else if (playmode == 6) {
                if (downloadListener != null) {
                  downloadListener.notifyCode(2);
                }
                return;
              }
            }
          } else {
            // With end not after start the range wraps across the cycle boundary: active when
            // min_tail >= switchtime or min_tail < switchendtime. Example: 8 and 2 at minute 9
            // sends the active code and wakes at the boundary, where minute 0 is still active and
            // the next wake is at minute 2.
            if (min_tail >= switchtime) {
              handler.postDelayed(this, (10 - min_tail) * 60 * 1000 - sec_remain * 1000);
              if (playmode == 2) {
                if (downloadListener != null) {
                  downloadListener.notifyCode(2);
                }
                return;
              } else if (playmode == 3) {
                if (downloadListener != null) {
                  downloadListener.notifyCode(3);
                }
                return;
              } else if (playmode == 6) {
                if (downloadListener != null) {
                  downloadListener.notifyCode(2);
                }
                return;
              }
            } else if (min_tail < switchendtime) {
              handler.postDelayed(this, (switchendtime - min_tail) * 60 * 1000 - sec_remain * 1000);
              if (playmode == 2) {
                if (downloadListener != null) {
                  downloadListener.notifyCode(2);
                }
                return;
              } else if (playmode == 3) {
                if (downloadListener != null) {
                  downloadListener.notifyCode(3);
                }
                return;
              } else if (playmode == 6) {
                if (downloadListener != null) {
                  downloadListener.notifyCode(2);
                }
                return;
              }
            } else {
              // Between switchendtime and switchtime in the wrapped case: inactive until
              // switchtime.
              handler.postDelayed(this, (switchtime - min_tail) * 60 * 1000 - sec_remain * 1000);
              if (downloadListener != null) {
                downloadListener.notifyCode(0);
              }
              return;
            }
          }
        } else {
          if (downloadListener != null) {
            downloadListener.notifyCode(0);
          }
          return;
        }
      } else {
        if (downloadListener != null) {
          downloadListener.notifyCode(0);
        }
        return;
      }
    }
  };
  /**
   * Owns the one looper shared by handler, volumeManager and powerController, so their posted work
   * runs one item at a time on this thread. The settings and log-upload tasks start separate
   * threads for their network work.
   */
  public HandlerThread workerThread;

  /**
   * The thread is started before getLooper, which waits until the looper exists. The recurring
   * tasks are first posted after 10 s (storage check, log cleanup) and 3 s (VGA schedule);
   * workTimeTask is not posted here. powerController receives this service both as a constructor
   * argument and as its listener field.
   */
  public DeviceService(Context context) {
    super(context);
    workerThread = new HandlerThread("EShowService");
    workerThread.start();
    handler = new Handler(workerThread.getLooper());
    volumeManager = new VolumeManager(context, workerThread.getLooper());
    powerController = new PowerScheduler(context, workerThread.getLooper(), this);
    powerController.listener = this;
    signalMonitor = new SignalMonitor(context);
    handler.postDelayed(healthCheckTask, 10000);
    handler.postDelayed(cleanLogTask, 10000);
    handler.postDelayed(vgaScheduleTask, 3000);
  }

  /**
   * contextOf and the static accessors below return this instance's context; the upgrade thread in
   * checkUpgrade calls a different one for each message it shows.
   */
  public static Context contextOf(DeviceService deviceService) {
    return deviceService.context;
  }

  /**
   * Splits on both '/' and '\\' and reports whether any segment is exactly "..", e.g.
   * "img/../x.png" is true while "img/..x.png" and "a.b/c" are false. The settings download uses
   * it to reject an icon path before joining it to StoragePaths.rootPath.
   */
  private static boolean hasParentSegment(String path) {
    for (String part : path.split("[/\\\\]")) {
      if ("..".equals(part)) {
        return true;
      }
    }
    return false;
  }

  public static Context contextForDownloadError(DeviceService deviceService) {
    return deviceService.context;
  }

  public static Context contextForStorageWarning(DeviceService deviceService) {
    return deviceService.context;
  }

  public static Context contextForDownloadStart(DeviceService deviceService) {
    return deviceService.context;
  }

  public static DownloadTask getFileTransfer(DeviceService deviceService) {
    return deviceService.fileTransfer;
  }

  public static Context contextForInstallStart(DeviceService deviceService) {
    return deviceService.context;
  }

  public static Context contextForCheckApk(DeviceService deviceService) {
    return deviceService.context;
  }

  /**
   * Called between the steps of a settings download; the plain Exception it throws sends the
   * download into its catch block, which clears settingsDownloading and so ends
   * restartSettingsDownload's wait.
   */
  public static void checkNotWaiting(DeviceService deviceService) throws Exception {
    if (deviceService.waitingForStop) {
      throw new Exception();
    }
  }

  public static Context contextForCheckError(DeviceService deviceService) {
    return deviceService.context;
  }

  public static Context contextForInstallConfirm(DeviceService deviceService) {
    return deviceService.context;
  }

  public static Context contextForRetryFailure(DeviceService deviceService) {
    return deviceService.context;
  }

  public static Context contextForNoUpdate(DeviceService deviceService) {
    return deviceService.context;
  }

  public static Context contextForNameCheck(DeviceService deviceService) {
    return deviceService.context;
  }

  /**
   * Returns the task it stores so assignment and use fit in one expression; the upgrade thread
   * sets a new task on each attempt and null in its finally block.
   */
  public static DownloadTask setFileTransfer(DeviceService deviceService, DownloadTask downloadTask) {
    deviceService.fileTransfer = downloadTask;
    return downloadTask;
  }

  /**
   * Returns 13 on a fresh registration, 12 when the server reports the device exists or the
   * request is unchanged, 11 on a refusal, 26 when the reply does not parse to an ErrorResponse
   * and 27 on a null or empty reply. activateDevice treats 12 and 13 as success.
   */
  @Override
  public int registerDevice(final String deviceNumber, final String userName, final String cameraCode) {
    EShowDeviceHelper.getVersionName();
    String base = baseUrl;
    String mac = macAddress;
    int rotation = EShowDeviceHelper.getRotationIndex(context);
    int relationPort = EshowSystemStore.getRelationPort(context);
    String url = base
      + "&xmlString=" + LogUtil.pairToBuilder(
            "<?xml%20version=\"1.0\"%20encoding=\"utf-8\"?>",
            "<request%20type=\"devicereg\">")
          .append(new StringBuilder()
              .append("<client%20type=\"MS801\"%20id=\"0\"%20keytoken=\"0\"%20keytype=\"0\"%20ver=\"")
              .append("zhctvcom-1.0.9-9-store").append("\"/>").toString())
          .append("<user%20type=\"Normal\"%20id=\"0\"%20keytoken=\"0\"%20keytype=\"0\"/>")
          .append("<device%20username=\"" + userName + "\"%20number=\"" + deviceNumber
              + "\"%20mac=\"" + mac
              + "\"%20type=\"MS801\"%20rotator=\"" + rotation
              + "\"%20relation_port=\"" + relationPort
              + "\"%20hardware=\"zhctvcom\"%20camer_code=\"" + cameraCode + "\"%20/>")
          .append("</request>\r\n")
          .toString();
    // The decimal hash of the full request URL stands for its contents; if it matches registerHash
    // while registered is set, no request is sent and 12 is returned. Any change, e.g. a new
    // rotation index or camera code, yields a new URL and forces a real request.
    String hash = "" + url.hashCode();
    if (hash.equals(registerHash) && registered) {
      AppLog.logDebug("EShowService", "registerDevice: hashCode same");
      return 12;
    }
    String response = postRequest(url);
    if (response != null && !response.equals("")) {
      AppLog.logDebug("ESHOW", "-----registerDevice response " + response);

      Object obj = ActivityLauncher.parseResponse(response);
      if (obj != null && obj instanceof ErrorResponse) {
        ErrorResponse errorResponse = (ErrorResponse) obj;
        AppLog.logDebug("EShowService",
            LogUtil.newBuilder("registerDevice result ").append(errorResponse.toString()).toString());
        // result is checked before reason, so "true" wins even when a reason is present;
        // registerHash is updated for both 13 and 12.
        if ("true".equals(errorResponse.result)) {
          AppLog.logDebug("EShowService", "-----registerDevice success----");
          this.registerHash = hash;
          return 13;
        } else if ("exist".equals(errorResponse.reason)) {
          Log.w("EShowService", "-----registerDevice exist----");
          registerHash = hash;
          return 12;
        } else {
          // registerError changes only when result is exactly "false"; StatusReporter type 2 shows
          // it.
          if ("false".equals(errorResponse.result)) {
            registerError = errorResponse.reason;
            AppLog.logWarning("EShowService", "-----registerDevice false----");
          }
          return 11;
        }
      } else {
        AppLog.logWarning("EShowService", "-----registerDevice Parse error----");
        return 26;
      }
    } else {
      AppLog.logWarning("EShowService", "-----registerDevice response null----" + url);
      return 27;
    }
  }

  /**
   * Sends a getbin request on the calling thread. An empty reply, a parse failure, or a reply
   * without url and md5 shows a message and returns false. Otherwise any running transfer is
   * flagged cancelled, the download runs on a new thread, and true is returned at once; the
   * outcome is reported only through the messages that thread shows.
   */
  @Override
  public boolean checkUpgrade() {
    EShowDeviceHelper.getVersionName();

    String url = baseUrl +
      "&xmlString=" +
      LogUtil.newBuilder("<request%20type=\"getbin\">")
        .append(
            LogUtil.joinToBuilder(
              "<device%20username=\"", userName, "\"%20number=\"", deviceNumber, "\"%20mac=\"")
            .append(macAddress)
            .append("\"%20ver=\"")
            .append("zhctvcom-1.0.9-9-store")
            .append("\"/>")
            .toString())
        .append("</request>")
        .toString();
    String response = postRequest(url);
    if (TextUtils.isEmpty(response)) {
      AppLog.logWarning("get upgrade response is empty!");
      ActivityLauncher.showMessage(context, false, "\u5e94\u7528\u65e0\u66f4\u65b0");
      return false;
    } else {
      Object obj = ActivityLauncher.parseResponse(response);
      if (obj != null && obj instanceof DownloadInfo) {
        final DownloadInfo binResponse = (DownloadInfo) obj;
        if (!TextUtils.isEmpty(binResponse.url) &&
            !TextUtils.isEmpty(binResponse.md5)) {
          // Flagging the current transfer cancelled asks an earlier upgrade download to stop; the
          // new thread replaces fileTransfer with its own task.
          DownloadTask transfer = this.fileTransfer;
          if (transfer != null) {
            transfer.cancelled = true;
          }
          new Thread() {
            @Override
            public void run() {
              String[] urlParts = binResponse.url.split("[/:@]");
              String binFileName = urlParts[urlParts.length - 1];
              String user = urlParts[3];
              String password = urlParts[4];
              String host = urlParts[5];
              int ftpport = Integer.parseInt(urlParts[6]);
              StringBuilder pathBuilder = new StringBuilder();
              for (int i = 7; i < urlParts.length; ++i) {
                pathBuilder.append("/");
                pathBuilder.append(urlParts[i]);
              }
              if (binFileName.startsWith("EShow") && binFileName.endsWith(".apk")) {
                String apkName = binFileName.substring(0, binFileName.indexOf(".apk"));
                // The name must split into at least five underscore tokens: token 1 is the app id,
                // 2 the version name, 3 the version code and 4 the type, which keeps the .apk
                // suffix, e.g. store.apk.
                String[] tokens = binFileName.split("_");
                if (tokens.length < 5) {
                  ActivityLauncher.showMessage(DeviceService.contextOf(DeviceService.this), false,
                      "\u5e94\u7528\u65e0\u66f4\u65b0");
                  return;
                }
                String appId = tokens[1];
                String newVersion = tokens[2];
                String newVersionCodeStr = tokens[3];
                String newType = tokens[4];
                int newVersionCode;
                try {
                  // An unparsable version code becomes 0, which fails the greater-than-9 test
                  // below.
                  newVersionCode = Integer.parseInt(newVersionCodeStr);
                } catch (Exception e) {
                  e.printStackTrace();
                  newVersionCode = 0;
                }
                AppLog.logDebug("EShowService", LogUtil.joinToBuilder(
                      "new apk info : ", appId, " ", newVersion, " ")
                    .append(newVersionCodeStr).append(" ").append(newType).toString());
                // An update is accepted only when its version name differs from 1.0.9, its version
                // code exceeds 9 and its type token contains "store"; the example name passes with
                // 2.0, 10 and store.apk.
                if (!"1.0.9".equals(newVersion) && 9 < newVersionCode && newType.contains("store")) {
                  AppLog.logDebug("EShowService", "apk update check version success !");
                  long apkSize = -1L;
                  try {
                    // size is parsed as an int and divided by 1,048,576 with truncation, e.g.
                    // 15,728,640 gives 15; if parsing fails apkSize stays -1, the space check
                    // below fails and the storage message is shown.
                    apkSize = Integer.parseInt(binResponse.size);
                    apkSize /= 1048576L;
                  } catch (NumberFormatException e) {
                    e.printStackTrace();
                  }
                  // Storage gets one extra 5-second wait before the upgrade gives up.
                  if (!StoragePaths.storageReady) {
                    try {
                      Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                      e.printStackTrace();
                    }
                    if (!StoragePaths.storageReady) {
                      AppLog.logError("EShowService", "apk update SD not enable!");
                      ActivityLauncher.showMessage(DeviceService.contextForDownloadError(DeviceService.this), false,
                          "\u5e94\u7528\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                      return;
                    }
                  }
                  long spaceFree = ActivityLauncher.getAvailableSpace();
                  AppLog.logDebug("EShowService", "apk update apkSize = " + apkSize
                      + "M, availableSpace = " + spaceFree + "M");
                  // At least 5 units must remain after the package, in the units getAvailableSpace
                  // returns (logged as M): 20 free with a 15 package passes, 19 free fails. The
                  // server is sent download type 1 before the loop starts.
                  if (apkSize != -1L && spaceFree - apkSize >= 5L) {
                    DeviceService.this.requestDownload(1);
                    int i = 0;
                    int exceptionRetries = 0;
                    int md5Retries = 0;
                    // Three counters bound the loop: i counts failed downloads and MD5 mismatches
                    // up to 30; exceptionRetries allows five retries after exceptions, which do
                    // not advance i, and breaks on the sixth; md5Retries permits one re-download
                    // after a mismatch and breaks on the second. A verified download also breaks
                    // out.
                    while (i < 30) {
                      ActivityLauncher.showMessage(DeviceService.contextForDownloadStart(DeviceService.this), true,
                          "\u6b63\u5728\u4e0b\u8f7d\u5e94\u7528...");
                      AppLog.logDebug("EShowService", "apk update download retry time " + i);
                      Connection ftpConnection = null;
                      try {
                        if (!StoragePaths.storageReady) {
                          try {
                            Thread.sleep(5000L);
                          } catch (InterruptedException e) {
                            e.printStackTrace();
                          }
                          if (!StoragePaths.storageReady) {
                            throw new DownloadStopException("download apk error , SD not't enabled !");
                          }
                        }
                        AppLog.logDebug("EShowService", "apk update download check local path and file !");
                        // Every other file in the update directory is deleted, so only the package
                        // with this exact name is kept; the directory is created when missing.
                        File file = new File(StoragePaths.swUpdateDir + "/" + binFileName);
                        if (file.getParentFile().exists()) {
                          for (File f : file.getParentFile().listFiles()) {
                            if (!f.getName().equals(binFileName)) {
                              f.delete();
                            }
                          }
                          AppLog.logDebug("EShowService", "apk update download delete other file !");
                        } else {
                          AppLog.logDebug("EShowService", "apk update parentFile not exists!");
                          if (file.getParentFile().mkdirs()) {
                            AppLog.logDebug("EShowService", "apk update mkdir parentFile success");
                          } else {
                            AppLog.logError("EShowService", "apk update mkdir parentFile failed");
                          }
                        }
                        ftpConnection = FtpHelper.connect(host, ftpport, user, password);
                        // The transfer is published in fileTransfer so a later checkUpgrade can
                        // flag it cancelled; the finally block clears it again.
                        DeviceService.setFileTransfer(DeviceService.this, new DownloadTask(ftpConnection));
                        DownloadTask currentTransfer = DeviceService.getFileTransfer(DeviceService.this);
                        if (currentTransfer.download(pathBuilder.toString(),
                              StoragePaths.swUpdateDir + "/" + binFileName, true)) {
                          AppLog.logDebug("EShowService", "apk update begin ftp download !");
                          // The downloaded file's MD5 must match the server's md5 before anything
                          // is installed.
                          if (TclFileHelper.compare(StoragePaths.swUpdateDir + "/" + binFileName, binResponse.md5)) {
                            // Installation needs downloadListener; without one the verified file
                            // stays on disk and the loop still ends.
                            if (DeviceService.this.downloadListener != null) {
                              AppLog.logWarning("EShowService", new StringBuilder()
                                  .append("download apk update : ")
                                  .append("zhctvcom-1.0.9-9-store")
                                  .append(" ")
                                  .append(apkName)
                                  .toString());
                              ActivityLauncher.showMessage(DeviceService.contextForInstallStart(DeviceService.this), true,
                                  "\u6b63\u5728\u5b89\u88c5\u65b0\u7248\u672c\u5e94\u7528...");
                              // The directory and package are set to mode 755 and the package is
                              // validated before downloadListener.openFile is called with mode 2;
                              // a failed validation shows its own message and returns.
                              EShowDeviceHelper.chmodFile("755", new File(StoragePaths.swUpdateDir));
                              EShowDeviceHelper.chmodFile("755", new File(StoragePaths.swUpdateDir + "/" + binFileName));
                              if (!EShowDeviceHelper.isValidEshowPackage(DeviceService.contextForCheckApk(DeviceService.this),
                                  StoragePaths.swUpdateDir + "/" + binFileName)) {
                                AppLog.logWarning("apk update failed! check new apk failed!");
                                ActivityLauncher.showMessage(DeviceService.contextForCheckError(DeviceService.this), false,
                                    "\u6821\u9a8c\u65b0\u7248\u672c\u5e94\u7528\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u65b0\u5e94\u7528\u662f\u5426\u5408\u89c4");
                                return;
                              }
                              Player.DownloadListener listener = DeviceService.this.downloadListener;
                              String newPath = StoragePaths.swUpdateDir + "/" + binFileName;
                              listener.openFile(newPath, 2);
                              ActivityLauncher.showMessage(DeviceService.contextForInstallConfirm(DeviceService.this), false,
                                  "\u8bf7\u70b9\u51fb\u786e\u8ba4\u5b89\u88c5");
                              AppLog.logDebug("EShowService", "apk update done!");
                            }
                            break;
                          } else {
                            AppLog.logDebug("EShowService", "apk update md5 not same !");
                            // A second MD5 mismatch stops the loop; the first deletes the file,
                            // closes the connection and downloads again.
                            if (md5Retries != 0) {
                              break;
                            }
                            file.delete();
                            ftpConnection.close();
                            i++;
                            md5Retries++;
                            AppLog.logWarning("EShowService", "apk update:MD5 compare fail , download again.");
                          }
                        } else {
                          ftpConnection.close();
                          i++;
                          AppLog.logWarning("EShowService", "apk update:download fail , tray again.");
                        }
                      } catch (NoSuchAlgorithmException | IOException | DownloadStopException e) {
                        e.printStackTrace();
                        if (exceptionRetries >= 5) {
                          AppLog.logWarning("apk update exception , has retry 5.");
                          break;
                        }
                        exceptionRetries++;
                        AppLog.logWarning("apk update exception , just try again.");
                      } finally {
                        try {
                          FtpHelper.disconnect(ftpConnection);
                          DeviceService.setFileTransfer(DeviceService.this, null);
                          DeviceService.this.requestDownloadIfIdle();
                        } catch (IOException e) {
                          e.printStackTrace();
                        }
                      }
                    }
                    // Only the retry limit shows this failure message; exits through the exception
                    // or MD5 limits show none here.
                    if (i >= 30) {
                      AppLog.logError("EShowService", "apk update has retry failed 30 !");
                      ActivityLauncher.showMessage(DeviceService.contextForRetryFailure(DeviceService.this), false,
                          "\u5e94\u7528\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    }
                    return;
                  }
                  AppLog.logError("EShowService", "apk update availableSpace not enough!");
                  ActivityLauncher.showMessage(DeviceService.contextForStorageWarning(DeviceService.this), false,
                      "\u8bbe\u5907\u53ef\u7528\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3");
                  return;
                }
                AppLog.logError("EShowService", "apk update check version failed !");
                ActivityLauncher.showMessage(DeviceService.contextForNoUpdate(DeviceService.this), false,
                    "\u5e94\u7528\u65e0\u66f4\u65b0");
              } else {
                AppLog.logError("EShowService", "apk update check name and prefix failed !");
                ActivityLauncher.showMessage(DeviceService.contextForNameCheck(DeviceService.this), false,
                    "\u5e94\u7528\u65e0\u66f4\u65b0");
              }
            }
          }.start();
          return true;
        } else {
          Log.w("ESHOW", "Bin url or md5 is empty!");
          ActivityLauncher.showMessage(context, false, "\u5e94\u7528\u65e0\u66f4\u65b0");
          return false;
        }
      } else {
        Log.w("ESHOW", "get upgrade response parse error!");
        ActivityLauncher.showMessage(context, false, "\u5e94\u7528\u65e0\u66f4\u65b0");
      }
    }
    return false;
  }

  /**
   * Works only when storage is ready and the log period is not -1, and returns true on every path.
   * Files are matched by name, Log_<yyyyMMdd>.log and <prefix>_<yyyyMMdd>.cnt, and deleted when
   * their date is on or before the cutoff from TimeUtils.previousDay(today, logPeriod) or later
   * than today. synchronized keeps the periodic run and other callers from scanning the directory
   * at the same time.
   */
  @Override
  public synchronized boolean cleanOldLogs() {
    if (!StoragePaths.storageReady) {
      return true;
    }
    AppLog.logDebug("EShowService", "cleanlog: begin");
    Date date = new Date();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    String todayStr = df.format(date);
    int logPeriod = EshowSystemStore.getLogPeriod(context);
    if (logPeriod != -1) {
      String deletedate = TimeUtils.previousDay(todayStr, logPeriod);
      File filecnt = new File(StoragePaths.logDir);
      if (!filecnt.exists()) {
        return true;
      }
      try {
        File[] cntFiles = filecnt.listFiles();
        for (int i = 0; i < cntFiles.length; i++) {
          String filename = cntFiles[i].getName();
          AppLog.logDebug("EShowService", "log filename is:" + filename);
          if (filename.startsWith("Log_")) {
            // The date is the text between the first underscore and the extension; comparing
            // yyyyMMdd as integers keeps calendar order because the fields run from largest to
            // smallest.
            String dataFilePeriod = filename.substring(filename.indexOf("_") + 1, filename.indexOf(".log"));
            if ((Integer.valueOf(dataFilePeriod) <= Integer.valueOf(deletedate.replace("-", "")))
                || Integer.valueOf(dataFilePeriod) > Integer.valueOf(todayStr.replace("-", ""))) {
              AppLog.logDebug("EShowService", "cleanlog: delete " + filename);
              cntFiles[i].delete();
            }
          }
          if (filename.endsWith(".cnt")) {
            String dataFilePeriod = filename.substring(filename.indexOf("_") + 1, filename.indexOf(".cnt"));
            if ((Integer.valueOf(dataFilePeriod) <= Integer.valueOf(deletedate.replace("-", "")))
                || (Integer.valueOf(dataFilePeriod) > Integer.valueOf(todayStr.replace("-", "")))) {
              AppLog.logDebug("EShowService", "cleanlog: delete " + filename);
              cntFiles[i].delete();
            }
          }
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Sends backsetdown with the given type and ignores the reply; the result is always true.
   * restartSettingsDownload sends 1 and a successful settings download sends 2.
   */
  public boolean reportDownloadType(int downloadType) {
    String url = baseUrl
      + "&xmlString=" + LogUtil
        .newBuilder("<request%20type=\"backsetdown\">")
        .append(LogUtil.joinToBuilder(
          "<device%20username=\"", userName, "\"%20number=\"",
          deviceNumber, "\"%20downtype=\"").append(downloadType)
          .append("\"/>")
          .toString())
        .append("</request>")
        .toString();
    postRequest(url);
    return true;
  }

  /**
   * resumeDownloadsTask runs on a new thread, not the handler, because restartSettingsDownload may
   * sleep there.
   */
  @Override
  public boolean startResourceDownload() {
    new Thread(resumeDownloadsTask).start();
    return true;
  }

  @Override
  public boolean reportDiskInfo() {
    // Evaluated left to right, the subtraction happens before the string joins, e.g. total 8000
    // and available 3000 give "5000/8000".
    String useRate = ActivityLauncher.getTotalSpace() - ActivityLauncher.getAvailableSpace() + "/" + ActivityLauncher.getTotalSpace();
    int rotation = rotator;
    String url = baseUrl
      + "&xmlString=" + LogUtil
        .joinToBuilder(
            "<request%20type=\"disksize\"><device%20username=\"",
            userName, "\"%20number=\"", deviceNumber, "\"%20mac=\"")
          .append(macAddress)
          .append("\"%20userate=\"")
          .append(useRate)
          .append("\"%20rotator=\"")
          .append(rotation)
          .append("\"/></request>")
          .append("\r\n")
          .toString();
    String response = postRequest(url);
    Object obj = ActivityLauncher.parseResponse(response);
    // Success needs an ErrorResponse whose result is "true"; anything else is logged with the raw
    // reply and returns false.
    if (obj != null
        && obj instanceof ErrorResponse) {
      ErrorResponse errorResponse = (ErrorResponse) obj;
      if ("true".equals(errorResponse.result)) {
        return true;
      }
    }
    AppLog.logWarning("EShowService", "reportDiskInfo fail:" + response);
    return false;
  }

  /**
   * Requests the weather, writes the raw reply as UTF-8 to the temporary weather file, then
   * deletes the old weather file and renames the temporary one onto it before passing its path to
   * the remote callback's notifyWeather. Returns false only for a null or empty reply.
   */
  @Override
  public boolean fetchWeatherReport() {
    AppLog.logInfo("EShowService", "<devA>-----\u5929\u6c14\u9884\u62a5\u4e0b\u53d1");
    String url = baseUrl
      + "&xmlString=" + LogUtil
        .newBuilder("<request%20type=\"getWeather\">")
        .append(LogUtil.joinToBuilder(
            "<device%20username=\"", userName, "\"%20number=\"",
            deviceNumber, "\"%20mac=\"")
          .append(macAddress)
          .append("\"/>")
          .toString())
        .append("</request>")
        .toString();
    String response = postRequest(url);
    if (response != null && !response.equals("")) {
      AppLog.logDebug("EShowService", "<devB>-----\u5f97\u5230\u5929\u6c14\u9884\u62a5\u5e76\u5199\u5728weather.xml\u6587\u4ef6\u91cc\u9762");
      // Storage gets a single 4-second grace period; the write goes ahead afterwards either way.
      if (!StoragePaths.storageReady) {
        try {
          TimeUnit.SECONDS.sleep(4);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      AppLog.logDebug("EShowService", LogUtil.newBuilder("reportWeatherChanger: ").append(StoragePaths.weatherTempFile).toString());
      File tempWeatherFile = new File(StoragePaths.weatherTempFile);
      String tempPath = tempWeatherFile.getAbsolutePath();
      AppLog.logDebug("FileUtils", "writeFile : " + response + "  to path " + tempPath);
      boolean written = false;
      File file = new File(tempPath);
      if (file.exists() && file.delete()) {
        LogUtil.logValue("delete file success ", tempPath, "ESHOW");
      }
      try {
        try (FileOutputStream fo = new FileOutputStream(file)) {
          fo.write(response.getBytes("UTF-8"));
        }
        written = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (written) {
        Log.i("ESHOW", "weather file writeFile success");
      }
      File weatherFile = new File(StoragePaths.weatherFile);
      if (weatherFile.exists()) {
        weatherFile.delete();
      }
      tempWeatherFile.renameTo(weatherFile);

      if (downloadListener != null) {
        String path = StoragePaths.weatherFile;
        ServiceCallbackListener listener = ((EShowService.PlayCallback) downloadListener).service.callback;
        if (listener != null) {
          try {
            listener.notifyWeather(path);
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Sends download type 2 only when no upgrade transfer exists, the main task is absent or
   * cancelled, and every existing time, count and default task is cancelled. Example: main null
   * but a running time task keeps noTasks false, so nothing is sent.
   */
  public void requestDownloadIfIdle() {
    boolean noTasks = mainDownloadTask == null || mainDownloadTask.cancelled;
    if (timeDownloadTask != null) noTasks = noTasks && timeDownloadTask.cancelled;
    if (countDownloadTask != null) noTasks = noTasks && countDownloadTask.cancelled;
    if (defaultDownloadTask != null) noTasks = noTasks && defaultDownloadTask.cancelled;
    if (fileTransfer == null && noTasks) {
      requestDownload(2);
    }
  }

  /**
   * Reports the inherited poweroffTime, poweronTime and powerState; returns true only for an
   * ErrorResponse whose result is "true".
   */
  public boolean reportPowerMode() {
    String url = baseUrl
      + "&xmlString=" + LogUtil.newBuilder("<request%20type=\"powermode\">")
        .append(LogUtil.joinToBuilder(
          "<device%20username=\"",
          userName, "\"%20number=\"",
          deviceNumber, "\"%20mac=\""
        )
          .append(macAddress)
          .append("\"%20poweroff=\"")
          .append(poweroffTime)
          .append("\"%20poweron=\"")
          .append(poweronTime)
          .append("\"%20state=\"")
          .append(powerState)
          .append("\"%20/>")
          .toString())
        .append("</request>")
        .toString();
    Object obj = ActivityLauncher.parseResponse(postRequest(url));
    return obj != null && obj instanceof ErrorResponse && "true".equals(((ErrorResponse) obj).result);
  }

  /**
   * Blocks its caller, checking once a second, until a running settings download stops;
   * waitingForStop makes that download abort at its next checkNotWaiting. The aborting download
   * posts a 3-second retry and records it in settingsRetryTask before clearing
   * settingsDownloading, so when the wait ends the retry is already known and is removed here.
   * Type 1 is then reported and a fresh task is posted.
   */
  public final boolean restartSettingsDownload() {
    if (settingsDownloading) {
      waitingForStop = true;
      while (settingsDownloading) {
        try {
          AppLog.logDebug("EShowService", "sleep to stop Setsdownload..");
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      waitingForStop = false;
    }
    if (settingsRetryTask != null) {
      AppLog.logWarning("EShowService", "---removeCallbacks(mStopSetRunnable)---");
      handler.removeCallbacks(settingsRetryTask);
    }
    reportDownloadType(1);
    handler.post(new SettingsDownloadTask());
    return true;
  }

  /**
   * Only an FtpInfo reply changes anything; the result is always true.
   */
  @Override
  public boolean reportUploadLog() {
    AppLog.logDebug("EShowService", "reportUpload ");
    String url = baseUrl
      + "&xmlString=" + LogUtil.newBuilder("<request%20type=\"uploadlog\">")
        .append(LogUtil.joinToBuilder(
          "<device%20username=\"", userName, "\"%20number=\"",
          deviceNumber, "\"%20mac=\"").append(macAddress)
          .append("\"/>")
          .toString())
        .append("</request>")
        .toString();

    Object obj = ActivityLauncher.parseResponse(postRequest(url));
    if (obj instanceof FtpInfo) {
      FtpInfo ftp = (FtpInfo) obj;
      if (uploadLogTask == null) {
        uploadLogTask = new LogUploadTask(ftp);
        handler.post(uploadLogTask);
      } else {
        uploadLogTask.uploadInfo = ftp;
      }
    }
    return true;
  }

  /**
   * Stops disk cleanup first, then replaces the slot for the type (0 default, 1 main, 2 time, 3
   * count) with a new ListDownloadTask, stops the task it replaced, commits the matching resume
   * flag and posts the new task on the handler. An unknown type creates nothing and writes no
   * flag. Exceptions are printed and true is still returned.
   */
  public boolean startDownloadTask(int downloadType) {
    AppLog.logDebug("EShowService", "----tcl--停止磁盘清理----");
    diskHandler.removeCallbacks(diskCleanTask);
    FileUtils.stopCleanup = true;
    try {
      String nameKey = null;
      ListDownloadTask oldTask = null;
      ListDownloadTask newTask = null;
      switch (downloadType) {
        case 0:
          Log.i("EShowService", "---垫片插播下载任务---");
          oldTask = defaultDownloadTask;
          newTask = new ListDownloadTask(0, this, context);
          defaultDownloadTask = newTask;
          nameKey = "default.download";
          break;
        case 1:
          Log.i("EShowService", "---主播下载任务---");
          oldTask = mainDownloadTask;
          newTask = new ListDownloadTask(1, this, context);
          mainDownloadTask = newTask;
          nameKey = "main.download";
          break;
        case 2:
          Log.i("EShowService", "---按时插播下载任务---");
          oldTask = timeDownloadTask;
          newTask = new ListDownloadTask(2, this, context);
          timeDownloadTask = newTask;
          nameKey = "time.download";
          break;
        case 3:
          Log.i("EShowService", "---按次插播下载任务---");
          oldTask = countDownloadTask;
          newTask = new ListDownloadTask(3, this, context);
          countDownloadTask = newTask;
          nameKey = "count.download";
          break;
      }
      // The slot was reassigned above, so readers of the field already see the new task while the
      // old one stops.
      if (oldTask != null) {
        oldTask.stop();
      }
      if (newTask != null) {
        // commit writes the flag synchronously, so it is on disk before the task can run on the
        // handler.
        synchronized (downloadLock) {
          context.getSharedPreferences("resource.download", Context.MODE_MULTI_PROCESS)
              .edit().putBoolean(nameKey, true).commit();
        }
        handler.post(newTask);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Sends getdownload with the given type and ignores the reply; the upgrade thread sends 1 before
   * an APK download and requestDownloadIfIdle sends 2.
   */
  public boolean requestDownload(int downloadType) {
    String url = baseUrl + "&xmlString="
        + LogUtil.newBuilder("<request%20type=\"getdownload\">")
        .append(LogUtil.joinToBuilder(
                 "<device%20username=\"", userName, "\"%20number=\"",
                 deviceNumber, "\"%20downtype=\"")
        .append(downloadType)
        .append("\"/>")
        .toString())
        .append("</request>")
        .toString();
    postRequest(url);
    return true;
  }

  /**
   * Needs a non-empty deviceNumber and a register result of 12 or 13, then stores the register
   * flag and registerHash. The first success for this instance also runs checkUpgrade, whose
   * server request is made on the calling thread, and reports a power mode with empty times and
   * state 0. registered is set last.
   */
  @Override
  public boolean activateDevice() {
    checkActivation();
    String number = deviceNumber;
    if (number != null && !number.equals("")) {
      int regStatus = registerDevice(deviceNumber, userName,
          EshowSystemStore.getCameraCode(context));
      if (regStatus != 13 && regStatus != 12) {
        return false;
      }
      EshowSystemStore.setRegister(context, true);
      EshowSystemStore.setRegisterHashcode(context, registerHash);
      if (!this.activated) {
        this.activated = true;
        checkUpgrade();
        poweroffTime = "";
        this.poweronTime = "";
        powerState = 0;
        reportPowerMode();
      }
      registered = true;
      return true;
    }
    return false;
  }

  /**
   * Stores all nine WebPlay entries as strings and commits them synchronously.
   */
  public final void saveWebPlayConfig(String startDate, String endDate, String startTime, String endTime, String url,
      String x, String y, String width, String height) {
    webPlayPrefs = context.getSharedPreferences("WebPlay", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = webPlayPrefs.edit();
    editor.putString("START_DATE", startDate);
    editor.putString("END_DATE", endDate);
    editor.putString("START_TIME", startTime);
    editor.putString("END_TIME", endTime);
    editor.putString("URL", url);
    editor.putString("X", x);
    editor.putString("Y", y);
    editor.putString("WIDTH", width);
    editor.putString("HEIGHT", height);
    editor.commit();
  }

  /**
   * Appends three comma-terminated fields: 1 if the task is not cancelled else 0, the status code
   * or a space when it is 0 or less, and the progress or a space when it is 0 or less. A null task
   * gives "0, , ,"; a running task with status 3 and progress 45.5 gives "1,3,45.5,".
   */
  public final void appendTaskStatus(ListDownloadTask task, StringBuilder builder) {
    if (task == null) {
      builder.append("0, , ");
    } else {
      if (task.cancelled) {
        builder.append("0");
      } else {
        builder.append("1");
      }
      builder.append(",");
      if (task.getStatusCode() <= 0) {
        builder.append(" ");
      } else {
        builder.append(task.getStatusCode());
      }
      builder.append(",");
      if (task.getProgress() <= 0.0) {
        builder.append(" ");
      } else {
        builder.append(task.getProgress());
      }
    }
    builder.append(",");
  }

  @Override
  public void applyMode(int mode) {
    super.applyMode(mode);
  }

  /**
   * Looks for userinfo.xml on a USB path, passes it through the file helper's decodeFileBykey into
   * licencetemp and parses that. On success the parsed size, album, artist and filePath become
   * licenseSize, licenseAlbum, baseUrl and userName, then licencetemp is copied to licence and
   * deleted. Codes for server true / false: success 3 / 22, parse or IO failure 1 / 23, no file
   * found 8 / 24. licenseTitle, later used to decode setting.xml, is stored only when server is
   * true.
   */
  @Override
  public int loadLicence(boolean server) {
    try {
      String dir = EShowDeviceHelper.findUsbPathWith("/userinfo.xml");
      if (dir != null) {
        TclFileHelper.decodeFileBykey(dir + "/userinfo.xml", "/data/data/com.ralsadex.eshow/licencetemp", "");
        FileInfo2 licenceData = ActivityLauncher.parseLicence(
            ActivityLauncher.readFile("/data/data/com.ralsadex.eshow/licencetemp", null));
        if (licenceData != null) {
          licenseSize = licenceData.size;
          licenseAlbum = licenceData.album;
          baseUrl = licenceData.artist;
          userName = licenceData.filePath;
          ActivityLauncher.copyFile("/data/data/com.ralsadex.eshow/licencetemp", "/data/data/com.ralsadex.eshow/licence", true);
          new File("/data/data/com.ralsadex.eshow/licencetemp").delete();
          if (server) {
            licenseTitle = licenceData.title;
            return 3;
          }
          return 22;
        }
        new File("/data/data/com.ralsadex.eshow/licencetemp").delete();
        if (server) {
          return 1;
        }
        return 23;
      }
    } catch (IOException e) {
      e.printStackTrace();
      if (server) {
        return 1;
      }
      return 23;
    }
    if (server) {
      return 8;
    }
    return 24;
  }

  /**
   * Builds a diagnostic text for infoType and sends it with onPropertyChanged to the remote
   * callback: 1 network type, 2 server URL with activation and registration state, 3 socket state,
   * marquee text, log upload status and settings status, 4 the status text of each list download
   * task. Any other type sends a lone newline.
   */
  public class StatusReporter implements Runnable {
    public int infoType;

    public StatusReporter(int type) {
      infoType = type;
    }

    @Override
    public void run() {
      int type = infoType;
      String info = "\n";
      if (type == 1) {
        // networkType below 0, 0, 1 and 2 each map to a label; a higher value leaves the text as a
        // newline.
        int network = DeviceService.this.networkType;
        if (network < 0) {
          info = "\n\u7f51\u7edc\u7c7b\u578b\uff1a\u65e0\u8fde\u63a5\n";
        } else if (network == 0) {
          info = "\n\u7f51\u7edc\u7c7b\u578b\uff1a\u6709\u7ebf\u8fde\u63a5\n";
        } else if (network == 1) {
          info = "\n\u7f51\u7edc\u7c7b\u578b\uff1a\u65e0\u7ebf\u8fde\u63a5\n";
        } else if (network == 2) {
          info = "\n\u7f51\u7edc\u7c7b\u578b\uff1a\u79fb\u52a8\u7f51\u7edc\u8fde\u63a5\n";
        }
      } else if (type == 2) {
        String serverInfo;
        if (baseUrl != null && !baseUrl.equals("")) {
          serverInfo = LogUtil.concat(LogUtil.pairToBuilder("\n", "\u670d\u52a1\u5668\u4fe1\u606f\uff1a"),
              DeviceService.this.baseUrl, "\n\n");
        } else {
          serverInfo = "\n\u670d\u52a1\u5668\u4fe1\u606f\uff1a\u65e0\n\n";
        }
        String actInfo;
        if (DeviceService.this.active) {
          actInfo = LogUtil.concat(serverInfo, "\u6fc0\u6d3b\u4fe1\u606f\uff1a\u5df2\u6fc0\u6d3b\n\n");
        } else {
          actInfo = LogUtil.concat(serverInfo, "\u6fc0\u6d3b\u4fe1\u606f\uff1a\u672a\u6fc0\u6d3b\n\n");
        }
        // A failed registration includes registerError in the text, showing the last refusal
        // reason.
        info = DeviceService.this.registered
            ? LogUtil.concat(actInfo, "\u6ce8\u518c\u4fe1\u606f\uff1a\u5df2\u6ce8\u518c\n")
            : LogUtil.concat(LogUtil.pairToBuilder(actInfo, "\u6ce8\u518c\u4fe1\u606f\uff1a\u6ce8\u518c\u5931\u8d25\uff08"),
                DeviceService.this.registerError, ")\n");
      } else if (type == 3) {
        // Only socketState 2 and 0 have labels; other states contribute a blank line.
        int socket = DeviceService.this.socketState;
        String socketInfo;
        if (socket == 2) {
          socketInfo = "\nsocket\u4fe1\u606f\uff1a\u5df2\u8fde\u63a5\n\n";
        } else if (socket == 0) {
          socketInfo = "\nsocket\u4fe1\u606f\uff1a\u8fde\u63a5\u5931\u8d25\n\n";
        } else {
          socketInfo = "\n";
        }
        String marquee = DeviceService.this.marqueeInfo;
        String marqueeText;
        if (marquee != null && !marquee.equals("")) {
          marqueeText = LogUtil.concat(LogUtil.pairToBuilder(socketInfo, "\u8dd1\u9a6c\u706f\u4e0b\u53d1\u4fe1\u606f\uff1a\n"),
              DeviceService.this.marqueeInfo, "\n\n");
        } else {
          marqueeText = LogUtil.concat(socketInfo, "\u8dd1\u9a6c\u706f\u4e0b\u53d1\u4fe1\u606f\uff1a\u65e0\u4e0b\u53d1\u8bb0\u5f55\n\n");
        }
        String ftpUpload;
        if (DeviceService.this.uploadLogTask != null) {
          ftpUpload = LogUtil.concat(LogUtil.pairToBuilder(marqueeText, "FTP\u4e0a\u4f20\u4fe1\u606f\uff1a\n"),
              DeviceService.this.uploadLogTask.uploadStatus, "\n\n");
        } else {
          ftpUpload = LogUtil.concat(marqueeText, "FTP\u4e0a\u4f20\u4fe1\u606f\uff1a\u65e0\u4e0a\u4f20\u8bb0\u5f55\n\n");
        }
        String setting = DeviceService.this.settingInfo;
        info = setting != null && !setting.equals("")
            ? LogUtil.concat(LogUtil.pairToBuilder(ftpUpload, "setting\u4fe1\u606f\uff1a\n"), DeviceService.this.settingInfo, "\n")
            : LogUtil.concat(ftpUpload, "setting\u4fe1\u606f\uff1a\u65e0\u4e0b\u8f7d\u8bb0\u5f55\n");
      } else if (type == 4) {
        String mainDown;
        if (DeviceService.this.mainDownloadTask != null) {
          mainDown = LogUtil.pairToBuilder("\n", "\u4e3b\u64ad\u4e0b\u8f7d\u4fe1\u606f\uff1a\n")
              .append(DeviceService.this.mainDownloadTask.getStatusText()).append("\n").toString();
        } else {
          mainDown = "\n\u4e3b\u64ad\u4e0b\u8f7d\u4fe1\u606f\uff1a\u65e0\u4e0b\u8f7d\u8bb0\u5f55\n\n";
        }
        String mainTimeDown;
        if (DeviceService.this.timeDownloadTask != null) {
          mainTimeDown = LogUtil.pairToBuilder(mainDown, "\u6309\u65f6\u63d2\u64ad\u4e0b\u8f7d\u4fe1\u606f\uff1a\n")
              .append(DeviceService.this.timeDownloadTask.getStatusText()).append("\n").toString();
        } else {
          mainTimeDown = LogUtil.concat(mainDown, "\u6309\u65f6\u4e0b\u8f7d\u4fe1\u606f\uff1a\u65e0\u4e0b\u8f7d\u8bb0\u5f55\n\n");
        }
        String mainTimesDown;
        if (DeviceService.this.countDownloadTask != null) {
          mainTimesDown = LogUtil.pairToBuilder(mainTimeDown, "\u6309\u6b21\u63d2\u64ad\u4e0b\u8f7d\u4fe1\u606f\uff1a\n")
              .append(DeviceService.this.countDownloadTask.getStatusText()).append("\n").toString();
        } else {
          mainTimesDown = LogUtil.concat(mainTimeDown, "\u6309\u6b21\u4e0b\u8f7d\u4fe1\u606f\uff1a\u65e0\u4e0b\u8f7d\u8bb0\u5f55\n\n");
        }
        info = DeviceService.this.defaultDownloadTask != null
            ? LogUtil.pairToBuilder(mainTimesDown, "\u57ab\u7247\u4e0b\u8f7d\u4fe1\u606f\uff1a\n")
                .append(DeviceService.this.defaultDownloadTask.getStatusText()).append("\n").toString()
            : LogUtil.concat(mainTimesDown, "\u57ab\u7247\u4e0b\u8f7d\u4fe1\u606f\uff1a\u65e0\u4e0b\u8f7d\u8bb0\u5f55\n\n");
      }
      if (downloadListener != null) {
        int reportType = infoType;
        ServiceCallbackListener listener = ((EShowService.PlayCallback) downloadListener).service.callback;
        if (listener != null) {
          try {
            listener.onPropertyChanged(reportType, info);
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Uploads unsent daily logs over FTP using the credentials from the uploadlog reply. Two cursors
   * in log_data, uploadDate for .cnt files and uploadplaylogDate for play logs, mark the first day
   * not yet handled; each pass walks day by day up to but not including today. After both passes
   * the task reposts itself for the next midnight and restarts the log cleanup.
   */
  public class LogUploadTask implements Runnable {
    public String uploadStatus = "";
    public FtpInfo uploadInfo;

    public LogUploadTask(FtpInfo uploadInfo) {
      if (uploadInfo != null) {
        LogUtil.logValue(LogUtil.newBuilder("UpLoadLog: "), uploadInfo.remotePath, "EShowService");
      }
      this.uploadInfo = uploadInfo;
    }

    @Override
    public void run() {
      AppLog.logDebug("EShowService", "----start upload log------");
      // Without storage the upload waits 60 seconds on the handler and tries again.
      if (!StoragePaths.storageReady) {
        uploadStatus = "日志上传：等待60秒...\n";
        handler.postDelayed(this, 60000);
        Log.e("ESHOW", "----SD unmounted, upload log pause-----" + uploadStatus);
        return;
      }
      // The FTP work runs on a new thread; retries and the next daily run are posted back to the
      // handler, which starts another thread each time.
      new Thread() {
        @Override
        public void run() {
          super.run();
          // uploadStatus is reset here and then appended to for each day, so it shows only the
          // latest run.
          uploadStatus = "启动日志上传...\n";
          Date date = new Date();
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          String time = format.format(date);
          // Characters 0 to 9 are the yyyy-MM-dd date and the part after the space is HH:mm:ss.
          String today = time.substring(0, 10);
          String todayTime = time.substring(11);
          SharedPreferences prefs = context.getSharedPreferences("log_data", Context.MODE_PRIVATE);
          String uploadDate = prefs.getString("uploadDate", "");
          String uploadplaylogDate = prefs.getString("uploadplaylogDate", "");
          String terminalNumber = EshowSystemStore.getTerminal(context);
          int logPeriod = EshowSystemStore.getLogPeriod(context);
          // An empty cursor or a log period of 0 disables this pass and moves the cursor to today,
          // so later runs start from today's date.
          if (!"".equals(uploadDate) && logPeriod != 0) {
            AppLog.requestDownloadInfo();
            AppLog.logDebug("EShowService", "cnt run: " + uploadDate + " " + today);
            while (!uploadDate.equals(today)) {
              // A cursor on or after today, e.g. after the clock moved back, is reset to today and
              // the pass ends.
              if (TimeUtils.parseDateToMillis(uploadDate, true) >= TimeUtils.parseDateToMillis(today, true)) {
                uploadStatus = uploadStatus + "找不到有效下载日志上传(" + today + ")\n";
                AppLog.logDebug("EShowService", "找不到有效下载日志上传");
                context.getSharedPreferences("log_data", Context.MODE_PRIVATE).edit()
                    .putString("uploadDate", today).commit();
                break;
              }
              // Count files are named <terminal>_<yyyyMMdd>.cnt in the log directory.
              String path = StoragePaths.logDir + "/" + terminalNumber + "_" + uploadDate.replace("-", "") + ".cnt";
              String fileName = path.substring(path.lastIndexOf("/") + 1);
              File file = new File(path);
              if (file.exists()) {
                try {
                  FileInputStream inputStream = new FileInputStream(file);
                  // A failed upload reposts this task in 60 seconds and returns without advancing
                  // the cursor, so the same day is tried first next time and the play-log pass is
                  // skipped in this run.
                  if (!FtpHelper.uploadFile(uploadInfo.host, Integer.valueOf(uploadInfo.port),
                      uploadInfo.username, uploadInfo.password, uploadInfo.remotePath, fileName,
                      inputStream)) {
                    uploadStatus = uploadStatus + "日志上传失败:" + FtpHelper.lastErrorMessage + "\n";
                    handler.postDelayed(LogUploadTask.this, 60000);
                    AppLog.logDebug("EShowService", "FTP.uploadFile cnt error " + uploadStatus);
                    AppLog.logWarning("EShowService", "----uploaddownlog again:" + path);
                    return;
                  }
                  uploadStatus = uploadStatus + "日志上传成功(" + fileName + ")\n";
                  AppLog.logDebug("EShowService", "FTP.uploadFile success " + fileName);
                } catch (NumberFormatException e) {
                  e.printStackTrace();
                } catch (FileNotFoundException e) {
                  e.printStackTrace();
                }
              } else {
                LogUtil.logValue(path, " is no exist", "EShowService");
              }
              // The cursor moves one day at a time and is committed after each day, so an
              // interrupted run resumes from the first unfinished day.
              uploadDate = TimeUtils.nextDay(uploadDate);
              context.getSharedPreferences("log_data", Context.MODE_PRIVATE).edit()
                  .putString("uploadDate", uploadDate).commit();
            }
          } else {
            context.getSharedPreferences("log_data", Context.MODE_PRIVATE).edit()
                .putString("uploadDate", today).commit();
            uploadStatus = LogUtil.concat(new StringBuilder(), uploadStatus, "禁用下载日志上传\n");
          }
          if (!"".equals(uploadplaylogDate) && logPeriod != 0) {
            AppLog.requestPlayLog();
            LogUtil.logValue(new StringBuilder().append("log run: ")
                    .append(uploadDate)
                    .append(" ").append(today).append(" "),
                uploadplaylogDate, "EShowService");
            while (!uploadplaylogDate.equals(today)) {
              if (TimeUtils.parseDateToMillis(uploadplaylogDate, true) >= TimeUtils.parseDateToMillis(today, true)) {
                uploadStatus = uploadStatus + "找不到有效播放日志上传(" + today + ")\n";
                context.getSharedPreferences("log_data", Context.MODE_PRIVATE).edit()
                    .putString("uploadplaylogDate", today).commit();
                break;
              }
              // Play logs are named Log_<yyyyMMdd>.log; a missing file is skipped without a log
              // line.
              String path = StoragePaths.logDir + "/Log_" + uploadplaylogDate.replace("-", "") + ".log";
              String fileName = path.substring(path.lastIndexOf("/") + 1);
              File file = new File(path);
              if (file.exists()) {
                try {
                  FileInputStream inputStream = new FileInputStream(file);
                  if (!FtpHelper.uploadFile(uploadInfo.host, Integer.valueOf(uploadInfo.port),
                      uploadInfo.username, uploadInfo.password, uploadInfo.remotePath, fileName,
                      inputStream)) {
                    uploadStatus = uploadStatus + "播放日志上传失败:" + FtpHelper.lastErrorMessage + "\n";
                    handler.postDelayed(LogUploadTask.this, 60000);
                    AppLog.logDebug("EShowService", "FTP.uploadFile log error " + uploadStatus);
                    AppLog.logWarning("EShowService", "----uploadplaylog again:" + path);
                    return;
                  }
                  uploadStatus = uploadStatus + "播放日志上传成功(" + fileName + ")\n";
                } catch (NumberFormatException e) {
                  e.printStackTrace();
                } catch (FileNotFoundException e) {
                  e.printStackTrace();
                }
              }
              uploadplaylogDate = TimeUtils.nextDay(uploadplaylogDate);
              context.getSharedPreferences("log_data", Context.MODE_PRIVATE).edit()
                  .putString("uploadplaylogDate", uploadplaylogDate).commit();
            }
          } else {
            context.getSharedPreferences("log_data", Context.MODE_PRIVATE).edit()
                .putString("uploadplaylogDate", today).commit();
            uploadStatus = LogUtil.concat(new StringBuilder(), uploadStatus, "禁用播放日志上传\n");
          }
          uploadStatus = uploadStatus + "已上传完日志(" + format.format(new Date()) + "),等待下次上传.";
          // Delay to the next midnight from the time this run started: at 13:45:30 the elapsed
          // time is 49,530,000 ms, so the next run is 86,400,000 - 49,530,000 = 36,870,000 ms
          // later.
          String[] timeSplits = todayTime.split(":");
          long timePart = Long.parseLong(timeSplits[0]) * 60 * 60 * 1000
              + Long.parseLong(timeSplits[1]) * 60 * 1000 + Long.parseLong(timeSplits[2]) * 1000;
          long nextUploadTime = 24 * 60 * 60 * 1000 - timePart;
          handler.postDelayed(LogUploadTask.this, nextUploadTime);  // 下次上传时间
          AppLog.logDebug("EShowService", "----end upload log----- " + uploadStatus);
          AppLog.logDebug("EShowService", "----end upload log-----nextTime:" + nextUploadTime);
          // Removing before posting keeps a single pending cleanLogTask, which runs now and then
          // every two hours from here.
          handler.removeCallbacks(cleanLogTask);
          handler.post(cleanLogTask);
        }
      }.start();
    }
  }

  /**
   * Its constructor ignores the id it receives and run does nothing.
   */
  public class NoopTask implements Runnable {
    public NoopTask(String defaultRsId) { }

    @Override
    public void run() {}
  }

  /**
   * One attempt to fetch and apply settings, run on a new thread: it asks the server for FTP
   * details, downloads update.ini, an optional boot animation, an optional icon and the settings
   * file, decodes the settings with licenseTitle and hands both texts to
   * ActivityLauncher.parseSettings with settingsCallback. Any failure after the FTP details
   * arrive, including an abort from checkNotWaiting, reposts this task in 3 seconds.
   */
  public class SettingsDownloadTask implements Runnable {
    @Override
    public void run() {
      new Thread() {
        @Override
        public void run() {
          super.run();
          Connection ftpConnection = null;
          // Clearing settingsRetryTask first marks that no retry is pending while this attempt
          // runs.
          settingsRetryTask = null;
          DeviceService.this.settingsDownloading = true;
          synchronized (downloadLock) {
            // The resume flag stays true until the settings are parsed, so an attempt that fails
            // or is cut off is restarted by resumeDownloadsTask.
            context.getSharedPreferences("resource.download", Context.MODE_MULTI_PROCESS)
                .edit()
                .putBoolean("setting.download", true)
                .commit();
          }
          String httpUrl = baseUrl
              + "&xmlString="
              + ActivityLauncher.buildSettingsRequest(deviceNumber, userName, macAddress);
          String response = postRequest(httpUrl);
          Object obj = ActivityLauncher.parseResponse(response);
          if (obj instanceof SettingsResponse && response != null) {
            SettingsResponse settingsResponse = (SettingsResponse) obj;
            AppLog.logDebug("EShowService", "----start --download sets---");
            try {
              checkNotWaiting(DeviceService.this);
              ftpConnection = FtpHelper.connect(settingsResponse.host, settingsResponse.port,
                  settingsResponse.username,
                  settingsResponse.password);
              AppLog.logWarning("EShowService", "---ftp openConnect:"
                  + settingsResponse.host + "|"
                  + settingsResponse.port + "|"
                  + settingsResponse.username + "|***");
              // A connection that reports not connected counts as a failure and takes the retry
              // path.
              if (ftpConnection.isConnected()) {
                String updateIniLocal = StoragePaths.updateIniFile;
                checkNotWaiting(DeviceService.this);
                if (!StoragePaths.storageReady) {
                  throw new Exception();
                }
                if (!FtpHelper.downloadFile(ftpConnection, updateIniLocal, settingsResponse.updateIniFile)) {
                  settingInfo = "update.ini下载失败\n";
                  AppLog.logWarning("EShowService", "---无法下载update.ini:"
                      + updateIniLocal + "|" + settingsResponse.updateIniFile);
                  throw new Exception();
                }
                // update.ini is read in full here and parsed later together with the decoded
                // settings.
                InputStream fin = new FileInputStream(updateIniLocal);
                String updateIniContent = FtpHelper.readToString(fin, null);
                fin.close();
                checkNotWaiting(DeviceService.this);
                if (settingsResponse.bootAnimationFile != null && !settingsResponse.bootAnimationFile.equals("")) {
                  checkNotWaiting(DeviceService.this);
                  if (!StoragePaths.storageReady) {
                    throw new Exception();
                  }
                  if (!FtpHelper.downloadFile(ftpConnection,
                      StoragePaths.bootAnimationConfigFile,
                      settingsResponse.bootAnimationFile)) {
                    settingInfo = "bootanimation.zip下载失败\n";
                    AppLog.logWarning("EShowService", "---无法下载开机动画:"
                        + StoragePaths.bootAnimationConfigFile + "|"
                        + settingsResponse.bootAnimationFile);
                    throw new Exception();
                  }
                  // The downloaded boot animation is copied over StoragePaths.bootAnimationPath.
                  ActivityLauncher.copyFile(StoragePaths.bootAnimationConfigFile,
                      StoragePaths.bootAnimationPath, true);
                }
                if (settingsResponse.iconFile != null && !settingsResponse.iconFile.equals("")) {
                  checkNotWaiting(DeviceService.this);
                  if (!StoragePaths.storageReady) {
                    throw new Exception();
                  }
                  // An icon path with a ".." segment fails like a download error and leads to the
                  // 3-second retry.
                  if (hasParentSegment(settingsResponse.iconFile)) {
                    settingInfo = "台标下载失败\n";
                    AppLog.logWarning("EShowService", "---无法下载图标:" + settingsResponse.iconFile);
                    throw new Exception();
                  }
                  String local = StoragePaths.rootPath + settingsResponse.iconFile;
                  if (!FtpHelper.downloadFile(ftpConnection, local, settingsResponse.iconFile)) {
                    settingInfo = "台标下载失败\n";
                    AppLog.logWarning("EShowService", "---无法下载图标:" + local + "|"
                        + settingsResponse.iconFile);
                    throw new Exception();
                  }
                }
                checkNotWaiting(DeviceService.this);
                if (!StoragePaths.storageReady) {
                  throw new Exception();
                }
                if (!FtpHelper.downloadFile(ftpConnection,
                    StoragePaths.settingsFile,
                    settingsResponse.settingsFile)) {
                  settingInfo = "setting.xml下载失败\n";
                  AppLog.logWarning("EShowService", "-----we can not ger setting.xml:"
                      + StoragePaths.settingsFile + "|"
                      + settingsResponse.settingsFile);
                  throw new Exception();
                }
                // The downloaded setting.xml is decoded into appSettingsFile with licenseTitle,
                // which loadLicence sets only in server mode.
                TclFileHelper.decodeFileBykey(StoragePaths.settingsFile,
                    StoragePaths.appSettingsFile, licenseTitle);
                checkNotWaiting(DeviceService.this);
                String appSettingsContent = FtpHelper.readToString(new FileInputStream(StoragePaths.appSettingsFile), null);
                // parseSettings calls the settingsCallback methods; a false result sends uiHandler
                // message 3 and takes the retry path.
                if (!ActivityLauncher.parseSettings(updateIniContent, appSettingsContent,
                    settingsCallback)) {
                  AppLog.logWarning("EShowService", "TclXmlParse.parseSets is wrong."
                      + appSettingsContent);
                  settingInfo = "setting.xml解析失败\n";
                  uiHandler.sendEmptyMessage(3);
                  throw new Exception();
                }
                // The resume flag is cleared only here, after a successful parse.
                synchronized (downloadLock) {
                  context.getSharedPreferences("resource.download",
                      Context.MODE_MULTI_PROCESS)
                      .edit()
                      .putBoolean("setting.download", false)
                      .commit();
                }
                // Success records the time in settingInfo, clears settingsDownloading, sends
                // uiHandler message 2 and reports download type 2.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                settingInfo = "setting.xml下载成功（" + formatter.format(new Date()) + "）\n";
                settingsDownloading = false;
                uiHandler.sendEmptyMessage(2);
                reportDownloadType(2);
              } else {
                throw new Exception();
              }
            } catch (Exception e) {
              // The retry is posted and recorded in settingsRetryTask before settingsDownloading
              // is cleared, so restartSettingsDownload finds and removes it when its wait ends.
              // settingInfo keeps the step-specific message and gains the retry note.
              AppLog.logWarning("EShowService", "----redownload setting.xml 3s----");
              DeviceService.this.settingInfo = DeviceService.this.settingInfo
                  + "setting下载失败，3秒后重新下载...\n";
              e.printStackTrace();
              handler.postDelayed(SettingsDownloadTask.this, 3000L);
              settingsRetryTask = SettingsDownloadTask.this;
              settingsDownloading = false;
            } finally {
              // Disconnects whenever a live connection remains, after success and failure alike.
              if (ftpConnection != null
                  && ftpConnection.isConnected()) {
                try {
                  FtpHelper.disconnect(ftpConnection);
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
          } else {
            // A failed HTTP request or unparsable reply ends the attempt without a retry; the
            // setting.download flag stays true, so resumeDownloadsTask restarts it later.
            AppLog.logWarning("EShowService", "set http parse error");
            settingInfo = "setting http response解析错误\n";
            settingsDownloading = false;
          }
        }
      }.start();
    }
  }
}
