package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/**
 * Reports enabled and running state, its services, and writes diagnostic output through dump.
 */
public abstract class DumpableService {

    public abstract boolean isEnabled();

    public abstract boolean isRunning();

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract List<Fragment2> getServices();


}
