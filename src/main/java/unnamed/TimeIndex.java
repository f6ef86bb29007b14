/*
 * Holds a grid's row and column counts, an offset point, and a list of segments, each with start
 * and end times, a row and a level.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TimeIndex {

	public class Point {
		public int x;
		public int y;
	}

	public static class VolumeSegment {
		public long startTime;
		public long endTime;
		public int row;
		public int level;
	}

	public Point offset = new Point();
	public int rowCount;
	public int columnCount;
	public List<VolumeSegment> entries = new ArrayList<TimeIndex.VolumeSegment>();

}
