/*
 * Pairs a target object with a MethodKey as a hash key. Equality needs the very same target
 * instance and an equal entry, and neither id nor active takes part.
 */
package unnamed;

/** Entry */
public final class CacheKey {

    public final Object target;
    public final MethodKey entry;
    public final int id;
    /**
     * Volatile so a change made on one thread is seen by other threads; it starts as true.
     */
    public volatile boolean active;

    public CacheKey(final Object target, final MethodKey entry, final int id) {
        this.target = target;
        this.entry = entry;
        this.id = id;
        this.active = true;
    }

    @Override public int hashCode() {
        return target.hashCode() + entry.cachedKey.hashCode();
    }

    @Override public boolean equals(final Object obj) {
        if (obj instanceof CacheKey) {
            final CacheKey that = (CacheKey) obj;
            return this.target == that.target
                    && this.entry.equals(that.entry);
        }
        return false;
    }
}
