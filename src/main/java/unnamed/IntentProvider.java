/*
 * Single-method contract for supplying an Intent built by the implementer on demand.
 */
package unnamed;

import android.content.Intent;

public interface IntentProvider {
    Intent createIntent();
}
