package unnamed;

import android.content.Context;

/**
 * The region of a TV input. The player leaves TV inputs out, so it shows nothing.
 */
public class TvView extends LayoutContainer {
    public boolean paused;

    public interface Listener {
    }

    /**
     * Nothing is added as a child, so the region stays empty.
     */
    public TvView(Context context) {
        super(context);
    }
}
