/*
 * IOException subtype that carries only a message, so any handler for IOException also catches it.
 */
package unnamed;

import java.io.IOException;

public class StreamException extends IOException {
	public StreamException(String msg) {
		super(msg);
	}
}
