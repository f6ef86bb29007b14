/*
 * Serves playback data from a local list of PlayUnits that reloadPlayList builds from
 * EShowActivity.sourceMode. The list holds video and picture files from the media folder, or a
 * single HDMI2 or CVBS TV entry. The nextPicture, nextVideo and nextTV methods step the shared
 * index cursor through units and wrap back to the start. Each returns the unit when its type fits
 * the call; for some other types it sends a one-item PlayListData to the listener instead. The
 * find methods match units by file name. The listener from setCallback gets status 4 when nothing
 * can be played. Most other interface methods return null or false, or have empty bodies.
 */
package unnamed;

import android.content.Context;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.data.BackgroundData;
import com.ralsadex.eshow.data.EStatus;
import com.ralsadex.eshow.data.FileInfo;
import com.ralsadex.eshow.data.Location;
import com.ralsadex.eshow.data.MarqueeData;
import com.ralsadex.eshow.data.MusicData;
import com.ralsadex.eshow.data.PictureData;
import com.ralsadex.eshow.data.PlayListData;
import com.ralsadex.eshow.data.SubtitleData;
import com.ralsadex.eshow.data.TVData;
import com.ralsadex.eshow.data.VideoData;
import com.ralsadex.eshow.data.WebData;
import com.ralsadex.eshow.strategy.order.PlayUnit;

