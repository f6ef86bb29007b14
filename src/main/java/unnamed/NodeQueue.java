/*
 * A thread-safe FIFO of PooledEvent objects, linked through their next field, with head and tail
 * null together when empty. enqueue wakes any thread blocked in dequeueWithTimeout; that method
 * waits at most once and then takes the head if there is one.
 */
package unnamed;

public final class NodeQueue {
    public PooledEvent head;
    public PooledEvent tail;

    public NodeQueue() {
    }

    public synchronized void enqueue(PooledEvent elem) {
        if (elem == null) {
            throw new NullPointerException("null cannot be enqueued");
        }

        if (tail != null) {
            tail.next = elem;
            tail = elem;
        } else if (head != null) {
            throw new IllegalStateException("Head present, but no tail");
        } else {
            tail = elem;
            head = tail;
        }
        notifyAll();
    }

    /**
     * Returns null when the queue is empty. Taking the last element also clears tail, which keeps
     * the head/tail rule that enqueue checks.
     */
    public synchronized PooledEvent dequeue() {
        PooledEvent elem = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return elem;
    }

    /**
     * Waits only if the queue is empty, and only once, so it can still return null after the
     * timeout or an early wakeup. A timeout of 0 waits until notified.
     */
    public synchronized PooledEvent dequeueWithTimeout(int timeoutMillis) throws InterruptedException {
        if (head == null) {
            wait(timeoutMillis);
        }

        return dequeue();
    }
}
