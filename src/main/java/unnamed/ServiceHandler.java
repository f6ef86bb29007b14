/*
 * Passes both handlers unchanged to BaseHandler, adding nothing.
 */
package unnamed;

import android.os.Handler;

public class ServiceHandler extends BaseHandler {
	
	public ServiceHandler(Handler updateHandler, Handler downHandler) {
		super(updateHandler, downHandler);
	}
	
}
