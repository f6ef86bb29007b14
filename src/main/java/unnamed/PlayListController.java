/*
 * Keeps the current play list and mirrors its changes to the rest of the app. setPlayList installs
 * a list, purges pending work messages, notifies mainHandler and registers dataListener. From then
 * on, each change callback posts a message code to mainHandler, with the item index in arg1 for
 * single-item changes. Most callbacks also rebuild the static EShowActivity.playInfo string
 * through buildPlayInfo. Single-item video, picture, subtitle, TV and music changes also send a
 * short sync string when the list's sync flag is 1.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.data.PlayDataBase;
import com.ralsadex.eshow.data.PlayListData;

public class PlayListController {

	public PlayListData playList;

	/**
	 * mainHandler.obtainMessage binds each message to mainHandler, so sendToTarget delivers it on
	 * that handler's thread whatever thread the list fires the callback from.
	 */
	public PlayListData.OnDataChangedListener dataListener = new PlayListData.OnDataChangedListener() {
		@Override
		public void onVideoDatasChanged() {
			Message msg = mainHandler.obtainMessage();
			msg.what = 201;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();
		}

		@Override
		public void onVideoDataChanged(int index) {
			Message msg = mainHandler.obtainMessage();
			msg.what = 102;
			msg.arg1 = index;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();

			// Sync string for one video slot: list id 7, index 2 and file db_id 40 give
			// "unit=7,vi2=40,ti=2". It is built whenever a list exists but sent only for sync
			// lists.
			String syncInfo = "";
			if (playList != null) {
				syncInfo = "unit=" + playList.getId() + ",vi" + index + "="
						+ playList.getVideoData(index).getFileInfo().db_id
						+ ",ti=" + index;
			}
			if (playList != null && playList.getSync() == 1) {
				EShowActivity.sendSyncMessage(true, syncInfo);
			}	
		}

		@Override
		public void onPictureDatasChanged() {
			Message msg = mainHandler.obtainMessage();
			msg.what = 202;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();
		}

		@Override
		public void onPictureDataChanged(int index) {
			Message msg = mainHandler.obtainMessage();
			msg.what = 103;
			msg.arg1 = index;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();

			String syncInfo = "";
			// A missing picture entry or file info leaves syncInfo empty, and that empty string is
			// still sent for a sync list.
			if (playList != null && playList.getPictureData(index) != null && playList.getPictureData(index).getFileInfo() != null) {
				syncInfo = "unit=" + playList.getId() + ",pi" + index + "="
						+ playList.getPictureData(index).getFileInfo().db_id
						+ ",ti=" + index;
			}
			if (playList != null && playList.getSync() == 1) {
				EShowActivity.sendSyncMessage(true, syncInfo);
			}
		}

		@Override
		public void onSubtitleDatasChanged() {
			Message msg = mainHandler.obtainMessage();
			msg.what = 203;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();
		}

		@Override
		public void onMusicDataChanged(int index) {
			Message msg = mainHandler.obtainMessage();
			msg.what = 106;
			msg.arg1 = index;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();

			// The music sync string has no ",ti=" part and reads getMusicData() whatever the
			// index: index 1 with db_id 55 gives "unit=7,mp1=55".
			String syncInfo = "";
			if (playList != null) {
				syncInfo = "unit=" + playList.getId() + ",mp" + index + "="
						+ playList.getMusicData().getFileInfo().db_id;
			}
			if (playList != null && playList.getSync() == 1) {
				EShowActivity.sendSyncMessage(true, syncInfo);
			}
		}

		@Override
		public void onSubtitleDataChanged(int index) {
			Message msg = mainHandler.obtainMessage();
			msg.what = 104;
			msg.arg1 = index;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();

			String syncInfo = "";
			if (playList != null) {
				syncInfo = "unit=" + playList.getId() + ",su" + index + "="
						+ playList.getSubtitleData(index).getFileInfo().db_id
						+ ",ti=" + index;
			}
			if (playList != null && playList.getSync() == 1) {
				EShowActivity.sendSyncMessage(true, syncInfo);
			}
		}

		// Web changes only post codes 204 and 105; playInfo is not rebuilt because buildPlayInfo
		// holds no web entries.
		@Override
		public void onWebDatasChanged() {
			Message msg = mainHandler.obtainMessage();
			msg.what = 204;
			msg.sendToTarget();
		}

		@Override
		public void onWebDataChanged(int index) {
			Message msg = mainHandler.obtainMessage();
			msg.what = 105;
			msg.arg1 = index;
			msg.sendToTarget();
		}

		@Override
		public void onTVDataChanged(int index) { 
			Message msg = mainHandler.obtainMessage();
			msg.what = 112;
			msg.arg1 = index;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();

			String syncInfo = "";
			if (playList != null) {
				syncInfo = "unit=" + playList.getId() + ",tv" + index + "="
						+ playList.getTVData(index).getFileInfo().db_id
						+ ",ti=" + index;
			}
			if (playList != null && playList.getSync() == 1) {
				EShowActivity.sendSyncMessage(true, syncInfo);
			} 
		}

		@Override
		public void onTVDatasChanged() {
			Message msg = mainHandler.obtainMessage();
			msg.what = 205;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();
		}

		@Override
		public void onMarqueeDataChanged() {
			Message msg = mainHandler.obtainMessage();
			msg.what = 109;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();
		}

		@Override
		public void onBackgroundDataChanged(int index) {
			Message msg = mainHandler.obtainMessage();
			msg.what = 108;
			msg.arg1 = index;
			msg.sendToTarget();

			EShowActivity.playInfo = buildPlayInfo();
		}
	};

	public Handler mainHandler;
	public Handler workHandler;

	public PlayListController(Context context, Handler mHandler, Handler wHandler) {
		mainHandler = mHandler;
		workHandler = wHandler;
	}

	public PlayListData getPlayList() {
		return playList;
	}

	// Builds the info string describing the current play list
	public final String buildPlayInfo() {
		// Stays empty when no list is set.
		String info = "";
		
		if (playList != null) {
			StringBuffer pi = new StringBuffer();
			pi.append("unit=");
			pi.append(playList.getId());

			// TV and video entries share one running counter
			int index = 0;
			for (PlayDataBase tv : playList.getTVDatas()) {//TV
				pi.append(",");
				index++;
				pi.append("tv" + index + "=");
				pi.append(tv.getFileInfo().db_id);
			}
			
			if(index==0){
			    pi.append(",tv= ");
			}

			for (PlayDataBase video : playList.getVideoDatas()) {//video
				pi.append(",");
				index++;
				pi.append("vi" + index + "=");
				pi.append(video.getFileInfo().db_id);
			}
			
			// Because the counter is shared, ",vi= " is added only when both the TV and video
			// lists are empty, while ",tv= " appears whenever there is no TV entry. For example,
			// no TV and one video give ",tv= ,vi1=...".
			if(index==0){
			    pi.append(",vi= ");
			}

			index = 0;
			for (PlayDataBase image : playList.getPictureDatas()) {//image
				pi.append(",");
				index++;
				pi.append("pi" + index + "=");
				pi.append(image.getFileInfo().db_id);
			}
			if (index==0) {
				pi.append(",pi1= ");
			}

			index = 0;
			// Every subtitle uses the key "su=" with no number; the counter only decides whether
			// the placeholder is added.
			for (PlayDataBase sub : playList.getSubtitleDatas()) {//subtitle
				pi.append(",");
				pi.append("su=");
				pi.append(sub.getFileInfo().db_id);
				index++;
			}
			if (index==0) {
				pi.append(",su= ");
			}

			 if(playList.getMusicData()!=null){ //audio
			 pi.append(",");
			 pi.append("mp=");
			 pi.append(playList.getMusicData().getFileInfo().db_id);
			 }else{
			 pi.append(",mp= ");
			 }

			//Marquee
			if(playList.getMarqueeData() != null){
				pi.append(",");
				pi.append("pmd=");
				pi.append(playList.getMarqueeData().id);
			}else{
				pi.append(",pmd= ");
			}
			// Worked example: id 7, one TV (db_id 3), two videos (5, 6) and nothing else give
			// "unit=7,tv1=3,vi2=5,vi3=6,pi1= ,su= ,mp= ,pmd= ,ti=".
			info = pi.append(",ti=").toString();//Unit Info,Tab Info should end with ",ti="
		}

		return info;
	}

	/**
	 * list must be non-null, since it is dereferenced unconditionally below.
	 */
	public void setPlayList(PlayListData list) {
		//Keep the current marquee on the new list
		if(playList != null && playList.getMarqueeData() != null){
			list.setMarqueeData(playList.getMarqueeData());
		}
		
		playList = list;
		//now remove the message which not handled and replace current play list
		workHandler.removeMessages(1037);
		workHandler.removeMessages(1031);
		workHandler.removeMessages(1032);
		workHandler.removeMessages(1033);
		workHandler.removeMessages(1035);
		workHandler.removeMessages(1062);
		mainHandler.sendEmptyMessage(101);     
		list.setOnDataChangedListener(dataListener);
		EShowActivity.playInfo = buildPlayInfo();
		
		
		
		// Sync broadcast happens only in sync mode 1: a sync list sends playInfo plus "all" with
		// status true, and any other list sends playInfo with status false.
		if(EShowActivity.syncMode == 1){
			
			if(list.getSync() ==1 ){
				EShowActivity.syncStatus = true;
				EShowActivity.sendSyncMessage(true, EShowActivity.playInfo + "all");
			}else{
				EShowActivity.sendSyncMessage(false, EShowActivity.playInfo);
				EShowActivity.syncStatus = false;
			}
		}
		
		// A relation unit is announced whenever one is present; when none is present, a stop is
		// sent only if relationFlag was already set.
		if(list.getRelationUnit() != null){
			EShowActivity.relationFlag = true;
			
			EShowActivity.sendRelationStatus(true, list.getRelationUnit());
		}else{
			if(EShowActivity.relationFlag == true){
				EShowActivity.sendRelationStatus(false, null);
			}
		}
	}
}
