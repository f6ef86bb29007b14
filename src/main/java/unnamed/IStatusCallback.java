package unnamed;

import android.os.IInterface;

/**
 * The callback the terminal-manager app's IRequest service reports its status through.
 */
public interface IStatusCallback extends IInterface {
}
