/*
 * Keys a reflected method together with its thread mode and parameter type. Equality compares a
 * string built lazily from the declaring class name, the method name and the parameter type name.
 */
package unnamed;

import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Method;

/**
 * Identity is declaring class, method name and parameterType. The threadMode plays no part in
 * equality.
 */
public final class MethodKey {
    public final Method method;
    public final ThreadMode threadMode;
    public final Class<?> parameterType;
    public String cachedKey;

    public MethodKey(Method method, ThreadMode threadMode, Class<?> parameterType) {
        this.method = method;
        this.threadMode = threadMode;
        this.parameterType = parameterType;
    }

    /**
     * Built once, under the instance lock. equals builds the key on both sides, so callers need
     * not build it first. Example: method handle in class a.B taking a String gives
     * "a.B#handle(java.lang.String".
     */
    public final synchronized void buildKey() {
        if (this.cachedKey == null) {
            this.cachedKey = new StringBuilder(64)
                    .append(this.method.getDeclaringClass().getName())
                    .append('#')
                    .append(this.method.getName())
                    .append('(')
                    .append(this.parameterType.getName())
                    .toString();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MethodKey) {
            this.buildKey();
            MethodKey that = (MethodKey) obj;
            that.buildKey();
            return this.cachedKey.equals(that.cachedKey);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Method.hashCode combines only the declaring class name and the method name, so keys that
        // are equal here also hash equal; overloads share a hash but differ in equals.
        return this.method.hashCode();
    }
}
