/*
 * Declares lifecycle event and state enums with no behaviour of their own; State is listed in
 * order from DESTROYED through RESUMED.
 */
package unnamed;

/**
 * 定义Lifecycle类，Event事件定义了生命周期不同的事件，State定义了不同的状态。
 */
public abstract class Lifecycle{

    /**
     * 生命周期事件。
     */
    public enum Event {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        /**
         * 任意事件的匹配。
         */
        ON_ANY
    }

    /**
     * 生命周期状态。
     */
    public enum State {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED
    }
}
