/*
 * Builds a PlaylistInfo from a SAX parse of a playlist XML document, with all the work done in
 * startElement; the other callbacks only pass through to DefaultHandler. A playlist element
 * creates the result and fixes the x and y scale factors, which are also published to EStatus and
 * applied to every later region's coordinates. Each unit element starts a new Cell in
 * playlist.cells and resets the per-kind counters. Region elements then add areas to that cell,
 * task elements choose which area and kind later file elements fill, and file elements append
 * entries after resolving their href under StoragePaths.rootPath. The handler keeps the current
 * cell, task kind and counters in fields between callbacks, so results depend on element order.
 */
package unnamed;

import android.graphics.Color;
import android.util.Slog;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.data.EStatus;
import com.ralsadex.eshow.data.FileInfo;
import com.ralsadex.eshow.data.Location;
import com.ralsadex.eshow.data.SubtitleFileInfo;
import com.ralsadex.eshow.strategy.tcl.data.BackgroundInfo;
import com.ralsadex.eshow.strategy.tcl.data.CountInfo;
import com.ralsadex.eshow.strategy.tcl.data.MusicInfo;
import com.ralsadex.eshow.strategy.tcl.data.PictureInfo;
import com.ralsadex.eshow.strategy.tcl.data.SubtitleInfo;
import com.ralsadex.eshow.strategy.tcl.data.TVInfo;
import com.ralsadex.eshow.strategy.tcl.data.TxtInfo;
import com.ralsadex.eshow.strategy.tcl.data.VideoInfo;
import com.ralsadex.eshow.strategy.tcl.data.WebFileInfo;
import com.ralsadex.eshow.strategy.tcl.data.WebInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlaylistXmlHandler extends DefaultHandler{
	/**
	 * Result of the parse; null until a playlist element is seen, and replaced by a new
	 * PlaylistInfo if another playlist element appears.
	 */
	public PlaylistInfo playlist;
	/**
	 * Cell that playtime, region, task and file elements write into; it is always the cell most
	 * recently added by a unit element.
	 */
	public Cell unit;
	/**
	 * Per-unit counters of task elements seen for each kind, reset to -1 by every unit element;
	 * the first task of a kind raises its counter to 0, so each counter is the position in the
	 * matching region list that following file elements fill. Music and count tasks use no
	 * counter.
	 */
	public int tvIndex = -1;
	public int videoIndex = -1;
	public int pictureIndex = -1;
	public int subtitleIndex = -1;
	public int webpageIndex = -1;
	public int bgIndex = -1;

	/**
	 * Kind of the most recent task element: 8 tv, 1 video, 2 picture, 3 subtitle, 4 music, 5 bg, 6
	 * webpage, 7 count, 0 anything else. File elements switch on it, and with 0 they add nothing.
	 * Unit elements do not reset it.
	 */
	public int taskType = 0;
	/**
	 * Factors that map playlist coordinates to screen pixels; they stay 1 until a playlist element
	 * with a usable width and height sets them.
	 */
	public float xScale = 1;
	public float yScale = 1;

	public PlaylistXmlHandler() {
		super();
	}

	/**
	 * Decides whether path lies at or under the canonical form of StoragePaths.rootPath; canonical
	 * paths resolve dot segments and symbolic links before the comparison. A null root becomes the
	 * empty path, whose canonical form is the working directory. Any IOException counts as
	 * outside, so the caller skips the file.
	 */
	private static boolean isInsideRoot(String path) {
		try {
			String root = StoragePaths.rootPath;
			String base = new File(root == null ? "" : root).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is appended so a sibling such as /data/rootx is not taken as inside
			// /data/root, while the root itself still matches through the equals test.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * This callback, endDocument, endElement and startDocument only call the DefaultHandler
	 * versions, so text content and closing tags carry no data for this handler.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}


	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}


	@Override
	public void startDocument() throws SAXException {

		super.startDocument();
	}


	/**
	 * Dispatches on localName alone; qName is not read. Branch order matters because several tests
	 * are prefixes: any element whose name starts with bg, tv, video, picture, subtitle or webpage
	 * is taken as that region, and those tests run before the exact names further down.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		if ("playlist".equals(localName)) {
			playlist = new PlaylistInfo();
			attributes.getValue("date");
			playlist.version = attributes.getValue("version");
			String width = attributes.getValue("width");
			String height = attributes.getValue("height");
			// A missing or blank width or height sets errorCode -4 and returns before orientation
			// and scale are set, so xScale and yScale keep their earlier values. A non-numeric
			// value throws NumberFormatException out of the parse.
			if (width == null || width.trim().length() <= 0 || height == null
					|| height.trim().length() <= 0) {
				playlist.errorCode = -4;

				return;
			}
			playlist.width = Integer.parseInt(width.trim());
			playlist.height = Integer.parseInt(height.trim());

			// Orientation is 0 whenever width >= height, so a square playlist gets 0 here,
			// although the landscape test below treats it as not landscape.
			if (playlist.width >= playlist.height) {
				playlist.orientation = 0;
			} else {
				playlist.orientation = 1;
			}


			playlist.errorCode = 0;

			// Example with matching orientation: a 1920x1080 playlist on a 1280x720 screen gives
			// xScale = 1280/1920 ≈ 0.667 and yScale = 720/1080 ≈ 0.667.
			boolean playlistLandscape = (playlist.width > playlist.height);
			boolean screenLandscape = (EStatus.WIDTH > EStatus.HEIGHT);

			// swap the scale factors when the playlist and the screen differ in orientation
			if (playlistLandscape == screenLandscape) {
				xScale = EStatus.WIDTH
						/ (float) playlist.width;
				yScale = EStatus.HEIGHT
						/ (float) playlist.height;
			} else {
				// Example: a 1920x1080 playlist on a 768x1280 screen gives xScale = 768/1080 ≈
				// 0.711 and yScale = 1280/1920 ≈ 0.667, and the swap then leaves xScale ≈ 0.667
				// and yScale ≈ 0.711.
				xScale = EStatus.WIDTH
						/ (float) playlist.height;
				yScale = EStatus.HEIGHT
						/ (float) playlist.width;
				float temp = xScale;
				xScale = yScale;
				yScale = temp;
			}
			// These are static EStatus fields, so the factors become visible to code outside this
			// handler as soon as the playlist element is read.
			EStatus.scaleX = xScale;
			EStatus.scaleY = yScale;
		} else if ("unit".equals(localName)) {
			// A "unit" element must come after "playlist", because the unit is added to
			// playlist.cells.
			unit = new Cell();
			unit.id = attributes.getValue("id");
			// effect and count are optional, but a present value goes to Integer.parseInt
			// untrimmed, so it must be a plain integer or the NumberFormatException leaves the
			// parse.
			String tempStr = attributes.getValue("effect");
			if (tempStr != null && tempStr.trim().length() > 0)
				unit.effect = Integer.parseInt(tempStr);

			tempStr = attributes.getValue("count");
			if (tempStr != null && tempStr.trim().length() > 0)
				unit.maxTimes = Integer.parseInt(tempStr);

			unit.unitName = attributes.getValue("name");
			unit.layout= StringUtils.parseAttr(attributes,"layout");
			unit.playMode = attributes.getValue("playmode");
			unit.startDay = attributes.getValue("startdate");
			unit.endDay = attributes.getValue("enddate");
			unit.bgm = StringUtils.parseAttr(attributes,"bgm");
			unit.groupId = StringUtils.parseAttr(attributes,"groupid");
			unit.groupName = attributes.getValue("groupname");
			unit.member = StringUtils.parseAttr(attributes,"member");
			// bind is stored only when non-empty, and sync only when non-empty, with sync trimmed
			// before parsing; otherwise the Cell keeps its own values.
			String syncStr = attributes.getValue("sync");
			String bindStr = attributes.getValue("bind");
			if (bindStr != null && bindStr.length()>0) {
				unit.relationUnit = bindStr;
			}
			if (syncStr!=null && syncStr.length()>0){
				unit.sync = Integer.parseInt(syncStr.trim());
			}
			// Counters restart for every unit, so task positions count from the first region of
			// each kind in this unit.
			tvIndex = -1;
			videoIndex = -1;
			pictureIndex = -1;
			subtitleIndex = -1;
			webpageIndex = -1;
			bgIndex = -1;
			// The cell is added before its child elements are read; later elements fill it in
			// place through the unit field.
			playlist.cells.add(unit);
		} else if ("playtime".equals(localName)) {
			// The schedule times of the current cell are kept exactly as the attribute strings.
			unit.startTime = attributes.getValue("starttime");
			unit.endTime = attributes.getValue("endtime");
		} else if (localName.trim().startsWith("bg")) {
			// level and png are required integers. The new background replaces any earlier one in
			// this unit, and files under a bg task are appended to its fileInfos.
			BackgroundInfo bg = new BackgroundInfo();
			bg.level = Integer.parseInt(attributes.getValue("level"));
			bg.png = Integer.parseInt(attributes.getValue("png"));
			bg.fileInfos = new ArrayList<>();
			unit.background = bg;
		} else if (localName.trim().startsWith("tv")) {
			if (unit.tvList == null)
				unit.tvList = new ArrayList<>();

			TVInfo tv = new TVInfo();
			tv.level = Integer.parseInt(attributes.getValue("level"));
			// x and width are scaled by xScale, y and height by yScale, and each result is
			// truncated toward zero; for example x = 100 with xScale 0.667 gives 66. Location
			// takes width and height before x and y.
			int x = (int) (StringUtils.parseAttr(attributes,"x") * xScale);
			int y = (int) (StringUtils.parseAttr(attributes,"y") * yScale);
			int w = (int) (StringUtils.parseAttr(attributes,"width") * xScale);
			int h = (int) (StringUtils.parseAttr(attributes,"height") * yScale);

			tv.loc = new Location(w, h, x, y);
			tv.fileInfos = new ArrayList<>();
			// This region's position in tvList is the index a later tv task reaches through
			// tvIndex.
			unit.tvList.add(tv);
		}else if (localName.trim().startsWith("video")) {
			if (unit.videoList == null)
				unit.videoList = new ArrayList<>();

			// Video regions use the same scaling and position indexing as tv regions, through
			// videoIndex.
			VideoInfo video = new VideoInfo();
			video.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int) (StringUtils.parseAttr(attributes,"x") * xScale);
			int y = (int) (StringUtils.parseAttr(attributes,"y") * yScale);
			int w = (int) (StringUtils.parseAttr(attributes,"width") * xScale);
			int h = (int) (StringUtils.parseAttr(attributes,"height") * yScale);

			video.loc = new Location(w, h, x, y);
			video.fileInfos = new ArrayList<>();
			unit.videoList.add(video);
		}else if (localName.trim().startsWith("picture")) {
			if (unit.pictureList == null)
				unit.pictureList = new ArrayList<>();

			// Picture regions follow the same pattern, indexed by pictureIndex.
			PictureInfo pic = new PictureInfo();
			pic.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int) (StringUtils.parseAttr(attributes,"x") * xScale);
			int y = (int) (StringUtils.parseAttr(attributes,"y") * yScale);
			int w = (int) (StringUtils.parseAttr(attributes,"width") * xScale);
			int h = (int) (StringUtils.parseAttr(attributes,"height") * yScale);

			pic.loc = new Location(w, h, x, y);
			pic.fileInfos = new ArrayList<>();
			unit.pictureList.add(pic);
		} else if (localName.trim().startsWith("subtitle")) {
			if (unit.subtitleList == null){
				unit.subtitleList=new ArrayList<>();
			}
			// Subtitle regions follow the same pattern, indexed by subtitleIndex.
			SubtitleInfo sub = new SubtitleInfo();
			sub.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int) (StringUtils.parseAttr(attributes,"x") * xScale);
			int y = (int) (StringUtils.parseAttr(attributes,"y") * yScale);
			int w = (int) (StringUtils.parseAttr(attributes,"width") * xScale);
			int h = (int) (StringUtils.parseAttr(attributes,"height") * yScale);

			sub.loc = new Location(w, h, x, y);
			sub.fileInfos = new ArrayList<>();
			unit.subtitleList.add(sub);
		} else if (localName.trim().startsWith("webpage")) {
			if (unit.webList == null)
				unit.webList = new ArrayList<>();

			// Webpage regions follow the same pattern, indexed by webpageIndex.
			WebInfo web = new WebInfo();
			web.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int) (StringUtils.parseAttr(attributes, "x") * xScale);
			int y = (int) (StringUtils.parseAttr(attributes, "y") * yScale);
			int w = (int) (StringUtils.parseAttr(attributes, "width") * xScale);
			int h = (int) (StringUtils.parseAttr(attributes, "height") * yScale);

			web.loc = new Location(w, h, x, y);
			web.fileInfos = new ArrayList<>();
			unit.webList.add(web);
		} else if (("count".equals(localName.trim()))) {
			// The exact name test lets count_day, count_hour and count_minute fall through to
			// their own branches. countdown is a required integer, and time is kept as text.
			CountInfo count = new CountInfo();
			count.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int) (StringUtils.parseAttr(attributes,"x") * xScale);
			int y = (int) (StringUtils.parseAttr(attributes,"y") * yScale);
			int w = (int) (StringUtils.parseAttr(attributes,"width") * xScale);
			int h = (int) (StringUtils.parseAttr(attributes,"height") * yScale);

			count.loc = new Location(w, h, x, y);
			count.time = attributes.getValue("time");
			count.countdown = Integer.parseInt(attributes
					.getValue("countdown"));
			unit.count = count;
		} else if (("count_day".equals(localName.trim()))) {
			// Unlike region elements, these read x, y, width, height and txtsize with
			// Integer.parseInt, so each must be present and integral; txtsize is scaled by xScale.
			// They write into unit.count, which the count branch sets, so the count element must
			// come first in the unit.
			TxtInfo t = new TxtInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));

			int x = (int) (Integer.parseInt(attributes.getValue("x")) * xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y")) * yScale);
			int w = (int) (Integer.parseInt(attributes.getValue("width")) * xScale);
			int h = (int) (Integer.parseInt(attributes.getValue("height")) * yScale);

			t.loc = new Location(w, h, x, y);
			t.txtSize = (int) (Integer.parseInt(attributes.getValue("txtsize")) * xScale);
			t.background = ColorUtil.parseColor(
					attributes.getValue("background"),
					Color.TRANSPARENT);
			t.foreground = ColorUtil.parseColor(
					attributes.getValue("foreground"), Color.WHITE);
			unit.count.day = t;
		} else if (("count_hour".equals(localName.trim()))) {
			// Same layout and colour handling as count_day, stored in the hour field.
			TxtInfo t = new TxtInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));

			int x = (int) (Integer.parseInt(attributes.getValue("x")) * xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y")) * yScale);
			int w = (int) (Integer.parseInt(attributes.getValue("width")) * xScale);
			int h = (int) (Integer.parseInt(attributes.getValue("height")) * yScale);

			t.loc = new Location(w, h, x, y);
			t.txtSize = (int) (Integer.parseInt(attributes.getValue("txtsize")) * xScale);
			t.background = ColorUtil.parseColor(
					attributes.getValue("background"),
					Color.TRANSPARENT);
			t.foreground = ColorUtil.parseColor(
					attributes.getValue("foreground"), Color.WHITE);
			unit.count.hour = t;
		} else if (("count_minute".equals(localName.trim()))) {
			// Same layout and colour handling as count_day, stored in the minute field.
			TxtInfo t = new TxtInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));

			int x = (int) (Integer.parseInt(attributes.getValue("x")) * xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y")) * yScale);
			int w = (int) (Integer.parseInt(attributes.getValue("width")) * xScale);
			int h = (int) (Integer.parseInt(attributes.getValue("height")) * yScale);

			t.loc = new Location(w, h, x, y);
			t.txtSize = (int) (Integer.parseInt(attributes.getValue("txtsize")) * xScale);
			t.background = ColorUtil.parseColor(
					attributes.getValue("background"),
					Color.TRANSPARENT);
			t.foreground = ColorUtil.parseColor(
					attributes.getValue("foreground"), Color.WHITE);
			unit.count.minute= t;
		} else if ("task".equals(localName)) {
			// The id attribute is required here. tv, video, picture and subtitle match on a
			// trimmed prefix, music on trimmed equality, bg and count on exact equality, and
			// webpage ignoring case.
			String id = attributes.getValue("id");

			if (id.trim().startsWith("tv")) {
				taskType = 8;
				tvIndex++;
			}else if (id.trim().startsWith("video")) {
				taskType = 1;
				videoIndex++;
			} else if (id.trim().startsWith("picture")) {
				taskType = 2;
				pictureIndex++;
			} else if (id.trim().startsWith("subtitle")) {
				taskType = 3;
				subtitleIndex++;
			} else if (id.trim().equals("music")) {
				taskType = 4;
			} else if (id.equals("bg")) {
				taskType = 5;
				bgIndex++;
			} else if (id.equalsIgnoreCase("webpage")) {
				taskType = 6;
				webpageIndex++;
			} else if (id.equals("count")) {
				taskType = 7;
			} else {
				taskType = 0;
			}
		} else if ("file".equals(localName)) {
			// id is a required integer.
			int id = Integer.parseInt(attributes.getValue("id"));

			String href = attributes.getValue("href");
			// An href without "://" is treated as relative to StoragePaths.rootPath. It is joined to
			// the root and skipped with a log entry if it resolves outside that root. Hrefs with a
			// scheme are left unchanged.
			if (!href.contains("://")) {
				StringBuilder sb = new StringBuilder();
				href = StringUtils.joinPath(sb, StoragePaths.rootPath, href);
				if (!isInsideRoot(href)) {
					Slog.e("ESHOW", "file path outside root:" + href);
					return;
				}
			}

			String filename = attributes.getValue("filename");
			String filesizeStr = attributes.getValue("filesize");

			// filesize defaults to 0 when missing or empty, and type below defaults to -1.
			long filesize = 0;
			if (filesizeStr!=null && filesizeStr.length()>0)
				filesize = Long.parseLong(attributes.getValue("filesize"));
			
			// timecount is rounded to the nearest whole number by adding 0.5 before truncation.
			// For example, "12.6" gives 13, "12.4" gives 12, and an empty or missing value gives 0.
			final String timecountStr = attributes.getValue("timecount") == null ? "" : attributes.getValue("timecount").trim();
			int timecount = (timecountStr.length() > 0 ? (int) (0.5f + Float
					.parseFloat(attributes.getValue("timecount"))) : 0);
			String typeStr = attributes.getValue("type");
			int type=-1;
			if(typeStr!=null && typeStr.trim().length()>0){
				type=Integer.parseInt(typeStr);
			}
			
			String db_id = attributes.getValue("db_id");
			String md5 = attributes.getValue("md5");
			// TV entries have passed the root test above but store the href attribute as written
			// rather than the joined path, and are added without md5Matches.
			if (taskType == 8) {
				String pathTemp = attributes.getValue("href");

				FileInfo fi = new FileInfo(id, pathTemp, filename, 
						filesize, timecount, type, db_id, md5);
				// getTv(tvIndex) selects the tv region matching the number of tv tasks seen so far
				// in this unit.
				unit.getTv(tvIndex).fileInfos.add(fi);
			} else if (taskType == 1) {
				// For a local video file that exists, the entry is added only when
				// md5Matches(href, md5) returns true, and a failure is logged instead. A
				// local path that does not exist, and any href with a scheme, is added without
				// that call.
				if (!href.contains("://")) {
					File f = new File(href);
					if (!f.exists()) {
						FileInfo fi = new FileInfo(id, href, filename, 
								filesize, timecount, type, db_id, md5);
						unit.getVideo(videoIndex).fileInfos.add(fi);
					}else{
						if(EShowActivity.md5Matches(href, md5)){
							FileInfo fi = new FileInfo(id, href, filename,
									filesize, timecount, type, db_id, md5);
							unit.getVideo(videoIndex).fileInfos.add(fi);
						}else{
							Slog.e("ESHOW", "file md5 check error path:"+href);
						}
					}
				}else{
					FileInfo fi = new FileInfo(id, href, filename,
							filesize, timecount, type, db_id, md5);
					unit.getVideo(videoIndex).fileInfos.add(fi);
				}
			} else if (taskType == 2) {
				// Pictures follow the same existence and md5Matches rules as videos above, filling
				// the region chosen by pictureIndex.
				if (!href.contains("://")) {
					File f = new File(href);
					if (!f.exists()) {
						FileInfo fi = new FileInfo(id, href, filename,
								filesize, timecount, type, db_id, md5);
						unit.getPicture(pictureIndex).fileInfos.add(fi);
					}else {
						if (EShowActivity.md5Matches(href, md5)) {
							FileInfo fi = new FileInfo(id, href, filename,
									filesize, timecount, type, db_id, md5);
							unit.getPicture(pictureIndex).fileInfos.add(fi);
						} else {
							Slog.e("ESHOW",
									"file md5 check error path:" + href);
						}
					}
				}else{
					FileInfo fi = new FileInfo(id, href, filename,
							filesize, timecount, type, db_id, md5);
					unit.getPicture(pictureIndex).fileInfos.add(fi);
				}
			} else if (taskType == 3) {
				// speed and txtsize are required integers; txtsize is scaled by xScale, so txtsize
				// 40 with xScale 0.5 gives 20.
				String font = attributes.getValue("font");
				int speed = Integer.parseInt(attributes.getValue("speed"));
				int size = (int) (Integer.parseInt(attributes.getValue("txtsize")) * xScale);

				String bgStr = attributes.getValue("background");
				String fgStr = attributes.getValue("foreground");

				int bg = ColorUtil.parseColor(bgStr, Color.BLACK);
				int fg = ColorUtil.parseColor(fgStr, Color.WHITE);
				// Subtitle, music, background and count files are always passed to
				// md5Matches, whatever their href, and are kept only on a true result.
				if (EShowActivity.md5Matches(href, md5)) {
					SubtitleFileInfo fi = new SubtitleFileInfo(id, href, filename, filesize,
							timecount, type, db_id, md5, font, speed, size, bg, fg, true);
					unit.getSubtitle(subtitleIndex).fileInfos.add(fi);
				}else{
					Slog.e("ESHOW", "file md5 check error path:"+href);
				}
			} else if (taskType == 4) {
				// The first music file of a unit creates the MusicInfo holder; later music files
				// append to it.
				if (unit.music == null) {
					MusicInfo m = new MusicInfo();
					m.fileInfos = new ArrayList<>();
					unit.music = m;
				}
				if (EShowActivity.md5Matches(href, md5)) {
					FileInfo fi = new FileInfo(id, href, filename, filesize,
							timecount, type, db_id, md5);
					unit.music.fileInfos.add(fi);
				}else{
					Slog.e("ESHOW", "file md5 check error path:"+href);
				}
			}else if (taskType == 6) {
				// Webpage files are added without md5Matches and go to the region chosen by
				// webpageIndex.
				WebFileInfo fi = new WebFileInfo(id, href, filename, filesize,
						timecount, type, db_id, md5);
				unit.getWeb(webpageIndex).fileInfos.add(fi);
			}else if (taskType == 5) {
				if (EShowActivity.md5Matches(href, md5)) {
					FileInfo fi = new FileInfo(id, href, filename, filesize,
							timecount, type, db_id, md5);
					// Background files go to the background set by the last bg element of this
					// unit.
					unit.background.fileInfos.add(fi);
				}else{
					Slog.e("ESHOW", "file md5 check error path:"+href);
				}
			}else if (taskType == 7) {
				if (EShowActivity.md5Matches(href, md5)) {
					FileInfo fi = new FileInfo(id, href, filename, filesize,
							timecount, type, db_id, md5);
					// A count task keeps one file: each accepted file replaces count.fileInfo.
					unit.count.fileInfo=fi;
				}else{
					Slog.e("ESHOW", "file md5 check error path:"+href);
				}
			}
		} else if ("week".equals(localName)) {
			// Clock and weather text boxes read required integer coordinates and take their text
			// size from the scaled height, 40% here: h = 100 gives txtSize 40.
			TxtInfo t = new TxtInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int) (Integer.parseInt(attributes.getValue("x")) * xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y")) * yScale);
			int w = (int) (Integer.parseInt(attributes.getValue("width")) * xScale);
			int h = (int) (Integer.parseInt(attributes.getValue("height")) * yScale);

			t.loc = new Location(w, h, x, y);
			t.txtSize = (int) (h * 0.4);
			t.background = ColorUtil.parseColor(
					attributes.getValue("background"), Color.BLACK);
			t.foreground = ColorUtil.parseColor(
					attributes.getValue("foreground"), Color.WHITE);
			unit.txtWeek = t;
		} else if ("date".equals(localName)) {
			// Date text is 30% of the scaled height: h = 100 gives txtSize 30.
			TxtInfo t = new TxtInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int) (Integer.parseInt(attributes.getValue("x")) * xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y")) * yScale);
			int w = (int) (Integer.parseInt(attributes.getValue("width")) * xScale);
			int h = (int) (Integer.parseInt(attributes.getValue("height")) * yScale);

			t.loc = new Location(w, h, x, y);
			t.txtSize = (int) (h * 0.3);
			t.background = ColorUtil.parseColor(
					attributes.getValue("background"), Color.BLACK);
			t.foreground = ColorUtil.parseColor(
					attributes.getValue("foreground"), Color.WHITE);
			unit.txtDate = t;
		} else if ("datelunar".equals(localName)) {
			// The lunar date takes an explicit txtsize scaled by xScale instead of a share of the
			// height.
			TxtInfo t = new TxtInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int) (Integer.parseInt(attributes.getValue("x")) * xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y")) * yScale);
			int w = (int) (Integer.parseInt(attributes.getValue("width")) * xScale);
			int h = (int) (Integer.parseInt(attributes.getValue("height")) * yScale);

			t.loc = new Location(w, h, x, y);
			t.txtSize = (int) (Integer.parseInt(attributes.getValue("txtsize")) * xScale);
			t.background = ColorUtil.parseColor(
					attributes.getValue("background"), Color.BLACK);
			t.foreground = ColorUtil.parseColor(
					attributes.getValue("foreground"), Color.WHITE);
			unit.txtDateLunar = t;
		} else if ("time".equals(localName)) {
			// Time text is 40% of the scaled height, as for week.
			TxtInfo t = new TxtInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int) (Integer.parseInt(attributes.getValue("x"))* xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y"))* yScale);
			int w = (int) (Integer.parseInt(attributes.getValue("width"))* xScale);
			int h = (int) (Integer.parseInt(attributes.getValue("height"))* yScale);

			t.loc = new Location(w, h, x, y);
			t.txtSize = (int) (h * 0.4);
			t.background = ColorUtil.parseColor(
					attributes.getValue("background"), Color.BLACK);
			t.foreground = ColorUtil.parseColor(
					attributes.getValue("foreground"), Color.WHITE);
			unit.txtTime = t;
		} else if ("city".equals(localName)) {
			// City text is 40% of the scaled height, as for week.
			TxtInfo t = new TxtInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int)(Integer.parseInt(attributes.getValue("x"))* xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y"))* yScale);
			int w = (int)(Integer.parseInt(attributes.getValue("width"))* xScale);
			int h = (int)(Integer.parseInt(attributes.getValue("height"))* yScale);

			t.loc = new Location(w, h, x, y);
			t.txtSize = (int) (h * 0.4);
			t.background = ColorUtil.parseColor(
					attributes.getValue("background"), Color.BLACK);
			t.foreground = ColorUtil.parseColor(
					attributes.getValue("foreground"), Color.WHITE);
			unit.txtCity = t;
		} else if ("weatherTemplate".equals(localName)) {
			// Weather template text is 30% of the scaled height, as for date.
			TxtInfo t = new TxtInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int)(Integer.parseInt(attributes.getValue("x"))* xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y")) * yScale);
			int w = (int)(Integer.parseInt(attributes.getValue("width"))* xScale);
			int h = (int)(Integer.parseInt(attributes.getValue("height"))* yScale);

			t.loc = new Location(w, h, x, y);
			t.txtSize = (int) (h * 0.3);
			t.background = ColorUtil.parseColor(
					attributes.getValue("background"), Color.BLACK);
			t.foreground = ColorUtil.parseColor(
					attributes.getValue("foreground"), Color.WHITE);
			unit.txtWeatherTemplate = t;
		} else if ("weatherImg".equals(localName)) {
			// Only level and the scaled location are read, and the location goes into the location
			// field rather than loc.
			WeatherImgInfo t = new WeatherImgInfo();
			t.level = Integer.parseInt(attributes.getValue("level"));
			int x = (int)(Integer.parseInt(attributes.getValue("x"))* xScale);
			int y = (int) (Integer.parseInt(attributes.getValue("y")) * yScale);
			int w = (int)(Integer.parseInt(attributes.getValue("width"))* xScale);
			int h = (int)(Integer.parseInt(attributes.getValue("height"))* yScale);

			t.location = new Location(w, h, x, y);
			
			unit.weatherImg = t;
		} else if("webpage".equalsIgnoreCase(localName)){
			
		}
	}
}
