package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * A serializable board whose grid is always created as 3 by 3.
 */
public class FtpFile extends Object implements Serializable {
    public boolean[][] cells = (boolean[][]) Array.newInstance(boolean.class, 3, 3);
    public long stamp = -1L;
    public String note = null;
    public String name = null;
    public int size = 3;


    public FtpFile() {
        super();
    }

    /**
     * There is no bounds check. A row or col outside 0..2 throws.
     */
    public void setCell(int row, int col, boolean state) {
        cells[row][col] = state;
    }


    @Override
    public String toString() {
        // May return null until name is set.
        return name;
    }
}
