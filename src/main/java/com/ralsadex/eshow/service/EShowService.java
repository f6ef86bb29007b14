/*
 * Android service that exposes the device player to bound clients through a remote binder and
 * relays player events back to one registered callback. onCreate starts a background
 * HandlerThread, reuses or creates the DeviceService shared through ControllerHolder, and installs
 * PlayCallback as its download listener, so player events flow through PlayCallback to whatever
 * callback the client registered over the binder. Most binder methods cast the shared player to
 * DeviceService and then start worker threads, send multicast messages, hash or decode files, or
 * swap directories on storage. START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.ralsadex.eshow.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralsadex.protocol.tcl.TclFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

import unnamed.AppLog;
import unnamed.ControllerHolder;
import unnamed.DeviceService;
import unnamed.EShowDeviceHelper;
import unnamed.EshowSystemStore;
import unnamed.FileUtil;
import unnamed.IEShowService;
import unnamed.IdLookup;
import unnamed.MulticastSender;
import unnamed.Player;
import unnamed.PowerBroadcast;
import unnamed.RefreshThread;
import unnamed.ResetThread;
import unnamed.ServiceCallbackListener;
import unnamed.StoragePaths;
import unnamed.FtpHelper;
import unnamed.UserAppInstaller;

public class EShowService extends Service {

	public Context context;

	public Player player;

	public RemoteBinder binder = new RemoteBinder();

	public HandlerThread handlerThread;

	/**
	 * Set by registerCallback; while it is null the notify methods of PlayCallback drop their
	 * events, and a new registration replaces the previous one.
	 */
	public ServiceCallbackListener callback;

	/**
	 * While this is null, checkFileStatus returns -1.
	 */
	public IdLookup fileChecker;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;

		// The thread has to be started here: HandlerThread.getLooper returns null for a thread
		// that is not alive.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("EShowService");
			handlerThread.start();
		}
		new Handler(handlerThread.getLooper());

		// Sharing the player through ControllerHolder means a recreated service reuses the
		// existing DeviceService instead of building a second one.
		if (unnamed.ControllerHolder.player == null) {
			unnamed.ControllerHolder.player = new DeviceService(this);
		}

		this.player = unnamed.ControllerHolder.player;

		// Replaces any earlier listener, so player events now reach the binder client through
		// PlayCallback.
		player.downloadListener = new PlayCallback();
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		AppLog.logDebug("EShowService", "EShowService onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		AppLog.logDebug("EShowService", "EShowService onUnbind");
		return super.onUnbind(intent);
	}

	public class RemoteBinder extends IEShowService.EShowServiceStub {

		@Override
		public void next() throws RemoteException {
			DeviceService	ds = (DeviceService) player;

			// The terminal setting is reloaded from the store before RefreshThread starts on the
			// same DeviceService.
			ds.terminal = EshowSystemStore.getTerminal(ds.context);
			new unnamed.RefreshThread(ds).start();
		}

		@Override
		public void previous() throws RemoteException {
			DeviceService	ds = (DeviceService) player;
			
			// Both flags are cleared before ResetThread starts on the same DeviceService.
			ds.ready = ds.configured = false;
			new unnamed.ResetThread(ds).start();
		}

		@Override
		public void pause() {
			boolean aborted;

			// Does nothing until storage is ready and a listener exists; then it sends an empty
			// path if the player was aborted and the storage root otherwise, which PlayCallback
			// passes to the callback's onCommand.
			if (unnamed.StoragePaths.storageReady && player.downloadListener != null) {
				aborted = player.isAborted();
				if (aborted) {
					player.downloadListener.notifyFileChanged("");
				} else {
					player.downloadListener.notifyFileChanged(unnamed.StoragePaths.rootPath);
				}
			}
		}

		@Override
		public void release() {
			// Deletes only the direct entries of the settings directory, since File.delete fails
			// on non-empty subdirectories, or creates the directory when absent, then starts
			// UserAppInstaller.
			File filesDir = new File(unnamed.StoragePaths.userAppSettingsFile);
			if (!filesDir.exists()) {
				filesDir.mkdirs();
			} else {
				File[] fs = filesDir.listFiles();

				if (fs != null && fs.length > 0) {
					for (int i = 0; i < fs.length; i++) {
						fs[i].delete();
					}
				}
			}

			new UserAppInstaller((DeviceService) player).start();
		}

		@Override
		public boolean verifyPair(String encodedPath, String decodedPath) throws RemoteException {
			boolean done = false;

			AppLog.logDebug("EShowService", "decode File from " + encodedPath + " to " + decodedPath+"!");

			DeviceService ds = (DeviceService) player;
			// A true result means only that the encoded file was found; a null or empty decodeKey
			// is passed on as an empty key.
			if (new File(encodedPath).exists()) {
				String key = ds.decodeKey;
				if (key != null && !key.equals("")) {
					TclFileHelper.decodeFileBykey(encodedPath, decodedPath, ds.decodeKey);
				} else {
					TclFileHelper.decodeFileBykey(encodedPath, decodedPath, "");
				}
				done = true;
			}

			return done;
		}

		@Override
		public void registerCallback(ServiceCallbackListener callback) throws RemoteException {
			EShowService.this.callback = callback;
		}

		@Override
		public int getCount() throws RemoteException {
			return player.status;
		}

		@Override
		public String getCurrentPath() throws RemoteException {
			EShowDeviceHelper.getVersionName();
			return "examplevendor-1.0.9-9-store";
		}

		@Override
		public boolean isAvailable(String hardwarePath) throws RemoteException {
			return true;
		}

		@Override
		public boolean isReady() throws RemoteException {
			// Ready when the DeviceService is prepared or when StoragePaths.dirty is set.
			return ((DeviceService) player).prepared || unnamed.StoragePaths.dirty;
		}

		@Override
		public boolean isBusy() throws RemoteException {
			// Busy means exactly status 2; any other value reads as not busy.
			if( ((DeviceService) player).status==2 ){
				return true;
			}else{
				return false;
			}
		}

		@Override
		public boolean checkMatch(String path1, String path2) throws RemoteException {
			// Hashing or IO errors are logged and reported as false, so a failure reads the same
			// as a mismatch.
			boolean result = false;
			try {
				result = TclFileHelper.compare(path1, path2);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void getNetworkInfo(int num) throws RemoteException {
			DeviceService ds = (DeviceService) player;
			AppLog.logInfo("EShowService", "======Runnable NetworkInfo");
			ds.readNetworkType();
			// The network type is read on the binder thread, then a StatusReporter for num is
			// posted so the report runs on the DeviceService handler's thread.
			ds.handler.post(ds.new StatusReporter(num));
		}

		@Override
		public void stop() {
			// Acts only while a power broadcast exists and is active; clearing active makes a
			// second call do nothing, then the owner's playState becomes 11 and message 1 goes to
			// its handler.
			PowerBroadcast powerBroadcast = ((DeviceService) player).powerBroadcast;
			if (powerBroadcast != null) {
				AppLog.insertLog("EShowService", "======CancelPowerStyle=======");
				if (powerBroadcast.active) {
					powerBroadcast.active = false;
					Player owner = powerBroadcast.player;
					owner.playState = 11;
					owner.handler.sendEmptyMessage(1);
				}
			}
		}

		@Override
		public String getInfo(String path) throws RemoteException {
			String md5 = null;
			try {
				// Returns null when the hash cannot be computed.
				md5 = TclFileHelper.getMD5(path);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return md5;
		}
		
		@Override
		public void setOption(boolean value, String id) throws RemoteException {
			DeviceService ps = (DeviceService) player;
			
			try {
				AppLog.logDebug("ESHOW", "@@@@@@@@@@@@@@@@@@@@@@@@@11111relationPlay:" + id);
				// Message is flag then id, e.g. value true and id 7 give 1,7.
				String message = value ? "1," + id : "0," + id;
				int port = EshowSystemStore.getRelationPort(ps.context);
				AppLog.logDebug("ESHOW", "@@@@@@@@@@@@@@@@@@@@@@@@@@1111111111111 relation_port = " + port);
				// A zero or negative relation port skips the send without any error.
				if (port > 0) {
					new MulticastSender(message, port).start();
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public boolean isPlaying() {
			boolean done = false;
			DeviceService	ds = (DeviceService) player;
			
			// One timestamp suffix is shared by both directory swaps in this call.
			String stamp = Long.toString(System.currentTimeMillis());
			// Pending directories are copied under a timestamped name first, then swapped in
			if (new File(StoragePaths.pendingDataDir).exists()) {
				// On a failed copy the partial copy is removed and false is returned before the
				// live directory or any later step is touched.
				if (!FileUtil.copyDirectory(StoragePaths.pendingDataDir, StoragePaths.dataDir + stamp)) {
					FileUtil.delete(StoragePaths.dataDir + stamp);
					return done;
				}
				// The live directory is deleted only after a full copy exists, and the rename then
				// moves that copy to the live path.
				FileUtil.delete(StoragePaths.dataDir);
				new File(StoragePaths.dataDir + stamp).renameTo(new File(StoragePaths.dataDir));
			}
			if (new File(StoragePaths.pendingAppDir).exists()) {
				if (!FileUtil.copyDirectory(StoragePaths.pendingAppDir, StoragePaths.appDir + stamp)) {
					FileUtil.delete(StoragePaths.appDir + stamp);
					return done;
				}
				FileUtil.delete(StoragePaths.appDir);
				new File(StoragePaths.appDir + stamp).renameTo(new File(StoragePaths.appDir));
				// The app config copy runs only when the app directory was swapped.
				FileUtil.copyFile(StoragePaths.appConfigSource, StoragePaths.appConfigTarget, true);
			}
			// The pending file goes to a temp file first, and the live file is replaced only if
			// that copy succeeded.
			if (new File(StoragePaths.pendingDataFile).exists()
					&& FileUtil.copyFile(StoragePaths.pendingDataFile, StoragePaths.dataTempFile, true)) {
				File file = new File(StoragePaths.dataFile);
				if (file.exists()) {
					file.delete();
				}
				new File(StoragePaths.dataTempFile).renameTo(new File(StoragePaths.dataFile));
			}
			// The text of dataFile and the text of the decoded file are passed to copyFile as its
			// first two arguments, the places the path arguments take in the calls above.
			if (new File(StoragePaths.dataFile).exists()) {
				try {
					InputStream stream = new FileInputStream(StoragePaths.dataFile);
					String current;
					try {
						current = FtpHelper.readToString(stream, null);
					} finally {
						stream.close();
					}
					if (new File(StoragePaths.encodedDataFile).exists()) {
						TclFileHelper.decodeFileBykey(StoragePaths.encodedDataFile, StoragePaths.decodedDataFile,
								ds.decodeKey);
						InputStream decoded = new FileInputStream(StoragePaths.decodedDataFile);
						try {
							FileUtil.copyFile(current, FtpHelper.readToString(decoded, null), ds.overwrite);
						} finally {
							decoded.close();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			ds.render();
			done = true;
			return done;
		}
		
		@Override
		public void setState(boolean value, String id) throws RemoteException {
			try {
				AppLog.logDebug("ESHOW", "syncPlay:" + id);
				String message = value ? "1," + id : "0," + id;
				// Same message format as setOption, but it goes through the single-argument
				// MulticastSender with no port lookup.
				new MulticastSender(message).start();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bridges Player.DownloadListener events to the registered remote callback; the notify methods
	 * do nothing without a callback, and a RemoteException from it is logged, not rethrown.
	 */
	public class PlayCallback implements Player.DownloadListener {

		public EShowService service = EShowService.this;

		public void notifyStateChanged(int newState, String filePath) {
			if (callback != null) {
				try {
					callback.onEvent(newState, filePath);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			// afterStateChanged runs even when no callback is set or the callback threw.
			player.afterStateChanged();
		}

		public void notifyCode(int code) {
			if (callback != null) {
				try {
					callback.setMode(code);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}

		public void notifyFileChanged(String filePath) {
			if (callback != null) {
				try {
					callback.onCommand(filePath);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Returns -1 when no fileChecker is set or the lookup throws RemoteException.
		 */
		public int checkFileStatus(String path) {
			int status = -1;
			try {
				if (fileChecker != null) {
					status = fileChecker.getIdByName(path);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			return status;
		}

		public void openFile(String filePath, int type) {
			AppLog.logDebug("EShowService", "--->filePath: " + filePath);
			AppLog.logDebug("EShowService", "--->type: " + type);
			// type is only logged; every path is handed to the APK installer.
			EShowDeviceHelper.installApk(context, new File(filePath));
			return;
		}

	}
}
