/*
 * Returns a separate, empty, mutable list on every get(), so callers never share one list.
 */
package app.supply;

import java.util.ArrayList;
import java.util.List;

import provider.Provider;

/**
 * Supplies a new, empty ArrayList on each call.
 */
public class ArrayListSupplier<T> implements Provider<List<T>> {
    @Override
    public List<T> get() {
        return new ArrayList<>();
    }
}
