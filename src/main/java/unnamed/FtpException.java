/*
 * An IOException type for FTP failures that carries only a message.
 */
package unnamed;

import java.io.IOException;

public class FtpException extends IOException {

	public FtpException(String message) {
		super(message);
	}
	
}
