/*
 * Plain holder for one web page to show: its URL, start and end times, position and size; toString
 * renders every field as multi-line text.
 */
package unnamed;

import java.util.Date;

public class WebPlayInfo {
	public String url;
	public Date startTime;
	public Date endTime;
	public int x, y;
	public int width, height;
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("WebPlay: \nurl is ").append(url).append("\n");
		sb.append("starttime is ").append(startTime).append(" endtime is ").append(endTime).append("\n");
		sb.append("x is ").append(x).append(" y is ").append(y).append("\n");
		sb.append("width is ").append(width).append("\n");
		sb.append("height is ").append(height);
		return sb.toString();
	}
	
}
