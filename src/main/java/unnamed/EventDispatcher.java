package unnamed;

import android.util.Log;

/**
 * Delivers posted events in order on one executor task at a time, keeping that task alive while
 * events keep arriving.
 */
public final class EventDispatcher implements Runnable {

    public final EventBus host;

    public final NodeQueue queue;
    public volatile boolean scheduled;

    public EventDispatcher(EventBus bus) {
        host = bus;
        queue = new NodeQueue();
    }

    public void post(CacheKey resp, Object event) {
        PooledEvent entry = PooledEvent.obtain(resp, event);
        synchronized (this) {
            queue.enqueue(entry);
            // Only one run is submitted while scheduled is true. Enqueueing and checking under the
            // same lock means an event cannot be left without a runner.
            if (!scheduled) {
                scheduled = true;
                host.executor.execute(this);
            }
        }
    }

    @Override
    public void run() {
        PooledEvent event;
        try {
            do {
                // Waits up to 1000 ms for a further event before trying to finish.
                event = queue.dequeueWithTimeout(0x3e8);
                if (event != null) {
                    host.dispatch(event);
                } else {
                    // Checks again under the lock that post uses, so an event enqueued just after
                    // the timeout is still dispatched before scheduled is cleared.
                    synchronized (this) {
                        event = queue.dequeue();
                        if (event == null) {
                            scheduled = false;
                            return;
                        }
                    }
                    host.dispatch(event);
                }
            } while (true);
        } catch (InterruptedException interruptedexception) {
            Log.w("Event", (new StringBuilder(String.valueOf(Thread
                    .currentThread().getName()))).append(" was interruppted")
                    .toString(), interruptedexception);
        } finally {
            // Also clears the flag after an interrupt, so the next post submits a new run.
            scheduled = false;
        }
        return;
    }
}
