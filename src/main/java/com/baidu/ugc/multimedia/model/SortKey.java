/*
 * Pairs a visibility flag with a float sort key, where -1 is the unset default.
 */
package com.baidu.ugc.multimedia.model;

public class SortKey {

    public boolean visible;
    public float sortKey = -1.0F;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof SortKey)) {
            return false;
        }

        // Equality ignores visible, so two keys of 2.5 are equal whatever their visibility.
        return ((SortKey) o).sortKey == sortKey;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
