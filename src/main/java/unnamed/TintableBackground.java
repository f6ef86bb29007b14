/*
 * Contract for views whose background tint can be set and read back, both as a ColorStateList and
 * as a PorterDuff blending mode.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * 控件着色接口工程化定义
 */
public interface TintableBackground {
    void setSupportBackgroundTintMode(PorterDuff.Mode mode);

    void setSupportBackgroundTintList(ColorStateList value);

    PorterDuff.Mode getSupportBackgroundTintMode();

    ColorStateList getSupportBackgroundTintList();
}
