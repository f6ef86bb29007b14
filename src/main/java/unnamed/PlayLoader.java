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
    public PlayListController playerUi;
    public DataSource dataSource;

    public PlayLoader(Context context, Handler primaryHandler, Handler secondaryHandler, PlayListController ps) {
        super(primaryHandler, secondaryHandler);

        playerUi = ps;

        // Starts on source type 0. The source is opened before the listener is set.
        dataSource = ActivityLauncher.obtainSource(context, 0);
        dataSource.init();
        dataSource.setCallback(listener);
    }

    /**
     * Replaces the current source with a newly opened one of srcType and gives it the same
     * listener.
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

    public ChangeListener listener = new DefaultListener();

    /**
     * Hands what the data source found to the player; loader is the PlayLoader it serves.
     */
    public class DefaultListener implements ChangeListener {
        public PlayLoader loader = PlayLoader.this;

        // Playlist updates are dropped while EShowActivity.playListLocked is set.
        public void notifyPlayList(PlayListData pl) {
            if (!EShowActivity.playListLocked) {
                playerUi.setPlayList(pl);
            }
        }

        public void notifyChanged() {
            primaryHandler.sendEmptyMessage(90);
        }

        // With no saved marquee, a non-null update is adopted. A null update over a saved one
        // sends message 1033 with arg1 1 and leaves the saved data in place. Otherwise it is
        // replaced only when content differs, and the saved content must be non-null.
        public void notifyMarquee(MarqueeData mqd) {
            MarqueeData marqueeDataSave = playerUi.playList.getMarqueeData();
            if (marqueeDataSave == null) {
                if (mqd != null) {
                    playerUi.playList.setMarqueeData(mqd);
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
                playerUi.playList.setMarqueeData(mqd);
            }
        }

        public void notifyStatus(int msgType) {
            Message msg = primaryHandler.obtainMessage();
            msg.what = msgType;
            msg.sendToTarget();
        }
    }


    public class PictureLoadTask implements Runnable {
        public String url = "";
        public int index = 0;
        public String type = "";

        public PictureLoadTask(String url, int index, String type) {
            this.url = url;
            this.index = index;
            this.type = type;
        }

        public void run() {
            // The slot's loading flag is cleared before the fetch, even if the fetch returns null.
            // An index past the slot list is skipped.
            if (index < EShowActivity.pictureSlots.size()) {
                EShowActivity.pictureSlots.get(index).loading = false;
            }

            PictureData picture = dataSource.findPicture(url, index, type);
            if (picture != null) {
                AppLog.logInfo("ESHOW", "-----------------我要切换图片-------------------");
                playerUi.playList.setPictureData(picture);
                // Pending 1032 and 1042 messages are cancelled only when a picture arrived.
                secondaryHandler.removeMessages(1032);
                secondaryHandler.removeMessages(1042);
            }
        }
    }

    public class SubtitleLoadTask implements Runnable {
        public String url = "";
        public int index = 0;
        public String language = "";

        public SubtitleLoadTask(String url, int index, String language) {
            this.url = url;
            this.index = index;
            this.language = language;
        }

        public void run() {
            if (index < EShowActivity.subtitleSlots.size()) {
                EShowActivity.subtitleSlots.get(index).loading = false;
            }

            SubtitleData subtitle = dataSource.findSubtitle(url, index, language);
            if (subtitle != null) {
                playerUi.playList.setSubTitleData(subtitle);
                secondaryHandler.removeMessages(1033);
                secondaryHandler.removeMessages(1043);
            }
        }
    }

    public class MusicLoadTask implements Runnable {
        public String url = "";
        public String index = "";

        /**
         * The int argument is not used, and index holds prefix.
         */
        public MusicLoadTask(String url, int i, String prefix) {
            this.url = url;
            this.index = prefix;

        }

        public void run() {
            MusicData music = dataSource.findMusic(url, index);
            if (music != null) {
                playerUi.playList.setMusicData(music);
                secondaryHandler.removeMessages(1035);
                secondaryHandler.removeMessages(1045);
            }
        }
    }

    public class VideoLoadTask implements Runnable {
        public String url = "";
        public int index = 0;
        public String type = "";

        public VideoLoadTask(String url, int index, String type) {
            this.url = url;
            this.index = index;
            this.type = type;
        }

        public void run() {
            if (index < EShowActivity.videoSlots.size()) {
                EShowActivity.videoSlots.get(index).loading = false;
            }

            VideoData video = dataSource.findVideo(url, index, type);
            if (video != null) {
                AppLog.logInfo("ESHOW", "-----------------我要切换视频-------------------");
                playerUi.playList.setVideoData(video);
                secondaryHandler.removeMessages(1031);
                secondaryHandler.removeMessages(1041);
            }
        }
    }

    public class TVLoadTask implements Runnable {
        public String url = "";
        public int index = 0;
        public String type = "";

        public TVLoadTask(String url, int index, String type) {
            this.url = url;
            this.index = index;
            this.type = type;
        }

        public void run() {
            if (index < EShowActivity.webFloatSlots.size()) {
                EShowActivity.webFloatSlots.get(index).loading = false;
            }

            TVData tv = dataSource.findTV(url, index, type);
            if (tv != null) {
                AppLog.logInfo("ESHOW", "-----------------我要切换tv-------------------");
                playerUi.playList.setTVData(tv);
                // Unlike the other loaders, only one pending message is cancelled.
                secondaryHandler.removeMessages(1037);
            }
        }
    }
}
