/*
 * Serves the player's content as a DataSource. It loads up to five play-list files into the units
 * slots, picks which slot and cell play, and hands out the next or previous video, picture, TV,
 * subtitle, web, background and music item of the current cell. reloadPlayList and updatePlayList
 * verify each file through the remote service, parse it with SAX into a PlaylistInfo and scan the
 * slots from 4 down through selectUnit, so the highest slot with a playable cell wins.
 * buildPlayList, or currentUnitData when power-loss memory resumes, turns the chosen Cell into
 * PlayListData for the listener. The next* methods advance per-slot media indexes; a wrap of a
 * cell's main media can end the unit through moveToNextUnit, while timeTick re-checks time windows
 * and preemption. listType, units, the cell cursors and the media indexes are mutable state shared
 * by all of these, and setCallback and init must run before the paths that use listener or
 * playMemory.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.data.BackgroundData;
import com.ralsadex.eshow.data.CountData;
import com.ralsadex.eshow.data.FileInfo;
import com.ralsadex.eshow.data.MarqueeData;
import com.ralsadex.eshow.data.MsgEvent;
import com.ralsadex.eshow.data.MusicData;
import com.ralsadex.eshow.data.PictureData;
import com.ralsadex.eshow.data.PlayListData;
import com.ralsadex.eshow.data.SubtitleData;
import com.ralsadex.eshow.data.TVData;
import com.ralsadex.eshow.data.TxtData;
import com.ralsadex.eshow.data.VideoData;
import com.ralsadex.eshow.data.WeatherData;
import com.ralsadex.eshow.data.WeatherInfo;
import com.ralsadex.eshow.data.WebData;
import com.ralsadex.eshow.strategy.tcl.data.BackgroundInfo;
import com.ralsadex.eshow.strategy.tcl.data.CountInfo;
import com.ralsadex.eshow.strategy.tcl.data.MusicInfo;
import com.ralsadex.eshow.strategy.tcl.data.PictureInfo;
import com.ralsadex.eshow.strategy.tcl.data.SubtitleInfo;
import com.ralsadex.eshow.strategy.tcl.data.TVInfo;
import com.ralsadex.eshow.strategy.tcl.data.TxtInfo;
import com.ralsadex.eshow.strategy.tcl.data.VideoInfo;
import com.ralsadex.eshow.strategy.tcl.data.WebInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import de.greenrobot.event.EventBus;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Data source for the player. It holds five PlaylistInfo slots indexed by list type 0 to 4, and
 * listType names the slot now playing, or -1 for none. pendingUnits holds the last load result for
 * each slot, failed slots included.
 */
