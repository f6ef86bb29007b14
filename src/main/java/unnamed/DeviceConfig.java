/*
 * Holds a single integer state field and nothing else.
 */
package unnamed;

public class DeviceConfig {
    public int state;
}
