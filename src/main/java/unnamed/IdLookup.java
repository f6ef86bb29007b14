/*
 * Binder interface that resolves a name to an integer id; each call may fail with RemoteException.
 */
package unnamed;

import android.os.IInterface;

public interface IdLookup extends IInterface {
	int getIdByName(String name) throws android.os.RemoteException;
}
