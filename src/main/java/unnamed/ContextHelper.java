package unnamed;

import android.content.Context;

/**
 * Keeps the context of the hotel editor for the helpers that need one.
 */
public class ContextHelper {
    /**
     * Each construction overwrites the shared context, so the most recently constructed helper's
     * context wins.
     */
    public static Context context;

    public ContextHelper(Context context) {
        ContextHelper.context = context;
    }
}
