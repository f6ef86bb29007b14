/*
 * Background thread that works through the userapp folder under StoragePaths.tempPath: it opens
 * the system install screen for every file ending in .apk in any letter case, then copies .png
 * files and UserAppSettings.txt into StoragePaths.thirdAppDir.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class UserAppInstaller extends Thread {

  public final DeviceService service;

  public UserAppInstaller(DeviceService service) {
    this.service = service;
  }

  public void run() {
    File userAppDir = new File(StoragePaths.tempPath + "/userapp");
    File[] list = userAppDir.listFiles();
    // listFiles returns null when the folder is missing or unreadable, so the thread ends without
    // doing anything.
    if (list == null) {
      return;
    }

    int i;
    for(i = 0; i < list.length; ++i) {
      if(list[i].getName().toUpperCase().endsWith(".APK")) {
        String fileName = StoragePaths.tempPath + "/userapp/" + list[i].getName();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(fileName)),"application/vnd.android.package-archive");
        // startActivity returns without waiting for the user, so the copy loop below can run while
        // installs are still pending.
        this.service.context.startActivity(intent);
      }
    }

    for(i = 0; i < list.length; ++i) {
      // Unlike the APK check, this match is case-sensitive, so a file ending in .PNG is not
      // copied.
      if(list[i].getName().endsWith(".png") || list[i].getName().equals("UserAppSettings.txt")) {
        ActivityLauncher.copyFile(StoragePaths.tempPath + "/userapp/" + list[i].getName(), StoragePaths.thirdAppDir + "/" + list[i].getName(), true);
      }
    }

  }
}
