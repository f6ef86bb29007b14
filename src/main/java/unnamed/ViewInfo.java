/*
 * Mutable record of a view's title, label, offset and size.
 */
package unnamed;

/**
 * view info
 *
 */
public class ViewInfo {
    public String title;
    public String label;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
}
