package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * A serializable entry whose permissions are always created as 3 by 3.
 */
public class FtpFile extends Object implements Serializable {
    /**
     * Indexed as [access][permission], and every entry starts false.
     */
    public boolean[][] permissions = (boolean[][]) Array.newInstance(boolean.class, 3, 3);
    /**
     * size starts at -1 and type at 3 until something sets them.
     */
    public long size = -1L;
    public String name = null;
    public String rawListing = null;
    public int type = 3;


    public FtpFile() {
        super();
    }

    /**
     * There is no bounds check. An access or permission outside 0..2 throws.
     */
    public void setPermission(int access, int permission, boolean value) {
        permissions[access][permission] = value;
    }


    @Override
    public String toString() {
        // May return null until rawListing is set.
        return rawListing;
    }
}
