package unnamed;

public class PostRunner implements Runnable
{
	public final NodeQueue queue;
	public final EventBus dispatcher;

	public PostRunner(EventBus dispatcher)
	{
		this.dispatcher = dispatcher;
		queue = new NodeQueue();
	}

	/**
	 * Delivers exactly one queued event; each run must follow one enqueue, or it throws.
	 */
	@Override
	public void run()
	{
		PooledEvent iter = this.queue.dequeue();
		if (iter == null)
		{
			throw new IllegalStateException("No pending post available");
		}
		dispatcher.deliver(iter);
	}
}
