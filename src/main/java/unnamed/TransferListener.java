/*
 * Declares two no-argument callbacks, onStart and onEnd, for implementers.
 */
package unnamed;

public interface TransferListener {
	   public void onStart();
	   public void onEnd();
	}
