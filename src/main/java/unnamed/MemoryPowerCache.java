/*
 * Stores play counters for picture, video and tv sequences, plus an MD5 string, in the private
 * "memorypower" SharedPreferences. Every setter writes into one shared editor and then posts
 * message 1 to a handler on a dedicated HandlerThread, which commits; because pending message 1 is
 * removed before each send, a burst of setter calls collapses into fewer commits. A counter is
 * only written when its index is below a length stored under "pic", "video" or "tv".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class MemoryPowerCache {
	
	public SharedPreferences preferences;
	/**
	 * A single editor is shared by the calling threads, which put values into it, and the
	 * background thread, which commits it.
	 */
	public SharedPreferences.Editor editor;
	public HandlerThread thread;
	public Handler saveHandler;
	
	// Commits pending preference edits on the background thread
	public class PrefsHandler extends Handler{
		public PrefsHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			editor.commit();
		}
	}
	/**
	 * The thread is started before getLooper so that a looper exists for the handler.
	 */
	public MemoryPowerCache(Context context){
		preferences = context.getSharedPreferences("memorypower", Context.MODE_PRIVATE);
		editor = preferences.edit();
		thread = new HandlerThread("EMemoryPower");
		thread.start();
		saveHandler = new PrefsHandler(thread.getLooper());
	}
	
	/**
	 * A null context counts as not enabled.
	 */
	public boolean isEnabled(Context context){
		if ( context == null){
			return false;
		} 
		return EshowSystemStore.isMemoryZero(context);
	}
	public void setPictureSequence( int sequence, int playnum ){
		AppLog.logDebug("EMemoryPower", "PictureSequence----->" + sequence +":"+playnum);
		// The length defaults to 0, so nothing is stored until a length exists; with "pic" = 4,
		// sequence 3 is stored under "pic3" and sequence 4 is ignored.
		int length = preferences.getInt("pic", 0);
		if ( sequence < length ){
			editor.putInt("pic" + sequence, playnum);
			// Drops any commit still queued so that only one commit of the latest edits runs.
			saveHandler.removeMessages(1);
			saveHandler.sendEmptyMessage(1);
		}
	}
	
	public void setVideoSequence( int sequence, int playnum ){
		AppLog.logDebug("EMemoryPower", "VideoSequence----->" + sequence +":"+playnum);
		int length = preferences.getInt("video", 0);
		if ( sequence < length ){
			editor.putInt("video" + sequence, playnum);
			saveHandler.removeMessages(1);
			saveHandler.sendEmptyMessage(1);
		}
	}	
	
	public void setTvSequence( int sequence, int playnum ){
		AppLog.logDebug("EMemoryPower", "tvSequence----->" + sequence +":"+playnum);
		int length = preferences.getInt("tv", 0);
		if ( sequence < length ){
			editor.putInt("tv" + sequence, playnum);
			saveHandler.removeMessages(1);
			saveHandler.sendEmptyMessage(1);
		}
	}		
	
	public void setMd5( String md5 ){
		LogUtil.logValue("设置MD5----->", md5, "EMemoryPower");
		editor.putString("md5", md5);
		saveHandler.removeMessages(1);
		saveHandler.sendEmptyMessage(1);
	}	
	
	/**
	 * Reads committed data only, so a value set moments earlier is not visible until the
	 * background commit has run.
	 */
	public String getMd5( ){
		String md5 = preferences.getString("md5", "");
		LogUtil.logValue("获得MD5----->", md5, "EMemoryPower");
		return md5;
	}		
	
	/**
	 * Clears every key, including the stored lengths, so once this is committed the sequence
	 * setters store nothing until the lengths are written again.
	 */
	public void clear(){
		editor.clear();
		saveHandler.removeMessages(1);
		saveHandler.sendEmptyMessage(1);
	}
}
