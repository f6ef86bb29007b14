package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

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
 * Data source for the player. It holds five CellGrid slots indexed by list type 0 to 4, and
 * listType names the slot now playing, or -1 for none. pendingUnits holds the last load result for
 * each slot, failed slots included.
 */
public class PlayListManager
  implements DataSource
{
  public MediaDataLoader.ChangeListener listener;
  public Context context;
  public SimpleDateFormat dateFormat;
  public SimpleDateFormat timeFormat;
  public Date currentTime = new Date();
  public int playState = 0;
  public MarqueeInfo marqueeUnit;
  public CellGrid[] pendingUnits = new CellGrid[5];
  public MemoryPowerCache playMemory;
  public int listType = -1;
  public CellGrid[] units = new CellGrid[5];
  public WeatherInfo weatherInfo;

  public PlayListManager(Context paramContext)
  {
    // These formatter instances are shared by saveLog and saveFileLog. SimpleDateFormat is not
    // thread-safe, so those calls must not run concurrently.
    this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    this.timeFormat = new SimpleDateFormat("HH:mm:ss");
    this.context = paramContext;
    EventBus.getDefault().register(this);
  }

  // Whether a unit of type paramInt1 may replace the playing unit of type paramInt2.
  public final boolean canPreempt(int paramInt1, int paramInt2)
  {
    boolean i;

    if (paramInt1 == paramInt2)
    	i = true;
    else
    {
    	i = false;
        // Higher types win over lower ones. A playing -1 yields to anything, 0 to 1-4, 1 to 2-4, 2
        // to 3-4, 3 only to 4, and 4 (or any other value) only to its own type. Example:
        // canPreempt(3, 1) is true, canPreempt(1, 3) is false.
        switch (paramInt2)
    	{
        	case -1:
        		i = true;
        		break;
        	case 0:
        		i = paramInt1 == 3 || paramInt1 == 2 || paramInt1 == 1 || paramInt1 == 4;
        		break;
        	case 1:
        		i = paramInt1 == 3 || paramInt1 == 2 || paramInt1 == 4;
        		break;
        	case 2:
        		if(paramInt1 == 3 || paramInt1 == 4)
        		{
        			i = true;
            	}
        		else
        		{
        			i = false;
        		}
            	break;
        	case 3:
        		if(paramInt1 == 4)
        		{
        			i = true;
            	}
        		else
        		{
        			i = false;
        		}
            	break;
        	default:
        		break;
    	}
    }
    return i;
  }

  /**
   * True when some slot yields a playable cell and that slot may replace the playing type
   * paramInt. Slots are probed from 4 down and the first one that yields a cell wins. Because
   * selectUnit moves cursors and play counts, this call changes state even when it returns false.
   * Example: with paramInt 1 and a slot-2 cell in window it returns true; if only slot 1 itself or
   * slot 0 yields, it returns false.
   */
  public final boolean canSwitchTo(int paramInt)
  {
    boolean i = false;
    MediaState selectedUnit = null;
    int playingUnitType = -1;
    int len = this.units.length;
    for (int index = len - 1; index >= 0; index--) {
      CellGrid grid = this.units[index];
      if (grid != null) {
        MediaState state = selectUnit(grid, index);
        if (state != null) {
          selectedUnit = state;
          playingUnitType = index;
          break;
        }
      }
    }
    if (selectedUnit != null) {
      // canPreempt takes the newcomer first: here the found slot is the newcomer and paramInt the
      // playing type.
      if ((paramInt != playingUnitType) && canPreempt(playingUnitType, paramInt))
        i = true;
    }

    return i;
  }

  /**
   * False for directories as well as for missing paths.
   */
  public final boolean fileExists(String file)
  {
    File localFile = new File(file);
    return localFile.exists() && localFile.isFile();
  }

  /**
   * Finds a cell by name across slots 0 to 4; on duplicate names the lowest slot wins. It also
   * makes that slot and cell current (listType and cursor), so every find* and showUnitById call
   * moves the playing position.
   */
  public final MediaState findUnit(String paramString) {
    for (int i = 0; i < this.units.length; i++) {
      if (this.units[i] == null)
        continue;
      List localList = this.units[i].cells;
      if (localList == null)
        continue;
      for (int j = 0; j < localList.size(); j++) {
        if (((MediaState)localList.get(j)).name.equals(paramString)) {
          this.listType = i;
          this.units[i].cursor = j;
          return (MediaState)localList.get(j);
        }
      }
    }
    return (MediaState)null;
  }

  /**
   * Moves the playing list type to its next cell and pushes it; paramInt is only logged. Types 3
   * and 4 keep their cursor here and leave selection to selectUnit.
   */
  public final void moveToNextUnit(int paramInt)
  {
    LogUtil.logValue("next unit------------------------->", paramInt, "ESHOW");
    if ((this.listType == 3) || (this.listType == 4))
      ;
    else if (this.listType == 2) {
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
      return;
    }
    // selectUnit may step the cursor further, past cells that are out of window or used up.
    MediaState localMediaState = selectUnit(this.units[this.listType], this.listType);
    if (localMediaState != null) {
      saveUnitState(localMediaState);
      PlayListData localPlayListData = buildPlayList(localMediaState);
      this.listener.notifyPlayList(localPlayListData);
    } else if (this.listType == 4) {
      EShowDeviceHelper.simulateKeyPress(4);
    } else {
      Log.i("ESHOW", "turnToNextUnit>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u67e5\u627e\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
      // A null md5 makes updatePlayList scan every slot from 4 down, so the 0 here does not narrow
      // the search.
      PlayListData playListData = updatePlayList(0, null);
      if (this.listener != null) {
          if (playListData != null) {
              this.listener.notifyPlayList(playListData);
              Log.i("ESHOW", "turnToNextUnit>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
          } else {
              Log.i("ESHOW", "turnToNextUnit>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u672a\u627e\u5230\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
              this.listener.notifyChanged();
              this.playMemory.clear();
          }
      }
    }
  }

  /**
   * Tries each cell at most once, starting at the cursor and wrapping. On a hit the cursor stays
   * on that cell. On a miss it goes round once and ends where it started. Example: 3 cells, cursor
   * 1, none in window: 1, 2, 0, back to 1. An empty grid returns null at once.
   */
  public final MediaState playByTime(CellGrid grid)
  {
    AppLog.logInfo("ESHOW", "---------\u6309\u65f6\u95f4\u64ad\u653e--------------");
    MediaState state = null;
    int tryCount = 0;
    int cellCount = grid.cells.size();
    while (tryCount < cellCount) {
      MediaState cell = grid.getCell(grid.cursor);
      // Each check takes a fresh Date, so cells in one scan may be compared against slightly
      // different times.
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

  public void refreshMarquee()
  {
    // Only a marquee with repeatCount 0 is refreshed on the tick. When it has no text, the
    // listener gets null.
    if ((this.marqueeUnit != null) && (this.marqueeUnit.repeatCount == 0)) {
      MarqueeData localMarqueeData = new MarqueeData();
      String str = this.marqueeUnit.nextText();
      if (str == null && this.listener != null)
        this.listener.notifyMarquee((MarqueeData) null);
      if (str == null || this.listener == null)
        return;
      localMarqueeData.setMarquee(this.marqueeUnit.marqueeId, this.marqueeUnit.txtSize, this.marqueeUnit.background, this.marqueeUnit.foreground, str, this.marqueeUnit.speed, this.marqueeUnit.interval);
      this.listener.notifyMarquee(localMarqueeData);
    }
  }

  /**
   * Only acts for list type 1. Rewrites power-loss memory at a unit start: the unit cursor plus
   * the number of video, picture, subtitle and web slots in the cell. Those counts bound which
   * per-slot indexes are later written and read back. Each removeMessages/sendEmptyMessage pair
   * keeps only one save pending.
   */
  public final void saveUnitState(MediaState state)
  {
    if (this.listType == 1) {
      String md5 = this.playMemory.getMd5();
      // clear also wipes the md5, so it is read first and put back.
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
   * Must run before any type-1 playback, since saveUnitState and the power-loss paths use
   * playMemory.
   */
  @Override
  public void init() {
    this.weatherInfo = WeatherInfo.newInstance();
    this.playMemory = new MemoryPowerCache(this.context);
  }

  /**
   * Needs setCallback first, with a MediaDataLoader.DefaultListener; any other listener type throws
   * ClassCastException.
   */
  @Override
  public void notifyRefresh() {
    Message localMessage = ((MediaDataLoader.DefaultListener) this.listener).loader.primaryHandler.obtainMessage();
    localMessage.what = 111;
    localMessage.sendToTarget();
  }

  @Override
  public void notifyWeatherUpdated(String paramString) {
    // weatherInfo takes the parse result even when it is null. Only a successful parse posts
    // message 107.
    if ((this.weatherInfo = parseWeatherXml(paramString)) == null)
      return;
    Message message = ((MediaDataLoader.DefaultListener) this.listener).loader.primaryHandler.obtainMessage();
    message.what = 107;
    message.sendToTarget();
  }

  public final WeatherInfo parseWeatherXml(String path) {
      WeatherInfo localWeatherInfo = null;
      FileInputStream file = null;
	     try {
	      File localFile = new File(path);
	      if (!localFile.exists())
	        return null;
	      XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
	      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      WeatherXmlHandler2 handler= new WeatherXmlHandler2();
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

  @Override
  public MarqueeData nextMarquee() {
    AppLog.logInfo("ESHOW", "-----------------\u83b7\u53d6\u4e0b\u4e00\u4e2a\u8dd1\u9a6c\u706f\u7684\u6570\u636e-----------------");
    if (this.marqueeUnit == null) {
      return (MarqueeData)null;
    }
    MarqueeData localMarqueeData = new MarqueeData();
    String str = this.marqueeUnit.nextText();
    if (str != null) {
      localMarqueeData.setMarquee(this.marqueeUnit.marqueeId, this.marqueeUnit.txtSize, this.marqueeUnit.background, this.marqueeUnit.foreground, str, this.marqueeUnit.speed, this.marqueeUnit.interval);
      return localMarqueeData;
    }if ((this.marqueeUnit.repeatCount != 0) && (this.marqueeUnit.playedCount >= this.marqueeUnit.repeatCount))
    {
      this.marqueeUnit = null;
    }
    return null;
  }

  @Override
  public void moveToNextSlide(int... paramArrayOfInt) {
    moveToNextUnit(0);
  }

  /**
   * Decides whether media kind paramInt2 reaching the end of its list may end the unit. Only the
   * highest-ranked kind present in the cell drives this. TV (8) always qualifies. Video (1)
   * qualifies only with no TV, picture (2) with no TV or video, web (6) with none of those, and
   * subtitle (3) with none of those and no web. Any other kind returns false. Example: a cell with
   * video and pictures advances on the video wrap only.
   */
  public final boolean canPlayType(CellGrid grid, int paramInt2) {
      boolean isMatch=false;
    MediaState state = grid.getCell(grid.cursor);
    // A single-cell grid of type 0 or 1 whose cell has volume 1 never ends the unit on a media
    // wrap.
    if ((state.volume == 1) && ((this.listType == 0) || (this.listType == 1)) && (grid.cells.size() == 1))
    {
        return isMatch;
    }
    if (paramInt2 == 8)
    	isMatch = true;
    else if (paramInt2 == 1) {
      if (state.tvList == null || 0 == state.tvList.size())
    	  isMatch = true;
    } else if (paramInt2 == 2) {
      if (((state.tvList == null) || (0 == state.tvList.size())) && ((state.videoList == null) || (0 == state.videoList.size())))
        isMatch = true;
    } else if (paramInt2 == 6) {
      if (((state.tvList == null) || (0 == state.tvList.size())) && ((state.videoList == null) || (0 == state.videoList.size())) && ((state.pictureList == null) || (0 == state.pictureList.size())))
    	  isMatch = true;
    } else if (paramInt2 == 3) {
      if (((state.tvList == null) || (0 == state.tvList.size())) && ((state.videoList == null) || (0 == state.videoList.size())) && ((state.pictureList == null) || (0 == state.pictureList.size())) && ((state.webList == null) || (0 == state.webList.size())))
        isMatch = true;
    }
    return isMatch;
  }

  @Override
  public MusicData findMusic(String unitId, String dbId) {
    MediaState unit = findUnit(unitId);
    if (unit == null) return (MusicData)null;

    MusicInfo unitMusic = unit.music;
    if (unitMusic == null || unitMusic.fileInfos == null) {
        return (MusicData)null;
    }
    for (int i = 0; i < unitMusic.fileInfos.size(); i++) {
      if (unitMusic.fileInfos.get(i).db_id.equals(dbId)) {
        // Music found this way has no location and level -1, as in buildPlayList.
        return new MusicData(null, unitMusic.fileInfos.get(i), -1);
      }
    }
    return (MusicData)null;
  }

  /**
   * "1" records the playing list type and posts pendingUnits. "2" posts the current marquee, which
   * may be null. Other values are ignored, and paramString must not be null.
   */
  public void onEventAsync(String paramString) {
    AppLog.logDebug("ESHOW", "onEventAsync type:" + paramString);
    if (paramString.equals("1")) {
      StoragePaths.pendingVolume = this.listType;
      EventBus.getDefault().post(this.pendingUnits);
    } else if (paramString.equals("2")) {
      EventBus.getDefault().post(new MsgEvent(0, this.marqueeUnit));
    }
  }

  @Override
  public TVData findTV(String unitId, int flag, String param3)
  {
    MediaState cell = findUnit(unitId);
    if (cell != null) {
      // Setting index makes the next nextTV continue after the found file.
      TVInfo tvInfo = cell.getTv(flag);
      if ((tvInfo != null) && (tvInfo.fileInfos != null)) {
          for (int i = 0; i < tvInfo.fileInfos.size(); i++) {
              AppLog.logDebug("ESHOW", "------------------------" + i + "------" + tvInfo.fileInfos.get(i).db_id + "?=" + param3);
              if (tvInfo.fileInfos.get(i).db_id.equals(param3)) {
                TVData tvData = new TVData(tvInfo.loc, tvInfo.fileInfos.get(i), tvInfo.level);
                tvData.index = flag;
                tvInfo.index = i;
                return tvData;
              }
          }
      }
    }
    return (TVData)null;
  }

  @Override
  public VideoData findVideo(String unitId, int index, String videoId)
  {
    MediaState cell = findUnit(unitId);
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
    return (VideoData)null;
  }

  @Override
  public PlayListData playUnit(String unitId) {
    MediaState cell = findUnit(unitId);
    if (cell != null) {
      PlayListData localPlayListData = buildPlayList(cell);
      this.listener.notifyPlayList(localPlayListData);
      return localPlayListData;
    }
    return (PlayListData)null;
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
    MediaState cell = findUnit(unitId);
    LogUtil.log("-------------\u67e5\u627e\u6307\u5b9a\u5355\u5143-----------------unitId=", unitId, "ESHOW");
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
  public VideoData nextVideo(int... paramArrayOfInt) {
    if (this.listType == -1) {
      return (VideoData)null;
    }
    // paramArrayOfInt[0] is the media slot within the cell and must be present. The optional
    // second value, when nonzero, stops a wrap from ending the unit.
    int i = paramArrayOfInt[0];
    int j = 0;
    if (paramArrayOfInt.length > 1) {
      j = paramArrayOfInt[1];
    }
    CellGrid localCellGrid = this.units[this.listType];
    MediaState localMediaState = localCellGrid.getCell(localCellGrid.cursor);
    VideoInfo localVideoInfo = localMediaState.getVideo(i);
    if ((localVideoInfo == null) || (localVideoInfo.fileInfos.size() == 0))
      return (VideoData)null;
    // Steps to the next file with wrap. Example: 3 files at index 2 move to 3, which wraps to 0.
    localVideoInfo.index = (1 + localVideoInfo.index);
    if (localVideoInfo.index >= localVideoInfo.fileInfos.size()) {
      localVideoInfo.index = 0;
      // Only slot 0, with no relation pending and no nonzero second value, can end the unit on a
      // wrap. Type 3 counts one full play toward maxTimes and replays until it is reached. Type 4
      // calls simulateKeyPress(4). Other types switch unless the grid has one cell, which then
      // loops.
      if ((i == 0) && (!EShowActivity.relationPending) && (j == 0) && (canPlayType(this.units[this.listType], 1)))
        if (this.listType == 3) {
          localMediaState.playedTimes = (1 + localMediaState.playedTimes);
          if (localMediaState.playedTimes >= localMediaState.maxTimes) {
            moveToNextUnit(1);
            // Null tells the caller the unit has changed; moveToNextUnit has already pushed the
            // new playlist.
            return (VideoData)null;
          }
        } else if (this.listType == 4) {
          EShowDeviceHelper.simulateKeyPress(4);
          return (VideoData)null;
        } else if (this.units[this.listType].cells.size() != 1) {
          moveToNextUnit(1);
          return (VideoData)null;
        }
    }
    VideoData localVideoData = new VideoData(localVideoInfo.loc, localVideoInfo.fileInfos.get(localVideoInfo.index), localVideoInfo.level);
    localVideoData.index = i;
    // Power-loss memory is kept only for list type 1.
    if (this.listType == 1)
      this.playMemory.setVideoSequence(i, localVideoInfo.index);
    return localVideoData;
  }

  @Override
  public VideoData previousVideo(int... paramArrayOfInt) {
    VideoInfo videoInfo = null;
    int i = this.listType;
    if (i == -1) {
      return (VideoData)null;
    }
    int j = paramArrayOfInt[0];
    MediaState localMediaState = this.units[i].getCell(this.units[i].cursor);
    videoInfo = localMediaState.getVideo(j);
    if ((videoInfo == null) || (videoInfo.fileInfos.size() == 0)) return null;

    // Steps back with wrap and never ends the unit. Example: index 0 of 4 files becomes 3.
    videoInfo.index = (videoInfo.index - 1);
    if (videoInfo.index < 0)
      videoInfo.index = (-1 + videoInfo.fileInfos.size());
    VideoData localVideoData = new VideoData(videoInfo.loc, videoInfo.fileInfos.get(videoInfo.index), videoInfo.level);
    localVideoData.index = j;
    if (this.listType == 1) {
      this.playMemory.setVideoSequence(j, videoInfo.index);
    }
    return localVideoData;
  }

  @Override
  public PictureData findPicture(String unitId, int index, String pictureId) {
    MediaState cell = findUnit(unitId);
    if (cell != null) {
      PictureInfo pictureInfo = (PictureInfo)cell.getPicture(index);
      if ((pictureInfo != null) && (pictureInfo.fileInfos != null))
        for (int i = 0; i < pictureInfo.fileInfos.size(); i++) {
          AppLog.logDebug("ESHOW", "------------------------" + i + "------" + pictureInfo.fileInfos.get(i).db_id + "?=" + pictureId);
          if (pictureInfo.fileInfos.get(i).db_id.equals(pictureId)) {
            PictureData pictureData = new PictureData(cell.name, pictureInfo.loc, pictureInfo.fileInfos.get(i), pictureInfo.level);
            pictureData.index = index;
            pictureInfo.index = i;
            return pictureData;
          }
        }
    }
    return (PictureData)null;
  }

  @Override
  public PictureData nextPicture(int... paramArrayOfInt) {
    if (this.listType == -1) {
      return (PictureData)null;
    }
    int i = paramArrayOfInt[0];
    int j = 0;
    if (paramArrayOfInt.length > 1) {
      j = paramArrayOfInt[1];
    }
    CellGrid localCellGrid = this.units[this.listType];
    MediaState localMediaState = localCellGrid.getCell(localCellGrid.cursor);
    PictureInfo localPictureInfo = localMediaState.getPicture(i);
    if ((localPictureInfo == null) || (localPictureInfo.fileInfos.size() == 0))
      return (PictureData)null;
    localPictureInfo.index = (1 + localPictureInfo.index);
    if (localPictureInfo.index >= localPictureInfo.fileInfos.size()) {
      AppLog.logInfo("ESHOW", "createNextPictureData\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u56fe\u7247\u5207\u6362");
      localPictureInfo.index = 0;
       // Same rules as nextVideo, except type 4 has no key-press branch and switches like types 0
       // to 2 when it has several cells.
       if ((i == 0) && (!EShowActivity.relationPending) && (j == 0) && (canPlayType(this.units[this.listType], 2)))
        if (this.listType == 3) {
          localMediaState.playedTimes = (1 + localMediaState.playedTimes);
          if (localMediaState.playedTimes >= localMediaState.maxTimes) {
            moveToNextUnit(2);
            return (PictureData)null;
          }
        } else if (this.units[this.listType].cells.size() != 1) {
          moveToNextUnit(2);
          return (PictureData)null;
        }
    }
    PictureData localPictureData = new PictureData(localMediaState.name, localPictureInfo.loc, localPictureInfo.fileInfos.get(localPictureInfo.index), localPictureInfo.level);
    localPictureData.index = i;
    if (this.listType == 1)
      this.playMemory.setPictureSequence(i, localPictureInfo.index);
    return localPictureData;
  }

  @Override
  public PictureData peekNextPicture(int... paramArrayOfInt) {
    int i = this.listType;
    if (i == -1) {
      return (PictureData)null;
    }
    int j = paramArrayOfInt[0];
    MediaState localMediaState = this.units[i].getCell(this.units[i].cursor);
    PictureInfo localPictureInfo = localMediaState.getPicture(j);
    if ((localPictureInfo == null) || (localPictureInfo.fileInfos.size() == 0)) {
      return (PictureData)null;
    }
    // Look one picture ahead, then restore the current position.
    int currentIndex = localPictureInfo.index;
    localPictureInfo.index = currentIndex + 1;
    if (localPictureInfo.index >= localPictureInfo.fileInfos.size())
      localPictureInfo.index = 0;
    PictureData localPictureData = new PictureData(localMediaState.name, localPictureInfo.loc, localPictureInfo.fileInfos.get(localPictureInfo.index), localPictureInfo.level);
    localPictureData.index = j;
    // Restoring the index keeps the peek free of effects: no unit switch and no memory write.
    localPictureInfo.index = currentIndex;
    return localPictureData;
  }

  @Override
  public PictureData previousPicture(int... paramArrayOfInt) {
    int i = this.listType;
    if (i == -1) {
      return (PictureData)null;
    }
    int j = paramArrayOfInt[0];
    MediaState localMediaState = this.units[i].getCell(this.units[i].cursor);
    PictureInfo localPictureInfo = localMediaState.getPicture(j);
    if ((localPictureInfo == null) || (localPictureInfo.fileInfos.size() == 0)) {
        return (PictureData)null;
    }
    PictureData data = null;
    localPictureInfo.index = (localPictureInfo.index - 1);
    if (localPictureInfo.index < 0) {
      localPictureInfo.index = (-1 + localPictureInfo.fileInfos.size());
    }
    data = new PictureData(localMediaState.name, localPictureInfo.loc, localPictureInfo.fileInfos.get(localPictureInfo.index), localPictureInfo.level);
    data.index = j;
    if (this.listType == 1)
      this.playMemory.setPictureSequence(j, localPictureInfo.index);
    return data;
  }

  @Override
  public TVData nextTV(int... paramArrayOfInt) {
    if (this.listType == -1) {
      return (TVData)null;
    }
    int i = paramArrayOfInt[0];
    int j = 0;
    if (paramArrayOfInt.length > 1) {
      j = paramArrayOfInt[1];
    }
    CellGrid localCellGrid = this.units[this.listType];
    MediaState localMediaState = localCellGrid.getCell(localCellGrid.cursor);
    TVInfo localTVInfo = localMediaState.getTv(i);
    if (localTVInfo == null)
      return (TVData)null;
    localTVInfo.index = (1 + localTVInfo.index);
    if (localTVInfo.index >= localTVInfo.fileInfos.size()) {
      localTVInfo.index = 0;
   // The TV wrap does not look at relationPending, unlike video and picture.
   if ((i == 0) && (j == 0) && (canPlayType(this.units[this.listType], 8)))
    	{
    	if (this.listType == 3) {
        localMediaState.playedTimes = (1 + localMediaState.playedTimes);
        if (localMediaState.playedTimes >= localMediaState.maxTimes) {
          moveToNextUnit(8);
          return (TVData)null;
        }
      } else if (this.units[this.listType].cells.size() != 1) {
		// silentMode is cleared only when leaving for another unit this way. Every TV item
		// returned below sets it again, and the type-3 switch leaves it unchanged.
		StoragePaths.silentMode = false;
        moveToNextUnit(8);
        return (TVData)null;
      }
    }
    }
   StoragePaths.silentMode = true;
   TVData localTVData = new TVData(localTVInfo.loc, localTVInfo.fileInfos.get(localTVInfo.index), localTVInfo.level);
    localTVData.index = i;
    if (this.listType == 1)
      this.playMemory.setTvSequence(i, localTVInfo.index);
    return localTVData;

  }

  @Override
  public TVData previousTV(int... paramArrayOfInt) {
    int i = this.listType;
    if (i == -1) {
      return (TVData)null;
    }
    int j = paramArrayOfInt[0];
    MediaState localMediaState = this.units[i].getCell(this.units[i].cursor);
    TVInfo localTVInfo = localMediaState.getTv(j);
    if (localTVInfo == null) {
      return (TVData)null;
    }
    localTVInfo.index = (localTVInfo.index - 1);
    if (localTVInfo.index < 0) {
      localTVInfo.index = (-1 + localTVInfo.fileInfos.size());
    }
    TVData localTVData = new TVData(localTVInfo.loc, localTVInfo.fileInfos.get(localTVInfo.index), localTVInfo.level);
    localTVData.index = j;
    if (this.listType == 1) {
      this.playMemory.setTvSequence(j, localTVInfo.index);
    }
    return localTVData;
  }

  @Override
  public SubtitleData nextSubtitle(int... paramArrayOfInt) {
    if (this.listType == -1) {
      return (SubtitleData)null;
    }
    AppLog.logInfo("ESHOW", "createNextSubtitleData\u300b---------------\u300b\u5b57\u5e55\u5207\u6362");
    int i = paramArrayOfInt[0];
    CellGrid localCellGrid = this.units[this.listType];
    MediaState localMediaState = localCellGrid.getCell(localCellGrid.cursor);
    SubtitleInfo localSubtitleInfo = localMediaState.getSubtitle(i);
    if ((localSubtitleInfo == null) || (localSubtitleInfo.fileInfos.size() == 0)) {
      Log.e("ESHOW", "createNextSubtitleData\u300b---------------\u5b57\u5e55 \u9519\u8bef");
      return (SubtitleData)null;
    }
    localSubtitleInfo.index = (1 + localSubtitleInfo.index);
    if (localSubtitleInfo.index >= localSubtitleInfo.fileInfos.size()) {
      localSubtitleInfo.index = 0;
      // Subtitle and web wraps check only the slot index, with no second argument and no
      // relationPending.
      if ((i == 0) && (canPlayType(this.units[this.listType], 3)))
        if (this.listType == 3) {
          localMediaState.playedTimes = (1 + localMediaState.playedTimes);
          if (localMediaState.playedTimes >= localMediaState.maxTimes) {
            moveToNextUnit(3);
            return (SubtitleData)null;
          }
        } else if (this.units[this.listType].cells.size() != 1) {
          moveToNextUnit(3);
          return (SubtitleData)null;
        }
    }
    SubtitleData localSubtitleData = new SubtitleData(localSubtitleInfo.loc, localSubtitleInfo.fileInfos.get(localSubtitleInfo.index), localSubtitleInfo.level);
    localSubtitleData.index = i;
    if (this.listType == 1) {
      MemoryPowerCache memory = this.playMemory;
      int index = localSubtitleInfo.index;
      AppLog.logDebug("EMemoryPower", "TextSequence----->" + i + ":" + index);
      // The index is stored only for slots below the subtitle count that saveUnitState wrote at
      // unit start. Example: with a count of 2, slot 3 is not stored.
      if (i < memory.preferences.getInt("subtitle", 0)) {
        memory.editor.putInt("subtitle" + i, index);
        memory.saveHandler.removeMessages(1);
        memory.saveHandler.sendEmptyMessage(1);
      }
    }
    return localSubtitleData;
  }

  @Override
  public SubtitleData findSubtitle(String paramString1, int index, String paramString3) {
    MediaState localMediaState = findUnit(paramString1);
    if (localMediaState != null) {
      SubtitleInfo localSubtitleInfo = localMediaState.getSubtitle(index);
      if ((localSubtitleInfo != null) && (localSubtitleInfo.fileInfos != null))
        for (int i = 0; i < localSubtitleInfo.fileInfos.size(); i++)
          if (((FileInfo)localSubtitleInfo.fileInfos.get(i)).db_id.equals(paramString3))
          {
            SubtitleData localSubtitleData = new SubtitleData(localSubtitleInfo.loc, (FileInfo)localSubtitleInfo.fileInfos.get(i), localSubtitleInfo.level);
            localSubtitleData.index = index;
            localSubtitleInfo.index = i;
            return localSubtitleData;
          }
    }
    return (SubtitleData)null;
  }

  @Override
  public WebData nextWeb(int... paramArrayOfInt) {
    if (this.listType == -1) {
      return (WebData)null;
    }
    int i = paramArrayOfInt[0];
    CellGrid localCellGrid = this.units[this.listType];
    MediaState localMediaState = localCellGrid.getCell(localCellGrid.cursor);
    WebInfo localWebInfo = localMediaState.getWeb(i);
    if (localWebInfo == null) {
      return (WebData)null;
    }
    localWebInfo.index = (1 + localWebInfo.index);
    if (localWebInfo.index >= localWebInfo.fileInfos.size()) {
      localWebInfo.index = 0;
      if ((i == 0) && (canPlayType(this.units[this.listType], 6)))
        if (this.listType == 3) {
          localMediaState.playedTimes = (1 + localMediaState.playedTimes);
          if (localMediaState.playedTimes >= localMediaState.maxTimes) {
            moveToNextUnit(6);
            return (WebData)null;
          }
        } else if (this.units[this.listType].cells.size() != 1) {
          moveToNextUnit(6);
          return (WebData)null;
        }
    }
    WebData localWebData = new WebData(localWebInfo.loc, localWebInfo.fileInfos.get(localWebInfo.index), localWebInfo.level);
    localWebData.index = i;
    if (this.listType == 1) {
      MemoryPowerCache memory = this.playMemory;
      int index = localWebInfo.index;
      AppLog.logDebug("EMemoryPower", "WebSequence----->" + i + ":" + index);
      // Same bound as for subtitles, using the saved web count.
      if (i < memory.preferences.getInt("web", 0)) {
        memory.editor.putInt("web" + i, index);
        memory.saveHandler.removeMessages(1);
        memory.saveHandler.sendEmptyMessage(1);
      }
    }
    return localWebData;
  }

  @Override
  public BackgroundData nextBackground(int... paramArrayOfInt) {
    if (this.listType == -1) {
      return (BackgroundData)null;
    }
    CellGrid localCellGrid = this.units[this.listType];
    BackgroundInfo localBackgroundInfo = localCellGrid.getCell(localCellGrid.cursor).background;
    if (localBackgroundInfo == null) {
      return (BackgroundData)null;
    }
    localBackgroundInfo.index = (1 + localBackgroundInfo.index);
    if (localBackgroundInfo.index >= localBackgroundInfo.fileInfos.size()) {
      localBackgroundInfo.index = 0;
    }
    BackgroundData localBackgroundData = new BackgroundData(localBackgroundInfo.fileInfos.get(localBackgroundInfo.index), localBackgroundInfo.png, localBackgroundInfo.level);
    // Unlike the media methods, index here is the file position, not a slot.
    localBackgroundData.index = localBackgroundInfo.index;
    return localBackgroundData;
  }

  @Override
  public MusicData nextMusic(int... param) {
    if (this.listType == -1) {
      return (MusicData)null;
    }
    CellGrid localCellGrid = this.units[this.listType];
    MediaState localMediaState = localCellGrid.getCell(localCellGrid.cursor);
    MusicInfo localMusicInfo = localMediaState.music;
    if ((localMusicInfo == null) || (localMusicInfo.fileInfos.size() == 0)) {
      return (MusicData)null;
    }
    localMusicInfo.index = (1 + localMusicInfo.index);
    if (localMusicInfo.index >= localMusicInfo.fileInfos.size()) {
      localMusicInfo.index = 0;
    }
    // Each cell has a single music list. Its file position is stored under "music" for type 1.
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

  /**
   * Mirror of moveToNextUnit stepping backwards. If selectUnit finds nothing, nothing is pushed
   * and no rescan happens.
   */
  @Override
  public void previousUnit(int... paramArrayOfInt) {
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
    MediaState localMediaState = selectUnit(this.units[this.listType], this.listType);
    if (localMediaState == null) {
      return;
    }
    saveUnitState(localMediaState);
    PlayListData localPlayListData = buildPlayList(localMediaState);
    this.listener.notifyPlayList(localPlayListData);
  }

  /**
   * Picks the cell to play from grid for list type paramInt. This is not a pure query: it may move
   * grid.cursor, change playedTimes, delete a file and clear units[3] or units[4]. Type 0 ignores
   * time windows and returns the current cell. Types 1, 2 and 4 take the next cell inside its
   * daily window. Type 3 counts plays. Any other type returns null.
   */
  public MediaState selectUnit(CellGrid grid, int paramInt) {
    MediaState localMediaState = null;
    if (paramInt == 0) {
      AppLog.logInfo("ESHOW", "-----------\u57ab\u7247\u64ad\u653e--------------");
      localMediaState = grid.getCell(grid.cursor);
      Log.i("ESHOW", "-------\u57ab\u7247\u64ad\u653e-----------");
      return localMediaState;
    }
    // Count-based pass over slot 3. A cell with playedTimes 0 is returned unchanged. One below
    // maxTimes gets one more count and is returned. One that has reached maxTimes is reset to 0
    // and the cursor steps on. Example: cells A (played 2, max 2) and B (played 0) with the cursor
    // on A: A is reset to 0 and B is returned with the cursor at 1.
    if (paramInt == 3) {
      AppLog.logInfo("ESHOW", "-----------\u6309\u6b21\u63d2\u64ad--------------");
      int j = 0;
      int tryCount = grid.cells.size();
      while (true) {
        if (j < tryCount) {
          // Reaching the end of the cells ends the pass without wrapping to earlier cells. The
          // cursor goes back to 0, the slot-3 file is deleted so a reload does not bring the
          // finished list back, and the method returns null.
          if (grid.cursor >= grid.cells.size()) {
            grid.cursor = 0;
            new File(StoragePaths.PLAY_PRIORITY_0_FILE_PATH).delete();
          } else {
            localMediaState = grid.getCell(grid.cursor);
            if (localMediaState.playedTimes == 0)
              break;
            if (localMediaState.playedTimes < localMediaState.maxTimes) {
              localMediaState.playedTimes = (1 + localMediaState.playedTimes);
              break;
            }
            localMediaState.playedTimes = 0;
            grid.cursor = (1 + grid.cursor);
            if (grid.cursor < grid.cells.size()) {
              j++;
              continue;
            }
            grid.cursor = 0;
            new File(StoragePaths.PLAY_PRIORITY_0_FILE_PATH).delete();
          }
        }
        localMediaState = null;
        break;
      }
      // A used-up count list is dropped from its slot so later scans skip it. This also happens
      // for an empty grid, where the loop never runs.
      if(localMediaState == null)
          units[3] = null;
      Log.i("ESHOW", "-------\u6309\u6b21\u64ad\u653e-----------");
      return localMediaState;
    }

    if (paramInt == 2) {
      localMediaState = playByTime(grid);
      Log.i("ESHOW", "-------\u6309\u65f6\u64ad\u653e-----------");
    } else if (paramInt == 1) {
      localMediaState = playByTime(grid);
      Log.i("ESHOW", "-------\u4e3b\u64ad\u653e-----------");
    } else if (paramInt == 4) {
      localMediaState = playByTime(grid);
      // Same for slot 4: once no cell is inside its window, the slot is emptied.
      if(localMediaState == null)
          units[4] = null;
      Log.i("ESHOW", "-------\u70b9\u64ad\u64ad\u653e-----------");
    }
    return localMediaState;
  }

  /**
   * Decodes the first picture of each slot of the next unit into BitmapCache ahead of time. The
   * cursor is moved only temporarily and then restored. The method always returns null. Types 3
   * and 4 are not stepped, so their current cell is the one preloaded.
   */
  @Override
  public PlayListData preloadPictures() {
    if (this.listType == -1) {
      return (PlayListData)null;
    }
    CellGrid grid = this.units[this.listType];
    int oldCursor = grid.cursor;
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
    MediaState unit = selectUnit(units[listType], listType);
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
        PictureInfo info = (PictureInfo)unit.getPicture(i);
        if ((info == null) || (info.fileInfos.size() <= 0)) {
            continue;
        }
        PictureData picData = new PictureData(unit.name, info.loc, (FileInfo)info.fileInfos.get(0), info.level);
        picData.index = i;

        // Bitmaps load only while the cache belongs to another unit. The unit id is set after the
        // loop, so every picture of the unit loads in this pass and a second call for the same
        // unit loads nothing.
        if (!bitmapCache.unitId.equals(unit.name)) {
          Bitmap bitmap = ActivityLauncher.loadBitmap(picData.getFileInfo().href, picData.getLocation().x, picData.getLocation().y, picData.getLocation().width, picData.getLocation().height, 0);
          bitmapCache.addEntry(unit.name, picData.getFileInfo().href, bitmap, picData.getLocation().x, picData.getLocation().y);
        }
      }
    }
    if (!bitmapCache.unitId.equals(unit.name)) {
      bitmapCache.unitId = unit.name;
    }
    units[listType].cursor = oldCursor;
    return null;
  }

  /**
   * Rebuilds the type-1 unit from power-loss memory. It uses the saved unit cursor and, for each
   * slot, the saved file index if the slot is below the saved count for that kind, otherwise 0.
   * Example: with "pic" = 2 and "pic1" = 5, picture slot 1 starts at file 5 and slot 2 starts at
   * 0. Requires units[1] to be set.
   */
  public PlayListData currentUnitData() {
    MemoryPowerCache memCache = playMemory;
    int unitIndex = memCache.preferences.getInt("unit", 0);
    MediaState unit = (MediaState)units[1].getCell(unitIndex);
    units[1].cursor = unitIndex;
    PlayListData data = new PlayListData();
    data.setId(unit.name);
    data.setSync(unit.flags);
    data.setRelationUnit(unit.lastError);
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
        TVInfo tv = (TVInfo)unit.getTv(i);
        if ((tv != null) && (tv.fileInfos.size() > 0)) {
          int max = 0;
          if (i < memCache.preferences.getInt("tv", 0)) {
              max = memCache.preferences.getInt("tv" + i, 0);
          }
          tv.index = max;
          TVData tvData = new TVData(tv.loc, (FileInfo)tv.fileInfos.get(max), tv.level);
          tvData.index = i;
          ((ArrayList)data.getTVDatas()).add(tvData);
        }
      }
    }
    ArrayList videoList = unit.videoList;
    if (videoList != null) {
      int len = videoList.size();
      for (int i = 0; i < len; i++) {
        VideoInfo info = (VideoInfo)unit.getVideo(i);
        if ((info != null) && (info.fileInfos.size() > 0)) {
          int max = 0;
          if (i < memCache.preferences.getInt("video", 0)) {
            max = memCache.preferences.getInt("video" + i, 0);
          }
          info.index = max;
          VideoData videoData = new VideoData(info.loc, (FileInfo)info.fileInfos.get(max), info.level);
          videoData.index = i;
          ((ArrayList)data.getVideoDatas()).add(videoData);
        }
      }
    }

    BitmapCache bitmapCache = BitmapCache.getInstance();
    bitmapCache.removeOtherUnitEntries();
    ArrayList picList = unit.pictureList;
    if (picList != null) {
      int len = picList.size();
      for (int i = 0; i < len; i++) {
        PictureInfo info = (PictureInfo)unit.getPicture(i);
        if ((info == null) || (info.fileInfos.size() <= 0)) {
            continue;
        }
        int max = 0;
        if (i < memCache.preferences.getInt("pic", 0)) {
          max = memCache.preferences.getInt("pic" + i, 0);
        }
        info.index = max;
        PictureData picData = new PictureData(unit.name, info.loc, (FileInfo)info.fileInfos.get(max), info.level);
        picData.index = i;
        ((ArrayList)data.getPictureDatas()).add(picData);

        if (!bitmapCache.unitId.equals(unit.name)) {
          Bitmap bitmap = ActivityLauncher.loadBitmap(picData.getFileInfo().href, picData.getLocation().x, picData.getLocation().y, picData.getLocation().width, picData.getLocation().height, 0);
          bitmapCache.addEntry(unit.name, picData.getFileInfo().href, bitmap, picData.getLocation().x, picData.getLocation().y);
        }
      }
    }
    if (!bitmapCache.unitId.equals(unit.name)) {
      bitmapCache.unitId = unit.name;
    }

    ArrayList subtitleList = unit.subtitleList;
    if (subtitleList != null) {
      int len = subtitleList.size();
      for (int i = 0; i < len; i++) {
        SubtitleInfo info = (SubtitleInfo)unit.getSubtitle(i);
        if ((info != null) && (info.fileInfos.size() > 0)) {
          int max = 0;
          if (i < memCache.preferences.getInt("subtitle", 0)) {
            max = memCache.preferences.getInt("subtitle" + i, 0);
          }
          info.index = max;
          SubtitleData subtitleData = new SubtitleData(info.loc, (FileInfo)info.fileInfos.get(max), info.level);
          subtitleData.index = i;
          ((ArrayList)data.getSubtitleDatas()).add(subtitleData);
        }
      }
    }
    ArrayList webList = unit.webList;
    if (webList != null) {
      int len = webList.size();
      for (int i = 0; i < len; i++) {
        WebInfo info = (WebInfo)unit.getWeb(i);
        if ((info != null) && (info.fileInfos.size() > 0)) {
          int max = 0;
          if (i < memCache.preferences.getInt("web", 0)) {
            max = memCache.preferences.getInt("web" + i, 0);
          }
          info.index = max;
          WebData webData = new WebData(info.loc, (FileInfo)info.fileInfos.get(max), info.level);
          webData.index = i;
          ((ArrayList)data.getWebDatas()).add(webData);
        }
      }
    }
    MusicInfo musicInfo = unit.music;
    if (musicInfo != null) {
      musicInfo.index = memCache.preferences.getInt("music", 0);
      if (musicInfo.fileInfos.size() > 0) {
        MusicData musicData = new MusicData(null, (FileInfo)musicInfo.fileInfos.get(musicInfo.index), -1);
        musicData.index = musicInfo.index;
        data.setMusicData(musicData);
      }
    }
    TxtInfo txtInfo = unit.txtError;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      // Each text field goes to a setter with a different name (txtError to setDateData and so
      // on). buildPlayList uses the same mapping, so the two must change together.
      data.setDateData(txtData);
    }
    txtInfo = unit.txtHint;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setDateLunarData(txtData);
    }
    txtInfo = unit.txtHelp;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setWeekData(txtData);
    }
    txtInfo = unit.txtTitle;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setClockData(txtData);
    }
    txtInfo = unit.txtAuthor;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setCityData(txtData);
    }
    txtInfo = unit.txtComment;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      data.setTemplateData(txtData);
    }
    LocationEntry localLocationEntry = unit.config;
    if (localLocationEntry != null) {
      WeatherData localWeatherData = new WeatherData(localLocationEntry.location, localLocationEntry.index);
      data.setWeatherImgData(localWeatherData);
    }
    // Unlike buildPlayList, this calls nextMarquee, which may hand out text of a counted marquee
    // and drop it once its repeat count is reached.
    MarqueeData localMarqueeData = nextMarquee();
    data.setMarqueeData(localMarqueeData);
    CountInfo countInfo = unit.count;
    TxtData txtData;
    TxtData txtData2;
    TxtData txtData3;
    if (countInfo != null) {
      txtData = null;
      TxtInfo localTxtInfo = countInfo.day;
      if (localTxtInfo != null) {
        TxtData txtData6 = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
        txtData = txtData6;
      }
      txtData2 = null;
      localTxtInfo = countInfo.hour;
      if (localTxtInfo != null) {
        TxtData txtData7 = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
        txtData2 = txtData7;
      }
      txtData3 = null;
      localTxtInfo = countInfo.minute;
      if (localTxtInfo != null) {
        Object localObject = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
        txtData3 = (TxtData)localObject;
      }
      CountData countData = new CountData(txtData, txtData2, txtData3, countInfo.fileInfo, countInfo.loc, countInfo.level, countInfo.time,countInfo.countdown);
      data.setCountData(countData);
    }
    return data;
  }

  /**
   * Builds the playlist for a cell from the start. Every TV, video, picture, subtitle and web slot
   * and the background are reset to their first file, while music continues from its current
   * index. The data index on each entry is the slot number.
   */
  public PlayListData buildPlayList(MediaState state) {
    PlayListData playListData = new PlayListData();
    playListData.setId(state.name);
    playListData.setSync(state.flags);
    playListData.setRelationUnit(state.lastError);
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
        TVInfo tv = (TVInfo)state.getTv(i);
        if ((tv != null) && (tv.fileInfos.size() > 0)) {
          tv.index = 0;
          TVData tvData = new TVData(tv.loc, (FileInfo)tv.fileInfos.get(0), tv.level);
          tvData.index = i;
          ((ArrayList)playListData.getTVDatas()).add(tvData);
        }
      }
    }
    ArrayList videoList = state.videoList;
    if (videoList != null) {
      int len = videoList.size();
      for (int i = 0; i < len; i++) {
        VideoInfo videoInfo = (VideoInfo)state.getVideo(i);
        if ((videoInfo != null) && (videoInfo.fileInfos.size() > 0)) {
          videoInfo.index = 0;
          VideoData videoData = new VideoData(videoInfo.loc, (FileInfo)videoInfo.fileInfos.get(0), videoInfo.level);
          videoData.index = i;
          ((ArrayList)playListData.getVideoDatas()).add(videoData);
        }
      }
    }

    BitmapCache bitmapCache = BitmapCache.getInstance();
    bitmapCache.removeOtherUnitEntries();
    ArrayList picList = state.pictureList;
    if (picList != null) {
      int len = picList.size();
      for (int i = 0; i < len; i++) {
        PictureInfo pictureInfo = (PictureInfo)state.getPicture(i);
        if ((pictureInfo == null) || (pictureInfo.fileInfos.size() <= 0)) {
            continue;
        }
        pictureInfo.index = 0;
        PictureData pictureData = new PictureData(state.name, pictureInfo.loc, (FileInfo)pictureInfo.fileInfos.get(0), pictureInfo.level);
        pictureData.index = i;
        ((ArrayList)playListData.getPictureDatas()).add(pictureData);

        if (!bitmapCache.unitId.equals(state.name)) {
          Bitmap bitmap = ActivityLauncher.loadBitmap(pictureData.getFileInfo().href, pictureData.getLocation().x, pictureData.getLocation().y, pictureData.getLocation().width, pictureData.getLocation().height, 0);
          bitmapCache.addEntry(state.name, pictureData.getFileInfo().href, bitmap, pictureData.getLocation().x, pictureData.getLocation().y);
        }

      }
    }

    if (!bitmapCache.unitId.equals(state.name)) {
      bitmapCache.unitId = state.name;
    }

    ArrayList subtitleList = state.subtitleList;
    if (subtitleList != null) {
      int len = subtitleList.size();
      for (int i = 0; i < len; i++) {
        SubtitleInfo subtitleInfo = (SubtitleInfo)state.getSubtitle(i);
        if ((subtitleInfo != null) && (subtitleInfo.fileInfos.size() > 0)) {
          subtitleInfo.index = 0;
          SubtitleData subtitleData = new SubtitleData(subtitleInfo.loc, (FileInfo)subtitleInfo.fileInfos.get(0), subtitleInfo.level);
          subtitleData.index = i;
          ((ArrayList)playListData.getSubtitleDatas()).add(subtitleData);
        }
      }
    }
    ArrayList webList = state.webList;
    if (webList != null) {
      int len = webList.size();
      for (int i = 0; i < len; i++) {
        WebInfo webInfo = (WebInfo)state.getWeb(i);
        if ((webInfo != null) && (webInfo.fileInfos.size() > 0)) {
          webInfo.index = 0;
          WebData webData = new WebData(webInfo.loc, (FileInfo)webInfo.fileInfos.get(0), webInfo.level);
          webData.index = i;
          ((ArrayList)playListData.getWebDatas()).add(webData);
        }
      }
    }
    MusicInfo musicInfo = state.music;
    if ((musicInfo != null) && (musicInfo.fileInfos.size() > 0)) {
      MusicData musicData = new MusicData(null, (FileInfo)musicInfo.fileInfos.get(musicInfo.index), -1);
      playListData.setMusicData(musicData);
    }
    TxtInfo txtInfo = state.txtError;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setDateData(txtData);
    }
    txtInfo = state.txtHint;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setDateLunarData(txtData);
    }
    txtInfo = state.txtHelp;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setWeekData(txtData);
    }
    txtInfo = state.txtTitle;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setClockData(txtData);
    }
    txtInfo = state.txtAuthor;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setCityData(txtData);
    }
    txtInfo = state.txtComment;
    if (txtInfo != null) {
      TxtData txtData = new TxtData(txtInfo.loc, txtInfo.level, txtInfo.txtSize, txtInfo.background, txtInfo.foreground);
      playListData.setTemplateData(txtData);
    }
    LocationEntry configInfo = state.config;
    if (configInfo != null) {
      WeatherData weatherData = new WeatherData(configInfo.location, configInfo.index);
      playListData.setWeatherImgData(weatherData);
    }
    // Only a marquee with repeatCount 0 is carried into a new playlist, and doing so consumes one
    // of its texts.
    if ((this.marqueeUnit != null) && (this.marqueeUnit.repeatCount == 0)) {
      MarqueeData marqueeData = new MarqueeData();
      String enableCurrentText = this.marqueeUnit.nextText();
      if (enableCurrentText != null) {
        marqueeData.setMarquee(this.marqueeUnit.marqueeId, this.marqueeUnit.txtSize, this.marqueeUnit.background, this.marqueeUnit.foreground, enableCurrentText, this.marqueeUnit.speed, this.marqueeUnit.interval);
        playListData.setMarqueeData(marqueeData);
      }
    }
    CountInfo countInfo = state.count;
    if (countInfo != null) {
      TxtData txtData1 = null;
      TxtInfo localTxtInfo = countInfo.day;
      if (localTxtInfo != null) {
        TxtData txtData2 = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
        txtData1 = txtData2;
      }

      TxtData txtData3 = null;
      localTxtInfo = countInfo.hour;
      if (localTxtInfo != null) {
        TxtData txtData4 = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
        txtData3 = txtData4;
      }
      TxtData txtData5 = null;
      localTxtInfo = countInfo.minute;
      if (localTxtInfo != null) {
        TxtData txtData6 = new TxtData(localTxtInfo.loc, localTxtInfo.level, localTxtInfo.txtSize, localTxtInfo.background, localTxtInfo.foreground);
        txtData5 = txtData6;
      }
      CountData countData = new CountData(txtData1, txtData3, txtData5, countInfo.fileInfo, countInfo.loc, countInfo.level, countInfo.time,countInfo.countdown);
      playListData.setCountData(countData);
    }
    return playListData;
  }

  @Override
  public void saveFileLog(FileInfo paramFileInfo)
  {
    try
    {
      String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
      // Any failure, including listType -1, is caught and only logged. Date.getDay returns 0 for
      // Sunday, which matches the order of days.
      String type = this.units[this.listType].getCell(this.units[this.listType].cursor).mimeType;
      String unitName = this.units[this.listType].getCell(this.units[this.listType].cursor).path;
      this.currentTime.setTime(System.currentTimeMillis());
      ActivityLauncher.recordPlay(this.context, this.dateFormat.format(this.currentTime), days[this.currentTime.getDay()], this.timeFormat.format(this.currentTime), paramFileInfo.href, type, unitName, "" + paramFileInfo.timeCount, "");
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.logError("save log error");
    }
  }

  /**
   * Records a marquee play, tagged by whether repeatCount is 0.
   */
  @Override
  public void saveLog() {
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
   * Reloads all play files. With volumeStep 1, slots 0 to 3 are read from their fixed paths;
   * otherwise only slot 4 is read. Afterwards the highest slot that yields a cell becomes
   * listType.
   */
  @Override
  public PlayListData reloadPlayList() {
    this.playState = 0;
    String[] paths = new String[5];
    CellGrid[] tempUnits = new CellGrid[5];
    if(StoragePaths.volumeStep == 1){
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

	  // pendingUnits keeps the outcome for every slot, failed ones included. selectedIndex is -1
	  // for no file, -2 when verification or parsing failed, and -3 when the grid's depth does not
	  // match EShowActivity.rotation; otherwise the slot holds the parsed grid.
	  for (int i = 0; i < 5; i++) {
		pendingUnits[i] = new CellGrid();
		if(paths[i] != null){
			String item = paths[i];
	        String destName = StoragePaths.appTempDir;
	        boolean result = false;
	        // parseUnitXml then reads appTempDir, the one path every slot shares, so each parse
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
				tempUnits[i] = parseUnitXml(StoragePaths.appTempDir);
				if (tempUnits[i] != null){
					String rotation;
					if(tempUnits[i].selectedIndex != -4 && (rotation = EShowActivity.rotation) != null
							&& !rotation.equals("" + tempUnits[i].depth))
					{
						if (this.listener != null){
							this.listener.notifyStatus(9);
							this.playState = 9;
						}
						tempUnits[i] = null;
						pendingUnits[i].selectedIndex = -3;
						continue;
					}
					pendingUnits[i] = tempUnits[i];
					// A -4 grid skips the rotation check and is kept in pendingUnits, but it is
					// never put into units to play.
					if(tempUnits[i].selectedIndex == -4)
					tempUnits[i] = null;
				}else{
					pendingUnits[i].selectedIndex = -2;
				}
			} else {
				tempUnits[i] = null;
				pendingUnits[i].selectedIndex = -2;
			}
		} else {
			tempUnits[i] = null;
			pendingUnits[i].selectedIndex = -1;
		}
	  }
      // units is replaced only after all five slots are processed.
      this.units = tempUnits;
	  // Status 4 is raised only when no other status was set during this reload, so an earlier
	  // parse failure (5) or depth mismatch (9) takes precedence.
	  if (this.units[0] == null && this.units[1] == null && this.units[2] == null && this.units[3] == null && this.units[4] == null && this.playState == 0) {
		  this.listener.notifyStatus(4);
		  this.playState = 4;
	  }
		  parseWeatherXml(StoragePaths.weatherFile);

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
		          reader.setContentHandler(new ConfigParser());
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

		  WeatherConfig.load(StoragePaths.hotelFile);
      // The marquee is replaced on every reload, with null when the file is missing or fails to
      // parse.
      this.marqueeUnit = parseMarqueeXml(StoragePaths.subtitleFile);
      int i = this.units.length - 1;

      MediaState playingUnit = null;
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
	  if(this.listType == 1){
		if(this.playMemory.isConnected(context)){
		  AppLog.logInfo("ESHOW","\u68c0\u6d4b\u5230\u65ad\u7535\u8bb0\u5fc6\u7684\u5f00\u5173\u5df2\u6253\u5f00");
	      // With the power-loss switch on and the remote check passing, playback resumes from
	      // memory and the normal start below is skipped.
	      if(EShowActivity.sendRemoteCommand(paths[1],playMemory.getMd5())){
	          Log.i("ESHOW", "\u6b63\u5728\u4ece\u65ad\u7535\u8bb0\u5fc6\u4e2d\u6062\u590d\u64ad\u653e----------");
	          return currentUnitData();
	        }
	  	}
		// saveUnitState clears memory but keeps the old md5. The md5 of the new file is set only
		// afterwards, so this order matters. If the remote service is absent, the md5 becomes an
		// empty string.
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
   * Installs play file md5 into slot type and picks what to play. A null md5 ignores type and
   * rescans all slots from 4 down. With a non-null md5, type must be 0 to 4.
   */
  @Override
  public PlayListData updatePlayList(int type, String md5) {
    AppLog.logDebug("ESHOW", "\u64ad\u51fa\u5355\u66f4\u65b0-----------------" + type + "--->" + md5);

    String memoryFile = "";

    if (null == md5) {
        type = -1;
    } else {
        playState = 0;
    	String md5path = StoragePaths.appTempDir;
      	 boolean result = false;
           IEShowService remoteService = EShowActivity.remoteService;
           if (remoteService != null){
               try{
                   result = remoteService.verifyPair(md5, md5path);
               } catch (RemoteException e){
                   e.printStackTrace();
               }
           }
           CellGrid tempUnit;
           if (result){
            	tempUnit = parseUnitXml(StoragePaths.appTempDir);
            	if(tempUnit == null)
            	{
            		pendingUnits[type].selectedIndex = -2;
            	}else
          	  {
    				if(tempUnit.selectedIndex != -4) {
    					String rotation = EShowActivity.rotation;
    					if(rotation != null && !rotation.equals("" + tempUnit.depth))
    					{
    						if (this.listener != null){
    							this.listener.notifyStatus(9);
    							this.playState = 9;
    							this.listener.notifyChanged();
    						}
    						pendingUnits[type].selectedIndex = -3;
    						return null;
    					}
    				}
    				pendingUnits[type] = tempUnit;
    				if(tempUnit.selectedIndex == -4)
    					tempUnit = null;
            	}
    		}else{
    			// The listener must be set here, since a failed verification reports status 4
    			// through it.
    			if(playState == 0){
    			 this.listener.notifyStatus(4);
    			 playState = 4;
    			}
    			pendingUnits[type].selectedIndex = -2;
    			tempUnit = null;
    	}
        int current = this.listType;
        // A file for another slot is stored, but it plays only if it may preempt the current type.
        // Otherwise null is returned and the current unit continues.
        if (type != current)
         {
        	 units[type] = tempUnit;
        	 if (tempUnit == null)
        		 return null;
        	 if (!canPreempt(type, current))
        		 return null;
         }
       else {
    	   // Replacing the playing slot reports status 10 first. An empty result falls back to a
    	   // full rescan.
    	   if (this.listener != null) {
    		  listener.notifyStatus(10);
    		  listener.notifyChanged();
    	   }
    	   units[type] = tempUnit;
    	   if (tempUnit == null)
    		   type = -1;
       }
    }

    MediaState playingUnit = null;
    if (type == -1) {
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
      // A slot that yields nothing hands over to timeTick, which may rescan through updatePlayList
      // again.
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
        // Memory is cleared only when a listener is set.
        this.playMemory.clear();
      }
      return null;
    }
    listType = type;

	if(listType == 1){
		if(null != md5){
			if(this.playMemory.isConnected(context)){
			  AppLog.logDebug("ESHOW","\u68c0\u6d4b\u5230\u65ad\u7535\u8bb0\u5fc6\u7684\u5f00\u5173\u5df2\u6253\u5f00");
		      // For a new file, memory resumes only when the remote check on md5 passes. On a
		      // rescan (md5 null) the power-loss switch alone is enough.
		      if(EShowActivity.sendRemoteCommand(md5,playMemory.getMd5())){
		          AppLog.logDebug("ESHOW", "\u6b63\u5728\u4ece\u65ad\u7535\u8bb0\u5fc6\u4e2d\u6062\u590d\u64ad\u653e----------");
		          return currentUnitData();
		        }
		  	}
		}else{
			if(this.playMemory.isConnected(context)) {
		        AppLog.logDebug("ESHOW","\u68c0\u6d4b\u5230\u65ad\u7535\u8bb0\u5fc6\u7684\u5f00\u5173\u5df2\u6253\u5f00");
		        AppLog.logDebug("ESHOW", "\u6b63\u5728\u4ece\u65ad\u7535\u8bb0\u5fc6\u4e2d\u6062\u590d\u64ad\u653e----------");
		        return currentUnitData();
			}
		}
		saveUnitState(playingUnit);
		if(null != md5) {
		    MemoryPowerCache memory = this.playMemory;
		    IEShowService remoteService = EShowActivity.remoteService;
		    if (remoteService != null) {
		        try {
		            memoryFile = remoteService.getInfo(md5);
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
      // A null path keeps the current marquee, while a file that fails to parse clears it. unitId
      // is only logged.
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

  /**
   * Called on each tick. Decides, per listType, whether to keep the unit and refresh the marquee
   * or to switch. Type 3 only refreshes the marquee, because its switching happens when its media
   * lists wrap.
   */
  @Override
  public void timeTick() {
    LogUtil.appendAndLog(LogUtil.newBuilder("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@-time tick->listType = "), this.listType, "ESHOW");
    int i = this.listType;
    if (i == -1) {
      PlayListData localPlayListData2 = updatePlayList(-1, null);
      if (this.listener != null) {
          if (localPlayListData2 != null) {
              this.listener.notifyPlayList(localPlayListData2);
              Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
          } else {
        	  Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u672a\u627e\u5230\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
              this.listener.notifyChanged();
          }
      }
      return;
    }
    if (i == 4) {
        // A type-4 cell outside its window is handled by simulateKeyPress(4), not by a rescan.
        MediaState mediaState = this.units[i].getCell(this.units[i].cursor);
        boolean ok = TimeUtils.isInDailyWindow(mediaState.startDay, mediaState.startTime, mediaState.endDay, mediaState.endTime, new Date());
        if(ok)
        {
        	refreshMarquee();
        }else{
        	EShowDeviceHelper.simulateKeyPress(4);
        }
    	return;
    }else if(i == 3){
    	refreshMarquee();
    	return;
    } else if (i == 2) {
        MediaState mediaState = this.units[i].getCell(this.units[i].cursor);
        boolean ok = TimeUtils.isInDailyWindow(mediaState.startDay, mediaState.startTime, mediaState.endDay, mediaState.endTime, new Date());
        if(ok)
        {
        	refreshMarquee();
        }else{
	        PlayListData localPlayListData2 = updatePlayList(-1, null);
	        if (this.listener != null) {
	        	if (localPlayListData2 != null) {
	        		this.listener.notifyPlayList(localPlayListData2);
	        		Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
	        	} else {
	        		Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u672a\u627e\u5230\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
	        		this.listener.notifyChanged();
	        	}
	        }
        }
	      return;
    } else if (i == 1) {
        // Read before canSwitchTo, which may move slot 1's cursor through selectUnit.
        MediaState mediaState = this.units[i].getCell(this.units[i].cursor);
    	// True only when slot 2, 3 or 4 yields a cell. The listener then gets the rescan result
    	// even if it is null.
    	if(canSwitchTo(1)){
        PlayListData localPlayListData2 = updatePlayList(-1, null);
        if (this.listener != null) {
          this.listener.notifyPlayList(localPlayListData2);
          Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
        }
        return;
    	}else{
    		boolean ok = TimeUtils.isInDailyWindow(mediaState.startDay, mediaState.startTime, mediaState.endDay, mediaState.endTime, new Date());
    		if(ok)
    		{
    			refreshMarquee();
    			return;
    		}
    	}

        // md5 is null, so this is a full rescan despite the 0.
        PlayListData localPlayListData2 = updatePlayList(0, null);
        if (this.listener != null) {
        	if (localPlayListData2 != null) {
        		this.listener.notifyPlayList(localPlayListData2);
        		Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
        	} else {
        		Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u672a\u627e\u5230\u53ef\u4ee5\u64ad\u653e\u7684\u5355\u5143");
        		this.listener.notifyChanged();
        	}
        }
      return;
    } else if (i == 0) {
    	// Any higher slot with a playable cell replaces type 0.
    	if(canSwitchTo(0)){
        PlayListData localPlayListData2 = updatePlayList(0, null);
        if (this.listener != null) {
          this.listener.notifyPlayList(localPlayListData2);
          Log.i("ESHOW", "timeTick>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\u64ad\u653e\u65b0\u7c7b\u578b");
        }
        return;
    	}
    	refreshMarquee();
      return;
    }
  }

  /**
   * Posts the same message 107 as a successful weather update. The listener must be a
   * MediaDataLoader.DefaultListener.
   */
  @Override
  public void setCallback(MediaDataLoader.ChangeListener paramChangeListener) {
    this.listener = paramChangeListener;
    Message localMessage = ((MediaDataLoader.DefaultListener) paramChangeListener).loader.primaryHandler.obtainMessage();
    localMessage.what = 107;
    localMessage.sendToTarget();
  }

  /**
   * Any parse failure reports status 5 through the listener, which must be set, and returns null.
   * External entities are turned off on the reader.
   */
  public CellGrid parseUnitXml(String path) {
      CellGrid playlist = null;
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
   * Null when the file is missing, parsing fails, or the handler did not mark the marquee as
   * parsed.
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
