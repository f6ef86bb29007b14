/*
 * A BufferedReader whose readLine splits lines only on the two-character sequence "\r\n". A lone
 * '\n' or '\r' stays inside the returned line.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public final class LineReader extends BufferedReader {
    public LineReader(Reader r) {
        super(r);
    }

    /**
     * Reads one char at a time while holding the reader's lock. At end of input it returns
     * whatever is left, or null if nothing was read, so a last line "ab\r" comes back with its
     * '\r'.
     */
    @Override
    public String readLine() throws IOException {
        StringBuilder lineBuilder = new StringBuilder();
        synchronized (lock) {
            boolean foundCR = false;
            int nextChar;
            while ((nextChar = read()) != -1) {
                if (foundCR && nextChar == '\n') {
                    // Drop the trailing '\r'; an empty line is returned as ""
                    return lineBuilder.substring(0, lineBuilder.length() - 1);
                }
                foundCR = nextChar == '\r';
                lineBuilder.append((char) nextChar);
            }
        }
        String result = lineBuilder.toString();

        return (result.length() == 0) ? null : result;
    }
}
