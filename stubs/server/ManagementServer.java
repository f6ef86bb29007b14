/*
 * Stand-in for EShow's management server, which is not to be had. It answers the requests the
 * app sends (baseUrl + "&xmlString=<request type=...>") from a folder of files, serves the
 * folder's files over HTTP and FTP, and keeps a socket the device connects to, where it pushes
 * the list types it has. It listens on 127.0.0.1 only.
 *
 * The folder: lists/<type>.xml (type getadv, getspacer, getpri or getcpri) the download lists,
 * plain, served encoded; settings/setting.xml and settings/update.ini the settings (setting.xml
 * is encoded, on each settings request, into settings/setting.enc, which the device fetches over
 * FTP);
 * update/EShow_<id>_<version>_<code>_<type>.apk an upgrade; weather.xml the weather;
 * demand/demanddata.xml the on-demand list; log/ receives the uploaded logs. In the lists and the
 * on-demand list,
 * ${http} stands for this server's HTTP address, ${host} for its host and ${ftpPort} for its
 * FTP port. Files are encoded as the app decodes them (TclFileHelper's stand-in: DES, key
 * filled up to 8 characters with '0').
 *
 * Start: java server.ManagementServer FOLDER [HTTP_PORT FTP_PORT SOCKET_PORT [SETTINGS_KEY]]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ManagementServer {
    public static final String HOST = "127.0.0.1";
    public static final String[] LISTS = {"getspacer", "getadv", "getpri", "getcpri"};

    public final File folder;
    public final String settingsKey;
    public int httpPort;
    public int ftpPort;
    public int socketPort;
    /** Each request as it came: its type and the XML. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> registered = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer http;
    private FtpServer ftp;
    private ServerSocket socketServer;
    private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());

    /** Ports of 0 take free ones. */
    public ManagementServer(File folder, int httpPort, int ftpPort, int socketPort, String settingsKey) {
        this.folder = folder;
        this.httpPort = httpPort;
        this.ftpPort = ftpPort;
        this.socketPort = socketPort;
        this.settingsKey = settingsKey;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: ManagementServer FOLDER [HTTP_PORT FTP_PORT SOCKET_PORT [SETTINGS_KEY]]");
            System.exit(2);
        }
        ManagementServer server = new ManagementServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080, args.length > 2 ? Integer.parseInt(args[2]) : 2121,
                args.length > 3 ? Integer.parseInt(args[3]) : 1204, args.length > 4 ? args[4] : "");
        server.start();
        System.out.println("server address (the licence's): " + server.baseUrl());
        System.out.println("FTP " + HOST + ":" + server.ftpPort + ", socket " + HOST + ":" + server.socketPort);
        Thread.currentThread().join();
    }

    /** The address a licence would give the device. */
    public String baseUrl() {
        return "http://" + HOST + ":" + httpPort + "/eshow?service=1";
    }

    public void start() throws Exception {
        new File(folder, "log").mkdirs();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        httpPort = http.getAddress().getPort();

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(ftpPort == 0 ? freePort() : ftpPort);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(HOST);
        data.setPassiveExternalAddress(HOST);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("eshow");
        user.setPassword("eshow");
        user.setHomeDirectory(folder.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        ftp = factory.createServer();
        ftp.start();
        ftpPort = factory.getListener("default").getPort();

        socketServer = new ServerSocket();
        socketServer.bind(new InetSocketAddress(InetAddress.getByName(HOST), socketPort));
        socketPort = socketServer.getLocalPort();
        Thread accept = new Thread(this::acceptSockets, "server socket");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (ftp != null) {
            ftp.stop();
        }
        try {
            if (socketServer != null) {
                socketServer.close();
            }
            synchronized (sockets) {
                for (Socket socket : sockets) {
                    socket.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The types of the requests that came, in order. */
    public List<String> requestTypes() {
        List<String> types = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                types.add(request.substring(0, request.indexOf(' ')));
            }
        }
        return types;
    }

    /** Each device that connects is told to fetch the lists the folder has. */
    private void acceptSockets() {
        while (!socketServer.isClosed()) {
            try {
                Socket socket = socketServer.accept();
                sockets.add(socket);
                StringBuilder push = new StringBuilder();
                for (String type : LISTS) {
                    if (new File(folder, "lists/" + type + ".xml").exists()) {
                        push.append("<request type=\"").append(type).append("\"/>\r\n");
                    }
                }
                socket.getOutputStream().write(push.toString().getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().flush();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/lists/")) {
                File list = new File(folder, path);
                if (!inFolder(list) || !list.isFile()) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                send(exchange, 200, encode(fill(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8), ""));
            } else if (path.equals("/files/demand/demanddata.xml") && new File(folder, path.substring(6)).isFile()) {
                // the demand list's addresses point at this server
                send(exchange, 200, fill(new String(Files.readAllBytes(new File(folder, path.substring(6)).toPath()),
                        StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, new File(folder, path.substring("/files".length())));
            } else {
                String query = exchange.getRequestURI().getRawQuery();
                Matcher matcher = Pattern.compile("(?:^|&)xmlString=([^&]*)").matcher(query == null ? "" : query);
                String xml = matcher.find() ? URLDecoder.decode(matcher.group(1).replace("+", "%2B"), "UTF-8") : "";
                send(exchange, 200, answer(xml).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    /** The reply to one request. */
    public String answer(String xml) throws Exception {
        String type = attribute(xml, "request", "type");
        requests.add(type + " " + xml);
        String ok = "<response><result result=\"true\" reason=\"\"/></response>";
        String none = "<response><result result=\"false\" reason=\"none\"/></response>";
        switch (type == null ? "" : type) {
            case "devicereg": {
                String number = attribute(xml, "device", "number");
                if (registered.contains(number)) {
                    return "<response><result result=\"false\" reason=\"exist\"/></response>";
                }
                registered.add(number);
                return ok;
            }
            case "getbin": {
                File[] apks = new File(folder, "update").listFiles((dir, name) -> name.endsWith(".apk"));
                if (apks == null || apks.length == 0) {
                    return none;
                }
                return "<response><bin url=\"ftp://eshow:eshow@" + HOST + ":" + ftpPort + "/update/" + apks[0].getName()
                        + "\" md5=\"" + md5(apks[0]) + "\" size=\"" + apks[0].length() + "\" msg=\"\" time=\"\"/></response>";
            }
            case "setting": {
                File settings = new File(folder, "settings/setting.xml");
                if (!settings.exists()) {
                    return none;
                }
                Files.write(new File(folder, "settings/setting.enc").toPath(),
                        encode(Files.readAllBytes(settings.toPath()), settingsKey));
                return "<response><setting host=\"" + HOST + "\" port=\"" + ftpPort
                        + "\" username=\"eshow\" password=\"eshow\" updateini=\"/settings/update.ini\" bootanimation=\"\""
                        + " icon=\"\" setting=\"/settings/setting.enc\"/></response>";
            }
            case "getspacer":
            case "getadv":
            case "getpri":
            case "getcpri":
                if (!new File(folder, "lists/" + type + ".xml").exists()) {
                    return none;
                }
                return "<response><list url=\"http://" + HOST + ":" + httpPort + "/lists/" + type + ".xml\"/></response>";
            case "getWeather": {
                File weather = new File(folder, "weather.xml");
                return weather.exists() ? new String(Files.readAllBytes(weather.toPath()), StandardCharsets.UTF_8) : "";
            }
            case "uploadlog":
                return "<response><ftp host=\"" + HOST + "\" port=\"" + ftpPort
                        + "\" user=\"eshow\" password=\"eshow\" dir=\"/log\"/></response>";
            case "getdemand":
                return "<response><demand url=\"http://" + HOST + ":" + httpPort + "/files/demand/demanddata.xml\"/></response>";
            case "getdownload":
            case "backsetdown":
            case "disksize":
            case "powermode":
                return ok;
            default:
                return none;
        }
    }

    private String fill(String text) {
        return text.replace("${http}", "http://" + HOST + ":" + httpPort).replace("${host}", HOST)
                .replace("${ftpPort}", String.valueOf(ftpPort));
    }

    private boolean inFolder(File file) throws IOException {
        return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
    }

    /** A file, or its rest from a "Range: bytes=N-". */
    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!inFolder(file) || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
        }
        byte[] body;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            from = Math.min(from, in.length());
            body = new byte[(int) (in.length() - from)];
            in.seek(from);
            in.readFully(body);
        }
        exchange.getResponseHeaders().set("ETag", "\"" + file.length() + "-" + file.lastModified() + "\"");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length() - 1) + "/" + file.length());
        }
        send(exchange, from > 0 ? 206 : 200, body);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String attribute(String xml, String element, String name) {
        Matcher matcher = Pattern.compile("<" + element + "\\s[^>]*?" + name + "=\"([^\"]*)\"").matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Encodes as the app's TclFileHelper stand-in decodes. */
    public static byte[] encode(byte[] plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec((key + "00000000").substring(0, 8).getBytes("UTF-8"))));
        return cipher.doFinal(plain);
    }

    public static String md5(File file) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            return socket.getLocalPort();
        }
    }
}
