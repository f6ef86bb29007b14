/*
 * Lets callers ask a host to stop its nested scroll.
 */
package unnamed;

public interface NestedScrollHost {
    void stopNestedScroll();
}
