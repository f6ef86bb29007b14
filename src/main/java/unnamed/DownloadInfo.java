/*
 * Holds the public string fields of one download entry: url, md5, msg, time and size. toString
 * prints them as comma-separated "name = value" pairs.
 */
package unnamed;

public class DownloadInfo {
	public String url;
	public String md5;
	public String msg;
	public String time;
	public String size;
	
	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		info.append("url = ").append(url).append(
				", md5 = ").append(md5).append(
				", msg = ").append(msg).append(
				", time = ").append(time).append(
				", size = ").append(size);
		return info.toString();
	}
}
