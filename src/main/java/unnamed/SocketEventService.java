package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;

import com.ralsadex.eshow.service.EShowService;

import java.io.File;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the device's server work and keeps the socket the server pushes its commands through.
 * At the start the licence is read; only with one (it gives the server's address and user) does
 * the device register and go on to its settings, lists, weather and log upload. The server's
 * socket pushes request types ("getadv", "setting", "getbin", ...) that start the same work.
 */
public abstract class SocketEventService extends ConnectionService implements SocketHelper.StateListener {

    /**
     * A type's index here is the list number passed to startDownloadTask, so reordering changes
     * which list a command fetches.
     */
    public static final String[] LIST_REQUESTS = {"getspacer", "getadv", "getpri", "getcpri"};

    public Handler uiHandler;
    public Handler diskHandler;
    public SocketHelper socketHelper;
    public PowerScheduler powerController;
    public VolumeManager volumeManager;
    public SignalMonitor signalMonitor;
    public PowerBroadcast powerBroadcast;
    public String decodeKey = "";
    public boolean prepared;
    public boolean overwrite = true;
    public boolean remoteEnabled;
    public int bootMode;
    public int powerState;
    public String poweroffTime = "";
    public String poweronTime = "";
    public String settingInfo;
    public String marqueeInfo;
    public String licenseAlbum;
    public String licenseTitle;
    public int licenseSize;
    /** The sockets of the sync and relation groups the service receives. */
    public List<MulticastSocket> groupSockets = new CopyOnWriteArrayList<>();

    /** One pass of the disk clean-up, once no download runs for a minute. */
    public Runnable diskCleanTask = new Runnable() {
        public void run() {
            // The clean-up runs on a new thread, so diskHandler stays free to reschedule it.
            new DiskCleanupThread(SocketEventService.this).start();
        }
    };

    /** Registers, then fetches the settings and the lists; a failed registration retries. */
    public Runnable serverTask = new Runnable() {
        public void run() {
            // A failed activation retries every 30 seconds (30000 ms) on handler, and nothing
            // after it runs until one succeeds.
            if (!activateDevice()) {
                handler.postDelayed(this, 30000);
                return;
            }
            status = 1;
            ((DeviceService) SocketEventService.this).restartSettingsDownload();
            startResourceDownload();
            fetchWeatherReport();
            reportUploadLog();
            connectSocket();
            prepared = true;
        }
    };

    public SocketEventService(Context context) {
        super(context);
        // The temp folder receives the downloaded lists and settings, so it is made before any
        // download.
        new File(StoragePaths.tempPath).mkdirs();
        uiHandler = new Handler(Looper.getMainLooper());
        // Disk clean-up is scheduled on a thread of its own, never on the main looper.
        HandlerThread diskThread = new HandlerThread("DiskCleanup");
        diskThread.start();
        diskHandler = new Handler(diskThread.getLooper());
        powerBroadcast = new PowerBroadcast(this);
        // the screens' sync and relation messages reach the player through this service
        receiveGroup(StoragePaths.syncGroup, StoragePaths.syncPort, true);
        int relationPort = EshowSystemStore.getRelationPort(context);
        if (relationPort > 0) {
            receiveGroup(StoragePaths.relationGroup, relationPort, false);
        }
        // When the object is built on the main thread, this runs only after the subclass
        // constructor has finished, so startServerWork sees a complete object.
        uiHandler.post(new Runnable() {
            public void run() {
                new Thread() {
                    public void run() {
                        // the licence gives the server; without it the device keeps to itself
                        if (loadLicence(true) == 3) {
                            startServerWork();
                        } else {
                            AppLog.logWarning("EShowService", "no licence, no server");
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Receives a group's "SE,<flag>,<info>" datagrams on a thread of its own and hands them to the
     * player: a sync message through onToggle, a relation through onSelect (the bind unit's id,
     * null when the relation ends). A group is joined only where its address is a multicast one.
     */
    public void receiveGroup(final String group, final int port, final boolean sync) {
        new Thread("Group " + port) {
            public void run() {
                try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(group, port))) {
                    groupSockets.add(socket);
                    if (InetAddress.getByName(group).isMulticastAddress()) {
                        socket.joinGroup(InetAddress.getByName(group));
                    }
                    while (true) {
                        // A datagram longer than 1024 bytes is cut to 1024.
                        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                        socket.receive(packet);
                        // The limit of 3 keeps commas inside the info: "SE,1,a,b" gives flag "1"
                        // and info "a,b".
                        String[] parts = new String(packet.getData(), 0, packet.getLength()).trim().split(",", 3);
                        ServiceCallbackListener callback = callback();
                        // The callback is looked up for each datagram, so messages that arrive
                        // before a player binds are dropped, not queued.
                        if (parts.length < 3 || !parts[0].equals("SE") || callback == null) {
                            continue;
                        }
                        if (sync) {
                            // Any flag other than "1" counts as off.
                            callback.onToggle(parts[1].equals("1"), parts[2]);
                        } else {
                            callback.onSelect(parts[1].equals("1") ? parts[2] : null);
                        }
                    }
                } catch (Exception e) {
                    // Any error, a failed bind included, ends this group's thread for good, and
                    // the group is never joined again.
                    AppLog.logWarning("EShowService", "group " + group + ":" + port + " ends: " + e);
                }
            }
        }.start();
    }

    /** Begins the server work, with the address and user the licence gave. */
    public void startServerWork() {
        // Without a server address from the licence, nothing is scheduled.
        if (baseUrl == null || baseUrl.equals("")) {
            return;
        }
        // Removing first keeps at most one pending serverTask, a delayed retry included.
        handler.removeCallbacks(serverTask);
        handler.post(serverTask);
    }

    /** Connects the server's socket at the address the settings give (rows service.ip, port). */
    public void connectSocket() {
        if (socketHelper == null) {
            socketHelper = new SocketHelper();
            socketHelper.listener = this;
        }
        String ip = systemValue("service.ip");
        String port = systemValue("port");
        // When either row is missing or empty, the socket keeps its previous address.
        if (ip != null && !ip.equals("") && port != null && !port.equals("")) {
            // A port row that is not a number throws NumberFormatException here.
            socketHelper.setServerAddress(ip, Integer.parseInt(port));
        }
        socketHelper.resetConnection();
    }

    /** A message from the server's socket: one request type a line. */
    public void onNewMessage(String message) {
        // Every type="name" in the message is handled in order, so one message can start several
        // jobs, and unknown types are only logged.
        Matcher matcher = Pattern.compile("type=\"(\\w+)\"").matcher(message);
        while (matcher.find()) {
            String type = matcher.group(1);
            AppLog.logDebug("EShowService", "socket command " + type);
            for (int i = 0; i < LIST_REQUESTS.length; i++) {
                // The loop doesn't stop at a match, and list types then pass through the chain
                // below without matching any branch.
                if (LIST_REQUESTS[i].equals(type)) {
                    ((DeviceService) this).startDownloadTask(i);
                }
            }
            if ("setting".equals(type)) {
                ((DeviceService) this).restartSettingsDownload();
            } else if ("getbin".equals(type)) {
                checkUpgrade();
            } else if ("getWeather".equals(type)) {
                fetchWeatherReport();
            } else if ("uploadlog".equals(type)) {
                reportUploadLog();
            } else if ("disksize".equals(type)) {
                reportDiskInfo();
            }
        }
    }

    public void reportStatus(String status) {
        AppLog.insertLog("EShowService", status);
    }

    @Override
    public boolean isAborted() {
        return ((DeviceService) this).stopped;
    }

    @Override
    public void afterStateChanged() {
        // Each state change pushes the clean-up back a full minute, so it runs only after 60 s
        // without a change.
        diskHandler.removeCallbacks(diskCleanTask);
        diskHandler.postDelayed(diskCleanTask, 60000);
    }

    /** The reports the power schedule sends before it powers off. */
    public boolean sendPowerRecord() {
        return ((DeviceService) this).reportPowerMode();
    }

    /** New data files were swapped in while nothing played: the player reloads. */
    public void render() {
        ServiceCallbackListener callback = callback();
        if (callback != null) {
            try {
                callback.onRefresh();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public ServiceCallbackListener callback() {
        // Null unless the download listener is an EShowService.PlayCallback.
        return downloadListener instanceof EShowService.PlayCallback
                ? ((EShowService.PlayCallback) downloadListener).service.callback : null;
    }

    public String systemValue(String name) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.ralsadex.eshow.data/system"),
                null, "name=?", new String[]{name}, null)) {
            // A null cursor or no matching row gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        }
    }
}
