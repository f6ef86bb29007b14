/*
 * Gathers media files from a directory tree, loads a parsed list of config entries whose urls are
 * rebased onto a storage folder chosen by a type code, and empties the media cache folder. All
 * three rely on the static folder paths and the storage-ready flag held in StoragePaths.
 * collectFiles and loadConfig both append to a list the caller owns and never clear it first, so
 * calling either one again adds to what is already there.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FileUtils {

    public static boolean stopCleanup;

    /**
     * Walks path depth first, in listing order. It adds each file whose name does not end in
     * ".xml" (a case-sensitive test) and skips any subdirectory named "base" in any letter case. A
     * path that is empty, unreadable or not a directory yields a null or empty listing, and that
     * directory is passed to handleEmptyDirectory instead.
     */
    public static void collectFiles(String path, List<File> target) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) { // recursion ends..
            PermissionUtils.handleEmptyDirectory(dir);
            return;
        }
        for (int i = 0; i < files.length; ++i) {
            // This is true for plain files and for directories with other names, so a plain file
            // called "Base" is still collected.
            if (!files[i].isDirectory() || !files[i].getName().equalsIgnoreCase("base")) {
                if (files[i].isDirectory()) {
                    collectFiles(files[i].getAbsolutePath(), target);
                } else {
                    if (!files[i].getName().endsWith(".xml")) {
                        target.add(files[i]);
                    }
                }
            }
        }
    }

    /**
     * Adds nothing when filePath does not exist. The whole file is read into one string and parsed
     * before any url is changed.
     */
    public static void loadConfig(String filePath, List<ConfigEntry> configList, int type) {
        File configFile = new File(filePath);
        if (configFile.exists()) {
            try {
                String content = FtpHelper.readToString(new FileInputStream(configFile), null);
                ProgramInfo config = ActivityLauncher.parseProgramInfo(content);
                // The type picks the folder. With 0, mediaDir is put in front of the url already
                // in the file with no separator added, so mediaDir "/m/" and url "a.png" give
                // "/m/a.png". With 1, 2 or 3, the parsed url is replaced by defaultDir,
                // priority0Dir or priorityDir joined with "/" and fileName, so "/d" and "b.mp4"
                // give "/d/b.mp4". Any other type keeps the urls as parsed.
                switch (type) {
                    case 0:
                        for (int i = 0; i < config.items.size(); ++i) {
                            config.items.get(i).url = StoragePaths.mediaDir + config.items.get(i).url;
                        }
                        break;

                    case 1:
                        for (int i = 0; i < config.items.size(); ++i) {
                            config.items.get(i).url = StoragePaths.defaultDir + "/" + config.items
                                    .get(i).fileName;
                        }
                        break;

                    case 2:
                        for (int i = 0; i < config.items.size(); ++i) {
                            config.items.get(i).url = StoragePaths.priority0Dir + "/" + config.items
                                    .get(i).fileName;
                        }
                        break;

                    case 3:
                        for (int i = 0; i < config.items.size(); ++i) {
                            config.items.get(i).url = StoragePaths.priorityDir + "/" + config.items
                                    .get(i).fileName;
                        }
                        break;
                }

                // Reached only after reading and parsing succeeded, so an IOException adds no
                // entries to configList.
                configList.addAll(config.items);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false without touching the disk when storage is not ready, and true otherwise, even
     * when the media folder is missing. Subfolders are removed through deleteDirectory and plain
     * files one at a time; the result of each delete is not checked.
     */
    public static boolean cleanDiskCache() {
        if(!StoragePaths.storageReady) {
            return false;
        }

        File mediaCacheDir = new File(StoragePaths.mediaDir);
        if(mediaCacheDir.exists() && mediaCacheDir.isDirectory()) {
            for(File file : mediaCacheDir.listFiles()){
                if(file.isDirectory()){
                    PermissionUtils.deleteDirectory(file.getAbsolutePath());
                } else {
                    AppLog.logDebug("EShowService", "cleanAllDisk delete : " + file.getAbsolutePath());
                    file.delete();
                }
            }
        }

        return true;
    }
}
