/*
 * Immutable holder for two result objects and an optional error.
 */
package unnamed;

import de.greenrobot.event.EventBus;

public final class Outcome {

  public final Object first;

  public final Object second;

  public final Throwable error;

  public Outcome(EventBus bus, Throwable error, Object first,Object second) {
    this.error = error;
    this.first = first;
    this.second = second;
  }
}
