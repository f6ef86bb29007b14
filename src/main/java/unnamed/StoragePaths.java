package unnamed;

/**
 * Where EShow keeps its files. rootPath is the storage that holds the media folder: a USB disk or
 * external storage that has one, else the app's own data folder, where one is made.
 * storageReady says that storage is there, so downloads may go ahead. Files that only the app
 * reads live under its data folder.
 */
public class StoragePaths {
    public static boolean debugMode; // debug mode
    public static boolean dirty;
    public static boolean tvPlaying;
    public static int listMode = 1; // 1 = normal play, else on demand
    public static int demandReturnTime;
    public static int playingListType;
    public static int displayType;
    public static int idleCounter;

    /**
     * Fields are set in the order written, and rootPath is found once, at class load; every path
     * below is fixed from it, so a disk attached later is not picked up.
     */
    public static String rootPath = findRoot();
    /**
     * A null root still builds the paths below, as "null/media" and so on, so check storageReady
     * before using them.
     */
    public static boolean storageReady = rootPath != null;
    public static String appDataDir = DataDirUtil.getDataPath();

    public static String mediaDir = rootPath + "/media";
    public static String defaultDir = mediaDir + "/default";
    public static String priorityDir = mediaDir + "/priority";
    public static String priority0Dir = mediaDir + "/priority0";
    public static String logDir = rootPath + "/log";
    public static String errorLogFile = logDir + "/error.log";
    public static String swUpdateDir = rootPath + "/update";
    public static String tempPath = rootPath + "/temp";
    public static String thirdAppDir = rootPath + "/thirdapp";
    public static String userAppSettingsFile = appDataDir + "/userapp";

    // encoded lists as downloaded, and the same decoded
    public static String downloadFile = tempPath + "/download.xml";
    public static String downPriorityFile = tempPath + "/downpriority.xml";
    public static String downPriority0File = tempPath + "/downpriority0.xml";
    public static String downDefaultFile = tempPath + "/downdefault.xml";
    public static String appDownloadFile = appDataDir + "/download.xml";
    public static String appDownPriorityFile = appDataDir + "/downpriority.xml";
    public static String appDownPriority0File = appDataDir + "/downpriority0.xml";
    public static String appDownDefaultFile = appDataDir + "/downdefault.xml";

    // play lists, written by the downloads and read by the player
    public static String PLAY_LIST_FILE_PATH = mediaDir + "/playlist.xml";
    public static String PLAY_PRIORITY_FILE_PATH = priorityDir + "/playlist.xml";
    public static String PLAY_PRIORITY_0_FILE_PATH = priority0Dir + "/playlist.xml";
    public static String PLAY_DEFAULT_FILE_PATH = defaultDir + "/playlist.xml";
    public static String DEMAND_PLAY_FILE_PATH = mediaDir + "/demond/playlist.xml";
    /**
     * The play* fields start equal to the constants above but can be reassigned, while the
     * constants keep the default paths.
     */
    public static String playlistFile = PLAY_LIST_FILE_PATH;
    public static String playPriorityFile = PLAY_PRIORITY_FILE_PATH;
    public static String playPriority0File = PLAY_PRIORITY_0_FILE_PATH;
    public static String playDefaultFile = PLAY_DEFAULT_FILE_PATH;
    public static String demandPlayFile = DEMAND_PLAY_FILE_PATH;
    public static String unitTempFile = appDataDir + "/unit.xml";

    // content files of the program
    public static String subtitleFile = mediaDir + "/subtitle.xml";
    public static String subtitleEndFile = mediaDir + "/subtitle.end";
    public static String weatherFile = mediaDir + "/weather.xml";
    public static String weatherTempFile = tempPath + "/weather.xml";
    public static String priceTextFile = mediaDir + "/price.xml";
    /**
     * goldPricePath copies priceTextFile's value at load, so reassigning one later leaves the
     * other unchanged.
     */
    public static String goldPricePath = priceTextFile;
    public static String newPriceTextFile = mediaDir + "/newprice.xml";
    public static String clothesPriceFile = mediaDir + "/clothesprice.xml";
    public static String hotelFile = mediaDir + "/hotel.xml";

    // settings from the server
    public static String settingsFile = tempPath + "/setting.xml";
    public static String appSettingsFile = appDataDir + "/setting.xml";
    public static String updateIniFile = tempPath + "/update.ini";
    public static String bootAnimationConfigFile = tempPath + "/bootanimation.zip";
    public static String bootAnimationPath = appDataDir + "/bootanimation.zip";

    // data and app folders that a new copy replaces while nothing plays
    public static String dataDir = rootPath + "/data";
    public static String pendingDataDir = tempPath + "/data";
    public static String appDir = appDataDir + "/app";
    public static String pendingAppDir = tempPath + "/app";
    public static String appConfigSource = appDir + "/config.xml";
    public static String appConfigTarget = appDataDir + "/config.xml";
    public static String dataFile = appDataDir + "/data.txt";
    public static String pendingDataFile = tempPath + "/data.txt";
    public static String dataTempFile = appDataDir + "/data.tmp";
    public static String encodedDataFile = tempPath + "/data.enc";
    public static String decodedDataFile = appDataDir + "/data.dec";

    public static String findRoot() {
        String root = EShowDeviceHelper.findUsbPathWith("/media");
        // A USB disk that holds /media wins, and otherwise the result of createMediaDirectory is
        // used, which leaves storageReady false when it is null.
        return root != null ? root : EShowDeviceHelper.createMediaDirectory();
    }

    // where the sync and relation multicasts go (the server's socket: provider rows service.ip,
    // port); runs and tests point them at this machine
    public static String syncGroup = "231.31.31.33";
    public static int syncPort = 6000;
    /**
     * The relation group has no port field here, since its port comes from
     * EshowSystemStore.getRelationPort and is used only when above 0.
     */
    public static String relationGroup = "232.31.31.33";
}