import unnamed.PlayLoader.ChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PlaybackSourceImpl implements DataSource{
	// unit types: 0 video, 1 picture, 2 TV input
    public List<PlayUnit> units = new ArrayList<PlayUnit>();
	/**
	 * Position of the unit shown last. reloadPlayList sets it to 0 because it hands out unit 0
	 * itself, so the first next call reads units.get(1).
	 */
	public int index;
	/**
	 * Set through setCallback. It receives notifyStatus(4) for an empty list and notifyPlayList
	 * when a unit of another type must be shown.
	 */
	public ChangeListener listener;
	
	public PlaybackSourceImpl(Context context) {

	}
	
	@Override
	public boolean showUnitById(String unitId) {
		return false;
	}
	
	@Override
	public MarqueeData nextMarquee() {
		return null;
	}

	@Override
	public PlayListData preloadPictures() {
		return null;
	}

	@Override
	public PictureData peekNextPicture(int... params) {
		return null;
	}

	
	@Override
	public BackgroundData nextBackground(int... params) {
		return null;
	}

	@Override
	public MusicData nextMusic(int... params) {
		return null;
	}

	@Override
	public PictureData nextPicture(int... params) {
		// With no units there is nothing to step to, so status 4 goes to the listener (when set)
		// and the caller gets null.
		if (units == null || units.size() == 0 ) {
			if (listener != null) {
				listener.notifyStatus(4);
			}
			return null;
		}
		// Wraps the cursor. With 3 units and index 2, index becomes -1, so units.get(0) is read
		// next and index ends at 0.
		if (index == units.size() - 1) {
			index = -1;
		}
		PlayUnit ele = units.get(index + 1);
		Location location = new Location(EStatus.WIDTH, EStatus.HEIGHT, 0, 0);
		// Across this class the fifth FileInfo argument is 15 for picture and video units and 0
		// for TV units.
		FileInfo info = new FileInfo(0, 
				ele.filePath, 
				ele.fileName, 
				ele.fileSize, 
				15, 
				0, 
				ele.fileName, 
				"");
		// Only a picture unit is returned directly and moves the cursor forward.
		if (ele.type == 1) {
			PictureData data = new PictureData("order", location, info, -1);
			data.index = 0;
			index++;
			return data;
		} else {
			// Any other type is wrapped as VideoData in a one-item play list for the listener, and
			// null is returned. The cursor moves only when a listener is there to take the list.
			PlayListData listData = new PlayListData();
			VideoData data = new VideoData(location, info, -1);
			data.index = 0;
			listData.getVideoDatas().add(data);
			if (listener != null) {
				index++;
				listener.notifyPlayList(listData);
			}
		}
		return null;
	}

	@Override
	public SubtitleData nextSubtitle(int... params) {
		return null;
	}

	@Override
	public TVData nextTV(int... params) {
		if (units == null || units.size() == 0 ) {
			if (listener != null) {
				listener.notifyStatus(4);
			}
			return null;
		}
		if (index == units.size() - 1) {
			index = -1;
		}
		PlayUnit ele = units.get(index + 1);
		Location location = new Location(EStatus.WIDTH, EStatus.HEIGHT, 0, 0);
		FileInfo info = new FileInfo(0, 
				ele.filePath, 
				ele.fileName, 
				ele.fileSize, 
				0, 
				0, 
				ele.fileName, 
				"");
		// Only a TV unit (type 2) is returned. For other types, null comes back and index stays
		// where it was.
		if (ele.type == 2) {
			TVData data = new TVData(location, info, -1);
			data.index = 0;
			index++;
			return data;
		}
		return null;
	}

	@Override
	public VideoData nextVideo(int... params) {
		if (units == null || units.size() == 0 ) {
			if (listener != null) {
				listener.notifyStatus(4);
			}
			return null;
		}
		if (index == units.size() - 1) {
			index = -1;
		}
		PlayUnit ele = units.get(index + 1);
		Location location = new Location(EStatus.WIDTH, EStatus.HEIGHT, 0, 0);
		FileInfo info = new FileInfo(0, 
				ele.filePath, 
				ele.fileName, 
				ele.fileSize, 
				15, 
				0, 
				ele.fileName, 
				"");
		// Video units are returned directly; other types go to the listener as a one-item picture
		// play list.
		if (ele.type == 0) {
			VideoData data = new VideoData(location, info, -1);
			data.index = 0;
			index++;
			return data;
		} else {
			PlayListData listData = new PlayListData();
			PictureData data = new PictureData("order", location, info, -1);
			data.index = 0;
			listData.getPictureDatas().add(data);
			if (listener != null) {
				index++;
				listener.notifyPlayList(listData);
			}
		}
		return null;
	}

	@Override
	public WebData nextWeb(int... params) {
		return null;
	}
	
	@Override
	public SubtitleData findSubtitle(String unitId, int slot,
			String name) {
		return null;
	}
	
	@Override
	public MarqueeData updateMarquee(String unitId, String path) {
		return null;
	}

	@Override
	public MusicData findMusic(String unitId, String dbId) {
		return null;
	}

	@Override
	public PlayListData updatePlayList(int type, String path) {
		return null;
	}
	
	@Override
	public PlayListData playUnit(String unitId) {
		return null;
	}
	
	@Override
	public TVData findTV(String unitId, int slot, String name) {
		// Checks every unit, not just the first match. Each unit whose fileName equals name and
		// whose type is 2 sends its own play list, so index ends at the last such match. The
		// method always returns null, so callers learn the result only through the listener.
		for (int i = 0; i < units.size(); i++) {
			PlayUnit ele = units.get(i);
			if (ele.fileName.equals(name)) {
				if (ele.type == 2) {
					PlayListData listData = new PlayListData();
					Location location = new Location(EStatus.WIDTH, EStatus.HEIGHT, 0, 0);
					FileInfo info = new FileInfo(0, 
							ele.filePath, 
							ele.fileName, 
							ele.fileSize, 
							0, 
							0, 
							ele.fileName, 
							"");
					TVData data = new TVData(location, info, -1);
					data.index = 0;
					listData.getTVDatas().add(data);
					if (listener != null) {
						// Moving the cursor to the found unit makes the next nextX call continue
						// from the unit after it.
						index = i;
						listener.notifyPlayList(listData);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same matching as findTV, for video units.
	 */
	@Override
	public VideoData findVideo(String unitId, int slot, String name) {
		for (int i = 0; i < units.size(); i++) {
			PlayUnit ele = units.get(i);
			if (ele.fileName.equals(name)) {
				if (ele.type == 0) {
					PlayListData listData = new PlayListData();
					Location location = new Location(EStatus.WIDTH, EStatus.HEIGHT, 0, 0);
					FileInfo info = new FileInfo(0, 
							ele.filePath, 
							ele.fileName, 
							ele.fileSize, 
							15, 
							0, 
							ele.fileName, 
							"");
					VideoData data = new VideoData(location, info, -1);
					data.index = 0;
					listData.getVideoDatas().add(data);
					if (listener != null) {
						index = i;
						listener.notifyPlayList(listData);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same matching as findTV, for picture units.
	 */
	@Override
	public PictureData findPicture(String unitId, int slot, String name) {
		for (int i = 0; i < units.size(); i++) {
			PlayUnit ele = units.get(i);
			if (ele.fileName.equals(name)) {
				if (ele.type == 1) {
					PlayListData listData = new PlayListData();
					Location location = new Location(EStatus.WIDTH, EStatus.HEIGHT, 0, 0);
					FileInfo info = new FileInfo(0, 
							ele.filePath, 
							ele.fileName, 
							ele.fileSize, 
							15, 
							0, 
							ele.fileName, 
							"");
					PictureData data = new PictureData("order", location, info, -1);
					data.index = 0;
					listData.getPictureDatas().add(data);
					if (listener != null) {
						index = i;
						listener.notifyPlayList(listData);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * These hooks have empty bodies, so calling them changes neither units nor index.
	 */
	@Override
	public void previousUnit(int... params) {
	}
	
	@Override
	public void notifyRefresh() {
	}
	
	@Override
	public void saveLog() {
	}

	@Override
	public void moveToNextSlide(int... params) {
	}

	@Override
	public void saveFileLog(FileInfo info) {
		
	}
	
	@Override
	public boolean removeMarquee(String marqueeId) {
		return false;
	}
	
	@Override
	public void notifyWeatherUpdated(String path) {
	}
	
	@Override
	public PlayListData reloadPlayList() {
		// Mode 1 reads files from the media folder, modes 2 and 3 add a single TV input, and any
		// other mode adds nothing, which ends in status 4.
		boolean mediaFolder = EShowActivity.sourceMode == 1;

		if (mediaFolder) {
			File path = new File(StoragePaths.rootPath + "/media");
			if (!path.exists()) {
                listener.notifyStatus(4);
				return null;
			}
			
			
			// The price XML is parsed only when the file exists. Any parse or I/O error is
			// printed, and loading the playlist goes on.
			File goldFile = new File(StoragePaths.priceTextFile);
			if (goldFile.exists()) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser;
				XMLReader xmlReader;
				FileInputStream fis = null;
				try {
					parser = factory.newSAXParser();
					xmlReader = parser.getXMLReader();
					disableExternalEntities(xmlReader);
					GoldPriceParser handler = new GoldPriceParser();
					xmlReader.setContentHandler(handler);
					fis = new FileInputStream(StoragePaths.priceTextFile);
					xmlReader.parse(new InputSource(fis));
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			
			// The second price file follows the same parse-and-close steps as the first, with a
			// different content handler.
			File configFile = new File(StoragePaths.newPriceTextFile);
			if (configFile.exists()) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser;
				XMLReader xmlReader;
				FileInputStream fis = null;
				try {
					parser = factory.newSAXParser();
					xmlReader = parser.getXMLReader();
					disableExternalEntities(xmlReader);
					NewGoldPriceXmlHandler handler = new NewGoldPriceXmlHandler();
					xmlReader.setContentHandler(handler);
					fis = new FileInputStream(StoragePaths.newPriceTextFile);
					xmlReader.parse(new InputSource(fis));
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// Hotel data is loaded as a side effect in media-folder mode, before the folder is
			// scanned.
			HotelData.load(StoragePaths.hotelFile);
			
			String[] allowpicture = {"bmp", "dib", "gif", "jfif", "jpe", "jpeg","jpg", "png", "tif", "tiff", "ico"};
			String[] allowvideo = {"avi", "mpg", "mpeg", "wmv", "mp4", "mov", "rm", "rmvb", "3gp", "flv", "swf", "vob", "mkv", "ts"};
			// listFiles gives null for a folder that cannot be listed, which then has no units.
			File[] files = path.listFiles();
			// Units are appended to the existing list and not cleared first, so each reload adds
			// to whatever units already holds.
			for (int i = 0; files != null && i < files.length; i++) {
				String filePath = files[i].getPath();
				String fileName = files[i].getName();
				long fileSize = files[i].length();
				boolean allowed = false;
				// An empty or blank path gets no extension check and stays unallowed.
				if (filePath == null || filePath.trim().equals("")) {
					
				} else {
					// The extension is the text after the last dot, compared in lower case. For
					// "/m/clip.MP4" that is "mp4", a video. A path with no dot yields the whole
					// path, which matches neither list.
					String ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
					for (int j = 0; j < allowvideo.length; j++) {
						if (allowvideo[j].equals(ext.toLowerCase())) {
							allowed = true;
							break;
						}
					}
				}
				// The video list is checked first; only files that are not videos are checked
				// against the picture list. Files matching neither list are skipped.
				if (allowed) {
					PlayUnit unit = new PlayUnit(filePath, fileName, fileSize,0);
					units.add(unit);
				} else {
					allowed = false;
					if (filePath == null || filePath.trim().equals("")) {
						
					} else {
						String ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
						for (int j = 0; j < allowpicture.length; j++) {
							if (allowpicture[j].equals(ext.toLowerCase())) {
								allowed = true;
								break;
							}
						}
					}
					if (allowed) {
						PlayUnit unit = new PlayUnit(filePath, fileName, fileSize,1);
						units.add(unit);
					}
				}
			}
		} else if (EShowActivity.sourceMode == 2) {
			// TV modes use the input name as both path and file name, with size 0 and type 2.
			PlayUnit unit = new PlayUnit("HDMI2", "HDMI2", 0,2);
			units.add(unit);
		} else if (EShowActivity.sourceMode == 3) {
			PlayUnit unit = new PlayUnit("CVBS", "CVBS", 0,2);
			units.add(unit);
		} 
		// Returns a one-item play list for the first unit, built for its type. For units [a.mp4,
		// b.jpg], the result holds a video and index becomes 0. A later nextPicture then returns
		// b.jpg with index 1, and nextVideo wraps back to a.mp4.
		if (units != null && units.size() != 0) {
			PlayUnit ele = units.get(0);
			PlayListData listData = new PlayListData();
			Location location = new Location(EStatus.WIDTH, EStatus.HEIGHT, 0, 0);
			FileInfo info = new FileInfo(0, 
					ele.filePath, 
					ele.fileName, 
					ele.fileSize, 
					15, 
					0, 
					ele.fileName, 
					"");
			if (ele.type == 0) {
				VideoData data = new VideoData(location, info, -1);
				data.index = 0;
				listData.getVideoDatas().add(data);
			} else if (ele.type == 1){
				PictureData data = new PictureData("order", location, info, -1);
				data.index = 0;
				listData.getPictureDatas().add(data);
			} else {
				// TV entries get a time count of 0, matching what nextTV and findTV pass.
				info.timeCount = 0;
				TVData data = new TVData(location, info, -1);
				data.index = 0;
				listData.getTVDatas().add(data);
			}
			// Marks unit 0 as shown, so stepping continues from unit 1.
			index = 0;
			return listData;
		} else {
			if (listener != null) {
				listener.notifyStatus(4);
			}
		}
		return null;
	}

	// Keeps the reader from resolving external entities; ignored where the parser lacks the features.
	private static void disableExternalEntities(XMLReader xmlReader) {
		// Both not-recognized and not-supported feature errors are SAXExceptions. If the first
		// setFeature throws, the second one is skipped, and parsing still goes ahead.
		try {
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Until this is called, listener is null and the next and find methods skip their
	 * notifications.
	 */
	@Override
	public void setCallback(ChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void timeTick() {
	}

	@Override
	public void init() {
	}

	/**
	 * The previous methods return null and leave index unchanged, so no backward stepping happens
	 * here.
	 */
	@Override
	public VideoData previousVideo(int... params) {
		return null;
	}

	@Override
	public PictureData previousPicture(int... params) {
		return null;
	}

	@Override
	public TVData previousTV(int... params) {
		return null;
	}
}
