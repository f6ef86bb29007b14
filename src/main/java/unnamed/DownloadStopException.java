/*
 * A checked exception that keeps its message in info. printStackTrace prints the trace, then also
 * logs that message through AppLog and writes an Android error line.
 */
package unnamed;

import android.util.Log;

public class DownloadStopException extends Exception {
	public String info = "";
	
	public DownloadStopException(String msg) {
		info = msg;
	}
	
	@Override
	public void printStackTrace() {
		super.printStackTrace();
		AppLog.logDebug("ESHOW", "DownloadStopException info " + info);
		Log.e("ESHOW","DownloadStopException : stop ftp download ");
		
	}
}