public class PlayListManager
  implements DataSource
{
  /**
   * Receives play lists, status codes, marquee updates and change notices. It must be set through
   * setCallback before reloadPlayList, moveToNextUnit, playUnit, showUnitById or parseUnitXml run,
   * since those call it directly.
   */
  public PlayLoader.ChangeListener listener;
  public Context context;
  /**
   * dateFormat and timeFormat give the date and time columns of each record written by saveFileLog
   * and saveLog.
   */
  public SimpleDateFormat dateFormat;
  public SimpleDateFormat timeFormat;
  /**
   * One Date reused for logging; it is reset to the current time before each record is formatted.
   */
  public Date currentTime = new Date();
  /**
   * Status code raised during the current load, 0 for none. The playState == 0 checks mean only
   * the first status of a load is kept: a parse failure (5) or orientation mismatch (9) stops the
   * later 4 or 11 from being raised.
   */
  public int playState = 0;
  /**
   * Scrolling text from the subtitle file. It becomes null when no file parses, when removeMarquee
   * matches its id, or when nextMarquee finds a counted marquee used up.
   */
  public MarqueeInfo marqueeUnit;
  public PlaylistInfo[] pendingUnits = new PlaylistInfo[5];
  /**
   * Power-loss memory for slot 1, created in init. It holds the cell index under "unit", per-kind
   * slot counts, per-slot file positions and an md5 value; every write is followed by message 1 on
   * its saveHandler.
   */
  public MemoryPowerCache playMemory;
  public int listType = -1;
  public PlaylistInfo[] units = new PlaylistInfo[5];
  /**
   * Created in init and overwritten by every notifyWeatherUpdated call, with null when that parse
   * fails.
   */
  public WeatherInfo weatherInfo;

  public PlayListManager(Context context)
  {
    this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    this.timeFormat = new SimpleDateFormat("HH:mm:ss");
    this.context = context;
    // Registration lets EventBus deliver each posted String to onEventAsync on a background
    // thread, so onEventAsync runs alongside the player thread.
    EventBus.getDefault().register(this);
  }

  // Whether a unit of type newType may replace the playing unit of type playingType.
  public final boolean canPreempt(int newType, int playingType)
  {
    // Types rank 4 above 3 above 2 above 1 above 0. A newcomer preempts only a lower-numbered
    // playing type, and anything preempts -1 (nothing playing). Example: newType 2 over
    // playingType 1 gives true; newType 1 over playingType 2 gives false. A playingType of 4, or
    // one outside -1 to 4, reaches the default branch and gives false unless the two types are
    // equal.
    boolean preempt;

    if (newType == playingType)
    	preempt = true;
    else
    {
    	preempt = false;
        switch (playingType)
    	{
        	case -1:
        		preempt = true;
        		break;
        	case 0:
        		preempt = newType == 3 || newType == 2 || newType == 1 || newType == 4;
        		break;
        	case 1:
        		preempt = newType == 3 || newType == 2 || newType == 4;
        		break;
        	case 2:
        		if(newType == 3 || newType == 4)
        		{
        			preempt = true;
            	}
        		else
        		{
        			preempt = false;
        		}
            	break;
        	case 3:
        		if(newType == 4)
        		{
        			preempt = true;
            	}
        		else
        		{
        			preempt = false;
        		}
            	break;
        	default:
        		break;
    	}
    }
    return preempt;
  }

  /**
   * True when some slot yields a playable cell and that slot may replace the playing type
   * playingType. Slots are probed from 4 down and the first one that yields a cell wins. Because
   * selectUnit moves cursors and play counts, this call changes state even when it returns false.
   * Example: with playingType 1 and a slot-2 cell in window it returns true; if only slot 1 itself or
   * slot 0 yields, it returns false.
   */
  public final boolean canSwitchTo(int playingType)
  {
    // foundType stays -1 until a slot yields, and selectedUnit stays null, so with every slot
    // empty the method returns false.
    boolean canSwitch = false;
    Cell selectedUnit = null;
    int foundType = -1;
    int len = this.units.length;
    // Probing stops at the first slot that yields, so slots below it are not passed to selectUnit
    // and keep their cursors and play counts.
    for (int index = len - 1; index >= 0; index--) {
      PlaylistInfo grid = this.units[index];
      if (grid != null) {
        Cell state = selectUnit(grid, index);
        if (state != null) {
          selectedUnit = state;
          foundType = index;
          break;
        }
      }
    }
    if (selectedUnit != null) {
      // canPreempt takes the newcomer first: here the found slot is the newcomer and playingType the
      // playing type.
      if ((playingType != foundType) && canPreempt(foundType, playingType))
        canSwitch = true;
    }

    return canSwitch;
  }

  /**
   * True only for an existing regular file, so a directory at the path counts as absent and leaves
   * its slot empty in reloadPlayList.
   */
  public final boolean fileExists(String file)
  {
    File localFile = new File(file);
    return localFile.exists() && localFile.isFile();
  }

  /**
   * Finds a cell by id across slots 0 to 4; on duplicate ids the lowest slot wins. It also
   * makes that slot and cell current (listType and cursor), so every find* and showUnitById call
   * moves the playing position.
   */
  public final Cell findUnit(String unitId) {
    // No canPreempt check is made: a match in slot 0 takes over even while slot 4 is playing, and
    // null slots or null cell lists are skipped.
    for (int i = 0; i < this.units.length; i++) {
      if (this.units[i] == null)
        continue;
      List<Cell> cells = this.units[i].cells;
      if (cells == null)
        continue;
      for (int j = 0; j < cells.size(); j++) {
        if (cells.get(j).id.equals(unitId)) {
          this.listType = i;
          this.units[i].cursor = j;
          return cells.get(j);
        }
      }
    }
    return null;
  }

  /**
   * Moves the playing list type to its next cell and pushes it; mediaType is only logged. Types 3
   * and 4 keep their cursor here and leave selection to selectUnit.
   */
  public final void moveToNextUnit(int mediaType)
  {
    // mediaType plays no part in choosing the next cell; media kind only matters earlier, in
    // canPlayType.
    LogUtil.logValue("next unit------------------------->", mediaType, "ESHOW");
    if ((this.listType == 3) || (this.listType == 4))
      ;
    else if (this.listType == 2) {
      // Wraps to 0 after the last cell: with 3 cells and cursor 2 the cursor becomes 0. Types 1
      // and 0 below use the same rule.
      this.units[this.listType].cursor = (1 + this.units[this.listType].cursor);
      if (this.units[this.listType].cursor >= this.units[this.listType].cells.size())
        this.units[this.listType].cursor = 0;
    } else if (this.listType == 1) {
      this.units[this.listType].cursor = (1 + this.units[this.listType].cursor);
      if (this.units[this.listType].cursor >= this.units[this.listType].cells.size())
        this.units[this.listType].cursor = 0;
    } else if (this.listType == 0) {
      this.units[this.listType].cursor = (1 + this.units[this.listType].cursor);
      if (this.units[this.listType].cursor >= this.units[this.listType].cells.size())
        this.units[this.listType].cursor = 0;
    } else if (this.listType == -1) {
      // Returning here keeps units[-1] from being read when nothing is playing.
      return;
    }
    // For types 1, 2 and 4 selectUnit may move the cursor further, to the next cell whose daily
    // window holds now; for type 0 it returns the cell at the cursor as is; for type 3 it applies
    // the play counts.
    Cell cell = selectUnit(this.units[this.listType], this.listType);
    if (cell != null) {
      // saveUnitState writes only when listType is 1, so other types move on without touching
      // power-loss memory.
      saveUnitState(cell);
      PlayListData playListData = buildPlayList(cell);
      this.listener.notifyPlayList(playListData);
    } else if (this.listType == 4) {
      // selectUnit has already cleared units[4] when it finds nothing, so the slot is ended by a
      // simulated Back key press rather than by a rescan.
      EShowDeviceHelper.simulateKeyPress(KeyEvent.KEYCODE_BACK);
    } else {
      Log.i("ESHOW", "turnToNextUnit>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u67e5\u627e\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
      // A null path makes updatePlayList scan every slot from 4 down, so the 0 here does not narrow
      // the search.
      PlayListData playListData = updatePlayList(0, null);
      if (this.listener != null) {
          if (playListData != null) {
              this.listener.notifyPlayList(playListData);
              Log.i("ESHOW", "turnToNextUnit>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
          } else {
              Log.i("ESHOW", "turnToNextUnit>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u672a\u627e\u5230\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
              // notifyChanged and the playMemory clear happen only when no slot yields a cell and
              // a listener is set.
              this.listener.notifyChanged();
              this.playMemory.clear();
          }
      }
    }
  }

  /**
   * Scans forward from grid.cursor for a cell whose daily window holds the current time, trying
   * each cell at most once and wrapping to 0. On success the cursor points at the returned cell.
   * Example: 4 cells, cursor 2, only cell 0 in window: cells 2 and 3 fail, the cursor wraps and
   * cell 0 is returned with cursor 0. With no match the cursor makes a full lap and ends where it
   * began; an empty list returns null without reading a cell.
   */
  public final Cell playByTime(PlaylistInfo grid)
  {
    AppLog.logInfo("ESHOW", "---------\u6309\u65f6\u95f4\u64ad\u653e--------------");
    Cell state = null;
    int tryCount = 0;
    int cellCount = grid.cells.size();
    while (tryCount < cellCount) {
      Cell cell = grid.getCell(grid.cursor);
      if (TimeUtils.isInDailyWindow(cell.startDay, cell.startTime, cell.endDay, cell.endTime, new Date()))
        {
          state = cell;
          Log.e("ESHOW", LogUtil.newBuilder("start --->").append(cell.startDay).append(cell.startTime).toString());
          Log.e("ESHOW", "end   --->" + cell.endDay + cell.endTime);
          break;
        }
      grid.cursor = (1 + grid.cursor);
      if (grid.cursor >= grid.cells.size()) {
        grid.cursor = 0;
      }
      tryCount++;
    }
    if ((state == null) && (this.listType == 2))
      Log.i("ESHOW", "end  \u6309\u65f6\u64ad\u653e\u7ed3\u675f -----------------------");
    return state;
  }

  /**
   * Pushes the next text only for an uncounted marquee (repeatCount 0); counted marquees are
   * handed out by nextMarquee instead. timeTick calls this to keep the marquee moving while the
   * unit itself stays.
   */
  public void refreshMarquee()
  {
    if ((this.marqueeUnit != null) && (this.marqueeUnit.repeatCount == 0)) {
      MarqueeData localMarqueeData = new MarqueeData();
      String text = this.marqueeUnit.nextText();
      // When the text runs out the listener receives null; with no listener nothing is sent,
      // whether or not there is text.
      if (text == null && this.listener != null)
        this.listener.notifyMarquee(null);
      if (text == null || this.listener == null)
        return;
      localMarqueeData.setMarquee(this.marqueeUnit.marqueeId, this.marqueeUnit.txtSize, this.marqueeUnit.background, this.marqueeUnit.foreground, text, this.marqueeUnit.speed, this.marqueeUnit.interval);
      this.listener.notifyMarquee(localMarqueeData);
    }
  }

  /**
   * Acts only for list type 1. It stores units[1].cursor under "unit" and the number of video,
   * picture, subtitle and web slots of state. Each put is followed by removing and re-sending
   * message 1, so at most one message 1 stays queued however many puts happen.
   */
  public final void saveUnitState(Cell state)
  {
    if (this.listType == 1) {
      // The md5 is read before clear and written back, so wiping the old positions keeps the
      // stored md5 that md5Matches compares in reloadPlayList and updatePlayList.
      String md5 = this.playMemory.getMd5();
      this.playMemory.clear();
      this.playMemory.setMd5(md5);
      MemoryPowerCache memory = this.playMemory;
      int unitSequence = this.units[1].cursor;
      LogUtil.logValue("UnitSequence----->", unitSequence, "EMemoryPower");
      memory.editor.putInt("unit", unitSequence);
      memory.saveHandler.removeMessages(1);
      memory.saveHandler.sendEmptyMessage(1);
      List videoList = state.videoList;
      if (videoList != null) {
        int size = videoList.size();
        LogUtil.logValue("VideoNumber----->", size, "EMemoryPower");
        // These counts bound the per-slot keys elsewhere: currentUnitData reads "video"+i only
        // when i is below the stored count, and nextSubtitle and nextWeb write their per-slot keys
        // only below theirs. A list that is null leaves its old count out, since clear ran above.
        memory.editor.putInt("video", size);
        memory.saveHandler.removeMessages(1);
        memory.saveHandler.sendEmptyMessage(1);
      }
      List pictureList = state.pictureList;
      if (pictureList != null) {
        int size = pictureList.size();
        LogUtil.logValue("PictureNumber----->", size, "EMemoryPower");
        memory.editor.putInt("pic", size);
        memory.saveHandler.removeMessages(1);
        memory.saveHandler.sendEmptyMessage(1);
      }
      List subtitleList = state.subtitleList;
      if (subtitleList != null) {
        int size = subtitleList.size();
        LogUtil.logValue("SubtitleNumber----->", size, "EMemoryPower");
        memory.editor.putInt("subtitle", size);
        memory.saveHandler.removeMessages(1);
        memory.saveHandler.sendEmptyMessage(1);
      }
      List webList = state.webList;
      if (webList != null) {
        int size = webList.size();
        LogUtil.logValue("WebNumber----->", size, "EMemoryPower");
        memory.editor.putInt("web", size);
        memory.saveHandler.removeMessages(1);
        memory.saveHandler.sendEmptyMessage(1);
      }
    }
  }

  /**
   * Must run before anything that reads playMemory or weatherInfo, such as saveUnitState, the
   * type-1 branches of the next* methods or the clears after a failed rescan.
   */
  @Override
  public void init() {
    this.weatherInfo = WeatherInfo.newInstance();
    this.playMemory = new MemoryPowerCache(this.context);
  }

  /**
   * Posts message 111 to the loader's primary handler. The listener must be a
   * PlayLoader.DefaultListener, or the cast throws ClassCastException.
   */
  @Override
  public void notifyRefresh() {
    Message localMessage = ((PlayLoader.DefaultListener) this.listener).loader.primaryHandler.obtainMessage();
    localMessage.what = 111;
    localMessage.sendToTarget();
  }

  @Override
  public void notifyWeatherUpdated(String path) {
    // The assignment happens before the test, so a failed parse leaves weatherInfo null and posts
    // nothing; message 107 goes out only for a parsed result.
    if ((this.weatherInfo = parseWeatherXml(path)) == null)
      return;
    Message message = ((PlayLoader.DefaultListener) this.listener).loader.primaryHandler.obtainMessage();
    message.what = 107;
    message.sendToTarget();
  }

  /**
   * Returns null when the file is absent or when building the parser, parsing or reading throws.
   * The stream, once opened, is closed in finally on every path, including the return inside try.
   */
  public final WeatherInfo parseWeatherXml(String path) {
      WeatherInfo localWeatherInfo = null;
      FileInputStream file = null;
	     try {
	      File localFile = new File(path);
	      if (!localFile.exists())
	        return null;
	      XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
	      // Turning off external general and parameter entities stops the parser from reading
	      // files or URLs that the XML names.
	      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      WeatherInfoXmlHandler handler= new WeatherInfoXmlHandler();
	      reader.setContentHandler(handler);
	          file = new FileInputStream(path);
	        reader.parse(new InputSource(file));
	        localWeatherInfo = handler.weatherInfo;
	        return localWeatherInfo;
	    }catch (Exception e) {
	        e.printStackTrace();
	    }finally {
	    	if (file != null){
	    		 try{
	    			 file.close();
	    		 } catch (IOException e) {
	    			 e.printStackTrace();
	    		 }
	    	 }
	     }
    	 return localWeatherInfo;
    }

  /**
   * Unlike refreshMarquee this serves counted and uncounted marquees alike, and currentUnitData
   * uses it for the resumed unit.
   */
  @Override
  public MarqueeData nextMarquee() {
    AppLog.logInfo("ESHOW", "-----------------\u83b7\u53d6\u4e0b\u4e00\u4e2a\u8dd1\u9a6c\u706f\u7684\u6570\u636e-----------------");
    if (this.marqueeUnit == null) {
      return null;
    }
    MarqueeData localMarqueeData = new MarqueeData();
    String text = this.marqueeUnit.nextText();
    if (text != null) {
      localMarqueeData.setMarquee(this.marqueeUnit.marqueeId, this.marqueeUnit.txtSize, this.marqueeUnit.background, this.marqueeUnit.foreground, text, this.marqueeUnit.speed, this.marqueeUnit.interval);
      return localMarqueeData;
    }if ((this.marqueeUnit.repeatCount != 0) && (this.marqueeUnit.playedCount >= this.marqueeUnit.repeatCount))
    {
      this.marqueeUnit = null;
    }
    return null;
  }

  @Override
  public void moveToNextSlide(int... params) {
    // params are ignored, and the 0 only reaches the log inside moveToNextUnit.
    moveToNextUnit(0);
  }

  /**
   * Decides whether media kind mediaType reaching the end of its list may end the unit. Only the
   * highest-ranked kind present in the cell drives this. TV (8) always qualifies. Video (1)
   * qualifies only with no TV, picture (2) with no TV or video, web (6) with none of those, and
   * subtitle (3) with none of those and no web. Any other kind returns false. Example: a cell with
   * video and pictures advances on the video wrap only.
   */
  public final boolean canPlayType(PlaylistInfo grid, int mediaType) {
      boolean isMatch=false;
    // The cell tested is the one at grid.cursor, so callers must test before anything moves the
    // cursor; the next* methods call this right after wrapping a media index.
    Cell state = grid.getCell(grid.cursor);
    // A single-cell grid of type 0 or 1 whose cell has member 1 never ends the unit on a media
    // wrap.
    if ((state.member == 1) && ((this.listType == 0) || (this.listType == 1)) && (grid.cells.size() == 1))
    {
        return isMatch;
    }
    if (mediaType == 8)
    	isMatch = true;
    else if (mediaType == 1) {
      if (state.tvList == null || 0 == state.tvList.size())
    	  isMatch = true;
    } else if (mediaType == 2) {
      if (((state.tvList == null) || (0 == state.tvList.size())) && ((state.videoList == null) || (0 == state.videoList.size())))
        isMatch = true;
    } else if (mediaType == 6) {
      if (((state.tvList == null) || (0 == state.tvList.size())) && ((state.videoList == null) || (0 == state.videoList.size())) && ((state.pictureList == null) || (0 == state.pictureList.size())))
    	  isMatch = true;
    } else if (mediaType == 3) {
      if (((state.tvList == null) || (0 == state.tvList.size())) && ((state.videoList == null) || (0 == state.videoList.size())) && ((state.pictureList == null) || (0 == state.pictureList.size())) && ((state.webList == null) || (0 == state.webList.size())))
        isMatch = true;
    }
    return isMatch;
  }

  @Override
  public MusicData findMusic(String unitId, String dbId) {
    // findUnit also makes the found slot and cell current, even when no music file matches.
    Cell unit = findUnit(unitId);
    if (unit == null) return null;

    MusicInfo unitMusic = unit.music;
    if (unitMusic == null || unitMusic.fileInfos == null) {
        return null;
    }
    // Returns the music file whose db_id equals dbId, with null location and level -1. The
    // MusicInfo index is left as it is, unlike findTV, findVideo, findPicture and findSubtitle,
    // which move their slot index to the match.
    for (int i = 0; i < unitMusic.fileInfos.size(); i++) {
      if (unitMusic.fileInfos.get(i).db_id.equals(dbId)) {
        return new MusicData(null, unitMusic.fileInfos.get(i), -1);
      }
    }
    return null;
  }

  /**
   * "1" records the playing list type and posts pendingUnits. "2" posts the current marquee, which
   * may be null. Other values are ignored, and type must not be null.
   */
  public void onEventAsync(String type) {
    AppLog.logDebug("ESHOW", "onEventAsync type:" + type);
    if (type.equals("1")) {
      // playingListType already holds listType when subscribers receive the array, which lets them
      // tell which slot is playing.
      StoragePaths.playingListType = this.listType;
      EventBus.getDefault().post(this.pendingUnits);
    } else if (type.equals("2")) {
      EventBus.getDefault().post(new MsgEvent(0, this.marqueeUnit));
    }
  }

  @Override
  public TVData findTV(String unitId, int index, String tvId)
  {
    Cell cell = findUnit(unitId);
    if (cell != null) {
      TVInfo tvInfo = cell.getTv(index);
      if ((tvInfo != null) && (tvInfo.fileInfos != null)) {
          for (int i = 0; i < tvInfo.fileInfos.size(); i++) {
              AppLog.logDebug("ESHOW", "------------------------" + i + "------" + tvInfo.fileInfos.get(i).db_id + "?=" + tvId);
              if (tvInfo.fileInfos.get(i).db_id.equals(tvId)) {
                // The returned TVData.index is the media slot, while tvInfo.index holds the file
                // position inside that slot.
                TVData tvData = new TVData(tvInfo.loc, tvInfo.fileInfos.get(i), tvInfo.level);
                tvData.index = index;
                tvInfo.index = i;
                return tvData;
              }
          }
      }
    }
    return null;
  }

  @Override
  public VideoData findVideo(String unitId, int index, String videoId)
  {
    Cell cell = findUnit(unitId);
    if (cell != null) {
      VideoInfo videoInfo = cell.getVideo(index);
      if ((videoInfo != null) && (videoInfo.fileInfos != null))
        for (int i = 0; i < videoInfo.fileInfos.size(); i++) {
          AppLog.logDebug("ESHOW", "------------------------" + i + "------" + videoInfo.fileInfos.get(i).db_id + "?=" + videoId);
          if (videoInfo.fileInfos.get(i).db_id.equals(videoId)) {
            VideoData videoData = new VideoData(videoInfo.loc, videoInfo.fileInfos.get(i), videoInfo.level);
            videoData.index = index;
            videoInfo.index = i;
            return videoData;
          }
        }
    }
    return null;
  }

  @Override
  public PlayListData playUnit(String unitId) {
    Cell cell = findUnit(unitId);
    if (cell != null) {
      PlayListData localPlayListData = buildPlayList(cell);
      this.listener.notifyPlayList(localPlayListData);
      return localPlayListData;
    }
    return null;
  }

  @Override
  public boolean removeMarquee(String marqueeId) {
    if ((this.marqueeUnit != null) && (this.marqueeUnit.marqueeId.equals(marqueeId))) {
      this.marqueeUnit = null;
      return true;
    }
    return false;
  }

  @Override
  public boolean showUnitById(String unitId)
  {
    Cell cell = findUnit(unitId);
    LogUtil.logValue("-------------\u67e5\u627e\u6307\u5b9a\u5355\u5143-----------------unitId=", unitId, "ESHOW");
    if (cell == null) {
      AppLog.logDebug("ESHOW", "-------------\u627e\u4e0d\u5230\u6307\u5b9a\u5355\u5143-----------------");
      return false;
    }

    PlayListData playListData = buildPlayList(cell);
    AppLog.logDebug("ESHOW", LogUtil.newBuilder("-------------\u521b\u5efa\u5355\u5143\u6570\u636e-----------------").append(playListData.getId()).toString());
    this.listener.notifyPlayList(playListData);
    return true;
  }

  @Override
  public VideoData nextVideo(int... params) {
    if (this.listType == -1) {
      return null;
    }
    // params[0] is the media slot within the cell and must be present. The optional
    // second value, when nonzero, stops a wrap from ending the unit.
    int slot = params[0];
    int keepUnit = 0;
    if (params.length > 1) {
      keepUnit = params[1];
    }
    PlaylistInfo grid = this.units[this.listType];
    Cell cell = grid.getCell(grid.cursor);
    VideoInfo localVideoInfo = cell.getVideo(slot);
    if ((localVideoInfo == null) || (localVideoInfo.fileInfos.size() == 0))
      return null;
    localVideoInfo.index = (1 + localVideoInfo.index);
    if (localVideoInfo.index >= localVideoInfo.fileInfos.size()) {
      localVideoInfo.index = 0;
      // The wrap ends the unit only when no relation is pending, keepUnit is 0 and canPlayType
      // lets video drive it. Example for type 3 with maxTimes 2 and a fresh cell (playedTimes 0):
      // the first wrap sets 1 and playback goes on; the second sets 2 and moves on, where
      // selectUnit resets the count to 0 and steps the cursor. Types 0 to 2 move on unless the
      // grid holds a single cell.
      if ((slot == 0) && (!EShowActivity.relationPending) && (keepUnit == 0) && (canPlayType(this.units[this.listType], 1)))
        if (this.listType == 3) {
          cell.playedTimes = (1 + cell.playedTimes);
          if (cell.playedTimes >= cell.maxTimes) {
            moveToNextUnit(1);
            return null;
          }
        } else if (this.listType == 4) {
          EShowDeviceHelper.simulateKeyPress(KeyEvent.KEYCODE_BACK);
          return null;
        } else if (this.units[this.listType].cells.size() != 1) {
          moveToNextUnit(1);
          return null;
        }
    }
    VideoData localVideoData = new VideoData(localVideoInfo.loc, localVideoInfo.fileInfos.get(localVideoInfo.index), localVideoInfo.level);
    localVideoData.index = slot;
    // Only type 1 passes the slot and file position to playMemory.setVideoSequence;
    // currentUnitData later reads per-slot video positions back from preferences.
    if (this.listType == 1)
      this.playMemory.setVideoSequence(slot, localVideoInfo.index);
    return localVideoData;
  }

  @Override
  public VideoData previousVideo(int... params) {
    VideoInfo videoInfo = null;
    int type = this.listType;
    if (type == -1) {
      return null;
    }
    int slot = params[0];
    Cell cell = this.units[type].getCell(this.units[type].cursor);
    videoInfo = cell.getVideo(slot);
    if ((videoInfo == null) || (videoInfo.fileInfos.size() == 0)) return null;

    videoInfo.index = (videoInfo.index - 1);
    if (videoInfo.index < 0)
      videoInfo.index = (-1 + videoInfo.fileInfos.size());
    VideoData localVideoData = new VideoData(videoInfo.loc, videoInfo.fileInfos.get(videoInfo.index), videoInfo.level);
    localVideoData.index = slot;
    if (this.listType == 1) {
      this.playMemory.setVideoSequence(slot, videoInfo.index);
    }
    return localVideoData;
  }

  @Override
  public PictureData findPicture(String unitId, int index, String pictureId) {
    Cell cell = findUnit(unitId);
    if (cell != null) {
      PictureInfo pictureInfo = cell.getPicture(index);
      if ((pictureInfo != null) && (pictureInfo.fileInfos != null))
        for (int i = 0; i < pictureInfo.fileInfos.size(); i++) {
          AppLog.logDebug("ESHOW", "------------------------" + i + "------" + pictureInfo.fileInfos.get(i).db_id + "?=" + pictureId);
          if (pictureInfo.fileInfos.get(i).db_id.equals(pictureId)) {
            PictureData pictureData = new PictureData(cell.id, pictureInfo.loc, pictureInfo.fileInfos.get(i), pictureInfo.level);
            pictureData.index = index;
            pictureInfo.index = i;
            return pictureData;
          }
        }
    }
    return null;
  }

  @Override
  public PictureData nextPicture(int... params) {
    if (this.listType == -1) {
      return null;
    }
    int slot = params[0];
    int keepUnit = 0;
    if (params.length > 1) {
      keepUnit = params[1];
    }
    PlaylistInfo grid = this.units[this.listType];
    Cell cell = grid.getCell(grid.cursor);
    PictureInfo localPictureInfo = cell.getPicture(slot);
    if ((localPictureInfo == null) || (localPictureInfo.fileInfos.size() == 0))
      return null;
    localPictureInfo.index = (1 + localPictureInfo.index);
    if (localPictureInfo.index >= localPictureInfo.fileInfos.size()) {
      // Reached on every wrap of any picture slot, whether or not the unit ends.
      AppLog.logInfo("ESHOW", "createNextPictureData\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u56fe\u7247\u5207\u6362");
      localPictureInfo.index = 0;
       if ((slot == 0) && (!EShowActivity.relationPending) && (keepUnit == 0) && (canPlayType(this.units[this.listType], 2)))
        if (this.listType == 3) {
          cell.playedTimes = (1 + cell.playedTimes);
          if (cell.playedTimes >= cell.maxTimes) {
            moveToNextUnit(2);
            return null;
          }
        } else if (this.units[this.listType].cells.size() != 1) {
          moveToNextUnit(2);
          return null;
        }
    }
    PictureData localPictureData = new PictureData(cell.id, localPictureInfo.loc, localPictureInfo.fileInfos.get(localPictureInfo.index), localPictureInfo.level);
    localPictureData.index = slot;
    if (this.listType == 1)
      this.playMemory.setPictureSequence(slot, localPictureInfo.index);
    return localPictureData;
  }

  @Override
  public PictureData peekNextPicture(int... params) {
    int type = this.listType;
    if (type == -1) {
      return null;
    }
    int slot = params[0];
    Cell cell = this.units[type].getCell(this.units[type].cursor);
    PictureInfo localPictureInfo = cell.getPicture(slot);
    if ((localPictureInfo == null) || (localPictureInfo.fileInfos.size() == 0)) {
      return null;
    }
    // Look one picture ahead, then restore the current position.
    int currentIndex = localPictureInfo.index;
    localPictureInfo.index = currentIndex + 1;
    // Wraps like nextPicture: with 4 files at index 3 it returns file 0 and then puts the index
    // back to 3.
    if (localPictureInfo.index >= localPictureInfo.fileInfos.size())
      localPictureInfo.index = 0;
    PictureData localPictureData = new PictureData(cell.id, localPictureInfo.loc, localPictureInfo.fileInfos.get(localPictureInfo.index), localPictureInfo.level);
    localPictureData.index = slot;
    localPictureInfo.index = currentIndex;
    return localPictureData;
  }

  @Override
  public PictureData previousPicture(int... params) {
    int type = this.listType;
    if (type == -1) {
      return null;
    }
    int slot = params[0];
    Cell cell = this.units[type].getCell(this.units[type].cursor);
    PictureInfo localPictureInfo = cell.getPicture(slot);
    if ((localPictureInfo == null) || (localPictureInfo.fileInfos.size() == 0)) {
        return null;
    }
    PictureData data = null;
    localPictureInfo.index = (localPictureInfo.index - 1);
    if (localPictureInfo.index < 0) {
      localPictureInfo.index = (-1 + localPictureInfo.fileInfos.size());
    }
    data = new PictureData(cell.id, localPictureInfo.loc, localPictureInfo.fileInfos.get(localPictureInfo.index), localPictureInfo.level);
    data.index = slot;
    if (this.listType == 1)
      this.playMemory.setPictureSequence(slot, localPictureInfo.index);
    return data;
  }

  @Override
  public TVData nextTV(int... params) {
    if (this.listType == -1) {
      return null;
    }
    int slot = params[0];
    int keepUnit = 0;
    if (params.length > 1) {
      keepUnit = params[1];
    }
    PlaylistInfo grid = this.units[this.listType];
    Cell cell = grid.getCell(grid.cursor);
    TVInfo localTVInfo = cell.getTv(slot);
    if (localTVInfo == null)
      return null;
    localTVInfo.index = (1 + localTVInfo.index);
    if (localTVInfo.index >= localTVInfo.fileInfos.size()) {
      localTVInfo.index = 0;
   if ((slot == 0) && (keepUnit == 0) && (canPlayType(this.units[this.listType], 8)))
    	{
    	if (this.listType == 3) {
        cell.playedTimes = (1 + cell.playedTimes);
        if (cell.playedTimes >= cell.maxTimes) {
          moveToNextUnit(8);
          return null;
        }
      } else if (this.units[this.listType].cells.size() != 1) {
		// tvPlaying is cleared only when leaving for another unit this way. Every TV item
		// returned below sets it again, and the type-3 switch leaves it unchanged.
		StoragePaths.tvPlaying = false;
        moveToNextUnit(8);
        return null;
      }
    }
    }
   StoragePaths.tvPlaying = true;
   TVData localTVData = new TVData(localTVInfo.loc, localTVInfo.fileInfos.get(localTVInfo.index), localTVInfo.level);
    localTVData.index = slot;
    if (this.listType == 1)
      this.playMemory.setTvSequence(slot, localTVInfo.index);
    return localTVData;

  }

  @Override
  public TVData previousTV(int... params) {
    int type = this.listType;
    if (type == -1) {
      return null;
    }
    int slot = params[0];
    Cell cell = this.units[type].getCell(this.units[type].cursor);
    TVInfo localTVInfo = cell.getTv(slot);
    if (localTVInfo == null) {
      return null;
    }
    localTVInfo.index = (localTVInfo.index - 1);
    if (localTVInfo.index < 0) {
      localTVInfo.index = (-1 + localTVInfo.fileInfos.size());
    }
    TVData localTVData = new TVData(localTVInfo.loc, localTVInfo.fileInfos.get(localTVInfo.index), localTVInfo.level);
    localTVData.index = slot;
    if (this.listType == 1) {
      this.playMemory.setTvSequence(slot, localTVInfo.index);
    }
    return localTVData;
  }

  @Override
  public SubtitleData nextSubtitle(int... params) {
    if (this.listType == -1) {
      return null;
    }
    AppLog.logInfo("ESHOW", "createNextSubtitleData\u300b---------------\u300b\u5b57\u5e55\u5207\u6362");
    int slot = params[0];
    PlaylistInfo grid = this.units[this.listType];
    Cell cell = grid.getCell(grid.cursor);
    SubtitleInfo localSubtitleInfo = cell.getSubtitle(slot);
    if ((localSubtitleInfo == null) || (localSubtitleInfo.fileInfos.size() == 0)) {
      Log.e("ESHOW", "createNextSubtitleData\u300b---------------\u5b57\u5e55 \u9519\u8bef");
      return null;
    }
    localSubtitleInfo.index = (1 + localSubtitleInfo.index);
    if (localSubtitleInfo.index >= localSubtitleInfo.fileInfos.size()) {
      localSubtitleInfo.index = 0;
      if ((slot == 0) && (canPlayType(this.units[this.listType], 3)))
        if (this.listType == 3) {
          cell.playedTimes = (1 + cell.playedTimes);
          if (cell.playedTimes >= cell.maxTimes) {
            moveToNextUnit(3);
            return null;
          }
        } else if (this.units[this.listType].cells.size() != 1) {
          moveToNextUnit(3);
          return null;
        }
    }
    SubtitleData localSubtitleData = new SubtitleData(localSubtitleInfo.loc, localSubtitleInfo.fileInfos.get(localSubtitleInfo.index), localSubtitleInfo.level);
    localSubtitleData.index = slot;
    if (this.listType == 1) {
      MemoryPowerCache memory = this.playMemory;
      int index = localSubtitleInfo.index;
      AppLog.logDebug("EMemoryPower", "TextSequence----->" + slot + ":" + index);
      // The per-slot key is written only below the count saveUnitState stored under "subtitle":
      // with count 2, slots 0 and 1 are kept under "subtitle0" and "subtitle1", and slot 2 is not
      // stored.
      if (slot < memory.preferences.getInt("subtitle", 0)) {
        memory.editor.putInt("subtitle" + slot, index);
        memory.saveHandler.removeMessages(1);
        memory.saveHandler.sendEmptyMessage(1);
      }
    }
    return localSubtitleData;
  }

  @Override
  public SubtitleData findSubtitle(String unitId, int index, String subtitleId) {
    Cell cell = findUnit(unitId);
    if (cell != null) {
      SubtitleInfo localSubtitleInfo = cell.getSubtitle(index);
      if ((localSubtitleInfo != null) && (localSubtitleInfo.fileInfos != null))
        for (int i = 0; i < localSubtitleInfo.fileInfos.size(); i++)
          if (localSubtitleInfo.fileInfos.get(i).db_id.equals(subtitleId))
          {
            SubtitleData localSubtitleData = new SubtitleData(localSubtitleInfo.loc, localSubtitleInfo.fileInfos.get(i), localSubtitleInfo.level);
            localSubtitleData.index = index;
            localSubtitleInfo.index = i;
            return localSubtitleData;
          }
    }
    return null;
  }

  @Override
  public WebData nextWeb(int... params) {
    if (this.listType == -1) {
      return null;
    }
    int slot = params[0];
    PlaylistInfo grid = this.units[this.listType];
    Cell cell = grid.getCell(grid.cursor);
    WebInfo localWebInfo = cell.getWeb(slot);
    if (localWebInfo == null) {
      return null;
    }
    localWebInfo.index = (1 + localWebInfo.index);
    if (localWebInfo.index >= localWebInfo.fileInfos.size()) {
      localWebInfo.index = 0;
      if ((slot == 0) && (canPlayType(this.units[this.listType], 6)))
        if (this.listType == 3) {
          cell.playedTimes = (1 + cell.playedTimes);
          if (cell.playedTimes >= cell.maxTimes) {
            moveToNextUnit(6);
            return null;
          }
        } else if (this.units[this.listType].cells.size() != 1) {
          moveToNextUnit(6);
          return null;
        }
    }
    WebData localWebData = new WebData(localWebInfo.loc, localWebInfo.fileInfos.get(localWebInfo.index), localWebInfo.level);
    localWebData.index = slot;
    if (this.listType == 1) {
      MemoryPowerCache memory = this.playMemory;
      int index = localWebInfo.index;
      AppLog.logDebug("EMemoryPower", "WebSequence----->" + slot + ":" + index);
      // Bounded by the "web" count from saveUnitState, so only slots below that count keep a
      // "web"+slot position.
      if (slot < memory.preferences.getInt("web", 0)) {
        memory.editor.putInt("web" + slot, index);
        memory.saveHandler.removeMessages(1);
        memory.saveHandler.sendEmptyMessage(1);
      }
    }
    return localWebData;
  }

  @Override
  public BackgroundData nextBackground(int... params) {
    if (this.listType == -1) {
      return null;
    }
    PlaylistInfo grid = this.units[this.listType];
    BackgroundInfo localBackgroundInfo = grid.getCell(grid.cursor).background;
    if (localBackgroundInfo == null) {
      return null;
    }
    localBackgroundInfo.index = (1 + localBackgroundInfo.index);
    if (localBackgroundInfo.index >= localBackgroundInfo.fileInfos.size()) {
      localBackgroundInfo.index = 0;
    }
    BackgroundData localBackgroundData = new BackgroundData(localBackgroundInfo.fileInfos.get(localBackgroundInfo.index), localBackgroundInfo.png, localBackgroundInfo.level);
    localBackgroundData.index = localBackgroundInfo.index;
    return localBackgroundData;
  }

  @Override
  public MusicData nextMusic(int... params) {
    if (this.listType == -1) {
      return null;
    }
    PlaylistInfo grid = this.units[this.listType];
    Cell cell = grid.getCell(grid.cursor);
    MusicInfo localMusicInfo = cell.music;
    if ((localMusicInfo == null) || (localMusicInfo.fileInfos.size() == 0)) {
      return null;
    }
    localMusicInfo.index = (1 + localMusicInfo.index);
    if (localMusicInfo.index >= localMusicInfo.fileInfos.size()) {
      localMusicInfo.index = 0;
    }
    MusicData localMusicData = new MusicData(null, localMusicInfo.fileInfos.get(localMusicInfo.index), -1);
    int index = localMusicInfo.index;
    localMusicData.index = index;
    if (this.listType == 1) {
      MemoryPowerCache memory = this.playMemory;
      LogUtil.logValue("MusicSequence----->", index, "EMemoryPower");
      memory.editor.putInt("music", index);
      memory.saveHandler.removeMessages(1);
      memory.saveHandler.sendEmptyMessage(1);
    }
    return localMusicData;
  }

  @Override
  public void previousUnit(int... params) {
    if ((this.listType == 3) || (this.listType == 4))
      ;
    else if (this.listType == 2) {
      this.units[this.listType].cursor = (-1 + this.units[this.listType].cursor);
      if (this.units[this.listType].cursor < 0)
        this.units[this.listType].cursor = (-1 + this.units[this.listType].cells.size());
    } else if (this.listType == 1) {
      this.units[this.listType].cursor = (-1 + this.units[this.listType].cursor);
      if (this.units[this.listType].cursor < 0)
        this.units[this.listType].cursor = (-1 + this.units[this.listType].cells.size());
    } else if (this.listType == 0) {
      this.units[this.listType].cursor = (-1 + this.units[this.listType].cursor);
      if (this.units[this.listType].cursor < 0)
        this.units[this.listType].cursor = (-1 + this.units[this.listType].cells.size());
    } else if (this.listType == -1) {
      return;
    }
    Cell cell = selectUnit(this.units[this.listType], this.listType);
    if (cell == null) {
      return;
    }
    saveUnitState(cell);
    PlayListData playListData = buildPlayList(cell);
    this.listener.notifyPlayList(playListData);
  }

  /**
   * Picks the cell to play from grid for its list type. This is not a pure query: it may move
   * grid.cursor, change playedTimes, delete a file and clear units[3] or units[4]. Type 0 ignores
   * time windows and returns the current cell. Types 1, 2 and 4 take the next cell inside its
   * daily window. Type 3 counts plays. Any other type returns null.
   */
  public Cell selectUnit(PlaylistInfo grid, int type) {
    Cell cell = null;
    if (type == 0) {
      AppLog.logInfo("ESHOW", "-----------\u57ab\u7247\u64ad\u653e--------------");
      cell = grid.getCell(grid.cursor);
      Log.i("ESHOW", "-------\u57ab\u7247\u64ad\u653e-----------");
      return cell;
    }
    if (type == 3) {
      AppLog.logInfo("ESHOW", "-----------\u6309\u6b21\u63d2\u64ad--------------");
      int j = 0;
      // Type 3 loop: a cell with playedTimes 0 is returned unchanged, a cell below maxTimes is
      // counted once more and returned, and a cell at maxTimes is reset to 0 while the cursor
      // steps on.
      int tryCount = grid.cells.size();
      while (true) {
        if (j < tryCount) {
          // Reaching the end of the cells, on entry or by stepping, resets the cursor, deletes the
          // slot-3 play file and ends with null, so a type-3 list is not repeated. Example: cells
          // A and B, both at maxTimes 1 with playedTimes 1, cursor 0: both are reset, the cursor
          // passes the end, the file is deleted and units[3] is cleared.
          if (grid.cursor >= grid.cells.size()) {
            grid.cursor = 0;
            new File(StoragePaths.PLAY_PRIORITY_0_FILE_PATH).delete();
          } else {
            cell = grid.getCell(grid.cursor);
            if (cell.playedTimes == 0)
              break;
            if (cell.playedTimes < cell.maxTimes) {
              cell.playedTimes = (1 + cell.playedTimes);
              break;
            }
            cell.playedTimes = 0;
            grid.cursor = (1 + grid.cursor);
            if (grid.cursor < grid.cells.size()) {
              j++;
              continue;
            }
            grid.cursor = 0;
            new File(StoragePaths.PLAY_PRIORITY_0_FILE_PATH).delete();
          }
        }
        cell = null;
        break;
      }
      // Once slot 3 is cleared, reloadPlayList finds no file for it either, since the file was
      // deleted above.
      if(cell == null)
          units[3] = null;
      Log.i("ESHOW", "-------\u6309\u6b21\u64ad\u653e-----------");
      return cell;
    }

    if (type == 2) {
      cell = playByTime(grid);
      Log.i("ESHOW", "-------\u6309\u65f6\u64ad\u653e-----------");
    } else if (type == 1) {
      cell = playByTime(grid);
      Log.i("ESHOW", "-------\u4e3b\u64ad\u653e-----------");
    } else if (type == 4) {
      cell = playByTime(grid);
      // A type-4 slot with nothing in window is dropped, while type 1 and 2 slots stay loaded and
      // may yield when a later window opens.
      if(cell == null)
          units[4] = null;
      Log.i("ESHOW", "-------\u70b9\u64ad\u64ad\u653e-----------");
    }
    return cell;
  }

  @Override
  public PlayListData preloadPictures() {
    if (this.listType == -1) {
      return null;
    }
    PlaylistInfo grid = this.units[this.listType];
    int oldCursor = grid.cursor;
    // Types 3 and 4 are not stepped, so selectUnit works from the current cursor for them.
    if(this.listType == 2){
  	  this.units[this.listType].cursor = this.units[this.listType].cursor + 1;
  	  if(this.units[this.listType].cursor >= this.units[this.listType].cells.size())
  		  this.units[this.listType].cursor = 0;
    } else if(this.listType == 1){
  	  this.units[this.listType].cursor = this.units[this.listType].cursor + 1;
  	  if(this.units[this.listType].cursor >= this.units[this.listType].cells.size())
  		  this.units[this.listType].cursor = 0;
    } else if(this.listType == 0){
  	  this.units[this.listType].cursor = this.units[this.listType].cursor + 1;
  	  if(this.units[this.listType].cursor >= this.units[this.listType].cells.size())
  		  this.units[this.listType].cursor = 0;
    } else if(this.listType == -1)
  	  return null;

    // selectUnit may still change play counts here. A slot it clears is put back, with its cursor,
    // so the unit playing now goes on until its own end moves past it.
    Cell unit = selectUnit(units[listType], listType);
    if(null == unit){
        units[listType] = grid;
        grid.cursor = oldCursor;
        return null;
    }

    BitmapCache bitmapCache = BitmapCache.getInstance();
    bitmapCache.removeOtherUnitEntries();
    ArrayList picList = unit.pictureList;
    if (picList != null) {
      int len = picList.size();
      for (int i = 0; i < len; i++) {
        PictureInfo info = unit.getPicture(i);
        if ((info == null) || (info.fileInfos.size() <= 0)) {
            continue;
        }
        PictureData picData = new PictureData(unit.id, info.loc, info.fileInfos.get(0), info.level);
        picData.index = i;

        // Decoding happens only while the cache is not tagged with this cell's id; the tag is set
        // after the loop, so when buildPlayList later shows the same cell it skips its own
        // decoding and uses these entries.
        if (!bitmapCache.unitId.equals(unit.id)) {
          Bitmap bitmap = ActivityLauncher.loadBitmap(picData.getFileInfo().href, picData.getLocation().x, picData.getLocation().y, picData.getLocation().width, picData.getLocation().height, 0);
          bitmapCache.addEntry(unit.id, picData.getFileInfo().href, bitmap, picData.getLocation().x, picData.getLocation().y);
        }
      }
    }
    if (!bitmapCache.unitId.equals(unit.id)) {
      bitmapCache.unitId = unit.id;
    }
    // The cursor goes back to where it was; only play counts changed by selectUnit and the cached
    // bitmaps remain from the look-ahead.
    units[listType].cursor = oldCursor;
    return null;
  }

  /**
   * Rebuilds the type-1 cell saved under "unit" in playMemory and starts each media slot at its
   * saved file position instead of 0. A saved position is used only when the slot number is below
   * the saved count for that kind; otherwise the slot starts at 0. Example: "pic" 2 and "pic1" 5
   * start picture slot 1 at file 5 and slot 2 at file 0. Slot 1 must be loaded; both callers reach
   * this only when listType is 1.
   */
  public PlayListData currentUnitData() {
    MemoryPowerCache memCache = playMemory;
    int unitIndex = memCache.preferences.getInt("unit", 0);
    Cell unit = units[1].getCell(unitIndex);
    // Setting the cursor makes later next* calls, moveToNextUnit and saveFileLog work on the
    // resumed cell.
    units[1].cursor = unitIndex;
    PlayListData data = new PlayListData();
    data.setId(unit.id);
    data.setSync(unit.sync);
    data.setRelationUnit(unit.relationUnit);
    BackgroundInfo bg = unit.background;
    if ((bg != null) && (bg.fileInfos.size() > 0)) {
      bg.index = 0;
      BackgroundData bgData = new BackgroundData(bg.fileInfos.get(0), bg.png, bg.level);
      bgData.index = bg.index;
      data.setBackgroundData(bgData);
    }
    ArrayList tvList = unit.tvList;
    if (tvList != null) {
      int len = tvList.size();
      for (int i = 0; i < len; i++) {
        TVInfo tv = unit.getTv(i);
        if ((tv != null) && (tv.fileInfos.size() > 0)) {
          int fileIndex = 0;
          if (i < memCache.preferences.getInt("tv", 0)) {
              fileIndex = memCache.preferences.getInt("tv" + i, 0);
          }
          tv.index = fileIndex;
          TVData tvData = new TVData(tv.loc, tv.fileInfos.get(fileIndex), tv.level);
          tvData.index = i;
          data.getTVDatas().add(tvData);
        }
      }
    }
    ArrayList videoList = unit.videoList;
    if (videoList != null) {
      int len = videoList.size();
      for (int i = 0; i < len; i++) {
        VideoInfo info = unit.getVideo(i);
        if ((info != null) && (info.fileInfos.size() > 0)) {
          int fileIndex = 0;
          if (i < memCache.preferences.getInt("video", 0)) {
            fileIndex = memCache.preferences.getInt("video" + i, 0);
          }
          info.index = fileIndex;
          VideoData videoData = new VideoData(info.loc, info.fileInfos.get(fileIndex), info.level);
          videoData.index = i;
          data.getVideoDatas().add(videoData);
        }
      }
    }

    BitmapCache bitmapCache = BitmapCache.getInstance();
    bitmapCache.removeOtherUnitEntries();
    ArrayList picList = unit.pictureList;
    if (picList != null) {
      int len = picList.size();
      for (int i = 0; i < len; i++) {
        PictureInfo info = unit.getPicture(i);
        if ((info == null) || (info.fileInfos.size() <= 0)) {
            continue;
        }
        int fileIndex = 0;
        if (i < memCache.preferences.getInt("pic", 0)) {
          fileIndex = memCache.preferences.getInt("pic" + i, 0);
        }
        info.index = fileIndex;
        PictureData picData = new PictureData(unit.id, info.loc, info.fileInfos.get(fileIndex), info.level);
        picData.index = i;
        data.getPictureDatas().add(picData);

        if (!bitmapCache.unitId.equals(unit.id)) {
          Bitmap bitmap = ActivityLauncher.loadBitmap(picData.getFileInfo().href, picData.getLocation().x, picData.getLocation().y, picData.getLocation().width, picData.getLocation().height, 0);
          bitmapCache.addEntry(unit.id, picData.getFileInfo().href, bitmap, picData.getLocation().x, picData.getLocation().y);
        }
      }
    }
    if (!bitmapCache.unitId.equals(unit.id)) {
      bitmapCache.unitId = unit.id;
    }

    ArrayList subtitleList = unit.subtitleList;
    if (subtitleList != null) {
      int len = subtitleList.size();
      for (int i = 0; i < len; i++) {
        SubtitleInfo info = unit.getSubtitle(i);
        if ((info != null) && (info.fileInfos.size() > 0)) {
          int fileIndex = 0;
          if (i < memCache.preferences.getInt("subtitle", 0)) {
            fileIndex = memCache.preferences.getInt("subtitle" + i, 0);
          }
          info.index = fileIndex;
          SubtitleData subtitleData = new SubtitleData(info.loc, info.fileInfos.get(fileIndex), info.level);
          subtitleData.index = i;
          data.getSubtitleDatas().add(subtitleData);
        }
      }
    }
    ArrayList webList = unit.webList;
    if (webList != null) {
      int len = webList.size();
      for (int i = 0; i < len; i++) {
        WebInfo info = unit.getWeb(i);
        if ((info != null) && (info.fileInfos.size() > 0)) {
          int fileIndex = 0;
          if (i < memCache.preferences.getInt("web", 0)) {
            fileIndex = memCache.preferences.getInt("web" + i, 0);
          }
          info.index = fileIndex;
          WebData webData = new WebData(info.loc, info.fileInfos.get(fileIndex), info.level);
          webData.index = i;
          data.getWebDatas().add(webData);
        }
      }
    }
    MusicInfo musicInfo = unit.music;
    if (musicInfo != null) {
      // The music position is taken without a count check, so the saved value must still lie
      // inside the current file list.
      musicInfo.index = memCache.preferences.getInt("music", 0);
      if (musicInfo.fileInfos.size() > 0) {
        MusicData musicData = new MusicData(null, musicInfo.fileInfos.get(musicInfo.index), -1);
        musicData.index = musicInfo.index;
        data.setMusicData(musicData);
      }
    }
    TxtInfo txtInfo = unit.txtDate;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      // Each text field goes to a setter with a different name (txtDate to setDateData and so
      // on). buildPlayList uses the same mapping, so the two must change together.
      data.setDateData(txtData);
    }
    txtInfo = unit.txtDateLunar;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setDateLunarData(txtData);
    }
    txtInfo = unit.txtWeek;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setWeekData(txtData);
    }
    txtInfo = unit.txtTime;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setClockData(txtData);
    }
    txtInfo = unit.txtCity;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setCityData(txtData);
    }
    txtInfo = unit.txtWeatherTemplate;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setTemplateData(txtData);
    }
    WeatherImgInfo weatherImg = unit.weatherImg;
    if (weatherImg != null) {
      WeatherData weatherData = new WeatherData(weatherImg.location, weatherImg.level);
      data.setWeatherImgData(weatherData);
    }
    // Unlike buildPlayList, the marquee comes from nextMarquee, so a counted marquee is also
    // included in the resumed unit.
    MarqueeData localMarqueeData = nextMarquee();
    data.setMarqueeData(localMarqueeData);
    CountInfo countInfo = unit.count;
    TxtData dayData;
    TxtData hourData;
    TxtData minuteData;
    if (countInfo != null) {
      dayData = null;
      TxtInfo localTxtInfo = countInfo.day;
      if (localTxtInfo != null) {
        dayData = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
      }
      hourData = null;
      localTxtInfo = countInfo.hour;
      if (localTxtInfo != null) {
        hourData = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
      }
      minuteData = null;
      localTxtInfo = countInfo.minute;
      if (localTxtInfo != null) {
        minuteData = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
      }
      CountData countData = new CountData(dayData, hourData, minuteData, countInfo.fileInfo, countInfo.loc, countInfo.level, countInfo.time,countInfo.countdown);
      data.setCountData(countData);
    }
    return data;
  }

  /**
   * Turns a cell into PlayListData, resetting each media slot to its first file and setting each
   * entry's index to its slot number; slots without files are skipped. Pictures are also decoded
   * into BitmapCache unless the cache is already tagged with this cell's id, as after
   * preloadPictures.
   */
  public PlayListData buildPlayList(Cell state) {
    PlayListData playListData = new PlayListData();
    playListData.setId(state.id);
    playListData.setSync(state.sync);
    playListData.setRelationUnit(state.relationUnit);
    BackgroundInfo backgroundInfo = state.background;
    if ((backgroundInfo != null) && (backgroundInfo.fileInfos.size() > 0)) {
      backgroundInfo.index = 0;
      BackgroundData backgroundData = new BackgroundData(backgroundInfo.fileInfos.get(0), backgroundInfo.png, backgroundInfo.level);
      backgroundData.index = backgroundInfo.index;
      playListData.setBackgroundData(backgroundData);
    }
    ArrayList tvList = state.tvList;
    if (tvList != null) {
      int len = tvList.size();
      for (int i = 0; i < len; i++) {
        TVInfo tv = state.getTv(i);
        if ((tv != null) && (tv.fileInfos.size() > 0)) {
          tv.index = 0;
          TVData tvData = new TVData(tv.loc, tv.fileInfos.get(0), tv.level);
          tvData.index = i;
          playListData.getTVDatas().add(tvData);
        }
      }
    }
    ArrayList videoList = state.videoList;
    if (videoList != null) {
      int len = videoList.size();
      for (int i = 0; i < len; i++) {
        VideoInfo videoInfo = state.getVideo(i);
        if ((videoInfo != null) && (videoInfo.fileInfos.size() > 0)) {
          videoInfo.index = 0;
          VideoData videoData = new VideoData(videoInfo.loc, videoInfo.fileInfos.get(0), videoInfo.level);
          videoData.index = i;
          playListData.getVideoDatas().add(videoData);
        }
      }
    }

    BitmapCache bitmapCache = BitmapCache.getInstance();
    bitmapCache.removeOtherUnitEntries();
    ArrayList picList = state.pictureList;
    if (picList != null) {
      int len = picList.size();
      for (int i = 0; i < len; i++) {
        PictureInfo pictureInfo = state.getPicture(i);
        if ((pictureInfo == null) || (pictureInfo.fileInfos.size() <= 0)) {
            continue;
        }
        pictureInfo.index = 0;
        PictureData pictureData = new PictureData(state.id, pictureInfo.loc, pictureInfo.fileInfos.get(0), pictureInfo.level);
        pictureData.index = i;
        playListData.getPictureDatas().add(pictureData);

        if (!bitmapCache.unitId.equals(state.id)) {
          Bitmap bitmap = ActivityLauncher.loadBitmap(pictureData.getFileInfo().href, pictureData.getLocation().x, pictureData.getLocation().y, pictureData.getLocation().width, pictureData.getLocation().height, 0);
          bitmapCache.addEntry(state.id, pictureData.getFileInfo().href, bitmap, pictureData.getLocation().x, pictureData.getLocation().y);
        }

      }
    }

    if (!bitmapCache.unitId.equals(state.id)) {
      bitmapCache.unitId = state.id;
    }

    ArrayList subtitleList = state.subtitleList;
    if (subtitleList != null) {
      int len = subtitleList.size();
      for (int i = 0; i < len; i++) {
        SubtitleInfo subtitleInfo = state.getSubtitle(i);
        if ((subtitleInfo != null) && (subtitleInfo.fileInfos.size() > 0)) {
          subtitleInfo.index = 0;
          SubtitleData subtitleData = new SubtitleData(subtitleInfo.loc, subtitleInfo.fileInfos.get(0), subtitleInfo.level);
          subtitleData.index = i;
          playListData.getSubtitleDatas().add(subtitleData);
        }
      }
    }
    ArrayList webList = state.webList;
    if (webList != null) {
      int len = webList.size();
      for (int i = 0; i < len; i++) {
        WebInfo webInfo = state.getWeb(i);
        if ((webInfo != null) && (webInfo.fileInfos.size() > 0)) {
          webInfo.index = 0;
          WebData webData = new WebData(webInfo.loc, webInfo.fileInfos.get(0), webInfo.level);
          webData.index = i;
          playListData.getWebDatas().add(webData);
        }
      }
    }
    MusicInfo musicInfo = state.music;
    if ((musicInfo != null) && (musicInfo.fileInfos.size() > 0)) {
      // Music is the one item not reset here: it starts at the MusicInfo's current index.
      MusicData musicData = new MusicData(null, musicInfo.fileInfos.get(musicInfo.index), -1);
      playListData.setMusicData(musicData);
    }
    TxtInfo txtInfo = state.txtDate;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setDateData(txtData);
    }
    txtInfo = state.txtDateLunar;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setDateLunarData(txtData);
    }
    txtInfo = state.txtWeek;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setWeekData(txtData);
    }
    txtInfo = state.txtTime;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setClockData(txtData);
    }
    txtInfo = state.txtCity;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setCityData(txtData);
    }
    txtInfo = state.txtWeatherTemplate;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setTemplateData(txtData);
    }
    WeatherImgInfo weatherImg = state.weatherImg;
    if (weatherImg != null) {
      WeatherData weatherData = new WeatherData(weatherImg.location, weatherImg.level);
      playListData.setWeatherImgData(weatherData);
    }
    // Each build uses up one nextText of an uncounted marquee; counted marquees are left out here
    // and are served by nextMarquee.
    if ((this.marqueeUnit != null) && (this.marqueeUnit.repeatCount == 0)) {
      MarqueeData marqueeData = new MarqueeData();
      String text = this.marqueeUnit.nextText();
      if (text != null) {
        marqueeData.setMarquee(this.marqueeUnit.marqueeId, this.marqueeUnit.txtSize, this.marqueeUnit.background, this.marqueeUnit.foreground, text, this.marqueeUnit.speed, this.marqueeUnit.interval);
        playListData.setMarqueeData(marqueeData);
      }
    }
    CountInfo countInfo = state.count;
    if (countInfo != null) {
      TxtData dayData = null;
      TxtInfo localTxtInfo = countInfo.day;
      if (localTxtInfo != null) {
        dayData = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
      }

      TxtData hourData = null;
      localTxtInfo = countInfo.hour;
      if (localTxtInfo != null) {
        hourData = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
      }
      TxtData minuteData = null;
      localTxtInfo = countInfo.minute;
      if (localTxtInfo != null) {
        minuteData = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
      }
      CountData countData = new CountData(dayData, hourData, minuteData, countInfo.fileInfo, countInfo.loc, countInfo.level, countInfo.time,countInfo.countdown);
      playListData.setCountData(countData);
    }
    return playListData;
  }

  @Override
  public void saveFileLog(FileInfo info)
  {
    // Records one play of info for the current cell through ActivityLauncher.recordPlay, with
    // date, weekday, time, href, the cell's groupName and unitName and the timeCount. Any
    // exception, for example from listType -1 indexing units, is caught and logged and does not
    // reach the caller.
    try
    {
      String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
      String type = this.units[this.listType].getCell(this.units[this.listType].cursor).groupName;
      String unitName = this.units[this.listType].getCell(this.units[this.listType].cursor).unitName;
      this.currentTime.setTime(System.currentTimeMillis());
      // Date.getDay returns 0 for Sunday, which matches the order of the days array.
      ActivityLauncher.recordPlay(this.context, this.dateFormat.format(this.currentTime), days[this.currentTime.getDay()], this.timeFormat.format(this.currentTime), info.href, type, unitName, "" + info.timeCount, "");
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.logError("save log error");
    }
  }

  @Override
  public void saveLog() {
    // Records one marquee play, tagged TimePlayMarquee for repeatCount 0 and CountPlayMarquee
    // otherwise; with no marquee loaded nothing is recorded.
    String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    this.currentTime.setTime(System.currentTimeMillis());
    if (this.marqueeUnit == null) {
        AppLog.logError("save log error : spotsUnit is null");
        return;
    }
    String day = null;
    if (this.marqueeUnit.repeatCount == 0) {
      day = this.dateFormat.format(this.currentTime);
      String weekDay = days[this.currentTime.getDay()];
      String startTime = this.timeFormat.format(this.currentTime);
      ActivityLauncher.recordPlay(this.context, day, weekDay, startTime, "subtitle.xml", "TimePlayMarquee", "-", "0", "");
    } else {
        day = this.dateFormat.format(this.currentTime);
        String weekDay = days[this.currentTime.getDay()];
        String startTime = this.timeFormat.format(this.currentTime);
        ActivityLauncher.recordPlay(this.context, day, weekDay, startTime, "subtitle.xml", "CountPlayMarquee", "-", "0", "");
    }
  }

  /**
   * Reloads all play files. With listMode 1, slots 0 to 3 are read from their fixed paths;
   * otherwise only slot 4 is read. Afterwards the highest slot that yields a cell becomes
   * listType.
   */
  @Override
  public PlayListData reloadPlayList() {
    // playState restarts at 0, so the first status raised during this reload is the one kept.
    this.playState = 0;
    String[] paths = new String[5];
    PlaylistInfo[] tempUnits = new PlaylistInfo[5];
    // listMode decides which files exist for this reload: mode 1 never fills slot 4, and any other
    // mode fills only slot 4.
    if(StoragePaths.listMode == 1){
		if (fileExists(StoragePaths.PLAY_DEFAULT_FILE_PATH)) {
			paths[0] = StoragePaths.PLAY_DEFAULT_FILE_PATH;
		}
		if (fileExists(StoragePaths.PLAY_LIST_FILE_PATH))
			paths[1] = StoragePaths.PLAY_LIST_FILE_PATH;
		if (fileExists(StoragePaths.PLAY_PRIORITY_FILE_PATH))
			paths[2] = StoragePaths.PLAY_PRIORITY_FILE_PATH;
		if (fileExists(StoragePaths.PLAY_PRIORITY_0_FILE_PATH))
			paths[3] = StoragePaths.PLAY_PRIORITY_0_FILE_PATH;
    }else{
 		if (fileExists(StoragePaths.DEMAND_PLAY_FILE_PATH))
 			paths[4] = StoragePaths.DEMAND_PLAY_FILE_PATH;
    }

	  // pendingUnits keeps the outcome for every slot, failed ones included. errorCode is -1
	  // for no file, -2 when verification or parsing failed, and -3 when the grid's orientation does not
	  // match EShowActivity.rotation; otherwise the slot holds the parsed grid.
	  for (int i = 0; i < 5; i++) {
		pendingUnits[i] = new PlaylistInfo();
		if(paths[i] != null){
			String item = paths[i];
	        String destName = StoragePaths.unitTempFile;
	        boolean result = false;
	        // parseUnitXml then reads unitTempFile, the one path every slot shares, so each parse
	        // must directly follow its own verifyPair call. Without the remote service, or on
	        // RemoteException, result stays false and the slot counts as failed.
	        IEShowService remoteService = EShowActivity.remoteService;
	        if (remoteService != null){
	            try{
	                result = remoteService.verifyPair(item, destName);
	            } catch (RemoteException e){
	                e.printStackTrace();
	            }
	        }

			if (result) {
				tempUnits[i] = parseUnitXml(StoragePaths.unitTempFile);
				if (tempUnits[i] != null){
					String rotation;
					// Example: rotation "1" and a grid with orientation 0 give a mismatch, so
					// status 9 is raised when a listener exists, the slot gets error -3 and the
					// grid is discarded. A grid with errorCode -4 skips this check.
					if(tempUnits[i].errorCode != -4 && (rotation = EShowActivity.rotation) != null
							&& !rotation.equals("" + tempUnits[i].orientation))
					{
						if (this.listener != null){
							this.listener.notifyStatus(9);
							this.playState = 9;
						}
						tempUnits[i] = null;
						pendingUnits[i].errorCode = -3;
						continue;
					}
					pendingUnits[i] = tempUnits[i];
					// A grid with errorCode -4 stays in pendingUnits for reporting but not in
					// units, so it is never played.
					if(tempUnits[i].errorCode == -4)
					tempUnits[i] = null;
				}else{
					pendingUnits[i].errorCode = -2;
				}
			} else {
				tempUnits[i] = null;
				pendingUnits[i].errorCode = -2;
			}
		} else {
			tempUnits[i] = null;
			pendingUnits[i].errorCode = -1;
		}
	  }
      // units is replaced as a whole, so cursors and play counts from the previous load are
      // dropped.
      this.units = tempUnits;
	  // Status 4 is raised only when no other status was set during this reload, so an earlier
	  // parse failure (5) or orientation mismatch (9) takes precedence.
	  if (this.units[0] == null && this.units[1] == null && this.units[2] == null && this.units[3] == null && this.units[4] == null && this.playState == 0) {
		  this.listener.notifyStatus(4);
		  this.playState = 4;
	  }
		  parseWeatherXml(StoragePaths.weatherFile);

		  // Each optional price file is parsed with its own handler and the same entity settings;
		  // the handler objects are not kept, and a failure is printed without stopping the
		  // reload.
		  String priceFile = StoragePaths.priceTextFile;
		  FileInputStream priceStream = null;
		  try {
		      if (new File(priceFile).exists()) {
		          XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		          reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		          reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		          reader.setContentHandler(new GoldPriceXmlHandler());
		          priceStream = new FileInputStream(priceFile);
		          reader.parse(new InputSource(priceStream));
		      }
		  } catch (Exception e) {
		      e.printStackTrace();
		  } finally {
		      if (priceStream != null)
		          try {
		              priceStream.close();
		          } catch (IOException e) {
		              e.printStackTrace();
		          }
		  }

		  String newPriceFile = StoragePaths.newPriceTextFile;
		  FileInputStream newPriceStream = null;
		  try {
		      if (new File(newPriceFile).exists()) {
		          XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		          reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		          reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		          reader.setContentHandler(new NewGoldPriceXmlHandler());
		          newPriceStream = new FileInputStream(newPriceFile);
		          reader.parse(new InputSource(newPriceStream));
		      }
		  } catch (Exception e) {
		      e.printStackTrace();
		  } finally {
		      if (newPriceStream != null)
		          try {
		              newPriceStream.close();
		          } catch (IOException e) {
		              e.printStackTrace();
		          }
		  }

		  String clothesFile = StoragePaths.clothesPriceFile;
		  FileInputStream clothesStream = null;
		  try {
		      if (new File(clothesFile).exists()) {
		          XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		          reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		          reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		          reader.setContentHandler(new PriceXmlHandler());
		          clothesStream = new FileInputStream(clothesFile);
		          reader.parse(new InputSource(clothesStream));
		      }
		  } catch (Exception e) {
		      e.printStackTrace();
		  } finally {
		      if (clothesStream != null)
		          try {
		              clothesStream.close();
		          } catch (IOException e) {
		              e.printStackTrace();
		          }
		  }

		  HotelData.load(StoragePaths.hotelFile);
      // marqueeUnit is replaced on every reload; a missing or unparsable subtitle file leaves
      // null, which removes any earlier marquee.
      this.marqueeUnit = parseMarqueeXml(StoragePaths.subtitleFile);
      int i = this.units.length - 1;

      Cell playingUnit = null;
      // Highest slot first: with slots 1 and 2 loaded and a slot-2 cell in window, slot 2 plays;
      // if slot 2 has nothing in window, slot 1 is tried.
      while (i >= 0) {
          if (this.units[i] != null)
          {
              playingUnit = selectUnit(this.units[i], i);
              if (playingUnit != null)
                  break;
          }
          i--;
      }
      if (playingUnit == null){
          this.listType = -1;
          if (this.listener != null) {
        	  this.listener.notifyChanged();
              if (this.playState == 0) {
                  this.listener.notifyStatus(11);
                  this.playState = 11;
              }
          }
          return null;
      }
      this.listType = i;
	  // For slot 1 with power-loss memory on, currentUnitData resumes playback when md5Matches
	  // accepts paths[1] against the stored md5. Otherwise the chosen cell is saved as the new
	  // resume point.
	  if(this.listType == 1){
		if(this.playMemory.isEnabled(context)){
		  AppLog.logInfo("ESHOW","\u68c0\u6d4b\u5230\u65ad\u7535\u8bb0\u5fc6\u7684\u5f00\u5173\u5df2\u6253\u5f00");
	      if(EShowActivity.md5Matches(paths[1],playMemory.getMd5())){
	          Log.i("ESHOW", "\u6b63\u5728\u4ece\u65ad\u7535\u8bb0\u5fc6\u4e2d\u6062\u590d\u64ad\u653e----------");
	          return currentUnitData();
	        }
	  	}
		// saveUnitState keeps the old md5 through its clear, and setMd5 below then replaces it
		// with the value for paths[1], which is empty when the service is absent or fails.
		saveUnitState(playingUnit);
		MemoryPowerCache memory = this.playMemory;
		String memoryFile = "";
		IEShowService remoteService = EShowActivity.remoteService;
		if (remoteService != null) {
		    try {
		        memoryFile = remoteService.getInfo(paths[1]);
		    } catch (RemoteException e) {
		        e.printStackTrace();
		    }
		}
		memory.setMd5(memoryFile);
	  }
	  return buildPlayList(playingUnit);
  }

  /**
   * Installs play file path into slot type and picks what to play. A null path ignores type and
   * rescans all slots from 4 down. With a non-null path, type must be 0 to 4.
   */
  @Override
  public PlayListData updatePlayList(int type, String path) {
    AppLog.logDebug("ESHOW", "\u64ad\u51fa\u5355\u66f4\u65b0-----------------" + type + "--->" + path);

    String memoryFile = "";

    if (null == path) {
        type = -1;
    } else {
        // Only a call that brings a file resets playState; a rescan keeps it, so statuses 4 and 11
        // below are raised only if none has been set since the last load.
        playState = 0;
    	String destName = StoragePaths.unitTempFile;
      	 boolean result = false;
           IEShowService remoteService = EShowActivity.remoteService;
           if (remoteService != null){
               try{
                   result = remoteService.verifyPair(path, destName);
               } catch (RemoteException e){
                   e.printStackTrace();
               }
           }
           PlaylistInfo tempUnit;
           if (result){
            	tempUnit = parseUnitXml(StoragePaths.unitTempFile);
            	if(tempUnit == null)
            	{
            		pendingUnits[type].errorCode = -2;
            	}else
          	  {
    				if(tempUnit.errorCode != -4) {
    					String rotation = EShowActivity.rotation;
    					if(rotation != null && !rotation.equals("" + tempUnit.orientation))
    					{
    						if (this.listener != null){
    							this.listener.notifyStatus(9);
    							this.playState = 9;
    							this.listener.notifyChanged();
    						}
    						pendingUnits[type].errorCode = -3;
    						return null;
    					}
    				}
    				pendingUnits[type] = tempUnit;
    				if(tempUnit.errorCode == -4)
    					tempUnit = null;
            	}
    		}else{
    			// A failed verification raises status 4 here, before the empty-slot check further
    			// down, unless another status was already set.
    			if(playState == 0){
    			 this.listener.notifyStatus(4);
    			 playState = 4;
    			}
    			pendingUnits[type].errorCode = -2;
    			tempUnit = null;
    	}
        int current = this.listType;
        // Loading a slot other than the playing one stores its grid, and playback switches only
        // when canPreempt lets type replace the playing type. Example: while 2 plays, a new slot 1
        // loads quietly and null is returned; a new slot 3 goes on to selectUnit.
        if (type != current)
         {
        	 units[type] = tempUnit;
        	 if (tempUnit == null)
        		 return null;
        	 if (!canPreempt(type, current))
        		 return null;
         }
       else {
    	   // Replacing the playing slot itself sends status 10 and notifyChanged first; a failed
    	   // load leaves the slot empty and turns this call into a full rescan.
    	   if (this.listener != null) {
    		  listener.notifyStatus(10);
    		  listener.notifyChanged();
    	   }
    	   units[type] = tempUnit;
    	   if (tempUnit == null)
    		   type = -1;
       }
    }

    Cell playingUnit = null;
    if (type == -1) {
      // Scans from slot 4 down and stops at the first slot for which selectUnit yields a cell.
      int i = units.length - 1;
      if (type != -1)
        i = type;
      for (int q = i; q >= 0; q--) {
        if (units[q] == null)
          continue;
        playingUnit = selectUnit(units[q], q);
        if (playingUnit == null)
          continue;
        type = q;
        break;
      }
    }else {
      playingUnit = null;
      if (units[type] != null)
        playingUnit = selectUnit(units[type], type);
      // When the preempting slot has nothing in window, listType is left unchanged and timeTick
      // re-evaluates the playing type before null is returned.
      if (playingUnit == null) {
        timeTick();
        return null;
      }
      listType = type;
    }

	if (units[0] == null && units[1] == null && units[2] == null && units[3] == null && units[4] == null && playState == 0) {
	  this.listener.notifyStatus(4);
	  playState = 4;
	}

    if (playingUnit == null) {
      this.listType = -1;
      if (this.listener != null) {
        this.listener.notifyChanged();
        if (this.playState == 0) {
          this.listener.notifyStatus(11);
          this.playState = 11;
        }
        // The memory is cleared only when a listener is set; listType is -1 in either case.
        this.playMemory.clear();
      }
      return null;
    }
    listType = type;

	if(listType == 1){
		if(null != path){
			if(this.playMemory.isEnabled(context)){
			  AppLog.logDebug("ESHOW","\u68c0\u6d4b\u5230\u65ad\u7535\u8bb0\u5fc6\u7684\u5f00\u5173\u5df2\u6253\u5f00");
		      // For a new file, memory resumes only when the remote check on path passes. On a
		      // rescan (path null) the power-loss switch alone is enough.
		      if(EShowActivity.md5Matches(path,playMemory.getMd5())){
		          AppLog.logDebug("ESHOW", "\u6b63\u5728\u4ece\u65ad\u7535\u8bb0\u5fc6\u4e2d\u6062\u590d\u64ad\u653e----------");
		          return currentUnitData();
		        }
		  	}
		}else{
			if(this.playMemory.isEnabled(context)) {
		        AppLog.logDebug("ESHOW","\u68c0\u6d4b\u5230\u65ad\u7535\u8bb0\u5fc6\u7684\u5f00\u5173\u5df2\u6253\u5f00");
		        AppLog.logDebug("ESHOW", "\u6b63\u5728\u4ece\u65ad\u7535\u8bb0\u5fc6\u4e2d\u6062\u590d\u64ad\u653e----------");
		        return currentUnitData();
			}
		}
		// Reached when memory is off or the md5 check fails. With a null path the stored md5 is
		// kept, since setMd5 runs only for a new file.
		saveUnitState(playingUnit);
		if(null != path) {
		    MemoryPowerCache memory = this.playMemory;
		    IEShowService remoteService = EShowActivity.remoteService;
		    if (remoteService != null) {
		        try {
		            memoryFile = remoteService.getInfo(path);
		        } catch (RemoteException e) {
		            e.printStackTrace();
		        }
		    }
		    memory.setMd5(memoryFile);
		}
	}
    return buildPlayList(playingUnit);
  }

  @Override
  public MarqueeData updateMarquee(String unitId, String path) {
      AppLog.logDebug("ESHOW", "\u8dd1\u9a6c\u706f\u66f4\u65b0-----------------" + unitId + "--->" + path);
      if (path != null && (this.marqueeUnit = parseMarqueeXml(path)) != null) {
          MarqueeData marqueeData = new MarqueeData();
          String text = this.marqueeUnit.nextText();
          if (text != null) {
              marqueeData.setMarquee(this.marqueeUnit.marqueeId, this.marqueeUnit.txtSize, this.marqueeUnit.background, this.marqueeUnit.foreground, text, this.marqueeUnit.speed, this.marqueeUnit.interval);
              return marqueeData;
          }
      }
      return null;
  }

  @Override
  public void timeTick() {
    LogUtil.logValue(LogUtil.newBuilder("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@-time tick->listType = "), this.listType, "ESHOW");
    int type = this.listType;
    if (type == -1) {
      PlayListData playListData = updatePlayList(-1, null);
      if (this.listener != null) {
          if (playListData != null) {
              this.listener.notifyPlayList(playListData);
              Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
          } else {
        	  Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u672a\u627e\u5230\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
              this.listener.notifyChanged();
          }
      }
      return;
    }
    if (type == 4) {
        Cell cell = this.units[type].getCell(this.units[type].cursor);
        boolean ok = TimeUtils.isInDailyWindow(cell.startDay, cell.startTime, cell.endDay, cell.endTime, new Date());
        if(ok)
        {
        	refreshMarquee();
        }else{
        	EShowDeviceHelper.simulateKeyPress(KeyEvent.KEYCODE_BACK);
        }
    	return;
    }else if(type == 3){
    	refreshMarquee();
    	return;
    } else if (type == 2) {
        Cell cell = this.units[type].getCell(this.units[type].cursor);
        boolean ok = TimeUtils.isInDailyWindow(cell.startDay, cell.startTime, cell.endDay, cell.endTime, new Date());
        if(ok)
        {
        	refreshMarquee();
        }else{
	        PlayListData playListData = updatePlayList(-1, null);
	        if (this.listener != null) {
	        	if (playListData != null) {
	        		this.listener.notifyPlayList(playListData);
	        		Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
	        	} else {
	        		Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u672a\u627e\u5230\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
	        		this.listener.notifyChanged();
	        	}
	        }
        }
	      return;
    } else if (type == 1) {
        Cell cell = this.units[type].getCell(this.units[type].cursor);
    	// canSwitchTo has already moved the higher slot's cursor onto its cell in window, so the
    	// rescan's selectUnit finds that same cell first for time-based slots.
    	if(canSwitchTo(1)){
        PlayListData playListData = updatePlayList(-1, null);
        if (this.listener != null) {
          this.listener.notifyPlayList(playListData);
          Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
        }
        return;
    	}else{
    		boolean ok = TimeUtils.isInDailyWindow(cell.startDay, cell.startTime, cell.endDay, cell.endTime, new Date());
    		if(ok)
    		{
    			refreshMarquee();
    			return;
    		}
    	}

        // path is null, so this is a full rescan despite the 0.
        PlayListData playListData = updatePlayList(0, null);
        if (this.listener != null) {
        	if (playListData != null) {
        		this.listener.notifyPlayList(playListData);
        		Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
        	} else {
        		Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u672a\u627e\u5230\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
        		this.listener.notifyChanged();
        	}
        }
      return;
    } else if (type == 0) {
    	// Type 0 cells have no window check here: the unit is left only when a higher slot yields
    	// a cell.
    	if(canSwitchTo(0)){
        PlayListData playListData = updatePlayList(0, null);
        if (this.listener != null) {
          this.listener.notifyPlayList(playListData);
          Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
        }
        return;
    	}
    	refreshMarquee();
      return;
    }
  }

  @Override
  public void setCallback(PlayLoader.ChangeListener listener) {
    this.listener = listener;
    Message localMessage = ((PlayLoader.DefaultListener) listener).loader.primaryHandler.obtainMessage();
    localMessage.what = 107;
    localMessage.sendToTarget();
  }

  /**
   * Parses a play-list file into a PlaylistInfo with external entities turned off. On any failure
   * it raises status 5, sets playState 5 and returns null, so the listener must be set before this
   * runs; the stream is closed in finally.
   */
  public PlaylistInfo parseUnitXml(String path) {
      PlaylistInfo playlist = null;
      FileInputStream file = null;
      try {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        PlaylistXmlHandler handler = new PlaylistXmlHandler();
        reader.setContentHandler(handler);
        file = new FileInputStream(path);
        reader.parse(new InputSource(file));
        playlist = handler.playlist;
        return playlist;
      } catch (Exception e) {
        e.printStackTrace();
        AppLog.logError("parse xml fail");
        this.listener.notifyStatus(5);
        this.playState = 5;
        return null;
      }finally{
        if (file != null){
            try{
                file.close();
            } catch (IOException e){
                e.printStackTrace();
            }
    	}
      }
  }

  /**
   * Returns null for a missing file, a parse error or a file the handler did not mark as parsed.
   * Unlike parseUnitXml, a failure here raises no status.
   */
  public MarqueeInfo parseMarqueeXml(String path) {
      MarqueeInfo localMarqueeInfo = null;
      File localFile = new File(path);
      if (!localFile.exists())
        return null;
      FileInputStream file = null;
      try {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        MarqueeXmlHandler handler = new MarqueeXmlHandler();
        reader.setContentHandler(handler);
        file = new FileInputStream(path);
        reader.parse(new InputSource(file));
        if (handler.parsed)
          localMarqueeInfo = handler.marquee;
        return localMarqueeInfo;
      } catch (Exception localException) {
        localException.printStackTrace();
        AppLog.logError("parse spots xml fail");
        return null;
      }finally{
        if (file != null){
            try{
                file.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
      }
  }

}
