/*
 * Plain holder for a playlist's size, orientation, error code, cursor and cells; getCell returns
 * null for an out-of-range index instead of throwing.
 */
package unnamed;

import java.util.ArrayList;

public class PlaylistInfo {
	public String version;
	public int width;
	public int height;
	public int orientation;
	public int errorCode = 0;
	public ArrayList<Cell> cells = new ArrayList<Cell>();
	public int cursor = 0;
	
	public Cell getCell(int index) {
		if (index < 0 || index >= cells.size())
			return null;
		return cells.get(index);
	}
}
