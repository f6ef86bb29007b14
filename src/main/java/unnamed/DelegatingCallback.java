package unnamed;

/**
 * Wraps an Inner delegate that is fixed at construction and publicly readable.
 */
public class DelegatingCallback implements Callback {
	   public final Inner delegate;

	   public DelegatingCallback( Inner _delegate) {
	      this.delegate = _delegate;
	   }
}
