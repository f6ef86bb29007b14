/*
 * Abstract base that stores a primary and a secondary Android Handler, passed in by subclasses, in
 * public fields.
 */
package unnamed;

import android.os.Handler;

public abstract class BaseHandler
{
    public Handler primaryHandler ;
    public Handler secondaryHandler;
    public BaseHandler(Handler primary, Handler backup)
    {
        primaryHandler = primary ;
        secondaryHandler = backup ;
    }
}
