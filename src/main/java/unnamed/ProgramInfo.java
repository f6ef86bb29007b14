package unnamed;

import java.util.List;

/**
 * Plain field holder. Nothing is validated, so any field may be null.
 */
public class ProgramInfo {
	public int type;
	public String name;
	public String url;
	public String title;
	public String description;
	public String thumbnail;
	public long duration;
	public List<ConfigEntry> items;
}
