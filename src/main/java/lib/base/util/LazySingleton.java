/*
 * Double-checked locking. The volatile field makes a published value visible to every thread, and
 * the second read under the lock stops two racing first callers from both calling newInstance.
 */
package lib.base.util;

/**
 * Holds one value that is made by newInstance() on the first get() and kept afterwards.
 */
public abstract class LazySingleton<T> {
    private volatile T instance;

    protected abstract T newInstance();

    public T get() {
        T value = instance;
        // A null from newInstance is never kept, so the next get calls newInstance again.
        if (value == null) {
            synchronized (this) {
                value = instance;
                if (value == null) {
                    value = newInstance();
                    instance = value;
                }
            }
        }
        return value;
    }
}
