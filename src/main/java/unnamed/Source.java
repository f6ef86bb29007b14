package unnamed;

/**
 * Supplies a CallbackRegistry each time get() is called.
 */
public interface Source {
  CallbackRegistry get();
}
