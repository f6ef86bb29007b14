package unnamed;

import android.os.Handler;

public abstract class DualHandler
{
    public Handler primaryHandler ;
    public Handler secondaryHandler;
    /**
     * Both handlers are stored as given, with no null check.
     */
    public DualHandler(Handler primary, Handler backup)
    {
        primaryHandler = primary ;
        secondaryHandler = backup ;
    }
}
