package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The device as the management server knows it: the address and user from the licence, the
 * terminal number and MAC it registers with, and the requests it sends there. Every request is
 * baseUrl + "&xmlString=" + the request's XML.
 */
public abstract class ConnectionService extends Player {

    public String baseUrl;
    public String userName;
    public String deviceNumber;
    public String terminal;
    public String macAddress;
    public String registerHash;
    public String registerError;
    public boolean registered;
    public boolean active;
    public int rotator;
    /** -1 none, 0 wired, 1 wireless, 2 mobile. */
    public int networkType = -1;
    /** The socket to the server: 0 not connected, 1 connecting, 2 connected. */
    public int socketState;
    public boolean offlineMode;
    public String cachedUrl;

    public ConnectionService(Context context) {
        super(context);
    }

    /**
     * Sends a request and returns the reply's text, or null when the server can't be reached.
     * The characters a URL can't hold as they are (quotes, angle brackets, line ends) are
     * escaped.
     */
    public String postRequest(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(escape(url)).openConnection();
            // A connect or read timeout throws SocketTimeoutException, an IOException, so the
            // method returns null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // The reply is decoded as UTF-8 whatever charset the server declares.
                return HttpDownloader.readStreamToString(in, "UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            AppLog.logWarning("EShowService", "request failed: " + e);
            return null;
        }
    }

    /** The url with the characters a URL can't hold as they are escaped, as Android's client sends them. */
    public static String escape(String url) {
        StringBuilder escaped = new StringBuilder();
        for (char c : url.toCharArray()) {
            // c <= ' ' covers space, tab and line ends; '%' and non-ASCII characters pass
            // unchanged.
            if (c <= ' ' || "\"<>{}|\\^`".indexOf(c) >= 0) {
                // Two uppercase hex digits: "a b" becomes "a%20b" and "<x>" becomes "%3Cx%3E".
                escaped.append(String.format("%%%02X", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /** Reads what registration sends: the terminal number, MAC and screen rotation. */
    public void checkActivation() {
        // A terminal already set is kept; only a null or empty one is read from the store.
        if (terminal == null || terminal.equals("")) {
            terminal = EshowSystemStore.getTerminal(context);
        }
        deviceNumber = terminal;
        // The MAC is read once; later calls reuse it.
        if (macAddress == null) {
            macAddress = EShowDeviceHelper.getEthernetMac();
        }
        rotator = EShowDeviceHelper.getRotationIndex(context);
        active = EshowSystemStore.isActive(context);
    }

    /** Reads the device's active network into networkType. */
    public void readNetworkType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is present but not connected counts as -1; any type other than Ethernet
        // or Wi-Fi counts as 2.
        networkType = info == null || !info.isConnected() ? -1 : info.getType() == ConnectivityManager.TYPE_ETHERNET ? 0
                : info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** The socket's state changed. */
    public void applyMode(int mode) {
        socketState = mode;
    }

    public abstract int registerDevice(String deviceNumber, String userName, String cameraCode);

    public abstract int loadLicence(boolean server);

    public abstract boolean activateDevice();

    public abstract boolean checkUpgrade();

    public abstract boolean cleanOldLogs();

    public abstract boolean startResourceDownload();

    public abstract boolean reportDiskInfo();

    public abstract boolean fetchWeatherReport();

    public abstract boolean reportUploadLog();
}
