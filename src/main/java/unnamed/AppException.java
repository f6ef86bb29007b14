/*
 * Unchecked exception that carries a message and, optionally, the cause that triggered it.
 */
package unnamed;

public class AppException extends RuntimeException {
	public AppException(String msg) {
		super(msg);
	}
	public AppException(String msg, Throwable exception) {
	    super(msg, exception);
	}
}
