package unnamed;

import java.util.HashMap;

public class CallbackRegistry {
	public final HashMap<String, Clearable> entries = new HashMap<>();

	/**
	 * Calls clear() on each entry before removing all entries from the map.
	 */
	public final void releaseAll() {
		for (Clearable entry : entries.values()) {
			entry.clear();
		}
		entries.clear();
	}
}
