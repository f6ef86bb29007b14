/*
 * Keeps event listeners in a public copy-on-write list that callers change directly and can
 * iterate.
 */
package unnamed;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventListenerList implements Serializable, Iterable<EventListener>{
	public final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
	
	public EventListenerList() {
	}

	@Override
	public Iterator<EventListener> iterator() {
		// The iterator walks a snapshot, so listeners added or removed during iteration are not
		// seen.
		return listeners.iterator();
	}
}
