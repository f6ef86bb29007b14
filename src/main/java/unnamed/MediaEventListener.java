package unnamed;

import java.util.EventListener;

/**
 * Listener for ChangeEvent notifications, one call per addition or removal.
 */
public interface MediaEventListener extends EventListener {
    void onAdded(ChangeEvent evt);

    void onRemoved(ChangeEvent evt);
}
