/*
 * Groups the read and write external-storage permission names into one shared static array.
 */
package unnamed;

import android.Manifest;

public final class PermissionConstants {

	public static final class StoragePermissions {
	    /**
	     * All required permissions
	     */
	    public static final String[] storagePermissions =
	    	{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}
}
