/*
 * Holds a title, an id and a list of MediaItem entries, with no behavior.
 */
package unnamed;

import java.util.List;

public class FileGroup {

	public String title;
	public String id;
	public List<MediaItem> entries;

}
