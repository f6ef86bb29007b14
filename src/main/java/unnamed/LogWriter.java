/*
 * Turns written characters into debug log lines under one tag. Characters collect in a buffer,
 * each newline emits the buffer as one entry, and flush or close emit any unfinished remainder.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

/** A Writer implementation which appends everything written to the log. */
public class LogWriter extends Writer {
  public final String tag;
  public StringBuilder buffer = new StringBuilder(128);

  public LogWriter(String tag) {
    this.tag = tag;
  }

  @Override
  public void write(char[] chars, int offset, int length) {
    // The newline itself is dropped; an empty line logs nothing, because logBuffer skips an empty
    // buffer.
    for (int i = 0; i < length; i++) {
      char ch = chars[offset + i];
      if (ch == '\n') {
        logBuffer();
      } else {
        buffer.append(ch);
      }
    }
  }

  @Override
  public void close() {
    logBuffer();
  }

  @Override
  public void flush() {
    logBuffer();
  }

  public final void logBuffer() {
    if (buffer.length() > 0) {
      Log.d(tag, buffer.toString());
      buffer.delete(0, buffer.length());
    }
  }
}
