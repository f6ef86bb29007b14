package unnamed;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainThreadExecutor extends Validator {

	final public Object lock = new Object();
	public ExecutorService executor = Executors.newFixedThreadPool(2);

	@Override
	public boolean isReady() {
		Looper looper = Looper.getMainLooper();
		return looper.getThread() == Thread.currentThread();
	}
}
