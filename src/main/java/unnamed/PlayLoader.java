/*
 * Links a DataSource to the PlayListController. The source reports play lists, marquees and status
 * through a ChangeListener, and the load tasks look up one picture, subtitle, music, video or TV
 * item and put it into the current play list. The primary handler gets status codes and the change
 * notice; the secondary handler has pending item messages dropped once an item is found. Each data
 * source is init'ed and then given its callback, by both the constructor and switchSource.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.data.MarqueeData;
import com.ralsadex.eshow.data.MusicData;
import com.ralsadex.eshow.data.PictureData;
import com.ralsadex.eshow.data.PlayListData;
import com.ralsadex.eshow.data.SubtitleData;
import com.ralsadex.eshow.data.TVData;
import com.ralsadex.eshow.data.VideoData;

public class PlayLoader extends BaseHandler {
    public PlayListController playListController;
    public DataSource dataSource;

    /**
     * Starts with data source type 0.
     */
    public PlayLoader(Context context, Handler primaryHandler, Handler secondaryHandler, PlayListController controller) {
        super(primaryHandler, secondaryHandler);

        playListController = controller;

        dataSource = ActivityLauncher.obtainSource(context, 0);
        dataSource.init();
        dataSource.setCallback(listener);
    }

    /**
     * Replaces the data source by type; no call is made on the previous source.
     */
    public void switchSource(Context context, int srcType) {
        dataSource = ActivityLauncher.obtainSource(context, srcType);
        dataSource.init();
        dataSource.setCallback(listener);
    }

    /**
     * Told by the data source what it found: a play list, nothing to play, a marquee, a status.
     */
    public interface ChangeListener {
        void notifyPlayList(PlayListData playList);

        void notifyChanged();

        void notifyMarquee(MarqueeData marquee);

        void notifyStatus(int status);
    }

    /**
     * Field initializers run before the constructor body, so the callback handed to the data
     * source is never null.
     */
    public ChangeListener listener = new DefaultListener();

    /**
     * Hands what the data source found to the player; loader is the PlayLoader it serves.
     */
    public class DefaultListener implements ChangeListener {
        public PlayLoader loader = PlayLoader.this;

        public void notifyPlayList(PlayListData pl) {
            // While EShowActivity.playListLocked is true, new play lists are dropped, not queued.
            if (!EShowActivity.playListLocked) {
                playListController.setPlayList(pl);
            }
        }

        public void notifyChanged() {
            primaryHandler.sendEmptyMessage(90);
        }

        public void notifyMarquee(MarqueeData mqd) {
            // Cases: nothing saved and a new marquee stores it; nothing saved and none given does
            // nothing; a saved marquee and none given sends 1033 with arg1 1 and arg2 0 to the
            // secondary handler and keeps the saved one; both present replaces it only when
            // content differs.
            MarqueeData marqueeDataSave = playListController.playList.getMarqueeData();
            if (marqueeDataSave == null) {
                if (mqd != null) {
                    playListController.playList.setMarqueeData(mqd);
                }
                return;
            } else if (mqd == null) {
                Message msg = secondaryHandler.obtainMessage();
                msg.what = 1033;
                msg.arg1 = 1;
                msg.arg2 = 0;
                msg.sendToTarget();

                return;
            }

            if (!marqueeDataSave.content.equals(mqd.content)) {
                playListController.playList.setMarqueeData(mqd);
            }
        }

        /**
         * The status value itself becomes the message code on the primary handler.
         */
        public void notifyStatus(int msgType) {
            Message msg = primaryHandler.obtainMessage();
            msg.what = msgType;
            msg.sendToTarget();
        }
    }


    public class PictureLoadTask implements Runnable {
        public String unitId = "";
        public int index = 0;
        public String pictureId = "";

        public PictureLoadTask(String unitId, int index, String pictureId) {
            this.unitId = unitId;
            this.index = index;
            this.pictureId = pictureId;
        }

        /**
         * The slot's loading flag is cleared before the lookup, even when the lookup finds
         * nothing. An index at or past the list size skips the flag; a negative index makes get
         * throw.
         */
        public void run() {
            if (index < EShowActivity.pictureSlots.size()) {
                EShowActivity.pictureSlots.get(index).loading = false;
            }

            PictureData picture = dataSource.findPicture(unitId, index, pictureId);
            if (picture != null) {
                AppLog.logInfo("ESHOW", "-----------------我要切换图片-------------------");
                playListController.playList.setPictureData(picture);
                // Once a picture is found, queued 1032 and 1042 messages are dropped.
                secondaryHandler.removeMessages(1032);
                secondaryHandler.removeMessages(1042);
            }
        }
    }

    public class SubtitleLoadTask implements Runnable {
        public String unitId = "";
        public int index = 0;
        public String subtitleId = "";

        public SubtitleLoadTask(String unitId, int index, String subtitleId) {
            this.unitId = unitId;
            this.index = index;
            this.subtitleId = subtitleId;
        }

        public void run() {
            // Same order as for pictures: the slot flag is cleared first, and queued 1033 and 1043
            // are dropped only on a hit.
            if (index < EShowActivity.subtitleSlots.size()) {
                EShowActivity.subtitleSlots.get(index).loading = false;
            }

            SubtitleData subtitle = dataSource.findSubtitle(unitId, index, subtitleId);
            if (subtitle != null) {
                playListController.playList.setSubTitleData(subtitle);
                secondaryHandler.removeMessages(1033);
                secondaryHandler.removeMessages(1043);
            }
        }
    }

    public class MusicLoadTask implements Runnable {
        public String unitId = "";
        public String dbId = "";

        /**
         * The int argument is not used.
         */
        public MusicLoadTask(String unitId, int index, String dbId) {
            this.unitId = unitId;
            this.dbId = dbId;

        }

        /**
         * Music has no slot flag; on a hit, queued 1035 and 1045 are dropped.
         */
        public void run() {
            MusicData music = dataSource.findMusic(unitId, dbId);
            if (music != null) {
                playListController.playList.setMusicData(music);
                secondaryHandler.removeMessages(1035);
                secondaryHandler.removeMessages(1045);
            }
        }
    }

    public class VideoLoadTask implements Runnable {
        public String unitId = "";
        public int index = 0;
        public String videoId = "";

        public VideoLoadTask(String unitId, int index, String videoId) {
            this.unitId = unitId;
            this.index = index;
            this.videoId = videoId;
        }

        public void run() {
            // On a hit, queued 1031 and 1041 are dropped; the slot flag is cleared regardless.
            if (index < EShowActivity.videoSlots.size()) {
                EShowActivity.videoSlots.get(index).loading = false;
            }

            VideoData video = dataSource.findVideo(unitId, index, videoId);
            if (video != null) {
                AppLog.logInfo("ESHOW", "-----------------我要切换视频-------------------");
                playListController.playList.setVideoData(video);
                secondaryHandler.removeMessages(1031);
                secondaryHandler.removeMessages(1041);
            }
        }
    }

    public class TVLoadTask implements Runnable {
        public String unitId = "";
        public int index = 0;
        public String tvId = "";

        public TVLoadTask(String unitId, int index, String tvId) {
            this.unitId = unitId;
            this.index = index;
            this.tvId = tvId;
        }

        /**
         * Uses the webFloatSlots list, and on a hit drops only queued 1037 messages.
         */
        public void run() {
            if (index < EShowActivity.webFloatSlots.size()) {
                EShowActivity.webFloatSlots.get(index).loading = false;
            }

            TVData tv = dataSource.findTV(unitId, index, tvId);
            if (tv != null) {
                AppLog.logInfo("ESHOW", "-----------------我要切换tv-------------------");
                playListController.playList.setTVData(tv);
                secondaryHandler.removeMessages(1037);
            }
        }
    }
}
