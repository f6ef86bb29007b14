package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Drains queued nodes in time-limited batches on the looper thread. scheduled stays true while a
 * message is pending, so enqueue posts at most one.
 */
public final class SerialEventHandler extends Handler {

	public final MessageConsumer receiver;
	public final int maxBatchMillis;
	public final MessageQueue queue;
	public boolean scheduled;

	public SerialEventHandler(MessageConsumer f, Looper looper,
			int maxBatchMillis) {
		super(looper);
		this.receiver = f;
		this.maxBatchMillis = maxBatchMillis;
		queue = new MessageQueue();
		scheduled = false;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			final long deadline = SystemClock.uptimeMillis() + maxBatchMillis;
			do {
				Node node = queue.dequeue();
				// enqueue adds a node and tests scheduled under the same lock, so clearing
				// scheduled here cannot miss a node added concurrently.
				if (node == null) {
					// Queue looked empty; check again under the lock
					synchronized (this) {
						node = queue.dequeue();
						if (node == null) {
							// Nothing left, done
							scheduled = false;
							return;
						}
					}
				}
				receiver.consume(node);
				// Until deadline is exceeded
			} while (SystemClock.uptimeMillis() - deadline < 0);

			// Deadline exceeded, reschedule
			if (sendMessage(obtainMessage())) {
				scheduled = true;
			} else
				throw new HandlerException("Could not send handler message");
		} catch (final Throwable t) {
			// Cleared on failure, so the next enqueue schedules processing again.
			scheduled = false;
			throw t;
		}
	}

	/**
	 * Queues an argument with its event target and schedules processing
	 * unless it is already scheduled.
	 */
	public void enqueue(EventTarget target, Object thunk) {
		Node node = Node.obtain(target, thunk);
		synchronized (this) {
			// Post the node to the queue
			queue.enqueue(node);
			if (!scheduled) {
				// Schedule new consumer task
				scheduled = true;
				if (!sendMessage(obtainMessage())) {
					throw new HandlerException("Could not send handler message");
				}
			}
		}
	}

}
