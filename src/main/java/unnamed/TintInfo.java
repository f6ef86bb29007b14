/*
 * Plain holder for a tint colour list and mode, each flagged when set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public class TintInfo {
   public boolean hasTintList;
   public boolean hasTintMode;
   public ColorStateList tintList;
   public PorterDuff.Mode tintMode;
}
