/*
 * Wraps an IOException as the cause of one carrying message s.
 */
package unnamed;

import java.io.IOException;

public class CauseIOException extends IOException {

  public CauseIOException(String s, long pos,IOException ioe) {
    super(s);
    initCause(ioe);
  }
}
