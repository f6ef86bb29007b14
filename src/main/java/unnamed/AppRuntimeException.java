/*
 * Unchecked exception that carries a message and, optionally, the cause it wraps.
 */
package unnamed;

public class AppRuntimeException extends RuntimeException {
	public AppRuntimeException(String msg) {
		super(msg);
	}

	public AppRuntimeException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
