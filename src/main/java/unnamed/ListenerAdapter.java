package unnamed;

/** Adapter implementation of a {@link CrashReporter.Listener}. */
public class ListenerAdapter implements CrashReporter.Listener {
  /**
   * Stored as given, with no null check on the delegate.
   */
  public final Inner delegate;

  public ListenerAdapter(Inner delegate) {
    this.delegate = delegate;
  }
}
