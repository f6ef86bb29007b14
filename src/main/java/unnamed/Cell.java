/*
 * Holds the data for one playable unit: scheduling strings and counters, single text, background,
 * music and count entries, and lists of picture, subtitle, video, web and TV items. The five
 * indexed getters all follow one pattern. Each returns the list element at the index, or null when
 * the index is negative, the list is null or the index is not below the list size, so callers test
 * for null instead of catching IndexOutOfBoundsException.
 */
package unnamed;

import com.ralsadex.eshow.strategy.tcl.data.BackgroundInfo;
import com.ralsadex.eshow.strategy.tcl.data.CountInfo;
import com.ralsadex.eshow.strategy.tcl.data.MusicInfo;
import com.ralsadex.eshow.strategy.tcl.data.PictureInfo;
import com.ralsadex.eshow.strategy.tcl.data.SubtitleInfo;
import com.ralsadex.eshow.strategy.tcl.data.TVInfo;
import com.ralsadex.eshow.strategy.tcl.data.TxtInfo;
import com.ralsadex.eshow.strategy.tcl.data.VideoInfo;
import com.ralsadex.eshow.strategy.tcl.data.WebInfo;

import java.util.ArrayList;

public class Cell {
  public int sync = 0;
  
  public String relationUnit = null;
  
  /**
   * Starts at 0. The getters below accept any int, so an out-of-range value passed from here gives
   * null rather than an exception.
   */
  public int selectedIndex = 0;
  
  public ArrayList<PictureInfo> pictureList;
  
  public ArrayList<SubtitleInfo> subtitleList;
  
  public ArrayList<VideoInfo> videoList;
  
  public ArrayList<WebInfo> webList;
  
  public BackgroundInfo background;
  
  public MusicInfo music;
  
  public CountInfo count;
  
  public ArrayList<TVInfo> tvList;
  
  public WeatherImgInfo weatherImg;
  
  public String unitName;
  
  public int groupId;
  
  public int maxTimes;
  
  public int effect;
  
  public TxtInfo txtDateLunar;
  
  public TxtInfo txtWeatherTemplate;
  
  public TxtInfo txtWeek;
  
  public TxtInfo txtDate;
  
  public TxtInfo txtCity;
  
  public TxtInfo txtTime;
  
  public String groupName;
  
  public String id;
  
  public String playMode;
  
  public String endTime;
  
  public int layout;
  
  public String startTime;
  
  public int member;
  
  public String endDay;
  
  public String startDay;
  
  public int playedTimes;
  
  public int bgm;
  
  /**
   * Example: with three pictures, getPicture(2) returns the last one, while getPicture(3) and
   * getPicture(-1) both return null.
   */
  public PictureInfo getPicture(int index) {
    PictureInfo pictureInfo = null;
    if (index >= 0) {
      ArrayList<PictureInfo> arrayList = this.pictureList;
      // The null check must come first, because the && short-circuit keeps size() from being
      // called on a null list.
      if (arrayList != null && index < arrayList.size())
        pictureInfo = this.pictureList.get(index); 
    } 
    return pictureInfo;
  }
  
  public SubtitleInfo getSubtitle(int index) {
    SubtitleInfo subtitleInfo = null;
    if (index >= 0) {
      ArrayList<SubtitleInfo> arrayList = this.subtitleList;
      if (arrayList != null && index < arrayList.size())
        subtitleInfo = this.subtitleList.get(index); 
    } 
    return subtitleInfo;
  }
  
  public TVInfo getTv(int index) {
    TVInfo tvInfo = null;
    if (index >= 0) {
      ArrayList<TVInfo> arrayList = this.tvList;
      if (arrayList != null && index < arrayList.size())
        tvInfo = this.tvList.get(index); 
    } 
    return tvInfo;
  }
  
  public VideoInfo getVideo(int index) {
    VideoInfo videoInfo = null;
    if (index >= 0) {
      ArrayList<VideoInfo> arrayList = this.videoList;
      if (arrayList != null && index < arrayList.size())
        videoInfo = this.videoList.get(index); 
    } 
    return videoInfo;
  }
  
  public WebInfo getWeb(int index) {
    WebInfo webInfo = null;
    if (index >= 0) {
      ArrayList<WebInfo> arrayList = this.webList;
      if (arrayList != null && index < arrayList.size())
        webInfo = this.webList.get(index); 
    } 
    return webInfo;
  }
}
