/*
 * Recycles PooledEvent objects through one static list guarded by its own lock. obtain reuses the
 * last pooled instance or allocates a new one. recycle clears an event's fields and adds it back
 * while the list holds fewer than 10000.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PooledEvent {
    public static final List<PooledEvent> pool = new ArrayList<PooledEvent>();

    public Object data;
    public CacheKey target;
    public PooledEvent next;

    public PooledEvent(Object data, CacheKey target) {
        this.data = data;
        this.target = target;
    }

    public static PooledEvent obtain(CacheKey target, Object data) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                // Taking from the end avoids shifting ArrayList elements.
                PooledEvent event = pool.remove(size - 1);
                event.data = data;
                event.target = target;
                event.next = null;
                return event;
            }
        }
        return new PooledEvent(data, target);
    }

    public static void recycle(PooledEvent event) {
        // Fields are cleared before the lock is taken, so a pooled event keeps no references to
        // old data or targets.
        event.data = null;
        event.target = null;
        event.next = null;
        synchronized (pool) {
            if (pool.size() < 10000) {
                pool.add(event);
            }
        }
    }
}
