/*
 * Runs one cleanup pass on its own thread. It collects the media files, rebuilds the app-side
 * copies of the download configs, loads their entries into one list and deletes each file that no
 * entry matches. FileUtils.stopCleanup is polled between stages, and the disk report at the end
 * runs whether or not cleanup did.
 */
package unnamed;

import com.ralsadex.protocol.tcl.TclFileHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * A single pass: if more than 80% of the disk is used and storageReady is set, it deletes media
 * files that no config entry lists.
 */
public class DiskCleanupThread extends Thread {

	public final ConnectionService device;

	public DiskCleanupThread(ConnectionService service) {
		device = service;
	}

	@Override
	public void run() {
		/*DATA DISK CLEANUP THREAD*/
		float scale = ((float) (PermissionUtils.getTotalSpace() - PermissionUtils
				.getFreeSpace()))
				/ PermissionUtils.getTotalSpace();
		AppLog.logDebug("EShowService", "\n---tcl-磁盘整理in-----" + scale);
		// The used fraction is (total - free) / total: a total of 100 with 15 free gives 0.85,
		// which passes. A total of 0 gives NaN, and NaN > 0.8 is false, so no cleanup runs.
		if (scale > 0.8 && StoragePaths.storageReady) {
			AppLog.logDebug("EShowService", "---tcl-大于80%-磁盘整理中-----");
			try {

				// Starts the pass with stopCleanup false. If it becomes true midway, the checks below
				// throw, which ends the pass before any further deletes.
				FileUtils.stopCleanup = false;
				ArrayList<File> fileArray = new ArrayList<File>();
				FileUtils.collectFiles(StoragePaths.mediaDir, fileArray);
				if (new File(StoragePaths.downloadFile)
						.exists())
					TclFileHelper.decodeFileBykey(
							StoragePaths.downloadFile,
							StoragePaths.appDownloadFile, "");
				if (new File(StoragePaths.downPriorityFile)
						.exists())
					TclFileHelper.decodeFileBykey(StoragePaths.downPriorityFile,
							StoragePaths.appDownPriorityFile, "");
				if (new File(
						StoragePaths.downPriority0File)
						.exists())
					TclFileHelper.decodeFileBykey(
							StoragePaths.downPriority0File,
							StoragePaths.appDownPriority0File, "");
				if (new File(
						StoragePaths.downDefaultFile)
						.exists())
					TclFileHelper.decodeFileBykey(
							StoragePaths.downDefaultFile,
							StoragePaths.appDownDefaultFile, "");
				if (FileUtils.stopCleanup)
					throw new Exception();
				ArrayList<ConfigEntry> entryArray = new ArrayList<ConfigEntry>();
				int listindex = 0;
				// The four app-side configs go into one list with indexes 0 to 3, in the order
				// download, default, priority 0, priority.
				FileUtils.loadConfig(StoragePaths.appDownloadFile,
						entryArray, listindex);
				listindex++;
				FileUtils.loadConfig(
						StoragePaths.appDownDefaultFile, entryArray,
						listindex);
				listindex++;
				FileUtils.loadConfig(
						StoragePaths.appDownPriority0File,
						entryArray, listindex);
				listindex++;
				FileUtils.loadConfig(
						StoragePaths.appDownPriorityFile,
						entryArray, listindex);

				if (FileUtils.stopCleanup)
					throw new Exception();
				for (int j = 0; j < fileArray.size(); j++) {
					File fd = fileArray.get(j);
					int i = 0;
					// A file is kept only when some entry's url equals its absolute path with
					// backslashes turned into slashes and that entry's size equals the file's
					// length. A file at a listed path but with a different length is deleted.
					for (i = 0; i < entryArray.size(); i++) {
						ConfigEntry entry = entryArray
								.get(i);
						String path = fd.getAbsolutePath();
						if (path.replace("\\", "/").equals(
								entry.url)
								&& fd.length() == entry.size) {
							break;
						}
						if (FileUtils.stopCleanup)
							throw new Exception();
					}
					// No break happened, so no entry matched; with an empty entry list every
					// collected file is deleted.
					if (i == entryArray.size()) {
						if (FileUtils.stopCleanup)
							throw new Exception();
						PermissionUtils.deleteFile(fd);
					}

				}

			} catch (Exception e) {
				// Any exception or stop ends the pass here, and the end log and disk report below
				// still run.
				e.printStackTrace();
			}
			AppLog.logDebug("EShowService",
					"----tcl---磁盘整理结束----");
		}
		if (device.socketState == 2) {
			device.reportDiskInfo();
		}
	}
};
