/*
 * Declares what the player asks of its play source: play lists to reload, preload, update or play
 * by unit, items found by unit and id, each media kind stepped forward or back, and logging and
 * refresh notices. Implementations are handed a PlayLoader.ChangeListener through setCallback.
 */
package unnamed;

import com.ralsadex.eshow.data.BackgroundData;
import com.ralsadex.eshow.data.FileInfo;
import com.ralsadex.eshow.data.MarqueeData;
import com.ralsadex.eshow.data.MusicData;
import com.ralsadex.eshow.data.PictureData;
import com.ralsadex.eshow.data.PlayListData;
import com.ralsadex.eshow.data.SubtitleData;
import com.ralsadex.eshow.data.TVData;
import com.ralsadex.eshow.data.VideoData;
import com.ralsadex.eshow.data.WebData;

/**
 * Where the player takes what it plays: the downloaded play lists (PlayListManager) or the media
 * folder in turn (PlaybackSourceImpl).
 */
public interface DataSource {
    void init();

    void setCallback(PlayLoader.ChangeListener listener);

    PlayListData reloadPlayList();

    PlayListData preloadPictures();

    PlayListData updatePlayList(int type, String path);

    PlayListData playUnit(String unitId);

    boolean showUnitById(String unitId);

    boolean removeMarquee(String marqueeId);

    MarqueeData nextMarquee();

    MarqueeData updateMarquee(String unitId, String path);

    /**
     * The find methods take a unit id, an index and the item's own id together, while findMusic
     * takes only a unit id and a dbId.
     */
    PictureData findPicture(String unitId, int index, String pictureId);

    VideoData findVideo(String unitId, int index, String videoId);

    TVData findTV(String unitId, int index, String tvId);

    SubtitleData findSubtitle(String unitId, int index, String subtitleId);

    MusicData findMusic(String unitId, String dbId);

    /**
     * The stepping methods take int varargs, so a caller may pass no values at all; what any value
     * means is left to each implementation.
     */
    VideoData nextVideo(int... params);

    VideoData previousVideo(int... params);

    PictureData nextPicture(int... params);

    PictureData peekNextPicture(int... params);

    PictureData previousPicture(int... params);

    TVData nextTV(int... params);

    TVData previousTV(int... params);

    SubtitleData nextSubtitle(int... params);

    WebData nextWeb(int... params);

    BackgroundData nextBackground(int... params);

    MusicData nextMusic(int... params);

    void moveToNextSlide(int... params);

    void previousUnit(int... params);

    void saveFileLog(FileInfo info);

    void saveLog();

    void notifyRefresh();

    void timeTick();

    /**
     * The only notice that carries a path; notifyRefresh and timeTick take no arguments.
     */
    void notifyWeatherUpdated(String path);
}
