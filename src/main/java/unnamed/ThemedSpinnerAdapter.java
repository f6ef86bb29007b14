/*
 * Spinner adapter contract that can be given a drop-down Resources.Theme and report it back.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

/**
 * 列表适配器的着色接口
 */
public interface ThemedSpinnerAdapter extends SpinnerAdapter {
    void setDropDownTheme(Resources.Theme theme);

    Resources.Theme getDropDownTheme();
}
