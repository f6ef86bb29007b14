package unnamed;

import java.util.List;

/**
 * Told the outcome of a permission request.
 */
public interface PermissionCallback {
    /**
     * Empty by default, so an implementation overrides only the outcomes it needs.
     */
    default void onGranted(List<String> permissions, boolean all) {
    }
}
