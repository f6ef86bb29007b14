package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * An input stream decorator that closes the associated socket (in addition to the
 * possibly associated input-stream) in response to a {@link #close()} request.
 */
public class ClosingSocketInputStream extends FilterInputStream {

    public final Socket socket;

    public ClosingSocketInputStream(final Socket socket, final InputStream in) {
        super(in);
        this.socket = socket;
    }

    @Override public void close() throws IOException {
        // The stream closes first; if that throws, the exception propagates and the socket stays
        // open.
        super.close();
        this.socket.close();
    }
}
