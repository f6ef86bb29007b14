/*
 * Data holder for host, port and credentials, a start and end time, a duration and ConfigEntry
 * items.
 */
package unnamed;

import java.util.List;

public class ProgramInfo {
	public int port;
	public String host;
	public String user;
	public String password;
	public String endTime;
	public String startTime;
	public long duration;
	public List<ConfigEntry> items;
}
