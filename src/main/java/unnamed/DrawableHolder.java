/*
 * Gives read and write access to one Drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    void setDrawable(final Drawable drawable);
    Drawable getDrawable();
}
