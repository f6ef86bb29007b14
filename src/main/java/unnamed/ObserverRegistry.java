package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

public class ObserverRegistry {

  public Map<Lifecycle.Event, List<ObserverMethod>> observers;

  /**
   * A null list does nothing. Observers run from last to first, so later entries are called first.
   */
  public static void dispatchEvent(List<ObserverMethod> observers, LifecycleOwner lifecycleOwner, Lifecycle.Event event, Object receiver) {
    if(observers != null) {
      for(int i = observers.size() - 1; i >= 0; --i) {
        ObserverMethod entry = (ObserverMethod)observers.get(i);
        try {
          // callType is the number of arguments the observer method takes
          switch (entry.callType) {
            case 0:
              entry.method.invoke(receiver);
              break;
            // A callType outside 0 to 2 is skipped with no error.
            case 1:
              entry.method.invoke(receiver, lifecycleOwner);
              break;
            case 2:
              entry.method.invoke(receiver, lifecycleOwner, event);
              break;
          }
        } catch (InvocationTargetException e) {
          // The observer's own exception becomes the cause, not the reflection wrapper.
          throw new RuntimeException("Failed to call observer method", e.getCause());
        } catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        }
      }

    }
  }

}
